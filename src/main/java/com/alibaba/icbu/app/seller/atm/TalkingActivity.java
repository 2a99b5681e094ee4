/*
 * Runs the chat screen for one conversation, either with a single contact or with a tribe, chosen
 * by the intent extras read in onCreate. onCreate checks the target and the login user, then
 * builds a TalkingManager around uiHandler and registers dataHandler with the shared
 * ConversationManager. It then builds the views, loads history, pulls messages and shows a wait
 * dialog until the first load ends. Results come back as Message codes that handleMessage turns
 * into list, title, tip bar and dialog updates. User input goes back out through the manager: text
 * from the input box, images taken through a temp file and a preview screen, emoticons and fast
 * replies. A static currentInstance keeps at most one chat page open, since each new page finishes
 * the previous one.
 */
package com.alibaba.icbu.app.seller.atm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.atm.adapter.ChatMessageAdapter;
import com.alibaba.icbu.app.seller.atm.adapter.FastReplyAdapter;
import com.alibaba.icbu.app.seller.atm.manager.AccountManager;
import com.alibaba.icbu.app.seller.atm.manager.ChatTag;
import com.alibaba.icbu.app.seller.atm.manager.ConversationManager;
import com.alibaba.icbu.app.seller.atm.manager.TalkingManager;
import com.alibaba.icbu.app.seller.atm.util.AtmNotifier;
import com.alibaba.icbu.app.seller.atm.helper.ContactRequestSender;
import com.alibaba.icbu.app.seller.atm.util.FileUtil;
import com.alibaba.icbu.app.seller.atm.util.ImagePathUtil;
import com.alibaba.icbu.app.seller.atm.data.ChatMessageData;
import com.alibaba.icbu.app.seller.atm.ui.PageControlView;
import com.alibaba.icbu.app.seller.atm.ui.ViewScroller;
import com.alibaba.icbu.app.seller.provider.datamanager.AtmTribeDataManager;
import com.alibaba.icbu.app.seller.provider.datamanager.FastReplyDataManager;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;
import com.alibaba.icbu.app.seller.ui.PullRefreshListener;
import com.alibaba.icbu.app.seller.util.DialogHelper;
import com.alibaba.icbu.app.seller.util.LogUtil;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 *
 * 聊天窗口界面；包括显示聊天内容和聊天消息发送等
 *
 */
public class TalkingActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
        PullRefreshListener {
    private static final String TAG = TalkingActivity.class.getSimpleName();
    /**
     * 当前页面实例
     */
    public static TalkingActivity currentInstance;
    /**
     * Created in onCreate only after the target id and the login user pass their checks. It
     * supplies the target id, name and tribe flag that most handlers read, and it carries every
     * send and load request.
     */
    TalkingManager talkingManager;
    /**
     * ConversationManager singleton. dataHandler is added to it in onCreate and removed from it in
     * onDestroy.
     */
    ConversationManager messageService;
    /**
     * Set by showProgress. updateMessageList dismisses it and nulls it when the INIT_LOAD update
     * arrives.
     */
    ProgressDialog progressDialog;
    EditText inputEditText;
    private Button sendButton;
    TitleView titleView;

    private InputMethodManager inputMethodManager;
    private CheckBox expandCheckBox;
    LinearLayout chatMenu;
    private View albumButton;
    private View cameraButton;
    LoadMoreListView historyListView;
    private TipBar tipBar;

    private EmoticonManager emoticonManager;
    private LayoutInflater inflater;

    private long lastActionTime = 0;
    /**
     * Screen index passed to setCurrentScreen once the emoticon pages are built in initSmileys.
     */
    int smileyPage;

    PageControlView pageControl;
    ViewScroller smileyScroller;
    ChatMessageAdapter messageAdapter;
    private ToolbarSelector toolbarSelector;

    /**
     * Tracks whether the soft keyboard was asked for. showKeyboard and clicks or focus on the
     * input box set it. hideKeyboard clears it and does nothing while it is false.
     */
    boolean inputActive = false;

    /**
     * 群聊消息轮询计数
     */
    int refreshCounter;

    /**
     * Given to TalkingManager in onCreate. The codes this screen reacts to are the ones listed in
     * handleMessage.
     */
    Handler uiHandler = new UiHandler(this);
    /**
     * Request codes for startActivityForResult. Camera and album results open the preview with
     * REQUEST_PREVIEW, and the preview result then sends or deletes tempImageFile.
     */
    private int REQUEST_CAMERA = 100;
    private int REQUEST_ALBUM = 101;
    private int REQUEST_PREVIEW = 110;
    /**
     * Created in onClick before the camera or album is launched, under a name built from "sImg_"
     * and a to-the-second timestamp. Two picks in the same second map to the same file, which
     * createNewFile leaves in place. onActivityResult reads the file back and later sends it.
     */
    private File tempImageFile;

    ContactRequestSender talkHelper;
    List fastReplyList;
    FastReplyAdapter fastReplyAdapter;
    private Handler dataHandler = new Handler(new DataMessageCallback(this));
    Runnable loadRunnable = new LoadRunnable(this);
    private AdapterView.OnItemClickListener fastReplyClickListener = new FastReplyClickListener(this);
    private AdapterView.OnItemLongClickListener fastReplyLongClickListener = new FastReplyLongClickListener(this);
    private RelativeLayout fastReplyAddLayout;
    /**
     * Null until the first showFastReplyPanel call, which builds the list once. Later calls only
     * refresh the adapter and show the panel.
     */
    View fastReplyView;

    /**
     * Handles code 4 from handleMessage, where arg2 carries the trade number. The dialog cannot be
     * cancelled by back or an outside tap. Its width is at least 85% of the screen: a 720 px
     * display gives (int)(720 * 0.85) = 612 px. Confirm hands the trade number and the dialog to
     * CloudTipConfirmListener, and cancel only dismisses.
     */
    private void showCloudTipDialog(final int out_trade_no) {
        View dialog_content = inflater.inflate(R.layout.atm_cloud_message, null);
        TextView firstMsg = (TextView) dialog_content.findViewById(R.id.first_message);
        firstMsg.setText(R.string.atm_open_cloud_tip_title);
        TextView secondMsg = (TextView) dialog_content.findViewById(R.id.second_message);
        secondMsg.setText(R.string.atm_open_cloud_tip);

        WindowManager wm = this.getWindowManager();
        dialog_content.setMinimumWidth((int) (wm.getDefaultDisplay().getWidth() * 0.85f));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false).setView(dialog_content);
        final AlertDialog dialog = builder.create();
        Button confirmBtn = (Button) dialog_content.findViewById(R.id.confirm_btn);
        confirmBtn.setText(R.string.ensure);
        confirmBtn.setOnClickListener(new CloudTipConfirmListener(this, out_trade_no, dialog));
        Button cancelBtn = (Button) dialog_content.findViewById(R.id.cancel_btn);
        cancelBtn.setText(R.string.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Redraws the list and then picks the scroll position. SEND and INIT_LOAD jump to the last
     * row, count - 1. REFRESH moves to the row index the caller passed when it is above 0, and 0
     * or less leaves the position alone. The progress dialog is closed and the pull-to-refresh
     * state is ended even when messageAdapter is null, so neither stays stuck.
     */
    private void updateMessageList(AtmConstants.MessageActionType actionCode, int selectionIndex) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
            if (AtmConstants.MessageActionType.SEND.equals(actionCode)
                  || AtmConstants.MessageActionType.INIT_LOAD.equals(actionCode)) {
                historyListView.setSelection(messageAdapter.getCount() - 1);
            } else if (AtmConstants.MessageActionType.REFRESH.equals((actionCode)) && (selectionIndex > 0)) {
                historyListView.setSelection(selectionIndex);
            }
        }
        if (AtmConstants.MessageActionType.INIT_LOAD.equals(actionCode)) {
            DialogHelper.dismissProgressDialog(progressDialog);
            progressDialog = null;
        } else if (AtmConstants.MessageActionType.REFRESH.equals(actionCode)) {
            historyListView.onRefreshComplete();
        }
    }

    /**
     * 插入表情
     *
     * @param content
     * @param inputText
     */
    private void insertEmoticon(String content, EditText inputText) {
        // Does nothing when the input box, the emoticon manager or the content is null.
        if ((inputText != null) && (emoticonManager != null)) {
            if (content != null) {
                int startIndex = inputText.getSelectionStart();
                int endIndex = inputText.getSelectionEnd();
                // The label is turned into a spannable, so the edit text shows the picture while
                // the label stays underneath.
                CharSequence pasteString = emoticonManager.toSpannable(content);
                // Replaces the current selection; when start equals end, this inserts at the
                // cursor.
                inputText.getText().replace(startIndex, endIndex, pasteString);
            }
        }
    }

    /**
     * edit = true fills in the existing text under the edit title; false starts empty under the
     * add title. index only matters for editing, and the add footer passes 0. The dialog and the
     * soft keyboard both come up at once.
     */
    private void showFastReplyDialog(boolean edit, final String text, final int index) {
        final int titleRes;
        String initText;
        if (edit) {
            titleRes = R.string.fastreply_edit_title;
            initText = text;
        } else {
            titleRes = R.string.fastreply_add;
            initText = "";
        }
        final EditText textEdit = new EditText(this);
        textEdit.setText(initText);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(titleRes).setView(textEdit)
              .setPositiveButton(R.string.ensure, new FastReplyConfirmListener(this, textEdit, edit, index))
              .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                  // Empty handler: the dialog closes on its own and nothing is saved.
                  public void onClick(DialogInterface dialog, int which) {}
              }).create();
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();

        // Puts the cursor after the existing text, so typing appends to the reply being edited.
        // This runs after show.
        if (edit) {
            Editable etext = textEdit.getText();
            if (etext instanceof Spannable) {
                Selection.setSelection((Spannable) etext, etext.length());
            }
        }
    }

    /**
     * CompoundButton only notifies when the state actually changes. Calling this opens or closes
     * the chat menu through onCheckedChanged, and a call with the current state does nothing.
     */
    private void setExpandChecked(boolean checked) {
        if (checked) {
            expandCheckBox.setChecked(true);
        } else {
            expandCheckBox.setChecked(false);
        }
    }

    /**
     * Handles code 5 from handleMessage, where arg2 carries the trade number. It follows the cloud
     * tip dialog but adds a password field. Confirm hands the field, the trade number and the
     * dialog to CloudPwdConfirmListener, and the keyboard is forced up for typing.
     */
    private void showCloudPwdDialog(final int out_trade_no) {
        View dialog_content = inflater.inflate(R.layout.atm_cloud_pwd_dialog, null);
        TextView firstMsg = (TextView) dialog_content.findViewById(R.id.first_message);
        firstMsg.setText(R.string.atm_enter_cloud_pwd_title);
        TextView secondMsg = (TextView) dialog_content.findViewById(R.id.second_message);
        secondMsg.setText(R.string.atm_enter_cloud_pwd);

        WindowManager wm = this.getWindowManager();
        dialog_content.setMinimumWidth((int) (wm.getDefaultDisplay().getWidth() * 0.85f));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialog_content).setCancelable(false);
        final AlertDialog dialog = builder.create();
        final EditText passwordEdit = (EditText) dialog_content.findViewById(R.id.password_text);
        Button confirmBtn = (Button) dialog_content.findViewById(R.id.confirm_btn);
        confirmBtn.setText(R.string.ensure);
        confirmBtn.setOnClickListener(new CloudPwdConfirmListener(this, passwordEdit, out_trade_no, dialog));
        Button cancelBtn = (Button) dialog_content.findViewById(R.id.cancel_btn);
        cancelBtn.setText(R.string.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
    }

    /**
     * 修改输入框对应的Send按钮的样式
     */
    private void setSendEnabled(boolean enable) {
        if (enable) {
            sendButton.setTextColor(getResources().getColor(R.color.white));
            sendButton.setBackgroundResource(R.drawable.ali_button_orange);
            sendButton.setClickable(true);
        } else {
            sendButton.setBackgroundResource(R.drawable.ali_button_disable);
            sendButton.setTextColor(getResources().getColor(R.color.send_disable));
            sendButton.setClickable(false);
        }
    }

    /**
     * The dialog is stored before initLoad starts, so that the INIT_LOAD update can find it in
     * updateMessageList and close it.
     */
    final void showProgress() {
        progressDialog = DialogHelper.showProgressDialog(this, "", getString(R.string.please_wait), null);
        talkingManager.initLoad();
    }

    /**
     * Requires talkingManager to be set, because the title and the adapter read its tribe flag and
     * target name. emoticonManager must be assigned before initSmileys, which reads its labels and
     * bitmaps. The send button starts disabled because the input box starts empty.
     */
    private void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        titleView = new TitleView(this, talkingManager.isTribe, findViewById(R.id.atm_talking_title));
        titleView.setTitle(talkingManager.targetName);
        titleView.setProfileClickListener(new ProfileClickHandler(this));
        setupProfileClick();

        historyListView = (LoadMoreListView) findViewById(R.id.talk_history_listView);
        messageAdapter = new ChatMessageAdapter(this, talkingManager, historyListView);
        historyListView.setAdapter(messageAdapter);
        historyListView.setOnItemClickListener(this);
        historyListView.setDividerHeight(0);
        historyListView.setOnRefreshListener(this);

        chatMenu = (LinearLayout) findViewById(R.id.chat_menu);
        expandCheckBox = (CheckBox) findViewById(R.id.chat_expand);
        expandCheckBox.setOnCheckedChangeListener(this);

        inputEditText = (EditText) findViewById(R.id.chat_inputtext);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnFocusChangeListener(this);
        inputEditText.addTextChangedListener(this);

        toolbarSelector = new ToolbarSelector(this, findViewById(R.id.chat_sel_emotion), findViewById(R.id.chat_sel_fastreply));
        sendButton = (Button) findViewById(R.id.chat_send);
        setSendEnabled(false);
        sendButton.setOnClickListener(this);

        albumButton = findViewById(R.id.chat_sel_album);
        cameraButton = findViewById(R.id.chat_sel_camera);
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);

        tipBar = new TipBar(this, findViewById(R.id.tip_zone));
        emoticonManager = EmoticonManager.getInstance();

        initSmileys();
    }

    /**
     * onCreate calls this before showProgress. Stored history is loaded first, then new messages
     * are pulled.
     */
    final void loadMessages() {
        talkingManager.loadHistory();
        talkingManager.pullMessages();
    }

    final void showKeyboard() {
        inputActive = true;
        inputEditText.requestFocus();
        // 2 is InputMethodManager.SHOW_FORCED, so the keyboard stays up until it is explicitly
        // hidden.
        inputMethodManager.showSoftInput(inputEditText, 2);
    }

    /**
     * Sends only a key-down DEL to the input box. This deletes like the keyboard's backspace: the
     * character before the cursor, or the selection.
     */
    final void deleteChar() {
        KeyEvent del = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        inputEditText.dispatchKeyEvent(del);
    }

    /**
     * The list and its add footer are wired only on the first call. Later calls reuse the same
     * fastReplyList, so the notifyDataSetChanged call shows any changes made to it since.
     */
    final void showFastReplyPanel() {
        if (fastReplyView == null) {
            LinearLayout root = (LinearLayout) findViewById(R.id.fast_reply_container);

            ListView fastReplyListView = (ListView) root.findViewById(R.id.fast_reply_list);

            fastReplyList = FastReplyDataManager.getAll();
            fastReplyAdapter = new FastReplyAdapter(this, fastReplyList);
            fastReplyListView.setAdapter(fastReplyAdapter);
            fastReplyListView.setOnItemClickListener(fastReplyClickListener);
            fastReplyListView.setOnItemLongClickListener(fastReplyLongClickListener);

            final View listFooter = root.findViewById(R.id.fast_reply_add_button);
            fastReplyAddLayout = (RelativeLayout) listFooter.findViewById(R.id.fastreply_layout);
            fastReplyAddLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showFastReplyDialog(false, null, 0);
                }
            });
            listFooter.setVisibility(View.VISIBLE);
            fastReplyView = root;
        }
        if (fastReplyAdapter != null) {
            fastReplyAdapter.notifyDataSetChanged();
        }
        fastReplyView.setVisibility(View.VISIBLE);
    }

    /**
     * Lays out the emoticons as pages inside smileyScroller. Each page holds 3 rows of 7 cells: 20
     * emoticons plus a delete button. The pages are built only while smileyScroller is null. If
     * the label or bitmap arrays are null, the scroller is still found but stays empty.
     */
    private void initSmileys() {
        if (smileyScroller == null) {
            smileyScroller = (ViewScroller) findViewById(R.id.smily_scroller);
            String[] labels = emoticonManager.getLabels();
            Bitmap[] smilies = emoticonManager.getBitmaps();
            if ((smilies != null) && (labels != null)) {
                int smilNum = labels.length;
                LinearLayout screenFrame = null;
                LinearLayout rowFrame = null;
                // vType counts the pages closed so far. Each closed page used one extra cell for
                // its delete button, so index + vType is the running cell number that decides
                // where rows start and end.
                int vType = 0;
                LinearLayout.LayoutParams pieceParams = new LinearLayout.LayoutParams(0,
                      ViewGroup.LayoutParams.FILL_PARENT, 1);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                      ViewGroup.LayoutParams.FILL_PARENT, 0, 1);
                LinearLayout.LayoutParams screenFrameParams = new LinearLayout.LayoutParams(
                      ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                // rowSize is the number of emoticons per page, not per row. colSize is the number
                // of cells per row. 20 + 1 delete = 21 = 3 × 7, which matches weightSum 3 for
                // pages and 7 for rows.
                int rowSize = 20;
                int colSize = 7;
                int padding = DialogHelper.dpToPx(5, getResources());
                SmileyClickListener insertEmotion = new SmileyClickListener(this, labels);

                for (int index = 0; index < smilNum; index++) {
                    if (index % rowSize == 0) {
                        screenFrame = new LinearLayout(this);
                        screenFrame.setOrientation(LinearLayout.VERTICAL);
                        screenFrame.setWeightSum(3);
                    }
                    // A page is added to the scroller at its last emoticon, before its last row is
                    // filled. Views added to it later still show. On the last emoticon, vType
                    // grows even for a partial page, which is harmless because the loop then ends.
                    if ((index + 1 == smilNum) || ((index + 1) % rowSize == 0)) {
                        smileyScroller.addView(screenFrame, screenFrameParams);
                        vType++;
                    }
                    // A new row starts when the cell number is a multiple of 7. For example, index
                    // 20 is the first emoticon of page two: vType = 1 gives cell 21, and 21 % 7 ==
                    // 0. The getParent check adds a row that has not been attached yet, and it
                    // keeps an attached row from being added twice, which would throw.
                    if ((index + vType) % colSize == 0) {
                        if (rowFrame != null && rowFrame.getParent() == null) {
                            screenFrame.addView(rowFrame, rowParams);
                        }
                        rowFrame = new LinearLayout(this);
                        rowFrame.setOrientation(LinearLayout.HORIZONTAL);
                        rowFrame.setWeightSum(7);
                        rowFrame.setGravity(Gravity.CENTER);
                    }
                    // A row is attached at its seventh cell or at the last emoticon. For example,
                    // index 19 with vType 1 gives 19 + 1 + 1 = 21. This attaches the row holding
                    // 14 to 19 just before the delete button fills its seventh cell. With 25
                    // emoticons, the last row holds 20 to 24 plus the delete button, which is 6 of
                    // 7 weights.
                    if (((index + vType + 1) % colSize == 0) || (index + 1 == smilNum)) {
                        screenFrame.addView(rowFrame, rowParams);
                    }

                    ImageView imageView = new ImageView(this);
                    // The view id equals the emoticon's index, which is its position in both
                    // labels and bitmaps.
                    imageView.setId(index);
                    imageView.setPadding(padding, padding, padding, padding);
                    imageView.setImageBitmap(smilies[index]);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setOnClickListener(insertEmotion);
                    rowFrame.addView(imageView, pieceParams);
                    // 每页最后放一个删除按钮
                    if ((index + 1 == smilNum) || ((index + 1) % rowSize == 0)) {
                        ImageView imageView1 = new ImageView(this);
                        imageView1.setPadding(padding, padding, padding, padding);
                        imageView1.setImageResource(R.drawable.atm_smily_delete_bg);
                        imageView1.setOnTouchListener(new SmileyDeleteTouchListener(this));
                        imageView1.setOnLongClickListener(new SmileyDeleteLongClickListener(this));
                        rowFrame.addView(imageView1, pieceParams);
                    }
                }
                smileyScroller.setCurrentScreen(smileyPage);
            }
        }
        // The page control is found once, but it is bound to the scroller on every call.
        if (pageControl == null) {
            pageControl = (PageControlView) findViewById(R.id.scrollerControl);
            pageControl.setScrollToScreenCallback(new QuickPicControl(this));
        }
        pageControl.bindScroller(smileyScroller);

        smileyScroller.setVisibility(View.VISIBLE);
    }

    /**
     * Notifications are cleared only when the app's login status is 1.
     */
    final void exitTalking() {
        finish();
        if (AppContext.getCurrentApplication().getLoginStatus() == 1)
        {
            AtmNotifier.cancelAll();
        }
    }

    /**
     * Codes: 1 updates the list, with the action in obj and a row index in arg2. 2 applies a
     * loaded profile. 3 refreshes the tribe receive state. 4 and 5 open the cloud dialogs for the
     * trade number in arg2. 7 closes the page. 8 reports the result of unblocking. Other codes are
     * ignored, and the method always returns true.
     */
    boolean handleMessage(Message msg) {
        boolean retFlag = true;
        switch (msg.what) {
            case 1:
                AtmConstants.MessageActionType action = (AtmConstants.MessageActionType) msg.obj;
                updateMessageList(action, msg.arg2);
                break;
            case 2: {
                // A tribe takes its name from the static tribe cache. A contact takes its name and
                // status from the manager. Nothing is redrawn while the needed data is missing.
                if (talkingManager.isTribe) {
                    AtmTribeDataManager.TribeData profile = (AtmTribeDataManager.TribeData) TalkingManager.tribeCache
                          .get(talkingManager.targetId);
                    if (profile != null) {
                        LogUtil.debug("Talking", "load profile");
                        titleView.setTitle(profile.getName());
                        titleView.refresh();
                        messageAdapter.notifyDataSetChanged();
                    }
                } else if (talkingManager.getProfile() != null) {
                    ChatMessageData profile = talkingManager.getProfile();
                    titleView.showContact(profile.getName(), profile.getStatus());
                    titleView.refresh();
                    messageAdapter.notifyDataSetChanged();
                }
                // Runs even when no profile was found, so the profile listener is always put back
                // in place.
                setupProfileClick();
                break;
            }
            case 3: {
                AtmTribeDataManager.TribeData tribe = (AtmTribeDataManager.TribeData) TalkingManager.tribeCache
                      .get(talkingManager.targetId);
                if (talkingManager.isTribe && (tribe != null)) {
                    // A receive flag of 0 is passed as true.
                    tipBar.updateReceiveState(tribe.getRecvFlag() == 0);
                }
                break;
            }
            case 4:
                showCloudTipDialog(msg.arg2);
                break;
            case 5:
                showCloudPwdDialog(msg.arg2);
                break;
            case 7:
                finish();
                break;
            case 8: {
                // Re-enables the unblock button that onClick disabled when the request went out.
                // arg1 == 1 means success.
                tipBar.unblockView.setEnabled(true);
                if (msg.arg1 == 1) {
                    AtmTribeDataManager.TribeData tribe = (AtmTribeDataManager.TribeData) TalkingManager.tribeCache
                          .get(talkingManager.targetId);
                    tipBar.updateReceiveState(tribe.getRecvFlag() == 0);
                } else {
                    // The error text comes from obj when obj is a String. When obj is missing or
                    // empty, the generic network error is shown instead.
                    String errorMsg = "";
                    if (msg.obj instanceof String) {
                        errorMsg = (String) msg.obj;
                    }
                    if (StringUtil.isEmpty(errorMsg)) {
                        errorMsg = getString(R.string.error_network);
                    }
                    DialogHelper.showMessage(this, errorMsg);
                }
                break;
            }
            default:
                break;
        }
        return retFlag;
    }

    @Override
    public void onRefresh() {
        // Loads earlier messages. The REFRESH update that follows calls onRefreshComplete in
        // updateMessageList.
        talkingManager.loadEarlier();
        TBS.Page.buttonClicked("atmTalkingListonRfresh");
    }

    @Override
    public void afterTextChanged(Editable s) {}

    /**
     * 设置头像点击事件
     */
    public void setupProfileClick() {
        // Called from initViews and after each profile update, and each call replaces the listener
        // with a new one.
        findViewById(R.id.tribe_profile).setOnClickListener(new TribeProfileClickListener(this));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the chat menu is closed, back is taken on key-down here and leaves the chat
        // through exitTalking. With the menu open, onKeyDown closes it.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
              && !((chatMenu != null) && (chatMenu.getVisibility() == View.VISIBLE))) {
            exitTalking();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Clears the flag even when nothing has focus, in which case the keyboard is left as it is.
     */
    public void hideKeyboard() {
        if (inputActive) {
            inputActive = false;
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
            }
        }
    }

    /**
     * 获取模型管理对象。
     *
     * @return
     *
     * @deprecated
     */
    @Deprecated
    public TalkingManager getTalkingManager() {
        return talkingManager;
    }

    /**
     * 拉取消息列表
     */
    public void pollMessages() {
        // A tribe pulls on every 31st call: the counter climbs to 31, passes the > 30 test, pulls
        // and resets to 0. A single chat pulls on every call.
        if (talkingManager.isTribe) {// 群聊每调用30次以上才拉取一次
            refreshCounter++;
            if (refreshCounter > 30) {
                refreshCounter = 0;
                talkingManager.pullMessages();
            }
        } else {
            talkingManager.pullMessages();
        }
    }

    /**
     * Take image from Album or Camera and then handle it
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The camera result depends on the camera app having written into tempImageFile, so the
        // file must exist. An album result is first copied into the same file, which lets the
        // preview and the send step handle both sources in the same way.
        if (((requestCode == REQUEST_CAMERA) || (requestCode == REQUEST_ALBUM)) && (resultCode == Activity.RESULT_OK)) {
            if ((tempImageFile != null) && tempImageFile.exists()) {
                if (requestCode == REQUEST_ALBUM) {
                    // get image from album
                    if ((intent != null) && (intent.getData() != null)) {
                        Uri uri = intent.getData();
                        String imagePath = ImagePathUtil.getPath(this, uri);
                        // Returns without a message when the chosen item has no readable path. A
                        // failed copy shows a toast instead.
                        if (StringUtil.isEmpty(imagePath)) {
                            return;
                        }

                        // copy album image path to temp file
                        boolean copySuccess = FileUtil.copyFile(imagePath, tempImageFile.getAbsolutePath());
                        if (!copySuccess) {
                            DialogHelper.showToast(TalkingActivity.this, R.string.select_picture_error);
                            return;
                        }
                    } else {
                        return;
                    }
                }
                Intent previewIntent = new Intent(TalkingActivity.this, ImagePreViewerActivity.class);
                previewIntent.putExtra("_data", tempImageFile);
                // Passes the file itself and a limit of 1,000,000 pixels to the preview screen.
                previewIntent.putExtra("maxNumOfPixels", 1000000);
                startActivityForResult(previewIntent, REQUEST_PREVIEW);
            }
        } else if (requestCode == REQUEST_PREVIEW) {
            // RESULT_FIRST_USER from the preview discards the picture and deletes the temp file.
            // A cancelled result is ignored. Any other result with data sends the file with the
            // width and height the preview returned.
            if (resultCode == Activity.RESULT_FIRST_USER) {
                if (tempImageFile != null) {
                    try {
                        tempImageFile.delete();
                    } catch (Exception e) {

                    }
                }
            } else if ((resultCode != Activity.RESULT_CANCELED) && (intent != null)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    int width = bundle.getInt("width");
                    int height = bundle.getInt("height");
                    // After a successful send, the chat menu is closed by unchecking the expand
                    // box.
                    talkingManager.sendImage(tempImageFile, width, height);
                    setExpandChecked(false);
                }
            }
        }
    }

    /**
     * 显示更多聊天选项按钮
     *
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.chat_expand: {
                if (isChecked) {
                    if (inputActive) {
                        // 先收起键盘，延时显示菜单
                        buttonView.postDelayed(new Runnable() {
                            public void run() {
                                chatMenu.setVisibility(View.VISIBLE);
                            }
                        }, 300);
                        // The delayed show is posted first, but its 300 ms delay lets hideKeyboard
                        // run before the menu appears.
                        hideKeyboard();
                    } else {
                        chatMenu.setVisibility(View.VISIBLE);
                    }

                    TBS.Page.buttonClicked("atmTalkingChatMenuExpand");
                } else {
                    chatMenu.setVisibility(View.GONE);
                    buttonView.postDelayed(new MenuClosedRunnable(this), 60);

                    TBS.Page.buttonClicked("atmTalkingChatMenuClose");
                }
                break;
            }
            default:
                // NOP
        }
    }

    /**
     * 按钮点击事件监听
     */
    @Override
    public void onClick(View v) {
        // The input box click marks the keyboard as active and closes the chat menu.
        switch (v.getId()) {
            case R.id.talk_history_listView:
            case R.id.chat_inputtext: {
                inputActive = true;
                setExpandChecked(false);
                break;
            }
            case R.id.chat_send: {
                TBS.Page.buttonClicked("atmTalkingChatSend");
                String text = inputEditText.getText().toString();
                // Kept as a guard even though setSendEnabled makes the button unclickable for
                // empty text.
                if (text.length() == 0) {
                    DialogHelper.showToast(this, R.string.msg_cannot_empty);
                    return;
                }

                talkingManager.sendText(text);
                // The input box is cleared and the cursor set back to 0 only after the text has
                // gone to the manager. Clearing also disables send through onTextChanged.
                inputEditText.setText(null);
                Selection.setSelection(inputEditText.getEditableText(), 0);
                break;
            }
            case R.id.chat_sel_album:
            case R.id.chat_sel_camera: {
                // No SD card means no temp file, so neither picker is started.
                if (!FileUtil.isSdCardAvailable()) {
                    DialogHelper.showToast(this, R.string.insert_sdcard);
                    return;
                }
                File photoDir = FileUtil.getDir(FileUtil.IMAGE_DIR);
                if (null != photoDir) {
                    // get temp file path
                    try {
                        // Builds a timestamp to the second for a name such as "sImg_" followed by
                        // fourteen digits.
                        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                              .format(new Date());
                        tempImageFile = new File(photoDir, "sImg_" + timeStamp);
                        tempImageFile.createNewFile();
                    } catch (IOException e) {
                        LogUtil.error(TAG, "createTempFile exception", e);
                    }
                    if (R.id.chat_sel_camera == v.getId()) { // get image from Camera
                        Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
                        startActivityForResult(takePictureIntent, REQUEST_CAMERA);

                        TBS.Page.buttonClicked("atmTalkingSelCamera");
                    } else if (R.id.chat_sel_album == v.getId()) { // get image from Gallery
                        Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        albumIntent.setType("image/*");
                        startActivityForResult(Intent.createChooser(albumIntent, getString(R.string.select_picture)),
                              REQUEST_ALBUM);
                        TBS.Page.buttonClicked("atmTalkingSelAlbum");
                    }
                }
                break;
            }
            case R.id.tribe_unblock: {
                TBS.Page.buttonClicked("receive_group_messages");
                talkingManager.setTribeMessageBlocked(false);
                // The button stays disabled until code 8 arrives in handleMessage.
                v.setEnabled(false);
                break;
            }
            case R.id.navigate_to_last_message: {
                // Reads the conversation id and type that were stored as a ChatTag on the tip
                // bar's last-message view. It then hands them to AtmConversationActivity, clears
                // notifications and closes this page.
                ChatTag tag = (ChatTag) tipBar.lastMessageView.getTag();
                AtmConversationActivity.setTargetConversation(tag.conversationId, tag.conversationType);
                AtmNotifier.cancelAll();
                finish();
                break;
            }
            default:
                // NOP
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atm_talking);
        String targetId = null;
        String title = "";
        boolean isTribe = false;
        Bundle data = getIntent().getExtras();
        if (data != null) {
            targetId = data.getString("targetId");
            title = data.getString("targetName");
            isTribe = data.getBoolean("targetIdType");
        }
        if (StringUtil.isEmpty(targetId)) {
            // can't open talking with empty target id
            finish();
        } else {
            if (isTribe) {
                // The page name given to createPage depends on whether the chat is a tribe or a
                // single contact.
                createPage("groups_detail");
            } else {
                createPage("atmtalking");
            }

            String userId = AccountManager.getInstance().getUserId();
            if (StringUtil.isEmpty(userId)) {
                // can't open talking with empty login user id
                finish();
            } else {
                if (StringUtil.isEqual(userId, targetId)) {
                    DialogHelper.showToast(this, R.string.error_talking_to_self);
                    finish();
                } else {
                    TBS.Adv.ctrlClicked(CT.Button, "atmTalking", new StringBuilder().append("from=").append(userId)
                          .toString(), new StringBuilder().append("to=").append(targetId).toString());
                    // The manager must exist before initViews, which reads its tribe flag and
                    // target name, and before loadMessages and showProgress.
                    talkingManager = new TalkingManager(userId, targetId, title, isTribe, uiHandler);
                    TalkingManager.setActiveTarget(targetId);
                    messageService = ConversationManager.getInstance();
                    messageService.addHandler(dataHandler);
                    messageService.setCurrentTarget(targetId);

                    talkHelper = new ContactRequestSender(this);

                    initViews();
                    loadMessages();
                    showProgress();

                    // 只保留一个聊天页面
                    if (currentInstance != null) {
                        currentInstance.finish();
                    }
                    currentInstance = this;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer page may already have taken the slot, because an old page's onDestroy runs after
        // the new page's onCreate. The slot and the active target are cleared only when this page
        // still owns the slot.
        if (currentInstance == this) {
            currentInstance = null;
            TalkingManager.clearActiveTarget();
        }

        if (messageService != null) {
            messageService.removeHandler(dataHandler);
        }
    }

    /**
     * 获取输入焦点时收起聊天菜单
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.chat_inputtext: {
                // Gaining focus marks the keyboard as active and closes the chat menu. Losing
                // focus changes nothing.
                if (hasFocus) {
                    inputActive = true;
                    setExpandChecked(false);
                }
                break;
            }
            default:
                // NOP
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            // Tapping a message row closes both the chat menu and the keyboard.
            case R.id.talk_history_listView: {
                setExpandChecked(false);
                hideKeyboard();
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first back press and ignores auto-repeat from a
        // held key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if ((chatMenu != null) && (chatMenu.getVisibility() == View.VISIBLE)) {
                setExpandChecked(false);
                hideKeyboard();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 清理数据，以及关闭键盘
     */
    @Override
    public void onPause() {
        super.onPause();
        // Clears the tracked page, so nothing reports this chat as open while it is paused.
        ConversationTracker.getInstance().setCurrentPage((String) null);
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
    }

    /**
     * 获取数据，刷新界面
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.info(TAG, "talkingActivity:taskId=" + getTaskId());
        // check login state of login user
        if (!AtmManager.getInstance().getAccount().isLoggedIn()) {
            Intent intent = new Intent(TalkingActivity.this, AtmLoginActivity.class);
            intent.putExtra("intentEntrance", 10);
            startActivity(intent);
        }
        // check current conversation
        if (!talkingManager.isTribe && TalkingManager.getSessionFilter() != null
              && TalkingManager.getSessionFilter().getIds().contains(talkingManager.targetId)) {
            finish();
        } else {
            ConversationTracker.getInstance().setCurrentPage("talk");
            getWindow().getDecorView().postDelayed(new ResumeRunnable(this), 800);
        }
    }

    /**
     * 输入框数据改变时，实时显示“发送”按钮的样式状态
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty text disables send and any other length enables it, so the button follows every
        // edit.
        if (s.length() == 0) {
            setSendEnabled(false);
        } else if (s.length() > 0) {
            setSendEnabled(true);
        }
    }
}
