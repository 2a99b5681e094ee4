/*
 * Lets the user pick how a tribe's messages are received, either receive and remind or only
 * receive, for the tribe whose ccode arrives in the intent. onCreate reads the extras, looks up
 * the AMP conversation and the matching YW tribe conversation (building either one if it is
 * missing), derives the current type from the remind flag, registers on the event bus and binds
 * the radio group. A new choice sets the remind flag on both conversations at once and sends the
 * change. Success commits the type, and failure puts back the flags and the checked button. Back
 * returns the committed type as the result code, and bus events for this tribe can show a dialog
 * when the login user is removed or the tribe is disbanded.
 */
package com.alibaba.taobaotribe.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.IdRes;
import android.view.View;
import android.widget.RadioGroup;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMsgRecType;
import com.alibaba.mobileim.tribe.conversation.amp.AMPTribeConversation;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.taobaotribe.TbTribeBaseActivity;
import com.alibaba.taobaotribe.TbTribeErrorToast;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.util.EventBusHelper;
import com.taobao.qui.component.menuitem.CoMenuRadioGroup;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.db.model.Conversation;
import com.taobao.tao.amp.event.AmpGroupOperationEvent;
import com.taobao.tao.amp.listener.conversation.MessageConversationOperationListener;
import com.taobao.tao.amp.model.MessageConversationOperation;
import com.taobao.tao.amp.service.MessageConversationService;

public class TbSetTribeMsgRecTypeActivity extends TbTribeBaseActivity implements RadioGroup.OnCheckedChangeListener {
    private UserContext mUserContext;

    private CoTitleBar coTitleBar;
    private CoMenuRadioGroup msgRecRadioGroup;
    /**
     * The committed choice, as a YWTribeMsgRecType value; it changes only at setup and after a
     * successful server operation, so it always reflects what the server accepted.
     */
    private int mRecTribeMsgType;
    private ContactInGroup mLoginContact;
    private String mGroupName;

    private IYWConversationService mYWConversationService;
    private Conversation mAmpConversation;
    private MessageConversationService mAmpConversationService;
    private AMPTribeConversation mYWConversation;
    private String mCcode;

    /**
     * Bound to the main looper so radio group updates run on the UI thread whichever thread a
     * service callback arrives on.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    static {
        ReportUtil.by(817517597);
        ReportUtil.by(857035287);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taobao_tribe_activity_set_tribe_msg_rec_type);
        setTitleTheme();

        Intent intent = getIntent();
        // The extras must be present: mUserContext is used without a null check below, and mCcode
        // keys both conversation lookups and the event filter.
        mUserContext = intent.getParcelableExtra("user_context");
        mCcode = intent.getStringExtra("group_ccode");
        mLoginContact = (ContactInGroup)intent.getSerializableExtra("group_login_contact");
        mGroupName = intent.getStringExtra("group_name");

        AmpManager ampManager = (AmpManager) getIMKit().getAmpSdkBridge().getAmpSdkMgrInstance();
        mAmpConversationService = ampManager.getConversationService();

        // Looked up by ccode on the SYNIC channel; null when no stored conversation exists yet.
        this.mAmpConversation = mAmpConversationService.getConversation(mCcode, Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());

        if(mAmpConversation == null){
            // An empty object stands in so later changes have something to fill; its ccode is set
            // just before each operation is sent.
            mAmpConversation = new Conversation();
        }

        mYWConversationService = mUserContext.getIMCore().getConversationService();
        // The YW conversation id is "tribe" followed by the ccode, for example ccode "g1" gives
        // "tribeg1".
        mYWConversation = (AMPTribeConversation) mYWConversationService.getConversationByConversationId("tribe" + mCcode);
        if (mYWConversation == null) {
            mYWConversation = (AMPTribeConversation) mYWConversationService.getConversationCreater()
                    .createAMPChildTribeConversation(mCcode);
        }
        // Only two states come from the remind flag, the two choices of the screen: true maps to
        // RECEIVE_AND_REMIND, false maps to ONLY_RECEIVE.
        mRecTribeMsgType = mYWConversation.getIsAmpRemind() ? YWTribeMsgRecType.RECEIVE_AND_REMIND.type : YWTribeMsgRecType.ONLY_RECEIVE.type;
        // Registered before the views exist; the matching unregister is in onDestroy.
        EventBusHelper.getDefault().register(this);
        initView();
    }

    private void initView() {
        coTitleBar = (CoTitleBar) findViewById(R.id.cotitle);
        coTitleBar.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result code carries the type value itself, so the caller reads the choice
                // from resultCode rather than from an Intent.
                setResult(mRecTribeMsgType);
                finish();
            }
        });

        coTitleBar.setTitle(getResources().getString(R.string.aliyw_tribe_tribe_message_status));
        msgRecRadioGroup = (CoMenuRadioGroup) findViewById(R.id.msg_rec_set_radio_group);
        // The listener is attached before the first check, so the initial check also reaches
        // onCheckedChanged; modifyTribeMsgRecType then returns early because the type already
        // matches.
        msgRecRadioGroup.setOnCheckedChangeListener(this);
        initMsgRecTypeView(mRecTribeMsgType);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Any other checked id, including -1 from a cleared group, is ignored.
        if(checkedId == R.id.receive_and_remind) {
            modifyTribeMsgRecType(YWTribeMsgRecType.RECEIVE_AND_REMIND.type);
            UTWrapper.controlClick("","page_subgroupsetup_receiveandnotice");
        } else if(checkedId == R.id.only_receive) {
            modifyTribeMsgRecType(YWTribeMsgRecType.ONLY_RECEIVE.type);
            UTWrapper.controlClick("","page_subgroupsetup_onlyreceive");
        }
    }

    private void modifyTribeMsgRecType(final int type) {
        // Re-selecting the committed type, or a programmatic check of it, sends nothing.
        if (mRecTribeMsgType == type) {
            return;
        }

        // With no network the request is dropped after a toast, and mRecTribeMsgType keeps the old
        // value.
        if (YWChannel.getInstance().getNetWorkState().isNetWorkNull()) {
            IMNotificationUtils.getInstance().showToast(R.string.aliyw_common_net_null_setting, TbSetTribeMsgRecTypeActivity.this);
            return;
        }

        // Closed in both listener callbacks and again in onDestroy.
        baseShowProgressDialog(R.string.operate_loading);

        final boolean isRemind = YWTribeMsgRecType.RECEIVE_AND_REMIND.type == type;
        // Both remind flags change before the server answers; the failure branch sets them back.
        if(mYWConversation != null){
            mYWConversation.setIsAmpRemind(isRemind);
        }

        mAmpConversation.asParam();
        mAmpConversation.setCcode(mCcode);
        mAmpConversation.setRemind(isRemind);
        mAmpConversationService.performConversationOperation(mAmpConversation, null, new MessageConversationOperationListener(){

            @Override
            public void onConversationOperationSuccess(int totalMessageCount, MessageConversationOperation operation) {
                // The only place a user choice is committed; back navigation then reports this
                // value.
                mRecTribeMsgType = type;
                baseDismissProgressDialog();
            }

            @Override
            public void onConversationOperationFailed(final int amcErrorCode, String msg, MessageConversationOperation operation) {
                baseDismissProgressDialog();
                if(mYWConversation != null){
                    // Restores the flag as the negation of the requested one, which is the
                    // previous value because only two types exist.
                    mYWConversation.setIsAmpRemind(!isRemind);
                }

                mAmpConversation.setRemind(!isRemind);
                // The listener is off while the refused choice is unchecked, because RadioGroup
                // reports the unchecked button too and that would send the refused change again.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        msgRecRadioGroup.setOnCheckedChangeListener(null);
                        // mRecTribeMsgType still holds the old type here, so this checks the
                        // button that was active before the refused choice.
                        msgRecRadioGroup.check(mRecTribeMsgType == YWTribeMsgRecType.RECEIVE_AND_REMIND.type
                                ? R.id.receive_and_remind : R.id.only_receive);
                        msgRecRadioGroup.setOnCheckedChangeListener(TbSetTribeMsgRecTypeActivity.this);
                    }
                });

                IMNotificationUtils.getInstance().showToast(TbSetTribeMsgRecTypeActivity.this, msg);
            }
        });
    }

    private void initMsgRecTypeView(final int type) {
        // Set at once, not only in the posted runnable, so the onCheckedChanged fired by the
        // posted check already sees a match and sends nothing.
        mRecTribeMsgType = type;
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (type == YWTribeMsgRecType.RECEIVE_AND_REMIND.type) {
                    msgRecRadioGroup.check(R.id.receive_and_remind);
                } else {
                    msgRecRadioGroup.check(R.id.only_receive);
                }
                mRecTribeMsgType = type;
            }
        });
    }

    public void onEventBackgroundThread(AmpGroupOperationEvent event) {
        // Events for other tribes are ignored; mCcode must be non-null here.
        if (!this.mCcode.equals(event.getCcode())) {
            return;
        }

        // Modify events never lead to a dialog on this screen.
        if (AmpGroupOperationEvent.AmpGroupOperationType.MESSAGE_GROUP_MODIFY.code().equals(event.getOperation())) {
            return;
        }

        if (AmpGroupOperationEvent.AmpGroupOperationType.MESSAGE_GROUP_DELETE.code().equals(event.getOperation())
                || AmpGroupOperationEvent.AmpGroupOperationType.MESSAGE_GROUP_LEAVE.code().equals(event.getOperation())) {
            // With user ids, the quit dialog appears only if the login user is among them; a null
            // list is treated as the whole tribe being disbanded.
            if (event.getUserIds() != null) {
                for (Long userId : event.getUserIds()) {
                    if (userId.longValue() == mLoginContact.getUserId()) {
                        TbTribeErrorToast.showKickDialog(this,
                                String.format(getResources().getString(R.string.aliyw_tribe_user_quit), mGroupName));
                        // One dialog is enough even if the id appears twice.
                        break;
                    }
                }
            } else {
                TbTribeErrorToast.showKickDialog(this,
                        String.format(getResources().getString(R.string.tribe_been_disbanded), mGroupName));
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(mRecTribeMsgType);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops bus delivery once the screen is gone, so the handler cannot show dialogs on a
        // destroyed activity.
        EventBusHelper.getDefault().unregister(this);
        baseDismissProgressDialog();
    }
}
