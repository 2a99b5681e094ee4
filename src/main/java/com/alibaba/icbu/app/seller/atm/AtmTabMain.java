/*
 * Hosts four tabbed activities (conversations, contacts, groups and the user's own profile) in a
 * TabHost, switched by a radio group whose buttons get state-dependent icons and text labels. The
 * static `current` keeps a single live instance: each new instance finishes the previous one in
 * onCreate. Each resume marks the AtmManager as in the foreground, finishes when there is no
 * account, opens the login screen when the account is offline, and cancels all notifications. The
 * back key, the menu item and exitOrShowLogin go through AtmNotifier.goBack, unless the activity
 * was opened with the "FromMenu" extra. In that case they clear the foreground flag and finish
 * instead.
 */
package com.alibaba.icbu.app.seller.atm;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.atm.data.AtmLoginState;
import com.alibaba.icbu.app.seller.atm.helper.AtmNotifier;
import com.alibaba.icbu.app.seller.ui.BadgeView;
import com.alibaba.icbu.app.seller.util.DialogHelper;
import com.alibaba.icbu.app.seller.util.ImageDecoder;
import com.alibaba.icbu.app.seller.util.LogUtil;

@SuppressWarnings("deprecation")
public class AtmTabMain extends TabActivity {
    private static final String logTag = AtmTabMain.class.getSimpleName();
    
    /**
     * Set in onCreate from getTabHost(). setupTabs and selectFirstTab depend on it.
     */
    TabHost tabHost;
    private BadgeView badgeView;
    private RadioGroup tabRadioGroup;
    
    /**
     * Registered with LocalBroadcastManager in registerTabReceiver and unregistered in onDestroy.
     */
    BroadcastReceiver tabReceiver;
    
    private Handler handler = new Handler();
    
    /**
     * onPause sets this to true, and onResume sets it back to false just before calling
     * syncAfterResume.
     */
    private boolean paused = false;
    /**
     * Read from the "FromMenu" extra in onCreate and refreshed in onNewIntent. It decides whether
     * exiting goes through AtmNotifier.goBack or only finishes this activity.
     */
    private boolean fromMenu = false;
    
    @Override
    protected void onNewIntent(Intent i) {
        super.onNewIntent(i);
        // Activity.onNewIntent does not replace getIntent(), so this field is the only place where
        // the newer launch's flag is kept.
        fromMenu = i.getBooleanExtra("FromMenu", false);
    }
    
    /**
     * Sets the badge's left margin to one sixth of the display width and keeps its other margins.
     * For example, a 720 px wide display gives a 120 px margin. The badge's layout params must be
     * RelativeLayout params, or the cast fails.
     */
    private void adjustBadgeMargin() {
        int w = getWindowManager().getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) badgeView.getLayoutParams();
        lp.setMargins(w/6, lp.topMargin, lp.rightMargin, lp.bottomMargin);
    }
    
    /**
     * For each index 0 to 3, adds a tab whose content is an activity intent, then styles the radio
     * group child at the same index. The radio group therefore needs at least four RadioButton
     * children, in the same order as the tabs.
     */
    private void setupTabs() {

        for (int i = 0; i < 4; i++) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec("Atm" + i);
            // Every tab gets the same indicator text, because the labels users see come from the
            // radio buttons.
            tabSpec.setIndicator("Atm");
            Intent tabIntent;
            switch (i) {
            case 0:
                tabIntent = new Intent(this, AtmConversationActivity.class);
                break;
            case 1:
                tabIntent = new Intent(this, AtmMain.class);
                break;
            case 2:
                tabIntent = new Intent(this, AtmTribeActivity.class);
                break;
            case 3:
                tabIntent = new Intent(this, AtmProfileSelfActivity.class);
                break;
            default:
                tabIntent = new Intent(this, AtmMain.class);
                break;
            }
            // Each hosted activity receives "openInTab" = true, so it can tell it is running
            // inside this host.
            tabIntent.putExtra("openInTab", true);
            tabSpec.setContent(tabIntent);

            tabHost.addTab(tabSpec);

            RadioButton btn = (RadioButton) tabRadioGroup.getChildAt(i);
            
            // The unchecked state set is added first, and a StateListDrawable uses the first entry
            // that matches. An unchecked button matches the first entry; a checked button fails it
            // and falls through to the checked icon.
            StateListDrawable btnDrawable = new StateListDrawable();
            // If a drawable lookup throws, the stack trace is printed and the button keeps an
            // empty state list.
            try {
                switch (i) {
                case 0:
                    btnDrawable.addState(new int[]{-android.R.attr.state_checked}, getResources().getDrawable(R.drawable.ic_atm_tab_conversation_normal));
                    btnDrawable.addState(new int[]{android.R.attr.state_checked}, getResources().getDrawable(R.drawable.ic_atm_tab_conversation_checked));
                    break;
                case 1:
                    btnDrawable.addState(new int[]{-android.R.attr.state_checked}, getResources().getDrawable(R.drawable.ic_atm_tab_contact_normal));
                    btnDrawable.addState(new int[]{android.R.attr.state_checked}, getResources().getDrawable(R.drawable.ic_atm_tab_contact_checked));
                    break;
                case 2:
                    btnDrawable.addState(new int[]{-android.R.attr.state_checked}, getResources().getDrawable(R.drawable.ic_atm_tab_group_normal));
                    btnDrawable.addState(new int[]{android.R.attr.state_checked}, getResources().getDrawable(R.drawable.ic_atm_tab_group_checked));
                    break;
                case 3:
                    btnDrawable.addState(new int[]{-android.R.attr.state_checked}, getResources().getDrawable(R.drawable.ic_atm_tab_me_normal));
                    btnDrawable.addState(new int[]{android.R.attr.state_checked}, getResources().getDrawable(R.drawable.ic_atm_tab_me_checked));
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            int iconSize = DialogHelper.dpToPx(24, getResources());
            // setCompoundDrawables draws nothing unless bounds are set, so the icon is fixed at 24
            // dp square before it is attached.
            btnDrawable.setBounds(0, 0, iconSize, iconSize);
            btn.setCompoundDrawables(null, btnDrawable, null, null);
            
            btn.setPadding(0, ImageDecoder.dipToPx(this, 5f), 0, 0);
            
            switch (i) {
            case 0:
                btn.setText(R.string.atm_tab_conversation);
                break;
            case 1:
                btn.setText(R.string.atm_tab_contact);
                break;
            case 2:
                btn.setText(R.string.atm_tab_tribe);
                break;
            case 3:
                btn.setText(R.string.atm_tab_me);
                break;
            }

            // The listener gets this activity and the tab index, so a click can be mapped back to
            // the tab.
            btn.setOnClickListener(new TabClickListener(this, i));
        }
        
    }

    /**
     * Checks the first radio button and switches the host to tab 0 together, so the button and the
     * tab stay in sync.
     */
    public void selectFirstTab() {
        RadioButton btn = (RadioButton) findViewById(R.id.main_radio_btn0);
        btn.setChecked(true);
        tabHost.setCurrentTab(0);
    }
    
    /**
     * Cancels every ATM notification, but only while the activity is not paused.
     */
    private void syncAfterResume() {
        if (!paused) {
            AtmNotifier.cancelAll();
        }
    }
    
    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this instance. Otherwise
     * an older instance's destroy would wipe the reference to a newer one.
     */
    public static AtmTabMain current;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.atm_tab_main);          
        
        badgeView = (BadgeView) findViewById(R.id.badge);
        // Runs right after the badge is found, because adjustBadgeMargin reads its layout params.
        adjustBadgeMargin();
        badgeView.setVisibility(View.GONE);
        findViewById(R.id.relative).setVisibility(View.VISIBLE);
        
        tabRadioGroup = (RadioGroup) findViewById(R.id.main_radio);
        
        tabHost = getTabHost();
        setupTabs();
        
        // only one tab host instance is kept alive
        if (current != null) {
            current.finish();
        }
        current = this;

        // The tab receiver is registered only after the tabs exist, so a broadcast received at
        // that point already has tabs to act on.
        registerTabReceiver();
        
        // A null intent is treated the same as a missing extra.
        fromMenu = (getIntent() != null) ? getIntent().getBooleanExtra("FromMenu", false) : false;
    }

    /**
     * Any count of zero or less hides the badge, and a positive count shows the number.
     */
    public void setBadgeCount(int count) {
        if (count > 0) {
            badgeView.setNumber(count);
            badgeView.setVisibility(View.VISIBLE);
        }
        else {
            badgeView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onResume() {
        LogUtil.debug(logTag, "AtmTabMain onResume");

        super.onResume();
        
        AtmManager manager = AtmManager.getInstance();
        if (manager != null) {
            manager.setInForeground(true);
        }

        // Returns without resetting `paused`, so when there is no account, the activity finishes
        // and notifications are not cancelled.
        AtmAccount account = AtmManager.getAccount();
        if (account == null) {
        	finish();
        	return;
        }
        
        AtmLoginState loginState = account.getLoginState();

        // Checked in order: a login already in progress just opens the login screen; an auto-login
        // attempt passes "TOKEN_AUTO"; otherwise the login state is reset before the screen opens.
        if (!loginState.isOnline()) {
            if (loginState.isLoggingIn()) {
            	startActivity(new Intent(this, AtmLoginActivity.class));
            } else if (loginState.canAutoLogin()) {
                Intent i = new Intent(this, AtmLoginActivity.class);
                i.putExtra("TOKEN_AUTO", true);
                startActivity(i);
            } else {
            	loginState.reset();
            	startActivity(new Intent(this, AtmLoginActivity.class));
            }
        }
        
        // Because `paused` is cleared first, the check in syncAfterResume always passes on this
        // path.
        paused = false;
        syncAfterResume();
    }
    
    @Override
    public void onPause() {
        LogUtil.debug(logTag, "AtmTabMain onPause");
        super.onPause();
        paused = true;
    }
    
    @Override
    public void onDestroy() {
        LogUtil.debug(logTag, "MainTabdestroy");

        super.onDestroy();

        // Any error while unregistering is printed and ignored, so the rest of onDestroy still
        // runs.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(tabReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (current == this)
            current = null;
    }
    
    /**
     * If forceExit is true, or the activity was not opened from the menu, control goes back
     * through AtmNotifier.goBack. Otherwise the manager leaves the foreground and only this
     * activity finishes.
     */
    public void exitOrShowLogin(boolean forceExit) {
    	if (forceExit || !fromMenu) {
            AtmNotifier.goBack(this);
    	} else {
    		AtmManager.getInstance().setInForeground(false);
    		finish();
    	}
    }
    
    public void exitTab() {
    	exitOrShowLogin(false);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Only the back key's down event is handled here; every other event goes to the default
    	// dispatch.
    	if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    		getCurrentActivity();
    		if (!fromMenu) {
                AtmNotifier.goBack(this);
                return true;
    		} else {
    		    // When opened from the menu, the foreground flag is cleared and the back key still
    		    // goes on to default handling.
    		    AtmManager.getInstance().setInForeground(false);
    		}
    	}
    	return super.dispatchKeyEvent(event);
    } 
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the value onOptionsItemSelected checks for.
        menu.add(0, 0, 0, R.string.back);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 0:
            AtmNotifier.goBack(this);
            break;
        default:
            break;
        }

        // Returns true for every item, so all selections count as handled.
        return true;
    }
    
    /**
     * finish can be called from onResume, exitOrShowLogin, or a newer instance's onCreate.
     * super.finish is skipped if the activity is already finishing.
     */
    @Override
    public void finish() {
        if (!isFinishing())
            super.finish();
    }
    
    private void registerTabReceiver() {
        IntentFilter filter = new IntentFilter();
        // The receiver listens only for this single action string.
        filter.addAction("17");
        tabReceiver = new TabBroadcastReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(tabReceiver, filter);
    }

}
