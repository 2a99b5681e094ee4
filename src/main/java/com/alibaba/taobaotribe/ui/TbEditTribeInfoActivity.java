/*
 * Edits either the logged-in member's nickname in a group or the group's name, chosen by the
 * "tribe_op" intent extra. onCreate reads the intent, loads the group by ccode from the group
 * service, builds the title bar and edit box, and prefills the box through updateView. The save
 * action checks the network, the length and the character pattern, then calls updateGroupMember or
 * updateGroup. On success it returns the new text in the result intent under the same key as the
 * op. Event-bus registration in onCreate is paired with unregistering in onDestroy, and group
 * events for the same ccode can refresh the screen or show a dialog.
 */
package com.alibaba.taobaotribe.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.tribeinfo.ui.EditComponent;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utility.YWTitleViewTool;
import com.alibaba.taobaotribe.TbTribeBaseActivity;
import com.alibaba.taobaotribe.TbTribeErrorToast;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.util.EventBusHelper;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextAction;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.event.AmpGroupOperationEvent;
import com.taobao.tao.amp.listener.group.MessageGroupInfoListener;
import com.taobao.tao.amp.listener.group.MessageGroupOperationListener;
import com.taobao.tao.amp.model.MessageGroupOperation;
import com.taobao.tao.amp.service.MessageGroupService;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 功能描述: 淘宝群里面个人昵称和群名的编辑
 */

public class TbEditTribeInfoActivity extends TbTribeBaseActivity {

    private String mCcode;
    private String mGroupName;
    /**
     * Text prefilled by updateView; the text watcher compares the live input against it to decide
     * whether saving is allowed.
     */
    private String mEditInfo;
    private UserContext mUserContext;
    /**
     * Checked against the trimmed input, so "  a " (trimmed length 1) is rejected.
     */
    private int mMinCount = 2;  // 最少字符数
    /**
     * Only "edit_my_nick" and "edit_tribe_name" are tested. updateView treats anything other than
     * "edit_tribe_name" as nickname editing, while save treats anything other than "edit_my_nick"
     * as a group-name update.
     */
    private String mTribeOp;
    /**
     * Passed to the edit component as its length limit and used to clamp the initial cursor
     * position.
     */
    private int mMaxCount = 16; // 最大字符数
    private ContactInGroup mLoginContact;
    private InputMethodManager imm;
    private MessageGroupService mGroupService;
    private Group mGroup;
    private String mManageType;
    /**
     * Accepts one or more CJK ideographs in U+4E00–U+9FA5, ASCII letters, digits, underscore or
     * hyphen; spaces and other punctuation fail, so "my group" is rejected.
     */
    private Pattern mPattern = Pattern.compile("^[\\u4E00-\\u9FA5A-Za-z0-9_-]+$");
    private EditComponent mTribeInfoEditComponent;
    private TextAction textAction;
    private CoTitleBar coTitleBar;

    static {
        ReportUtil.by(523028456);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taobao_tribe_activity_edit_tribe_nick);
        setTitleTheme();
        init();
        // Registration happens even when init has already called finish for a missing group;
        // onDestroy still unregisters.
        EventBusHelper.getDefault().register(this);
    }

    private void init() {
        Intent intent = getIntent();
        mCcode = intent.getStringExtra("group_ccode");

        mTribeOp = intent.getStringExtra("tribe_op");
        mLoginContact = (ContactInGroup) intent.getSerializableExtra("group_login_contact");
        mUserContext = (UserContext) intent.getParcelableExtra("user_context");
        mManageType = intent.getStringExtra("tribe_manage_type");
        // The group service is reached through the user context passed in the intent, so that
        // extra must be present.
        AmpManager ampManager = (AmpManager) mUserContext.getIMCore().getAmpSdkBridge()
                .getAmpSdkMgrInstance();
        mGroupService = ampManager.getGroupService();
        mGroup = mGroupService.getGroup(mCcode);
        // With no locally known group there is nothing to edit, so the screen closes before any
        // view is set up.
        if (mGroup == null) {
            finish();
            return;
        }
        // Falls back to the dynamic name when the group has no explicit name; the event refresh
        // uses the same rule.
        mGroupName = TextUtils.isEmpty(mGroup.getName()) ? mGroup.getDynamicName() : mGroup.getName();
        initView();
    }

    private void initView() {
        initTitle();
        mTribeInfoEditComponent = (EditComponent) findViewById(R.id.tribe_info_edit_component);
        mTribeInfoEditComponent.setMaxLength(mMaxCount, true);
        mTribeInfoEditComponent.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String inputName = s.toString();
                // mEditInfo can be replaced by updateView after a remote change, so the baseline
                // for "unchanged" moves with it.
                if (inputName.equals(mEditInfo)) { // 显示的群名未修改,灰化保存按钮
                    textAction.setEnabled(false);
                } else { //否则正常
                    textAction.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Must run after initTitle, because it sets the title on coTitleBar and setting the text
        // can fire the watcher, which uses textAction.
        updateView();
    }


    private void initTitle() {
        //初始化systembar
        YWTitleViewTool.initSystemBarForActivity(null, this, mUserContext);
        coTitleBar = (CoTitleBar) findViewById(R.id.cotitle);


        textAction = new TextAction(R.string.settings_save);
        coTitleBar.addRightAction(textAction);
        // For both supported ops, the back arrow is replaced by a Cancel action that just
        // finishes.
        if (mTribeOp.equals("edit_my_nick")
                || "edit_tribe_name".equals(mTribeOp)) {
            textAction.setSelected(true);
            coTitleBar.setBackActionVisible(false);  //隐藏返回按钮
            coTitleBar.addLeftAction(new TextAction(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }));
        }



        textAction.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, the click only shows a toast; nothing is validated or sent.
                if (YWChannel.getInstance().getNetWorkState().isNetWorkNull()) {
                            IMNotificationUtils.getInstance().showToast(
                                    R.string.aliyw_common_net_null_setting,
                                    TbEditTribeInfoActivity.this);
                            return;
                        }
                //检查群名规则
                String editGroupName = mTribeInfoEditComponent.getText();
                // The length test trims, but the pattern test below sees the raw text, so " ab"
                // passes the length check and then fails the pattern because of the space.
                if (TextUtils.isEmpty(editGroupName) || editGroupName.trim().length() < mMinCount) {
                            IMNotificationUtils.getInstance()
                                    .showToast(
                                            TbEditTribeInfoActivity.this,
                                            getString(R.string.taobao_minimum_char_count));
                        } else if (!mPattern.matcher(editGroupName).matches()) {
                            IMNotificationUtils.getInstance()
                                    .showToast(
                                            TbEditTribeInfoActivity.this,
                                            getString(R.string.taobao_tribe_name_rule));
                } else {
                    // The progress dialog is dismissed in every callback, and also by
                    // onBackPressed and onDestroy in case the screen is left first.
                    baseShowProgressDialog();
                    if (mTribeOp.equals("edit_my_nick")) {
                        if("main_tribe".equals(mManageType)) {
                            UTWrapper.controlClick("", "page_groupsetup_modifynickname");
                        } else {
                            UTWrapper.controlClick("", "page_subgroupsetup_modifymynickname");
                        }
                        // Captured as final so the success callback returns exactly the text that
                        // was sent.
                        final String newNikeName = mTribeInfoEditComponent.getText();
                        // Only the nickname argument is supplied for the login member's user id;
                        // the other value slots are passed as null.
                        mGroupService.updateGroupMember(mCcode, mLoginContact.getUserId(), null,
                                                        newNikeName,
                                                        null, null, new MessageGroupOperationListener() {
                                    @Override
                                    public void onGroupOperationSuccess(int operationType,
                                                                        MessageGroupOperation messageGroupOperation) {
                                        baseDismissProgressDialog();
                                        Intent intent = new Intent();
                                        intent.putExtra("edit_my_nick", newNikeName);
                                        // The result key equals the op name, so the caller can
                                        // read the value back by the op it started with.
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }

                                    @Override
                                    public void onGroupOperationFailed(int operationType,
                                                                       String errorInfo,
                                                                       MessageGroupOperation messageGroupOperation) {
                                        baseDismissProgressDialog();
                                        IMNotificationUtils.getInstance()
                                                .showToast(TbEditTribeInfoActivity.this,
                                                        errorInfo);
                                    }
                                });
                    } else {
                        if("main_tribe".equals(mManageType)) {
                            UTWrapper.controlClick("", "page_groupsetup_modifyname");
                        }
                        final String editGroupName1 = mTribeInfoEditComponent.getText();
                        // Mutates the cached mGroup in place before it is sent, so the local
                        // object carries the new name even if the update fails.
                        mGroup.asParam();
                        mGroup.setCcode(mCcode);
                        mGroup.setName(editGroupName1);
                        mGroupService.updateGroup(
                                mGroup,
                                new MessageGroupOperationListener() {

                                    @Override
                                    public void onGroupOperationSuccess(
                                            int operationType,
                                            MessageGroupOperation messageGroupOperation) {
                                        baseDismissProgressDialog();
                                        Intent intent = new Intent();
                                        // Unlike the nickname path, a group-name success also
                                        // shows a confirmation toast before returning.
                                        IMNotificationUtils
                                                .getInstance()
                                                .showToast(
                                                        getString(R.string.kit_update_tribe_name_success),
                                                        TbEditTribeInfoActivity.this);
                                        intent.putExtra(
                                                "edit_tribe_name",
                                                editGroupName1);
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }

                                    @Override
                                    public void onGroupOperationFailed(
                                            int operationType,
                                            String errorInfo,
                                            MessageGroupOperation messageGroupOperation) {
                                        baseDismissProgressDialog();
                                        IMNotificationUtils
                                                .getInstance()
                                                .showToast(TbEditTribeInfoActivity.this,
                                                        errorInfo);
                                    }
                                });
                    }

                }
            }
        });
    }

    private void updateView() {
        if ("edit_tribe_name".equals(mTribeOp)) {
            mEditInfo = mGroupName;
            coTitleBar.setTitle(getResources().getString(R.string.aliyw_tribe_edit_tribe_name));
        } else {
            mEditInfo = mLoginContact.getGroupUserName();
            coTitleBar.setTitle(getString(R.string.aliyw_tribe_edit_tribe_my_ncik));
        }
        mTribeInfoEditComponent.setText(mEditInfo);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mTribeInfoEditComponent.getEditText(), 0);
        // Keeps the cursor within the length limit: a 20-character value puts the cursor at 16, a
        // 5-character value at 5.
        int s = mEditInfo.length() >= mMaxCount ? mMaxCount : mEditInfo.length();
        mTribeInfoEditComponent.getEditText().setSelection(s);

    }

    /**
     * The name follows the event-bus background-thread convention, which is why the UI refresh
     * below is posted to the main looper. Events for other groups are ignored.
     */
    public void onEventBackgroundThread(AmpGroupOperationEvent event) {
        if(!mCcode.equals(event.getCcode())) {
            return;
        }
        if (AmpGroupOperationEvent.AmpGroupOperationType.MESSAGE_GROUP_MODIFY.code().equals
                (event.getOperation())) {
            // A modify event with no user ids is treated as a group-level change, and the group is
            // re-queried. Modify events that carry user ids are ignored here.
            if (event.getUserIds() == null) {
                mGroupService.queryGroupInfo(mCcode, new MessageGroupInfoListener() {
                    @Override
                    public void onGetGroupInfoSuccess(List<Group> list) {
                        // Only a reply with exactly one group is applied; empty or multiple
                        // results leave the screen unchanged.
                        if(list != null && list.size() == 1) {
                            mGroup = list.get(0);
                            mGroupName = TextUtils.isEmpty(mGroup.getName()) ? mGroup.getDynamicName() : mGroup.getName();
                            // updateView resets the edit box to the refreshed value, replacing
                            // whatever the user had typed.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    updateView();
                                }
                            });
                        }
                    }
                    @Override
                    public void onGetGroupInfoFailed(String s, String s1) {
                    }
                });
            }
        } else if (AmpGroupOperationEvent.AmpGroupOperationType.MESSAGE_GROUP_DELETE.code()
                .equals(event.getOperation()) || AmpGroupOperationEvent.AmpGroupOperationType
                .MESSAGE_GROUP_LEAVE.code().equals(event.getOperation())) {
            // With user ids, the dialog appears only if the logged-in member is among them;
            // without ids, the whole group is treated as disbanded.
            if(event.getUserIds() != null) {
                Iterator<Long> iterator = event.getUserIds().iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().longValue() == mLoginContact.getUserId()) {
                        TbTribeErrorToast.showKickDialog(this,
                                                         String.format(getResources().getString(R.string.aliyw_tribe_user_quit), mGroupName));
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
        super.onBackPressed();
        // Closes any save-in-progress dialog when the user backs out before the callback arrives.
        baseDismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.getDefault().unregister(this);
        baseDismissProgressDialog();
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit, including Cancel, success and the missing-group case, gets the
        // slide-to-bottom exit animation.
        overridePendingTransition(0, R.anim.aliwx_slide_bottom_out);
    }
}
