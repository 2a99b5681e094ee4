/*
 * Lets the user pick how messages from a one-to-one conversation arrive: 2 means receive and
 * remind, 1 means receive only. onCreate reads the current type and the conversation id from the
 * intent and looks up the contact. initView then binds the radio group and selects the current
 * type. Each change of selection goes through modifyMsgRecType, which sends the new type to the
 * personal settings service. On success the type is stored and the screen closes; on failure or
 * when offline, the previous selection is restored. The stored type is handed back to the caller
 * as the result code.
 */
package com.alibaba.mobileim.chatsetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.TribeBaseActivity;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.contact.AbstractContact;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.YWIMPersonalSettings;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.qui.component.menuitem.CoMenuRadioGroup;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

public class SetMsgRecTypeActivity extends TribeBaseActivity implements RadioGroup.OnCheckedChangeListener {
    private IContactManager mContactManager;
    private CoTitleBar coTitleBar;
    private CoMenuRadioGroup coMenuRadioGroup;
    private RadioButton receiveAndRemindButton;
    private RadioButton onlyReceiveButton;
    /**
     * Last confirmed receive type, and also the result code returned to the caller; any value
     * other than 2 is shown as receive only.
     */
    private int mMsgRecType;
    private String mConversationId;
    private int mConversationType;
    private AbstractContact mContact;
    /**
     * Bound to the main looper, so radio checks posted from the settings callback still run on the
     * UI thread.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Aliwx_ContentOverlay);
        setContentView(R.layout.activity_set_msg_rec_type);
        Intent intent = getIntent();
        // Defaults to 0 when the caller passes no extra.
        mMsgRecType = intent.getIntExtra("msgRecType", 0);
        mConversationType = intent.getIntExtra("conversationType", 0);
        mConversationId = intent.getStringExtra("conversationId");
        // Without a user context the settings call below cannot be built, so the screen closes at
        // once.
        if(mUserContext == null){
            finish();
            return;
        }
        try{
            // getIMKit or the core may throw WXRuntimeException; it is reported and the screen
            // closes instead of crashing.
            mContactManager = getIMKit().getIMCore().getWXContactManager();
        }catch (WXRuntimeException wxRuntimeException){
            IcbuTrack.icbuMonitorTrack("Native_WXRuntimeException",
                    new TrackMap("mWXRuntimeException", wxRuntimeException.toString()));
            finish();
            return;
        }

        // mContact stays null when there is no manager or the lookup finds nothing;
        // modifyMsgRecType then only reports and changes nothing.
        if(mContactManager != null){
            mContact = (AbstractContact) mContactManager.getContact(mConversationId);
        }
        initView();
    }

    private void initView() {
        coTitleBar = (CoTitleBar)findViewById(R.id.cotitle);
        coTitleBar.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar back action returns the same result as onBackPressed.
                setResult(mMsgRecType);
                finish();
            }
        });
        coTitleBar.setTitle(getResources().getString(R.string.msg_receive_setting));
        coMenuRadioGroup = (CoMenuRadioGroup)findViewById(R.id.msg_rec_type_radio_group);
        // The listener is registered before the initial check, so that check also reaches
        // onCheckedChanged; modifyMsgRecType ignores it because the type matches the stored one.
        coMenuRadioGroup.setOnCheckedChangeListener(this);
        receiveAndRemindButton = (RadioButton)findViewById(R.id.receive_and_remind);
        onlyReceiveButton = (RadioButton)findViewById(R.id.only_receive);
        initMsgRecTypeView(mMsgRecType);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 2: receive and remind, 1: receive only
        if (checkedId == R.id.receive_and_remind) {
            // Any other checked id is ignored.
            modifyMsgRecType(2);
        } else if(checkedId == R.id.only_receive){
            modifyMsgRecType(1);
        }
    }

    private void modifyMsgRecType(final int type) {
        // This guard also stops resetRecType from sending a request: re-checking the old button
        // calls back here with the stored type.
        if(mMsgRecType == type){
            return;
        }
        if (mContact == null) {
            IcbuTrack.icbuMonitorTrack("SellerImMonitor", new TrackMap("case", "SetMsgRecTypeActivity_modifyMsgRecType").addMap("type", String.valueOf(type)).addMap("error", "mContact null"));
            return;
        }
        // When offline, no request is sent; a toast is shown and the radio returns to the stored
        // type.
        if (YWChannel.getInstance().getNetWorkState().isNetWorkNull()) {
            IMNotificationUtils.getInstance().showToast(R.string.aliyw_common_net_null_setting, this);
            resetRecType();
            return;
        }
        // The dialog is dismissed in onSuccess, in onError, or in onDestroy if the screen closes
        // while the request is pending.
        baseShowProgressDialog();
        TBS.Adv.ctrlClicked("Page_WangXin_Chat", CT.Button, "Setting_RemindSetting");
        // Sends the account, the contact's app key and user id, and the new type; the result
        // arrives asynchronously in the callback below.
        YWIMPersonalSettings.getInstance(mUserContext.getLongUserId()).configP2PMsgReceiveSettings(getIMKit().getIMCore().getWxAccount(), mContact.getAppKey(), mContact.getUserId(), type,10, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
               // The type is stored before onBackPressed so that the result code carries the new
               // value.
               mMsgRecType = type;
                initMsgRecTypeView(type);
                baseDismissProgressDialog();
                // finish does not stop this method, so the tracking below still runs after the
                // close is requested.
                onBackPressed();
                // Extra click tracking is recorded only for the "cnbotbot" app key, labelled by
                // the new type (receive only or receive and remind).
                if(mContact.getAppKey().equals("cnbotbot")){
                    if(type == 1){
                        UTWrapper.controlClick("Page_Chatbot_",
                                "Page_Chatbot_" + "消息设置改为仅接收");
                    } else {
                        UTWrapper.controlClick("Page_Chatbot_",
                                "Page_Chatbot_" + "消息设置改为接收并提醒");
                    }

                }
            }

            @Override
            public void onError(int code, String info) {
                baseDismissProgressDialog();
                // mMsgRecType was not changed on failure, so this puts the radio back on the old
                // choice.
                resetRecType();
                IMNotificationUtils.getInstance().showToast(R.string.modify_msg_rec_fail, SetMsgRecTypeActivity.this);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    private void initMsgRecTypeView(final int flag){
        // The field is set immediately and again inside the runnable; the radio check itself
        // always happens on the main thread.
        mMsgRecType = flag;
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mMsgRecType = flag;
                if(mMsgRecType == 2){
                    coMenuRadioGroup.check(R.id.receive_and_remind);
                }else{
                    coMenuRadioGroup.check(R.id.only_receive);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result code is the receive type itself, e.g. 1 after switching to receive only.
        setResult(mMsgRecType);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        baseDismissProgressDialog();
    }

    /**
     * Re-applies the stored type to the radio group, undoing a selection that was not saved.
     */
    private void resetRecType() {
        initMsgRecTypeView(mMsgRecType);
    }
}
