/*
 * Provides dialog helpers built on android.app.Dialog: a shared endless rotation for loading
 * images, and several builder classes that inflate a layout looked up by name through ResUtil.
 * Most builders hold texts, URLs and click listeners given through setters. They are used in this
 * order: construct with a Context, call the setters, call create(), then show the returned Dialog.
 * getDialog() returns null until create() has run. Button taps go to
 * DialogInterface.OnClickListener callbacks with a fixed which value per button. Only the login
 * builder dismisses its own dialog, on a timer; the other builders leave dismissal to their
 * listeners.
 */
package com.ralrirex.mobile.ui.weight.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralrirex.mobile.ui.CommonFragmentDialog;
import com.ralrirex.mobile.ui.agentWebView.AgentWeb;
import com.ralrirex.mobile.utils.FrameAnimation;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.SpanUtil;
import com.ralrirex.mobile.utils.ToolUtil;

/**
 * Holds the static builders and the shared animation helper below; its two constructors only pass
 * the context and optional theme on to Dialog.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Clears the decor view's padding and sets the window width to MATCH_PARENT so the content can
     * span the screen horizontally; the height attribute is left as it was. It expects the dialog
     * to already have a window.
     */
    private static void setFullScreen(Dialog dialog) {
        Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.getDecorView().setBackgroundColor(Color.GREEN);
    }

    /**
     * Spins a view endlessly around its own center and ignores a null view. LoadingBuilder and
     * LoginBuilder both use it for their circular loading images.
     */
    public static void startAnimation(View view) {
        if (view == null) {
            return;
        }
        // The rotation runs from 0 to 355 degrees with both pivots at half the view's size, so
        // each cycle stops 5 degrees short of a full turn before RESTART snaps it back to 0. At
        // 888 ms per cycle that is about 0.4 degrees per millisecond.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 355,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(888);// 设置动画持续时间
        // With INFINITE repeats the animation keeps running until the view's animation is cleared
        // or replaced, so callers never need to restart it.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setStartOffset(0);
        rotateAnimation.setRepeatMode(Animation.RESTART);//设置重复模式
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.i("onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(rotateAnimation);
    }

    /**
     * Builds the screen shown after a red packet is opened: sender name, amount, an optional
     * message, a close image and a wallet button. Text setters must be called before create(),
     * because their values are copied into views only there. The two click listeners are read at
     * tap time, so they can still be set afterwards.
     */
    public static class OpenRedPacketDialog {
        private Context mContext;
        private Dialog dialog;
        private DialogInterface.OnClickListener closeDialog;

        private String name, money, content;
        private DialogInterface.OnClickListener gotoWallet;


        public OpenRedPacketDialog(Context context) {
            mContext = context;
        }

        public Dialog create() {

            // The content view gets the width and height returned by ToolUtil, so the layout is
            // sized to those values rather than wrapping its content.
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "tfz_common_Dialog"));
            View layout = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "tfz_dialog_get_red_packet"), null);
            int width = ToolUtil.getWidth(mContext);
            int height = ToolUtil.getHeight(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
            dialog.setContentView(layout, params);
            // A Back event with no repeat count is consumed, and that covers both the press and
            // the release of a normal tap, so Back does not cancel the dialog. Other keys and held
            // Back repeats return false and fall through to default handling.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            TextView tvShow = layout.findViewById(ResUtil.getId(mContext, "tv_pre"));
            TextView tvName = layout.findViewById(ResUtil.getId(mContext, "tv_name"));
            TextView tvMoney = layout.findViewById(ResUtil.getId(mContext, "tv_money"));
            ImageView back_iv = layout.findViewById(ResUtil.getId(mContext, "iv_back"));
            TextView go_tv = layout.findViewById(ResUtil.getId(mContext, "go_tv"));

            // A null or empty name or money leaves whatever text the layout already defines.
            if (!TextUtils.isEmpty(name)) {
                tvName.setText(name);
            }
            if (!TextUtils.isEmpty(money)) {
                tvMoney.setText(money);
            }

            // An empty message sets the line to GONE, so it takes no space instead of showing as a
            // blank row.
            if (!TextUtils.isEmpty(content)) {
                tvShow.setVisibility(View.VISIBLE);
                tvShow.setText(content);
            } else {
                tvShow.setVisibility(View.GONE);
            }


            back_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (closeDialog != null) {
                        // The close image reports which 0 and passes the dialog along without
                        // dismissing it, so the listener has to dismiss it.
                        closeDialog.onClick(dialog, 0);
                    }
                }
            });

            go_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gotoWallet != null) {
                        // which 1 marks the wallet button, so one listener could tell the two
                        // buttons apart.
                        gotoWallet.onClick(dialog, 1);
                    }
                }
            });


            // Marks the window not focusable, so it does not take key input focus. Every builder
            // except UpdateGameBuilder and LoginBuilder sets this as the last step, after the
            // content is in place.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            return dialog;
        }

        /**
         * Returns null until create() has run.
         */
        public Dialog getDialog() {
            return dialog;
        }


        public void setCloseDialog(DialogInterface.OnClickListener closeDialog) {
            this.closeDialog = closeDialog;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setGotoWallet(DialogInterface.OnClickListener gotoWallet) {
            this.gotoWallet = gotoWallet;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setName(String name) {
            this.name = name;
        }

    }


    /**
     * Builds the unopened red packet screen. Tapping the open image plays a frame animation over
     * eleven drawables, and the openDialog listener is told, with which 1, only when that
     * animation ends. The close image reports which 2. setName, setContent and setOpenDialog
     * return the builder for chaining; the other setters return nothing.
     */
    public static class OpenRedPackrt {
        private Context mContext;
        private Dialog dialog;
        private DialogInterface.OnClickListener closeDialog;
        private DialogInterface.OnClickListener openDialog;
        private String name, money, content;
        /**
         * Drawable ids of the eleven animation frames, resolved by name once in the constructor;
         * index 0 is also the frame restored on pause.
         */
        private int mImgResIds[];


        /**
         * Null until the first tap on the open image; after that it holds the latest animation and
         * is used to ignore taps while that animation runs.
         */
        private FrameAnimation mFrameAnimation;


        public OpenRedPackrt(Context context) {
            mContext = context;
            mImgResIds = new int[]{
                    ResUtil.getDrawableId(context, "tfz_icon_open_red_packet1"),
                    ResUtil.getDrawableId(context, "tfz_icon_open_red_packet2"),
                    ResUtil.getDrawableId(context, "tfz_icon_open_red_packet3"),
                    ResUtil.getDrawableId(context, "tfz_icon_open_red_packet4"),
                    ResUtil.getDrawableId(context, "tfz_icon_open_red_packet5"),
                    ResUtil.getDrawableId(context, "tfz_icon_open_red_packet6"),
                    ResUtil.getDrawableId(context, "tfz_icon_open_red_packet7"),
                    ResUtil.getDrawableId(context, "tfz_icon_open_red_packet8"),
                    ResUtil.getDrawableId(context, "tfz_icon_open_red_packet9"),
                    ResUtil.getDrawableId(context, "tfz_icon_open_red_packet10"),
                    ResUtil.getDrawableId(context, "tfz_icon_open_red_packet11"),
            };
        }

        public Dialog create() {

            // The content is sized and Back is handled the same way as in OpenRedPacketDialog.
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "tfz_common_Dialog"));
            View layout = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "tfz_dialog_red_packet"), null);
            int width = ToolUtil.getWidth(mContext);
            int height = ToolUtil.getHeight(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
            dialog.setContentView(layout, params);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            TextView tv_msg = layout.findViewById(ResUtil.getId(mContext, "tv_msg"));
            TextView tv_name = layout.findViewById(ResUtil.getId(mContext, "tv_name"));


            ImageView iv_red_close = layout.findViewById(ResUtil.getId(mContext, "iv_red_close"));
            ImageView iv_open = layout.findViewById(ResUtil.getId(mContext, "iv_open"));


            if (!TextUtils.isEmpty(name)) {
                tv_name.setText(name);
            }

            if (!TextUtils.isEmpty(content)) {
                tv_msg.setVisibility(View.VISIBLE);
                tv_msg.setText(content);
            } else {
                tv_msg.setVisibility(View.GONE);
            }

            iv_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap during a running animation is dropped, so repeated taps cannot stack
                    // animations or fire openDialog more than once per run.
                    if (mFrameAnimation != null && !mFrameAnimation.isStopped()) {
                        return;
                    }
                    // The view, the frame ids, the value 80 and false are passed to
                    // FrameAnimation, and that class decides how they drive playback.
                    mFrameAnimation = new FrameAnimation(iv_open, mImgResIds, 80, false);
                    mFrameAnimation.setListener(new FrameAnimation.FrameAnimationListener() {
                        @Override
                        public void onAnimationStart() {
                            Log.i("", "start");
                        }

                        @Override
                        public void onAnimationEnd() {
                            Log.i("", "end");
                            // The open callback waits for the frames to finish, so the listener
                            // sees the open action only after the animation completes.
                            if (openDialog != null) {
                                openDialog.onClick(dialog, 1);
                            }
                        }

                        @Override
                        public void onAnimationPause() {
                            // A paused animation resets the image to the first frame rather than
                            // leaving it on the frame that was showing.
                            iv_open.setBackgroundResource(mImgResIds[0]);
                        }

                        @Override
                        public void onAnimationRepeat() {
                            Log.i("", "repeat");
                        }
                    });
                }
            });


            iv_red_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (closeDialog != null) {
                        // which 2 keeps the close image apart from the open action's which 1.
                        closeDialog.onClick(dialog, 2);
                    }
                }
            });


            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            return dialog;
        }

        public Dialog getDialog() {
            return dialog;
        }


        public void setCloseDialog(DialogInterface.OnClickListener closeDialog) {
            this.closeDialog = closeDialog;
        }


        public OpenRedPackrt setContent(String content) {
            this.content = content;
            return this;
        }


        public void setMoney(String money) {
            this.money = money;
        }

        public OpenRedPackrt setName(String name) {
            this.name = name;
            return this;
        }

        public OpenRedPackrt setOpenDialog(DialogInterface.OnClickListener openDialog) {
            this.openDialog = openDialog;
            return this;
        }
    }

    /**
     * Creates a dialog with only the custom style and no content view; the caller has to set any
     * content before showing it.
     */
    public static class UpdateGameBuilder {
        private Context mContext;
        private Dialog dialog;

        public UpdateGameBuilder(Context context) {
            this.mContext = context;
        }

        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "tfz_custom_Dialog"));
            return dialog;
        }

    }

    /**
     * Shows a web page inside the dialog above two buttons. The URL is loaded once, during
     * create(), so setUrl has to come first. The context has to be an Activity because it is cast
     * for AgentWeb.
     */
    public static class UserProtocolBuilder {
        private Context mContext;
        private Dialog dialog;

        private DialogInterface.OnClickListener leftListener;
        private DialogInterface.OnClickListener rightListener;

        private String url;

        public UserProtocolBuilder(Context context) {
            this.mContext = context;
        }

        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "tfz_custom_Dialog"));
            View layout = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "tfz_dialog_user_protocol"), null);
            dialog.setContentView(layout);
            // Outside touches do not close the dialog and the key listener absorbs Back, so the
            // user ends it through the buttons' listeners.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            FrameLayout frameLayout = layout.findViewById(ResUtil.getId(mContext, "frameLayout_user"));
            TextView leftTv = layout.findViewById(ResUtil.getId(mContext, "left_tv"));
            TextView rightTv = layout.findViewById(ResUtil.getId(mContext, "right_tv"));

            // AgentWeb attaches its web view to frameLayout_user and loads url; the cast throws
            // ClassCastException if mContext is not an Activity.
            AgentWeb.with((Activity) mContext)
                    .setAgentWebParent(frameLayout)
                    .createAgentWeb()
                    .loadUrl(url);


            leftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (leftListener != null) {
                        // Left reports which 0 and right reports which 1, matching the other
                        // two-button builders.
                        leftListener.onClick(dialog, 0);
                    }

                }
            });
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightListener != null) {
                        rightListener.onClick(dialog, 1);
                    }

                }
            });
            // Dropping the context on dismiss releases this builder's reference to the Activity. A
            // later create() would then run with a null context, so each dialog needs a new
            // builder.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mContext = null;
                }
            });

            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            return dialog;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public UserProtocolBuilder setLeftListener(DialogInterface.OnClickListener leftListener) {
            this.leftListener = leftListener;
            return this;
        }

        /**
         * Returns void, unlike setLeftListener and setUrl, so it ends a call chain.
         */
        public void setRightListener(DialogInterface.OnClickListener rightListener) {
            this.rightListener = rightListener;
        }

        public UserProtocolBuilder setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * Shows a notice text with two tappable phrases instead of a web page; each phrase opens a
     * CommonFragmentDialog with its own URL. Both URLs are read when a phrase is tapped, so they
     * may be set after create().
     */
    public static class UserProtocolBuilder2 {
        private Context mContext;
        private Dialog dialog;

        private DialogInterface.OnClickListener leftListener;
        private DialogInterface.OnClickListener rightListener;

        private String userAgreementUrl;
        private String privacyAgreementUrl;

        public UserProtocolBuilder2(Context context) {
            this.mContext = context;
        }

        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "tfz_custom_Dialog"));
            View layout = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "tfz_dialog_user_protocol2"), null);
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });

            TextView contentTv = layout.findViewById(ResUtil.getId(mContext, "tv_notice_content"));
            TextView leftTv = layout.findViewById(ResUtil.getId(mContext, "left_tv"));
            TextView rightTv = layout.findViewById(ResUtil.getId(mContext, "right_tv"));

            // The notice's current text from the layout is passed to SpanUtil with a color and the
            // two localized phrases. Callback position 0 is handled as the user agreement and 1 as
            // the privacy agreement, the same order the phrases are passed in. Any other position
            // does nothing.
            SpanUtil.getInstance().setOnClickAndColor(contentTv.getText().toString(), Color.parseColor("#E98D38"), contentTv, new SpanUtil.OnViewClick() {
                @Override
                public void onItemOnclick(View view, int position) {
                    switch (position) {
                        case 0:
                            // Requires mContext to be a FragmentActivity; the dialog is shown
                            // through the framework fragment manager from getFragmentManager, with
                            // an empty tag.
                            CommonFragmentDialog.newInstance(userAgreementUrl).show(((FragmentActivity) mContext).getFragmentManager(), "");
                            break;
                        case 1:
                            CommonFragmentDialog.newInstance(privacyAgreementUrl).show(((FragmentActivity) mContext).getFragmentManager(), "");
                            break;
                        default:
                            break;
                    }
                }
            }, mContext.getString(ResUtil.getStringId(mContext, "tfz_str_user_agreement")), mContext.getString(ResUtil.getStringId(mContext, "tfz_str_privacy_agreement")));

            leftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (leftListener != null) {
                        leftListener.onClick(dialog, 0);
                    }

                }
            });
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightListener != null) {
                        rightListener.onClick(dialog, 1);
                    }

                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Releases the context the same way UserProtocolBuilder does, so this builder
                    // also cannot create a second dialog.
                    mContext = null;
                }
            });


            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            return dialog;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public UserProtocolBuilder2 setLeftListener(DialogInterface.OnClickListener leftListener) {
            this.leftListener = leftListener;
            return this;
        }

        public void setRightListener(DialogInterface.OnClickListener rightListener) {
            this.rightListener = rightListener;
        }

        public UserProtocolBuilder2 setUserAgreementUrl(String userAgreementUrl) {
            this.userAgreementUrl = userAgreementUrl;
            return this;
        }

        public UserProtocolBuilder2 setPrivacyAgreementUrl(String privacyAgreementUrl) {
            this.privacyAgreementUrl = privacyAgreementUrl;
            return this;
        }
    }

    /**
     * Builds a modal spinner with a message. setMsg must come before create(), because the text is
     * copied into the view there.
     */
    public static class LoadingBuilder {
        private Context mContext;
        private Dialog dialog;
        private String msg;

        public LoadingBuilder(Context context) {
            this.mContext = context;
        }

        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "tfz_custom_Dialog"));
            View layout = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "tfz_dialog_loading"), null);
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            TextView tvMsg = layout.findViewById(ResUtil.getId(mContext, "tv_msg"));
            // A null message shows as empty text, since TextView treats null as an empty string.
            tvMsg.setText(msg);
            ImageView ivCircle = layout.findViewById(ResUtil.getId(mContext, "iv_circle"));

            // Starting the rotation in onShow ties it to the dialog becoming visible rather than
            // to the dialog being built.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    startAnimation(ivCircle);
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mContext = null;
                }
            });
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            return dialog;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public LoadingBuilder setMsg(String msg) {
            this.msg = msg;
            return this;
        }
    }

    /**
     * Builds a confirm dialog with a title, an optional body and one or two buttons. A null or
     * empty right text turns it into a single-button dialog by hiding both the right button and
     * its divider.
     */
    public static class CommonBuilder {
        private Context mContext;
        private Dialog dialog;
        private String title;
        private String content;
        private String leftcontent;
        private String rightcontent;
        /**
         * A value of 0 means no custom color, so fully transparent black cannot be picked; any
         * other ARGB int is applied to the right button's text.
         */
        private int rightColor;

        private DialogInterface.OnClickListener leftListener;
        private DialogInterface.OnClickListener rightListener;

        public CommonBuilder(Context context) {
            this.mContext = context;
        }

        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "tfz_common_Dialog"));
            View layout = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "tfz_dialog_common"), null);
            int width = ToolUtil.getWidth(mContext);
            int height = ToolUtil.getHeight(mContext);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(width, height));
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            TextView titleTv = layout.findViewById(ResUtil.getId(mContext, "title_tv"));
            TextView contentTv = layout.findViewById(ResUtil.getId(mContext, "content_tv"));
            TextView leftTv = layout.findViewById(ResUtil.getId(mContext, "left_tv"));
            TextView rightTv = layout.findViewById(ResUtil.getId(mContext, "right_tv"));
            View line = layout.findViewById(ResUtil.getId(mContext, "line"));
            // An empty title keeps the layout's default title text.
            if (!TextUtils.isEmpty(title)) {
                titleTv.setText(title);
            }

            if (!TextUtils.isEmpty(content)) {
                contentTv.setVisibility(View.VISIBLE);
                contentTv.setText(content);
            } else {
                contentTv.setVisibility(View.GONE);
            }
            // For example, setRightcontent(null) or an empty string leaves only left_tv visible
            // and sets line to GONE as well; any non-empty value shows the right button and keeps
            // the divider.
            if (!TextUtils.isEmpty(rightcontent)) {
                rightTv.setVisibility(View.VISIBLE);
                rightTv.setText(rightcontent);
            } else {
                rightTv.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }

            // The left button's text is always replaced, with an empty string when leftcontent is
            // unset, so the layout's own left label never shows.
            leftTv.setText(!TextUtils.isEmpty(leftcontent) ? leftcontent : "");


            if (rightColor != 0) {
                rightTv.setTextColor(rightColor);
            }


            leftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (leftListener != null) {
                        leftListener.onClick(dialog, 0);
                    }

                }
            });
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightListener != null) {
                        rightListener.onClick(dialog, 1);
                    }

                }
            });
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // A transparent window background keeps the window's default background from showing
            // around the layout.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            return dialog;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public CommonBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CommonBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public CommonBuilder setLeftcontent(String leftcontent) {
            this.leftcontent = leftcontent;
            return this;
        }

        public CommonBuilder setRightcontent(String rightcontent) {
            this.rightcontent = rightcontent;
            return this;
        }

        public CommonBuilder setLeftListener(DialogInterface.OnClickListener leftListener) {
            this.leftListener = leftListener;
            return this;
        }

        public void setRightListener(DialogInterface.OnClickListener rightListener) {
            this.rightListener = rightListener;
        }

        public CommonBuilder setRightColor(int rightColor) {
            this.rightColor = rightColor;
            return this;
        }
    }

    /**
     * Builds a login progress dialog that runs a timed sequence: a loading stage, then a success
     * stage showing the username, then dismissal of the dialog. A switch-account image can cut the
     * sequence short. LoginOnDissListener reports whether the dismissal came from that tap. Both
     * listeners must be set before create(), because create() decides whether to wire them.
     */
    public static class LoginBuilder {

        private Context mContext;
        private Dialog dialog;

        private String username;
        private RelativeLayout loginAnim1;
        private RelativeLayout loginAnim2;
        /**
         * True only when dismissal followed a tap on the switch-account image; create() resets it
         * to false when a switch listener is present.
         */
        private boolean isSwitch;

        private LoginOnDissListener onDismissListener;

        private View.OnClickListener onClickListener;


        /**
         * Drives the sequence. Message 0 swaps the loading view for the success view and schedules
         * message 1 for 1500 ms later; message 1 dismisses the dialog if it still exists and is
         * showing. The no-argument Handler constructor binds to the constructing thread's Looper,
         * so the builder has to be created on a thread that has one, such as the main thread.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        loginAnim1.setVisibility(View.GONE);
                        loginAnim2.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessageDelayed(1, 1500);
                        break;
                    case 1:
                        // The null and isShowing checks cover a message 1 that arrives after the
                        // dismiss listener has cleared dialog, or after a switch tap has already
                        // closed it.
                        if (getDialog() != null && getDialog().isShowing()) {
                            getDialog().dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        public LoginBuilder(Context context) {
            this.mContext = context;
        }

        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "tfz_custom_Dialog"));
            View layout = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "tfz_dialog_login"), null);
            int width = ToolUtil.getWidth(mContext);
            int height = ToolUtil.getHeight(mContext);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(width, height));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });

            loginAnim1 = layout.findViewById(ResUtil.getId(mContext, "ll_login_anim1"));
            loginAnim2 = layout.findViewById(ResUtil.getId(mContext, "ll_login_anim2"));


            TextView name_tv = layout.findViewById(ResUtil.getId(mContext, "name_tv"));
            TextView name_succ_tv = layout.findViewById(ResUtil.getId(mContext, "name_succ_tv"));

            name_tv.setText(username);
            name_succ_tv.setText(username);

            // The switch image gets a click listener only when setSwitchOnClick was called before
            // create().
            if (onClickListener != null) {
                isSwitch = false;
                layout.findViewById(ResUtil.getId(mContext, "switch_account_iv")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancels the pending stage change and queues message 1 for immediate
                        // dismissal. The message is handled only after this method returns, so
                        // isSwitch is already true when the dismiss listener reads it.
                        handler.removeMessages(0);
                        handler.sendEmptyMessage(1);
                        onClickListener.onClick(view);
                        isSwitch = true;
                        mContext = null;
                    }
                });
            }
            // Without a listener registered before create(), no dismiss listener is installed, and
            // dialog stays set after dismissal, so getDialog keeps returning it.
            if (onDismissListener != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Reports isSwitch and then clears dialog, so a later message 1 finds
                        // getDialog() null and does nothing.
                        onDismissListener.OnDismissListener(isSwitch);
                        dialog = null;
                        mContext = null;
                    }
                });
            }

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // Counted from show, message 0 brings the success view after 3000 ms and
                    // message 1 follows 1500 ms later, so the dialog closes about 4500 ms after it
                    // appears unless a switch tap ends it first.
                    handler.sendEmptyMessageDelayed(0, 3000);
                }
            });

            ImageView imageView = layout.findViewById(ResUtil.getId(mContext, "login_loading_iv"));
            // The spinner starts here during create(), before the dialog is shown, unlike
            // LoadingBuilder, which waits for onShow.
            startAnimation(imageView);
            return dialog;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public LoginBuilder setUserName(String username) {
            this.username = username;
            return this;
        }

        /**
         * Returns void, so it cannot be chained, and it has to be called before create().
         */
        public void setOnDismissListener(LoginOnDissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
        }

        public LoginBuilder setSwitchOnClick(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

    }

    /**
     * Callback for LoginBuilder's dismissal. The flag is true when the dismissal followed the
     * switch-account tap and false for every other dismissal, including the timed one.
     */
    public interface LoginOnDissListener {
        void OnDismissListener(boolean isSwitch);
    }

}
