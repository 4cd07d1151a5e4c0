/*
 * Vertical container for SDK screens that can add a title bar built from XML attributes and that
 * sizes itself from the screen size. The constructor first stores the screen size in static
 * fields, which every instance and getLayoutWidth share. It then either skips the title bar, when
 * the pack channel or an isNewYear attribute asks for that, or inflates the title bar and applies
 * each attribute it recognises. In measurement the width is forced to 87.5% of the stored screen
 * width. The height is also forced, to 87.5% of that width, unless the layout is full screen,
 * heightAdjust is set or the parent imposes an exact height.
 */
package com.ralrirex.mobile.ui.weight;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.info.ConfigStore;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToolUtil;

/**
 * 框架层布局
 *
 */
public class TfzBaseLayout extends LinearLayout {
    private RelativeLayout titleRl;
    private ImageView leftImageView;
    private TextView titleTv;
    private boolean heightAdjust;

    private Context mContext;
    private View titleView;
    private boolean fullScreen;
    /**
     * These fields are static, so the latest init() from any instance sets the size that every
     * instance and getLayoutWidth use; 1080x1920 applies only until the first init() runs.
     */
    static int mSWidth = 1080;
    static int mSHeight = 1920;
    int mScreenOrientation = 0;
    /**
     * The ratio is applied twice: layout width is screen width times 0.875, and the default height
     * is that width times 0.875 again.
     */
    static final double percentage = 0.875;

    /**
     * Example: with mSWidth 1080 this returns (int)(1080 * 0.875) = 945.
     */
    public static int getLayoutWidth() {
        return (int) (mSWidth * percentage);
    }

    public TfzBaseLayout(Context context) {
        this(context, null);
    }

    public TfzBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private boolean isNewYear;

    public TfzBaseLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
        // Defaults from the pack channel; an isNewYear attribute in the res-auto namespace
        // overrides it when present.
        isNewYear = TfzSDK.getInstance().getPackChannel().equals("TfzMiniGame");
        try {
            setOrientation(LinearLayout.VERTICAL);
            if (attrs != null) {
                isNewYear = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isNewYear", isNewYear);
            }
            LogUtil.i("TfzBaseLayout  isNewYear " + isNewYear);
            // In this mode no title bar is inflated, so titleView and titleTv stay null, and
            // heightAdjust leaves the height to the parent's spec.
            if (isNewYear) {
                heightAdjust = true;
            } else {
                setAttribute(context, attrs);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * In landscape the ToolUtil width and height are swapped before they are stored, so the layout
     * is always sized from the same stored width.
     */
    private void init() {
        if (mContext.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mSWidth = ToolUtil.getWidth(mContext);
            mSHeight = ToolUtil.getHeight(mContext);
        } else {
            mSHeight = ToolUtil.getWidth(mContext);
            mSWidth = ToolUtil.getHeight(mContext);
        }
    }

    private void setAttribute(Context context, AttributeSet attrs) {
        // The title bar is inflated with no parent and added during construction, so it becomes
        // the first child, above any children declared in XML.
        titleView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "tfz_base_title_layout"), null);
        addView(titleView);
        titleTv = (TextView) titleView.findViewById(ResUtil.getId(context, "title_tv"));

        leftImageView = (ImageView) titleView.findViewById(ResUtil.getId(context, "close_iv"));
        titleRl = (RelativeLayout) titleView.findViewById(ResUtil.getId(context, "title_rl"));


        // Attributes are matched by bare name whatever their namespace, and unknown names are
        // skipped; resource-valued ones read -1 when they are not a resource reference.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            switch (name) {
                case "show_back":
                    boolean showClose = attrs.getAttributeBooleanValue(i, false);
                    leftImageView.setVisibility(showClose ? View.VISIBLE : View.GONE);
                    break;
                case "icon":
                    int icon = attrs.getAttributeResourceValue(i, -1);
                    // A -1 id makes getDrawable throw; the constructor's catch then absorbs it,
                    // and no attributes after this one are applied.
                    Drawable drawable = getResources().getDrawable(icon);
                    if (drawable != null) {
                        leftImageView.setImageDrawable(drawable);
                        leftImageView.setVisibility(View.VISIBLE);
                    }
                    break;
                case "title":
                    int titleResId = attrs.getAttributeResourceValue(i, -1);
                    String title = getResources().getString(titleResId);
                    if (!TextUtils.isEmpty(title)) {
                        titleTv.setText(title);
                    }
                    break;
                case "right_text":
                    int rightTextResId = attrs.getAttributeResourceValue(i, -1);
                    String rightTitle = getResources().getString(rightTextResId);
                    if (!TextUtils.isEmpty(rightTitle)) {
                        TextView rightTv = (TextView) titleView.findViewById(ResUtil.getId(context, "right_title_tv"));
                        rightTv.setVisibility(View.VISIBLE);
                        rightTv.setText(rightTitle);
                    }
                    break;
                case "height_adjust":
                    heightAdjust = attrs.getAttributeBooleanValue(i, false);
                    break;
                case "show_notice":
                    // The notice is only added when this attribute is true and the config holds
                    // non-empty notice text.
                    showNotice(context, attrs.getAttributeBooleanValue(i, false));
                    break;
                case "title_icon":

                    // At this point the layout's tree holds only the title bar, so the search can
                    // only find title_iv inside it.
                    ImageView imageView = (ImageView) findViewById(ResUtil.getId(context, "title_iv"));
                    int titleIdRes = attrs.getAttributeResourceValue(i, -1);

                    // Only a positive id is applied, so an absent or non-resource value leaves the
                    // image view as it was inflated.
                    if (titleIdRes > 0) {
                        imageView.setImageResource(titleIdRes);
                        imageView.setVisibility(VISIBLE);
                    }
                    break;
                case "title_background":
                    int backgroundResId = attrs.getAttributeResourceValue(i, -1);


                    if (backgroundResId > 0) {
                        titleRl.setBackgroundResource(backgroundResId);
                    }
                    // The close icon's padding is cleared even when no background id was given.
                    leftImageView.setPadding(0, 0, 0, 0);
                    break;
                case "full_screen":
                    // When this is true, onMeasure passes the parent's specs through unchanged.
                    fullScreen = attrs.getAttributeBooleanValue(i, false);
                    break;
            }
        }
    }

    private void showNotice(Context context, boolean isShow) {
        final String notice = ConfigStore.getInstance().getConfig().getNotice();
        if (isShow && !TextUtils.isEmpty(notice)) {
            // The notice view is inflated now but attached later, in the layout listener below.
            final View noticeView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "tfz_layout_notice"), null);
            HorseTaceLampTextView noticeTv = (HorseTaceLampTextView) noticeView.findViewById(ResUtil.getId(context, "notice_tv"));
            noticeTv.setScrollViewText(notice);
            // Adding the notice on a global layout pass rather than here puts it after the
            // children inflated from XML, at the bottom. The listener is never removed, but the
            // first flag stops later passes from adding the notice again.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                private boolean first = true;

                @Override
                public void onGlobalLayout() {
                    // 布局会多次回调，只在第一次添加公告
                    if (first) {
                        addView(noticeView);
                        first = false;
                    }
                }
            });

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (fullScreen) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int layoutWidth = getLayoutWidth();
        // The parent's width spec is ignored; the width always becomes getLayoutWidth().
        int widthSpec = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY);
        int heightSpec = heightMeasureSpec;
        // An exact parent height wins, and heightAdjust leaves any parent spec as it is.
        // Otherwise, for example, a width of 945 gives a height of (int)(945 * 0.875) = 826.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && !heightAdjust) {
            heightSpec = MeasureSpec.makeMeasureSpec((int) (layoutWidth * percentage), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * 屏幕状态变化时回调
     *
     * @param screenState 屏幕状态
     */
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // The screen size is read again into the shared static fields, and it takes effect at the
        // next measure pass.
        init();
    }

    /**
     * 设置标题，为空时隐藏标题栏
     *
     * @param title
     */
    public void setTitle(String title) {
        // A null or empty title hides the whole title bar instead of clearing the text; both
        // branches do nothing when no title bar was inflated.
        if (!TextUtils.isEmpty(title)) {
            if (titleTv != null) {
                titleTv.setText(title);
            }
        } else {
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        }
    }
}
