/*
 * Hosts the user center: a tab strip bound to a ViewPager whose pages come from a fragment list
 * built here, plus a content frame that can cover the tabs with a single detail fragment.
 * initViews must run before initFragments because it reads the HIDE_SERVICE flag and stores the
 * content frame id that the account fragment is created with. The adapter gets the page count from
 * tabTitles and pages from fragments through the FragmentProvider methods, so the two lists are
 * expected to match by position. showFragment and onBackPressed switch between the tab view and
 * the detail frame.
 */
package com.ralrirex.mobile.ui.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.ui.activity.BaseActvity;
import com.ralrirex.mobile.ui.activity.account.AccountFragment;
import com.ralrirex.mobile.ui.activity.customerservice.CustomerServiceFragment;
import com.ralrirex.mobile.ui.callback.FragmentProvider;
import com.ralrirex.mobile.ui.weight.BounceScrollView;
import com.ralrirex.mobile.ui.weight.TfzBaseLayout;
import com.ralrirex.mobile.ui.weight.ViewPagerIndicator;
import com.ralrirex.mobile.utils.ActivityUtils;
import com.ralrirex.mobile.utils.ResUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserCenterActivity extends BaseActvity
        implements FragmentProvider, UserCenterCallback {
    private UserCenterPagerAdapter pagerAdapter;
    private ViewPagerIndicator tabIndicator;
    private ViewPager viewPager;
    private ImageView closeButton;
    private BounceScrollView scrollView;
    private List<String> tabTitles;
    private List<Fragment> fragments;
    /**
     * Created lazily by getUserCenterFragment and kept so onBackPressed can refresh it.
     */
    private AccountFragment userCenterFragment;
    /**
     * Last fragment passed to showFragment; onBackPressed pops the back stack only when this has
     * been set.
     */
    private Fragment currentFragment;
    private FrameLayout contentFrame;
    private int contentFrameId;
    private boolean hideService;
    private TfzBaseLayout baseLayout;


    public UserCenterActivity() {
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, 0);
    }
    /**
     * 获取个人中心Fragment
     */
    private Fragment getUserCenterFragment() {
        // contentFrameId is 0 until initViews has run, so calling this earlier would pass 0.
        if (userCenterFragment == null) {
            userCenterFragment = AccountFragment.newInstance(contentFrameId);
        }
        return userCenterFragment;
    }

    private void initFragments() {
        // 添加账号Fragment，始终加入第一项
        fragments.add(getUserCenterFragment());
        if (!hideService) {
            // 加入新的Fragment 客服
            CustomerServiceFragment customerServiceFragment = CustomerServiceFragment.newInstance();
            fragments.add(customerServiceFragment);
        }
        try {
            // One less than the page count keeps every page alive, for example 2 pages give a
            // limit of 1; this replaces the limit of 3 set in initViews.
            viewPager.setOffscreenPageLimit(fragments.size() - 1);
        } catch (Throwable ignored) {
        }
    }

    private void initViews() {
        String[] titleArr = this.getResources().getStringArray(
                ResUtil.getStringArrayId(this, "tfz_str_user_center_title_array"));
        tabTitles.addAll(Arrays.asList(titleArr));

        // 获得初始化的代表Tab的下标
        int startWithIndex = getIntent().getIntExtra("pos", 0);
        // The start title is taken before any removal so its new position can be found later; a
        // pos extra outside the array throws here.
        String startWith = titleArr[startWithIndex];
        // 处理默认的隐藏/显示:客服
        hideService = TfzSDK.getInstance().getSDKParams().getBoolean("HIDE_SERVICE");

        baseLayout = findViewById(ResUtil.getId(this, "user_center_base_layout"));
        scrollView = (BounceScrollView) findViewById(ResUtil.getId(this, "user_center_scrollview"));
        tabIndicator = (ViewPagerIndicator) findViewById(
                ResUtil.getId(this, "user_center_indicator"));
        viewPager = (ViewPager) findViewById(ResUtil.getId(this, "user_center_viewpager"));
        if (hideService) {
            // Removes by value, so the customer service title is taken to be the second array
            // entry; with titles A, B, C and pos 2, startWith is C and its index becomes 1 after B
            // is dropped.
            tabTitles.remove(titleArr[1]);
        }
        // 指示器显示的最大值：5
        int visibleCount = tabTitles.size() > 5 ? 5 : tabTitles.size();

        tabIndicator.setVisibleTabCount(visibleCount);
        tabIndicator.setTabItemTitles(tabTitles);
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new UserCenterPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);

        tabIndicator.setViewPager(viewPager, scrollView, tabTitles.indexOf(startWith));
        // The id is stored as a side effect of this lookup and later passed to AccountFragment and
        // ActivityUtils as the detail container.
        contentFrame = (FrameLayout) findViewById(contentFrameId =
                ResUtil.getId(this, "contentFrame"));
        closeButton = (ImageView) findViewById(ResUtil.getId(this, "close_iv"));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing the close button through onBackPressed means an open detail fragment is
                // closed first instead of the whole screen.
                onBackPressed();
            }
        });
    }


    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        try {
            // A hidden baseLayout means showFragment put a detail fragment on top; back then
            // restores the tabs instead of leaving the activity.
            if (View.GONE == baseLayout.getVisibility()) {
                baseLayout.setVisibility(View.VISIBLE);
                contentFrame.setVisibility(View.GONE);
                if (viewPager.getCurrentItem() == 0 && userCenterFragment != null) { // 如果是UserCenterFragment，则需要刷新数据
                    userCenterFragment.onResume();
                }
                if (currentFragment != null) {
                    getSupportFragmentManager().popBackStack();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this precedes
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "tfz_activity_user_center"));
        Window wm = this.getWindow();
        View decorView = wm.getDecorView();

        // Zero decor padding plus MATCH_PARENT size makes the content fill the whole window area.
        decorView.setPadding(0, 0, 0, 0);
        wm.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        initViews();
        initFragments();
        TfzSDK.getInstance().addActivity(this);
    }

    @Override
    public Fragment getFragment(int pos) {
        return fragments.get(pos);
    }

    @Override
    public void showFragment(Fragment fragment) {
        baseLayout.setVisibility(View.GONE);
        contentFrame.setVisibility(View.VISIBLE);
        currentFragment = fragment;
        // The detail fragment goes into contentFrameId through ActivityUtils; onBackPressed undoes
        // this with popBackStack.
        ActivityUtils.addFragmentStackToActivity(getSupportFragmentManager(), currentFragment, contentFrameId);
    }
}
