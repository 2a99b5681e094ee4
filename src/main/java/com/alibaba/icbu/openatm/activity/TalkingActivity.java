/*
 * Runs a chat screen for one conversation target, either a single contact or a tribe, covering
 * text, smileys, quick replies, voice notes and photos. onCreate reads the intent extras and
 * obtains a conversation from ConversationManager2. It then registers eventHandler with the
 * conversation and dataHandler with ConversationManager, builds the views, and may send a focus
 * item or a default text. Conversation events come back through handleMessage, keyed by msg.what,
 * to refresh the list, title and tip bar or to open cloud dialogs. The input area's mode lives in
 * panelState and changes only through switchPanel, while keyboardShown is this class's own record
 * of the soft keyboard. Handlers are removed in onDestroy, and hook and event listeners are set in
 * onResume and cleared in onPause.
 */
package com.alibaba.icbu.openatm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.util.StringUtils2;
import com.alibaba.icbu.app.util.VoiceRecorder;
import com.alibaba.icbu.openatm.AccountManager;
import com.alibaba.icbu.openatm.AppContext2;
import com.alibaba.icbu.openatm.AtmLog;
import com.alibaba.icbu.openatm.ColorRes;
import com.alibaba.icbu.openatm.DrawableRes;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.activity.seller.adapter.FastReplyAdapter;
import com.alibaba.icbu.openatm.activity.ui.LoadMoreListView;
import com.alibaba.icbu.openatm.activity.ui.OnRefreshListener2;
import com.alibaba.icbu.openatm.activity.ui.PageControlView;
import com.alibaba.icbu.openatm.activity.ui.ReplyCollectView;
import com.alibaba.icbu.openatm.activity.ui.ViewScroller;
import com.alibaba.icbu.openatm.constant.AtmConstants.MessageActionType;
import com.alibaba.icbu.openatm.constant.TBSConstants;
import com.alibaba.icbu.openatm.conversation.ConversationManager;
import com.alibaba.icbu.openatm.conversation.ConversationManager2;
import com.alibaba.icbu.openatm.events.EventCenter;
import com.alibaba.icbu.openatm.helpers.DialogUtils;
import com.alibaba.icbu.openatm.helpers.EmotionManager;
import com.alibaba.icbu.openatm.helpers.FeatureFlags;
import com.alibaba.icbu.openatm.helpers.FileUtils;
import com.alibaba.icbu.openatm.helpers.IdUtils;
import com.alibaba.icbu.openatm.helpers.ImageLoader;
import com.alibaba.icbu.openatm.helpers.UriUtils;
import com.alibaba.icbu.openatm.messaging.core.HookCallbackListener;
import com.alibaba.icbu.openatm.messaging.core.HookManager;
import com.alibaba.icbu.openatm.messaging.core.HookMessage;
import com.alibaba.icbu.openatm.messaging.core.MessageDispatcher;
import com.alibaba.icbu.openatm.messaging.core.MessageListener;
import com.alibaba.icbu.openatm.navigation.router.PageRouter;
import com.alibaba.icbu.openatm.provider.data.ContactInfo;
import com.alibaba.icbu.openatm.provider.data.FastReplyItem;
import com.alibaba.icbu.openatm.provider.data.MessagePayload;
import com.alibaba.icbu.openatm.provider.datamanager.AtmTribeDataManager.TribeData;
import com.alibaba.icbu.openatm.provider.datamanager.FastReplyManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback, so eventHandler delivers conversation events into
 * handleMessage on the thread that built the activity. It also serves as the text watcher, click,
 * focus, touch and item-click listener for its own views, and as the pull-to-refresh listener for
 * the history list.
 */
public class TalkingActivity extends AtmBaseActivity implements Handler.Callback, TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, TargetIdProvider , OnRefreshListener2 {

    private static final String TAG = TalkingActivity.class.getSimpleName();

    EditText inputEditText;
    private Button sendButton;
    ImageView rightButton;
    private ImageView leftButton;
    private RelativeLayout fastReplyAddLayout;

    LoadMoreListView historyList;
    MessageAdapter messageAdapter;
    LinearLayout chatMenu;

    private TipBar tipBar;
    private View albumButton;
    private View cameraButton;
    View fastReplyPanel;
    private CheckBox audioRecordCheck;

    ImageView audioVolume;
    private TextView audioTipLabel;

    private View audioActionZone;
    private ToolbarSwitcher emotionToolbar;

    private EmotionManager emotionManager;

    private InputMethodManager inputMethodManager;
    private LayoutInflater layoutInflater;
    ImageLoader shareHelper;
    ReplyCollectView replyCollect;
    ProgressDialog progressDialog3;
    VoiceRecorder audioRecorder;

    ConversationManager messageCenter;
    ConversationManager2 conversation;

    /**
     * Created on each camera or album tap, then filled by the camera or by a copy of the picked
     * image. It goes to the crop page and is finally passed to sendImage.
     */
    private File tempImageFile;
    /**
     * True from the finger going down on the record button until it lifts or the gesture is
     * cancelled. While set, dispatchTouchEvent routes every touch to handleVoiceTouch, and onPause
     * cancels the recording.
     */
    private boolean voiceTouching;
    /**
     * Raw-Y boundary between sending and cancelling a voice note, computed on the first touch and
     * kept afterwards. A value of 0 or less makes it be computed again.
     */
    private int voiceCancelY;
    /**
     * Uptime at which recording started; stopVoiceRecord discards anything shorter than 1000 ms
     * measured from here.
     */
    private long voiceStartMillis = -1L;
    /**
     * Tracks which hint is showing, so showCancelHint and showSendHint only touch the views when
     * the state actually flips. startVoiceRecord sets it to true while showing the send tip, so
     * the first move below the boundary still updates the check state.
     */
    private boolean voiceCancelling = true;

    /**
     * Reset to -1 whenever a recording is cancelled.
     */
    long pendingRecordId = -1L;
    private long lastRefreshTime = 0L;

    int smileyPage;
    String targetDisplayName;

    ViewScroller smileyScroller;
    PageControlView pageControl;

    HookMessage hookMessage;
    private HookCallbackListener hookListener;

    /**
     * Counts refresh_online notices for tribes. Online status is refreshed when it passes 30 and
     * is then reset, so once every 31 notices.
     */
    int refreshCounter;
    private MessageListener messageListener;

    /**
     * Set by showKeyboard and cleared by hideKeyboard rather than read from the system. Panel
     * switching, back-key handling and onPause all decide from this flag.
     */
    boolean keyboardShown = false;
    Handler eventHandler = new Handler(this);
    FastReplyAdapter fastReplyAdapter;		// 快捷回复
    List<FastReplyItem> fastReplies;

    /**
     * Camera and album requests are launched from the parent activity when this one is embedded.
     * The crop result comes back under requestCrop.
     */
    private int requestCamera = 100;
    private int requestAlbum = 101;
    private int requestCrop = 110;

    TitleBar titleBar;
    /**
     * Registered with the ConversationManager singleton in onCreate and removed in onDestroy.
     */
    private Handler dataHandler = new Handler(new ConversationCallback(this));
    /**
     * Holds the current input-panel mode. It is changed only in updatePanelState and read by the
     * left and right button handlers.
     */
    private PanelState panelState = new PanelState(this);
    Runnable delayedAction = new DelayedAction(this);

    /**
     * Codes: 1 refreshes the list with the action type in obj and a row in arg2. 2 updates the
     * title, 3 updates the block tip, and 4 to 6 open cloud dialogs, with 4 and 5 taking a button
     * id in arg2. 7 closes the screen and 8 reports the block toggle outcome. Every code, known or
     * not, is reported as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            refreshMessages((MessageActionType) msg.obj, msg.arg2);
            break;
        case 2:
            // A tribe's title comes from the static tribeMap. If the tribe is not loaded yet, the
            // title and list stay as they were, but initProfileView still runs.
            if (conversation.isTribe) {
                TribeData tribeData = ConversationManager2.tribeMap.get(conversation.targetId);
                if (tribeData != null) {
                    titleBar.setTitle(tribeData.getName());
                    titleBar.refresh();
                    messageAdapter.notifyDataSetChanged();
                }

            } else {
                if (conversation.getContact() != null) {
                    ContactInfo c = conversation.getContact();
                    titleBar.setContactTitle(c.getDisplayName(), c.getStatus());
                    titleBar.refresh();
                    messageAdapter.notifyDataSetChanged();
                }
            }
            initProfileView();
            break;
        case 3:
            TribeData t = ConversationManager2.tribeMap.get(conversation.targetId);
            // The block tip is shown when the tribe's receive flag is 0.
            if (conversation.isTribe && t != null) {
                tipBar.showBlockTip(t.getRecvFlag() == 0);
            }

            break;
        case 4:
            showCloudTipDialog(msg.arg2);
            break;
        case 5:
            showCloudPwdDialog(msg.arg2);
            break;
        case 6:
            showCloudEnableDialog();
            break;
        case 7:
            finish();
            break;
        case 8:
            // The tip view is re-enabled whatever the outcome. An arg1 of 1 means success, and any
            // other value shows an error.
            tipBar.tipView.setEnabled(true);
            if (msg.arg1 == 1) {
                boolean flag = ConversationManager2.tribeMap.get(conversation.targetId).getRecvFlag() == 0;
                tipBar.showBlockTip(flag);
            } else {
                String err = "";
                if (msg.obj instanceof String) {
                    err = (String) msg.obj;
                }

                // Falls back to the generic network error text when obj is not a non-empty String.
                DialogUtils.showMessage(getActivity(), StringUtils2.isEmpty(err)?getString(StringIds._atm_error_network):err);
            }
            break;
        default:
            return true;
        }

        return true;
    }

    @Override
    protected String[] getIntentActions() {
        return new String[] { "refresh_online" };
    }

    /**
     * Single-contact status is refreshed on every notice; tribe status only on every 31st, through
     * refreshOnlineStatus.
     */
    @Override
    protected void onNotify(String action) {
        if ("refresh_online".equals(action)) {
            if (conversation.isTribe) {
                refreshCounter++;
                if (refreshCounter > 30) {
                    refreshCounter = 0;
                    conversation.refreshOnlineStatus();
                }
            } else
                conversation.refreshOnlineStatus();
        }
    }

    /**
     * Callers pass 1 from the right button, 2 from the left button, 3 for typing and 4 to collapse
     * everything. panelState maps the id to one of the four branches below, and each branch sets
     * matching left and right icons.
     */
    private void updatePanelState(int id) {
        panelState.setMode(id);

        if (panelState.isAudioMode()) {
            // With the keyboard up, the menu change is posted 300 ms later instead of applied now,
            // because hideKeyboard runs just below.
            if (keyboardShown) {
                chatMenu.postDelayed(new ShowMenuTask(this), 300L);
            } else {
                chatMenu.setVisibility(View.VISIBLE);
            }

            audioActionZone.setVisibility(View.VISIBLE);

            audioVolume.setVisibility(View.INVISIBLE);
            audioTipLabel.setVisibility(View.VISIBLE);

            hideKeyboard();
            leftButton.setImageResource(DrawableRes.atm_expand_more);
            rightButton.setImageResource(DrawableRes.atm_expand_keyboard);
            AppContext2.getInstance().trackEvent(TBSConstants.voice.name());
        } else if (panelState.isMenuMode()) {
            if (keyboardShown) {
                chatMenu.postDelayed(new ShowAudioTask(this), 300L);
            } else {
                chatMenu.setVisibility(View.VISIBLE);
            }
            audioActionZone.setVisibility(View.GONE);
            hideKeyboard();
            leftButton.setImageResource(DrawableRes.atm_expand_keyboard);
            rightButton.setImageResource(DrawableRes.atm_expand_audio);
            AppContext2.getInstance().trackEvent(TBSConstants.entrance_picture.name());
        } else if (panelState.isKeyboardMode()) {
            // The menu is hidden at once and a follow-up task is posted 60 ms later. The keyboard
            // itself is not shown in this branch.
            chatMenu.setVisibility(View.GONE);
            chatMenu.postDelayed(new HideMenuTask(this), 60L);
            leftButton.setImageResource(DrawableRes.atm_expand_more);
            rightButton.setImageResource(DrawableRes.atm_expand_audio);
            AppContext2.getInstance().trackEvent(TBSConstants.keyboard.name());
        } else if (panelState.isHiddenMode()) {
            hideKeyboard();
            chatMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after onCreate has set conversation, since the title bar, adapter and profile view
     * all read it.
     */
    private void initViews(boolean quickSwitch) {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        titleBar = new TitleBar(this, quickSwitch, this.findViewById(IdRes.atm_talking_title));
        titleBar.setTitle(conversation.targetName);
        titleBar.setOnTitleClickListener(new CallbackTitleClick(this));
        initProfileView();

        historyList = (LoadMoreListView) findViewById(IdRes.talk_history_listView);
        // When embedded as a child activity, the adapter is built with the parent as its context.
        this.messageAdapter = new MessageAdapter(getParent() == null ? this : getParent(), this.conversation, this.historyList);

        messageAdapter.setHookMessage(hookMessage);
        historyList.setAdapter(this.messageAdapter);
        historyList.setOnItemClickListener(this);
        historyList.setDividerHeight(0);
        historyList.setOnRefreshListener(this);
        historyList.setOnTouchListener(new HistoryTouch(this));

        this.chatMenu = (LinearLayout) findViewById(IdRes.chat_menu);
        this.audioActionZone = findViewById(IdRes.audio_action_zone);
        this.audioActionZone.setOnClickListener(new AudioZoneClick(this));
        this.audioRecordCheck = (CheckBox) findViewById(IdRes.audio_record);
        this.audioRecordCheck.setOnTouchListener(this);
        this.audioVolume = (ImageView) findViewById(IdRes.audio_volumn);
        this.audioTipLabel = (TextView) findViewById(IdRes.audio_tip_label);

        this.leftButton = (ImageView) findViewById(IdRes._atm_talking_left_button);
        this.leftButton.setOnClickListener(this);

        this.inputEditText = (EditText) findViewById(IdRes.chat_inputtext);
        this.inputEditText.setOnClickListener(this);
        this.inputEditText.setOnFocusChangeListener(this);
        this.inputEditText.addTextChangedListener(this);
        this.emotionToolbar = new ToolbarSwitcher(this, findViewById(IdRes.chat_sel_emotion), findViewById(IdRes.chat_sel_fastreply));
        this.sendButton = (Button) findViewById(IdRes._atm_talking_send_button);
        this.sendButton.setOnClickListener(this);
        // Starts hidden; onTextChanged swaps it with rightButton once there is text.
        this.sendButton.setVisibility(View.INVISIBLE);

        this.rightButton = (ImageView) findViewById(IdRes._atm_talking_right_button);
        this.rightButton.setOnClickListener(this);
        this.rightButton.setVisibility(View.VISIBLE);

        this.albumButton = findViewById(IdRes.chat_sel_album);
        this.cameraButton = findViewById(IdRes.chat_sel_camera);
        this.cameraButton.setOnClickListener(this);

        this.albumButton.setOnClickListener(this);

        this.tipBar = new TipBar(this, this.findViewById(IdRes.tip_zone));

        emotionManager = EmotionManager.getInstance();
        showSmileyPanel();

        replyCollect = new ReplyCollectView(findViewById(IdRes.reply_collect));

        // tribeHandler is a field initializer declared at the end of the class. It is already set
        // here because field initializers run when the activity is constructed, before onCreate.
        audioRecorder = VoiceRecorder.create(this.tribeHandler);
    }

    // 显示添加/编辑快捷回复对话框
    final void showFastReplyDialog(boolean edit, String value, int pos) {
        // In add mode the passed value is discarded and the field starts empty. PositiveClick
        // receives the field, the mode and the position to act on.
        int title;
        if (edit) {
            title = StringIds.fastreply_edit_title;
        } else {
            value = "";
            title = StringIds.fastreply_add;
        }

        final EditText et = new EditText(this);
        et.setText(value);
        AlertDialog dialog = (new AlertDialog.Builder(getActivity())).setTitle(title).
                setView(et).setPositiveButton(StringIds.ensure, new PositiveClick(this,et,edit,pos))
                .setNegativeButton(StringIds.cancel, new NegativeClick(this)).create();
        // Mode 5 is WindowManager's SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens with
        // the dialog.
        dialog.getWindow().setSoftInputMode(5);
        dialog.show();

        if (edit) {
            // When editing, the cursor is placed after the existing text.
            CharSequence text = et.getText();
            if (text != null)
                Selection.setSelection((Spannable) text, text.length());
        }
    }

    // 首次开启云通信确认对话框
    private void showCloudTipDialog(final int id) {
        // The dialog cannot be dismissed by back or an outside tap, so one of its two buttons must
        // be pressed. The id from message 4 is handed on to the confirm handler.
        View _view = this.layoutInflater.inflate(LayoutRes.atm_cloud_message, null);
        ((TextView) _view.findViewById(IdRes.first_message)).setText(StringIds.atm_open_cloud_tip_title);
        ((TextView) _view.findViewById(IdRes.second_message)).setText(StringIds.atm_open_cloud_tip);
        // Width is at least 85% of the screen; on a 1080 px wide screen that is 918 px.
        _view.setMinimumWidth((int) (0.85F * DialogUtils.getScreenWidth(this)));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false).setView(_view);
        AlertDialog dialog = builder.create();
        Button btn_ok = (Button) _view.findViewById(IdRes.confirm_btn);
        btn_ok.setText(StringIds.ensure);

        btn_ok.setOnClickListener(new CloudTipEnsureClick(this, id, dialog));
        Button btn_cancel = (Button) _view.findViewById(IdRes.cancel_btn);
        btn_cancel.setText(StringIds.cancel);
        btn_cancel.setOnClickListener(new CloudTipCancelClick(this,dialog));

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    // 输入云密码对话框
    private void showCloudPwdDialog(final int btnId) {
        // Not cancellable either; the typed password and the id from message 5 go to
        // PasswordEnsureClick.
        View _view = layoutInflater.inflate(LayoutRes.atm_cloud_pwd_dialog, null);
        ((TextView) _view.findViewById(IdRes.first_message)).setText(StringIds.atm_enter_cloud_pwd_title);
        ((TextView) _view.findViewById(IdRes.second_message)).setText(StringIds.atm_enter_cloud_pwd);
        _view.setMinimumWidth((int) (0.85F * DialogUtils.getScreenWidth(this)));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(_view).setCancelable(false);
        AlertDialog dialog = builder.create();

        final EditText inputEdit = (EditText) _view.findViewById(IdRes.password_text);

        Button btnConfirm = (Button) _view.findViewById(IdRes.confirm_btn);
        btnConfirm.setText(StringIds.ensure);
        btnConfirm.setOnClickListener(new PasswordEnsureClick(this, inputEdit, btnId,dialog));

        Button btnCancel = (Button) _view.findViewById(IdRes.cancel_btn);
        btnCancel.setText(StringIds.cancel);
        btnCancel.setOnClickListener(new PasswordCancelClick(this,dialog));

        dialog.getWindow().setSoftInputMode(5);
        dialog.show();
    }

    // 开启云服务确认对话框
    private void showCloudEnableDialog() {
        // Shown for message 6; confirm and cancel each get the dialog so they can close it.
        View _view = layoutInflater.inflate(LayoutRes.atm_cloud_message, null);
        ((TextView) _view.findViewById(IdRes.first_message)).setText(StringIds._atm_enable_cloud_tip_title);
        ((TextView) _view.findViewById(IdRes.second_message)).setText(StringIds._atm_enable_cloud_tip);
        _view.setMinimumWidth((int) (0.85F * DialogUtils.getScreenWidth(this)));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false).setView(_view);
        AlertDialog dialog = builder.create();
        Button btn_ok = (Button) _view.findViewById(IdRes.confirm_btn);
        btn_ok.setText(StringIds.ensure);
        btn_ok.setOnClickListener(new EnableCloudEnsureClick(this,dialog));

        Button btn_cancel = (Button) _view.findViewById(IdRes.cancel_btn);
        btn_cancel.setText(StringIds.cancel);
        btn_cancel.setOnClickListener(new EnableCloudCancelClick(this,dialog));

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * A keyboard request is ignored while keyboardShown is already true, so repeated taps or focus
     * changes do not redo the layout. All other ids go through to updatePanelState.
     */
    final void switchPanel(int id) {
        if (3 == id && keyboardShown) {
            return;
        } else {
            updatePanelState(id);
            return;
        }
    }
    /**
     * The progress dialog is kept in progressDialog3 and dismissed by refreshMessages when the
     * INIT_LOAD action arrives.
     */
    final void showProgress() {
        this.progressDialog3 = DialogUtils.showProgressDialog(getActivity(), "", getString(StringIds.please_wait), null);
        conversation.loadMessages();
    }

    /**
     * Reloads only the profile and online status; the message history is loaded by showProgress.
     */
    final void reloadMessages() {
        conversation.loadProfile();
        conversation.refreshOnlineStatus();
    }

    /**
     * Acts only when keyboardShown is true. The flag is cleared even when no view has focus and no
     * hide request is sent.
     */
    private void hideKeyboard() {
        if (keyboardShown) {
            this.keyboardShown = false;
            View focus = getCurrentFocus();
            if (focus != null) {
                this.inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    final void showKeyboard() {
        keyboardShown = true;
        inputEditText.requestFocus();
        // SHOW_FORCED keeps the keyboard up until it is explicitly hidden.
        inputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Only a key-down is dispatched; EditText deletes the character before the cursor on key-down.
     */
    final void sendBackspace() {
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        inputEditText.dispatchKeyEvent(keyEvent);
    }

    // 显示快捷回复面板
    final void showFastReplyPanel() {
        // The panel and its adapter are built once, on first show. Later calls reuse them and only
        // notify the adapter.
        if (this.fastReplyPanel == null) {
            LinearLayout container = (LinearLayout) findViewById(IdRes.fast_reply_container);
            ListView lv = (ListView) container.findViewById(IdRes.fast_reply_list);
            // The list from FastReplyManager is kept in fastReplies and backs the adapter.
            fastReplies = FastReplyManager.getAll();
            fastReplyAdapter = new FastReplyAdapter(this, fastReplies);
            lv.setAdapter(fastReplyAdapter);
            lv.setOnItemClickListener(fastReplyClickListener);
            lv.setOnItemLongClickListener(fastReplyLongClickListener);

            View child = container.findViewById(IdRes.fast_reply_add_button);

            fastReplyAddLayout = (RelativeLayout) child.findViewById(IdRes.fastreply_layout);
            fastReplyAddLayout.setOnClickListener(new FastReplyAddClick(this));

            child.setVisibility(View.VISIBLE);
            fastReplyPanel = container;

        }

        if (fastReplyAdapter != null) {
            fastReplyAdapter.notifyDataSetChanged();
        }

        fastReplyPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the smiley pages once. Each page holds 3 rows of 7 cells, which is 20 smileys plus a
     * delete key. counter counts finished pages and shifts i so row breaks restart on each page.
     */
    private void showSmileyPanel() {
        if (smileyScroller == null) {
            this.smileyScroller = (ViewScroller) this.findViewById(IdRes.smily_scroller);

            String[] smileys = emotionManager.getSmileyNames();
            Bitmap[] smileyImages = emotionManager.getSmileyBitmaps();
            if (smileyImages != null && smileys != null) {
                int size = smileys.length;
                LinearLayout line = null;
                // Cells take width 0 with weight 1, and rows take height 0 with weight 1, so 7
                // cells fill a row and 3 rows fill a page. Pages fill the scroller.
                LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(0, -1, 1);
                LinearLayout.LayoutParams weightParams2 = new LinearLayout.LayoutParams(-1, 0, 1);
                LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(-1, -1);
                int padding = DialogUtils.dpToPx(5, getResources());
                SmileyClick smileyClick = new SmileyClick(this,smileys);
                LinearLayout row = null;
                int counter = 0;
                // Trace with 25 smileys. At i=19 the first page is added, counter becomes 1, and
                // the third row closes with 6 smileys plus delete. At i=20, 20+1 is a multiple of
                // 7, so a new row starts. At i=24 the last row closes with 5 smileys plus delete.
                for (int i = 0; i < size; i++) {
                    // 每页20个表情
                    if (i % 20 == 0) {
                        line = new LinearLayout(this);
                        line.setOrientation(LinearLayout.VERTICAL);
                        line.setWeightSum(3.0F);
                    }

                    if (i + 1 == size || (i + 1) % 20 == 0) {
                        smileyScroller.addView(line, wrapParams);
                        counter++;
                    }

                    // 每行7个格子
                    if ((i + counter) % 7 == 0) {
                        // Skips re-adding a row that was already attached when it closed.
                        if (row != null && row.getParent() == null) {
                            line.addView(row, weightParams2);
                        }
                        row = new LinearLayout(this);
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        row.setWeightSum(7.0F);
                        row.setGravity(Gravity.CENTER);
                    }

                    if ((i + 1 + counter) % 7 == 0 || i + 1 == size) {
                        line.addView(row, weightParams2);
                    }

                    ImageView image = new ImageView(this);
                    // A cell's id is its index into smileys, the array SmileyClick is given.
                    image.setId(i);
                    image.setPadding(padding, padding, padding, padding);
                    image.setImageBitmap(smileyImages[i]);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                    image.setOnClickListener(smileyClick);
                    row.addView(image, weightParams);
                    // The delete key always follows the last smiley of a page. It uses touch and
                    // long-click listeners, not a click listener.
                    if (i + 1 == size || (i + 1) % 20 == 0) {
                        ImageView delete = new ImageView(this);
                        delete.setPadding(padding, padding, padding, padding);
                        delete.setImageResource(DrawableRes.atm_smily_delete_bg);
                        delete.setOnTouchListener(new SmileyDeleteTouch(this));
                        delete.setOnLongClickListener(new SmileyDeleteLongClick(this));
                        row.addView(delete, weightParams);
                    }
                }

                // Opens the scroller at smileyPage.
                smileyScroller.setToScreen(smileyPage);
            }
        }

        if (this.pageControl == null) {
            this.pageControl = (PageControlView) this.findViewById(IdRes.scrollerControl);
            this.pageControl.setScrollToScreenCallback(new ScrollCallback(this));
        }

        // Rebinds the page indicator on every call.
        this.pageControl.bindScroller(this.smileyScroller);
        this.smileyScroller.setVisibility(View.VISIBLE);
    }

    // hook消息的目标是当前会话时，先发送其中的内容并记录返回的消息id
    final void resolveHookTarget() {
        // A messageId of -1 means the hook is still pending. Setting it to 0 first means a later
        // call does nothing, even when the value is empty and nothing is sent. Type 2 is sent as
        // plain text; type 1 is sent tagged with its payload.
        if (null != hookMessage && hookMessage.messageId == -1
                && (hookMessage.getTargetId().equals(conversation.targetId))) {
            hookMessage.messageId = 0;
            if (hookMessage.getType() == 2) {
                if (!TextUtils.isEmpty(hookMessage.getValue())) {
                    hookMessage.messageId = conversation.sendText(hookMessage.getValue());
                }
            } else if (hookMessage.getType() == 1) {
                if (!TextUtils.isEmpty(hookMessage.getValue())) {
                    hookMessage.messageId = conversation.sendTagged(hookMessage.getValue(),
                            hookMessage.payload);
                }
            }
        }
    }

    final void exit() {
        if (this.keyboardShown) {
            this.hideKeyboard();
        }
        this.finish();
    }

    /**
     * Does nothing if the send button is already visible, so the animation only plays when the
     * first character is typed.
     */
    private void showSendButton() {
        if (this.sendButton.getVisibility() != View.VISIBLE) {
            this.sendButton.setVisibility(View.VISIBLE);
            this.rightButton.setVisibility(View.INVISIBLE);
            this.sendButton.setTextColor(getResources().getColor(ColorRes.white));
            this.sendButton.setBackgroundResource(DrawableRes._atm_button_orange);
            this.sendButton.setClickable(true);
            // Pivot type 1 is Animation.RELATIVE_TO_SELF with 0.5 on both axes, so the button
            // grows from 70% to full size about its centre over 300 ms.
            ScaleAnimation animation = new ScaleAnimation(0.7F, 1.0F, 0.7F, 1.0F, 1, 0.5f, 1, 0.5F);
            animation.setDuration(300);
            this.sendButton.startAnimation(animation);
        }
    }

    private void showRightButton() {
        if (this.rightButton.getVisibility() != View.VISIBLE) {
            this.sendButton.setVisibility(View.INVISIBLE);
            this.rightButton.setVisibility(View.VISIBLE);
            ScaleAnimation animation = new ScaleAnimation(0.7F, 1.0F, 0.7F, 1.0F, 1, 0.5F, 1, 0.5F);
            animation.setDuration(300);
            this.rightButton.startAnimation(animation);
        }
    }

    /**
     * The boundary is the larger of 68% of the screen height and the vertical centre of the volume
     * icon. Example: a 1920 px screen gives 1305; an icon centred at 1400 makes it 1400. Lifting
     * with raw Y beyond it sends, lifting above it cancels, and a cancelled gesture always
     * cancels.
     */
    private void handleVoiceTouch(MotionEvent event) {
        if (this.voiceCancelY <= 0) {
            int arr[] = new int[2];
            this.audioVolume.getLocationInWindow(arr);
            int max = (int) Math.max(0.68000000000000005D * DialogUtils.getScreenHeight(this), arr[1] + (audioVolume.getHeight() >> 1));
            this.voiceCancelY = max;
        }

        switch (event.getAction()) {
        // Actions 0 to 3 are MotionEvent's DOWN, UP, MOVE and CANCEL.
        case 0:
            this.voiceTouching = true;
            this.startVoiceRecord();
            break;
        case 1:
            this.voiceTouching = false;
            if (event.getRawY() > this.voiceCancelY) {
                this.stopVoiceRecord();
            } else {
                this.cancelVoiceRecord();
            }
            break;
        case 2:
            // While the finger moves, the hint follows the same boundary used on release.
            if (event.getRawY() > this.voiceCancelY) {
                this.showSendHint();
            } else {
                this.showCancelHint();
            }
            break;
        case 3:
            this.voiceTouching = false;
            this.cancelVoiceRecord();
        }

    }

    private void showCancelHint() {
        if (!voiceCancelling) {
            voiceCancelling = true;
            replyCollect.setTip(getString(StringIds.atm_audio_cancel_label), true);
            audioRecordCheck.setChecked(true);
        }
    }

    private void showSendHint() {
        if (voiceCancelling) {
            voiceCancelling = false;
            replyCollect.setTip(getString(StringIds._atm_audio_record_tip), false);
            audioRecordCheck.setChecked(false);
        }
    }

    private void startVoiceRecord() {
        // Any exception from these steps, including recorder.start, is caught and turned into a
        // failure toast.
        try {
            AppContext2.getInstance().trackEvent(TBSConstants.input_voice.name());
            voiceStartMillis = SystemClock.uptimeMillis();
            voiceCancelling = true;
            audioVolume.setVisibility(View.VISIBLE);
            audioTipLabel.setVisibility(View.INVISIBLE);
            audioRecordCheck.setPressed(true);
            audioRecorder.start();
            replyCollect.show();
            replyCollect.setTip(getString(StringIds._atm_audio_record_tip), false);
        } catch (Exception e) {
            DialogUtils.showToast(getActivity(), StringIds.atm_audio_record_failed);
        }
    }

    final void stopVoiceRecord() {
        // Example: down at uptime 5000 ms and up at 5800 ms gives 800 ms, so the take is cancelled
        // with a too-short tip. At 1000 ms or more it is stopped normally.
        if (SystemClock.uptimeMillis() - voiceStartMillis < 1000L) {
            audioRecorder.cancel();
            DialogUtils.showTip(this, StringIds._atm_audio_record_shortly);
        } else {
            audioRecorder.stop();
        }
        replyCollect.hide();
        audioVolume.setVisibility(View.INVISIBLE);
        audioTipLabel.setVisibility(View.VISIBLE);
        audioRecordCheck.setChecked(false);
        audioRecordCheck.setPressed(false);
    }

    /**
     * Shared by the drag-to-cancel release, a cancelled gesture and onPause. It resets the same
     * views as stopVoiceRecord.
     */
    final void cancelVoiceRecord() {
        AppContext2.getInstance().trackEvent(TBSConstants.cancel_voice.name());
        pendingRecordId = -1L;
        audioRecorder.cancel();
        replyCollect.hide();
        audioVolume.setVisibility(View.INVISIBLE);
        audioTipLabel.setVisibility(View.VISIBLE);
        audioRecordCheck.setChecked(false);
        audioRecordCheck.setPressed(false);
    }

    /**
     * SEND and INIT_LOAD scroll to the newest row. REFRESH scrolls to row data only when data is
     * positive. The null check covers events arriving before initViews has built the adapter.
     */
    private void refreshMessages(MessageActionType actionType, int data) {

        if (null != messageAdapter) {
            messageAdapter.notifyDataSetChanged();
            if (MessageActionType.SEND.equals(actionType)
                    || MessageActionType.INIT_LOAD.equals(actionType)) {
                historyList.setSelection(messageAdapter.getCount() - 1);
            } else if (MessageActionType.REFRESH.equals(actionType)
                    && data > 0) {
                historyList.setSelection(data);
            }
        }

        // INIT_LOAD closes the dialog opened by showProgress; REFRESH ends the pull-to-refresh
        // started by refresh().
        if (MessageActionType.INIT_LOAD.equals(actionType)) {
            DialogUtils.dismiss(progressDialog3);
            progressDialog3 = null;
        } else if (MessageActionType.REFRESH.equals(actionType)) {
            historyList.refreshComplete();
        }

    }

    /**
     * Replaces the selected range, or inserts at the cursor when start equals end, with the smiley
     * span for name. Missing arguments make it do nothing.
     */
    private void insertSmiley(String name, EditText editText) {
        if (null == editText || emotionManager == null || name == null)
            return;
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        CharSequence span = this.emotionManager.getSmileySpan(name);
        Editable editable = editText.getText();
        editable.replace(start, end, span);
    }

    /**
     * Only the record button's touches are consumed, so the checkbox never toggles itself from a
     * tap.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean flag = false;
        if (v.getId() == IdRes.audio_record) {
            handleVoiceTouch(event);
            flag = true;
        }
        return flag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera writes straight into tempImageFile. An album pick is copied into it. If the
        // file was never created, both results are dropped.
        if ((requestCode == requestCamera || requestCode == requestAlbum)
                && resultCode == Activity.RESULT_OK) {
            if (tempImageFile != null && tempImageFile.exists()) {
                if (requestCode == requestAlbum) {
                    if (data == null || data.getData() == null)
                        return;

                    String source = UriUtils.getPath(this, data.getData());
                    if (StringUtils2.isEmpty(source)) {
                        return;
                    }

                    if (!FileUtils.copy(source, tempImageFile.getAbsolutePath())) {
                        DialogUtils.showToast(getActivity(), StringIds.select_picture_error);
                        return;
                    }
                }
                Activity taskc = getActivity();
                // The crop page is started from the parent activity when this one is embedded.
                if (taskc.getParent() != null)
                    taskc = taskc.getParent();
                PageRouter.getInstance().startCrop(taskc, tempImageFile, 1000000, requestCrop);
            }
        } else if (requestCode == requestCrop) {
            // Result code 2 from the crop page drops the temp file and a cancelled result is
            // ignored; any other result with data sends it. Missing _width or _height extras read
            // as 0.
            if (resultCode == 2) {
                if (tempImageFile != null) {
                    try {
                        tempImageFile.delete();
                    } catch (Exception e) {
                    }
                }
            } else if (resultCode != Activity.RESULT_CANCELED && data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // Any pending hook content is sent before the image.
                    resolveHookTarget();

                    int width = extras.getInt("_width");
                    int height = extras.getInt("_height");
                    conversation.sendImage(this.tempImageFile, width, height);
                    // Collapses the input area once the image is queued.
                    this.switchPanel(4);
                }
            }
        }
    }

    @Override
    public void onClick(View v)   {
        int id = v.getId();
        // Tapping the input box or the history toggles between keyboard and fully collapsed.
        if (id == IdRes.chat_inputtext || id == IdRes.talk_history_listView) {
            if (keyboardShown) {
                switchPanel(4);
            } else {
                switchPanel(3);
            }
        } else if (id == IdRes._atm_talking_left_button) {
            if (panelState.isAudioMode() || panelState.isKeyboardMode()) {
                switchPanel(2);
            } else {
                this.switchPanel(3);
            }
        } else if (id == IdRes._atm_talking_right_button) {
            if (panelState.isKeyboardMode() || panelState.isMenuMode()) {
                switchPanel(1);
            } else {
                switchPanel(3);
            }
        } else if (id == IdRes._atm_talking_send_button) {
            String inputString = inputEditText.getText().toString();

            // Only a truly empty string is refused; whitespace-only text is sent.
            if (inputString.length() == 0) {
                DialogUtils.showToast(getActivity(), StringIds.msg_cannot_empty);
            } else {
                resolveHookTarget();
                conversation.sendText(inputString);
                // Clears the box and puts the cursor back at 0. This empties the text, which makes
                // onTextChanged bring back the right button.
                inputEditText.setText(null);
                Selection.setSelection(inputEditText.getEditableText(), 0);
            }
        } else if (id == IdRes.chat_sel_camera || id == IdRes.chat_sel_album) {
            if (FileUtils.isSdCardReady()) {
                File cacheDir = FileUtils.getDir(FileUtils.IMAGE_DIR);
                if (cacheDir != null) {
                    try {
                        // The file name is sImg_ followed by 14 digits of local time. Two taps in
                        // the same second give the same name, and createNewFile then reports false
                        // without throwing.
                        String pattern = "yyyyMMddHHmmss";
                        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
                        Date now = new Date();
                        String now_s = sdf.format(now);
                        tempImageFile = new File(cacheDir, "sImg_" + now_s);
                        tempImageFile.createNewFile();
                    } catch (IOException e) {
                        AtmLog.error(TAG, "createTempFile exception", e);
                    }

                    Activity parent = this.getActivity();
                    // An embedded activity launches the camera or picker through its parent.
                    if (parent.isChild()) {
                        parent = parent.getParent();
                    }

                    if (IdRes.chat_sel_camera == v.getId()) {
                        Intent imageCaptureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                        imageCaptureIntent.putExtra("output", Uri.fromFile(tempImageFile));
                        parent.startActivityForResult(imageCaptureIntent, requestCamera);
                        AppContext2.getInstance().trackEvent(TBSConstants.taking_picture.name());
                    } else if (IdRes.chat_sel_album == v.getId()) {
                        Intent albumIntent = new Intent("android.intent.action.GET_CONTENT");
                        albumIntent.addCategory("android.intent.category.OPENABLE");
                        albumIntent.setType("image/*");
                        Intent selectIntent = Intent.createChooser(albumIntent, this.getString(StringIds.select_picture));
                        parent.startActivityForResult(selectIntent, requestAlbum);
                        AppContext2.getInstance().trackEvent(TBSConstants.picture.name());
                    }
                }
            } else {
                DialogUtils.showToast(getActivity(), StringIds.insert_sdcard);
            }
        } else if (id == IdRes.navigate_to_last_message) {
        } else if (id == IdRes.tribe_unblock) {
            // The button is disabled until the outcome arrives; handleMessage code 8 re-enables
            // the tip view.
            this.conversation.setBlocked(false);
            v.setEnabled(false);
        }
    }


    /**
     * Leaves at once when there is no target id or no signed-in user. Otherwise it obtains the
     * conversation and registers handlers before initViews, which reads the conversation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes._atm_talking);
        Bundle bundle = this.getIntent().getExtras();
        String defaultMsg = "";
        String focusItem = "";
        String targetId;
        String targetName;
        boolean quickSwitch;
        if (bundle != null) {
            targetId = bundle.getString("targetId");
            targetName = bundle.getString("targetName");
            targetDisplayName = bundle.getString("targetDisplayName");
            quickSwitch = bundle.getBoolean("_quick_switch");
            defaultMsg = bundle.getString("defaultMsg");
            focusItem = bundle.getString("_taobao_focus_item");
            final String hookMessageText = bundle.getString("_hook_message");
            if (StringUtils2.isNotEmpty(hookMessageText)) {
                hookMessage = HookMessage.parse(hookMessageText);
                if (hookMessage != null
                        && hookMessage.getType() == 1) {
                    // Only type 1 hooks get a listener. When the hook value parses as a number,
                    // that id is watched as well.
                    this.hookListener = new HookListener(this);

                    long id = StringUtils2
                            .toLong(hookMessage.getValue(), -1L);
                    if (id != -1L) {
                        HookManager.getInstance().watch(id);
                    }
                }
            }
        } else {
            // Without extras the target id is null, so the check below closes the screen.
            targetId = null;
            targetName = "";
            quickSwitch = true;
        }

        if (StringUtils2.isEmpty(targetId)) {
            this.finish();
            return;
        }

        String myId = AccountManager.getCurrentUserId();
        if (StringUtils2.isEmpty(myId)) {
            this.finish();
            return;
        }

        if (IdUtils.isSameUser(myId, targetId)) {
            DialogUtils.showToast(this.getActivity(), StringIds.error_talking_to_self);
            this.finish();
        } else {
            // obtain sets cflag[0]. When it is true, profile, status and history are loaded behind
            // a progress dialog; otherwise the adapter only redraws what the conversation already
            // holds.
            boolean cflag[] = new boolean[1];
            this.conversation = ConversationManager2.obtain(myId, targetId, targetName, cflag);
            this.conversation.addHandler(eventHandler);
            ConversationManager2.setCurrentTarget(targetId);
            this.messageCenter = ConversationManager.getInstance();
            this.messageCenter.addHandler(dataHandler);
            this.shareHelper = new ImageLoader(this);
            this.initViews(quickSwitch);
            // A focus item in the extras is sent as a payload as soon as the screen opens. JSON or
            // send errors are ignored.
            if (StringUtils2.isNotEmpty(focusItem)) {
                try {
                    JSONObject jsonObject = new JSONObject(focusItem);
                    MessagePayload message = MessagePayload.fromJson(jsonObject);
                    this.conversation.sendPayload(message);
                    this.refreshMessages(MessageActionType.SEND, 0);
                } catch (Exception e) {
                }
            }

            if (cflag[0]) {
                this.reloadMessages();
                this.showProgress();
            } else {
                messageAdapter.notifyDataSetChanged();
            }

            // The feature flag can open the screen in voice mode instead of focusing the text box.
            if (FeatureFlags.preferVoiceInput()) {
                this.switchPanel(1);
            } else {
                inputEditText.requestFocus();
            }

            // A defaultMsg extra is sent straight away on every creation that carries it.
            if (!StringUtils2.isEmpty(defaultMsg)) {
                this.conversation.sendText(defaultMsg);
            }

            if (FeatureFlags.enableMessageListener()) {
                messageListener = new MessageListenerImpl(this);
                MessageDispatcher.getInstance().setListener(messageListener);
            }
        }
    }

    /**
     * messageCenter is null when onCreate left early, hence the check. The dispatcher listener is
     * cleared in all cases.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioRecorder != null) {
            audioRecorder.release();
        }
        ConversationManager2.removeHandler(eventHandler);
        if (messageCenter != null) {
            messageCenter.removeHandler(dataHandler);
        }

        MessageDispatcher.getInstance().setListener((MessageListener)null);
    }

    @Override
    public void onFocusChange(View view, boolean isFocus) {
        // Gaining focus in the input box switches to keyboard mode.
        if (view.getId() == IdRes.chat_inputtext && isFocus) {
            this.switchPanel(3);
            AppContext2.getInstance().trackEvent(TBSConstants.input_box.name());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == IdRes.talk_history_listView) {
            this.switchPanel(4);
        }
    }

    /**
     * A first back press with the menu or keyboard up collapses them instead of leaving.
     * dispatchKeyEvent handles the other case before this is reached.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && (chatMenu != null && chatMenu.getVisibility() == View.VISIBLE || keyboardShown)) {
            switchPanel(4);
            flag = true;
        } else
            flag = super.onKeyDown(keyCode, event);

        return flag;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the EventCenter listener that onResume sets.
        EventCenter.getInstance().setListener(null,null);
        // The hook listener is cleared only when onCreate created one, matching onResume.
        if (null != hookListener) {
            HookManager.getInstance().setListener(null);
        }

        // A recording in progress is cancelled, so none keeps running while the screen is not in
        // front.
        if (voiceTouching) {
            cancelVoiceRecord();
            voiceTouching = false;
        }

        if (null != messageAdapter) {
            messageAdapter.onPause();
        }

        if (keyboardShown) {
            hideKeyboard();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != hookListener) {
            HookManager.getInstance().setListener(hookListener);
        }
        AtmLog.info(TAG, "talkingActivity:taskId=" + getTaskId());
        // An offline account is sent to login instead of marking messages read.
        if (AccountManager.getAccount() != null && !AccountManager.getAccount().isOnline()){
            PageRouter.getInstance().startLogin(this,false);
        }else {
            this.messageCenter.markRead(this.conversation.targetId);
            // A single contact on the block list closes the screen; tribes are not checked.
            if (!this.conversation.isTribe && ConversationManager2.getBlockList() != null
                    && ConversationManager2.getBlockList().getIds().contains(this.conversation.targetId)) {
                finish();
            } else {
                EventCenter.getInstance().setListener("talk", new DelayedCheckTask(this));
                // Registers the talk listener and posts a task to run 800 ms later.
                getWindow().getDecorView().postDelayed(new TalkListener(this), 800);
            }
        }
    }

    @Override
    public AtmPageType getPageType() {
        return AtmPageType.atm_talking;
    }

    @Override
    public void onTextChanged(CharSequence str, int start, int before, int count) {
        // Empty text shows the right button; anything else shows send. Both helpers do nothing
        // when their button is already visible.
        if (str.length() == 0) {
            showRightButton();
        } else {
            showSendButton();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable e) {
    }

    @Override
    public String getTargetId() {
        // Null until onCreate has obtained the conversation.
        return this.conversation != null ? this.conversation.targetId : null;
    }

    @Override
    public void refresh() {
        // Pull-to-refresh asks for older messages. When the conversation reports a REFRESH action,
        // refreshMessages ends the refresh and scrolls.
        this.conversation.loadMore();
    }

    /**
     * With the chat menu and the keyboard closed, any back key-down, repeats included, hides the
     * keyboard and finishes the activity. Otherwise onKeyDown closes them first.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = false;
        if (event.getAction() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && !(chatMenu != null && chatMenu.getVisibility() == View.VISIBLE || keyboardShown)) {
            // exit consumes the event, so onKeyDown and the default back handling never see it.
            exit();
            flag = true;
        } else {
            flag = super.dispatchKeyEvent(event);
        }

        return flag;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = false;
        // While recording, every touch anywhere in the window goes to handleVoiceTouch. A finger
        // dragged off the button is still tracked, and no view receives these events.
        if (this.voiceTouching) {
            this.handleVoiceTouch(ev);
            flag |= true;
        } else {
            flag = super.dispatchTouchEvent(ev);
        }

        return flag;
    }

    /**
     * Runs at setup and again on each title update from code 2, replacing the click listener every
     * time. Tribes and single contacts get different listeners.
     */
    public void initProfileView() {
        View profileView = findViewById(IdRes.tribe_profile);
        if (!FeatureFlags.hideTribeProfile()) {
            profileView.setVisibility(View.VISIBLE);
        } else {
            profileView.setVisibility(View.GONE);
        }

        if (conversation.isTribe) {
            profileView.setOnClickListener(new ProfileClick(this));
        } else {
            profileView.setOnClickListener(new ProfileAltClick(this));
        }
    }

    /**
     * Declared last but initialized at construction, so it already exists when initViews hands it
     * to the recorder.
     */
    private Handler tribeHandler = new Handler(new TribeCallback(this));
    /**
     * Both quick-reply listeners are attached when showFastReplyPanel first builds the list.
     */
    private AdapterView.OnItemClickListener fastReplyClickListener = new FastReplyItemClick(this);
    private AdapterView.OnItemLongClickListener fastReplyLongClickListener = new FastReplyItemLongClick(this);

}
