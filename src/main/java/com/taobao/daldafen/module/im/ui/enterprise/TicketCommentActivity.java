/*
 * Screen for writing a reply comment on a ticket: free text with @mentions of enterprise
 * employees, plus up to six picture attachments, which are sent through TicketCommentController.
 * start() packs the account, reply nick, ticket and comment ids into extras. onCreate binds the
 * views and then runs initParams, initView and initAttachment in that order. Mentions live in
 * atMap, which maps the inserted "@name " text to an employee id. Pictures arrive either by local
 * broadcast from the quick-pick dialog or through onActivityResult, and each batch resizes the
 * grid. The send result comes back as a TicketCommentEvent, which either finishes the screen with
 * a success result or keeps it open for another try.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.im.IM;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.InputMethodFrameLayout;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.DimenUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.kit.chat.widget.qucikpick.PhotoQuickPickDialogFragment;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.daldafen.module.im.controller.TicketCommentController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业智能通服--工单回复
 */
public class TicketCommentActivity extends BaseFragmentActivity implements View.OnClickListener,
        InputMethodFrameLayout.OnSizeChangedListener {
    /**
     * Extra keys shared by start() and initParams(); the account id travels under the literal key
     * "key_account_id" rather than a constant.
     */
    public static final String EXTRA_ACCOUNT_REPLY_NICK = "key_account_reply_nick";
    public static final String EXTRA_TICKET_ID = "extra_ticket_id";
    public static final String EXTRA_REPLY_COMMENT_ID = "extra_reply_comment_id";
    private static final String sTAG = "TicketCommentActivity";
    /**
     * Used both as the editor's max length and as the ceiling that parseEContactJson keeps new
     * mentions under.
     */
    private static final int MAX_INPUT_LEN = 1000;
    private static final int MAX_AT_LEN = 100;
    /**
     * Attachment cap; showAttachmentDialog refuses when the grid count equals it and otherwise
     * offers the remaining slots.
     */
    private static final int MAX_ATTACHMENT_COUNT = 6;

    /**
     * Request codes that onActivityResult switches on, next to the literal codes 1, 10 and 26 used
     * for picture results.
     */
    private static final int REQ_CONTACT = 50;
    private static final int REQ_CODE_ATTACHMENT_DETAIL = 13;
    private final String atFormat = "@%s ";
    /**
     * Resolved from the application context when the activity is constructed; initParams fills it
     * with the reply nick to build replyText.
     */
    private final String replyFormat = AppContext.getInstance().getContext().getString(R.string.ticket_comment_reply_s_);
    private Account account;
    private AccountManager accountManager = AccountManager.getInstance();
    private EmployeeManager mEmployeeManager = EmployeeManager.getInstance();
    protected OpenIMManager openIMManager = OpenIMManager.getInstance();
    TicketCommentController ticketCommentController = new TicketCommentController();
    /**
     * Stays null unless a reply nick was passed; submit uses it to reject a comment that is only
     * the prefix and to strip the prefix before sending.
     */
    private String replyText = null;
    private String replyAccountNick = null;
    private String accountId = null;
    private String ticketId = null;
    private String replyCommentId = null;
    private ProgressDialog progressDialog;
    //attachment
    private final int numColumns = 4;
    private int imageWidth = 0;
    private PhotoQuickPickDialogFragment photoQuickPickDialogFragment;
    private BroadcastReceiver photoBroadcastReceiver;
    private boolean isUseOrignal;
    /**
     * Key is the mention text shown in the editor, value is the employee id; only the values are
     * sent, so an entry removed here is no longer mentioned.
     */
    private Map<String, String> atMap = new HashMap<>();
    /**
     * Remaining picture slots, recomputed from the grid count each time the picker opens.
     */
    private int attachmentCount = MAX_ATTACHMENT_COUNT;
    MentionEditText mEditContent;
    TextView addPictureBtn;
    TextView atBtn;
    GridView mGridView;
    ActionBar actionBar;

    InputMethodFrameLayout inputMethodFrameLayout;

    ScrollView scrollView;
    private InputMethodManager inputMethodManager;

    static {
        ReportUtil.by(-1747697126);
        ReportUtil.by(-1201612728);
        ReportUtil.by(-921907699);
    }

    /**
     * Results come back only when an activity or fragment is given, and the activity is preferred.
     * With neither, it starts from the application context, which needs FLAG_ACTIVITY_NEW_TASK,
     * and no result is delivered.
     */
    public static void start(Activity activity, Fragment fragment, String accountId, String replyNick, String ticketId,
                             String replyCommentId, int requestCode) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), TicketCommentActivity.class);
        intent.putExtra("key_account_id", accountId);
        intent.putExtra(EXTRA_ACCOUNT_REPLY_NICK, replyNick);
        intent.putExtra(EXTRA_TICKET_ID, ticketId);
        intent.putExtra(EXTRA_REPLY_COMMENT_ID, replyCommentId);
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(intent);
        }
    }

    @Override
    protected void pendingTransition() {
        // Slides in from the bottom; finish() pairs this with the slide-out animation.
        overridePendingTransition(R.anim.translate_bottom_in, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_comment);

        mEditContent = (MentionEditText) findViewById(R.id.et_content);
        addPictureBtn = (TextView) findViewById(R.id.btn_add_attachment);
        atBtn = (TextView) findViewById(R.id.btn_add_at);
        mGridView = (GridView) findViewById(R.id.grid_attachment);
        actionBar = (ActionBar) findViewById(R.id.actionbar);

        inputMethodFrameLayout = (InputMethodFrameLayout) findViewById(R.id.input_method_ryt);
        scrollView = (ScrollView) findViewById(R.id.layout_content);
        //获取参数
        initParams();

        initView();

        initAttachment();
    }

    private void initParams() {
        Bundle args = getIntent().getExtras();
        // Without extras every id and the account stay null.
        if (null == args) {
            return;
        }

        accountId = args.getString("key_account_id", "");
        // An empty account id falls back to the foreground account's long nick.
        if (StringUtils.isEmpty(accountId)) {
            accountId = accountManager.getForeAccountLongNick();
        }
        account = accountManager.getAccount(accountId);
        // If the id has no account, or the account is not an employee account, it tries the
        // employee's own account. Both the Employee lookup and the account lookup by employee id
        // must succeed before account and accountId are replaced; otherwise the original values
        // stay.
        if (account == null || !account.isEmployeeAccount()) {
            Employee employee = mEmployeeManager.getEmployee(accountId);
            if (employee != null) {
                Account employeeAccount = accountManager.getAccount(employee.getEmployeeId());
                if (employeeAccount != null) {
                    account = employeeAccount;
                    accountId = account.getLongNick();
                }
            }
        }
        ticketId = args.getString(EXTRA_TICKET_ID, "");
        replyCommentId = args.getString(EXTRA_REPLY_COMMENT_ID, "");
        replyAccountNick = args.getString(EXTRA_ACCOUNT_REPLY_NICK, "");
        // The reply prefix is built only for a non-empty nick, so replyText stays null for a
        // plain, non-reply comment.
        if (StringUtils.isNotEmpty(replyAccountNick)) {
            replyText = String.format(replyFormat, replyAccountNick);
        }
    }

    private void initView() {


        mEditContent.getMentionList(true);
        mEditContent.setMaxLength(MAX_INPUT_LEN);
        mEditContent.setMentionTextColor(getResources().getColor(R.color.aliwx_3089dc));
        // Typing the mention character opens the contact picker just as the @ button does.
        // Deleting a mention drops it from atMap, and isMention treats text as a mention only
        // while atMap still holds it as a key.
        mEditContent.setOnMentionInputListener(new MentionEditText.OnMentionInputListener() {
            @Override
            public void onMentionCharacterInput() {
                atBtnClick();

            }

            @Override
            public void onDeleteMention(String mention) {
                if (StringUtils.isEmpty(mention)) {
                    return;
                }
                atMap.remove(mention);
            }

            @Override
            public boolean isMention(String mention) {
                if (StringUtils.isEmpty(mention)) {
                    return false;
                }
                return atMap.containsKey(mention);
            }
        });
        // The reply prefix is placed in the editor as grey initial text, which submit later cuts
        // off by length.
        if (StringUtils.isNotEmpty(replyAccountNick)) {
            mEditContent.setInitText(replyText, getResources().getColor(R.color.qn_999999));
        }
        addPictureBtn.setOnClickListener(this);
        atBtn.setOnClickListener(this);
        // Home area cancels by finishing without setting a result; the send action on the right
        // triggers submit.
        final ActionBar.TextAction cancelAction = new ActionBar.TextAction(this, R.string.cancel) {
            @Override
            public void performAction(View view) {
                finish();
            }
        };
        cancelAction.setTextSize(14);
        cancelAction.setTextColor(getResources().getColor(R.color.qn_5f646e));
        ActionBar.TextAction sendAction = new ActionBar.TextAction(this, R.string.common_send) {
            @Override
            public void performAction(View view) {
                submit();
            }
        };
        sendAction.setTextSize(14);
        sendAction.setTextColor(getResources().getColor(R.color.qn_3089dc));
        actionBar.setCustomHomeAction(cancelAction);
        actionBar.addAction(sendAction);
        actionBar.getHomeArea().setPadding(Utils.dp2px(8), 0, 0, 0);
        actionBar.getActionView(sendAction).setPadding(0, 0, Utils.dp2px(5), 0);
        actionBar.getTitleTextView().setTextSize(16);

        inputMethodFrameLayout.setOnSizeChangedListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    private void submit() {
        // Comments that are empty after trimming, or equal to the trimmed reply prefix alone, are
        // rejected with a toast and nothing is sent.
        String comment = mEditContent.getText().toString().trim();
        if (StringUtils.isEmpty(comment) || (null != replyText && comment.equals(replyText.trim()))) {
            ToastUtils.showLong(this, getString(R.string.comment_edit_empty_tip));
            return;
        }
        // Drops the first replyText.length() characters, where the initial reply prefix sits, so
        // only the user's own text is sent.
        if (StringUtils.isNotEmpty(replyText)) {
            comment = comment.substring(replyText.length());
        }

        // The dialog cannot be cancelled, so the user cannot leave or resend while the request is
        // pending. It is dismissed on a failure event or in onDestroy.
        progressDialog = DialogUtil.initProgressDialog(this, R.string.comment_saving);
        if (null != progressDialog) {
            progressDialog.setCancelable(false);
        }
        AttachmentAdapter attachmentAdapter = (AttachmentAdapter) mGridView.getAdapter();
        // Sends the mentioned employee ids, the comment and the local image paths; the outcome
        // arrives later in onEventMainThread.
        ticketCommentController.submitComment(accountId, ticketId, replyCommentId, atMap.values(), comment, attachmentAdapter.getLocalImgs());
    }

    private void setGridViewLayout() {
        // Rows are the item count divided by four, rounded up, with at least one. For example, 5
        // items give (5-1)/4+1 = 2 rows and 0 items give 0+1 = 1. Height is rows times imageWidth
        // plus 10 dp between rows.
        int spacing = DimenUtils.dp2px(10);
        int row = 1;
        if (mGridView.getAdapter() != null) {
            row = (mGridView.getAdapter().getCount() - 1) / numColumns + 1;
        }
        ViewGroup.LayoutParams lp = mGridView.getLayoutParams();
        lp.height = (imageWidth) * row + (row - 1) * spacing;
        mGridView.setLayoutParams(lp);
    }

    /**
     * 初始化添加附件
     */
    private void initAttachment() {
        int spacing = DimenUtils.dp2px(10);
        // Four square cells share the width left after three 10 dp gaps and the grid's padding.
        // For example, a 1080 px screen at 3x density with no padding gives (1080-90)/4 = 247 px
        // per cell.
        imageWidth = (Utils.getScreenSize(this).x - 3 * spacing - mGridView.getPaddingLeft() - mGridView.getPaddingRight()) / numColumns;
        // Called before the adapter is set, so the grid starts at one row tall.
        setGridViewLayout();

        // The adapter is created with the user id of accountId, which depends on initParams having
        // run.
        AttachmentAdapter attachmentAdapter = new AttachmentAdapter(R.layout.item_comment_create_attachment, accountManager.getUserIdByLongNick(accountId));
        attachmentAdapter.setImageLayout(new ViewGroup.LayoutParams(imageWidth, imageWidth));
        attachmentAdapter.setEditable(true);
        mGridView.setAdapter(attachmentAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttachmentAdapter attachmentAdapter = ((AttachmentAdapter) mGridView.getAdapter());
                // Taps on an empty grid open nothing.
                if (attachmentAdapter.getCount() == 0) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putLong("key_user_id", userId);
                bundle.putStringArrayList("r_d_l", attachmentAdapter.getLocalImgs());
                bundle.putParcelableArrayList("r_r_l", attachmentAdapter.getRemoteFiles());
                bundle.putBoolean("k_b_e", true);
                bundle.putInt("k_i_s", position);
                // Opens the attachment detail page with both the local and remote lists and the
                // tapped position; its REQ_CODE_ATTACHMENT_DETAIL result replaces the adapter
                // data.
                UIPageRouter.startActivityForResult(TicketCommentActivity.this, "qtask_attachment_detail", REQ_CODE_ATTACHMENT_DETAIL, bundle);

            }
        });
        // Receives the quick-pick selection on the same action string passed to the dialog's init
        // in showAttachmentDialog. It adds the paths, hides the keyboard and the dialog, and only
        // resizes the grid and reshows the keyboard when something was picked.
        photoBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ArrayList<String> result = intent.getStringArrayListExtra("result_list");
                // need_compress defaults to true, so isUseOrignal is false unless the sender asked
                // for no compression.
                isUseOrignal = !intent.getBooleanExtra("need_compress", true);
                sendQuickSelectedPicture(result);
                hideExtensionArea();
                if (result == null || result.isEmpty()) {
                    return;
                }
                setGridViewLayout();
                showSoftInputFromWindow();
            }
        };
        // Registered once here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(photoBroadcastReceiver, new IntentFilter("ticket_comment_photo_quick_action"));

    }

    /**
     * 点击事件处理
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.btn_add_attachment) {
            hideExtensionArea();
            // Hides the keyboard and any open picker first, then waits 300 ms before opening the
            // picker.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAttachmentDialog();
                }
            }, 300);
        } else if (vid == R.id.btn_add_at) {
            atBtnClick();
        }
    }

    private void atBtnClick() {
        // Finds the employee record for the foreground account and this account's user id. Without
        // one the contact picker is not opened; with one, its enterprise id scopes the picker, and
        // the result returns under REQ_CONTACT.
        Employee employee = mEmployeeManager.getEmployeeByLongNickAndId(accountManager.getForeAccountLongNick(), account.getUserId());
        if (null == employee) {
            return;
        }
        EContactActivity.startForResult(this, null, IM.TYPE_AT, 100, 0, null,
                employee.getEnterpriseId(), REQ_CONTACT);
    }

    /**
     * 显示照片取得方式
     */
    private void showAttachmentDialog() {
        int count = mGridView.getAdapter().getCount();
        // For example, with 2 pictures attached, attachmentCount becomes 4 and the picker limits
        // the selection to 4.
        if (count == MAX_ATTACHMENT_COUNT) {
            ToastUtils.showShort(this, R.string.comment_picture_max);
            return;
        }
        attachmentCount = MAX_ATTACHMENT_COUNT - count;
        // The fragment is created and initialised once, bound to the user context of accountId and
        // to the broadcast action the receiver listens for. Later opens only update the choose
        // limit.
        if (photoQuickPickDialogFragment == null) {
            photoQuickPickDialogFragment = new PhotoQuickPickDialogFragment();
            photoQuickPickDialogFragment.setTitleRightText(getString(R.string.confirm));
            photoQuickPickDialogFragment.setShowOriginal(false);
            //使用自己账号的身份
            photoQuickPickDialogFragment.init(openIMManager.getUserContext(accountId), false,
                    "commentActivity", "ticket_comment_photo_quick_action", accountId);
        }
        photoQuickPickDialogFragment.setMaxChooseCount(attachmentCount);
        photoQuickPickDialogFragment.showDialogFragment(getSupportFragmentManager(), "comment");
    }

    private void hideExtensionArea() {
        // Hides the keyboard and dismisses the picker if visible; dismissAllowingStateLoss lets
        // this run even after state has been saved.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(mEditContent.getWindowToken(), 0);
        }
        if (photoQuickPickDialogFragment != null && photoQuickPickDialogFragment.isVisible()) {
            photoQuickPickDialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * 通过照片选择器发送图片
     *
     * @param list 被选中的图片集合
     */
    private void sendQuickSelectedPicture(List<String> list) {
        // A null selection adds nothing; otherwise the list is copied into the array form passed
        // to addLocalData.
        if (list == null) {
            return;
        }
        String[] temp = new String[list.size()];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = list.get(i);
        }
        ((AttachmentAdapter) mGridView.getAdapter()).addLocalData(temp);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result is ignored, including one from the attachment detail page, so the grid
        // keeps its current data.
        if (resultCode != RESULT_OK) {
            return;
        }
        AttachmentAdapter adapter = (AttachmentAdapter) mGridView.getAdapter();
        hideExtensionArea();
        // A null data Intent is replaced with an empty one, so the extra reads below return null
        // instead of failing.
        if (null == data) {
            data = new Intent();
        }
        switch (requestCode) {
            case 1://照相
                // Camera result: the photo path is read from IM preferences under "imageTempFile",
                // and the grid resizes and the keyboard returns only when that path is non-empty.
                String tempFilePath = IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "imageTempFile");
                adapter.addLocalData(tempFilePath);
                if (StringUtils.isNotEmpty(tempFilePath)) {
                    setGridViewLayout();
                    showSoftInputFromWindow();
                }
                break;
            case 10://多选照片
                // Same handling as the broadcast receiver, for selections that come back as an
                // activity result.
                List<String> list = data.getStringArrayListExtra("result_list");
                isUseOrignal = !data.getBooleanExtra("need_compress", true);
                sendQuickSelectedPicture(list);
                if (list == null || list.isEmpty()) {
                    return;
                }
                setGridViewLayout();
                showSoftInputFromWindow();
                break;
            case 26://单张图片路径
                String resultPath = data.getStringExtra("resultPath");
                adapter.addLocalData(resultPath);
                if (StringUtils.isNotEmpty(resultPath)) {
                    setGridViewLayout();
                    showSoftInputFromWindow();
                }
                break;
            case REQ_CONTACT:
                // Inserts the picked contacts as mentions, then brings the keyboard back.
                parseEContactJson(data.getStringExtra("data"));
                showSoftInputFromWindow();
                break;
            case REQ_CODE_ATTACHMENT_DETAIL://删除附件
                // The detail page returns the local and remote lists that remain after deletion,
                // and they replace the adapter data. An empty or missing local list returns early
                // without resizing the grid.
                ArrayList<String> deleteLocalList = data.getStringArrayListExtra("s_d_l");
                adapter.setData(deleteLocalList, data.getParcelableArrayListExtra("s_r_l"));
                if (null == deleteLocalList || deleteLocalList.isEmpty()) {
                    return;
                }

                setGridViewLayout();
                showSoftInputFromWindow();
                break;
            default:
                break;
        }
    }

    /**
     * 返回结果解析协议
     *
     * @param data
     */
    private void parseEContactJson(String data) {
        // Reads the "contents" array of the first JSON element, one object per picked employee.
        // Entries without a name are skipped, as are mentions already in atMap and any that would
        // bring the editor text to MAX_INPUT_LEN or beyond. For example, with 990 characters in
        // the editor, "@Li " makes 994 and is accepted. The length check uses the editor's current
        // text, not the mentions buffered earlier in this call.
        StringBuffer text = new StringBuffer();
        try {
            JSONArray json_array = new JSONArray(data);
            if (json_array.length() > 0) {
                JSONObject json = json_array.optJSONObject(0);//暂支持一次选择一个人
                if (json != null) {
                    JSONArray json_array_path = json.optJSONArray("contents");
                    if (json_array_path != null && json_array_path.length() > 0) {
                        int N = json_array_path.length();
                        for (int j = 0; j < N; j++) {
                            JSONObject json_pick_obj = json_array_path.optJSONObject(j);

                            String name = json_pick_obj.optString("employee_name");
                            if (StringUtils.isEmpty(name)) {
                                continue;
                            }
                            String at = String.format(atFormat, name);
                            if (atMap.containsKey(at) || (mEditContent.getText().length() + at.length()) >= MAX_INPUT_LEN) {
                                continue;
                            }
                            text.append(at);
                            atMap.put(at, json_pick_obj.optString("employee_id"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Malformed or null JSON is only logged, and whatever was buffered before the error is
            // still appended.
            LogUtil.e(sTAG, e.getMessage());
        }

        mEditContent.append(text.toString());
    }

    /**
     * On success it sets the success result, shows a toast and finishes; the progress dialog is
     * then dismissed by onDestroy. On failure it dismisses the dialog, sets the fail result and
     * stays open so the user can resend.
     */
    public void onEventMainThread(final TicketCommentController.TicketCommentEvent event) {
        if (event.success) {
            setSuccessResult("true");
            ToastUtils.showLong(this, AppContext.getInstance().getContext().getString(R.string.ticket_comment_comments_published));
            finish();
        } else {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            setFailResult("false");
            ToastUtils.showLong(this, AppContext.getInstance().getContext().getString(R.string.ticket_comment_failed_to_publish_comments));
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes an open photo picker first and only leaves the screen when none is visible.
        if (photoQuickPickDialogFragment != null && photoQuickPickDialogFragment.isVisible()) {
            photoQuickPickDialogFragment.dismissAllowingStateLoss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing progress dialog so it does not outlive the window, and
        // unregisters the picture receiver registered in initAttachment.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (photoBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(photoBroadcastReceiver);
        }
    }

    @Override
    public void onInputMethodChanged(boolean keyboardShown) {
        // When the keyboard appears and attachments exist, the scroll is posted so it runs after
        // layout. It scrolls to the bottom so the grid stays visible, then gives focus back to the
        // editor.
        if (keyboardShown && mGridView.getAdapter() != null && mGridView.getAdapter().getCount() > 0) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    mEditContent.requestFocus();
                }
            });
        }
    }

    private void showSoftInputFromWindow() {
        // Waits 200 ms, then focuses the editor and asks the input method to show the keyboard for
        // it.
        mEditContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditContent.requestFocus();
                inputMethodManager.showSoftInput(mEditContent, 0);
            }
        }, 200);
    }

    @Override
    protected void openConsole(UIConsole from) {
        super.openConsole(from);
        from.openMsgBus().openIoc();
    }

    @Override
    public void finish() {
        // Pairs with pendingTransition: the screen slides out to the bottom whether it is closed
        // by cancel, back or a successful send.
        super.finish();
        overridePendingTransition(0, R.anim.translate_bottom_out);
    }
}
