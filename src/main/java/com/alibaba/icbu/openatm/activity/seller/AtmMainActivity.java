package com.alibaba.icbu.openatm.activity.seller;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import android.alibaba.support.util.DensityUtil;
import com.alibaba.icbu.openatm.AccountManager;
import com.alibaba.icbu.openatm.AtmContext;
import com.alibaba.icbu.openatm.AtmLog;
import com.alibaba.icbu.openatm.DrawableIds;
import com.alibaba.icbu.openatm.LayoutIds;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.ViewIds;
import com.alibaba.icbu.openatm.activity.ui.BadgeView;
import com.alibaba.icbu.openatm.core.app.AtmAppHelper;
import com.alibaba.icbu.openatm.core.app.AtmSmackClient;
import com.alibaba.icbu.openatm.provider.data.AccountInfo;
import com.alibaba.icbu.openatm.helpers.DialogUtils;

public class AtmMainActivity extends TabActivity
{
    private static final String TAG = AtmMainActivity.class.getSimpleName();
    
    private RadioGroup tabRadioGroup;
    TabHost tabHost;
    private BadgeView badgeView;
    private boolean isPaused = false;
    /**
     * Keeps the badge's other margins and sets its left margin to a sixth of the screen width,
     * e.g. 1080 px wide gives 180 px. It casts to RelativeLayout params, so the badge must sit in
     * a RelativeLayout, and badgeView must already be found.
     */
    private void adjustBadgeMargin()
    {
        int screenWidth = DialogUtils.getScreenWidth(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) badgeView.getLayoutParams();
        lp.setMargins(screenWidth / 6, lp.topMargin, lp.rightMargin, lp.bottomMargin);
    }
    
    /**
     * Builds four tabs, tagged "Atm0" to "Atm3", and styles the matching radio button at the same
     * index. The radio group needs at least four children. Every tab indicator reads "Atm";
     * TabClickListener(this, i) on each button does the visible switching.
     */
    private void setupTabs()
    {
        for (int i = 0; i < 4; i++) {
            TabHost.TabSpec tab = tabHost.newTabSpec("Atm" + i);
            tab.setIndicator("Atm");
            Intent intent = null;
            switch (i) {
                case 0:
                    intent = new Intent(this, AtmConversationActivity.class); // conversation
                    break;
                case 1:
                    intent = new Intent(this, AtmFriendsActivity.class); // 联系人
                    break;
                case 2:
                    intent = new Intent(this, AtmTribeActivity.class); // 群
                    break;
                case 3:
                    intent = new Intent(this, AtmProfileSelfActivity.class); //ME
                    break;
                default:
                    break;
            }
            tab.setContent(intent);
            tabHost.addTab(tab);
            
            RadioButton radioButton = (RadioButton) tabRadioGroup.getChildAt(i);
            // set tab icon
            StateListDrawable btnDrawable = new StateListDrawable();
            switch (i) {
                case 0:
                    try {
                        // The negated attribute matches the unchecked state. If a drawable fails
                        // to load, the error is printed and the button keeps whatever states were
                        // added.
                        btnDrawable.addState(new int[] { -android.R.attr.state_checked },
                                getResources().getDrawable(DrawableIds.atm_tab_conversation_nm));
                        btnDrawable.addState(new int[] { android.R.attr.state_checked },
                                getResources().getDrawable(DrawableIds.atm_tab_conversation_se));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        btnDrawable
                                .addState(new int[] { -android.R.attr.state_checked }, getResources().getDrawable(DrawableIds.atm_tab_contact_nm));
                        btnDrawable
                                .addState(new int[] { android.R.attr.state_checked }, getResources().getDrawable(DrawableIds.atm_tab_contact_se));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        btnDrawable.addState(new int[] { -android.R.attr.state_checked }, getResources().getDrawable(DrawableIds.atm_tab_group_nm));
                        btnDrawable.addState(new int[] { android.R.attr.state_checked }, getResources().getDrawable(DrawableIds.atm_tab_group_se));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        btnDrawable.addState(new int[] { -android.R.attr.state_checked }, getResources().getDrawable(DrawableIds.atm_tab_me_nm));
                        btnDrawable.addState(new int[] { android.R.attr.state_checked }, getResources().getDrawable(DrawableIds.atm_tab_me_se));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // Scales the icon to 85% of its intrinsic size, truncated, e.g. 48x48 becomes 40x40
            // (40.8 cut to 40). setCompoundDrawables draws at these bounds, so the bounds must be
            // set first.
            btnDrawable.setBounds(0, 0, (int) (btnDrawable.getIntrinsicWidth() * 0.85), (int) (btnDrawable.getIntrinsicHeight() * 0.85));
            radioButton.setCompoundDrawables(null, btnDrawable, null, null);
            int paddingTop = DensityUtil.dip2px(this, 5f);
            radioButton.setPadding(0, paddingTop, 0, 0);
            
            switch (i) {
                case 0:
                    radioButton.setText(StringIds.atm_tab_conversation);
                    break;
                case 1:
                    radioButton.setText(StringIds.atm_tab_contact);
                    break;
                case 2:
                    radioButton.setText(StringIds.atm_tab_tribe);
                    break;
                case 3:
                    radioButton.setText(StringIds.atm_tab_me);
                    break;
                default:
                    break;
            }
            
            radioButton.setOnClickListener(new TabClickListener(this, i));
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isHandled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !isHandled) {
                AtmAppHelper.goBack(this);
                isHandled = true;
            }
        }
        if (!isHandled) {
            isHandled = super.dispatchKeyEvent(event);
        }
        
        return isHandled;
    }
    
    private void checkAccountOnResume()
    {
        if(!isPaused){
            AtmAppHelper.checkAccount();
        }
    }
    
    BroadcastReceiver tabReceiver;
    /**
     * Listens only on the local broadcast manager for the two tab actions. The receiver is
     * unregistered in onDestroy.
     */
    private void registerTabReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_message_count");
        filter.addAction("switch_to_conversation_tab");
        tabReceiver = new TabReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(tabReceiver, filter);
    }
    
    public void setUnreadCount(int count)
    {
        // Zero or a negative count hides the badge instead of showing a number.
        if (count > 0) {
            badgeView.setNumber(count);
            badgeView.setVisibility(View.VISIBLE);
        }
        else {
            badgeView.setVisibility(View.GONE);
        }
    }
    
    
    
    /**
     * Any child tab finishing closes the host as well. The isFinishing guard stops a second child
     * from repeating finish and goBack.
     */
    @Override
    public void finishFromChild(Activity child) {
        if(!isFinishing()){
            finish();
            AtmAppHelper.goBack(this);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.e("TEST#", "id:"+LayoutIds.atm_tab_main);
        setContentView(LayoutIds.atm_tab_main);
        badgeView = (BadgeView) findViewById(ViewIds.badge);
        adjustBadgeMargin();
        badgeView.setVisibility(View.GONE);
        findViewById(ViewIds.relative).setVisibility(View.VISIBLE);
        tabRadioGroup = (RadioGroup) findViewById(ViewIds.main_radio);
        tabHost = getTabHost();
        setupTabs();
        registerTabReceiver();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item id 0 is the one onOptionsItemSelected treats as back.
        menu.add(0, 0, 0, StringIds.back);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onDestroy()
    {
        AtmLog.debug(TAG,"MainTabdestroy");
        super.onDestroy();
        // An error while unregistering is printed and swallowed so destruction still completes.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(tabReceiver);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case 0: {
                AtmAppHelper.goBack(this);
                break;
            }
        }
        // Every item is reported as handled, so none reaches the default handling.
        return true;
    }
    
    @Override
    public void onPause()
    {
        AtmLog.debug(TAG,"AtmTabMain onPause");
        super.onPause();
        isPaused = true;
    }
    
    /**
     * With no client the tab host just finishes. Otherwise, when logged out it reconnects: true
     * only when relogin is required; for any other logged-out state that is not a failed login, it
     * resets the account state before reconnecting.
     */
    @Override
    public void onResume()
    {
        AtmLog.debug(TAG,"AtmTabMain onResume");
        super.onResume();
        AtmContext.getInstance();
        if (AtmContext.getClient() == null) {
            finish();
        }
        else {
            AccountInfo accountInfo = AccountManager.getAccount();
            if (!accountInfo.isLoggedIn()) {
                if (accountInfo.isLoginFailed()) {
                    AtmSmackClient.getInstance().reconnect(this, false);
                }
                else if (accountInfo.isReloginRequired()) {
                    AtmSmackClient.getInstance().reconnect(this, true);
                }
                else {
                    accountInfo.resetState();
                    AtmSmackClient.getInstance().reconnect(this, false);
                }
            }
            
            // This must be cleared before checkAccountOnResume, which skips the check while
            // paused.
            isPaused = false;
            checkAccountOnResume();
        }
        
    }
    
}
