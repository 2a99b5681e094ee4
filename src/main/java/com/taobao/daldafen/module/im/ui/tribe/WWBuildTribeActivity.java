/*
 * Runs a screen where the user picks contacts and then either creates a new chat tribe or invites
 * them to an existing tribe, depending on the mode passed in by one of the two static starters.
 * onCreate checks the extras, creates one selection holder, and opens either the main selection
 * page or the contact page. The holder is shared by the contact, search and info pages. Every page
 * navigates through the pageTransaction callback, which keeps a small hand-made page stack.
 * Choices update the bottom bar through onSelect and onCancelSelect. The OK button sends a request
 * to QnTribeProfileController, and onEventMainThread handles the TribeProfileEvent results.
 */
package com.taobao.daldafen.module.im.ui.tribe;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.icbu.alisupplier.api.im.TribeProfileEvent;
import com.alibaba.icbu.alisupplier.api.search.SelectionResultHolder;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.FragmentTransactionCallback;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.taobao.qianniu.module.im.controller.QnTribeProfileController;
import com.taobao.daldafen.module.im.ui.openim.chat.ChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.taobao.qianniu.module.im.ui.tribe.BuildTribeInfoFragment;

public class WWBuildTribeActivity extends BaseFragmentActivity implements View.OnClickListener, SelectionCallback {
    /**
     * Mode values stored in the intent; buildMode keeps whichever arrives, and any value not above
     * zero makes onCreate close the activity.
     */
    private static int MODE_CREATE = 1;
    private static int MODE_ADD_MEMBER = 2;
    private static String TRIBEID = "tribeId";
    private static String MODE = "mode";
    private static String GOTO_WW = "goto";

    private FragmentManager fragmentManager;

    private SelectMemberMainFragment mainFragment;
    private BuildTribeInfoFragment tribeInfoFragment;
    private SelectWWContactFragment wwUserSelectFragment;
    private SelectionSearchFragment searchFragment;

    private String accountId;// 当前登录的账号id
    private int buildMode = 0;// 1:创建群; 2:现有群添加成员
    private long tribeId = 0;// 群id，邀请现有群成员时使用

    TextView textMemberNum;// 已选择的联系人
    TextView okBtn;// 确认按钮

    private ProgressDialog waitingDialog;
    QnTribeProfileController mQnTribeProfileController;

    private String tribeName;// 群名称，创建群时使用

    /**
     * Starts the screen in create mode; openWWContactPage decides whether the contact page is
     * shown first instead of the main selection page.
     */
    public static void startCreateTribe(Context ctx, String accountId, boolean openWWContactPage) {
        Intent intent = new Intent(ctx, WWBuildTribeActivity.class);
        intent.putExtra(MODE, MODE_CREATE);
        intent.putExtra("account_id", accountId);
        intent.putExtra(GOTO_WW, openWWContactPage);
        ctx.startActivity(intent);
    }

    /**
     * Starts the screen in add-member mode; a tribeId of 0 is carried through, but then the
     * existing member list is never loaded.
     */
    public static void startAddMember(Context ctx, String accountId, long tribeId, boolean openWWContactPage) {
        Intent intent = new Intent(ctx, WWBuildTribeActivity.class);
        intent.putExtra(MODE, MODE_ADD_MEMBER);
        intent.putExtra("account_id", accountId);
        intent.putExtra(TRIBEID, tribeId);
        intent.putExtra(GOTO_WW, openWWContactPage);
        ctx.startActivity(intent);
    }

    @Override
    protected void openConsole(UIConsole console) {
        super.openConsole(console);
        console.openMsgBus();
        console.openIoc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bottom-in enter animation is paired with the bottom-out exit animation in finish().
        overridePendingTransition(R.anim.translate_bottom_in, R.anim.fake_anim);
        setContentView(R.layout.activity_create_tribe);

        textMemberNum = (TextView) findViewById(R.id.text_member_num);
        okBtn = (TextView) findViewById(R.id.text_ok);
        mQnTribeProfileController = new QnTribeProfileController();

        accountId = getIntent().getStringExtra("account_id");
        // A missing mode extra reads as -1 and an empty account id fails the same check, so either
        // closes the activity before any fragment is built.
        buildMode = getIntent().getIntExtra(MODE, -1);
        tribeId = getIntent().getLongExtra(TRIBEID, 0L);
        initToWWContactPage = getIntent().getBooleanExtra(GOTO_WW, false);
        if (StringUtils.isEmpty(accountId) || buildMode <= 0) {
            finish();
            return;
        }
        // The fragment manager and the selection holder must exist before the first switchFragment
        // call, because that call uses the manager and gives the holder to the new page.
        fragmentManager = getSupportFragmentManager();
        initWWContactSelectPage();
        okBtn.setOnClickListener(this);
        textMemberNum.setOnClickListener(this);

        // 通讯录选择联系人，先初始化通讯录选择联系人。
        if (initToWWContactPage) {
            pageTransaction.switchFragment("SelectWWContactFragment", null);
        } else {
            pageTransaction.switchFragment("SelectMemberMainFragment", null);
        }
        // In add-member mode, the current members are requested here; their ids come back through
        // event type 11 and become the holder's except ids.
        if (buildMode == MODE_ADD_MEMBER) {
            if (tribeId != 0) {
                mQnTribeProfileController.loadWWTribeMemberList(accountId, tribeId, false);
            }
        }
        // With nothing selected yet, this shows a count of 0 and disables the OK button.
        resetBottomBar();
    }

    /**
     * Every exit path, including goBack on the last page, plays the slide-down exit animation
     * through this override.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fake_anim, R.anim.translate_bottom_out);
    }

    private SelectionResultHolder<IWxContact> wwSelectionHolder;
    /**
     * When true, the contact page is the first page, and switchFragment skips the hide and slide
     * animation for it.
     */
    private boolean initToWWContactPage;

    /**
     * 初始化通讯录选择结果
     */
    private void initWWContactSelectPage() {
        // 创建选择结果容器并监听选择变化
        wwSelectionHolder = new SelectionResultHolder<>();
        // These callbacks write raw text into the counter view, but resetBottomBar later
        // overwrites it with the formatted count when onSelect or onCancelSelect reports type 1.
        wwSelectionHolder.setCallback(new SelectionResultHolder.Callback() {
            @Override
            public void select(String s, Object o) {
                textMemberNum.setText(s);
            }

            @Override
            public void removeSelection(String s) {
                textMemberNum.setText("");
            }
        });
    }

    /**
     * Navigation callback given to every page: switchFragment shows a page and pushes it on
     * pageStack, and goBack pops it.
     */
    FragmentTransactionCallback pageTransaction = new FragmentTransactionCallback() {
        @Override
        public void switchFragment(String tag, Object param) {
            if (StringUtils.isEmpty(tag)) {
                return;
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The page on top of the stack before this switch, or null on the first call.
            BaseFragment fragmentShow = getHeadPage();
            switch (tag) {
                case "SelectMemberMainFragment":
                    if (mainFragment == null) {
                        mainFragment = SelectMemberMainFragment.newInstance(accountId,
                                buildMode == MODE_CREATE ? R.string.create_tribe : R.string.tribe_create_invite_member);
                        mainFragment.setPageTransaction(pageTransaction);
                        fragmentTransaction.add(R.id.fragment_container, mainFragment, tag);
                    }
                    // Returning before commit leaves the stack unchanged, so asking for the page
                    // already on top does not push a duplicate.
                    if (fragmentShow == mainFragment) {
                        return;
                    }
                    // Unlike the contact page, this branch shows the main page without hiding the
                    // page currently on top.
                    fragmentTransaction.show(mainFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    pushStack(mainFragment);
                    break;

                case "SelectWWContactFragment":
                    if (wwUserSelectFragment == null) {
                        wwUserSelectFragment = SelectWWContactFragment.newInstance(accountId, wwSelectionHolder);
                        wwUserSelectFragment.setPageTransaction(pageTransaction);
                        wwUserSelectFragment.setSelectionCallback(WWBuildTribeActivity.this);
                        wwUserSelectFragment.setTitleResId(buildMode == MODE_CREATE ? R.string.create_tribe : R.string.tribe_create_invite_member);
                        fragmentTransaction.add(R.id.fragment_container, wwUserSelectFragment, tag);
                    } else {
                        wwUserSelectFragment.setTitleResId(buildMode == MODE_CREATE ? R.string.create_tribe : R.string.tribe_create_invite_member);
                    }
                    if (wwUserSelectFragment == fragmentShow) {
                        return;
                    }
                    // On the first call fragmentShow is null, so nothing is hidden; later calls
                    // slide the previous page out unless the screen started on the contact page.
                    if (!initToWWContactPage && fragmentShow != null) {
                        fragmentTransaction.setCustomAnimations(R.anim.translate_right_in, R.anim.translate_right_out);
                        fragmentTransaction.hide(fragmentShow);
                    }
                    fragmentTransaction.show(wwUserSelectFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    pushStack(wwUserSelectFragment);
                    break;
                // The info page goes into fragment_container_main, over the selection pages, which
                // stay visible beneath it.
                case "BuildTribeInfoFragment":
                    if (tribeInfoFragment == fragmentShow) {
                        return;
                    }

                    if (tribeInfoFragment == null) {
                        tribeInfoFragment = BuildTribeInfoFragment.newInstance(accountId);
                        tribeInfoFragment.setPageTransaction(pageTransaction);
                    }

                    // Parameters are set again on each opening, so the page sees the current mode,
                    // the holder and the derived or edited tribe name.
                    tribeInfoFragment.setParam(buildMode == MODE_ADD_MEMBER, getTribeName(), wwSelectionHolder);
                    fragmentTransaction.add(R.id.fragment_container_main, tribeInfoFragment, tag).setCustomAnimations(R.anim.translate_bottom_in,
                        -1).show(tribeInfoFragment).commitAllowingStateLoss();
                    pushStack(tribeInfoFragment);
                    break;
                case "SelectionSearchFragment":
                    if (searchFragment == fragmentShow) {
                        return;
                    }
                    if (searchFragment == null) {
                        searchFragment = SelectionSearchFragment.newInstance(accountId, 4);
                        searchFragment.setPageTransaction(pageTransaction);
                        searchFragment.setSelectionCallback(WWBuildTribeActivity.this);
                        searchFragment.setSelectionResultHolder(wwSelectionHolder);
                    }

                    // The top is read again here; because an equal top already returned above, the
                    // add below runs whenever the search page is not on top.
                    fragmentShow = getHeadPage();
                    if (fragmentShow == null || fragmentShow != searchFragment) {
                        fragmentTransaction.add(R.id.fragment_container_main, searchFragment, tag);
                    }
                    fragmentTransaction.setCustomAnimations(R.anim.dialog_activity_fade_in, -1);
                    fragmentTransaction.show(searchFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    pushStack(searchFragment);

                    break;
            }
        }

        @Override
        public void goBack() {
            // After popping, last is the page that becomes visible again.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            BaseFragment current = popStack();
            BaseFragment last = getHeadPage();

            // With one page left, popping it leaves last null and closes the activity; for
            // example, starting on the contact page and pressing back once finishes the screen.
            if (current == null || last == null) {
                finish();
                return;
            }

            // The search page is removed, not hidden, and the page under it is told the search
            // closed.
            if (current == searchFragment) {
                transaction.setCustomAnimations(-1, R.anim.jdy_fade_out);
                transaction.remove(current);

                if (last == mainFragment) {
                    mainFragment.onSearchPageClose();
                } else if (last == wwUserSelectFragment) {
                    wwUserSelectFragment.onSearchPageClose();
                }

            } else if (current == tribeInfoFragment) {
                // Copies the name edited on the info page back, so getTribeName returns it instead
                // of deriving a new one.
                tribeName = tribeInfoFragment.tribeName;
                resetBottomBar();
                // The counter is recomputed from the holder before the info page is removed with a
                // slide-down animation.
                transaction.setCustomAnimations(-1, R.anim.translate_bottom_out).remove(tribeInfoFragment);
                // 刷新通讯录页面
                if (last != null && (last == wwUserSelectFragment)) {
                    wwUserSelectFragment.refreshView();
                }
            } else {
                // Plain pages such as the contact page are hidden, not removed, so they keep their
                // state if shown again.
                transaction.setCustomAnimations(R.anim.translate_left_in, R.anim.translate_left_out);
                transaction.hide(current);
            }
            transaction.show(last).commitAllowingStateLoss();
        }

        @Override
        public void sendMessage(int what, Object object) {
        }
    };

    @Override
    public void onBackPressed() {
        // Routes the back key through the page stack, so back closes one page at a time before
        // closing the activity.
        pageTransaction.goBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_member_num) {
            // Tapping the selected count opens the tribe info page.
            pageTransaction.switchFragment("BuildTribeInfoFragment", null);
        } else if (id == R.id.text_ok) {
            ArrayList<String> mPersonsNeedInvite = new ArrayList<>();
            if (wwSelectionHolder != null) {
                for (IYWContact iywContact : wwSelectionHolder.getSelectionResult().values()) {
                    // The create request uses the user ids after AccountUtils.addCnhHupanPrefix,
                    // while the invite branch below passes the contact objects themselves.
                    mPersonsNeedInvite.add(AccountUtils.addCnhHupanPrefix(iywContact.getUserId()));
                }
            }
            // The waiting dialog stays up until onEventMainThread handles the matching create or
            // invite event.
            showWaitingDialog();
            if (buildMode == MODE_CREATE) {
                // The tribe name comes from getTribeName, so an unedited name is derived from the
                // creator and the selected contacts.
                mQnTribeProfileController.createTribe(accountId, getTribeName(), null, mPersonsNeedInvite, YWTribeType.CHATTING_TRIBE);
            } else if (buildMode == MODE_ADD_MEMBER) {
                List<IYWContact> iywContacts = new ArrayList<>();
                iywContacts.addAll(wwSelectionHolder.getSelectionResult().values());
                mQnTribeProfileController.inviteTribeMember(accountId, tribeId, iywContacts, YWTribeType.CHATTING_TRIBE);
            }
        }
    }

    private void showWaitingDialog() {
        // Does nothing while the activity is closing.
        if (isFinishing()) {
            return;
        }
        // The dialog is built lazily; its dismiss listener calls hideWaitingDialog, which clears
        // the field, so the next call builds a new dialog.
        if (waitingDialog == null) {
            waitingDialog = DialogUtil.initProgressDialog(this, R.string.pls_waite);

            waitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    hideWaitingDialog();
                }
            });
        }
        if (waitingDialog != null && !waitingDialog.isShowing()) {
            try {
                // Any exception from show is swallowed; the request that follows is still sent
                // without a visible dialog.
                waitingDialog.show();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    private void hideWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.cancel();
        }
        // The field is cleared even when the dialog was not showing, so a repeated call through
        // the dismiss listener finds null and stops.
        waitingDialog = null;
    }

    @Override
    public void onSelect(String uid, int type, Object fragment) {
        // Only type 1 changes the counter; other types are ignored.
        if (type == 1) {
            resetBottomBar();
            return;
        }
    }

    @Override
    public void onCancelSelect(String uid, int type, Object fragment) {
        if (type == 1) {
            resetBottomBar();
        }
    }

    /**
     * 刷新已选择的联系人数量
     */
    private void resetBottomBar() {
        // The count is the size of the holder's selection map; for example, 3 selected contacts
        // fill select_x_num with 3 and enable OK, and 0 disables it.
        int count = 0;
        if (null != wwSelectionHolder) {
            count += wwSelectionHolder.getSelectionResult().size();
        }
        textMemberNum.setText(String.format(getString(R.string.select_x_num), count));
        okBtn.setEnabled(count > 0);
    }

    /**
     * 获取群名称 ：群名为创建者和第一个有名称的成员
     */
    private String getTribeName() {
        // Only an empty or null name is derived; the result is cached in tribeName, so later
        // changes to the selection do not alter it.
        if (tribeName == null || tribeName.isEmpty()) {
            tribeName = AccountUtils.getShortUserID(accountId);
            String name = null;
            if (wwSelectionHolder != null && !wwSelectionHolder.getSelectionResult().isEmpty()) {
                for (IWxContact wxContact : wwSelectionHolder.getSelectionResult().values()) {
                    // Takes the first selected contact with a non-empty user name; with short id
                    // "A" and a contact named "B", the name becomes "A、B", and with no named
                    // contact it stays "A".
                    if (!TextUtils.isEmpty(wxContact.getUserName())) {
                        name = wxContact.getUserName();
                        break;
                    }
                }
            }
            if (name != null) {
                tribeName += "、" + name;
            }
        }

        return tribeName;
    }

    /**
     * Dispatches on the event type; create and invite results close the waiting dialog, and the
     * member-list result does not.
     */
    public void onEventMainThread(TribeProfileEvent profileEvent) {
        switch (profileEvent.getEventType()) {
            case TribeProfileEvent.CREATE_TRIBE:// 创建群
                hideWaitingDialog();
                if (profileEvent.isSuccess) {
                    // This local tribeId is the new tribe's id and shadows the field; the new
                    // tribe's chat opens before this screen closes.
                    long tribeId = profileEvent.tribeId;
                    ChatActivity.start(this, accountId, tribeId, true);

                    ToastUtils.showShort(WWBuildTribeActivity.this, R.string.create_tribe_success_tip);
                    finish();
                } else {
                    // A recFlag of 13 shows the no-quota message and any other failure shows the
                    // generic one; the activity stays open in both cases, so the user can try
                    // again.
                    if (profileEvent.recFlag != 13) {
                        ToastUtils.showShort(WWBuildTribeActivity.this, R.string.create_tribe_fail_tip);
                    } else {
                        ToastUtils.showShort(WWBuildTribeActivity.this, R.string.create_tribe_fail_has_no_quota);
                    }

                }
                break;
            case 11:// 查询群成员
                if (profileEvent.isSuccess && profileEvent.getObj() != null) {
                    // Each current member's user id goes into the except map with a null value,
                    // and the holder receives that map as its except ids.
                    List<YWTribeMember> members = (List<YWTribeMember>) profileEvent.getObj();
                    HashMap<String, Object> except = new HashMap<>();
                    for (YWTribeMember member : members) {
                        except.put(member.getUserId(), null);
                    }
                    wwSelectionHolder.setExceptIds(except);
                }
                break;
            case 14:// 邀请群成员
                hideWaitingDialog();
                // Only success closes the screen; a failed invite closes the dialog and shows no
                // message.
                if (profileEvent.isSuccess) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fixed four-slot page stack; head is the index of the top page and is -1 when the stack is
     * empty.
     */
    private BaseFragment[] pageStack = new BaseFragment[4];
    private int head = -1;

    private void pushStack(BaseFragment fragment) {
        // head is moved before the store, so the first push lands in slot 0.
        head++;
        pageStack[head] = fragment;
    }

    private BaseFragment popStack() {
        if (head < 0) {
            return null;
        }
        // Returns the top page and then lowers head; on an empty stack it returns null and head
        // stays -1.
        return pageStack[head--];
    }

    /**
     * Reads the top page without popping it; null when the stack is empty.
     */
    private BaseFragment getHeadPage() {
        if (head < 0) {
            return null;
        }
        return pageStack[head];
    }

}
