/*
 * Reads the ccode and the op from the intent, then looks the group up through the AMP group
 * service of the user context, and closes at once if any link in that chain is missing. initTitle
 * puts Cancel and a disabled Save in the title bar, and initEdit loads the stored value into the
 * editor. save checks the network, writes the new text into the group and calls updateGroup, with
 * a progress dialog shown until the listener reports back. The dialog is dismissed in both
 * callbacks and again in onDestroy.
 */
package com.alibaba.taobaotribe.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.tribeinfo.ui.EditComponent;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utility.YWTitleViewTool;
import com.alibaba.taobaotribe.TbTribeBaseActivity;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextAction;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.listener.group.MessageGroupOperationListener;
import com.taobao.tao.amp.model.MessageGroupOperation;
import com.taobao.tao.amp.service.MessageGroupService;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits a tribe's notice ("tribe_op" edit_tribe_notice) or the message that greets new members
 * (edit_join_tribe_auto_reply, kept in the group's ext under "group_auto_reply"). Save updates the
 * group and returns the new text under the operation's name.
 */
public class TbEditTribeNoticeActivity extends TbTribeBaseActivity {
    private static final String OP_NOTICE = "edit_tribe_notice";
    private static final String OP_AUTO_REPLY = "edit_join_tribe_auto_reply";
    private static final String EXT_AUTO_REPLY = "group_auto_reply";

    private String mCcode;
    private String mTribeOp;
    private String mEditInfo;
    private UserContext mUserContext;
    private MessageGroupService mGroupService;
    private Group mGroup;
    private EditComponent mEditComponent;
    private TextAction mSaveAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taobao_tribe_activity_edit_tribe_nick);
        Intent intent = getIntent();
        mCcode = intent.getStringExtra("group_ccode");
        // Any other tribe_op value, including a missing extra, falls back to editing the notice.
        mTribeOp = OP_AUTO_REPLY.equals(intent.getStringExtra("tribe_op")) ? OP_AUTO_REPLY : OP_NOTICE;
        mUserContext = (UserContext) intent.getParcelableExtra("user_context");
        // Without a user context or its AMP bridge there is no group service to edit through, so
        // the screen closes before the title or the editor is set up.
        if (mUserContext == null || mUserContext.getIMCore().getAmpSdkBridge() == null) {
            finish();
            return;
        }
        AmpManager ampManager = (AmpManager) mUserContext.getIMCore().getAmpSdkBridge().getAmpSdkMgrInstance();
        mGroupService = ampManager == null ? null : ampManager.getGroupService();
        mGroup = mGroupService == null ? null : mGroupService.getGroup(mCcode);
        // A missing service or an unknown ccode both leave mGroup null and close the screen in the
        // same way.
        if (mGroup == null) {
            finish();
            return;
        }
        initTitle();
        initEdit();
    }

    private void initTitle() {
        YWTitleViewTool.initSystemBarForActivity(null, this, mUserContext);
        CoTitleBar titleBar = (CoTitleBar) findViewById(R.id.cotitle);
        titleBar.setTitle(getString(OP_NOTICE.equals(mTribeOp) ? R.string.taobao_tribe_edit_notice : R.string.taobao_tribe_edit_join_auto_reply));
        // The back arrow is hidden, so Cancel is the way out, and it finishes without setting a
        // result, which leaves the caller with RESULT_CANCELED.
        titleBar.setBackActionVisible(false);
        titleBar.addLeftAction(new TextAction(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
        mSaveAction = new TextAction(R.string.settings_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        titleBar.addRightAction(mSaveAction);
        // Save starts disabled and is turned on only by the text watcher that initEdit adds.
        mSaveAction.setEnabled(false);
    }

    private void initEdit() {
        if (OP_NOTICE.equals(mTribeOp)) {
            mEditInfo = mGroup.getNotice();
        } else {
            Map<String, String> ext = mGroup.getExt();
            mEditInfo = ext == null ? null : ext.get(EXT_AUTO_REPLY);
        }
        // A group with no notice, no ext map or no auto-reply key is edited as an empty string, so
        // the length and equals calls below never see null.
        if (mEditInfo == null) {
            mEditInfo = "";
        }
        mEditComponent = (EditComponent) findViewById(R.id.tribe_info_edit_component);
        // setText runs before the watcher is added, so loading the stored value does not enable
        // Save.
        mEditComponent.setText(mEditInfo);
        mEditComponent.getEditText().setSelection(mEditInfo.length());
        // Save is enabled only while the text differs from the value the screen opened with.
        mEditComponent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mSaveAction.setEnabled(!s.toString().equals(mEditInfo));
            }
        });
    }

    private void save() {
        // When offline, only a toast is shown: the group is not changed and nothing is sent.
        if (YWChannel.getInstance().getNetWorkState().isNetWorkNull()) {
            IMNotificationUtils.getInstance().showToast(R.string.aliyw_common_net_null_setting, this);
            return;
        }
        // The text is captured once here, and the success callback returns this same value even if
        // the editor changes meanwhile.
        final String text = mEditComponent.getText();
        Map<String, String> ext = mGroup.getExt();
        mGroup.asParam();
        // The group is given the ccode from the intent before the update, so the request names the
        // tribe this screen was opened for.
        mGroup.setCcode(mCcode);
        if (OP_NOTICE.equals(mTribeOp)) {
            mGroup.setNotice(text);
        } else {
            // The old ext is copied rather than replaced, so its other keys survive and only
            // group_auto_reply changes; a group with no ext gets a map holding just that key.
            Map<String, String> newExt = ext == null ? new HashMap<String, String>() : new HashMap<String, String>(ext);
            newExt.put(EXT_AUTO_REPLY, text);
            mGroup.setExt(newExt);
        }
        baseShowProgressDialog();
        // mGroup is edited in place before this call, so after a failure it still holds the new
        // text, and a second save sends it again.
        mGroupService.updateGroup(mGroup, new MessageGroupOperationListener() {
            @Override
            public void onGroupOperationSuccess(int operationType, MessageGroupOperation operation) {
                baseDismissProgressDialog();
                Intent intent = new Intent();
                // The result extra is keyed by the op name itself; for example, a notice edit
                // returns the new text under edit_tribe_notice.
                intent.putExtra(mTribeOp, text);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onGroupOperationFailed(int operationType, String errorInfo, MessageGroupOperation operation) {
                baseDismissProgressDialog();
                // On failure the screen stays open with the typed text, so the user can try again.
                IMNotificationUtils.getInstance().showToast(TbEditTribeNoticeActivity.this, errorInfo);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the case where the screen is destroyed while updateGroup is still pending.
        baseDismissProgressDialog();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, whether by Cancel, by a save that succeeds or by an early exit from
        // onCreate, slides out toward the bottom, with no enter animation.
        overridePendingTransition(0, R.anim.aliwx_slide_bottom_out);
    }
}
