package android.alibaba.orders.activity;

import android.alibaba.orders.R;
import android.alibaba.orders.fragment.FragmentPurposeOrderConfirm;
import android.alibaba.orders.fragment.FragmentPurposeOrderTwoStep;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.track.base.BusinessTrackInterface;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import java.util.List;

/**
 * Posts a purpose order in two pages: the order form (FragmentPurposeOrderTwoStep) and the
 * confirm page (FragmentPurposeOrderConfirm), which submits it. Opened through the "po_post"
 * route.
 */
@RouteScheme(scheme_host = "po_post")
public class ActivityPurposeOrderPost extends ActivityParentSecondary {

    /**
     * Page types as the form passes them to onReplaceContentByFragment; the pager position is
     * the type minus one.
     */
    public static final int PURPOSE_ORDER_TWO_STEP = 0x01;
    public static final int PURPOSE_ORDER_CONFIRM = 0x02;

    private ViewPager mViewPager;
    private int mCurrentFragmentType = PURPOSE_ORDER_TWO_STEP;
    private MenuItem mMenuItemRight;
    private FragmentPurposeOrderTwoStep mFragmentPurposeOrderTwoStep;
    private FragmentPurposeOrderConfirm mFragmentPurposeOrderConfirm;

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_activity_purpose_order_post_frame_content;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.piform_first_place_order);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isMaterialDesign()) {
            getMenuInflater().inflate(R.menu.menu_identity_order_post, menu);
            mMenuItemRight = menu.findItem(R.id.id_menu_next);
            // Next stays disabled until the form reports valid input through setNavTextRightEnable.
            mMenuItemRight.setEnabled(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.id_menu_next == item.getItemId()) {
            onNavIconRightClickAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setNavTextRightEnable(boolean isEnable) {
        if (mMenuItemRight != null) {
            mMenuItemRight.setEnabled(isEnable);
        }
    }

    @Override
    public void onNavIconRightClickAction() {
        super.onNavIconRightClickAction();
        // On the form the action moves to the confirm page; on the confirm page it submits.
        switch (mCurrentFragmentType) {
            case PURPOSE_ORDER_TWO_STEP:
                if (mFragmentPurposeOrderTwoStep != null) {
                    mFragmentPurposeOrderTwoStep.onNextStepPurposeOrderAction();
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "NEXT", null);
                }
                break;
            case PURPOSE_ORDER_CONFIRM:
                if (mFragmentPurposeOrderConfirm != null) {
                    mFragmentPurposeOrderConfirm.onSubmitPurposeOrderAction();
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "SUBMIT", null);
                }
                break;
        }
    }

    /**
     * Shows the page of the given type; the arguments (the form's values) go to the confirm page.
     */
    public void onReplaceContentByFragment(int currentFragmentType, Bundle arguments) {
        switch (currentFragmentType) {
            case PURPOSE_ORDER_TWO_STEP:
                mCurrentFragmentType = PURPOSE_ORDER_TWO_STEP;
                mViewPager.setCurrentItem(0, true);
                break;
            case PURPOSE_ORDER_CONFIRM:
                if (arguments != null) {
                    mFragmentPurposeOrderConfirm.getArguments().putAll(arguments);
                }
                setNavigationBackIcon();
                mCurrentFragmentType = PURPOSE_ORDER_CONFIRM;
                if (mMenuItemRight != null) {
                    mMenuItemRight.setEnabled(true);
                }
                mViewPager.setCurrentItem(1, true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "BACK", null);
        // Back on the confirm page returns to the form; on the form it leaves the page.
        if (mCurrentFragmentType == PURPOSE_ORDER_CONFIRM) {
            mCurrentFragmentType = PURPOSE_ORDER_TWO_STEP;
            if (mMenuItemRight != null) {
                mMenuItemRight.setTitle(getString(R.string.ta_po_next));
            }
            setNavTextRightEnable(true);
            setNavigationCloseIcon();
            mViewPager.setCurrentItem(0, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the pages rebuilt by the FragmentManager are reused; the pager asks
        // for its pages only once this method has run.
        if (savedInstanceState != null) {
            mCurrentFragmentType = savedInstanceState.getInt("currentFragmentType", PURPOSE_ORDER_TWO_STEP);
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof FragmentPurposeOrderTwoStep) {
                    mFragmentPurposeOrderTwoStep = (FragmentPurposeOrderTwoStep) fragment;
                } else if (fragment instanceof FragmentPurposeOrderConfirm) {
                    mFragmentPurposeOrderConfirm = (FragmentPurposeOrderConfirm) fragment;
                }
            }
        }
        if (mFragmentPurposeOrderTwoStep == null) {
            mFragmentPurposeOrderTwoStep = FragmentPurposeOrderTwoStep.newInstance(mPageTrackInfo);
        }
        if (mFragmentPurposeOrderConfirm == null) {
            mFragmentPurposeOrderConfirm = FragmentPurposeOrderConfirm.newInstance(mPageTrackInfo);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentFragmentType", mCurrentFragmentType);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mViewPager = (ViewPager) findViewById(R.id.content_frame);
        mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
    }

    class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? mFragmentPurposeOrderTwoStep : mFragmentPurposeOrderConfirm;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // A page is marked visible once its view is made: the form reads its fields when
            // shown, and the pager names the first page before it makes the page's view.
            if (((Fragment) object).getView() != null) {
                super.setPrimaryItem(container, position, object);
            }
        }
    }
}
