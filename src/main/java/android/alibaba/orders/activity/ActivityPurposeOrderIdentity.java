/*
 * Hosts a two-step order form as two fragments in a ViewPager. Step one is shown first, and
 * onReplaceContentByFragment advances to step two, merging the given arguments into that fragment.
 * The right menu item or nav action triggers "next" or "submit" depending on mCurrentFragmentType.
 * Back from step two returns to step one; back on step one leaves unless the fragment shows a
 * confirm dialog. The supplier login id comes from an extra or a deep-link query parameter and is
 * handed to the step-one fragment. The current step survives recreation through saved state, and
 * the fragments are recovered from the fragment manager.
 */
package android.alibaba.orders.activity;

import android.alibaba.orders.AppConstants.IntentExtrasNamesConstants;
import android.alibaba.orders.R;
import android.alibaba.orders.fragment.FragmentPurposeOrderIdentityOneStep;
import android.alibaba.orders.fragment.FragmentPurposeOrderIdentityTwoStep;
import android.alibaba.orders.fragment.FragmentPurposeOrderIdentityTwoStepBase;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

@RouteScheme(scheme_host = "startPIOrder")
public class ActivityPurposeOrderIdentity extends ActivityParentSecondary {

    /**
     * These values also serve as pager page indexes: 0 is step one and 1 is step two. They are
     * passed straight to setCurrentItem.
     */
    public static final int PURPOSE_ORDER_ONE_STEP = 0x00;
    public static final int PURPOSE_ORDER_TWO_STEP = 0x01;
    private ViewPager mViewPager;
    private int mCurrentFragmentType;
    /**
     * just for MD
     */
    private MenuItem mMenuItemRight;
    /**
     * Both fragment fields are set once in onCreate and then read by the pager adapter, the menu
     * actions and the back handling.
     */
    private FragmentPurposeOrderIdentityTwoStepBase mFragmentPurposeOrderIdentityTwoStepBase;
    private FragmentPurposeOrderIdentityOneStep mFragmentPurposeOrderIdentityOneStepBase;
    private String mSupplierLoginId;

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_activity_purpose_order_post_frame_content;
    }

    @Override
    public boolean isNavIconLeftBack() {
        return false;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.piform_first_place_order);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only in material design mode. Otherwise mMenuItemRight stays null,
        // and setNavTextRightEnable and the title reset in onBackPressed do nothing.
        if (isMaterialDesign()) {
            getMenuInflater().inflate(R.menu.menu_identity_order_post, menu);
            mMenuItemRight = menu.findItem(R.id.id_menu_next);
            // Starts disabled until a fragment calls setNavTextRightEnable(true).
            mMenuItemRight.setEnabled(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        if (R.id.id_menu_next == item.getItemId()) {
            // The menu "next" item runs the same action as the navigation bar's right action.
            onNavIconRightClickAction();
            flag = true;
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    public void setNavTextRightEnable(boolean isEnable) {
        if (isEnable) {
            if (mMenuItemRight != null) {
                mMenuItemRight.setEnabled(true);
            }
        } else {
            if (mMenuItemRight != null) {
                mMenuItemRight.setEnabled(false);
            }
        }
    }

    @Override
    public void onNavIconRightClickAction() {
        super.onNavIconRightClickAction();

        // The current step decides whether the click advances or submits. If that step's fragment
        // is null, neither the action nor the tracking event runs.
        switch (mCurrentFragmentType) {
            case PURPOSE_ORDER_ONE_STEP :
                if (mFragmentPurposeOrderIdentityOneStepBase != null) {
                    mFragmentPurposeOrderIdentityOneStepBase.onNextStepPurposeOrderAction();
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "NEXT", null);
                }
                break;
            case PURPOSE_ORDER_TWO_STEP :
                if (mFragmentPurposeOrderIdentityTwoStepBase != null) {
                    mFragmentPurposeOrderIdentityTwoStepBase.onSubmitPurposeOrderAction();
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "SUBMIT", null);
                }
                break;
        }

    }

    /**
     * Called to switch steps. For step two, the arguments are merged into step two's existing
     * arguments, so its argument Bundle must already be non-null.
     */
    public void onReplaceContentByFragment(int CurrentFragmentType, Bundle arguments) {
        switch (CurrentFragmentType) {
            case PURPOSE_ORDER_ONE_STEP :

                mCurrentFragmentType = PURPOSE_ORDER_ONE_STEP;
                mViewPager.setCurrentItem(mCurrentFragmentType,true);

                break;
            case PURPOSE_ORDER_TWO_STEP :
                mFragmentPurposeOrderIdentityTwoStepBase.setSubmitButtonAction();
                mFragmentPurposeOrderIdentityTwoStepBase.getArguments().putAll(arguments);
                // Step two shows a back icon. The close icon is restored when onBackPressed
                // returns to step one.
                setNavigationBackIcon();

                mCurrentFragmentType = PURPOSE_ORDER_TWO_STEP;

                mViewPager.setCurrentItem(mCurrentFragmentType,true);

                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Tracked on every back press, including ones that are then blocked by the confirm dialog.
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "BACK", null);
        switch (mCurrentFragmentType) {
            case PURPOSE_ORDER_ONE_STEP :
                // If the fragment returns true, the screen stays open; only a false result lets
                // the activity close.
                if (!mFragmentPurposeOrderIdentityOneStepBase.onDisplayDialogConfirm()) {
                    super.onBackPressed();
                }
                break;
            case PURPOSE_ORDER_TWO_STEP :
                // Back from step two only moves the pager to step one. It re-enables the right
                // action and restores its "next" title and the close icon.
                mCurrentFragmentType = PURPOSE_ORDER_ONE_STEP;
                if (mMenuItemRight != null) {
                    mMenuItemRight.setTitle(getString(R.string.ta_po_next));
                }
                setNavTextRightEnable(true);
                setNavigationCloseIcon();

                mViewPager.setCurrentItem(mCurrentFragmentType, true);

                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh start both fragments are created here, after super.onCreate. The pager
        // adapter reads these fields only when it asks for a page, so they must be set before the
        // first page is requested.
        if (savedInstanceState == null){
            mFragmentPurposeOrderIdentityOneStepBase = FragmentPurposeOrderIdentityOneStep.newInstance(mPageTrackInfo,mSupplierLoginId);
            mFragmentPurposeOrderIdentityTwoStepBase = FragmentPurposeOrderIdentityTwoStep.newInstance(mPageTrackInfo);


        }else{
            // On recreation the saved step is restored, defaulting to step one. The existing
            // fragments are then found by type instead of being created again.
            mCurrentFragmentType = savedInstanceState.getInt("currentFragmentType", PURPOSE_ORDER_ONE_STEP);
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

            for (Fragment fragment : fragmentList){
                if (fragment instanceof FragmentPurposeOrderIdentityOneStep){
                    mFragmentPurposeOrderIdentityOneStepBase = (FragmentPurposeOrderIdentityOneStep)fragment;
                }

                // Matches any subclass of the two-step base class. Each loop pass overwrites the
                // field, so the last matching fragment wins.
                if (fragment instanceof FragmentPurposeOrderIdentityTwoStepBase){
                    mFragmentPurposeOrderIdentityTwoStepBase = (FragmentPurposeOrderIdentityTwoStepBase)fragment;
                }
            }

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentFragmentType", mCurrentFragmentType);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        Intent intent = getIntent();
        // The extra takes precedence over the URI query parameter of the same name. If neither is
        // present, the id stays null.
        if (intent.hasExtra(IntentExtrasNamesConstants._NAME_SUPPLIER_LOGIN_ID)) {
            mSupplierLoginId = intent.getStringExtra(IntentExtrasNamesConstants._NAME_SUPPLIER_LOGIN_ID);
        } else {
            Uri uri = intent.getData();
            if (uri != null) {
                mSupplierLoginId = uri.getQueryParameter(IntentExtrasNamesConstants._NAME_SUPPLIER_LOGIN_ID);
            }
        }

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
            // Page 0 is step one and page 1 is step two. Any other position yields null, but
            // getCount limits positions to those two.
            Fragment fragment = null;
            if (position == 0) {
                fragment = mFragmentPurposeOrderIdentityOneStepBase;
            } else if (position == 1) {
                fragment = mFragmentPurposeOrderIdentityTwoStepBase;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
