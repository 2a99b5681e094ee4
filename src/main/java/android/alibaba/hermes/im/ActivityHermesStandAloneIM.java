/*
 * Hosts the messaging home fragment as a standalone IM screen that skips the login-state check and
 * offers logout in the options menu. Creation and each new intent both run replaceFragment, which
 * removes any fragment registered under the tag and adds the single cached home fragment in the
 * same transaction. Logout asks for confirmation first, and only the positive button logs out of
 * standalone messaging and closes the screen.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.fragment.FragmentHermesHome;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class ActivityHermesStandAloneIM extends ActivityAtmBase{
    private static final String FRAGMENT_TAG = "chatfragment";

    /**
     * Created on first use and reused by every later replaceFragment call on this instance.
     */
    private FragmentHermesHome mHermesHome = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getResources().getString(R.string.hermes_login_wx_standalone_im);
        setTitle(title);
        setActivityNavTitle(title);
        replaceFragment();
    }

    @Override
    public boolean isNeedCheckLoginState(){
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_standalone_logout, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int itemId = item.getItemId();
        // Logout is handled here and reported as consumed; other items go to the base class.
        if (itemId == R.id.menu_logout) {
            handleLogout();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.hermes_login_wx_standalone_im);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_hermes_fragment_container;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        replaceFragment();
    }

    protected void replaceFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The tag lookup also catches a fragment the manager restored after recreation, when
        // mHermesHome is null again, so only one home fragment stays attached.
        Fragment lastFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (lastFragment != null) {
            transaction.remove(lastFragment);
        }

        if (mHermesHome == null) {
            mHermesHome = new FragmentHermesHome();
        }

        transaction.add(R.id.container_content, mHermesHome, FRAGMENT_TAG).commit();
    }

    @Override
    public boolean isMaterialDesign() {
        return true;
    }

    @Override
    public boolean isNeedToolbarCustomView() {
        return true;
    }

    private void handleLogout() {
        DialogConfirm dialogConfirm = new DialogConfirm(this);
        dialogConfirm.setTextContent(getString(R.string.hermes_standaone_logout));
        dialogConfirm.setConfirmLabel(getString(R.string.common_ok));
        dialogConfirm.setCancelLabel(getString(R.string.common_cancel));
        dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int flag) {
                // The negative button and any other flag do nothing; only the positive button logs
                // out.
                switch (flag) {
                    case AlertDialog.BUTTON_POSITIVE:
                        doLogout();
                        break;
                    case AlertDialog.BUTTON_NEGATIVE:
                        break;
                    default:
                        break;
                }
            }
        });
        dialogConfirm.show();
    }

    private void doLogout() {
        HermesManager.logoutStandAloneHermes(this);
        finish();
    }
}
