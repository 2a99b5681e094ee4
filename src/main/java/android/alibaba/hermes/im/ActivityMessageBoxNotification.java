/*
 * Launch goes through getIntent, which puts the type and the selector flag into extras. onCreate
 * reads only the type and adds the fragment on the first creation. setRightBtnVisible stores the
 * flag the fragment reports and rebuilds the menu, and onPrepareOptionsMenu then applies that flag
 * to the menu items.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.im.fragment.FragmentMessageBoxNotification;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.alibaba.icbu.app.seller.R;

/**
 * Shows the notifications of one message box type in a FragmentMessageBoxNotification. The
 * fragment tells the page whether its list has entries, and the toolbar's buttons show only then.
 */
public class ActivityMessageBoxNotification extends ActivityAtmBase {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_IS_SHOW_SELECTOR = "isShowSelector";

    /**
     * Starts false, so the toolbar buttons stay hidden until the fragment reports entries.
     */
    private boolean mRightBtnVisible;

    public static Intent getIntent(Context context, String type, String isShowSelector) {
        Intent intent = new Intent(context, ActivityMessageBoxNotification.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_IS_SHOW_SELECTOR, isShowSelector);
        return intent;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            String type = getIntent().getStringExtra(EXTRA_TYPE);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_container_view, FragmentMessageBoxNotification.newInstance(type, getPageInfo()))
                    .commit();
        }
    }

    /** Shows or hides the toolbar's buttons. */
    public void setRightBtnVisible(boolean visible) {
        // Skips the menu rebuild when the state is unchanged; invalidateOptionsMenu makes
        // onPrepareOptionsMenu run again with the new flag.
        if (mRightBtnVisible != visible) {
            mRightBtnVisible = visible;
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the superclass's answer, so whether the menu is displayed at all is left to the
        // base class.
        boolean shown = super.onPrepareOptionsMenu(menu);
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                // Every item gets the same flag, so all buttons show or hide together.
                menu.getItem(i).setVisible(mRightBtnVisible);
            }
        }
        return shown;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on the first call and reused after that; onCreate's call hands this same object
        // to the fragment.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("MessageBoxNotification");
        }
        return mPageTrackInfo;
    }
}
