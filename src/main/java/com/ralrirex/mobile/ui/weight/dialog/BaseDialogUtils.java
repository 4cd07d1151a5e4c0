/*
 * Static factories that build the app's dialogs. Most pass their arguments to a matching builder
 * nested in BaseDialog and return the result of its create(). The update prompt is different: it
 * is assembled on a platform AlertDialog, shown at once and resized here. No state is kept between
 * calls, and each call makes a new builder and a new dialog.
 */
package com.ralrirex.mobile.ui.weight.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BaseDialogUtils {

    /**
     *  提示dialog
     * @param context
     * @param title
     * @param content
     * @param cancel
     * @param sure
     * @param leftListener
     * @param rightListener
     * @param rightColor
     */
    public static Dialog CommonDialog(Context context, String title, String content, String cancel, String sure, DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener, int rightColor) {
        // Strings and listeners go straight to the builder without checks: the left pair is the
        // cancel side, the right pair the confirm side, and rightColor is handed only to
        // setRightColor.
        BaseDialog.CommonBuilder builder = new BaseDialog.CommonBuilder(context);
        builder.setTitle(title);
        builder.setContent(content);
        builder.setLeftcontent(cancel).setRightcontent(sure);
        builder.setLeftListener(leftListener).setRightListener(rightListener);
        builder.setRightColor(rightColor);
        return builder.create();
    }

    /**
     *  加载中dialog
     * @param context
     * @param msg   提示语句
     */
    public static Dialog LoadingDialog(Context context, String msg){
        BaseDialog.LoadingBuilder builder = new BaseDialog.LoadingBuilder(context);
        builder.setMsg(msg);
        return builder.create();
    }


    /**
     *  登录成功的dialog
     * @param context
     * @param account  登录的账号
     * @param listener  切换SDK按钮监听
     * @param onDismissListener 监听登录Dialog是否隐藏
     */
    public static Dialog LoginSuccDialog(Context context, String account, View.OnClickListener listener, BaseDialog.LoginOnDissListener onDismissListener){
        // Unlike the other factories, the switch button takes a View.OnClickListener, and the
        // dismiss listener is a separate BaseDialog.LoginOnDissListener.
        BaseDialog.LoginBuilder builder = new BaseDialog.LoginBuilder(context);
        builder.setUserName(account).setSwitchOnClick(listener);
        builder.setOnDismissListener(onDismissListener);
        return builder.create();
    }

    /**
     *  app更新弹框
     * @param context
     * @param title 弹出提示框的 Title
     * @param message 弹出提示框的 Message
     * @param left 取消的文字
     * @param right 确定的文字
     * @param cancel 取消的监听事件
     * @param sure 确认的监听事件
     */
    public static Dialog UpdateDialog(Context context, String title, String message, String left, String right, final DialogInterface.OnClickListener cancel,final DialogInterface.OnClickListener sure){
        // This factory calls show() itself, so the caller receives a dialog that is already on
        // screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(left, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null listener is skipped, and the AlertDialog button still closes the
                        // dialog on its own.
                        if(cancel != null){
                            cancel.onClick(dialog,which);
                        }
                    }
                })
                .setNegativeButton(right, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(sure != null){
                            sure.onClick(dialog,which);
                        }
                    }
                });
        Dialog dialog = builder.create();
        // FLAG_NOT_FOCUSABLE keeps the window from taking input focus. setCancelable(false) stops
        // the back key and outside touches from dismissing it, so the two buttons are the user's
        // way out.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.setCancelable(false);
        dialog.show();
        // These layout changes run after show(). Clearing the decor padding and setting
        // MATCH_PARENT makes the dialog span the screen width, and its height wraps the content.
        // Any exception here is printed and the shown dialog is still returned.
        try {
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     *  SDK用户协议
     * @param context
     * @param url
     * @param leftListener   默认拒绝事件
     * @param rightListener 默认同意事件
     */
    public static Dialog UserProtocolBuilder(Context context, String url, DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener){
        // Only one URL is set here, while UserProtocolBuilder2 takes the user and privacy URLs
        // separately.
        BaseDialog.UserProtocolBuilder builder = new BaseDialog.UserProtocolBuilder(context);
        builder.setUrl(url);
        builder.setLeftListener(leftListener);
        builder.setRightListener(rightListener);
        return builder.create();
    }


    /**
     *  SDK用户协议
     * @param context
     * @param userUrl   用户协议
     * @param privacyUrl  隐私条款
     * @param leftListener  不同意事件
     * @param rightListener 同意事件
     */
    public static Dialog UserProtocolBuilder2(Context context, String userUrl, String privacyUrl, DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener){
        BaseDialog.UserProtocolBuilder2 builder = new BaseDialog.UserProtocolBuilder2(context);
        builder.setPrivacyAgreementUrl(privacyUrl);
        builder.setUserAgreementUrl(userUrl);
        builder.setLeftListener(leftListener);
        builder.setRightListener(rightListener);
        return builder.create();
    }


    //领取红包
    public static Dialog openRedPacketDialog(Context context, String nick_name, String tip, String money, DialogInterface.OnClickListener openDialog, DialogInterface.OnClickListener closeDialog) {
        // nick_name becomes the name and tip the content, and openDialog and closeDialog go to
        // their matching setters on OpenRedPackrt.
        BaseDialog.OpenRedPackrt openRedPackrt = new BaseDialog.OpenRedPackrt(context);
        openRedPackrt.setName(nick_name);
        openRedPackrt.setContent(tip);
        openRedPackrt.setMoney(money);
        openRedPackrt.setOpenDialog(openDialog);
        openRedPackrt.setCloseDialog(closeDialog);
        return openRedPackrt.create();
    }

    //打开红包
    public static Dialog openRedPacketDialogResult(Context context, String tilte, String msg, String money, DialogInterface.OnClickListener responce, DialogInterface.OnClickListener gotoWallet) {
        // The title string is passed to setName and responce is registered as the close listener,
        // while gotoWallet has its own setter.
        BaseDialog.OpenRedPacketDialog openRedPackrt = new BaseDialog.OpenRedPacketDialog(context);
        openRedPackrt.setName(tilte);
        openRedPackrt.setContent(msg);
        openRedPackrt.setMoney(money);
        openRedPackrt.setCloseDialog(responce);
        openRedPackrt.setGotoWallet(gotoWallet);
        return openRedPackrt.create();
    }

}
