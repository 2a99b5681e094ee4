/*
 * Chat input bar built as a RelativeLayout: it inflates the input layout and holds the main text
 * field and the send, photo, emoji and card buttons. It also holds a keyboard-switching panel that
 * hosts plug-in panels (emoji, quick reply, translate settings, input-language picker, business
 * card, address chooser, card info, and a voice panel created on demand). Text changes drive the
 * animated swap between the send button and the emoji/photo buttons, a remaining-length hint, a
 * debounced typing status sent through PresenterChat, and edit callbacks to ImSendCallback. An
 * optional translation mode inflates a second field from a ViewStub; InputTranslatePresenter
 * translates its text and this view writes the result back into the main field, which is what gets
 * sent. initBaseInfo reads mPresenterChat and mPresenterTranslate, so those setters run first, and
 * destroy unregisters the listeners and layout observers this view added.
 */
package android.alibaba.hermes.im.control;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.control.reply.ReplyControl;
import android.alibaba.hermes.im.control.reply.ReplyUtils;
import android.alibaba.hermes.im.control.translate.InputTranslateView;
import android.alibaba.hermes.im.control.translate.TranslateManager;
import android.alibaba.hermes.im.control.translate.TranslateManagerFactory;
import android.alibaba.hermes.im.control.translate.TranslateSettingsView;
import android.alibaba.hermes.im.control.translate.model.LanguageModel;
import android.alibaba.hermes.im.control.translate.model.LanguageModelHelper;
import android.alibaba.hermes.im.control.translate.model.TranslateDataWrapper;
import android.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import android.alibaba.hermes.im.presenter.InputTranslatePresenter;
import com.alibaba.hermes.im.presenter.InputTranslatePresenterImpl;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.presenter.PresenterTranslate;
import android.alibaba.hermes.im.service.ImBizProvider;
import android.alibaba.hermes.im.view.EmojiEditText;
import android.alibaba.hermes.im.view.EmojiTextView;
import android.alibaba.hermes.im.model.IChatCardBaseInfo;
import android.alibaba.im.common.base.IInputPluginBaseView;
import android.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.message.ImSendCallback;
import android.alibaba.im.common.model.media.FileChooserItem;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.util.RateHelper;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.richtext.editor.RichTextEditorHelper;
import com.alibaba.icbu.openatm.activity.ui.BadgeView;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.kpswitch.util.KPSwitchConflictUtil;
import com.alibaba.intl.android.kpswitch.util.KeyboardUtil;
import com.alibaba.intl.android.kpswitch.widget.KPSwitchPanelFrameLayout;
import com.alibaba.intl.android.picture.widget.SmallLoadableImageView;
import com.alibaba.intl.android.popupwindow.BasePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import com.alibaba.hermes.im.control.InputQuickActionView;

/**
 * Acts as host for the plug-in panels (they call back through OnChildInputViewAction), as the
 * reply bar's reset listener, as the translate manager's state listener and as the viewer for
 * InputTranslatePresenter, so most public overrides below are entry points called by those
 * collaborators.
 */
public class InputView2 extends RelativeLayout implements
        IInputPluginView.OnChildInputViewAction, ReplyControl.OnReplyResetListener,
        TranslateManager.InputStateChangeListener,
        InputTranslatePresenter.InputViewer, IChatCardBaseInfo,
        View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

    /**
     * Main text field; sendTextMsg sends its trimmed text, and in translation mode
     * showTranslateText overwrites it with each translation result.
     */
    private EmojiEditText mInputEdit;

    /**
     * All panels below are children of mPanelFrameLayout; the display* methods keep at most one of
     * them visible by hiding the others whenever one is shown.
     */
    private IInputPluginView mInputBusinessCardView;

    private IInputPluginView mInputAddressChooserView;

    private IInputPluginView mEmojiView;

    /**
     * Stays null until displayVoiceLayout(true) first runs, so every other use checks it for null.
     */
    private IInputPluginView mVoiceView;

    private IInputPluginView mFastReplyView;

    private IInputPluginView mTranslateSettingView;

    private IInputPluginView mInputTranslateSettingView;

    /**
     * Built once in initBaseInfo, either from the bottom input view service or as a default
     * InputCardInfoView; it is null before that call.
     */
    private IInputPluginBaseView mCardInfoView;

    /**
     * Panel area that KPSwitchConflictUtil shows in place of the soft keyboard or hides together
     * with it; each plug-in panel is added here.
     */
    private KPSwitchPanelFrameLayout mPanelFrameLayout;

    private View mSendButton;

    private View mPhotoButton;

    private View mEmojiButton;

    /**
     * Its checked state is kept in line with whether the panel area is open; the keyboard-change
     * wrapper and hideAllControl both reset it.
     */
    private CompoundButton mCardBox;

    private BadgeView mBoxNewBadgeView;

    private InputQuickActionView mQuickActionView;

    private boolean mCanShowQuickAction = true;//底层给动态控制是否需要显示

    private String mCompanyId;

    private TranslateManager.AssistantManager mAssistantManager;

    private String mFromPage;

    private boolean mPaaSConversation;

    private boolean mTribe = false;

    private ReplyControl mReplyControl;

    private PresenterTranslate mPresenterTranslate;

    private PresenterChat mPresenterChat;

    private OnResizeChangeListener mResizeChangeListener;

    private ImSendCallback mSendCallback;

    private PageTrackInfo mPageTrackInfo;

    /**
     * Global layout listeners returned by KeyboardUtil.attach, keyed by screen orientation, kept
     * so destroy can remove each one from the decor view's observer.
     */
    private final SparseArray<ViewTreeObserver.OnGlobalLayoutListener> mOnGlobalLayoutMap = new SparseArray<>();

    // 聊天输入框消抖handler
    private Handler mHandler;
    /**
     * Posted 3 seconds after the latest keystroke or focus gain; when it runs it sends the
     * "stopped typing" status.
     */
    private Runnable stopTask = new Runnable() {
        public void run() {
            stopInputStatus();
        }
    };

    /**
     * The field (main or translation) that most recently gained focus; getUserInputtingEditText
     * uses it to decide where emoji, deletes and inserted text go.
     */
    private View mLastFocusEditText;

    private PopupWindow mPopupWindow;

    private Context mContext;
    private String mLanguageCode;

    private String mConversationId;
    private String mSelfLoginId;
    private String mBizType;

    /**
     * Only the hint uses these limits: once the text reaches NOTIF_LENGTH characters, the hint
     * shows how many remain before MAX_LENGTH, e.g. 3950 characters shows "50".
     */
    private static final int MAX_LENGTH = 4000;
    private static final int NOTIF_LENGTH = 3900;

    private TextView mLengthHint;

    /**
     * The type is forwarded only when the card panel is the concrete InputBusinessCardView built
     * in init.
     */
    public void setBizType(String bizType) {
        mBizType = bizType;
        if (mInputBusinessCardView instanceof InputBusinessCardView) {
            ((InputBusinessCardView) mInputBusinessCardView).setBizType(bizType);
        }
    }

    /**
     * Registers the translate-settings panel for config changes; destroy removes the same
     * listener, so a presenter set here should still be in place at destroy time.
     */
    public void setPresenterTranslate(PresenterTranslate presenterTranslate) {
        this.mPresenterTranslate = presenterTranslate;
        if (mPresenterTranslate != null) {
            mPresenterTranslate.addTranslateConfigChangeListener(mTranslateSettingView);
        }
    }

    /**
     * Falls back to a lazily created "Chat" page unless setPageTrackInfo supplied one; every click
     * event below is tracked against this page.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Chat");
        }
        return mPageTrackInfo;
    }

    /**
     * Opens the panel area and tells the resize listener before showing the quick-reply panel;
     * this path calls the resize listener without a null check, unlike the other callers.
     */
    @Override
    public void displayQuickReplyLayout() {
        KPSwitchConflictUtil.showPanel(mPanelFrameLayout);
        mResizeChangeListener.onResizeChatCard(true);
        mResizeChangeListener.updateFloatMainLayoutVisible();
        displayQuickReplyLayout(true);
    }

    /**
     * Stores the flag so later hideAllControl and onReset calls respect it, and also applies it to
     * the quick action view immediately.
     */
    public void setQuickActionShow(boolean show) {
        mCanShowQuickAction = show;
        if(mQuickActionView!=null) {
            mQuickActionView.setShouldShow(show);
            mQuickActionView.displayView(show);
        }
    }

    public InputQuickActionView getQuickActionView(){
        return mQuickActionView;
    }

    /**
     * In translation mode plug-ins get the translation field, because that is where the user types
     * the text to be translated.
     */
    @Override
    public EditText getDefaultEditText() {
        if (hasInputAssistantOpen()) {
            return mTranslateInputEdit;
        }
        return mInputEdit;
    }

    /**
     * Closes every panel and the keyboard, not only the business card panel.
     */
    @Override
    public void hideBusinessCardView() {
        hideAllControl();
    }

    @Override
    public PresenterChat getPresenterChat() {
        return mPresenterChat;
    }

    @Override
    public String getTargetLoginId() {
        return mPresenterChat != null ? mPresenterChat.getTargetLoginId() : null;
    }

    /**
     * Delegates to the send callback, so setOnSendCallback must have run first.
     */
    @Override
    public ImTarget getImTarget() {
        return mSendCallback.getImTarget();
    }

    @Override
    public String getCompanyId() {
        return mCompanyId;
    }

    @Override
    public String getSelfLoginId() {
        return mSelfLoginId;
    }

    @Override
    public String getFromPage() {
        return mFromPage;
    }

    public InputView2(Context context) {
        super(context);
        init(context);
    }

    public InputView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Wires the whole view in dependency order: the layout is inflated first so findViewById
     * works, and the panel container is found before any plug-in is added to it. The translation
     * field is not inflated here; that happens on demand in initInputTranslateViews.
     */
    private void init(Context context) {
        mContext = context;
        mHandler = new Handler();

        LayoutInflater.from(context).inflate(R.layout.view_input_content2, this);
        mPanelFrameLayout = (KPSwitchPanelFrameLayout) findViewById(R.id.id_chat_plugin_content);

        // The reply bar lives in a ViewStub that ReplyControl manages; this view is told through
        // onReset when the reply is cancelled.
        mReplyControl = new ReplyControl((ViewStub) findViewById(R.id.id_layout_reply_in_input_view));
        mReplyControl.setResetListener(this);

        // Each plug-in receives this view as its action host and is added to the panel area, where
        // display* toggles its visibility.
        mEmojiView = new InputEmojiView(getContext(), this);
        mPanelFrameLayout.addView(mEmojiView);

        mFastReplyView = new InputFastReplyView(getContext(), this);
        mPanelFrameLayout.addView(mFastReplyView);

        mTranslateSettingView = new TranslateSettingsView(getContext(), this);
        mPanelFrameLayout.addView(mTranslateSettingView);

        mInputTranslateSettingView = new InputTranslateView(getContext(), this);
        mPanelFrameLayout.addView(mInputTranslateSettingView);

        mInputBusinessCardView = new InputBusinessCardView(getContext(), this);
        mPanelFrameLayout.addView(mInputBusinessCardView);

        mInputAddressChooserView = new InputAddressChooserView(getContext(), this);
        mPanelFrameLayout.addView(mInputAddressChooserView);

        mQuickActionView = findViewById(R.id.id_layout_quick_action_in_input_view);
        mQuickActionView.setInputViewContext(this);

        mSendButton = findViewById(R.id.id_messenge_send);
        mEmojiButton = findViewById(R.id.id_input_view_emoji);
        mSendButton.setOnClickListener(this);
        mEmojiButton.setOnClickListener(this);

        mInputEdit = (EmojiEditText) findViewById(R.id.id_edit_view_input);
        // The watcher drives the send-button animation, length hint and typing status for the main
        // field.
        mInputEdit.addTextChangedListener(mNormalEditTextWatcher);
        mInputEdit.setOnFocusChangeListener(this);
        // Pasting only sets a flag; the next afterTextChanged sees it and re-renders the pasted
        // text with smiley spans.
        mInputEdit.setOnClipPasteListener(new EmojiEditText.OnClipPasteListener() {
            @Override
            public void onPaste() {
                mIsEditTextContentFromPaste = true;
            }
        });
        initInputEditTouchListener();

        mCardBox = (CompoundButton) findViewById(R.id.id_card_view_input);
        mCardBox.setOnClickListener(this);

        mPhotoButton = findViewById(R.id.id_photo_view_input);
        mPhotoButton.setOnClickListener(this);

        mLongTextExpand = findViewById(R.id.id_long_text_input_expand);
        mLongTextDraftIcon = findViewById(R.id.id_long_text_draft_icon);
        mLongTextExpand.setOnClickListener(this);
        mLongTextDraftIcon.setOnClickListener(this);
        mLengthHint = (TextView) findViewById(R.id.length_hint);

        addGlobalLayoutMap();

        // This view registers as the assistant state listener here, and destroy removes that
        // registration.
        mInputTranslatePresenter = new InputTranslatePresenterImpl(this);
        mAssistantManager = TranslateManagerFactory.defaultManager().getInputTranslateManager();
        mAssistantManager.addAssistantStateChangeListener(this);

        mBoxNewBadgeView = (BadgeView) findViewById(R.id.id_input_view_actions_badge_tv);
        mBoxNewBadgeView.setVisibility(View.GONE);
        // Three seconds after construction the NEW badge is shown, but only for a
        // non-gold-supplier account whose cached "show_new_badge" counter is still 0.
        mBoxNewBadgeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AccountInfo info = MemberInterface.getInstance().getCurrentAccountInfo();
                // "供应商" 不展示NEW标
                if (info != null && !info.isGoldSupplier) {
                    int count = AppCacheSharedPreferences.getCacheInteger(getContext(),
                            "show_new_badge", 0);
                    if (count == 0) {
                        mBoxNewBadgeView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 3000);
    }

    /**
     * Posted to the decor view so the attach happens once the window exists. The context must be
     * an Activity. If KeyboardUtil.attach throws, the exception is dropped and nothing is
     * recorded, so destroy has nothing to remove for that orientation.
     */
    private void addGlobalLayoutMap() {
        ((Activity)getContext()).getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                ViewTreeObserver.OnGlobalLayoutListener listener = null;
                try {
                    listener = KeyboardUtil.attach((Activity)getContext(), mPanelFrameLayout);
                } catch (Exception e) {}
                if (listener != null) {
                    // SparseArray.put replaces any listener already stored for the same
                    // orientation.
                    mOnGlobalLayoutMap.put(getOrientation(), listener);
                }
            }
        });
    }

    private int getOrientation(){
        return getContext().getResources().getConfiguration().orientation;
    }

    /**
     * Resets the cached "guide shown" state, then on each finger lift checks whether to offer
     * automatic input translation. Returning false leaves the touch to the EditText, so the cursor
     * and keyboard still behave normally.
     */
    private void initInputEditTouchListener() {
        TranslateUtil.resetOpenGuideShowCache();
        mInputEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    checkInputTranslateSupport();
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Input");
                }
                return false;
            }
        });
    }

    /**
     * Null until initInputTranslateViews inflates the stub; its visibility is what
     * hasInputAssistantOpen treats as translation mode being on.
     */
    private View mTranslateInputContainer;

    private EmojiEditText mTranslateInputEdit;

    private TextView mTranslateSourceText;
    private TextView mTranslateTargetText;

    private InputTranslatePresenter mInputTranslatePresenter;

    /**
     * Loaded once on the first translation start and then only shown or hidden.
     */
    private SmallLoadableImageView mInputTranslateGif;

    private final TextWatcher mNormalEditTextWatcher = new NormalEditTextWatcher();
    private final TextWatcher mTranslateEditTextWatcher = new TranslateEditTextWatcher();

    /**
     * Shared by both fields' paste listeners and watchers; whichever watcher runs next consumes
     * and clears it.
     */
    private boolean mIsEditTextContentFromPaste;

    private class NormalEditTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field hides the send button; otherwise the show animation runs only on the
            // empty-to-non-empty transition.
            boolean isEmpty = TextUtils.isEmpty(s);
            if (isEmpty) {
                smoothHideSendBtn();
            } else {
                // This holds only when the whole text was inserted into an empty field in one
                // change, e.g. typing "a" into "" gives start 0, before 0, count 1, length 1;
                // typing a second letter gives start 1, so the animation is not replayed for each
                // keystroke.
                if (start == 0 && before == 0 && s.length() == count) {
                    smoothShowSendBtn();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // After a translation finishes, the first non-empty text shows the send button at once
            // instead of animating it.
            if (mShowSendWhenTranslated && s.length() > 0) {
                showSendBtn();
            }

            if (mIsEditTextContentFromPaste) {
                // The flag is cleared before setText, because setText runs this watcher again and
                // would otherwise re-span the text again.
                mIsEditTextContentFromPaste = false;
                if (!TextUtils.isEmpty(s)) {
                    CharSequence smilySpan = EmojiTextView.getSmilySpan(getContext(), s);
                    mInputEdit.setText(smilySpan);
                    mInputEdit.setSelection(smilySpan.length());
                }
            }

            // Below 3900 characters the hint is emptied; at 3900 it shows "100", at 4000 "0", and
            // beyond 4000 a negative count.
            if (s.length() >= NOTIF_LENGTH) {
                mLengthHint.setText(String.valueOf(MAX_LENGTH - s.length()));
            } else {
                mLengthHint.setText("");
            }

            // 回调onEditText
            if (mSendCallback != null) {
                mSendCallback.onEditText(s.toString());
            } else {
                trackSendCallbackNull("onEditText");
            }

            // 设置正在输入
            startInputStatus();
        }
    }

    /**
     * Watches the translation field: each change re-sends its full text for translation using the
     * language codes shown in the pair views.
     */
    private class TranslateEditTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same paste handling as the main field, with a null check because this field only
            // exists after the stub is inflated.
            if (mIsEditTextContentFromPaste) {
                mIsEditTextContentFromPaste = false;
                if (!TextUtils.isEmpty(s)) {
                    CharSequence smilySpan = EmojiTextView.getSmilySpan(getContext(), s);
                    if (mTranslateInputEdit != null) {
                        mTranslateInputEdit.setText(smilySpan);
                        mTranslateInputEdit.setSelection(smilySpan.length());
                    }
                }
            }

            // Before the translation views are inflated there is no language pair to read, so
            // nothing is translated.
            if (mInputTranslatePresenter == null || mTranslateSourceText == null || mTranslateTargetText == null) {
                return;
            }
            // The displayed pair text is the only place the chosen languages are kept, so
            // setInputLangPairTextView effectively sets the translation languages.
            String sourceLang = mTranslateSourceText.getText().toString();
            String targetLang = mTranslateTargetText.getText().toString();
            mInputTranslatePresenter.translateInputText(s.toString(), sourceLang, targetLang);
        }
    }

    /**
     * ViewStub.inflate works only once, which is why every caller first checks that
     * mTranslateInputContainer is still null.
     */
    private void initInputTranslateViews() {
        ViewStub viewStub = (ViewStub) findViewById(R.id.id_chat_input_box_translate_viewstub);
        View view = viewStub.inflate();
        mTranslateInputContainer = view.findViewById(R.id.id_chat_input_box_translate);

        mTranslateInputEdit = (EmojiEditText) view.findViewById(R.id.id_edit_translate_input);
        mTranslateSourceText = (TextView) view.findViewById(R.id.id_chat_translate_lang_pair_s);
        mTranslateTargetText = (TextView) view.findViewById(R.id.id_chat_translate_lang_pair_t);

        View translateLangPairView = view.findViewById(R.id.id_chat_translate_lang_pair);
        translateLangPairView.setOnClickListener(this);

        // Prefixes the layout's hint with a space, matching the leading space getSendEditHint puts
        // on the main field's hint.
        CharSequence translateHint = mTranslateInputEdit.getHint();
        StringBuilder builder = new StringBuilder(translateHint.length() + 1);
        mTranslateInputEdit.setHint(builder.append(" ").append(translateHint));
        mTranslateInputEdit.setOnClickListener(this);
        // The focus listener is attached before requestFocus so the focus change below already
        // records this field as the last focused one.
        mTranslateInputEdit.setOnFocusChangeListener(this);
        mTranslateInputEdit.addTextChangedListener(mTranslateEditTextWatcher);
        mTranslateInputEdit.requestFocus();
        mTranslateInputEdit.setOnClipPasteListener(new EmojiEditText.OnClipPasteListener() {
            @Override
            public void onPaste() {
                mIsEditTextContentFromPaste = true;
            }
        });

        // Moves the panel area below the new translation container so panels open beneath it.
        LayoutParams lpPanelFrame = (LayoutParams) mPanelFrameLayout.getLayoutParams();
        if (lpPanelFrame != null) {
            lpPanelFrame.addRule(RelativeLayout.BELOW, R.id.id_chat_input_box_translate);
        }
    }

    /**
     * A null message is ignored; otherwise ReplyControl shows the reply bar and sendTextMsg later
     * wraps the text as a reply to it.
     */
    @Override
    public void replyMessage(ImMessage imMessage) {
        if (imMessage == null) return;

        if (mReplyControl != null) {
            mReplyControl.reply(imMessage);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Reply");
        }
    }

    public void requestBusinessCard() {
        if (mInputBusinessCardView != null) {
            mInputBusinessCardView.notifyDataChanged();
        }
    }

    /**
     * Does nothing unless translation mode is visible. The saved config for the chat partner wins;
     * without one, the source is the app or system language and the target is "en", or "zh" when
     * the source is already "en". For example, app language "es" gives es→en, and "en" gives
     * en→zh.
     */
    private void initInputLanguagePair() {
        if (!hasInputAssistantOpen()) {
            return;
        }
        mAssistantManager.getInputTranslationConfig(getTargetLoginId(), new AFunc1<Pair<LanguageModel, LanguageModel>>() {
            @Override
            public void call(Pair<LanguageModel, LanguageModel> languageModelPair) {
                String fromLang;
                String toLang = "en";
                if (languageModelPair == null) {
                    fromLang = getInputTranslateFromCode();
                    if ("en".equalsIgnoreCase(fromLang)){
                        toLang = "zh";
                    }
                }else{
                    fromLang = languageModelPair.first.getLanguageCode();
                    toLang = languageModelPair.second.getLanguageCode();
                }
                setInputLangPairTextView(fromLang, toLang);
            }
        });
    }

    /**
     * Ignored until the translation views exist, so a pair set earlier is not kept.
     */
    private void setInputLangPairTextView(String sourceLang, String targetLang) {
        if (mTranslateSourceText == null || mTranslateTargetText == null) {
            return;
        }

        mTranslateSourceText.setText(sourceLang);
        mTranslateTargetText.setText(targetLang);
    }

    /**
     * Wraps the caller's listener. On every keyboard change the card box is synced with whether
     * the panel is visible and the resize listener is told. When the panel is hidden, the
     * translate-settings panel is also closed. Then the caller's listener is invoked.
     */
    public void setOnKeyboardChangeListener(final KPSwitchPanelFrameLayout.OnKeyboardChangeListener listener) {
        mPanelFrameLayout.setOnKeyboardChangeListener(new KPSwitchPanelFrameLayout.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChange(boolean visible) {
                if (mPanelFrameLayout.isVisible()) {
                    mCardBox.setChecked(true);
                    if (mResizeChangeListener != null) {
                        mResizeChangeListener.onResizeChatCard(true);
                    }
                } else {
                    mCardBox.setChecked(false);
                    hideTranslateSettingPanel();
                    if (mResizeChangeListener != null) {
                        mResizeChangeListener.onResizeChatCard(false);
                    }
                }
                if (listener != null) {
                    listener.onKeyboardChange(visible);
                }
            }
        });
    }

    /**
     * Video can be picked only outside tribe conversations and when the video switch is on. The
     * picker is not started when the callback is a Fragment no longer attached to an activity. Its
     * result comes back under request code 7001 in onActivityResult.
     */
    private void takePhoto() {
        boolean selectVideo = !mTribe && HermesUtils.isVideoSelectOpen();
        ImageRouteInterface routeInterface = ImageRouteInterface.getInstance();
        routeInterface.setSourcePage("Chat");
        Intent intent = routeInterface.buildCommonImagePicker(getContext(), null, 5, selectVideo);
        if (intent != null && mSendCallback != null) {
            if (mSendCallback instanceof Fragment && ((Fragment) mSendCallback).getActivity() == null) {
                return;
            }
            mSendCallback.startActivityForResult(intent, 7001);
        }
        if (mSendCallback == null) {
            trackSendCallbackNull("takePhoto");
        }
    }

    /**
     * Sends a delete key-down to the active field, so it erases like the hardware key would.
     */
    @Override
    public void dispatchEditTextKeyEvent(){
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        getUserInputtingEditText().dispatchKeyEvent(key);
    }

    /**
     * Replaces the current selection, or inserts at the cursor when start equals end; e.g. "hello"
     * with selection 2..4 becomes "he" + text + "o". An invalid selection such as -1 (no cursor)
     * leaves the text unchanged.
     */
    @Override
    public void appendTextToInputText(CharSequence text){
        if(text == null){
            return ;
        }
        EditText editText = getUserInputtingEditText();
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        if(selectionStart < 0 || selectionEnd < selectionStart || selectionEnd > editText.getText().length()){
            return;
        }
        editText.getText().replace(selectionStart, selectionEnd, text);
    }

    @Override
    public void setInputTextEnabled(boolean enabled) {
        if (mInputEdit != null) {
            mInputEdit.setEnabled(enabled);
        }
    }

    /**
     * For sendable chats the hint follows the stored translation setting; otherwise the caller's
     * text explains why sending is unavailable.
     */
    @Override
    public void setHint(boolean isSend, String beSendHint) {
        if(isSend) {
            mInputEdit.setHint(getSendEditHint(TranslateUtil.isInputTranslateOpen()));
        } else {
            mInputEdit.setHint(beSendHint);
        }
    }

    /**
     * Stores the conversation identity and derives the tribe and other flags from the conversation
     * id. It builds the card panel on the first call only, refreshes the card and quick action
     * views, and fills in either the restored text or the hint. When translation is switched on,
     * it also inflates the translation views (once) and loads the language pair.
     */
    public void initBaseInfo(String selfLoginId, String conversationId, String companyId, String inputText, String fromPage) {
        this.mSelfLoginId = selfLoginId;
        this.mConversationId = conversationId;
        mReplyControl.setBaseInfo(selfLoginId, this);
        this.mCompanyId = companyId;
        this.mFromPage = fromPage;
        mPaaSConversation = ImUtils.paasConversation(mConversationId);
        mTribe = ImUtils.isTribe(mConversationId);
        // The service-built card view receives the chat presenter and its fragment, so
        // mPresenterChat must be set before this method when that service exists.
        if (mCardInfoView == null) {
            if(ImBizProvider.getInstance().getBottomInputViewService() != null){
                mCardInfoView  =  ImBizProvider.getInstance().getBottomInputViewService().getSellerCards(getContext(),
                        mPresenterChat,mPresenterChat.getFragment() ,this);
            }else {
                mCardInfoView = new InputCardInfoView(getContext(), this, this);
            }
            mPanelFrameLayout.addView(mCardInfoView);
        }
        if (mPresenterTranslate != null) {
            // The cast requires whatever card view was built to also implement
            // OnTranslateConfigChangeListener.
            mPresenterTranslate.addTranslateConfigChangeListener((PresenterTranslate.OnTranslateConfigChangeListener) mCardInfoView);
        }
        mCardInfoView.notifyDataChanged();
        mQuickActionView.notifyDataChanged();

        // Both branches fill the field the same way; they differ only in the hint wording and in
        // whether translation views are prepared.
        if (TranslateUtil.isInputTranslateOpen()) {
            if (!TextUtils.isEmpty(inputText)) {
                mInputEdit.setText(inputText);
                mInputEdit.requestFocus();
            } else {
                mInputEdit.setHint(getSendEditHint(true));
            }

            if (mTranslateInputContainer == null) {
                initInputTranslateViews();
            }
            initInputLanguagePair();
        } else {
            if (!TextUtils.isEmpty(inputText)) {
                mInputEdit.setText(inputText);
                mInputEdit.requestFocus();
            } else {
                mInputEdit.setHint(getSendEditHint(false));
            }
        }
    }

    /**
     * Results other than RESULT_OK return before the plug-in views are notified, so the card and
     * address panels only ever see successful results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        switch (requestCode){
            case 7001: {
                ImageRouteInterface routeInterface = ImageRouteInterface.getInstance();
                ArrayList<String> fileList = routeInterface.getMultiImagePickerResult(resultCode, data);
                // A file counts as edited when its path is among the values of the edited-path
                // map; each file is sent separately through the callback.
                if (fileList != null && fileList.size() > 0) {
                    Map<String, String> pathMap = routeInterface.getEditedImagePathMap(resultCode, data);
                    for (int i = 0; i < fileList.size(); i++) {
                        boolean edit = false;
                        if (pathMap != null && pathMap.containsValue(fileList.get(i))) {
                            edit = true;
                        }
                        mSendCallback.sendImageOrVideo(fileList.get(i), edit);
                    }
                }
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "chat_photo");
            }
            break;
            case 9805:
                // Chosen files that are images or videos are sent as media without the edited
                // flag; any other file is sent as a local file.
                ArrayList<FileChooserItem> choosedFiles = data.getParcelableArrayListExtra("REQUEST_NAME_LOCAL_FILE_CARD");
                if (choosedFiles != null && choosedFiles.size() > 0) {
                    for(FileChooserItem fileChooserItem : choosedFiles){
                        if (fileChooserItem.isImage() || fileChooserItem.isVideo()) {
                            mSendCallback.sendImageOrVideo(fileChooserItem.getPath(), false);
                        } else {
                            mSendCallback.sendLocalFile(fileChooserItem);
                        }
                    }
                }
                break;
            case 7004:
                // A product pick is sent only when both the id and the callback exist; a missing
                // callback is reported.
                final String productId = data.getStringExtra("productId");
                if (productId != null) {
                    ImSendCallback sendCallback = mSendCallback;
                    if (sendCallback != null){
                        sendCallback.onSendProduct(productId);
                    }
                }
                if (mSendCallback == null) {
                    trackSendCallbackNull("onSendProduct");
                }
                break;

            case 7005:
                // Opens the order page instead of sending anything directly.
                final String sendId = data.getStringExtra("product_id");
                final String sendName = data.getStringExtra("product_name");
                onSendOrder(sendId, sendName);
                break;
            // These request codes share one handler: a non-empty card URL in the result is sent as
            // a card.
            case 9804:
            case 7006:
            case 7007:
            case 7008:
            case 7009:
            case 7010:
                if (data != null && data.hasExtra("_business_card_url")) {
                    String url = data.getStringExtra("_business_card_url");
                    if (!TextUtils.isEmpty(url)) {
                        ImSendCallback sendCallback = mSendCallback;
                        if (sendCallback != null){
                            sendCallback.onSendCard(url);
                        }
                    }
                    if (mSendCallback == null) {
                        trackSendCallbackNull("onSendCard");
                    }
                }
                break;
            default:
                break;
        }
        // Runs for every successful result, including codes the switch above already handled, so
        // plug-ins can react to their own request codes.
        if(mCardInfoView != null){
            mCardInfoView.onActivityResult(requestCode, resultCode ,data);
        }
        if (mInputAddressChooserView != null) {
            mInputAddressChooserView.onActivityResult(requestCode, resultCode ,data);
        }
    }

    /**
     * Sends the trimmed main-field text. When a translation exists and translation mode is
     * visible, its trace id and source are attached, and sourceEdited records whether the user
     * changed the translated text (e.g. translated "Hello" but sent "Hello!"). A pending reply
     * turns the content into reply format with reply extras.
     */
    private void sendTextMsg(){
        String content = getInputContent();
        ImMsgInfo imMsgInfo = new ImMsgInfo();

        TranslateDataWrapper wrapper = mInputTranslatePresenter.getTranslateResult();
        if (wrapper != null && !TextUtils.isEmpty(wrapper.getTranslatedText()) && hasInputAssistantOpen()) {
            Map<String, String> localExtra = new HashMap<>();
            localExtra.put("inputTranslateSource", wrapper.getSource());
            imMsgInfo.setTraceId(wrapper.getTraceId())
                    .setSourceEdited(!TextUtils.equals(content, wrapper.getTranslatedText()))
                    .setLocalExtra(localExtra);
        }

        if (mReplyControl != null && mReplyControl.getImMessage() != null) {
            ImMessage replyMessage = mReplyControl.getImMessage();
            Map<String, String> replyExtra = ReplyUtils.buildReplyMessageExtra(replyMessage);
            content = ReplyUtils.createReplyInfo(replyMessage, content);
            imMsgInfo.setExtra(replyExtra);
        }

        // Both fields are cleared only when the callback reports the send as accepted.
        boolean result = mSendCallback != null && mSendCallback.onSendText(content, imMsgInfo);
        if (result) {
            // Any exception while clearing is dropped, so the send flow continues.
            try{
                mInputEdit.getEditableText().clear();
                if (mTranslateInputEdit != null) {
                    mTranslateInputEdit.getEditableText().clear();
                }
            }catch (Exception e){
            }
        }
        if (mSendCallback == null) {
            trackSendCallbackNull("onSendText");
        }

        // The reply state is cleared whether or not the send was accepted.
        if (mReplyControl != null) {
            mReplyControl.reset();
        }

        TrackMap trackMap = null;
        // The send event carries the number of translations shown since the last empty result, and
        // no extras when that count is 0.
        if (mTranslateCount > 0) {
            trackMap = new TrackMap("translateCount", String.valueOf(mTranslateCount));
        }
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Send", trackMap);
    }

    public String getInputContent(){
        return mInputEdit.getText().toString().trim();
    }

    /**
     * Returns focus to the main field, hides the panel area and keyboard, and closes every plug-in
     * panel. The quick action row comes back only when no reply is pending and it is allowed.
     * Finally the resize listener is told the panel is gone.
     */
    @Override
    public void hideAllControl() {
        mInputEdit.requestFocus();

        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelFrameLayout);
        displayQuickReplyLayout(false);
        displayInsertEmojiLayout(false);
        displayVoiceLayout(false);
        displayAddressChooser(false);
        mCardBox.setChecked(false);
        hideTranslateSettingPanel();
        mInputTranslateSettingView.displayView(false);
        mInputBusinessCardView.displayView(false);
        if (mReplyControl.getImMessage() == null) {
            if (canShowQuickAction()) {
                mQuickActionView.displayView(true);
            }

        }

        if (mResizeChangeListener != null) {
            mResizeChangeListener.onResizeChatCard(false);
            mResizeChangeListener.updateFloatMainLayoutVisible();
        }
    }

    @Override
    public void sendVoice(String path, int second, long latencyInMs, String trackParams) {
        if (mSendCallback != null) {
            mSendCallback.onSendVoice( path, second, latencyInMs, trackParams);
        } else {
            trackSendCallbackNull("sendVoice");
        }
    }

    /**
     * All display* methods follow one pattern: showing a panel calls the others with false, and
     * the false path of each never calls another display* method. This keeps the chain from
     * recursing, so any new panel method must keep its false branch free of further display*
     * calls.
     */
    @Override
    public void displayQuickReplyLayout(boolean flag) {
        mFastReplyView.displayView(flag);
        if (flag) {
            mCardBox.setChecked(false);
            displayInsertEmojiLayout(false);
            displayVoiceLayout(false);
            displayCardLayout(false);
            displayAddressChooser(false);
            hideTranslateSettingPanel();
            mInputTranslateSettingView.displayView(false);
            mInputBusinessCardView.displayView(false);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Quickmessage");
        }
    }

    /**
     * Passes the card and QA types to the chooser, opens the panel area and clears focus from both
     * fields so no keyboard competes with the panel, then shows the chooser.
     */
    @Override
    public void displayAddressChooser(int cardType, String qaType, String qaTypeName) {
        if (mInputAddressChooserView instanceof InputAddressChooserView) {
            ((InputAddressChooserView) mInputAddressChooserView).setCardTypeAndQaType(cardType, qaType, qaTypeName);
        }

        KPSwitchConflictUtil.showPanel(mPanelFrameLayout);
        mInputEdit.clearFocus();
        if (mTranslateInputEdit != null) {
            mTranslateInputEdit.clearFocus();
        }
        displayAddressChooser(true);
    }

    @Override
    public void displayAddressChooser(boolean flag) {
        mInputAddressChooserView.displayView(flag);
        if (flag) {
            mCardBox.setChecked(false);
            displayInsertEmojiLayout(false);
            displayVoiceLayout(false);
            displayCardLayout(false);
            displayQuickReplyLayout(false);
            hideTranslateSettingPanel();
            mInputTranslateSettingView.displayView(false);
            mInputBusinessCardView.displayView(false);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "address_chooser");
        } else if (mInputAddressChooserView instanceof InputAddressChooserView) {
            ((InputAddressChooserView) mInputAddressChooserView).setCardTypeAndQaType(-1, null, "");
        }
    }

    /**
     * Acts only while the badge is visible and the card panel exists, then refreshes the card
     * panel.
     */
    @Override
    public void hideNewBadge() {
        if (mBoxNewBadgeView != null && mBoxNewBadgeView.getVisibility() == View.VISIBLE && mCardInfoView != null) {
            mBoxNewBadgeView.setVisibility(View.GONE);
            mCardInfoView.notifyDataChanged();
        }
    }

    @Override
    public boolean isTribeHost() {
        return mTribe;
    }

    /**
     * Records that a chat took place and takes the activity id when hosted in a
     * ParentBaseActivity. It then opens the order page with request code 9925, which the switch in
     * onActivityResult does not handle, so only the plug-in views see that result.
     */
    private void onSendOrder(final String productId, final String productName){
        RateHelper.saveHaveChat(mContext, true);
        final String activityId;
        if (mContext instanceof ParentBaseActivity) {
            activityId = ((ParentBaseActivity) mContext).getActivityId();
        } else {
            activityId = null;
        }
        Intent extraIntent = new Intent();
        extraIntent.putExtra("_from_page", "_chatting_page");
        AliSourcingHermesRouteImpl.jumpToPagePostOrder(mContext, mCompanyId, productId, productName,  mConversationId, ImUtils.getLoginIdByLongId(mConversationId), activityId, extraIntent, 9925);
    }

    /**
     * When shown, focus goes to the active field so picked emoji are inserted where the user is
     * typing.
     */
    public void displayInsertEmojiLayout(boolean needShow) {
        mEmojiView.displayView(needShow);
        if (needShow) {
            displayQuickReplyLayout(false);
            displayVoiceLayout(false);
            displayCardLayout(false);
            displayAddressChooser(false);
            mCardBox.setChecked(false);
            hideTranslateSettingPanel();
            mInputTranslateSettingView.displayView(false);
            mInputBusinessCardView.displayView(false);
            getUserInputtingEditText().requestFocus();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "chat_emoji");
        }
    }

    /**
     * Opens the panel area only when asked, then shows the business card panel.
     */
    public void openBusinessCardLayout(boolean needOpenKeyboard) {
        if (needOpenKeyboard) {
            KPSwitchConflictUtil.showPanel(mPanelFrameLayout);
        }
        displayBusinessCardLayout(true);
    }

    @Override
    public void displayBusinessCardLayout(boolean show) {
        mInputBusinessCardView.displayView(show);
        if (show) {
            displayInsertEmojiLayout(false);
            displayQuickReplyLayout(false);
            displayAddressChooser(false);
            displayVoiceLayout(false);
            displayCardLayout(false);
            mCardBox.setChecked(false);
            hideTranslateSettingPanel();
            mInputTranslateSettingView.displayView(false);
            getUserInputtingEditText().requestFocus();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "send_card_business");
        }
    }

    @Override
    public void onGetLatestPrice() {
        if (mSendCallback != null) {
            mSendCallback.onGetLatestPrice();
        } else {
            trackSendCallbackNull("onGetLatestPrice");
        }
    }

    /**
     * The card panel may still be null before initBaseInfo, so only its own visibility call is
     * guarded; closing the others still happens.
     */
    private void displayCardLayout(boolean flag) {
        if (mCardInfoView != null) {
            mCardInfoView.displayView(flag);
        }

        if (flag) {
            displayInsertEmojiLayout(false);
            displayQuickReplyLayout(false);
            displayAddressChooser(false);
            displayVoiceLayout(false);
            hideTranslateSettingPanel();
            mInputTranslateSettingView.displayView(false);
            mInputBusinessCardView.displayView(false);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "chat_plus");
        }
    }

    /**
     * Hiding before the voice panel exists is a no-op. The first show creates it with the chat
     * presenter current at that moment and adds it to the panel area. Showing closes the other
     * panels and opens the panel area before the voice panel becomes visible.
     */
    @Override
    public void displayVoiceLayout(boolean flag) {
        if (!flag && mVoiceView == null) {
            return;
        }
        if (mVoiceView == null) {
            mVoiceView = new InputVoiceView(getContext(), (IInputPluginView.OnChildInputViewAction) this, mPresenterChat);
            mPanelFrameLayout.addView((View) mVoiceView);
        }
        if (flag) {
            displayCardLayout(false);
            displayQuickReplyLayout(false);
            displayAddressChooser(false);
            displayInsertEmojiLayout(false);
            mCardBox.setChecked(false);
            KPSwitchConflictUtil.showPanel(mPanelFrameLayout);
            hideTranslateSettingPanel();
            mInputTranslateSettingView.displayView(false);
            mInputBusinessCardView.displayView(false);
        }
        mVoiceView.displayView(flag);
    }

    /**
     * Dispatches by clicked view id; each branch keeps the panel area, field focus and resize
     * listener in step with the panel it opens or closes.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_photo_view_input) {
            takePhoto();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_Picture_ICONClick");
        } else if (id == R.id.id_messenge_send) {
            sendTextMsg();
        } else if (id == R.id.id_input_view_emoji) {
            if (mEmojiView.getVisibility() == VISIBLE && mCardBox.isChecked()) {
                // 点击表情时 如果当前正在插入表情面板则不做响应
            } else {
                // Opens the panel area and clears focus so the keyboard does not take the space.
                // The resize listener gets the card box's current state before the emoji panel is
                // shown.
                KPSwitchConflictUtil.showPanel(mPanelFrameLayout);
                mInputEdit.clearFocus();
                if (mTranslateInputEdit != null) {
                    mTranslateInputEdit.clearFocus();
                }
                if (mResizeChangeListener != null) {
                    mResizeChangeListener.onResizeChatCard(mCardBox.isChecked());
                    mResizeChangeListener.updateFloatMainLayoutVisible();
                }

                displayInsertEmojiLayout(true);
            }
        } else if (id == R.id.id_card_view_input) {
            // A CompoundButton toggles itself before onClick runs, so isChecked is already the new
            // state: checked opens the panel with the card panel, and unchecked hides both panel
            // and keyboard.
            boolean needOpenKeyboard = mCardBox.isChecked();

            if (needOpenKeyboard) {
                KPSwitchConflictUtil.showPanel(mPanelFrameLayout);
                mInputEdit.clearFocus();
                if (mTranslateInputEdit != null) {
                    mTranslateInputEdit.clearFocus();
                }
            } else {
                KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelFrameLayout);
            }
            if (mResizeChangeListener != null) {
                mResizeChangeListener.onResizeChatCard(needOpenKeyboard);
                mResizeChangeListener.updateFloatMainLayoutVisible();
            }

            displayCardLayout(needOpenKeyboard);
        } else if (id == R.id.id_chat_translate_lang_pair) {
            showInputSettingPaned();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "TranslateSettingChooseInputLanguage");
        } else if (id == R.id.id_long_text_input_expand || id == R.id.id_long_text_draft_icon) {
            // The rich text bridge is created and registered once, with draft changes refreshing
            // the long-text icons. Each click then opens the editor with the current draft.
            if (mRichTextEditBridge == null) {
                mRichTextEditBridge = new RichTextEditBridgeImpl(getContext(), getTargetLoginId(),getPageInfo());
                mRichTextEditBridge.setOnDraftChangedListener(body -> handleLongTextDraft());
                RichTextEditorHelper.init(mRichTextEditBridge);
            }
            String draft = mRichTextEditBridge.getDraft();
            RichTextEditorHelper.getInstance().startEdit(getContext(), draft, 0);
        }
    }

    private RichTextEditBridgeImpl mRichTextEditBridge;

    private ImageView mLongTextExpand;

    private ImageView mLongTextDraftIcon;

    /**
     * Opens the input-language picker by setting each panel's visibility directly rather than
     * through display*, so no click events are tracked for the panels it closes; mCardInfoView
     * must already exist.
     */
    private void showInputSettingPaned() {
        mInputTranslateSettingView.displayView(true);
        mEmojiView.displayView(false);
        mFastReplyView.displayView(false);
        mCardBox.setChecked(false);
        mCardInfoView.displayView(false);
        if (mVoiceView != null) {
            mVoiceView.displayView(false);
        }
        mInputBusinessCardView.displayView(false);
        mTranslateSettingView.displayView(false);
        KPSwitchConflictUtil.showPanel(mPanelFrameLayout);
    }

    /**
     * Consumes only a Back key release while the panel area is visible: the panel, keyboard and
     * translate settings are closed and true tells the caller the key was handled.
     */
    public boolean dispatchViewKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && mPanelFrameLayout.getVisibility() == VISIBLE) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelFrameLayout);
            mCardBox.setChecked(false);
            hideTranslateSettingPanel();
            if (mResizeChangeListener != null) {
                mResizeChangeListener.onResizeChatCard(false);
                mResizeChangeListener.updateFloatMainLayoutVisible();
            }
            return true;
        }
        return false;
    }

    /**
     * Shared by both fields. Gaining focus records the field, reports no panel to the resize
     * listener and starts the typing status; losing focus stops it. Moving focus between the two
     * fields therefore sends a stop then a start.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        handleLongTextDraft();
        if (hasFocus) {
            mLastFocusEditText = v;
            if (mResizeChangeListener != null) {
                mResizeChangeListener.onResizeChatCard(false);
            }

            startInputStatus();
        } else {
            // 停止正在输入状态
            stopInputStatus();
        }
    }

    /**
     * 发送正在输入
     */
    private void startInputStatus() {
        if (mPresenterChat != null) {
            mPresenterChat.setInputStatus(1);
        }
        mHandler.removeCallbacks(stopTask);
        mHandler.postDelayed(stopTask, 3000);
    }

    /**
     * 结束正在输入
     */
    private void stopInputStatus() {
        // Cancelling the timer first prevents a pending stopTask from sending a second stop later.
        mHandler.removeCallbacks(stopTask);
        if (mPresenterChat != null) {
            mPresenterChat.setInputStatus(0);
        }
    }

    /**
     * 在指定window上打开tip
     * @param text 文案
     * @param window 指定打开的窗口
     * @param dismissDelay 超时时间
     */
    public void displayOpenPanelTip(CharSequence text, Window window, int dismissDelay) {

        // Nothing is shown while this view is not visible on screen, and any earlier tip is
        // dismissed so only one exists.
        if (!isShown()) {
            return;
        }

        dismissPanelTip();

        ViewGroup.LayoutParams textViewParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView tipTextView = new TextView(getContext());
        tipTextView.setLayoutParams(textViewParams);
        tipTextView.setText(text);
        tipTextView.setGravity(Gravity.START);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        tipTextView.setTextColor(getResources().getColor(R.color.white));
        tipTextView.setBackgroundResource(R.drawable.ic_hermes_toast_background);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width is capped at two thirds of the screen, e.g. 720 px on a 1080 px display; height is
        // measured freely.
        tipTextView.measure(View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels *2/3, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.UNSPECIFIED));
        int tipTextWidth = tipTextView.getMeasuredWidth();
        View anchorView = findViewById(R.id.id_card_box_container);
        // showAsDropDown places the popup below the anchor by default, so shifting it up by the
        // anchor height plus the tip height puts the tip's bottom edge at the anchor's top.
        int yoff = - tipTextView.getMeasuredHeight() - anchorView.getHeight();
        mPopupWindow = new BasePopupWindow(tipTextView, tipTextWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(false);
        mPopupWindow.showAsDropDown(anchorView, 0, yoff);

        tipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tip dismisses it and clicks the card box, which toggles the box and
                // runs the card branch of onClick.
                dismissPanelTip();
                mCardBox.performClick();
            }
        });

        // A delay of 0 or less leaves the tip up until it is dismissed elsewhere.
        if (dismissDelay > 0) {
            tipTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissPanelTip();
                }
            }, dismissDelay);
        }
    }

    /**
     * Dismiss errors (for example when the window is already gone) are dropped, and the reference
     * is always cleared.
     */
    private void dismissPanelTip() {
        try {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        } catch (Throwable e) {}
        mPopupWindow = null;
    }

    /**
     * Set when a translation finishes so the next non-empty text shows the send button without
     * animation; onStartTranslate and showSendBtn clear it.
     */
    private boolean mShowSendWhenTranslated;

    /**
     * While a translation runs, the photo, emoji and send buttons are hidden and a progress GIF
     * takes their place; the GIF view is looked up and loaded only once.
     */
    @Override
    public void onStartTranslate() {
        mShowSendWhenTranslated = false;
        mPhotoButton.setVisibility(GONE);
        mEmojiButton.setVisibility(GONE);
        mSendButton.setVisibility(GONE);
        if (mInputTranslateGif == null) {
            mInputTranslateGif = (SmallLoadableImageView) findViewById(R.id.id_translate_inputting_img);
            mInputTranslateGif.setDefaultImage(0);
            mInputTranslateGif.load(GIF_INPUTTING);
        }
        mInputTranslateGif.setVisibility(VISIBLE);
    }

    @Override
    public void onEndTranslate() {
        mShowSendWhenTranslated = true;
        if (mInputTranslateGif != null) {
            mInputTranslateGif.setVisibility(GONE);
        }
    }

    /**
     * Writing the translation into the main field runs its watcher, so the send button, length
     * hint and typing status update as if typed. The count grows with each non-empty result and
     * resets on an empty one; e.g. three results then an empty one gives 0.
     */
    @Override
    public void showTranslateText(String text) {
        CharSequence copySpanned = EmojiTextView.getSmilySpan(mContext, text);
        mInputEdit.setText(copySpanned);
        mInputEdit.setMovementMethod(ScrollingMovementMethod.getInstance());
        mInputEdit.setSelection(mInputEdit.getText().length());
        if (TextUtils.isEmpty(text)) {
            mTranslateCount = 0;
        } else {
            mTranslateCount++;
        }
    }

    @Override
    public String getConversationId() {
        return mConversationId;
    }

    @Override
    public void onLanguageSelectChangedListener(String fromLanguage, String toLanguage) {
        setInputLangPairTextView(fromLanguage, toLanguage);
    }

    /**
     * Turning translation on closes all panels, then either inflates the translation views the
     * first time or shows the existing ones, and loads the language pair; turning it off only
     * hides the container. The main field's hint follows the new state.
     */
    @Override
    public void onInputTranslateManualToggle(boolean open) {
        if (open) {
            hideAllControl();
            if (mTranslateInputContainer == null) {
                initInputTranslateViews();
            } else {
                showInputTranslateView();
            }
            initInputLanguagePair();
        } else {
            hideInputTranslateView();
        }
        mInputEdit.setHint(getSendEditHint(open));
    }

    /**
     * Same as a manual open, except the language pair comes from the caller instead of the saved
     * config.
     */
    @Override
    public void onInputTranslateAutoOpen(String fromLanguage, String toLanguage) {
        hideAllControl();
        if (mTranslateInputContainer == null) {
            initInputTranslateViews();
        } else {
            showInputTranslateView();
        }
        setInputLangPairTextView(fromLanguage, toLanguage);
        mInputEdit.setHint(getSendEditHint(true));
    }

    /**
     * Unregisters the translate and assistant listeners, stops the typing status, dismisses the
     * tip, destroys the voice and settings panels and removes every stored global layout listener.
     * The context must still be the owning Activity here.
     */
    public void destroy() {
        if (mPresenterTranslate != null) {
            mPresenterTranslate.removeTranslateConfigChangeListener((PresenterTranslate.OnTranslateConfigChangeListener) mCardInfoView);
            mPresenterTranslate.removeTranslateConfigChangeListener(mTranslateSettingView);
        }
        if (mAssistantManager != null) {
            mAssistantManager.removeAssistantStateChangeListener(this);
        }
        stopInputStatus();
        dismissPanelTip();
        if (mVoiceView != null) {
            mVoiceView.onDestroy();
        }
        if (mTranslateSettingView != null) {
            mTranslateSettingView.onDestroy();
        }
        ViewTreeObserver decorObserver = ((Activity) getContext()).getWindow().getDecorView().getViewTreeObserver();
        for (int i = 0; i < mOnGlobalLayoutMap.size(); i++) {
            decorObserver.removeOnGlobalLayoutListener(mOnGlobalLayoutMap.valueAt(i));
        }
        mOnGlobalLayoutMap.clear();
    }

    /**
     * Null becomes empty text; the field takes focus and the cursor moves to the end.
     */
    public void setDraftToInputText(CharSequence text) {
        if (text == null) {
            text = "";
        }
        mInputEdit.setText(text);
        mInputEdit.requestFocus();
        mInputEdit.setSelection(text.length());
    }

    /**
     * The cursor moves to the end only when the field already has focus; the tracked length is
     * that of the inserted text.
     */
    @Override
    public void setTextToInputText(CharSequence text) {
        if (text == null) {
            text = "";
        }
        mInputEdit.setText(text);
        if (mInputEdit.hasFocus()) {
            mInputEdit.setSelection(text.length());
        }
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "quick_phrases_select",
            new TrackMap("length", text.length() + ""));
    }

    /**
     * Besides focusing, it asks the input method to show the soft keyboard explicitly.
     */
    public void setInputContent(CharSequence text, boolean needFocus) {
        mInputEdit.setText(text);
        if (needFocus) {
            mInputEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) mInputEdit.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(mInputEdit, 0);
            }
        }
    }

    /**
     * Showing the translate settings opens the panel area and closes every other panel; hiding it
     * only hides this panel.
     */
    @Override
    public void displayTranslateSettingPanel(boolean visibility) {
        mTranslateSettingView.displayView(visibility);
        if (visibility) {
            KPSwitchConflictUtil.showPanel(mPanelFrameLayout);
            displayCardLayout(false);
            displayInsertEmojiLayout(false);
            displayQuickReplyLayout(false);
            displayAddressChooser(false);
            displayVoiceLayout(false);
            mCardBox.setChecked(false);
            mInputTranslateSettingView.displayView(false);
            mInputBusinessCardView.displayView(false);
        }
    }

    /**
     * Translation mode is defined by the container's visibility, not by the stored translation
     * setting.
     */
    private boolean hasInputAssistantOpen() {
        return mTranslateInputContainer != null && mTranslateInputContainer.getVisibility() == View.VISIBLE;
    }

    private void hideTranslateSettingPanel() {
        displayTranslateSettingPanel(false);
    }

    /**
     * Called when the reply bar is cancelled; brings back the quick action row if allowed.
     */
    @Override
    public void onReset() {
        if (canShowQuickAction()) {
            mQuickActionView.displayView(true);
        }
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Reply_Cancel");
    }

    /**
     * Saves the language pair for the current chat partner through the assistant manager.
     */
    public void setInputTranslationConfig(String fromLanguageCode, String toLanguageCode) {
        mAssistantManager.setInputTranslationConfig(getTargetLoginId(), fromLanguageCode, toLanguageCode);
    }

    private int mTranslateCount;

    /**
     * In translation mode the translation field is used unless the main field was the last one
     * focused; with nothing focused yet, the translation field is returned.
     */
    private EditText getUserInputtingEditText() {
        if (hasInputAssistantOpen()) {
            boolean translateEdit = mLastFocusEditText != mInputEdit;
            return translateEdit ? mTranslateInputEdit : mInputEdit;
        }
        return mInputEdit;
    }

    private static final String GIF_INPUTTING = "asset://hermes_translate_inputting.gif";

    /**
     * Shared by all four button animators.
     */
    private static final Interpolator mInterpolator = new AccelerateInterpolator();

    /**
     * Each animator is inflated once on first use and retargeted on each call, so one instance
     * serves several buttons.
     */
    private Animator mNarrowAnimator;
    private Animator mExpandAnimator;
    private Animator mLeftXAnimator;
    private Animator mRightXAnimator;

    /**
     * After a translation the send button appears at once. Otherwise the emoji button shrinks (not
     * in tribe conversations), the send button grows, and the photo button slides out.
     */
    private void smoothShowSendBtn() {
        if (mShowSendWhenTranslated) {
            showSendBtn();
        } else {
            if (!mTribe) {
                startNarrowAnim(mEmojiButton);
            }
            startExpandAnim(mSendButton);
            startRightAnim(mPhotoButton);
        }
    }

    /**
     * Reverse of smoothShowSendBtn: send shrinks, emoji grows back outside tribe conversations,
     * and the photo button slides in.
     */
    private void smoothHideSendBtn() {
        startNarrowAnim(mSendButton);
        if (!mTribe) {
            startExpandAnim(mEmojiButton);
        }
        startLeftAnim(mPhotoButton);
    }

    /**
     * Clears the after-translation flag so only the first text after a translation takes this
     * instant path.
     */
    private void showSendBtn() {
        mShowSendWhenTranslated = false;
        mPhotoButton.setVisibility(GONE);
        mEmojiButton.setVisibility(GONE);
        startExpandAnim(mSendButton);
    }

    /**
     * The leading space matches the padding added to the translation field's hint.
     */
    private String getSendEditHint(boolean isInputTranslationOpen) {
        final StringBuilder builder = new StringBuilder();
        builder.append(" ");
        if (isInputTranslationOpen) {
            builder.append(getResources().getString(R.string.im_translation_input_placeholder));
        } else {
            builder.append(getResources().getString(R.string.messenger_chat_entermessage));
        }
        return builder.toString();
    }

    private void showInputTranslateView() {
        if (mTranslateInputContainer != null) {
            mTranslateInputContainer.setVisibility(VISIBLE);
            mTranslateInputEdit.requestFocus();
        }
    }

    private void hideInputTranslateView() {
        if (mTranslateInputContainer != null) {
            mTranslateInputContainer.setVisibility(GONE);
        }
    }

    /**
     * The listener makes the target visible when the shrink starts and sets it to GONE when it
     * ends.
     */
    private void startNarrowAnim(Object obj) {
        if (mNarrowAnimator == null) {
            mNarrowAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.chatting_bt_scale_out);
            mNarrowAnimator.setInterpolator(mInterpolator);
            mNarrowAnimator.addListener(new ChatAnimatorListener(View.VISIBLE, View.GONE));
        }
        mNarrowAnimator.setTarget(obj);
        mNarrowAnimator.start();
    }

    /**
     * Expand and slide-in animators keep their target visible at both start and end.
     */
    private void startExpandAnim(Object obj) {
        if (mExpandAnimator == null) {
            mExpandAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.chatting_bt_scale_in);
            mExpandAnimator.setInterpolator(mInterpolator);
            mExpandAnimator.addListener(new ChatAnimatorListener(View.VISIBLE, View.VISIBLE));
        }
        mExpandAnimator.setTarget(obj);
        mExpandAnimator.start();
    }

    private void startLeftAnim(Object obj) {
        if (mLeftXAnimator == null) {
            mLeftXAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.chatting_bt_translation_in);
            mLeftXAnimator.setInterpolator(mInterpolator);
            mLeftXAnimator.addListener(new ChatAnimatorListener(View.VISIBLE, View.VISIBLE));
        }
        mLeftXAnimator.setTarget(obj);
        mLeftXAnimator.start();
    }

    private void startRightAnim(Object obj) {
        if (mRightXAnimator == null) {
            mRightXAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.chatting_bt_translation_out);
            mRightXAnimator.setInterpolator(mInterpolator);
            mRightXAnimator.addListener(new ChatAnimatorListener(View.VISIBLE, View.GONE));
        }
        mRightXAnimator.setTarget(obj);
        mRightXAnimator.start();
    }

    /**
     * Applies visibility to the target of the first child animation at start and end. It acts only
     * when the inflated animator is an AnimatorSet whose first child is an ObjectAnimator on a
     * View; any other shape is ignored. Failures are reported and rethrown in debug builds.
     */
    private static class ChatAnimatorListener implements Animator.AnimatorListener {

        private int preVisible, afterVisible;

        ChatAnimatorListener(int preVisible, int afterVisible) {
            this.preVisible = preVisible;
            this.afterVisible = afterVisible;
        }

        @Override
        public void onAnimationStart(final Animator animation) {
            if (animation instanceof AnimatorSet) {
                try {
                    Animator animator = ((AnimatorSet) animation).getChildAnimations().get(0);

                    if (animator instanceof ObjectAnimator) {
                        Object target = ((ObjectAnimator) animator).getTarget();
                        if (target instanceof View) {
                            View view = (View) target;
                            view.setVisibility(preVisible);
                        }
                    }
                } catch (Exception e) {
                    MonitorTrackInterface.getInstance().sendCustomEvent("ChatAnimatorErr", null);
                    if (ImLog.debug()) {
                        throw new RuntimeException("ChatAnimatorListener onAnimationEnd Exception");
                    }
                }
            }
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            if (animation instanceof AnimatorSet) {
                try {
                    Animator animator = ((AnimatorSet) animation).getChildAnimations().get(0);

                    if (animator instanceof ObjectAnimator) {
                        Object target = ((ObjectAnimator) animator).getTarget();
                        if (target instanceof View) {
                            View view = (View) target;
                            view.setVisibility(afterVisible);
                        }
                    }
                } catch (Exception e) {
                    MonitorTrackInterface.getInstance().sendCustomEvent("ChatAnimatorErr", null);
                    if (ImLog.debug()) {
                        throw new RuntimeException("ChatAnimatorListener onAnimationEnd Exception");
                    }
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Both send outcomes feed the same tracking; a failed send has no message id.
     */
    public void onSendMsgSuccess(ImMessage imMessage, ImMsgInfo imMsgInfo) {
        analyseTranslateMessage(imMsgInfo, imMessage.getId());
    }

    public void onSendMsgError(ImMsgInfo imMsgInfo) {
        analyseTranslateMessage(imMsgInfo, null);
    }

    /**
     * Tracks only while translation mode is visible, reading the languages from the pair views and
     * the edited flag set in sendTextMsg.
     */
    private void analyseTranslateMessage(ImMsgInfo newInfo, String messageId) {
        if (!hasInputAssistantOpen()) {
            return;
        }
        String srcLang = mTranslateSourceText.getText().toString();
        String dstLang = mTranslateTargetText.getText().toString();

        final TrackMap trackMap = new TrackMap("messageId", messageId);
        trackMap.addMap("srcLang", srcLang);
        trackMap.addMap("dstLang", dstLang);
        trackMap.addMap("isEdited", newInfo.isSourceEdited() ? "1" : "0");
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "InputMessageTranslatedSendSuccess", trackMap);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes all pending handler work, including a queued stopTask, so no stop status is sent
        // after detach.
        super.onDetachedFromWindow();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Uses the app language and falls back to the system language when that is empty.
     */
    public String getInputTranslateFromCode() {
        String lang = getLanguageCode();
        if (TextUtils.isEmpty(lang)) {
            lang = HermesUtils.getSystemLanguage();
        }
        return lang;
    }

    /**
     * In tribe chats both long-text icons are hidden. Otherwise both hide when the main field
     * lacks focus, the draft icon shows when a non-empty draft exists, and the expand icon shows
     * when none exists. Only the main field's focus is checked.
     */
    private void handleLongTextDraft() {
        if (mPresenterChat != null && mPresenterChat.tribe()) {
            mLongTextDraftIcon.setVisibility(GONE);
            mLongTextExpand.setVisibility(GONE);
            return;
        }

        final boolean isDraftExist = mRichTextEditBridge != null && !TextUtils.isEmpty(mRichTextEditBridge.getDraft());
        if (!mInputEdit.hasFocus()) {
            mLongTextDraftIcon.setVisibility(GONE);
            mLongTextExpand.setVisibility(GONE);
        } else if (isDraftExist) {
            mLongTextDraftIcon.setVisibility(VISIBLE);
            mLongTextExpand.setVisibility(GONE);
        } else {
            mLongTextDraftIcon.setVisibility(GONE);
            mLongTextExpand.setVisibility(VISIBLE);
        }
    }

    /**
     * Offers auto-open translation only outside tribe chats, when the translation field is not
     * already visible, when the support set is non-empty, and when the guide has not been shown
     * yet.
     */
    private void checkInputTranslateSupport() {
        if (mTribe) {
            return;
        }

        if (mTranslateInputEdit != null && mTranslateInputEdit.getVisibility() == VISIBLE) {
            return;
        }
        Set<String> langSupportMap = LanguageModelHelper.getSupportLangKeySet();
        if (langSupportMap == null || langSupportMap.isEmpty()) {
            return;
        }
        String languageCode = getInputTranslateFromCode();
        if (TextUtils.isEmpty(languageCode)) {
            return;
        }
        // "en" is never counted. A code matches when it equals a key or its lower-cased form
        // contains one; e.g. with "zh" in the set, "zh-CN" becomes "zh-cn" and matches.
        boolean isSupport = false;
        for (String s : langSupportMap) {
            if ("en".equals(s)) {
                continue;
            }
            if (languageCode.equals(s) || languageCode.toLowerCase(Locale.US).contains(s)) {
                isSupport = true;
                break;
            }
        }

        if (!isSupport) {
            return;
        }
        if (TranslateUtil.isInputOpenGuideShow()) {
            return;
        }
        if (mOnInputTranslateListener != null) {
            mOnInputTranslateListener.showInputTranslateAutoOpenGuide(languageCode);
        }
    }

    /**
     * 获取当前应用语言设置
     */
    public String getLanguageCode() {
        // The first non-empty language found is cached in mLanguageCode, so later app language
        // changes are not picked up by this view.
        if (TextUtils.isEmpty(mLanguageCode)) {
            Locale locale = LanguageInterface.getInstance().getAppLanguageSetting().getLocale();
            if (locale != null) {
                mLanguageCode = locale.getLanguage();
            }
        }
        return mLanguageCode;
    }

    public void setPresenterChat(PresenterChat presenterChat) {
        mPresenterChat = presenterChat;
    }

    public void setPageTrackInfo(PageTrackInfo pageTrackInfo) {
        mPageTrackInfo = pageTrackInfo;
    }

    public void setResizeChangeListener(OnResizeChangeListener resizeChangeListener) {
        this.mResizeChangeListener = resizeChangeListener;
    }

    /**
     * Told whether the panel area should be counted in the chat layout size, and asked to refresh
     * floating layout visibility.
     */
    public interface OnResizeChangeListener {
        void onResizeChatCard(boolean include);
        void updateFloatMainLayoutVisible();
    }

    public void setOnInputTranslateListener(OnInputTranslateListener listener) {
        mOnInputTranslateListener = listener;
    }

    public void setOnSendCallback(ImSendCallback callback) {
        mSendCallback = callback;
    }

    public interface OnInputTranslateListener {
        void showInputTranslateAutoOpenGuide(String from);
    }

    private OnInputTranslateListener mOnInputTranslateListener;

    public void setCompanyId(String companyId) {
        mCompanyId = companyId;
    }

    public ReplyControl getReplyControl() {
        return mReplyControl;
    }

    /**
     * The quick action row is shown only when it exists and the lower layer has not turned it off.
     */
    private boolean canShowQuickAction() {
        return mQuickActionView != null && mCanShowQuickAction;
    }

    /**
     * Reports which action ran without a send callback, with the context class name, and logs it
     * in debug builds.
     */
    private void trackSendCallbackNull(String from) {
        MonitorTrackInterface.getInstance().sendCustomEvent("ChatInputView",
                new TrackMap("case", "SendCallbackNull").addMap("from", from)
                        .addMap("context", getContext() != null ? getContext().getClass().getSimpleName() : ""));
        if (ImLog.debug()) {
            ImLog.e("InputView", "SendCallbackNull from=" + from);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
