package com.alibaba.mobileim.kit.chat.widget;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import anet.channel.util.StringUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.InquiryTemplateEvent;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.richtext.editor.RichTextEditorHelper;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWAPIUtil;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.aop.model.YWInputViewPlugin;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.fundamental.widget.RecordButton;
import com.alibaba.mobileim.fundamental.widget.WXIconFontView;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.gingko.presenter.associatinginput.AssociatingInputDataCache;
import com.alibaba.mobileim.gingko.presenter.associatinginput.AssociatingInputManager;
import com.alibaba.mobileim.kit.associatinginput.AssociatingInputDisplayView;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.chat.richtext.RichTextDraftHelper;
import com.alibaba.mobileim.kit.chat.richtext.RichTextEditorBridgeImpl;
import com.alibaba.mobileim.kit.gifseach.presenter.GifSearchPresenter;
import com.alibaba.mobileim.kit.gifseach.presenter.LocalGifSearchPresenter;
import com.alibaba.mobileim.kit.imageviewer.ShowImageActivity;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationDraft;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.ui.chat.widget.ChattingRecordBar;
import com.alibaba.mobileim.ui.chat.widget.IChattingReply;
import com.alibaba.mobileim.ui.common.clipboard.AbstractPasteListener;
import com.alibaba.mobileim.ui.common.clipboard.ClipboardEditText;
import com.alibaba.mobileim.ui.common.clipboard.OnEditTextDrawableClickListener;
import com.alibaba.mobileim.ui.common.clipboard.OnPasteSmilyListener;
import com.alibaba.mobileim.ui.multi.common.ImageItem;
import com.alibaba.mobileim.ui.multi.common.PhotoChooseHelper;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.utility.IMClickManager;
import com.alibaba.mobileim.utility.IMConvUtil;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.IMUITools;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.ImUtils;
import com.alibaba.mobileim.utility.ShortVideoKitProcesser;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.tribe.TribePluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeChattingReplyBar;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.qui.cell.CeBubble;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the touch listener for the input box, a custom-draw hook for the record button that
 * it passes on to the aspect fragment, the reply-bar interface, and a listener for pasted smiley
 * text. Fields are declared throughout the body rather than at the top. Many are set only by
 * initReplyBar and its init helpers, so most public methods expect initReplyBar to have run after
 * the constructor.
 */
public class ChattingReplayBar implements View.OnTouchListener, RecordButton.CustomDraw, IYWChattingReplyBar, OnPasteSmilyListener {
    private static final String TAG = "ChattingReplayBar";
    /**
     * Built with the Looper of the thread that constructs the bar. It holds the bar only through a
     * WeakReference, so delayed panel messages do not keep a destroyed bar alive. The background
     * photo check also uses it to get its popup work onto that thread.
     */
    public Handler handler = new MyHandler(this);

    private ChattingFragment fragment;

    /**
     * Sentinel for the resizeHeight argument of showReplyFragment. MyHandler turns it into
     * WRAP_CONTENT; -1 and -2 are the other sentinels it decodes.
     */
    public static final int FORCE_WRAP_CONTENT = -4;

    //Edittext的最大行数
    private static final int EDIT_MAX_LINES = 5;
    /**
     * Bundle key under which addKeyboardHeightToFragment stores the current keyboard height in
     * pixels for panel fragments added to the container.
     */
    public static final String KEYBOARD_HEIGHT = "keyboardHeight";
    public static final  String NEED_SHOW_GOODS_NEW="neew_show_goods_new";

    /**
     * Device brand, read from Build.BRAND in initInputText and checked by the text watcher's
     * return-key branch.
     */
    private String mBrand;

    /**
     * 自动发送的时间阈值
     */
    public static final int TIME_GAP_TO_JUDEGE_IF_WANT_SEND = 30;

    /**
     * 显示自动发送的图片的时长
     */
    public static final int HIDE_SEND_PHOTO_WINDOW_DELAY_MILLIS = 30000;

    //大输入框提示show
    private static final String SP_KEY_INPUT_TIPS_SHOW = "sp_chat_large_input_tips_show";

    /**
     * UT page name reported when the send button is clicked.
     */
    private String pageName;

    private OnMessageSendListener onMessageSendListener;

    private float mRoundRadiusPixels;
    private boolean mNeedRoundChattingImage;

    /**
     * While false, initInputText installs the editor-action listener whenever send-on-return is
     * enabled. While true, that listener is skipped and the text watcher's trailing-newline branch
     * does the sending instead.
     */
    private boolean mNeedReturnAdaptation = false;

    /**
     * Last keyword passed to the presenter's searchKeyword. searchGif uses it to skip repeating
     * the same search for a keyword of ten characters, the truncation limit.
     */
    private String mLastSearchKeyword;
    

    /**
     * Record view, face container and expand container, in that order.
     * setInputEditTextRightView(int) takes its index from this list, so 0, 1 and 2 pick these
     * three views.
     */
    private List<View> originalReplyBarItemViews;
    /**
     * Plugin list rebuilt by initDefaultItems. The aspect fragment may replace or reorder it in
     * adjustInputViewPlugin before it is sorted and laid out.
     */
    private List<YWInputViewPlugin> replyBarItems;

    private YWInputViewPlugin mVoicePluginItem;


    /**
     * Set in initInputText from the aspect fragment's sendMsgOnReturnKeyPressed. It decides
     * whether the return key sends the message.
     */
    private boolean onEnterSend;

    /**
     * 更多话题通知使用css气泡组件，不使用imageview
     */
    private CeBubble mExpandNewFuncNotifyPoint;

    /**
     * The rounding values must be stored before initReplyBar runs, because initExpandView passes
     * them into GridViewFragment.newInstance. The layout listener added afterwards records
     * windowHeight once.
     */
    public void initReplyBar(boolean needRoundChattingImage,
                             int roundPixels) {
        mNeedRoundChattingImage = needRoundChattingImage;
        mRoundRadiusPixels = roundPixels;
        initReplyBar();
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener());
    }

    private Handler inputHandler;
    private HandlerThread inputHandlerThread;

    /**
     * Smallest input width seen while text was present, passed to the tribe plugin for at-span
     * sizing. It starts at MAX_VALUE so the first non-empty text records the real width; the
     * watcher also treats 0, the default onRestoreState reads back, as not yet set.
     */
    private int minInputEditWidth = Integer.MAX_VALUE;
    /**
     * Input width measured after the first layout by InputTextRunnable, or restored from prefs. It
     * is 0 until one of these happens.
     */
    private int normalInputEditWidth;
    /**
     * Caret position saved when the emoji button is clicked, or -1 when nothing is saved.
     * setEditTextSelection applies it after the panel or keyboard shows, then resets it to -1.
     */
    private int currentEditSelectIndex = -1;

    public static int selectedInnerPagerIndex = 0;

    /**
     * selectedSmilyPage, selectedSmily and selectedGifSmilyPage are loaded in initReplyBar and
     * saved in onPause. Their pref keys end in the short user id, so each account keeps its own
     * emoji position.
     */
    private int selectedSmilyPage;
    private int selectedSmily;
    private int selectedGifSmilyPage;


    /**
     * Static, so it is shared by every bar in the process. The text watcher passes it to the tribe
     * plugin's checkSelectPeople to tell smiley insertion apart from typing.
     */
    public static boolean causedBySmilyInput = false;

    /**
     * Holds a Ctrl key code between key events for SendListener, or 0 when no Ctrl press is
     * latched.
     */
    private int  mKeyCode;


    /**
     * On the first layout pass it stores the visible frame height (r.bottom - r.top; a frame from
     * 0 to 2000 gives 2000) and removes itself. LayoutListener then reads any shrinkage of the
     * frame below that height as keyboard height.
     */
    private class OnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            if (windowHeight == 0) {
                Rect r = new Rect();
                mContentView.getWindowVisibleDisplayFrame(r);
                windowHeight = r.bottom - r.top;
                mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }


    /**
     * Starts a dedicated HandlerThread and a Handler on it. doAssociatingInputQuery posts its
     * debounced requests to that Handler, and recycle quits the thread.
     */
    public void initAssociatingInput(String chattingToUserId, AssociatingInputDisplayView view){
        mChatToNick = chattingToUserId;
        associatingInputDisplayView = view;

        inputHandlerThread = new HandlerThread("AssociatingInput");
        inputHandlerThread.start();
        inputHandler = new Handler(inputHandlerThread.getLooper());

    }

    private String mChatToNick;
    private AssociatingInputDisplayView associatingInputDisplayView;
    private boolean associatingInputEnable;

 /**
  * Reads the shared keyword field when it runs rather than when it is posted. After the 200 ms
  * debounce it therefore requests the latest trimmed input, and it skips the request if that input
  * is empty.
  */
 private class AssociatingInputRequestRunnable implements Runnable {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(keyword)) {
                AssociatingInputManager.getInstance().asyncRequest(mChatToNick, keyword);
            }
        }
    }

    private Runnable associatingInputRequestRunnable = new AssociatingInputRequestRunnable();
    private String keyword;

    /**
     * Carries out the delayed panel-show messages. Every case gets the bar from the weak reference
     * and returns if it has been collected; the expand and face cases log their UT click before
     * that check.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ChattingReplayBar> mReference;

        public MyHandler(ChattingReplayBar refer) {
            mReference = new WeakReference<ChattingReplayBar>(refer);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case EXPAND_SHOW:
                UTWrapper.controlClick(ChattingFragment.extraUtPageName, "Plugin_Add");
                ChattingReplayBar replyBar = mReference.get();
                if (replyBar == null) {
                    return;
                }
                // resizeBarHeight(false) raises the container to the stored keyboard height, or
                // the prefs value, before the grid is shown in it.
                replyBar.resizeBarHeight(false);
                replyBar.showGridView();
                break;
            case FACE_SHOW:
                //记录使用表情的次数
                String exprssionUTPageTmp = ChattingFragment.extraUtPageName;
                UTWrapper.controlClick(exprssionUTPageTmp, "page_Chat_Button_点击表情");
                replyBar = mReference.get();
                if (replyBar == null) {
                    return;
                }
                replyBar.resizeBarHeight(false);
                replyBar.showSmileyView();
                break;
            case CUSTOM_SHOW:
                replyBar = mReference.get();
                if (replyBar == null) {
                    return;
                }
                // Decodes the resizeHeight sentinels. -1 uses the keyboard height, or 240dp when
                // it is 0. -2 uses the keyboard height, or the saved prefs value when it is 0.
                // FORCE_WRAP_CONTENT becomes WRAP_CONTENT. Any other value is taken as pixels, and
                // 0 also ends as WRAP_CONTENT inside resizeBarHeight. Example: -2 with
                // keyboardHeight 0 and 800 saved in prefs gives 800.
                int resizeHeight = msg.getData().getInt(RESIZE_HEIGHT, 0);
                if (resizeHeight == -1) {
                    replyBar.resizeBarHeight(false, replyBar.keyboardHeight == 0 ? IMUtil.dip2px(replyBar.mActivity, 240) : replyBar.keyboardHeight);
                } else {
                    if (resizeHeight == -2) {
                        if (replyBar.keyboardHeight == 0) {
                            resizeHeight = IMPrefsTools.getIntPrefs(replyBar.mActivity, "replybar_keybord_height");
                        } else {
                            resizeHeight = replyBar.keyboardHeight;
                        }
                    }
                    else if (resizeHeight == FORCE_WRAP_CONTENT) {
                        resizeHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    replyBar.resizeBarHeight(false, resizeHeight);
                }
                // msg.obj is the fragment handed to showReplyFragment; showFragment returns at
                // once if it is null.
                replyBar.showFragment((Fragment) msg.obj);
                break;
            }
        }
    }

    private void registerQuickPickBroadcastReceiver() {
        // Registers with LocalBroadcastManager only when an action was passed to the constructor.
        // An empty action leaves the receiver unregistered.
        if (quickPickBroadcastReceiver != null && !TextUtils.isEmpty(broadcastAction)) {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(quickPickBroadcastReceiver,
                    new IntentFilter(broadcastAction));
        }
    }

    /**
     * 在页面调用unregisterReceiver
     */
    public void unRegisterQuickPickBroadcastReceiver() {
        // Called from recycle. The receiver is a field initialiser and is never null here, so
        // unregister always runs, even if nothing was registered.
        if (quickPickBroadcastReceiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(quickPickBroadcastReceiver);
    }

    /**
     * Ignores broadcasts that lack a conversationId or carry another conversation's id. On a match
     * it closes the panel and replays the intent as request code 10 through onActivityResult,
     * which hands it to the grid fragment.
     */
    BroadcastReceiver quickPickBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null){
                return;
            }
            String convId = intent.getStringExtra("conversationId");
            if(TextUtils.isEmpty(convId) || !convId.equals(conversationId)){
                return;
            }
            hideReplyFragment();
            onActivityResult(10,Activity.RESULT_OK,intent);
        }
    };


    public void initReplyBar() {
        // An audio-only fragment starts in voice mode. initSendButton and the branch below then
        // show the record bar instead of the text box.
        if (mAspectFragment.onlySupportAudio()) {
            currentTextInput = false;
        }

        // Casts the aspect fragment to ChattingFragment, so the rest of the bar expects the host
        // to be a ChattingFragment.
        fragment = (ChattingFragment) mAspectFragment;
        RecordButton mAduioButton = (RecordButton) mContentView.findViewById(R.id.chat_record);
        ViewStub mAudioInviewStub = (ViewStub) mContentView.findViewById(R.id.record_dialog_stub);
        // The record bar wraps the record button and the stub for the recording dialog. It gets
        // this bar as its CustomDraw, so record-button drawing reaches the aspect fragment through
        // onCustomDrawRecordButton.
        recordBar = new ChattingRecordBar(mUserContext, fragment, mAduioButton,
                                          mAudioInviewStub, reply, this);

        selectedGifSmilyPage = IMPrefsTools.getIntPrefs(mActivity, "replybar_selected_gif_page" + mUserContext.getShortUserId());
        selectedSmily = IMPrefsTools.getIntPrefs(mActivity, "replybar_selected_smily" + mUserContext.getShortUserId());
        selectedSmilyPage = IMPrefsTools.getIntPrefs(mActivity, "replybar_selected_smily_page" + mUserContext.getShortUserId());

        replyBarViewsContainer = (LinearLayout) mContentView.findViewById(R.id.reply_bar_views_container);

        imm = (InputMethodManager) mActivity
            .getSystemService(Context.INPUT_METHOD_SERVICE);

        mReplyBarLayout = (LinearLayout) mContentView.findViewById(R.id.reply_bar_layout);
        replyBarContainer = mContentView.findViewById(R.id.chat_main_frame_layout);
        if (mXTribeChattingReplyBarImpl != null) {
        	mXTribeChattingReplyBarImpl.init(this,mUserLongId,mActivity,mUserContext);
		}

        // The aspect fragment gives the height in dp; 0 or less keeps the layout's own height.
        if (needResetChattingReplyBarHeight()) {
            setChattingReplyBarCustomHeight(mAspectFragment.getCustomChattingReplyBarHeight());
        }

        // A custom view takes the place of the default buttons: their container and both dividers
        // are hidden, and the custom view is added at the end of the bar layout.
        View customView = mAspectFragment.getCustomReplyBarView(mAspectFragment, conversation);
        if (customView != null) {
            replyBarViewsContainer.setVisibility(View.GONE);
            mContentView.findViewById(R.id.divider_top_reply_bar).setVisibility(View.GONE);
            mContentView.findViewById(R.id.divider).setVisibility(View.GONE);

            mReplyBarLayout.addView(customView);
        }

        // The order matters. The init helpers look up the views that initDefaultItems wraps as
        // plugins, including sendViewContainer, which adjustInputViewPlugin adds last. Restoring
        // the draft needs mInputText to exist.
        initExpandView();

        initFaceView();

        initInputText();

        initRecordView();

        initSendButton();

        adjustInputViewPlugin();

        showAudio2TextGuide();

        setConversationDraft();

        if (currentTextInput) {
            hideRecordWindow();
        } else {
            showRecordWindow();
        }

        photoChooseHelper = PhotoChooseHelper.getHelper();

        // In audio-only mode the record toggle becomes INVISIBLE, which keeps its space. The face
        // button is removed from the layout and the expand container is made invisible.
        if (mAspectFragment.onlySupportAudio()) {
            mRecordView.setVisibility(View.INVISIBLE);
            mFaceView.setVisibility(View.GONE);
            setExpandViewContainerVisible(View.INVISIBLE);
        }

        initInputViewWide();
    }

    public void adjustInputViewPlugin(){
        // Rebuilds the four default plugins on every call. The aspect fragment may then replace,
        // reorder or hide them, and the list is sorted by the plugins' own ordering before the row
        // is rebuilt.
        initDefaultItems();
        replyBarItems = mAspectFragment.adjustCustomInputViewPlugins(fragment,
                                                                     mPresenter.getConversation(),
                                                                     replyBarItems);
        // When no plugins come back, the container is not rebuilt and only the end margins of its
        // current children are adjusted.
        if (replyBarItems == null || replyBarItems.size() <= 0) {
            adjustMargin();
            return;
        }

        replyBarViewsContainer.removeAllViews();
        Collections.sort(replyBarItems);

        YWInputViewPlugin ywInputViewPlugin;
        ViewGroup.LayoutParams lp;

        for (int i = 0; i < replyBarItems.size(); i++) {
            ywInputViewPlugin = replyBarItems.get(i);
            if(ywInputViewPlugin.isNeedHide()){
                //需要隐藏，不添加插件入口
                continue;
            }

            // Id 3 is the expand plugin made in initDefaultItems. A replacement view is moved into
            // expandViewContainer, so the container's click listener and the visibility changes
            // made through setExpandViewContainerVisible still apply to it.
            if(ywInputViewPlugin.getId() == 3){
                //更多功能被替换成自定义View时，放入原有的expandViewContainer中
                View outView = ywInputViewPlugin.getView();
                if((outView != expandViewContainer)){
                    lp = null;
                    if(ywInputViewPlugin.getView() != mExpandView) {
                        // Uses the replacement's own layout params if it has any, and otherwise
                        // borrows mExpandView's, so the replacement takes the default icon's size.
                        lp = ywInputViewPlugin.getView().getLayoutParams();
                    }
                    if(lp == null) {
                        lp = mExpandView.getLayoutParams();
                    }
                    expandViewContainer.removeView(mExpandView);
                    expandViewContainer.addView(ywInputViewPlugin.getView(), lp);
                    replyBarViewsContainer.addView(expandViewContainer);
                    continue;
                }
            }

            replyBarViewsContainer.addView(replyBarItems.get(i).getView());
        }
        // The margins are set before the send container is added, so the right margin goes to the
        // last plugin, not to the send button.
        adjustMargin();
        replyBarViewsContainer.addView(sendViewContainer);

    }

    /**
     * Gives the first child a left margin and the last child a right margin of the shared
     * reply-bar margin. It expects at least one child, each with MarginLayoutParams.
     */
    private void adjustMargin(){
        View firstView, endView;
        int margin, lastIndex = replyBarViewsContainer.getChildCount() - 1;

        endView = replyBarViewsContainer.getChildAt(lastIndex);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) endView.getLayoutParams();
        margin = mActivity.getResources().getDimensionPixelSize(R.dimen.aliwx_reply_bar_common_margin);
        params.rightMargin = margin;
        endView.setLayoutParams(params);

        firstView = replyBarViewsContainer.getChildAt(0);
        params = (ViewGroup.MarginLayoutParams) firstView.getLayoutParams();
        params.leftMargin = margin;
        firstView.setLayoutParams(params);
    }


    /**
     * Defaults by id and index: 0 voice toggle, 1 text/record area, 2 face container, 3 expand
     * container. The id is what adjustInputViewPlugin uses to spot the expand plugin.
     */
    private void initDefaultItems(){
        if (replyBarItems == null) {
            replyBarItems = new ArrayList<>();
        }

        if(originalReplyBarItemViews == null){
            originalReplyBarItemViews = new ArrayList<>();
        }

        replyBarItems.clear();

        // Each plugin here takes the same value for its id and its index, so the default sort
        // keeps the order voice, edit, face, expand.
        YWInputViewPlugin voiceItem = new YWInputViewPlugin(mRecordView,0);
        voiceItem.setIndex(0);

        YWInputViewPlugin editItem = new YWInputViewPlugin(replyBarRecordEditViewContainver,1);
        editItem.setIndex(1);

        YWInputViewPlugin faceItem = new YWInputViewPlugin(faceViewContainer,2);
        faceItem.setIndex(2);

        YWInputViewPlugin expandItem = new YWInputViewPlugin(expandViewContainer,3);
        expandItem.setIndex(3);

        replyBarItems.add(voiceItem);
        replyBarItems.add(editItem);
        replyBarItems.add(faceItem);
        replyBarItems.add(expandItem);

        originalReplyBarItemViews.add(mRecordView);
        originalReplyBarItemViews.add(faceViewContainer);
        originalReplyBarItemViews.add(expandViewContainer);

        mVoicePluginItem = voiceItem;

    }

    private void initExpandView() {
        mExpandView = (WXIconFontView) mContentView.findViewById(R.id.reply_bar_expand);
        initDefaultResID(mExpandView, EXPAND_VIEW);
        IMClickManager.getInstance().setEasyierToTap(mExpandView, _4dp, _4dp, _9dp, _9dp);
        expandViewContainer = (ViewGroup) mContentView.findViewById(R.id.expand_view_container);

        // The new-function bubble starts hidden. It is shown only when the presenter asks for
        // new-function hints and the ExpandButtonIsOldPref flag is not yet set; the expand click
        // sets that flag.
        mExpandNewFuncNotifyPoint = (CeBubble)mContentView.findViewById(R.id.reply_bar_expand_newfunc);
        mExpandNewFuncNotifyPoint.setVisibility(View.GONE);
        if(mPresenter.needNewFuncNotify()) {
            if(!IMPrefsTools.getBooleanPrefs(mActivity, "ExpandButtonIsOldPref")) {//不是老用户，显示红点
                mExpandNewFuncNotifyPoint.setVisibility(View.VISIBLE);
            } else {//老用户，不显示红点
                mExpandNewFuncNotifyPoint.setVisibility(View.GONE);
            }
        }

        // The aspect fragment's backgrounds replace the default icon pair only when it gives both
        // the checked and the unchecked resource.
        if (mAspectFragment.getExpandViewCheckedBgResId() > 0 && mAspectFragment.getExpandViewUnCheckedBgResId() > 0) {
            mExpandView.initResId(mAspectFragment.getExpandViewCheckedBgResId(),
                    mAspectFragment.getExpandViewUnCheckedBgResId());
        }

        mExpandViewOnClickListener = new ExpandViewOnClickListener();
        expandViewContainer.setOnClickListener(mExpandViewOnClickListener);

        if (mAspectFragment.needHideExpandView(mFragment, conversation)) {
            setExpandViewContainerVisible(View.GONE);
        }

        // Creates the grid fragment once, ahead of time, so its visibility listener can be
        // attached next; showGridView creates it only if it is still null.
        if (mGridViewFragment == null) {
            mGridViewFragment = GridViewFragment.newInstance(mUserContext, mNeedRoundChattingImage, mRoundRadiusPixels, mPresenter, fragment);
        }

        // Keeps mExpandView's checked state in step with whether the grid fragment is visible.
        setExpandFgVisibleListener(innerExpandListener);
    }

    /**
     * Toggles the plugin grid. It first switches the bar to text mode and puts the cached text
     * back, then hides both GIF result views. If the grid is not showing, the grid open is
     * scheduled; otherwise the panel is hidden and the bar container collapses to height 0.
     */
    private class ExpandViewOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (mPresenter.getConversation() != null
                && mPresenter.getConversation().getConversationType() == YWConversationType.AMPTribe) {
                UTWrapper.controlClick("", "page_dialog_plugins");
            }

            if (mPresenter.needNewFuncNotify()) {
                // 点击后记为老用户，不再显示红点
                if (!IMPrefsTools.getBooleanPrefs(mActivity, "ExpandButtonIsOldPref")) {
                    IMPrefsTools.setBooleanPrefs(mActivity, "ExpandButtonIsOldPref", true);
                    mExpandNewFuncNotifyPoint.setVisibility(View.GONE);
                }
            }
            currentTextInput = true;
            setContentText();
            mGifSearchPresenter.hideGifSearchView();
            mLocalGifSearchPresenter.hideView();
            // Fragment transactions are skipped once the activity is finishing.
            if (!mActivity.isFinishing()) {
                if (!((GridViewFragment) mGridViewFragment).isShowing()) {
                    ((GridViewFragment) mGridViewFragment).onHiddenChanged(false);
                    mAspectFragment.onClickExpandButton(false);
                    showExpandGridContent();
                } else {
                    ((GridViewFragment) mGridViewFragment).onHiddenChanged(true);
                    mAspectFragment.onClickExpandButton(true);
                    hideWindow();
                    keyboardShow = false;
                    resizeBarHeight(true);
                }
            }
        }
    }

    public void showExpandGridContent() {
        // The keyboard is hidden with isFullScreen true, so the container keeps the keyboard
        // height and the grid opens in the same space without a jump.
        if (isKeyboardShowed) {
            hideKeyBoard(true);
        }

        // Any pending face or custom panel message is cancelled, so only the latest panel request
        // shows after the 150 ms delay.
        handler.removeMessages(FACE_SHOW);
        handler.removeMessages(CUSTOM_SHOW);
        hideRecordWindow();
        hideFaceWindow();
        handler.sendEmptyMessageDelayed(EXPAND_SHOW, 150);
    }

    public void performClickExpandView() {
        // The icon is checked first so it matches the open grid. The listener ignores its View
        // argument, so null is accepted.
        mExpandView.setChecked(true);
        mExpandViewOnClickListener.onClick(null);
    }

    private View.OnClickListener mExpandViewOnClickListener;

    private void initRecordView() {
        mRecordView = (WXIconFontView) mContentView.findViewById(R.id.reply_bar_record);
        IMClickManager.getInstance().setEasyierToTap(mRecordView, _4dp, _4dp, _9dp, _9dp);
        if (mRecordView == null) {
            return;
        }

        initDefaultResID(mRecordView, RECORD_VIEW);
        if (mAspectFragment.needHideVoiceView()) {
            mRecordView.setVisibility(View.GONE);
        } else {
            // Pairs the keyboard icon with the voice icon, the same two roles as the default pair
            // from initDefaultResID. It applies only when the aspect fragment gives a voice
            // background.
            if (mAspectFragment.getVoiceViewBgResId() > 0) {
                mRecordView.initResId(mAspectFragment.getKeyboardViewBgResId(),
                        mAspectFragment.getVoiceViewBgResId());
            }

            if (mAspectFragment != null) {
                // A non-zero id from getRecordResId replaces the record icon for this
                // conversation; 0 keeps the default.
                int resid = mAspectFragment.getRecordResId(mPresenter.getConversation());
                if (resid != 0) {
                    mRecordView.setImageResource(resid);
                }
            }

            mRecordView.setOnClickListener(recordViewClickListener);
        }
    }

    View.OnClickListener recordViewClickListener = new RecordViewClickListener();

    /**
     * Switches between voice and text mode. The aspect fragment may take the click first by
     * returning true. A checked record view means voice mode, the same state that showRecordWindow
     * and hideRecordWindow set.
     */
    private class RecordViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            UTWrapper.controlClick(fragment.getExtraUtPageName(), "Voice_Icon");

            boolean customFlag = false;
            if (mAspectFragment != null) {
                customFlag = mAspectFragment.onRecordItemClick(mFragment, mPresenter.getConversation());
            }
            WxLog.w(TAG, "mRecordView.onClick, customFlag = " + customFlag);
            if (customFlag) {
                return;
            }
            // Entering voice mode: the bar container collapses to 0, the text box and send button
            // are hidden, and the input is cut to one line. The record bar takes their place and
            // any open panel and the keyboard are closed.
            if (mRecordView.isChecked()) {
                mRecordView.setContentDescription(IMChannel.getApplication().getString(R.string.aliwx_content_description_text));
                resizeBarHeight(true);
                replyBarContainer.requestLayout();
                mInputText.setVisibility(View.GONE);
                sendViewContainer.setVisibility(View.GONE);
                mRecordView.setVisibility(View.VISIBLE);
                setExpandViewContainerVisible(View.VISIBLE);
                mInputText.setMaxLines(1);
                recordBar.setVisibility(View.VISIBLE);
                IMClickManager.getInstance().setEasyierToTapWhenBigIconHasMulutipleChildren(recordBar.getRecordButton(), _4dp, _4dp, _6dp, _6dp);
                hideWindow();
                if (isKeyboardShowed) {
                    hideKeyBoard();
                }
                currentTextInput = false;
            } else {
                mRecordView.setContentDescription(IMChannel.getApplication().getString(R.string.chat_reply_voice));
                mInputText.setVisibility(View.VISIBLE);
                if(mInputText.getText().length() > 0) {
                    sendViewContainer.setVisibility(View.VISIBLE);
                } else {
                    mRecordView.setVisibility(View.VISIBLE);
                    sendViewContainer.setVisibility(View.GONE);
                    setExpandViewContainerVisible(View.VISIBLE);
                }
                mInputText.setMaxLines(5);
                recordBar.setVisibility(View.GONE);
                IMClickManager.getInstance().setEasyierToTapWhenBigIconHasMulutipleChildren(mInputText, _4dp, _4dp, _6dp, _6dp);
                currentTextInput = true;
                hideWindow();
                showKeyboard();

                setContentText();

            }

            // Scrolls the chat list only when needRunOnReplyBarClick allows it, which avoids a
            // second scroll while a panel or the keyboard is already open.
            if (needRunOnReplyBarClick()) {
                reply.onReplyBarClick();
            }
        }
    }

    private WXIconFontView mFaceView;
    private View replyBarRecordEditViewContainver;

    View.OnClickListener faceViewClickListener = new FaceViewClickListener();

    /**
     * Toggles the emoji panel. The caret is saved before anything else, so showSmileyView or
     * showKeyboard can restore it after the focus changes. The aspect fragment may take the click
     * through onFastReplyClick.
     */
    class FaceViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mPresenter.getConversation() != null && mPresenter.getConversation().getConversationType() == YWConversationType.AMPTribe) {
                UTWrapper.controlClick("", "page_dialog_emoji");
            }

            currentEditSelectIndex = getCurrentEditText().getSelectionEnd();

            boolean b = false;
            if (mAspectFragment != null) {
                b = mAspectFragment.onFastReplyClick(mFragment, mPresenter.getConversation());
            }
            if (b) {
                return;
            }

            currentTextInput = true;
            setContentText();

            if (!mActivity.isFinishing()) {
                // Checked means open the emoji panel: the keyboard is hidden while keeping its
                // height, the other panels are unchecked and other pending panel messages are
                // cancelled. Unchecked returns to the keyboard.
                if (mFaceView.isChecked()) {
                    if (isKeyboardShowed) {
                        hideKeyBoard(true);
                    }
                    hideRecordWindow();
                    hideExpandWindow();
                    handler.removeMessages(EXPAND_SHOW);
                    handler.removeMessages(CUSTOM_SHOW);
                    handler.sendEmptyMessageDelayed(FACE_SHOW, 150);
                } else {
                    hideWindow();
                    keyboardShow = true;
                    showKeyboard();
                }
                mGifSearchPresenter.hideGifSearchView();
                mLocalGifSearchPresenter.hideView();
            }

            // The new-function dot next to the face button shows while this per-account pref is
            // true, its default. The first emoji click hides the dot and sets the pref to false,
            // so it never comes back.
            if (IMPrefsTools.getBooleanPrefs(IMChannel.getApplication(), mUserContext.getShortUserId() + "SHOW_FACE_VIEW_NEW", true) && mReplyBarFaceNewfunc != null) {
                mReplyBarFaceNewfunc.setVisibility(View.GONE);
                IMPrefsTools.setBooleanPrefs(IMChannel.getApplication(), mUserContext.getShortUserId() + "SHOW_FACE_VIEW_NEW", false);
            }
        }
    }

    public EditText getEditText() {
        return mInputText;
    }

    private void initFaceView() {
        faceViewContainer = mContentView.findViewById(R.id.face_view_container);
        mFaceView = (WXIconFontView) mContentView.findViewById(R.id.face_button);
        mReplyBarFaceNewfunc = mContentView.findViewById(R.id.reply_bar_face_newfunc);
        initDefaultResID(mFaceView, FACE_VIEW);

        IMClickManager.getInstance().setEasyierToTap(mFaceView, _4dp, _4dp, _9dp, _9dp);
        if (mAspectFragment.needHideFaceView()) {
            faceViewContainer.setVisibility(View.GONE);
        } else {
            if (mAspectFragment.getFaceViewBgResId() > 0) {
                mFaceView.initResId(mAspectFragment.getKeyboardViewBgResId(),
                        mAspectFragment.getFaceViewBgResId());
            }

            if (mAspectFragment != null) {
                // A positive id from getFastReplyResId replaces the face icon, a negative one
                // hides the face button, and 0 keeps the default.
                int resid = mAspectFragment.getFastReplyResId(mPresenter.getConversation());
                if (resid > 0) {
                    mFaceView.setImageResource(resid);
                } else if (resid < 0) {
                    faceViewContainer.setVisibility(View.GONE);
                }
            }

            // The peer id comes from extraUserId, or from the short form of conversationId when
            // that is empty. The face button gets its listener when the stored FeedbackAccount
            // pref is empty or matches neither id; a match hides the button.
            String feedbackAccount1 = mFragment.getArguments().getString("conversationId");
            String feedbackAccount2 = mFragment.getArguments().getString("extraUserId");
            if (TextUtils.isEmpty(feedbackAccount2)) {
                feedbackAccount2 = AccountUtils.getShortUserID(feedbackAccount1);
            }

            String feedbackAccount = IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "FeedbackAccount", "");
            if (TextUtils.isEmpty(feedbackAccount) || !feedbackAccount.equals(feedbackAccount2)
                    && !feedbackAccount.equals(feedbackAccount1)) {
                mFaceView.setOnClickListener(faceViewClickListener);
            } else {
                faceViewContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chat list height from the last needRunOnReplyBarClick call. 0 means reset, and hideWindow
     * sets it back to 0 so the next check lets the list scroll.
     */
    private int listViewHeight;
    //按键盘，表情，自定义才能click，否则点击listView
    private boolean keyboardShow;
    private boolean isKeyboardShowed;

    private InputMethodManager imm;

    private NormalChattingDetailPresenter mPresenter;

    private View faceViewContainer;

    /**
     * Set on the first touch of the input. Together with isKeyboardShowed it keeps the tribe
     * @-mention prompt from firing when text is set in code before the user has touched the field.
     */
    private boolean inputEditTextClicked;

    private View.OnKeyListener sendListener = new SendListener();
    View.OnClickListener sendButtonClickListener = new SendButtonClickListener();
    View.OnClickListener inputTextClickListener = new InputTextClickListener();
    View.OnFocusChangeListener inputTextOnFocusChangeListener = new InputTextOnFocusChangeListener();
    private MyTextWatcher mMyTextWatcher = new MyTextWatcher();
    Runnable checkPicToSend = new CheckPicToSendRunnable();

    private ViewGroup expandViewContainer;

    private GifSearchPresenter mGifSearchPresenter;
    private LocalGifSearchPresenter mLocalGifSearchPresenter;

    private View mReplyBarFaceNewfunc;
    private LinearLayout mReplyBarLayout;
    private LinearLayout replyBarViewsContainer;

    /**
     * Only sets up state: views are looked up later, in initReplyBar. The quick-pick receiver is
     * registered here, so recycle must run to unregister it. mAspectFragment stays null unless the
     * fragment is an AspectChattingFragment.
     */
    public ChattingReplayBar(final UserContext userCtx, final FragmentActivity activity,
                             final Fragment fragment,
                             final View contentView, final IChattingReply reply, final String fromAcc,
                             final NormalChattingDetailPresenter presenter, String pageName, String quickPickBroadcastAction,
                             String conversationId) {
        mUserContext = userCtx;
        mActivity = activity;
        this.reply = reply;
        this.mFragment = fragment;
        if (fragment instanceof AspectChattingFragment) {
            mAspectFragment = (AspectChattingFragment) fragment;
        }
        this.smilyManager = IMSmilyCache.getInstance();
        mContentView = contentView;
        mPresenter = presenter;
        // 为下面的初始化做准备
        conversation = mPresenter.getConversation();
        this.pageName = pageName;
        // The saved keyboard height, in pixels, is clamped below to at least MIN_HEIGHT.
        keyboardHeight = IMPrefsTools.getIntPrefs(activity, "replybar_keybord_height");

        mUserLongId = mUserContext.getLongUserId();

        // Without a tribe plugin factory the impl stays null; each tribe branch checks this
        // through isTribeConvAndXIntergreted or a null test.
        if (TribePluginKitFactoryMgr.getInstance().getPluginFactory() != null) {
            mXTribeChattingReplyBarImpl = TribePluginKitFactoryMgr.getInstance().getPluginFactory()
                .createTribeChattingReplyBar();
        } else {
            mXTribeChattingReplyBarImpl = null;
        }

        //键盘高度最小240dp
        MIN_HEIGHT = DensityUtil.dip2px(SysUtil.sApp, 240);
        // The floor is 240dp. At density 2, MIN_HEIGHT is 480px, so a saved value of 0 or 300
        // becomes 480 and 900 stays 900.
        keyboardHeight = keyboardHeight >= MIN_HEIGHT ? keyboardHeight : MIN_HEIGHT;
        _4dp = IMUITools.dip2px(SysUtil.getApplication(), 4);
        _6dp = IMUITools.dip2px(SysUtil.getApplication(), 6);
        _9dp = IMUITools.dip2px(SysUtil.getApplication(), 9);
        _8dp = IMUITools.dip2px(SysUtil.getApplication(), 8);
        broadcastAction = quickPickBroadcastAction;
        this.mGifSearchPresenter = new GifSearchPresenter(presenter, this);
        this.mGifSearchPresenter.initExpressionSearchKey(mUserContext.getIMCore().getWxAccount());
        this.mLocalGifSearchPresenter = new LocalGifSearchPresenter(presenter, this);
        broadcastAction = quickPickBroadcastAction;
        this.conversationId = conversationId;
        registerQuickPickBroadcastReceiver();
    }

    /**
     * Called by the record button through the CustomDraw hook; drawing is left to the aspect
     * fragment.
     */
    public void onCustomDrawRecordButton(Canvas canvas, RecordButton view) {
        mAspectFragment.onCustomDrawRecordButton(canvas, view);
    }

    public void setBackgroundColor(int bgColor) {
        // The argument is a color resource id, turned into a color here, not a color value.
        mReplyBarLayout.setBackgroundColor(mActivity.getResources().getColor(bgColor));
    }

    public EditText getInputEditTextView() {
        return mInputText;
    }


    public void setInputEditTextRightDrawable(Drawable drawable, OnEditTextDrawableClickListener editTextDrawableClickListener) {
        mInputText.setRightDrawable(drawable, editTextDrawableClickListener);
    }


    public void setInputEditTextRightView(int index) {
        // Moves one existing bar button into the slot of the input's right-side ViewStub. It
        // inflates the stub, notes the inflated view's index and params, removes it and puts the
        // original button at that index. Indexes outside the three-item list are ignored.
        if (index < 0 || index >= originalReplyBarItemViews.size()) {
            return;
        }

        View originalItem = originalReplyBarItemViews.get(index);
        // A ViewStub can be inflated only once, so only one of the two setInputEditTextRightView
        // overloads can be used, and only once.
        mInputEditRightView = (WXIconFontView) mInputEditRightViewStub.inflate();
        int viewStubIndex = ((ViewGroup) mInputEditRightView.getParent()).indexOfChild(mInputEditRightView);
        ViewGroup.LayoutParams lp = mInputEditRightView.getLayoutParams();

        ViewGroup parent = (ViewGroup) mInputEditRightView.getParent();
        parent.removeView(mInputEditRightView);

        if ((ViewGroup) originalItem.getParent() != null) {
            ((ViewGroup) originalItem.getParent()).removeView(originalItem);
        }
        parent.addView(originalItem, viewStubIndex, lp);

        // Index 1 moves faceViewContainer, but the click listener goes on mFaceView inside it.
        // Index 0 uses the record view and index 2 the expand view, each with its usual listener.
        if (index == 0) {
            mInputEditRightView = mRecordView;
            mInputEditRightView.setOnClickListener(recordViewClickListener);
        } else if (index == 1) {
            mInputEditRightView = mFaceView;
            mInputEditRightView.setOnClickListener(faceViewClickListener);
        } else if (index == 2) {
            mInputEditRightView = mExpandView;
            mInputEditRightView.setOnClickListener(mExpandViewOnClickListener);
        }
        adjustInputTextRPadding();
    }

    public void setInputEditTextRightView(int residCheck, int residNormal, final View.OnClickListener clickListener) {

        // Puts a new icon, supplied by the caller, into the input's right-side slot. The checked
        // state is flipped before the caller's listener runs, so the listener sees the new state
        // and does not need to set it.
        mInputEditRightView = (WXIconFontView) mInputEditRightViewStub.inflate();
        mInputEditRightView.initResId(residCheck, residNormal);
        mInputEditRightView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isChecked = mInputEditRightView.isChecked();
                //防止原来状态为未选中，点击后直接调clickListener.onClick(v)也变成选中状态，一会又需要调用setChecked(true)
                mInputEditRightView.setChecked(!isChecked);
                clickListener.onClick(v);
            }
        });
        adjustInputTextRPadding();
    }

    private void adjustInputTextRPadding() {
        // Posted so the right view has been measured. The input's right padding is raised to that
        // width when it is smaller and never lowered, so text does not run under the icon.
        mInputEditRightView.post(new Runnable() {

            @Override
            public void run() {
                if (mInputText.getPaddingRight() < mInputEditRightView.getMeasuredWidth()) {
                    mInputText.setPadding(mInputText.getPaddingLeft(),
                            mInputText.getPaddingTop(),
                            mInputEditRightView.getMeasuredWidth(),
                            mInputText.getPaddingBottom());
                }
            }
        });
    }

    public void showFragment(Fragment fragment) {
        // Shows one panel fragment in the chat_main_frame_layout container and hides the one that
        // was showing. It does nothing for a null fragment or a finishing activity.
        if (fragment == null || mActivity.isFinishing()) {
            return;
        }

        // The emoji pager and the plugin grid are sized to the keyboard height before they show,
        // so the panel fills the keyboard's space.
        if (fragment instanceof FaceViewFragment) {
            ((FaceViewFragment) fragment).setSmileyPagerHeight(keyboardHeight);
        }
        if (fragment instanceof GridViewFragment) {
            ((GridViewFragment) fragment).initGridViewHeight(keyboardHeight);
        }
        FragmentManager fm = mFragment.getChildFragmentManager();

        if (fm != null && !fm.isDestroyed() && mFragment.getActivity() != null && !mFragment.getActivity().isFinishing()) {
            FragmentTransaction transaction = fm.beginTransaction();
            if (mCurrentFragment != null) {
                transaction = transaction.hide(mCurrentFragment);
            }

            // mAddedFragment is checked as well as isAdded because commitAllowingStateLoss runs
            // later. Right after an add, isAdded can still be false, and adding the fragment a
            // second time would fail.
            if (fragment.isAdded() || mAddedFragment.contains(fragment)) {
                transaction.show(fragment).commitAllowingStateLoss();
            } else {
                addKeyboardHeightToFragment(fragment);
                mAddedFragment.add(fragment);
                transaction.add(R.id.chat_main_frame_layout, fragment, TAG).commitAllowingStateLoss();
            }
            // replyFragmentShow and mCurrentFragment change only when a transaction was made. They
            // are left alone when the fragment manager is destroyed or the host activity is gone.
            replyFragmentShow = true;
            mCurrentFragment = fragment;
        }
    }

    private void addKeyboardHeightToFragment(Fragment fragment){
        // setArguments throws IllegalStateException if the fragment's state is already saved.
        // Debug builds rethrow; release builds log and go on without the height argument.
        try{
            Bundle bundle = fragment.getArguments();
            if(bundle == null){
                bundle = new Bundle();
            }
            // A keyboard height of 0 is first refilled from the saved prefs value, which also
            // updates the bar's own field.
            if(keyboardHeight == 0){
                keyboardHeight = IMPrefsTools.getIntPrefs(fragment.getActivity(), "replybar_keybord_height");
            }
            bundle.putInt(KEYBOARD_HEIGHT, keyboardHeight);
            fragment.setArguments(bundle);
        }catch(Exception e){
            if(IMChannel.DEBUG){
                throw e;
            }
            WxLog.e(TAG, "addKeyboardHeightToFragment: ", e);
        }
    }

    //已添加过的Fragment，避免重复add
    private HashSet<Fragment> mAddedFragment = new HashSet<Fragment>();

    public void onSaveInstanceState() {
        // Both widths go to the default SharedPreferences. onRestoreState reads them back with a
        // default of 0, which the text watcher and the tribe plugin calls treat as not yet
        // measured.
        PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit().putInt("minInputEditWidth", minInputEditWidth).apply();
        PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit().putInt("normalInputEditWidth", normalInputEditWidth).apply();
    }

    public void onRestoreState() {
        minInputEditWidth = PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).getInt("minInputEditWidth", 0);
        normalInputEditWidth = PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).getInt("normalInputEditWidth", 0);
    }

    /**
     * Every key event first hides the photo popup. A send happens on ACTION_DOWN of Enter, and
     * clearing mKeyCode afterwards lets the key-up of that Enter reach the EditText.
     */
    private class SendListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            hidePopupPhotoWindow();

            // Pressing Ctrl latches mKeyCode. Any key other than Ctrl or Enter clears the latch.
            // So only Ctrl followed by Enter sends the message, and a plain Enter falls through to
            // the EditText.
            if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
                mKeyCode = keyCode;
            }
            if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_CTRL_LEFT && keyCode != KeyEvent.KEYCODE_CTRL_RIGHT) {
                mKeyCode = 0;
            }
            if ((mKeyCode == KeyEvent.KEYCODE_CTRL_LEFT || mKeyCode == KeyEvent.KEYCODE_CTRL_RIGHT) && keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                onSendMsg();
                mKeyCode = 0;
                return true;
            } else if (mKeyCode == KeyEvent.KEYCODE_BACK) {
                keyboardShow = false;
                return true;
            }


            return false;
        }
    }

    private class SendButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Logs a UT click under the page name given to the constructor, then goes through the
            // same send path as the keyboard shortcuts.
            String utPageName = pageName;
            UTWrapper.controlClick(utPageName, "onSendButtonClick");

            onSendMsg();
        }
    }

    private class InputTextOnFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus hides the associating-input suggestions.
            if (!hasFocus) {
                if (associatingInputDisplayView != null) {
                    associatingInputDisplayView.hideAssociatingInputContainer();
                }
            }

            if (null != mAspectFragment) {
                mAspectFragment.onInputTextFocusChange(v, hasFocus);
            }

            // The large-input icon shows whether a rich-text draft exists for this conversation,
            // keyed by the user's long id and the conversation id.
            String content = RichTextDraftHelper.getRichTextDraft(mUserLongId, conversationId);
            if (TextUtils.isEmpty(content)) {
                mInputLargeBtn.setImageResource(R.drawable.ic_chat_open_richtext_editor);
            } else {
                mInputLargeBtn.setImageResource(R.drawable.ic_chat_open_richtext_editor_with_draft);
            }

            // The large-input button shows only while the input is focused, not in tribe
            // conversations, and not when the conversation id equals the user's own long id.
            boolean needShowLargeInputBtn = hasFocus
                    && !IMConvUtil.isTribeConversation(conversation)
                    && !StringUtils.isStringEqual(mUserLongId, conversationId);//隐藏我的电脑入口
            mInputLargeBtn.setVisibility(needShowLargeInputBtn ? View.VISIBLE : View.GONE);
        }
    }

    private class InputTextOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Installed only when send-on-return is on. It sends on the IME Send or Done action,
            // or on a key-down Enter that arrives with the action, and consumes the event so no
            // newline is added.
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                    && event.getAction() == KeyEvent.ACTION_DOWN)) {
                onSendMsg();
                return true;
            }
            return false;
        }
    }

    private class InputTextRunnable implements Runnable {
        @Override
        public void run() {
            // Runs from a post in initInputText, after layout, so getWidth returns the measured
            // width and not 0.
            normalInputEditWidth = getCurrentEditText().getWidth();
        }
    }

    class InputTextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // When there is no cached text the field is reset to empty. Any RuntimeException from
            // setText, such as one thrown by a text watcher, is logged and does not stop the tap.
            if (TextUtils.isEmpty(mCurrentText)) {
                try {
                    getCurrentEditText().setText("");
                } catch (RuntimeException e){
                    WxLog.e(TAG, e.toString(), e);
                }
            }
            // A tap on the input closes any open panel and marks the keyboard as shown, so the
            // @-mention check in the watcher runs.
            hideWindow();
            isKeyboardShowed = true;
        }
    }

    private View sendViewContainer;
    private View replyBarContainer;

    public Button mSendButton;

    private WXIconFontView mRecordView;
    public WXIconFontView mExpandView;

    private ChattingRecordBar recordBar;

    private ClipboardEditText mInputText;
    private ImageView mInputLargeBtn;
    private ViewStub mInputEditRightViewStub;
    private WXIconFontView mInputEditRightView;

    private Fragment mFragment;

    private PhotoChooseHelper photoChooseHelper;

    private IChattingReply reply;

    /**
     * Used to filter quick-pick broadcasts, to key rich-text drafts, and to hide the large-input
     * button for the user's own conversation.
     */
    private String conversationId = "";

    private String broadcastAction = "";

    private IMSmilyCache smilyManager;


    private AspectChattingFragment mAspectFragment;
    private View mContentView;
    private boolean isNeedShowInputMethod = false;
    /**
     * Keyboard height in pixels, at least MIN_HEIGHT once the constructor or LayoutListener has
     * set it. It is saved under replybar_keybord_height and used to size both the bar container
     * and the panel fragments.
     */
    private int keyboardHeight;

    /**
     * true is text mode and false is voice mode. hideRecordWindow acts only in text mode, and the
     * watcher shows the send button only in text mode.
     */
    private boolean currentTextInput = true;

    public void stopInputStatus() {
        // Ends the prepare-message state that the text watcher starts through onPrepareMsg(0)
        // while text is present.
        if (reply != null) {
            reply.stopPrepareMsg(0);
        }
    }

    /**
     * 处理Activity返回结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results by request code. 99 is member selection in tribe conversations with the
        // plugin. 2001 goes to the rich-text editor bridge when it exists. Every other code,
        // including 10 from the quick-pick broadcast, goes to the grid fragment.
        if (requestCode == 99) {
            if (IMConvUtil.isTribeConvAndXIntergreted(conversation, mXTribeChattingReplyBarImpl)) {
                this.mXTribeChattingReplyBarImpl.handleMemberSelectRequestCode(mUserContext, data);
            }
        } else {
            if (requestCode == 2001 && mRichTextEditorBridge != null) {
                mRichTextEditorBridge.onActivityResult(requestCode, resultCode, data);
                return;
            }
            if (mGridViewFragment != null) {
                mGridViewFragment.getFragment().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /****************一下为Gif搜索的代码**************************************************/

    public void showDefaultGifSearchView() {
        this.mGifSearchPresenter.showDefaultGifSearchView(mActivity, mContentView, false);
    }

    /**
     * 如果非网络服务，验证搜搜条件，满足条件，查找本地表情
     * @param keyword
     */
    public void searchGif(String keyword) {
        // Returns early when GIF search is disabled in the SDK's global config, and for bot
        // conversations.
        if (!YWAPI.getYWSDKGlobalConfig().enableSearchGif()) {
            //禁止搜索表情
            return;
        }

        YWConversation yWConversation = conversation;
        if (yWConversation!=null && AccountUtils.isCnBotbotUserId(yWConversation.getConversationId())) {
            //机器人没有表情搜索功能。
            return;
        }
        // The keyword is cut to its first 10 characters; a 14-character input searches only the
        // first 10.
        if (keyword != null && keyword.length() > 10) {
            keyword = keyword.substring(0, 10);
        }
        if (keyword != null && keyword.length() > 0) {
            // While a network GIF search is active the local view is hidden and the network search
            // gets the keyword. Otherwise a keyword the presenter knows goes to searchKeyword, and
            // any other keyword goes to the local GIF search.
            if (this.mGifSearchPresenter.isSearchNetGif()) {
                //正在网络搜索图片
                this.mLocalGifSearchPresenter.hideView();
                if(!TextUtils.isEmpty(keyword)){
                    this.mGifSearchPresenter.searchGif(this.mActivity, this.mContentView, keyword);
                }else{
                    this.mGifSearchPresenter.showDefaultGifSearchView(this.mActivity, this.mContentView, true);
                }

            } else {
                boolean isContainKeyword = this.mGifSearchPresenter.containKeyword(keyword);
                if (isContainKeyword) {
                    // Only a repeat of the same ten-character keyword is skipped. Shorter keywords
                    // are searched again each time the text changes back to them.
                    if (mLastSearchKeyword!=null && mLastSearchKeyword.length()>=10 && mLastSearchKeyword.equals(keyword)) {
                        return;
                    }
                    this.mGifSearchPresenter.searchKeyword(mActivity, mContentView, keyword);
                    mLastSearchKeyword = keyword;

                } else {
                    this.mGifSearchPresenter.hideGifSearchView();
                    this.mLocalGifSearchPresenter.searchLocalGif(mActivity, mContentView, keyword);
                }
            }

        } else {
            this.mGifSearchPresenter.hideGifSearchView();
        }
    }

    /**显示表情面板**/
    private void showSmileyView(){
        //记录使用表情的次数
        String exprssionUTPage = fragment.getExtraUtPageName();
        // Before showing the panel it may scroll the chat list, and it sends
        // updateCustomExpressionAction so the custom-expression list reloads each time the panel
        // opens.
        UTWrapper.controlClick(exprssionUTPage, "Expression_Icon");
        if (needRunOnReplyBarClick()) {
            reply.onReplyBarClick();
        }
        //点击自定义表情时刷新自定义表情列表
        LocalBroadcastManager.getInstance(mActivity)
                .sendBroadcast(new Intent("updateCustomExpressionAction"));
        // The face fragment is created on first use and its visibility listener attached, unless
        // initSmileyView already made it.
        if (mFaceViewFragment == null) {
            mFaceViewFragment = FaceViewFragment.newInstance(mPresenter, this,mUserContext);
            setFaceFgVisibleListener(innerFaceListener);
        }
        showFragment(mFaceViewFragment);
        // Puts back the caret saved by the emoji click. If the index is out of range it is kept,
        // not cleared.
        setEditTextSelection(currentEditSelectIndex);

    }

    /**
     * 业务逻辑，用于表情搜索
     */
    public void startSearchGifs(boolean isSearchNetGif){
        // Also hides the associating-input suggestions, so they do not overlap the GIF results.
        this.mGifSearchPresenter.startSearchGifs(isSearchNetGif);
        if(associatingInputDisplayView != null)  {
            associatingInputDisplayView.hideAssociatingInputContainer();
        }
    }

    /*****************以下为视图模块插件使用到的代码**************************************/

    public void setExpandViewContainerVisible(int visible) {
        // Does nothing until the container, fragment and conversation all exist. VISIBLE is
        // applied only if the aspect fragment does not ask for the expand button to be hidden;
        // GONE and INVISIBLE are applied as given.
        if (expandViewContainer != null && mFragment != null && conversation != null) {
            if (visible ==  View.VISIBLE) {
                if (!mAspectFragment.needHideExpandView(mFragment, conversation))
                {
                    expandViewContainer.setVisibility(visible);
                }
            } else {
                expandViewContainer.setVisibility(visible);
            }
        }
    }

    private boolean needResetChattingReplyBarHeight() {
        // Any positive custom height from the aspect fragment means the bar layout's height is
        // replaced in initReplyBar.
        return mAspectFragment.getCustomChattingReplyBarHeight() > 0;
    }

    public String getExtraUtPageName() {
        return fragment.getExtraUtPageName();
    }

    private boolean needRestChattingInputEditTextHeight() {
        return mAspectFragment.getCustomChattingInputEditTextHeight() > 0;
    }

    /**
     * 设置自定义ReplyBar的高度 ,单位dp
     *
     * @param height dp
     */
    private void setChattingReplyBarCustomHeight(int height) {
        // Converts dp to px with the screen density; 50dp at density 3 becomes 150px. Width is set
        // to MATCH_PARENT, and parents other than RelativeLayout or LinearLayout are left
        // unchanged.
        ViewGroup.LayoutParams rl = mReplyBarLayout.getLayoutParams();
        if (rl instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) rl;
            relativeLayoutParams.height = DensityUtil.dip2px(mActivity, height);
            relativeLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            mReplyBarLayout.setLayoutParams(relativeLayoutParams);
        } else if (rl instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) rl;
            linearLayoutParams.height = DensityUtil.dip2px(mActivity, height);
            linearLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            mReplyBarLayout.setLayoutParams(linearLayoutParams);
        }
    }

    /**
     * 设置自定义输入框的高度 ,单位dp
     *
     * @param height dp
     */
    private void setChattingInputEditTextCustomHeight(int height) {
        // Same conversion as the bar height, applied to the input's layout params when the aspect
        // fragment gives a positive input height.
        ViewGroup.LayoutParams rl = mInputText.getLayoutParams();
        if (rl instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) rl;
            relativeLayoutParams.height = DensityUtil.dip2px(mActivity, height);
            relativeLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            mInputText.setLayoutParams(relativeLayoutParams);
        } else if (rl instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) rl;
            linearLayoutParams.height = DensityUtil.dip2px(mActivity, height);
            linearLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            mInputText.setLayoutParams(linearLayoutParams);
        }
    }

    public void setExpandFgVisibleListener(GridViewFragment.OnVisibilityChangeListener listener) {
        // The listener is attached only if the grid fragment exists. initExpandView creates the
        // grid before it calls this.
        if (mGridViewFragment != null) {
            ((GridViewFragment) mGridViewFragment).setOnVisibilityChangeListener(listener);
        }
    }

    public void setFaceFgVisibleListener(FaceViewFragment.OnVisibilityChangeListener listener) {
        if (mFaceViewFragment != null) {
            ((FaceViewFragment) mFaceViewFragment).setOnVisibilityChangeListener(listener);
        }
    }

    public EditText getCurrentEditText() {
        return mInputText;
    }


    private View getViewFromPluginIndex(int whichView) {
        // Maps the aspect fragment's getGoneViewWhenSendBtnVisible value to a view: 0 record
        // toggle, 1 input, 2 face button, anything else the expand container. The watcher handles
        // 3 itself before calling.
        switch (whichView) {
        case 0:
            return mRecordView;
        case 1:
            return mInputText;
        case 2:
            return mFaceView;
        default:
            return expandViewContainer;
        }
    }

    public void setSoftInputAdjust(boolean adjustNothing) {
        // ADJUST_NOTHING keeps the window from resizing while the bar container already holds the
        // keyboard's space. ADJUST_RESIZE is used otherwise. Nothing changes unless the fragment
        // aligns the bar.
        if (!fragment.needAlignReplyBar()) {
            return;
        }
        mActivity.getWindow().setSoftInputMode(adjustNothing ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING :
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    /**
     * 设置输入框内容
     */
    public void setContentText() {
        // Rewrites the input from the cached mCurrentText with smiley spans sized to the smiley
        // column width, and puts the caret at the end. Empty cached text leaves the field as it
        // is. setText runs the watcher again, which re-caches the same text.
        EditText edit = getCurrentEditText();
        mInputText.setMaxLines(EDIT_MAX_LINES);
        if (smilyManager != null && !TextUtils.isEmpty(mCurrentText)) {
            CharSequence seq = smilyManager.getSmilySpan(mActivity, mCurrentText, (int) mActivity.getResources().getDimension(
                R.dimen.aliwx_smily_column_width));
            if (!TextUtils.isEmpty(seq) && seq instanceof SpannableStringBuilder) {
                // For tribe @-spans the right-side allowance is 25dp, or the right drawable's
                // width when that is larger.
                int rightViewWidth = DensityUtil.dip2px(mActivity, 25);
                if (((ClipboardEditText) getCurrentEditText()).getRightDrawable() !=null ) {
                    Drawable rightDrawable = ((ClipboardEditText) getCurrentEditText()).getRightDrawable();
                    rightViewWidth = Math.max(rightViewWidth,rightDrawable.getIntrinsicWidth());
                }
                if (IMConvUtil.isTribeConvAndXIntergreted(conversation, mXTribeChattingReplyBarImpl)) {
                	this.mXTribeChattingReplyBarImpl.handleTribeAtSpan(mUserContext, (SpannableStringBuilder) seq,
                            rightViewWidth, minInputEditWidth, normalInputEditWidth);
				}
            }

            if (seq != null) {
                edit.setText(seq);
            } else {
                edit.setText(mCurrentText);
            }

            edit.setSelection(mCurrentText.length());
        }
    }

    /**
     * 还原之前的草稿
     */
    private void setConversationDraft() {
        // Loads the saved draft into the input with smiley spans. No draft leaves the input alone,
        // while an empty draft clears any text still in the field.
        final ConversationDraft ywConversationDraft = (ConversationDraft) mPresenter.getConversation().getConversationDraft();
        if (ywConversationDraft == null) {
            return;
        }

        String text = ywConversationDraft.getContent();
        if (smilyManager != null && !TextUtils.isEmpty(text)) {
            CharSequence seq = smilyManager.getSmilySpan(mActivity, text, (int) mActivity.getResources().getDimension(
                R.dimen.aliwx_smily_column_width));
            if (!TextUtils.isEmpty(seq) && seq instanceof SpannableStringBuilder) {
                // Here the right-side allowance is 20dp, or the record button's current width when
                // the input has a right drawable.
                int rightViewWidth = DensityUtil.dip2px(mActivity, 20);
                if (((ClipboardEditText) getCurrentEditText()).getRightDrawable() !=null ) {
                    rightViewWidth = recordBar.getRecordButton().getWidth();
                }
                if (IMConvUtil.isTribeConvAndXIntergreted(conversation, mXTribeChattingReplyBarImpl)) {
                	this.mXTribeChattingReplyBarImpl.handleTribeAtSpan(mUserContext, (SpannableStringBuilder) seq,
                            rightViewWidth, minInputEditWidth, normalInputEditWidth);
				}
            }

            if (seq != null && seq.length() > 0) {
                getCurrentEditText().setText(seq);
            } else {
                if (!TextUtils.isEmpty(text)) {
                    getCurrentEditText().setText(text);
                }
            }

            // The caret goes to the end of the draft only when both the draft and the field are
            // non-empty.
            if (text.length() > 0 && getCurrentEditText().getText().length() > 0) {
                getCurrentEditText().setSelection(text.length());
            }
        } else if (!TextUtils.isEmpty(getCurrentEditText().getText())) {
            getCurrentEditText().setText("");
        }
    }

    public void listScrollToBottom() {
        if (reply != null) {
            reply.onReplyBarClick();
        }
    }

    public View getReplyBarLayout() {
        return mReplyBarLayout;
    }

    public void showInputAfterSelect() {
        // The flag works once: it is cleared before the show, and the show is posted so it runs
        // after the current layout pass.
        if (isNeedShowInputMethod) {
            isNeedShowInputMethod = false;
            mInputText.post(new showInputMethodRunnable());
        }
    }

    private class showInputMethodRunnable implements Runnable {
        @Override
        public void run() {
            showInputMethod();
        }
    }

    private boolean layoutListenerAdded = false;
    private int windowHeight = 0;

    /**
     * Works out the keyboard height as windowHeight minus the visible frame height. Example:
     * windowHeight 2000 and visible 1200 give 800, above the 15% mark of 300, so max(800,
     * MIN_HEIGHT) is stored and saved, and the container is resized.
     */
    private class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            if (mContentView == null) {
                return;
            }
            Rect r = new Rect();
            mContentView.getWindowVisibleDisplayFrame(r);
            int height = (windowHeight - (r.bottom - r.top));

            if (height > windowHeight * 0.15) {
                // Returns when the clamped height equals the stored one. Otherwise every layout
                // pass would resize and call requestLayout again.
                if(keyboardHeight == Math.max(height, MIN_HEIGHT)){//防止多次调用requestLayout；
                    return;
                }

                    keyboardHeight = height;
                keyboardHeight = keyboardHeight < MIN_HEIGHT ? MIN_HEIGHT : keyboardHeight;
                IMPrefsTools.setIntPrefs(mActivity, "replybar_keybord_height", keyboardHeight);
                resizeBarHeight(true);
                replyBarContainer.requestLayout();
            } else if (height == 0 && replyBarContainer.getBottom() == replyBarContainer.getTop()) {
                keyboardShow = false;
            }
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LayoutListener();

    private void addLayoutListener() {
        // Registered once and only on demand: on the first touch, keyboard show or input-method
        // show, and only when the fragment aligns the bar.
        if (fragment.needAlignReplyBar() && !layoutListenerAdded) {
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            layoutListenerAdded = true;
        }

    }

    public void showInputMethod() {
        addLayoutListener();
        mInputText.requestFocus();
        // Flags 0 ask for a normal show, unlike the SHOW_FORCED that showKeyboard uses.
        imm.showSoftInput(mInputText, 0);
        isKeyboardShowed = true;
    }

    public void recycle() {
        // Releases the record bar, unregisters the quick-pick receiver and quits the
        // associating-input thread, if one was started.
        recordBar.recycle();
        unRegisterQuickPickBroadcastReceiver();
        if (inputHandlerThread != null) {
            inputHandlerThread.quit();
        }
    }

    public void setCurrentText(String currentText){
        mCurrentText = currentText;
    }

    public String getCurrentText(){
        return mCurrentText;
    }

    public ClipboardEditText getInputText(){
        return mInputText;
    }

    public void setCurrentTextInput(boolean currentTextInput){
        this.currentTextInput = currentTextInput;
    }

    public boolean hideReplyBar() {
        // Returns true when it closed something, either a visible panel fragment or the wide input
        // view; callers can treat that as a consumed back press.
        keyboardShow = false;
        if (mFaceView != null && mFaceView.isChecked()) {
            hideFaceWindow();
        }
        if (mCurrentFragment != null && mCurrentFragment.isVisible()) {
            hideReplyFragment();
            return true;
        } else if (isShowViewWide()) {
            hideViewWide();
            return true;
        }

        return false;
    }

    public boolean isShowViewWide () {
        // Only the child at index 1 of the wide container counts: the view is showing exactly when
        // that child is VISIBLE.
        ViewGroup container = (ViewGroup) mContentView.findViewById(R.id.reply_bar_input_view_wide_container);
        boolean isShow = false;
        View chlidView = null;
        for (int i = 0, j = container.getChildCount(); i < j; i++) {
            chlidView = container.getChildAt(i);
            if (chlidView.getVisibility() == View.VISIBLE && i == 1) {
                isShow = true;
                break;
            }
        }
        return isShow;
    }

    public void hideViewWide() {
        // Hides only the child at index 1, the one isShowViewWide checks.
        ViewGroup container = (ViewGroup) mContentView.findViewById(R.id.reply_bar_input_view_wide_container);
        View childView = null;
        for (int i = 0, j = container.getChildCount(); i < j; i++) {
            childView = container.getChildAt(i);
            if (i == 1) {
                childView.setVisibility(View.GONE);
            }
        }
    }

    public void onPause() {
        // Saves the emoji selections and the draft before closing the panel and keyboard, so the
        // draft reflects the text as it was when the fragment paused.
        if (smilyManager != null) {
            smilyManager.recycle();
        }
        IMPrefsTools.setIntPrefs(mActivity, "replybar_selected_gif_page" + mUserContext.getShortUserId(), selectedGifSmilyPage);
        IMPrefsTools.setIntPrefs(mActivity, "replybar_selected_smily" + mUserContext.getShortUserId(), selectedSmily);
        IMPrefsTools.setIntPrefs(mActivity, "replybar_selected_smily_page" + mUserContext.getShortUserId(), selectedSmilyPage);

        saveConversationDraft();
        hideWindow();
        resizeBarHeight(true);
        stopInputStatus();
        hideKeyBoard();
        ShortVideoKitProcesser.mHasClickedIMVideo = false;
    }

    public void onResume() {
        // A keyboard height of 0 is refilled from prefs. The associating-input switch and the
        // GIF-suggestion flag are read again, so changes made in settings take effect on return.
        if (keyboardHeight == 0) {
            keyboardHeight = IMPrefsTools.getIntPrefs(mActivity, "replybar_keybord_height");
        }
        hideKeyBoard();
        checkAssociatingInputSwitch();
        if (mMyTextWatcher != null) mMyTextWatcher.reloadFlag();
    }

    /**
     * 高级设置里的联想输入开关
     * */
    private void checkAssociatingInputSwitch() {
        // Per-account switch in the default SharedPreferences, off by default.
        // doAssociatingInputQuery reads it again while it is off.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getContext());
        associatingInputEnable = sp.getBoolean(mUserContext.getLongUserId() + "_AssociatingInputSwitch", false);
    }

    private void saveConversationDraft() {
        // Example: no draft and the field holds "hi": a new draft is stored and its time set to
        // server time. A draft "hi" with an empty field: content becomes "" and the time goes back
        // to the latest message time. Both count as changes; an unchanged field does not.
        final ConversationDraft ywConversationDraft = (ConversationDraft) mPresenter.getConversation().getConversationDraft();
        boolean draftDataChanged = false;
        if (ywConversationDraft == null) {
            ConversationDraft draft = new ConversationDraft(mInputText.getText().toString());
            mPresenter.getConversation().setConversationDraft(draft);
            if (!TextUtils.isEmpty(draft.getContent())) {
                mPresenter.getConversation().setLatestOperationTime(mUserContext.getIMCore().getServerTime());
                draftDataChanged = true;
            }
        } else {
            if (!mInputText.getText().toString().equals(ywConversationDraft.getContent())) {
                ywConversationDraft.setContent(mInputText.getText().toString());
                if (TextUtils.isEmpty(ywConversationDraft.getContent())) { //草稿内容为空
                    conversation.setLatestOperationTime(conversation.getLatestTimeInMillisecond());
                    draftDataChanged = true;
                } else { //草稿内容非空
                    conversation.setLatestOperationTime(mUserContext.getIMCore().getServerTime());
                    draftDataChanged = true;
                }
            }

            // An empty field resets the content and time again even when nothing changed, which
            // has no effect when they are already set that way.
            if (TextUtils.isEmpty(mInputText.getText().toString())) {
                ywConversationDraft.setContent("");
                conversation.setLatestOperationTime(conversation.getLatestTimeInMillisecond());
            }
        }

        // Only a real change moves the conversation in the list and saves the draft. AMPTribe
        // conversations skip both.
        if (draftDataChanged && mPresenter.getConversation().getConversationType() != YWConversationType.AMPTribe) {
            //草稿信息发生了更改，需要更新会话列表
            mUserContext.getIMCore().getConversationService().updateConversationPositionInCvsList(mPresenter.getConversation());
            mPresenter.getConversation().saveDraft();
        }
    }

    public boolean onInterceptInputTextSmilyDelete(KeyEvent event) {
        return mAspectFragment.onInterceptInputTextSmilyDelete(event);
    }

    public void hideRecordWindow() {
        // Acts only in text mode and once all the views exist. The send button shows when text is
        // present and the expand button when it is not, the same rule the text watcher follows.
        if (currentTextInput && mRecordView != null && mInputText != null && recordBar != null && sendViewContainer != null) {
            mRecordView.setChecked(false);
            mInputText.setVisibility(View.VISIBLE);
            IMClickManager.getInstance().setEasyierToTapWhenBigIconHasMulutipleChildren(mInputText, _4dp, _4dp, _6dp, _6dp);
            recordBar.setVisibility(View.GONE);
            mInputText.setMaxLines(5);

            if (this.mInputText.getText().length() > 0) {
                sendViewContainer.setVisibility(View.VISIBLE);
                setExpandViewContainerVisible(View.GONE);
            } else {
                sendViewContainer.setVisibility(View.GONE);
                setExpandViewContainerVisible(View.VISIBLE);
            }
        }
    }


    public void showRecordWindow() {
    	// Unlike hideRecordWindow it has no guards, so the input, record bar, send container and
    	// record view must already be found.
    	mInputText.setVisibility(View.GONE);
    	mInputText.setMaxLines(1);
    	recordBar.setVisibility(View.VISIBLE);
    	sendViewContainer.setVisibility(View.GONE);
    	mRecordView.setChecked(true);
    	IMClickManager.getInstance().setEasyierToTapWhenBigIconHasMulutipleChildren(recordBar.getRecordButton(), _4dp, _4dp, _6dp, _6dp);
    }


    private void hideFaceWindow() {
        mFaceView.setChecked(false);
    }

    private void onSendMsg() {
        // The send listener and the aspect fragment are told before the empty check, so they also
        // see empty or blank content.
        UTWrapper.controlClick(ChattingFragment.extraUtPageName, "Message_Send");
        EditText editText = getCurrentEditText();
        String content = editText.getText().toString();
        if (onMessageSendListener != null) {
                onMessageSendListener.onMessageSend(content);
        }

        mAspectFragment.onClickSendButton(content);
        if (ImUtils.checkSendMsgEmpty(content)) {
            ToastUtils.showShort(mActivity, R.string.aliyw_chat_msg_empty);
        } else {

            // The aspect fragment may take the send by returning true; otherwise a plain or tribe
            // text message is built and sent.
            boolean handled = mAspectFragment.onSendButtonClick(mFragment, mPresenter.getConversation(), content);
            if (!handled) {
                createTextMessage(content);
            }
            //离线时保留草稿
            if (YWAPIUtil.safeGetIMKitInstance(mUserContext.getShortUserId(), mUserContext.getAppkey()).getIMCore()
                    .getLoginState() == YWLoginState.idle) {
                saveConversationDraft();
            } else {
                mCurrentText = "";
                try {
                    editText.setText("");
                } catch(RuntimeException e){
                    Log.e(TAG, e.toString(), e);
                }
            }
        }
        // Tribe @-data is cleared and the GIF results hidden after every send attempt, empty or
        // not.
        if (IMConvUtil.isTribeConvAndXIntergreted(conversation, mXTribeChattingReplyBarImpl)) {
        	this.mXTribeChattingReplyBarImpl.clearTribeAtDatas();
		}
        this.mGifSearchPresenter.hideGifSearchView();

    }

    private void createTextMessage(String content) {
        // Tribe conversations with the plugin build the message through it; others build a plain
        // text message. Sending also ends the prepare-message state.
        YWMessage textTribeAtMsg = null;
        if (IMConvUtil.isTribeConvAndXIntergreted(conversation, mXTribeChattingReplyBarImpl)) {
            textTribeAtMsg = this.mXTribeChattingReplyBarImpl.createTribeTextMessage(content);
        } else {
            textTribeAtMsg = YWMessageChannel.createTextMessage(content);
        }
        reply.sendMessage(textTribeAtMsg);
        stopInputStatus();
    }

    public void hideKeyBoard() {
        // Closes the keyboard, collapses the bar container and hides both GIF result views.
        keyboardShow = false;
        hideKeyBoard(false);
        this.mGifSearchPresenter.hideGifSearchView();
        this.mLocalGifSearchPresenter.hideView();
    }

    public void justHideSoftKeyBoard() {
        // Only takes the soft input and focus away; the input mode and the container height stay
        // as they are.
        View currentFocused = mActivity.getCurrentFocus();
        if (currentFocused != null) {
            imm.hideSoftInputFromWindow(currentFocused.getWindowToken(), 0);
            currentFocused.clearFocus();
        }

        if (mInputText.hasFocus()) {
            mInputText.clearFocus();
        }
    }

    public void hideKeyBoard(boolean isFullScreen) {
        // With a known keyboard height the window goes to ADJUST_NOTHING now and back to
        // ADJUST_RESIZE after 200 ms through HideKeyBoard, so it is not resized while the keyboard
        // closes.
        if (keyboardHeight == 0) {
            setSoftInputAdjust(false);
        } else {
            setSoftInputAdjust(true);
            mInputText.postDelayed(new HideKeyBoard(), 200);
        }
        //don't hide replyFragment.
        if (!isFullScreen) {
            resizeBarHeight(true);
        } else {
            resizeBarHeight(false, keyboardHeight);
        }
        replyBarContainer.requestLayout();
        View currentFocused = mActivity.getCurrentFocus();
        if (currentFocused != null) {
            imm.hideSoftInputFromWindow(currentFocused.getWindowToken(), 0);
            currentFocused.clearFocus();
        }
        if (mInputText.hasFocus()) {
            mInputText.clearFocus();
        }

        isKeyboardShowed = false;
    }

    private class HideKeyBoard implements Runnable {

        @Override
        public void run() {
            setSoftInputAdjust(false);
        }

    }

    public void resizeBarHeight(boolean isWrapContent) {
        // When keyboardHeight is 0 it falls back to the saved prefs value and passes the result to
        // the two-argument version.
        if (!fragment.needAlignReplyBar()) {
            return;
        }
        int tmpHeight = keyboardHeight == 0 ? IMPrefsTools.getIntPrefs(mActivity, "replybar_keybord_height")
                : keyboardHeight;
        resizeBarHeight(isWrapContent, tmpHeight);
    }

    private void resizeBarHeight(boolean isWrapContent, int newHeight) {
        // isWrapContent true sets height 0, which collapses the container. Otherwise newHeight 0
        // becomes WRAP_CONTENT and any other value is used as pixels. The cast expects the
        // container to sit in a RelativeLayout, and callers call requestLayout themselves.
        if (!fragment.needAlignReplyBar()) {
            return;
        }

        ViewGroup.LayoutParams rl = replyBarContainer.getLayoutParams();
        if (isWrapContent) {
            ((RelativeLayout.LayoutParams) rl).height = 0;
        } else {
            if (newHeight == 0) {
                ((RelativeLayout.LayoutParams) rl).height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            } else {
                ((RelativeLayout.LayoutParams) rl).height = newHeight;
            }
        }
    }

    /**
     * Runs on a pool thread through checkIfNeedToShowImageWhichUserMayWantToSend and looks only at
     * the newest image. Its path must contain dcim, screenshots or one of two localized folder
     * names at an index above 0.
     */
    private class CheckPicToSendRunnable implements Runnable {
        @Override
        public void run() {
            List<ImageItem> lastImage = new ArrayList<ImageItem>();
            photoChooseHelper.getNewestNImages(1, lastImage);
            long timeNow = System.currentTimeMillis() / 1000;
            if (IMChannel.DEBUG) {
                WxLog.d(TAG + "@contact", "time now = " + timeNow);
            }
            for (ImageItem image : lastImage) {
                if (image != null && image.getImagePath() != null) {
                    String filePath = image.getImagePath();
                    if (IMChannel.DEBUG) {
                        WxLog.d(TAG + "@contact", "ImageItem.getDateAdded() = " + image.getDateAdded());
                    }
                    if (filePath.toLowerCase().indexOf("dcim") > 0 ||
                        filePath.toLowerCase().indexOf("screenshots") > 0 ||
                        filePath.toLowerCase().indexOf(mActivity.getString(R.string.screen_shot_screen_shot)) > 0 ||
                        filePath.toLowerCase().indexOf(mActivity.getString(R.string.aliwx_camera)) > 0) {
                        // dateAdded is compared with the current time in seconds, and a value that
                        // cannot be parsed stays 0. Example: now 1000 and added 980 gives 20,
                        // under 30, so the image is offered; added 965 gives 35 and ends the
                        // check.
                        long dateAdded = 0;
                        try{
                            dateAdded =  Long.valueOf(image.getDateAdded());
                        } catch (NumberFormatException e){
                        }
                        if (Math.abs(timeNow - dateAdded) >= TIME_GAP_TO_JUDEGE_IF_WANT_SEND) {
                            break;
                        }
                        // The image the user last dismissed is not offered again; that id is
                        // static, so this lasts across bar instances.
                        if (image.getImageId() != currentWontWantToSendPopupPicId) {
                            doShowImageWhichUserMayWantToSend(image);
                        }
                        break;
                    }
                }
            }
        }
    }

    private void doShowImageWhichUserMayWantToSend(ImageItem image) {
        WxLog.d(TAG + "@contact", "doShowImageWhichUserMayWantToSend ");
        // Posts to handler so the popup's views are touched on the handler's thread, not on the
        // pool thread that found the image.
        handler.post(new ShowImageWhichUserMayWantToSendRunnable(image));
    }

    /**
     * Loads the image into the popup and shows it when the load ends, whether it succeeded or
     * failed. The item is stored as the popup's tag for the click handler.
     */
    private class ShowImageWhichUserMayWantToSendRunnable implements Runnable {
        ImageItem imageItem;

        public ShowImageWhichUserMayWantToSendRunnable(ImageItem item) {
            this.imageItem = item;
        }

        @Override
        public void run() {
            checkOrInitMayWantSendPhotoWindow();
            mPopupPhotoPic.setSuccListener(new BaseImageLoadFeature.LoadSuccListener() {

                @Override
                public void onSuccess(ImageView imageView, String url, Drawable drawable, boolean fromCache, Object... args) {
                    onEnd();
                }
            });
            mPopupPhotoPic.setFailListener(new BaseImageLoadFeature.LoadFailListener() {

                @Override
                public void onFail(ImageView imageView, String url, int code) {
                    onEnd();
                }
            });
            mPopupPhotoPic.setImageViewUrl(imageItem.getImagePath());
        }

        private void onEnd(){
            mPopupPhotoWindow.setTag(imageItem);
            currentShowingPopupPicId = imageItem.getImageId();
            showPopupWindow();
            // Hides the popup after 30 seconds unless it is dismissed or used first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                hidePopupPhotoWindow();
                }
            }, HIDE_SEND_PHOTO_WINDOW_DELAY_MILLIS);
        }
    }


    private LinearLayout mPopupPhotoWindow;

    private View mPopupPhotoWindowWholeCover;

    private WXNetworkImageView mPopupPhotoPic;

    private long currentShowingPopupPicId = 0;
    /**
     * Static, so an image dismissed in one chat is not offered in another during the same process.
     */
    private static long currentWontWantToSendPopupPicId = 0;

    /**
     * Set while the fade-out runs, so hidePopupPhotoWindow does not start a second fade-out.
     */
    private boolean hidingPopupPhotoWindow = false;

    private void checkOrInitMayWantSendPhotoWindow() {

        // Both stubs are inflated once, and the 5dp extra padding on every side is added only
        // then; a second inflate of the same stub would fail.
        if (mPopupPhotoWindow == null) {

            mPopupPhotoWindow = (LinearLayout) ((ViewStub) mContentView.findViewById(R.id.popup_photo_window_stub)).inflate();

            mPopupPhotoWindowWholeCover = ((ViewStub) mContentView.findViewById(R.id.popup_window_whole_cover_stub))
                    .inflate();

            int padding = IMUtil.dip2px(mActivity, 5);
            mPopupPhotoWindow.setPadding(mPopupPhotoWindow.getPaddingLeft() + padding,
                    mPopupPhotoWindow.getPaddingTop() + padding, mPopupPhotoWindow.getPaddingRight() + padding,
                    mPopupPhotoWindow.getPaddingBottom() + padding);
            mPopupPhotoWindowWholeCover.setOnTouchListener(new PopupPhotoWindowWholeCoverOnTouchListener());

            mPopupPhotoWindow.setOnClickListener(new PopupPhotoWindowOnClickListener());
            mPopupPhotoPic = (WXNetworkImageView) mContentView.findViewById(R.id.popup_photo_pic);

        }
    }

    private class PopupPhotoWindowWholeCoverOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch on the cover starts the fade-out. Returning false lets the touch carry on
            // to the views below.
            hidePopupPhotoWindow();
            return false;
        }
    }

    private class PopupPhotoWindowOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The popup is enabled only between the start of the show and the start of the hide,
            // so taps during the fade-out send nothing.
            if (mPopupPhotoWindow.isEnabled()) {
                Object tag = v.getTag();
                if (tag instanceof ImageItem) {
                    String imagePath = ((ImageItem) tag).getImagePath();
                    sendMayWantToSendPic(imagePath);
                    hidePopupPhotoWindow();
                }
            }
        }
    }

    private class HidePopupWindowAnimator implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            mPopupPhotoWindowWholeCover.setVisibility(View.GONE);
            hidingPopupPhotoWindow = true;
            // Every hide, whether after a send, a timeout or a dismissal, marks the shown image as
            // not wanted, so it is not offered again.
            meansWontWantToSendTheShowingPic();
            mPopupPhotoWindow.setEnabled(false);
            mPopupPhotoWindow.setAlpha(1f);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            hidingPopupPhotoWindow = false;
            mPopupPhotoWindow.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            hidingPopupPhotoWindow = false;
            mPopupPhotoWindow.setVisibility(View.GONE);
        }
    }

    private class ShowPopupWindowAnimator implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            // The window starts from alpha 0 and VISIBLE, so the 300 ms animation fades it from 0
            // to 1; the cover catches taps outside it.
            mPopupPhotoWindowWholeCover.setVisibility(View.VISIBLE);

            mPopupPhotoWindow.setEnabled(true);
            mPopupPhotoWindow.setAlpha(0f);
            mPopupPhotoWindow.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mPopupPhotoWindow.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    }

    Animator.AnimatorListener hidePopupWindowAnimator = new HidePopupWindowAnimator();
    Animator.AnimatorListener showPopupWindowAnimator = new ShowPopupWindowAnimator();

    private void showPopupWindow() {
        if (mPopupPhotoWindow != null) {
            RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) mPopupPhotoWindow.getLayoutParams();
            // When the self-help menu bar is visible, the popup is placed above the service menu
            // container so it does not cover it.
            if (mAspectFragment instanceof ChattingFragment
                    && ((ChattingFragment) mAspectFragment).getSelfHelpMenuBarContainer() != null
                    && ((ChattingFragment) mAspectFragment).getSelfHelpMenuBarContainer().getVisibility() == View.VISIBLE) {
                rllp.addRule(RelativeLayout.ABOVE, R.id.service_window_menu_container);
            }
            mPopupPhotoWindow.setLayoutParams(rllp);
            mPopupPhotoWindow.animate().alpha(1f).setDuration(300).setListener(showPopupWindowAnimator);
        }
    }

    private void hidePopupPhotoWindow() {
        // Does nothing when the popup was never inflated, is not visible, or is already fading
        // out.
        if (mPopupPhotoWindow != null && mPopupPhotoWindow.getVisibility() == View.VISIBLE && !hidingPopupPhotoWindow) {
            mPopupPhotoWindow.animate().alpha(0f).setDuration(300).setListener(hidePopupWindowAnimator);
        }
    }

    private void meansWontWantToSendTheShowingPic() {
        currentWontWantToSendPopupPicId = currentShowingPopupPicId;
    }

    private void sendMayWantToSendPic(String imagePath) {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(imagePath);
        // Sends the one image through the presenter's multi-image path with the default show type.
        mPresenter.sendMultiImageMsg(paths, false, YWEnum.MessageShowType.DEFAULT);
    }

    public void setOnMessageSendListener(OnMessageSendListener onMessageSendListener) {
        this.onMessageSendListener = onMessageSendListener;
    }

    @Override
    public void onPaste(View v) {
        // Pastes only the clipboard's text, through the same insert-at-selection path used for
        // smileys; an empty or missing clip is ignored.
        if (v instanceof ClipboardEditText) {
            UTWrapper.controlClick(ChattingFragment.extraUtPageName, "Message_Paste");
            ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(
                    Context.CLIPBOARD_SERVICE);
            if (!cm.hasText()) {
                return;
            }
            String textToInsert = cm.getText().toString();
            if (TextUtils.isEmpty(textToInsert)) {
                return;
            }
            appendTextToInputText(textToInsert, mInputText);
        }
    }

    public void appendTextToInputTextWithWide(String text, EditText editText) {
        // Uses the aspect fragment's wide translate input when it has one, and otherwise the
        // EditText given.
        EditText viewWideEditText = mAspectFragment.getTranslateInputTextWide();
        if (viewWideEditText == null) {
            appendTextToInputText(text, editText);
        } else {
            appendTextToInputText(text, viewWideEditText);
        }
    }

    public void appendTextToInputText(String text, EditText editText) {
        if (editText == null) {
            return;
        }
        // Replaces the current selection with the text. Example: "hello" with selection 1..3 and
        // text "XY" gives "hXYlo" with the caret at 3.
        if (smilyManager != null && !TextUtils.isEmpty(text)) {
            String oldText = editText.getText().toString();

            // The limit adds the old and new lengths without taking off the selected text; 1000
            // existing characters plus 30 new are refused with a toast.
            if (oldText.length() + text.length() > 1024) {
            	ToastUtils.showShort(mActivity, mActivity.getString(R.string.aliwx_text_length_not_long));
                return;
            }

            int selectionStart = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
            int selectionEnd = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
            int newSelectionCursor = selectionStart + text.length();
            String newText = oldText.substring(0, selectionStart) + text + oldText.substring(selectionEnd);

            CharSequence seq = smilyManager.getSmilySpan(mActivity, newText, (int) mActivity.getResources().getDimension(
                R.dimen.aliwx_smily_column_width));
            if (!TextUtils.isEmpty(seq) && seq instanceof SpannableStringBuilder) {
                int rightViewWidth = DensityUtil.dip2px(mActivity, 20);
                if (((ClipboardEditText) getCurrentEditText()).getRightDrawable() !=null ) {
                    rightViewWidth = recordBar.getRecordButton().getWidth();
                }
                if (IMConvUtil.isTribeConvAndXIntergreted(conversation, mXTribeChattingReplyBarImpl)) {
                	this.mXTribeChattingReplyBarImpl.handleTribeAtSpan(mUserContext, (SpannableStringBuilder) seq,
                            rightViewWidth, minInputEditWidth, normalInputEditWidth);
				}
            }

            if (seq != null) {
                editText.setText(seq);
            } else {
                editText.setText(newText);
            }

            // Converting to smiley spans can change the text length, so the caret is clamped to
            // the final length.
            if (newSelectionCursor <= editText.getText().length()) {
                editText.setSelection(newSelectionCursor);
            } else {
                editText.setSelection(editText.getText().length());
            }
        }
    }

    public void handleAtMembers(Map<String, String> members, boolean atAll){
        // Hands the selected members to the tribe plugin when there is one; without it the call
        // does nothing.
        if (mXTribeChattingReplyBarImpl != null) {
            mXTribeChattingReplyBarImpl.handleAtMembers(mUserContext, members, atAll);
        }
    }


    public void handleAtMsg(String msg,HashMap<String, String> map){
        if (mXTribeChattingReplyBarImpl != null) {
            mXTribeChattingReplyBarImpl.handleAtMsg(mUserContext, msg, map);
        }
    }

    private boolean needRunOnReplyBarClick() {
        // Decides whether a reply-bar action should scroll the chat list. After a reset it records
        // the list height and allows the scroll. Later it refuses if the list is under half the
        // screen height, and otherwise allows it only while neither the keyboard nor a panel is
        // showing.
        if (listViewHeight == 0) {
            listViewHeight = fragment.getListHeight();
            return true;
        }

        listViewHeight = fragment.getListHeight();
        if (listViewHeight < DensityUtil.getScreenHeight() / 2) {
            WxLog.d(TAG, "listViewHeight:" + listViewHeight);
            return false;
        }

        return !keyboardShow && !replyFragmentShow;
    }

    /**
     * 当前显示在回复栏下方的Fragment
     */
    private Fragment mCurrentFragment;

    /****************一下为大输入框的代码**************************************************/

    public int getEdittextMaxLines(){
        return EDIT_MAX_LINES ;
    }

    /**
     * Empty body, kept for the reply-bar contract; the grid data refresh is
     * notifyGridViewDataSetChanged.
     */
    public void notifyGridViewContentChanged() {
    }

    public void notifyGridViewDataSetChanged() {
        if(mGridViewFragment != null) {
            mGridViewFragment.notifyGridViewDataSetChanged();
        }
    }

    public int getCurrentCvsType(){
        // Returns the P2P value when no conversation is set.
        YWConversationType cvsType = YWConversationType.P2P;
        if(conversation != null){
            cvsType = conversation.getConversationType();

        }
        return cvsType.getValue();
    }

    private void showAudio2TextGuide() {
    }
    //以下为插件代码：

    public void showGridView() {
        // Each time the grid opens, a background check also runs for a just-taken photo to offer
        // in the popup.
        if (this.needRunOnReplyBarClick()) {
            reply.onReplyBarClick();
        }

        if (mGridViewFragment == null) {
            mGridViewFragment = GridViewFragment.newInstance(mUserContext, mNeedRoundChattingImage, mRoundRadiusPixels, mPresenter, fragment);
        }
        showFragment(mGridViewFragment.getFragment());
        checkIfNeedToShowImageWhichUserMayWantToSend();
    }

    private void checkIfNeedToShowImageWhichUserMayWantToSend() {
        WXThreadPoolMgr.getInstance().doAsyncRun(checkPicToSend);
    }

    public void showReplyFragment(Fragment fragment, int resizeHeight) {
        // resizeHeight is decoded by MyHandler: -1, -2, FORCE_WRAP_CONTENT or a pixel height. The
        // panel shows 150 ms later, after the keyboard and the other panels are closed.
        if (isKeyboardShowed) {
            hideKeyBoard(true);
        }

        handler.removeMessages(FACE_SHOW);
        handler.removeMessages(EXPAND_SHOW);
        hideRecordWindow();
        hideFaceWindow();
        hideExpandWindow();
        Message msg = Message.obtain();
        msg.obj = fragment;
        msg.what = CUSTOM_SHOW;
        Bundle b = msg.getData();
        b.putInt(RESIZE_HEIGHT, resizeHeight);
        handler.sendMessageDelayed(msg, 150);

        if (this.needRunOnReplyBarClick()) {
            reply.onReplyBarClick();
        }
    }

    public void hideReplyFragment() {
        // Besides hiding the panel, it collapses the container and clears both show flags, so the
        // next needRunOnReplyBarClick can scroll the list.
        hideWindow();
        resizeBarHeight(true);
        keyboardShow = false;
        replyFragmentShow = false;
    }

    public void hideWindow() {
        // Resets listViewHeight so the next scroll check records the height again. The panel is
        // hidden but mCurrentFragment is kept, and showFragment hides it again on the next show.
        listViewHeight = 0;
        if (mCurrentFragment != null && mFragment.getActivity() != null &&
                !mFragment.getActivity().isFinishing()){
            FragmentManager fm = mFragment.getChildFragmentManager();
            if (fm != null && !fm.isDestroyed()) {
                fm.beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
                hideExpandWindow();
                hideFaceWindow();
                replyFragmentShow = false;
            }
        }
    }

    public void hideWindowAndResizeReplyBar() {
        // Unlike hideWindow it does not check the host activity and also collapses the container;
        // the show flags are left as they are.
        if (mCurrentFragment != null) {
            FragmentManager fm = mFragment.getChildFragmentManager();
            if (fm != null && !fm.isDestroyed()) {
                fm.beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
                hideExpandWindow();
                hideFaceWindow();
                resizeBarHeight(true);
            }
        }
    }

    public void hideExpandWindow() {
        mExpandView.setChecked(false);
    }

    public void showKeyboard() {
        // Cancels every pending panel message so a late panel does not open on top of the
        // keyboard.
        addLayoutListener();
        handler.removeMessages(EXPAND_SHOW);
        handler.removeMessages(FACE_SHOW);
        handler.removeMessages(CUSTOM_SHOW);
        // With a known height the container first takes the keyboard height under ADJUST_NOTHING,
        // so the panel area keeps its size while the keyboard opens. After 150 ms ShowKeyboard
        // collapses it and goes back to ADJUST_RESIZE.
        if (keyboardHeight != 0) {
            setSoftInputAdjust(true);
            resizeBarHeight(false);
            mInputText.postDelayed(new ShowKeyboard(), 150);
        } else {
            setSoftInputAdjust(false);
            resizeBarHeight(true);
            replyBarContainer.requestLayout();

            if (needRunOnReplyBarClick()) {
                reply.onReplyBarClick();
            }
        }
        //只在文字输入模式下弹出输入法
        if (currentTextInput) {
            // Focus and SHOW_FORCED are asked for only in text mode, and only if the aspect
            // fragment does not intercept the focus request.
            if (!mAspectFragment.onInterceptInputTextRequestFocus()) {
                mInputText.requestFocus();
                imm.showSoftInput(mInputText, InputMethodManager.SHOW_FORCED);
            }

            isKeyboardShowed = true;
            keyboardShow = true;
        }

        setEditTextSelection(currentEditSelectIndex);
    }

    private class ShowKeyboard implements Runnable {

        /**
         * keyboardShow is cleared just for the scroll check, which needs it false to pass, and is
         * set again afterwards.
         */
        @Override
        public void run() {
            keyboardShow = false;
            setSoftInputAdjust(false);
            resizeBarHeight(true);
            replyBarContainer.requestLayout();

            if (needRunOnReplyBarClick()) {
                reply.onReplyBarClick();
            }
            keyboardShow = true;
        }

    }

    private void setEditTextSelection(int index) {
        // The saved field is checked against the text length and the argument is applied; every
        // caller passes that same field. After a valid restore it resets to -1, so it applies
        // once.
        if (getCurrentEditText().getText() == null) return;
        if (currentEditSelectIndex < 0 || currentEditSelectIndex > getCurrentEditText().getText().length()) return;
        getCurrentEditText().setSelection(index);
        currentEditSelectIndex = -1;
    }

    /**
     * Paste listener for image paths. The pattern accepts an absolute path ending in gif, jpg, png
     * or bmp, or any path under the app's storage directory, ignoring case. A match opens the
     * image viewer in album mode with request code 4.
     */
    private static class ImageViewerPasteListener extends AbstractPasteListener {

        private static final String IMAGE_COPY_PATH_PATTEN = "(^/(\\S)+[.]{1}(gif|jpg|png|bmp)$)" + "|(^"
            + StorageConstant.getFilePath() + File.separator + "(\\S)+)";
        private Activity mContext;
        private UserContext mUserContext;
        private final boolean isMyComputerConv;

        private ImageViewerPasteListener(UserContext userCtx, Activity activity,
                                         boolean isMyComputerConv) {
            this.mContext = activity;
            mUserContext = userCtx;
            this.isMyComputerConv = isMyComputerConv;
        }

        protected boolean checkImages(String content) {
            Pattern p = Pattern.compile(IMAGE_COPY_PATH_PATTEN, Pattern.CASE_INSENSITIVE);
            Matcher matcher = p.matcher(content);
            return matcher.find();
        }

        protected void processImages(Context context, File file) {
            UTWrapper.controlClick(ChattingFragment.extraUtPageName, "Message_Paste");
            Uri data = Uri.fromFile(file);
            Intent intent = new Intent(context, ShowImageActivity.class);
            intent.setAction("action_show_album");
            intent.putExtra("data", data);
            intent.putExtra("needRoundChattingImg", false);
            intent.putExtra("roundPixels", 0.0f);
            intent.putExtra("extraMyComputer", isMyComputerConv);
            intent.putExtra("user_context", mUserContext);
            intent.putExtra("extraLongUserId", mUserContext.getLongUserId());
            mContext.startActivityForResult(intent, 4);
        }
    }

    private class MyTextWatcher implements TextWatcher {

        /**
         * Gates GIF suggestions while typing; reloadFlag reads it from a per-account pref that is
         * on by default.
         */
        private boolean isOpenAssociateExp = true;
        private String oldText;
        private int oldTextLength;
        private boolean deleteFromEnd;

        public void reloadFlag(){
            if(mActivity != null && mUserContext != null){
                String key = mUserContext.getLongUserId() + "associateExpFlag";
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
                isOpenAssociateExp = sp.getBoolean(key,true);
            }
        }

        public MyTextWatcher(){
            reloadFlag();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the text from before the change and whether the change reaches the end.
            // Example: deleting the c of "abc" gives start 2 and count 1, and 3 equals the length,
            // so deleteFromEnd is true.
            oldTextLength = s.length();
            oldText = s.toString();
            if (start + count == oldTextLength) {
                deleteFromEnd = true;
            } else {
                deleteFromEnd = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            doAssociatingInputQuery(s.toString());

            // Return-key handling for one device brand: a trailing newline is removed and the
            // message sent. The watcher is removed around the delete so the edit does not call it
            // again.
            if (mNeedReturnAdaptation && onEnterSend) {
                if ("samsung".equalsIgnoreCase(mBrand)) {
                    if (s.length() > 0) {
                        mInputText.removeTextChangedListener(this);
                        if (s.charAt(s.length() - 1) == '\n') {
                            s.delete(s.length() - 1, s.length());
                            mInputText.clearFocus();
                            onSendMsg();
                            mInputText.addTextChangedListener(this);
                            return;
                        } else {
                            mInputText.addTextChangedListener(this);
                        }
                    }
                }
            }

            if (IMConvUtil.isTribeConvAndXIntergreted(conversation, mXTribeChattingReplyBarImpl)) {
            	 mXTribeChattingReplyBarImpl.handleTribeDeleteCaseAtText(s, oldTextLength, oldText, deleteFromEnd);
			}
            // Length of the previous cached text. Growth against it means the user typed, which is
            // the only case that checks for an @-mention prompt.
            int lastLength = 0;
            if (!TextUtils.isEmpty(mCurrentText)) {
                lastLength = mCurrentText.length();
            }

            mCurrentText = s.toString();
            if (isOpenAssociateExp) {
                searchGif(mCurrentText);
            }
            // Non-empty text starts the prepare-message state. Clearing the text stops it and
            // tells the send listener that sending was cancelled.
            if (s.length() > 0) {
                reply.onPrepareMsg(0);
            } else if (s.length() == 0) {
                reply.stopPrepareMsg(0);
                if (onMessageSendListener != null) {
                    onMessageSendListener.onMessageSendingCancel();
                }
            }
            // Text present in text mode shows the send button and hides the expand button. When
            // the aspect fragment names another view to hide (anything but 3), that view is hidden
            // and the expand button is brought back.
            if (s.length() > 0 && currentTextInput) {
                setExpandViewContainerVisible(View.GONE);
                if (mAspectFragment.getGoneViewWhenSendBtnVisible() != 3) {
                    View gone = getViewFromPluginIndex(mAspectFragment.getGoneViewWhenSendBtnVisible());
                    setExpandViewContainerVisible(View.VISIBLE);
                    gone.setVisibility(View.GONE);
                }
                sendViewContainer.setVisibility(View.VISIBLE);

                // Records the narrowest input width seen while text is present; 0 counts as not
                // yet set.
                if (getCurrentEditText().getWidth() < minInputEditWidth || minInputEditWidth == 0) {
                    minInputEditWidth = getCurrentEditText().getWidth();
                }
            } else if (!mAspectFragment.needHideVoiceView()) {
                setExpandViewContainerVisible(View.VISIBLE);
                if (mAspectFragment.getGoneViewWhenSendBtnVisible() != 3) {
                    View gone = getViewFromPluginIndex(mAspectFragment.getGoneViewWhenSendBtnVisible());
                    gone.setVisibility(View.VISIBLE);
                } else if (mRecordView != null && mRecordView.getVisibility() != View.VISIBLE) {
                    mRecordView.setVisibility(View.VISIBLE);
                }
                sendViewContainer.setVisibility(View.GONE);
            }

            // Returns before the @-mention check until the user has touched the field or the
            // keyboard is shown, so text set in code during setup does not prompt.
            if (!inputEditTextClicked && !isKeyboardShowed) {
                return;
            }
            if(IMConvUtil.isTribeConvAndXIntergreted(conversation, mXTribeChattingReplyBarImpl)
                    && lastLength < mCurrentText.length()){
                if (mXTribeChattingReplyBarImpl.checkSelectPeople(mCurrentText, causedBySmilyInput) && YWAPI.getYWSDKGlobalConfig().enableTheTribeAtRelatedCharacteristic()) {
                    reply.onSelectPeople();
                }
            }

        }
    }

    private void doAssociatingInputQuery(String keywordInput){
        // Debounces associating-input requests. Blank input hides the suggestions. The request is
        // skipped while a network GIF search runs or when the cache says no request is needed;
        // otherwise any pending request is replaced, so only input left unchanged for 200 ms is
        // sent.
        if (associatingInputDisplayView == null) return;
        if(keywordInput.trim().length() == 0){
            associatingInputDisplayView.hideAssociatingInputContainer();
            return;
        }

        if(!associatingInputEnable) checkAssociatingInputSwitch();

        if (mGifSearchPresenter.isSearchNetGif()) return;

        if (inputHandler != null && associatingInputRequestRunnable != null && associatingInputEnable) {
            if(AssociatingInputDataCache.getInstance().needRequest(mChatToNick)){
                inputHandler.removeCallbacks(associatingInputRequestRunnable);
                keyword = keywordInput.trim();
                inputHandler.postDelayed(associatingInputRequestRunnable, 200);
            }
        }
    }

    private void initInputViewWide() {
        // Lets the aspect fragment build its wide input area inside the wide container, linked to
        // the main input.
        if(mAspectFragment == null || mContentView == null || fragment == null) {
            return;
        }

        LinearLayout inputViewWideLayout = (LinearLayout) mContentView.findViewById(R.id.reply_bar_input_view_wide_container);
        mAspectFragment.onCreateInputViewWide(inputViewWideLayout, mInputText, fragment);
    }

    private void initSendButton() {
        // Send is shown from the start when the voice view is hidden, since no record toggle
        // shares its place. The text or voice mode is then set up again, as in initReplyBar.
        mSendButton = (Button) mContentView.findViewById(R.id.chat_send);
        IMClickManager.getInstance().setEasyierToTap(mSendButton, _4dp, _8dp, _9dp, _9dp);
        sendViewContainer = mContentView.findViewById(R.id.send_view_container);
        if (mAspectFragment.needHideVoiceView()) {
            sendViewContainer.setVisibility(View.VISIBLE);
        }
        if (mAspectFragment.getSendButtonBgId() > 0) {
            mSendButton.setBackgroundResource(mAspectFragment.getSendButtonBgId());
        }
        mSendButton.setOnClickListener(sendButtonClickListener);
        if (currentTextInput) {
            hideRecordWindow();
        } else {
            showRecordWindow();
        }
    }

    private void initInputText() {

        // The order of registration matters little, but the text watcher must be attached before
        // setConversationDraft, so restoring the draft updates the send button.
        replyBarRecordEditViewContainver = mContentView.findViewById(R.id.reply_bar_record_layout);
        mInputText = (ClipboardEditText) mContentView.findViewById(R.id.chat_inputtext);
        mInputLargeBtn = (ImageView) mContentView.findViewById(R.id.iv_chat_input_large);
        mInputText.setChattingReplyBar(this);
        mInputEditRightViewStub = (ViewStub) mContentView.findViewById(R.id.chat_inputtext_right_view_stub);

        if (needRestChattingInputEditTextHeight()) {
            setChattingInputEditTextCustomHeight(mAspectFragment.getCustomChattingInputEditTextHeight());
        }

        // The paste listener knows whether this is the user's own computer conversation so the
        // image viewer gets the right flag.
        ImageViewerPasteListener pasteListener = new ImageViewerPasteListener(mUserContext, mActivity, mPresenter.isMyComputerConv());

        mInputText.setOnKeyListener(sendListener);

            mInputText.setOnTouchListener(this);
            mInputText.addTextChangedListener(mMyTextWatcher);
            mInputText.setOnPasteListener(pasteListener);
            mInputText.setOnPasteSmilyListener(this);
            mInputText.setOnClickListener(inputTextClickListener);
            mInputText.setOnFocusChangeListener(inputTextOnFocusChangeListener);

        // Posted so the normal input width is read after layout.
        mInputText.post(new InputTextRunnable());

        //打开大输入框
        mInputLargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRichTextEditorBridge == null) {
                    mRichTextEditorBridge = new RichTextEditorBridgeImpl(mActivity, mUserContext, conversationId);
                }

                RichTextEditorHelper.init(mRichTextEditorBridge);
                String text = RichTextDraftHelper.getRichTextDraft(mUserLongId, conversationId);
                RichTextEditorHelper.getInstance().startEdit(mActivity, text, Color.argb(160, 49, 124, 213));
            }
        });

        if (mFragment instanceof AspectChattingFragment) {
            // Only AspectChattingFragment hosts set send-on-return; otherwise onEnterSend stays
            // false and Enter inserts a newline.
            onEnterSend = ((AspectChattingFragment) mFragment).sendMsgOnReturnKeyPressed();
            mBrand = Build.BRAND;
            if ((onEnterSend) && (!mNeedReturnAdaptation)) {
                mInputText.setOnEditorActionListener(new InputTextOnEditorActionListener());
            }
        }
    }

    public void initSmileyView() {
        // Adds the face fragment hidden, ahead of time, and records it in mAddedFragment, so
        // showFragment later shows it instead of adding it a second time.
        if (mFaceViewFragment == null) {
            mFaceViewFragment = FaceViewFragment.newInstance(mPresenter, this,mUserContext);
            FragmentManager fm = mFragment.getChildFragmentManager();
            if (fm != null && !fm.isDestroyed()) {
                FragmentTransaction transaction = fm.beginTransaction();
                mAddedFragment.add(mFaceViewFragment);
                transaction.hide(mFaceViewFragment).add(R.id
                        .chat_main_frame_layout, mFaceViewFragment, TAG).commitAllowingStateLoss();
            }
            setFaceFgVisibleListener(innerFaceListener);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Cancels pending panel messages and hides the panel when the input is touched. Returning
        // false leaves caret and focus handling to the EditText. A saved caret is dropped because
        // the touch places a new one.
        addLayoutListener();
        handler.removeMessages(EXPAND_SHOW);
        handler.removeMessages(FACE_SHOW);
        handler.removeMessages(CUSTOM_SHOW);
        hideWindow();
        if (v.equals(mInputText)) {
            currentEditSelectIndex = -1;
            inputEditTextClicked = true;
        }
        return false;
    }

    //---------------start GridViewFragment -------------------------------------
    public IGridViewFragment mGridViewFragment;
    /**
     * Emoji panel, created by initSmileyView or on the first emoji click.
     */
    private Fragment mFaceViewFragment;
    private boolean replyFragmentShow;

    private static final String RESIZE_HEIGHT = "resize_height";
    /**
     * Handler message codes and view types are separate groups. EXPAND_SHOW and RECORD_VIEW share
     * the value 2 but are used only in the handler and in initDefaultResID.
     */
    private static final int EXPAND_SHOW = 2;
    private static final int RECORD_VIEW = 2;
    private static final int EXPAND_VIEW = 1;
    private static final int FACE_SHOW = 5;
    private static final int FACE_VIEW = 4;
    private static final int CUSTOM_SHOW = 6;

    /**
     * Keeps the face button's checked state in step with the emoji panel's visibility and tells
     * the aspect fragment about each change.
     */
    private FaceViewFragment.OnVisibilityChangeListener innerFaceListener = new FaceViewFragment.OnVisibilityChangeListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            mAspectFragment.onClickFaceView(visible);
            if (mFaceView != null) {
                mFaceView.setChecked(visible);
            }
        }
    };

    /**
     * Keeps the expand icon's checked state in step with the plugin grid's visibility.
     */
    private GridViewFragment.OnVisibilityChangeListener innerExpandListener = new GridViewFragment.OnVisibilityChangeListener() {

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (mExpandView != null) {
                mExpandView.setChecked(visible);
            }
        }
    };

    //--------------------finish GridViewFragment ----------------------

    private final YWConversation conversation;

    /**
     * Tribe plugin, or null when no plugin factory is registered; every use checks it first.
     */
    private IXTribeChattingReplyBar mXTribeChattingReplyBarImpl;

    private String mCurrentText;
    private String mUserLongId;
    /**
     * 240dp in pixels, set in the constructor. Both the saved and the measured keyboard heights
     * are clamped below to this value.
     */
    private final int MIN_HEIGHT;
    private final int _4dp;
    private final int _6dp;
    private final int _9dp;
    private final int _8dp;
    /**
     * 大输入框
     */
    private RichTextEditorBridgeImpl mRichTextEditorBridge;

    private UserContext mUserContext;

    private FragmentActivity mActivity;

    /**
     * Sets the default icon pair for each button type. For the face button it also shows the
     * new-function dot while the per-account pref is still true.
     */
    private void initDefaultResID(WXIconFontView view, int type) {
        if (type == EXPAND_VIEW) {
            view.initResId(R.drawable.aliwx_reply_bar_close_normal, R.drawable.aliwx_reply_bar_expand_normal);
        } else if (type == RECORD_VIEW) {
            view.initResId(R.drawable.aliwx_reply_bar_text_normal, R.drawable.aliwx_reply_bar_record_normal);
        } else if (type == FACE_VIEW) {
            if (IMPrefsTools.getBooleanPrefs(IMChannel.getApplication(),
                    mUserContext.getShortUserId() + "SHOW_FACE_VIEW_NEW", true)) {
                if (mReplyBarFaceNewfunc != null) {
                    mReplyBarFaceNewfunc.setVisibility(View.VISIBLE);
                }
            }
            view.initResId(R.drawable.aliwx_reply_bar_text_normal, R.drawable.aliwx_reply_bar_face_normal);
        }
    }

    public void onEventMainThread(InquiryTemplateEvent event) {
        // Clears the input when an inquiry template event reports that it was sent, unless the
        // activity is finishing.
        if (mActivity != null
            && !mActivity.isFinishing()
            && event != null
            && event.actionSend) {
            EditText columnsEdittext = getCurrentEditText();
            if (columnsEdittext != null) {
                columnsEdittext.setText("");
            }
        }
    }
    /**
     * Callbacks for the host: onMessageSend runs before the empty check on each send attempt, and
     * onMessageSendingCancel runs whenever the input becomes empty.
     */
    public interface OnMessageSendListener {

        /**
         * 喷发消息的回调接口, 以便接入方绑定其他逻辑
         *
         * @param content
         */
        public void onMessageSend(String content);

        /**
         * 消息取消发送
         */
        public void onMessageSendingCancel();
    }
}
