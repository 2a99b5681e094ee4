/*
 * Implements a chat composer view that inflates the input layout, hosts plugin panels inside a
 * keyboard-aware panel, and turns typed text into plain or structured @-mention messages for an
 * ImSendCallback. Typed text goes through NormalEditTextWatcher, which updates the send button and
 * typing status and, when input translation is on, asks the presenter to translate; the result
 * comes back through showTranslateText into a second editable field. onSendTextClicked chooses the
 * source or result field and adds translation and reply metadata before sending. initBaseInfo must
 * run before most other calls, because it creates the card info view, the translate manager link
 * and the AI controllers.
 */
package com.alibaba.hermes.im.control;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.CommonImagePickerModel;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.util.RateHelper;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.ai.ui.quickshortcut.AIQuickShortcut;
import com.alibaba.ai.ui.quickshortcut.AIQuickShortcutController;
import com.alibaba.android.intl.imbase.chat.event.IMActionScene;
import com.alibaba.android.intl.imbase.chat.event.IMEventCenter;
import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.FlutterRouterResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.ai.newopportunity.AINewOppoController;
import com.alibaba.hermes.im.ai.polish.AIPolishController;
import com.alibaba.hermes.im.ai.question.AIQuestionUtils;
import com.alibaba.hermes.im.ai.quickshortcut.QuickShortActionHelper;
import com.alibaba.hermes.im.ai.quickshortcut.QuickShortcutRepository;
import com.alibaba.hermes.im.ai.reception.AIReceptionController;
import com.alibaba.hermes.im.ai.summary.AISummaryUtils;
import com.alibaba.hermes.im.chat.ImSendCallback;
import com.alibaba.hermes.im.control.animation.ChatAnimatorListener;
import android.alibaba.hermes.im.control.reply.ReplyControl;
import android.alibaba.hermes.im.control.reply.ReplyUtils;
import android.alibaba.hermes.im.control.translate.InputTranslateView;
import com.alibaba.hermes.im.control.translate.TranslateManager;
import com.alibaba.hermes.im.control.translate.TranslateManagerFactory;
import com.alibaba.hermes.im.control.translate.model.LanguageModel;
import com.alibaba.hermes.im.control.translate.model.LanguageModelHelper;
import android.alibaba.hermes.im.control.translate.model.TranslateDataWrapper;
import com.alibaba.hermes.im.control.translate.newtips.TranslateTipsManager;
import com.alibaba.hermes.im.control.translate.newtips.model.SettingsStatus;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.fragment.ChattingFragment;
import com.alibaba.hermes.im.fragment.ChattingFragmentV2;
import com.alibaba.hermes.im.fragment.ChooseUserBottomFragment;
import com.alibaba.hermes.im.fragment.MediaSelectBottomFragment;
import com.alibaba.hermes.im.model.ContactDataH;
import com.alibaba.hermes.im.model.translate.SendTranslateArgs;
import com.alibaba.hermes.im.presenter.InputTranslatePresenter;
import com.alibaba.hermes.im.presenter.InputTranslatePresenterImpl;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.presenter.PresenterTranslate;
import com.alibaba.hermes.im.richtext.RichTextEditActivity;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.hermes.im.util.UiUtils;
import com.alibaba.hermes.im.util.config.ChatUiThemeManager;
import com.alibaba.hermes.im.view.EmojiEditText;
import android.alibaba.hermes.im.view.EmojiTextView;
import com.alibaba.hermes.im.view.span.AtSpan;
import com.alibaba.hermes.im.view.span.EmojiSpan;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.richtext.editor.RichTextEditorHelper;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.datasource.FileChooserItemDataSource;
import com.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.message.MessageSendCallback;
import com.alibaba.im.common.model.cloud.FileNode;
import android.alibaba.im.common.model.media.FileChooserItem;
import com.alibaba.im.common.model.translate.InputTranslateInfo;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.common.utils.ImTrace;
import com.alibaba.im.common.utils.cloud.SendCloudUtils;
import com.alibaba.im.common.utils.videobank.SendVideoBankUtils;
import com.alibaba.im.common.view.FreeBlockCardView;
import com.alibaba.intl.android.kpswitch.util.KPSwitchConflictUtil;
import com.alibaba.intl.android.kpswitch.util.KeyboardUtil;
import com.alibaba.intl.android.kpswitch.widget.KPSwitchPanelFrameLayout;
import com.alibaba.intl.android.picture.widget.SmallLoadableImageView;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.openim.model.IMsgStructElement;
import com.alibaba.openatm.openim.model.InputContent;
import com.alibaba.openatm.openim.model.MsgStructContent;
import com.alibaba.openatm.openim.model.MsgStructElementAt;
import com.alibaba.openatm.openim.model.MsgStructElementText;
import com.alibaba.openatm.openim.model.MsgStructElementType;
import com.alibaba.openatm.openim.service.AtDataParserManager;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Composer view shared with the chat page through the InputView contract. It also acts as the
 * translate presenter's viewer, the translate manager's state listener and the reply bar's change
 * listener. All state lives in fields mutated on the UI thread by listeners, watchers and the host
 * page's calls.
 */
public class InputView3 extends InputView implements View.OnClickListener, View.OnKeyListener, View.OnFocusChangeListener, InputTranslatePresenter.InputViewer, TranslateManager.InputStateChangeListener, ReplyControl.OnReplyChangedListener {
    private static final String TAG = "InputView3";

    /**
     * One interpolator instance is shared by the four lazily built send and photo button
     * animators.
     */
    private static final Interpolator mInterpolator = new AccelerateInterpolator();
    private static final int AI_POLISH_REQ_CODE = 1;
    private static final int AI_RECEPTION_REQ_CODE = 2;
    private static final int AI_INPUT_HINT_REQ_CODE = 3;
    /**
     * Upper bound used to compute the remaining-characters hint; the hint appears once the text
     * reaches NOTIF_LENGTH.
     */
    private static final int MAX_LENGTH = 4000;
    private final static String GIF_INPUTTING = "asset://hermes_translate_inputting.gif";
    /**
     * Threshold for showing the remaining count. For example, with 3950 characters the hint reads
     * 4000 - 3950 = 50, and below 3900 characters it is blank.
     */
    private static final int NOTIF_LENGTH = 3900;
    /**
     * Milliseconds after the last edit before the "typing" status is cleared. Each edit reposts
     * the stop task, so typing at 0 s and 3 s clears the status at 8 s.
     */
    private static final int TYPING_AUTO_CANCEL_DELAY = 5000;
    private View mPhotoButton;
    private ImageView mSendButton;
    private AbstractInputPluginViewFactory mPluginViewFactory;
    private KPSwitchPanelFrameLayout mPanelFrameLayout;
    private InputQuickActionView mQuickActionView;
    private CompoundButton mCardBox;
    private SmallLoadableImageView mInputTranslateGif;
    /**
     * Mirrors the keyboard state reported to onKeyboardChanged. The AI popups use it to decide
     * whether to hide the keyboard first.
     */
    private boolean isKeyboardShowing;
    /**
     * Once set by hideFloatCardViewAlways, setFloatCardViewVisibility stops changing the bottom
     * float card until resetWhenStartChatPage clears it.
     */
    private boolean neverDisplayFloatCard = false;
    /**
     * Set between onStartTranslate and onEndTranslate. While it is set and translation is open,
     * the send button is kept hidden.
     */
    private boolean mTranslateTaskRunning = false;
    /**
     * True while the input translation box is meant to be in use. hasInputTranslateOpen also
     * requires the container to be inflated.
     */
    private boolean mIsInputTranslateOpening = false;
    @Nullable
    private ViewGroup mFloatMainLayoutBottom;
    private Animator mLeftXAnimator;
    private Animator mExpandAnimator;
    private Animator mNarrowAnimator;
    private Animator mRightXAnimator;
    private ReplyControl mReplyControl;
    /**
     * One-shot flag set by getCharSequence. The next onTextChanged call consumes it, so text set
     * by code does not open the @-mention picker.
     */
    private boolean mSetTextByCode = false;
    private String mEvaScene;
    private String mEvaContent;
    private Handler mHandler;
    /**
     * Main source field. When translation is on, its text is translated into mTranslateResultEdit.
     */
    private EmojiEditText mInputEdit;
    /**
     * Translation box container, inflated lazily from a ViewStub. It stays null until
     * initInputTranslateViews runs.
     */
    @Nullable
    private View mTranslateInputContainer;
    @Nullable
    private EmojiEditText mTranslateResultEdit;
    /**
     * Translation result with rebuilt mention spans from showTranslateText's group path.
     * onSendTextClicked compares it with the edited result to detect user edits.
     */
    @Nullable
    private CharSequence mAtTranslatedContent;
    /**
     * Latest text of the result field, recorded by TranslateResultEditWatcher. It is sent as the
     * edited translation when the content is structured.
     */
    @Nullable
    private CharSequence mTranslateResultAfterChanged;
    @Nullable
    private TextView mTranslatePairCodeFrom;
    @Nullable
    private TextView mTranslatePairCodeTo;
    @Nullable
    private ImageView mTranslatePairCodeFromLogo;
    private ImSendCallback mSendCallback;
    private Context mContext;
    private PresenterChat mPresenterChat;
    private PresenterTranslate mPresenterTranslate;
    @Nullable
    private View mInflatedFloatCardViewStub;
    private InputView.OnResizeChangeListener mResizeChangeListener;
    private String mConversationId;
    private String mCompanyId;
    /**
     * Counts translation results shown since the result was last cleared. An empty result resets
     * it to 0, and it is added to the send tracking event when positive.
     */
    private int mTranslateCount;
    private String mFromPage;
    private String mSelfLoginId;
    private String mSelfAliId;
    /**
     * Keyboard layout listeners keyed by screen orientation, so a second attach for the same
     * orientation replaces the older entry. destroy removes every stored listener from the decor
     * view.
     */
    private final SparseArray<ViewTreeObserver.OnGlobalLayoutListener> mOnGlobalLayoutMap = new SparseArray<>();
    private PageTrackInfo mPageTrackInfo;

    /**
     * Make each quick-shortcut exposure event fire at most once per view instance.
     */
    private boolean mIsQuestionQuickShortExposeTracked = false;
    private boolean mIsSummaryQuickShortExposeTracked = false;

    private AINewOppoController mAiNewOppoController;
    /**
     * Pending AI popup request, or -1 for none. It is set when a popup must wait for the keyboard
     * to hide, and consumed in onKeyboardChanged.
     */
    private int mAiRequestCode = -1;
    /**
     * Posted with a delay by startInputStatus and run by stopInputStatus to send the "not typing"
     * status.
     */
    private final Runnable mTypingStopTask = this::stopInputStatus;
    private final TextWatcher mNormalEditTextWatcher;
    private final TextWatcher mTranslateResultEditWatcher;
    private final ChooseUserBottomFragment.OnChooseUserListener mOnChooseUserListener;
    /**
     * Cached mention picker. It is created on first use and reused afterwards, even if called with
     * different ids.
     */
    private ChooseUserBottomFragment mChooseUserBottomFragment;
    private InputTranslatePresenter mInputTranslatePresenter;
    private RichTextEditBridgeImpl mRichTextEditBridge;
    private RichTextEditorHelper mRichTextEditorHelper;
    /**
     * Gate set by setQuickActionShow and checked by canShowQuickAction before the quick-action
     * strip is redisplayed.
     */
    private boolean mCanShowQuickAction = true;

    private FrameLayout mFloatAiCardFrameLayout;
    /**
     * Set by either field's paste listener and cleared by handleEditTextContentFromPaste, which
     * re-renders the pasted text with emoji spans.
     */
    private boolean mIsEditTextContentFromPaste;

    private TranslateManager.InputTranslateManager mInputManager;
    /**
     * Last field that gained focus. getUserInputtingEditText uses it to choose where inserted text
     * goes while translation is open.
     */
    private View mLastFocusEditText;
    private ImageView mLongTextExpand;
    private ImageView mLongTextDraftIcon;
    private TextView mLengthHint;

    /**
     * The watchers and the mention listener are built before init, because init registers them on
     * the fields. The same setup is repeated in each of the three constructors.
     */
    public InputView3(Context context) {
        super(context);
        mNormalEditTextWatcher = new NormalEditTextWatcher();
        mTranslateResultEditWatcher = new TranslateResultEditWatcher();
        mOnChooseUserListener = new ChooseUserBottomFragment.OnChooseUserListener() {
            @Override
            public void onChooseUser(@NonNull List<ContactDataH> users) {
                // An empty selection means "mention everyone"; otherwise only the first chosen
                // contact is inserted.
                boolean atAll = users.isEmpty();

                if (ImLog.debug()) {
                    ImLog.dTribe(TAG, "onItemClick atAll=" + atAll);
                }

                final EditText focusEdit = getCurrentFocusEditText();
                Editable editable = focusEdit.getText();
                if (editable == null) {
                    return;
                }

                // Assumes the caret still sits just after the '@' that opened the picker, so this
                // is the '@' index. For example, with "hi @" and the caret at 4, selectedIndex is
                // 3, "Bob " is inserted at 4, and atEndIndex = 3 + 1 + 4 = 8.
                int selectedIndex = Selection.getSelectionEnd(editable) - 1;
                int atEndIndex;

                if (atAll) {
                    String showStr = mContext.getString(R.string.im_tribe_at_all_users) + " ";
                    editable.insert(selectedIndex + 1, showStr);
                    atEndIndex = selectedIndex + 1 + showStr.length();
                    // The span covers the '@' plus the inserted name and trailing space, so its
                    // length equals the display "@" + showStr. adjustAtDelete relies on this
                    // equality.
                    editable.setSpan(new AtSpan(null, "all", true, "@" + showStr),
                            selectedIndex, atEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    ContactDataH contactData = users.get(0);
                    String showStr = contactData.getDisplayName() + " ";
                    editable.insert(selectedIndex + 1, showStr);
                    atEndIndex = selectedIndex + 1 + showStr.length();

                    editable.setSpan(new AtSpan(contactData.getAtmContactData().getAliId(),
                                    contactData.getOriginalName(), false, "@" + showStr),
                            selectedIndex, atEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                // Colors the same range as the AtSpan, so the mention is shown in the theme's
                // action color.
                editable.setSpan(new ForegroundColorSpan(ChatUiThemeManager.getInstance().getSystemTextActionColor()),
                        selectedIndex, atEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // Re-setting the editable refreshes the field with the new spans. The caret is
                // then placed after the trailing space, and the keyboard is reopened because the
                // picker hid it.
                focusEdit.setText(editable);
                focusEdit.setSelection(atEndIndex);
                KeyboardUtil.showKeyboard(focusEdit);
            }
        };
        init(context);
    }

    /**
     * Same setup as the single-argument constructor, for inflation from XML attributes.
     */
    public InputView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNormalEditTextWatcher = new NormalEditTextWatcher();
        mTranslateResultEditWatcher = new TranslateResultEditWatcher();
        mOnChooseUserListener = new ChooseUserBottomFragment.OnChooseUserListener() {
            @Override
            public void onChooseUser(@NonNull List<ContactDataH> users) {
                boolean atAll = users.isEmpty();

                if (ImLog.debug()) {
                    ImLog.dTribe(TAG, "onItemClick atAll=" + atAll);
                }

                final EditText focusEdit = getCurrentFocusEditText();
                Editable editable = focusEdit.getText();
                if (editable == null) {
                    return;
                }

                int selectedIndex = Selection.getSelectionEnd(editable) - 1;
                int atEndIndex;

                if (atAll) {
                    String showStr = mContext.getString(R.string.im_tribe_at_all_users) + " ";
                    editable.insert(selectedIndex + 1, showStr);
                    atEndIndex = selectedIndex + 1 + showStr.length();
                    editable.setSpan(new AtSpan(null, "all", true, "@" + showStr),
                            selectedIndex, atEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    ContactDataH contactData = users.get(0);
                    String showStr = contactData.getDisplayName() + " ";
                    editable.insert(selectedIndex + 1, showStr);
                    atEndIndex = selectedIndex + 1 + showStr.length();

                    editable.setSpan(new AtSpan(contactData.getAtmContactData().getAliId(),
                                    contactData.getOriginalName(), false, "@" + showStr),
                            selectedIndex, atEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                editable.setSpan(new ForegroundColorSpan(ChatUiThemeManager.getInstance().getSystemTextActionColor()),
                        selectedIndex, atEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                focusEdit.setText(editable);
                focusEdit.setSelection(atEndIndex);
                KeyboardUtil.showKeyboard(focusEdit);
            }
        };
        init(context);
    }

    /**
     * Same setup as the other constructors, for inflation with a default style attribute.
     */
    public InputView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mNormalEditTextWatcher = new NormalEditTextWatcher();
        mTranslateResultEditWatcher = new TranslateResultEditWatcher();
        mOnChooseUserListener = new ChooseUserBottomFragment.OnChooseUserListener() {
            @Override
            public void onChooseUser(@NonNull List<ContactDataH> users) {
                boolean atAll = users.isEmpty();

                if (ImLog.debug()) {
                    ImLog.dTribe(TAG, "onItemClick atAll=" + atAll);
                }

                final EditText focusEdit = getCurrentFocusEditText();
                Editable editable = focusEdit.getText();
                if (editable == null) {
                    return;
                }

                int selectedIndex = Selection.getSelectionEnd(editable) - 1;
                int atEndIndex;

                if (atAll) {
                    String showStr = mContext.getString(R.string.im_tribe_at_all_users) + " ";
                    editable.insert(selectedIndex + 1, showStr);
                    atEndIndex = selectedIndex + 1 + showStr.length();
                    editable.setSpan(new AtSpan(null, "all", true, "@" + showStr),
                            selectedIndex, atEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    ContactDataH contactData = users.get(0);
                    String showStr = contactData.getDisplayName() + " ";
                    editable.insert(selectedIndex + 1, showStr);
                    atEndIndex = selectedIndex + 1 + showStr.length();

                    editable.setSpan(new AtSpan(contactData.getAtmContactData().getAliId(),
                                    contactData.getOriginalName(), false, "@" + showStr),
                            selectedIndex, atEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                editable.setSpan(new ForegroundColorSpan(ChatUiThemeManager.getInstance().getSystemTextActionColor()),
                        selectedIndex, atEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                focusEdit.setText(editable);
                focusEdit.setSelection(atEndIndex);
                KeyboardUtil.showKeyboard(focusEdit);
            }
        };
        init(context);
    }

    /**
     * Builds the view tree and wires listeners. The plugin factory comes from the business
     * provider when it supplies a bottom input service, otherwise a buyer factory is used. Every
     * plugin view is added to the keyboard panel up front, and setCurrentView later toggles which
     * one is displayed.
     */
    private void init(Context context) {
        mContext = context;
        mHandler = new Handler();
        LayoutInflater.from(context).inflate(R.layout.view_input_content3, this);

        mPanelFrameLayout = findViewById(R.id.id_chat_plugin_content);
        mFloatAiCardFrameLayout = findViewById(R.id.id_fl_float_card_bottom_ai);
        mReplyControl = new ReplyControl((ViewStub) findViewById(R.id.id_layout_reply_in_input_view));
        mReplyControl.setResetListener(this);
        mPluginViewFactory = ImBizProvider.getInstance().getBottomInputViewService() == null ? new InputPluginViewFactoryBuyer(getContext(), this)
                : ImBizProvider.getInstance().getBottomInputViewService().getInputPluginViewFactorySeller(getContext(), this);
        for (IInputPluginBaseView inputPluginBaseView : mPluginViewFactory.getAllViews()) {
            mPanelFrameLayout.addView(inputPluginBaseView);
        }
        mQuickActionView = findViewById(R.id.id_layout_quick_action_in_input_view);
        mQuickActionView.setInputViewContext(this);
        mSendButton = findViewById(R.id.id_messenge_send);
        mSendButton.setImageDrawable(ContextCompat.getDrawable(getContext(), ImUtils.buyerApp() ? R.drawable.ic_chat_msg_send_buyer : R.drawable.ic_chat_msg_send_seller));

        findViewById(R.id.id_input_view_emoji).setOnClickListener(this);
        mSendButton.setOnClickListener(this);

        mInputEdit = findViewById(R.id.id_edit_view_input);
        mInputEdit.addTextChangedListener(mNormalEditTextWatcher);
        mInputEdit.setOnFocusChangeListener(this);
        // Records that the next text change came from a paste, so the watcher can convert emoji
        // codes in the pasted text into spans.
        mInputEdit.setOnClipPasteListener(() -> {
            mIsEditTextContentFromPaste = true;
        });

        // Selection changes that do not come from the user are snapped out of mention spans, so
        // the caret never lands inside "@name ".
        mInputEdit.setOnSelectionChangedListener((selStart, selEnd, fromUser) -> {
            if (!fromUser) {
                adjustCursor(mInputEdit, selStart, selEnd);
            }
        });
        initInputEditTouchListener();
        mCardBox = findViewById(R.id.id_card_view_input);
        mCardBox.setOnClickListener(this);
        mPhotoButton = findViewById(R.id.id_photo_view_input);
        mPhotoButton.setOnClickListener(this);

        mLongTextExpand = findViewById(R.id.id_long_text_input_expand);
        mLongTextDraftIcon = findViewById(R.id.id_long_text_draft_icon);
        mLongTextExpand.setOnClickListener(this);
        mLongTextDraftIcon.setOnClickListener(this);

        mLengthHint = findViewById(R.id.length_hint);

        addGlobalLayoutMap();

        mInputTranslatePresenter = new InputTranslatePresenterImpl(this);
        mRichTextEditBridge = new RichTextEditBridgeImpl(getPageInfo(), new RichTextListener(this));
        mRichTextEditorHelper = RichTextEditorHelper.init(mRichTextEditBridge);

        // Registers a back handler tied to the activity's lifecycle. If the plugin panel is open,
        // back closes the panel and the keyboard instead of leaving the page.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            activity.getOnBackPressedDispatcher().addCallback(activity, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                if (mPanelFrameLayout.getVisibility() == VISIBLE) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelFrameLayout);
                    mCardBox.setChecked(false);
                    notifyResizeChangeListener(false);
                } else {
                    // These setEnabled calls refer to the callback itself. Disabling it lets the
                    // dispatcher pass this back press to the next handler, and it is re-enabled
                    // afterwards to catch later presses.
                    setEnabled(false);
                    activity.getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                }
                }
            });
        }
    }

    /**
     * Runs after setCurrentView shows a plugin view: it opens the panel, unchecks the plus box
     * unless the card info view is shown, and focuses the active field for the emoji and
     * business-card views. Showing any view other than the address chooser resets the chooser with
     * -1, null and "".
     */
    private void additionalProcesses(Class<?> currentView) {
        KPSwitchConflictUtil.showPanel(mPanelFrameLayout);
        if (!(mPluginViewFactory.getView(InputCardInfoView.class) != null && currentView == InputCardInfoView.class)) {
            mCardBox.setChecked(false);
        }
        if ((mPluginViewFactory.getView(InputEmojiView.class) != null && currentView == InputEmojiView.class) || (mPluginViewFactory.getView(InputBusinessCardView.class) != null && currentView == InputBusinessCardView.class)) {
            getUserInputtingEditText().requestFocus();
        }
        if (mPluginViewFactory.getView(InputAddressChooserView.class) != null && currentView != InputAddressChooserView.class) {
            mPluginViewFactory.getView(InputAddressChooserView.class).setCardTypeAndQaType(-1, null, "");
        }
    }

    /**
     * 会处理掉@选中的人
     */
    private void adjustAtDelete(Editable s) {
        // Called after a deletion. A mention whose span length no longer matches its display text
        // has been partly erased, so the rest of it is deleted. For example, after removing the
        // "b" of "@Bob ", the remaining 4-character span is 4 against a display of 5, so it is
        // deleted.
        int len = s.length();
        AtSpan[] spans = s.getSpans(0, len, AtSpan.class);
        if (spans != null) {
            for (AtSpan span : spans) {
                int atSpanStart = s.getSpanStart(span);
                int atSpanEnd = s.getSpanEnd(span);
                if (atSpanEnd - atSpanStart != span.display.length()) {
                    s.delete(atSpanStart, atSpanEnd);
                }
            }
        }
    }

    /**
     * Moves a collapsed caret, or each end of a range, out of any mention using getNewCursorPos.
     * setSelection is called only when a position actually changes, which keeps the selection
     * callback from re-entering without need.
     */
    private void adjustCursor(final EditText editText, int selStart, int selEnd) {
        Editable s = editText.getText();
        if (s != null) {
            int newCur = getNewCursorPos(s, selStart);
            if (selStart == selEnd) {
                if (newCur != selStart) {
                    editText.setSelection(newCur);
                }
            } else {
                int newEnd = getNewCursorPos(s, selEnd);
                if (newCur != selStart || newEnd != selEnd) {
                    editText.setSelection(newCur, newEnd);
                }
            }
        }
    }

    /**
     * Attaching is posted to the decor view so that it runs after the window is laid out. If
     * attach throws, the exception is swallowed and no listener is stored.
     */
    private void addGlobalLayoutMap() {
        final Activity activity = (Activity) getContext();
        activity.getWindow().getDecorView().post(() -> {
            ViewTreeObserver.OnGlobalLayoutListener listener = null;
            try {
                listener = KeyboardUtil.attach(activity, mPanelFrameLayout);
            } catch (Exception ignore) {
            }

            if (listener != null) {
                mOnGlobalLayoutMap.put(getOrientation(), listener);
            }
        });
    }

    /**
     * Send button logic for the result field. Text in the source field is enough to show the
     * button. Text in the result field shows it only when no translation is running. The button is
     * hidden only when both fields are empty.
     */
    private void afterTextChangedByTranslateResult(Editable s) {
        if (mSendButton.getVisibility() != VISIBLE && mInputEdit.length() > 0) {
            showSendBtn();
            return;
        }

        if (s.length() > 0) {
            if (mSendButton.getVisibility() != VISIBLE && !translateTaskRunning()) {
                showSendBtn();
            }
        } else {
            if (mSendButton.getVisibility() == VISIBLE && mInputEdit.length() == 0) {
                smoothHideSendBtn();
            }
        }
    }

    /**
     * Sends the "translated message sent" event only while translation is open. The language codes
     * are read from the pair labels, and newMsgId is null on the send-error path.
     */
    private void analyseTranslateMessage(@Nullable ImMsgInfo imMsgInfo, String newMsgId) {
        if (!hasInputTranslateOpen()) {
            return;
        }

        String fromCode = mTranslatePairCodeFrom.getText().toString();
        String toCode = mTranslatePairCodeTo.getText().toString();
        TrackMap trackParams = new TrackMap("messageId", newMsgId)
                .addMap("srcLang", fromCode)
                .addMap("dstLang", toCode);

        // "isEdited" comes from the message's translation info, or is "0" when the message carried
        // none.
        InputTranslateInfo inputTranslateInfo = imMsgInfo != null ? imMsgInfo.getInputTranslateInfo() : null;
        if (inputTranslateInfo != null) {
            trackParams.addMap("isEdited", inputTranslateInfo.edit);
        }
        else {
            trackParams.addMap("isEdited", "0");
        }
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "InputMessageTranslatedSendSuccess", trackParams);
    }

    /**
     * Inserts at the caret of whichever field the user is typing in (see
     * getUserInputtingEditText).
     */
    private void appendTextToInputText(CharSequence showStr) {
         appendTextToInputText(showStr, getUserInputtingEditText());
    }

    /**
     * Opens the mention picker in group chats when the change inserts exactly one character,
     * removes none, and that character is '@'. Typing "@" into "hi " gives start = 3, before = 0
     * and count = 1, so the check substring(3, 4) equals "@".
     */
    private void checkIfNeedShowAtDialog(CharSequence s, int start, int before, int count) {
        // Text set by code through getCharSequence skips exactly one check, then the flag is
        // cleared.
        if (mSetTextByCode) {
            mSetTextByCode = false;
            return;
        }

        if (count == 1 && isTribe() && before == 0) {
            if ("@".equals(s.toString().substring(start, start + 1))) {
                ChooseUserBottomFragment dialog = getChooseUserBottomDialog(getSelfAliId(), getConversationId());
                // The dialog is shown only when the context is a FragmentActivity and the dialog
                // is not already visible. The keyboard is hidden first so the bottom sheet is not
                // covered.
                if (dialog != null && !dialog.isVisible() && mContext instanceof FragmentActivity) {
                    FragmentActivity activity = (FragmentActivity) mContext;
                    UiUtils.hideKeyboardIfNeed(activity);
                    dialog.show(activity.getSupportFragmentManager(), "ChooseUserBottomDialog");
                }
            }
        }
    }

    /**
     * On focus, reveals the send button for a non-empty main field unless a translation is
     * running.
     */
    private void checkSendButtonOnFocused(View v) {
        if (v == mInputEdit && mSendButton.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(mInputEdit.getText()) && !translateTaskRunning()) {
            smoothShowSendBtn();
        }
    }

    /**
     * Opens the language settings sheet for outgoing translation. The currently displayed code
     * pair is turned into language models, the target is preselected, and the source offered is
     * the auto-detect model.
     */
    private void didInputTranslatePairClick() {
        final TrackMap commonTrackMap = commonTrackMap();
        final Pair<String, String> codePair = getSelectedTranslateLangCodePair();
        // The pair is null before the translation box is inflated, so the click is reported and a
        // retry toast is shown.
        if (codePair == null) {
            ImUtils.monitorUT("ChatInputTranslatePairClickErrorMonitor", commonTrackMap.addMap("error", "codePairNull"));
            ToastUtil.showToastLong(getContext(), R.string.common_failed_retry);
            return;
        }

        final Pair<LanguageModel, LanguageModel> modelPair = LanguageModelHelper.buildSendLangCodePair(getContext(), codePair);
        ArrayMap<LanguageModel, List<LanguageModel>> sendConfig = LanguageModelHelper.newSendConfig(getContext(), mConversationId);
        SettingsStatus settingsStatus = new SettingsStatus(false, 2);
        settingsStatus.fromInput = true;
        TranslateTipsManager.getInstance().showTranslateSettingsChooseLangFragment(getContext(), mSelfAliId, getTargetAliId(), mConversationId, sendConfig, LanguageModelHelper.autoModel(getContext()), modelPair.second, settingsStatus);

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "TranslateSettingChooseInputLanguage",
                commonTrackMap.addMap("fromCode", modelPair.first.getLanguageCode())
                        .addMap("toCode", modelPair.second.getLanguageCode()));
    }

    /**
     * The plus box's checked state drives the panel: when checked, the card info view is shown and
     * both fields lose focus so the keyboard yields to the panel; when unchecked, the panel and
     * keyboard are hidden. The card info data is refreshed first in either case.
     */
    private void didPlusClick() {
        if (mPluginViewFactory.getView(InputCardInfoView.class) != null) {
            mPluginViewFactory.getView(InputCardInfoView.class).notifyDataChanged();
        }
        boolean isChecked = mCardBox.isChecked();
        if (isChecked) {
            setCurrentView(InputCardInfoView.class);

            mInputEdit.clearFocus();
            if (mTranslateResultEdit != null) {
                mTranslateResultEdit.clearFocus();
            }
        } else {
            KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelFrameLayout);
        }
        notifyResizeChangeListener(isChecked);

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), isChecked ? "chat_plus" : "chat_plus_cancel");
    }

    /**
     * Opens the panel on the quick-reply plugin and reports a full-height panel to the resize
     * listener.
     */
    @Override
    public void displayQuickReplyLayout() {
        KPSwitchConflictUtil.showPanel(mPanelFrameLayout);
        notifyResizeChangeListener(true);
        setCurrentView(InputFastReplyView.class);
    }

    /**
     * AI questions need both the per-user switch and membership in the comparison bucket.
     */
    private boolean enableAIQuestion() {
        return AIQuestionUtils.isOpen(getSelfAliId()) && AIQuestionUtils.isInCompareAbBuckets();
    }

    /**
     * Shortcuts are offered only in the buyer app, only outside group conversations, and only when
     * at least one AI feature is enabled.
     */
    private boolean enableAIQuickShortcut() {
        return ImUtils.buyerApp()
                && !ImUtils.isTribe(getConversationId())
                && (enableAIQuestion() || enableAISummary());
    }

    private boolean enableAISummary() {
        return AISummaryUtils.isOpen(getSelfAliId());
    }

    /*
     * desc: 处理群组@的特殊case
     */
    private CharSequence getAtSpan(@NonNull MsgStructContent structContent) {
        // Rebuilds editable text from structured content. Text elements get emoji spans, and each
        // mention becomes "@name " with an AtSpan and a color span. The name is the contact's
        // display name, falling back to the stored nickname when the contact is unknown. Other
        // element types are dropped. Null elements give an empty string.
        List<IMsgStructElement> elements = structContent.elements;
        if (elements == null) {
            return "";
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (IMsgStructElement element : elements) {
            switch (MsgStructElementType.forValue(element.getElementType())) {
                case ELEMENT_TYPE_TEXT:
                    MsgStructElementText text = (MsgStructElementText) element;
                    builder.append(EmojiTextView.getSmilySpan(mContext, text.text));
                    break;
                case ELEMENT_TYPE_AT:
                    MsgStructElementAt at = (MsgStructElementAt) element;
                    String showStr;
                    if (at.atAll) {
                        showStr = "@" + mContext.getResources().getString(R.string.im_tribe_at_all_users);
                    } else {
                        ImUser user = ImEngine.withAliId(getSelfAliId()).getImContactService().getUser(at.atAliId);
                        if (user == null) {
                            showStr = "@" + at.defaultNick;
                        } else {
                            showStr = "@" + user.getDisplayName();
                        }
                    }
                    // The trailing space is part of the span and of the display string, the same
                    // as mentions inserted by the picker.
                    showStr += " ";
                    AtSpan atSpan = new AtSpan(at.atAliId, at.defaultNick, at.atAll, showStr);
                    builder.append(showStr);
                    // The span starts at the just-appended text. For example, with a builder of 3
                    // characters and "@Bob " appended, the range is 3 to 8.
                    int spanStart = builder.length() - showStr.length();
                    int spanEnd = builder.length();
                    builder.setSpan(atSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(ChatUiThemeManager.getInstance().getSystemTextActionColor()),
                            spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    break;
                default:
                    break;
            }
        }
        return builder;
    }

    /**
     * Converts incoming text for display. If it carries a structured payload that parses, mention
     * spans are rebuilt; otherwise only emoji spans are applied. Null input is treated as "".
     */
    private CharSequence getCharSequence(CharSequence showStr) {
        // Set before any conversion, so the text change caused by the caller's setText or replace
        // does not trigger the mention picker.
        mSetTextByCode = true;

        CharSequence charSequence = showStr != null ? showStr : "";
        String structStr = InputContent.resolveStructContent(charSequence.toString());
        if (structStr == null) {
            return EmojiTextView.getSmilySpan(mContext, charSequence);
        }

        MsgStructContent msgStructContent = null;
        // Parse errors are printed and handled as if no structure were present.
        try {
            msgStructContent = AtDataParserManager.getContentFromJsonStr(structStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (msgStructContent == null) {
            return EmojiTextView.getSmilySpan(mContext, charSequence);
        }
        return getAtSpan(msgStructContent);
    }

    /**
     * Returns the cached picker when one exists. Otherwise it creates one bound to the given ids
     * and wires the mention listener.
     */
    private ChooseUserBottomFragment getChooseUserBottomDialog(String selfAliId, String groupCid) {
        if (mChooseUserBottomFragment != null) {
            return mChooseUserBottomFragment;
        }

        mChooseUserBottomFragment = ChooseUserBottomFragment.newInstance(selfAliId, groupCid);
        mChooseUserBottomFragment.setOnChooseUserListener(mOnChooseUserListener);
        return mChooseUserBottomFragment;
    }

    /**
     * The result field wins only while it holds focus; otherwise the main field is returned.
     */
    private EditText getCurrentFocusEditText() {
        if (mTranslateResultEdit != null && mTranslateResultEdit.hasFocus()) {
            return mTranslateResultEdit;
        }
        return mInputEdit;
    }

    /**
     * Snaps a position inside a mention to the closer edge: the end when pos * 2 > start + end,
     * else the start. With a span from 3 to 8, pos 5 gives 10 > 11 false, so 3; pos 6 gives 12 >
     * 11, so 8. Positions 0 and text length are returned as is.
     */
    private int getNewCursorPos(Editable s, int pos) {
        if (pos == s.length() || pos == 0) return pos;
        int len = s.length();
        AtSpan[] spans = s.getSpans(0, len, AtSpan.class);
        if (spans == null || spans.length <= 0) {
            return pos;
        }

        for (AtSpan span : spans) {
            int spanStart = s.getSpanStart(span);
            int spanEnd = s.getSpanEnd(span);
            if (pos > spanStart && pos < spanEnd) {
                return pos * 2 > (spanStart + spanEnd) ? spanEnd : spanStart;
            }
        }

        return pos;
    }

    /**
     * Orientation key for mOnGlobalLayoutMap.
     */
    private int getOrientation() {
        return getContext().getResources().getConfiguration().orientation;
    }

    /**
     * Builds a new media source sheet on every call. Choice 0 opens the camera or image picker, 1
     * opens cloud media selection with request code 101, and 2 opens the video selection page with
     * request code 103; onActivityResult handles each code.
     */
    @NonNull
    private MediaSelectBottomFragment getMediaSelectBottomDialog(final String selfAliId, final String conversationId) {
        MediaSelectBottomFragment mediaSelectBottomDialog = MediaSelectBottomFragment.newInstance();
        mediaSelectBottomDialog.setOnSelectIedListener((which) -> {
            if (which == 0) {
                takePhoto();
            } else if (which == 1) {
                String url = "enalibaba://aliCloudDrive?pageMode=select&subMode=onlyMedia" +
                    "&maxSelectCount=10&present=true&presentationStyle=-2&selfAliId="
                    + selfAliId + "&isTribe=" + (ImUtils.isTribe(conversationId) ? "1" : "0");
                // The result goes to the chat fragment, which may be null when no presenter is
                // set.
                Router.getInstance().getRouteApi().jumpPageForResult(getFragmentContext(), url, null, 101);
            } else if (which == 2) {
                String videoBankRouteUrl = "enalibaba://videoSelect?scene=" + 4 + "&aliId=" + selfAliId;
                Router.getInstance().getRouteApi().jumpPageForResult(getFragmentContext(), videoBankRouteUrl, null, 103);
            }
        });
        return mediaSelectBottomDialog;
    }

    @Nullable
    private List<IMsgStructElement> getMsgStructElements(EditText editText) {
        Editable s = editText.getText();
        if (s != null) {
            AtSpan[] spans = s.getSpans(0, s.length(), AtSpan.class);
            if (spans.length == 0) {
                return null;
            }

            List<IMsgStructElement> list = new ArrayList<>();
            int end;
            // nextSpanTransition returns the next span start or end after start, or the text
            // length. Each loop step therefore covers a run lying entirely inside or outside one
            // mention.
            for (int start = 0; start < s.length(); start = end) {
                end = s.nextSpanTransition(start, s.length(), AtSpan.class);
                if (end != start) {
                    list.add(getMsgStructElementSplitByAtSpan(s, start, end));
                }
            }
            return list;
        }
        return null;
    }

    /**
     * The first span found on the run decides its type: an AtSpan becomes a mention element
     * keeping the id, nickname and all-flag. Runs with an emoji span or no span become plain text
     * elements holding the raw characters.
     */
    private IMsgStructElement getMsgStructElementSplitByAtSpan(Editable s, int start, int end) {
        MetricAffectingSpan[] spans = s.getSpans(start, end, MetricAffectingSpan.class);
        if (spans.length > 0) {
            MetricAffectingSpan span = spans[0];

            if (span instanceof AtSpan) {
                AtSpan atSpan = (AtSpan) span;
                return new MsgStructElementAt(atSpan.atAliId, atSpan.defaultNick, atSpan.atAll);
            } else if (span instanceof EmojiSpan) {
                return new MsgStructElementText(s.toString().substring(start,end) , null);
            }
        }
        return new MsgStructElementText(s.toString().substring(start,end) , null);
    }

    /**
     * A pure original send uses the main field. Otherwise the result field is used whenever it is
     * visible and holds non-blank text.
     */
    private EditText getSendContentEdit(boolean pureOriginSend) {
        if (pureOriginSend) {
            return mInputEdit;
        }

        return hasValidTranslateResultEditContent() ? mTranslateResultEdit : mInputEdit;
    }

    /**
     * The leading space matches the space prefixed to the result field's hint in
     * initInputTranslateViews.
     */
    private CharSequence getSendEditHint(boolean openInputTranslate) {
        final StringBuilder sb = new StringBuilder();
        sb.append(" ");
        if ((openInputTranslate)) {
            sb.append(getResources().getString(R.string.im_translation_src_input_placeholder_new));
        } else {
            sb.append(getResources().getString(R.string.messenger_chat_entermessage));

        }
        return sb.toString();
    }

    /**
     * True when translation is open and the result field holds non-blank visible text. This gates
     * attaching translation metadata when sending.
     */
    private boolean hasInputTranslateContent() {
        return hasInputTranslateOpen() && hasValidTranslateResultEditContent();
    }

    /**
     * With translation open, inserted text goes to the field that last had focus. Before any focus
     * change, mLastFocusEditText is null, which is not mInputEdit, so the result field is chosen.
     */
    private EditText getUserInputtingEditText() {
        if (!hasInputTranslateOpen()) {
            return mInputEdit;
        }

        return mLastFocusEditText != mInputEdit ? mTranslateResultEdit : mInputEdit;
    }

    private boolean hasInputTranslateOpen() {
        return hasInputTranslateOpen(false);
    }

    /**
     * The strict form also requires the container to be visible, since it can be inflated but
     * hidden (see initInputTranslateViews).
     */
    private boolean hasInputTranslateOpen(boolean needCheckTransContainerVisibility) {
        return needCheckTransContainerVisibility
                ? mTranslateInputContainer != null && mIsInputTranslateOpening && mTranslateInputContainer.getVisibility() == View.VISIBLE
                : mTranslateInputContainer != null && mIsInputTranslateOpening;
    }

    /**
     * Whitespace-only text counts as empty, so such a result is never chosen for sending.
     */
    private boolean hasValidTranslateResultEditContent() {
        return mTranslateResultEdit != null && mTranslateResultEdit.getVisibility() == View.VISIBLE
                && mTranslateResultEdit.getText() != null && !TextUtils.isEmpty(mTranslateResultEdit.getText().toString().trim());
    }

    /**
     * Closing translation also clears the running flag, so a pending translation no longer keeps
     * the send button hidden.
     */
    private void hideInputTranslateView() {
        mTranslateTaskRunning = false;
        mIsInputTranslateOpening = false;
        if (mTranslateInputContainer != null) {
            mTranslateInputContainer.setVisibility(GONE);
        }
    }

    /**
     * Creates the AI hint controller for this conversation. aiInputHint, onKeyboardChanged and
     * setFloatCardViewVisibility dereference it, so initBaseInfo must run before them.
     */
    private void initAINewOpportunityInputHint() {
        ChatCoreParam chatCoreParam = new ChatCoreParam.Builder()
                .selfAliId(mSelfAliId)
                .targetAliId(getTargetAliId())
                .conversationId(mConversationId)
                .productId(mPresenterChat != null ? mPresenterChat.getProductId() : "")
                .build();
        mAiNewOppoController = new AINewOppoController(chatCoreParam);
    }

    /**
     * Attaches an AI shortcut menu to the main field when the feature is enabled and the
     * repository has shortcuts.
     */
    private void initAIQuickShortcut() {
        if (!enableAIQuickShortcut()) {
            return;
        }
        List<AIQuickShortcut> shortcuts = QuickShortcutRepository.getInstance().getQuickShortcuts();
        if (shortcuts == null || shortcuts.isEmpty()) {
            return;
        }
        AIQuickShortcutController controller = new AIQuickShortcutController(mInputEdit, shortcuts);
        controller.setTitle(mContext.getString(R.string.ai_quick_shortcut_ai_commands));
        // Summary and quick-tips entries are filtered out when their feature is off. Other
        // shortcuts always pass.
        controller.setPreFilter((aiQuickShortcut, query) -> {
            String actionName = QuickShortActionHelper.getActionName(aiQuickShortcut);
            if ("generateSummary".equals(actionName)) {
                return enableAISummary();
            } else if ("generateQuickTips".equals(actionName)) {
                return enableAIQuestion();
            }
            return true;
        });
        // Quick tips and summary call the chat presenter and clear the input. Any other action is
        // delegated to the helper.
        controller.setActionListener(aiQuickShortcut -> {
            QuickShortActionHelper.trackQuickShortcutClick(aiQuickShortcut, getPageInfo(), getTargetAliId());

            String actionName = QuickShortActionHelper.getActionName(aiQuickShortcut);
            if ("generateQuickTips".equals(actionName)) {
                mPresenterChat.getAIChattingInterface().questionLoad();
                setTextToInputText("", 0);
            } else if ("generateSummary".equals(actionName)) {
                // Manual summary generation is refused with a toast and a monitor event when the
                // presenter reports the condition is not met.
                if (!mPresenterChat.getAIChattingInterface().summaryEnableGenerateManually()) {
                    ToastUtil.showToastMessage(getContext(), R.string.ai_summary_fail_not_enough);
                    ImUtils.monitorUT("ai_summary_generate_unsatisfied_condition",
                            new TrackMap("reason", "lessFiveMsgs").addMap("targetAliId", getTargetAliId()));
                    return;
                }
                mPresenterChat.getAIChattingInterface().summaryGenerate();
                setTextToInputText("", 0);
                if (mTranslateResultEdit != null) {
                    mTranslateResultEdit.setText("");
                }
            } else {
                QuickShortActionHelper.doAction(mContext, aiQuickShortcut);
            }
        });

        // shortcut 展示后的回调
        controller.setOnDisplayChangeListener(isShow -> {
            if (isShow) {
                trackQuickShortcutShow();
            }
        });
    }

    /**
     * Chooses the language pair shown on the translation box from the cached selection. In the
     * auto-style bucket, the source is "auto" and only the target comes from the cache or the
     * conversation default. Otherwise, with no cache, the source is the user's language and the
     * target is "zh" when the source is "en", else "en"; for example "fr" gives fr to en.
     */
    private void initInputLanguagePair() {
        if (!hasInputTranslateOpen()) {
            return;
        }

        TranslateUtil.getInputViewTranslateSelectedCodeCache(getSelfAliId(), getTargetAliId(), getConversationId(), languagePair -> {
            String sourceLangCode;
            String targetLangCode;
            if (ImBizAbUtils.buyerTranslateSettingsAutoStyle()) {
                sourceLangCode = "auto";
                targetLangCode = languagePair == null ? TranslateUtil.getDefaultToLangCodeWhenFromIsAuto(getContext(), getConversationId()) : languagePair.second.getLanguageCode();
            } else {
                sourceLangCode = languagePair == null ? getInputTranslateFromCode() : languagePair.first.getLanguageCode();
                targetLangCode = languagePair == null ? ("en".equalsIgnoreCase(sourceLangCode) ? "zh" : "en") : languagePair.second.getLanguageCode();
            }
            setInputLangPairTextView(sourceLangCode, targetLangCode);
        });
    }

    /**
     * Reports each finger release on the main field as an "Input" click. The listener returns
     * false so the field still handles the touch itself.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initInputEditTouchListener() {
        mInputEdit.setOnTouchListener((v, event) -> {// optimize: Not call performClick. So set this as false.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Input");
            }
            return false;
        });
    }

    /**
     * Inflates the translation box once, since a ViewStub can only inflate once; callers guard on
     * mTranslateInputContainer being null. It marks translation as opening, wires focus, watcher
     * and paste handling on the result field, and focuses the main field.
     */
    private void initInputTranslateViews(boolean initSelectedLangCodePairFromDB) {
        mIsInputTranslateOpening = true;

        View translationInputBoxView = ((ViewStub) findViewById(R.id.id_chat_input_box_translate_viewstub)).inflate();
        mTranslateInputContainer = translationInputBoxView.findViewById(R.id.id_chat_input_box_translate);

        mTranslateResultEdit = (EmojiEditText) translationInputBoxView.findViewById(R.id.id_edit_translate_input);
        mTranslatePairCodeFrom = (TextView) translationInputBoxView.findViewById(R.id.id_chat_translate_lang_pair_s);
        mTranslatePairCodeTo = (TextView) translationInputBoxView.findViewById(R.id.id_chat_translate_lang_pair_t);

        mTranslatePairCodeFromLogo = translationInputBoxView.findViewById(R.id.id_chat_translate_lang_pair_s_logo);

        translationInputBoxView.findViewById(R.id.id_chat_translate_lang_pair).setOnClickListener(this);

        {
            // Prefixes the result hint with a space, so both hints share the same offset as
            // getSendEditHint.
            CharSequence prev = mTranslateResultEdit.getHint();
            StringBuilder tmp = new StringBuilder(prev.length() + 1);
            mTranslateResultEdit.setHint(tmp.append(" ").append(prev));
        }

        mTranslateResultEdit.setOnFocusChangeListener(this);
        mTranslateResultEdit.addTextChangedListener(mTranslateResultEditWatcher);

        mInputEdit.requestFocus();

        mTranslateResultEdit.setOnClipPasteListener(() -> {
            mIsEditTextContentFromPaste = true;
        });

        //optimize: view presentation status recovery
        if (initSelectedLangCodePairFromDB) {
            mTranslateInputContainer.setVisibility(GONE);
        }
        // Places the divider below the translation box so the layout stacks under it.
        RelativeLayout.LayoutParams inputWrapperLayoutParams = ((RelativeLayout.LayoutParams) findViewById(R.id.id_divider2).getLayoutParams());
        if (inputWrapperLayoutParams != null) {
            inputWrapperLayoutParams.addRule(RelativeLayout.BELOW, R.id.id_chat_input_box_translate);
        }
    }

    /**
     * Group status comes from the presenter; without a presenter the chat is treated as
     * one-to-one.
     */
    private boolean isTribe() {
        return mPresenterChat != null && mPresenterChat.tribe();
    }

    /**
     * Builds a new map each call, because callers add keys to it.
     */
    private TrackMap commonTrackMap() {
        return new TrackMap("selfAliId", mSelfAliId)
                .addMap("targetAliId", getTargetAliId())
                .addMap("cId", mConversationId);
    }

    /**
     * Keeps the host in step with the panel height. The quick-action strip shows only when the
     * panel is not full, then the host resizes the chat card and refreshes the float layout and AI
     * question visibility. Nothing happens when no listener is set.
     */
    private void notifyResizeChangeListener(boolean showFullPanel) {
        if (mResizeChangeListener != null) {
            getQuickActionView().displayViewOnPanelChanged(!showFullPanel);
            mResizeChangeListener.onResizeChatCard(showFullPanel);
            mResizeChangeListener.updateFloatMainLayoutVisible();
            mResizeChangeListener.updateAIQuestionVisible();
        }
    }

    /**
     * Marks that the user has chatted, then opens the order page for the chosen product, passing
     * the conversation, target and the activity id when the context is a ParentBaseActivity.
     */
    private void onSendOrder(String productId, String productName) {
        RateHelper.saveHaveChat(mContext, true);
        String businessId = mContext instanceof ParentBaseActivity ? ((ParentBaseActivity) mContext).getActivityId() : null;
        Intent intent = new Intent();
        intent.putExtra("_from_page", "_chatting_page");
        AliSourcingHermesRouteImpl.jumpToPagePostOrder(mContext, mCompanyId, productId, productName,
                mConversationId, getTargetAliId(), businessId, intent, 9925);

        ImUtils.monitorUT("ImChatSendOrderV835", new TrackMap("productId", productId).addMap("productName", productName));
    }

    /**
     * Sends the composed text. The content comes from getInputContent; translation info is
     * attached when a non-empty translation exists and the result field holds text; reply data is
     * attached when replying. On success both fields are cleared. The reply bar is reset and a
     * "Send" event is tracked in every case.
     */
    private void onSendTextClicked() {
        boolean sendSuccess = false;
        final InputContent inputContent = getInputContent(false);
        ImMsgInfo imMsgInfo = new ImMsgInfo(ImTrace.createFullTrackFrom("InputSendBtn"));

        TranslateDataWrapper translateDataWrapper = mInputTranslatePresenter.getTranslateResult();
        // All three conditions must hold; otherwise the message goes out with no translation
        // metadata.
        if (translateDataWrapper != null && !TextUtils.isEmpty(translateDataWrapper.getTranslatedText()) && hasInputTranslateContent()) {
            String sendContent = null;
            boolean sameToTranslatedSource;
            // Structured content is compared against the rebuilt mention text from
            // showTranslateText. Plain content is compared as trimmed text against the raw
            // translation.
            if (inputContent.isStruct()) {
                sendContent = mTranslateResultAfterChanged != null ? mTranslateResultAfterChanged.toString() : null;
                sameToTranslatedSource = TextUtils.equals(mAtTranslatedContent, mTranslateResultAfterChanged);
            } else {
                sendContent = mTranslateResultEdit != null ? mTranslateResultEdit.getText().toString().trim() : inputContent.getContent();
                sameToTranslatedSource = TextUtils.equals(sendContent, translateDataWrapper.getTranslatedText());
            }

            // Any difference from the translator's output marks the message as edited.
            boolean edited = !sameToTranslatedSource;//是否是已翻译的内容序列。如果内容有改变 >> true.
            boolean sendTextBoth = ImBizAbUtils.sendSourceAndResult();//是否需要原文+翻译都一起发送
            boolean sendOnlySource = !sendTextBoth && inputContent.isSendTranslateUseSourceContent();//是否仅仅发原文
            InputTranslateInfo inputTranslateInfo = new InputTranslateInfo(translateDataWrapper.getTraceId(), edited, translateDataWrapper.getSourceLang(), translateDataWrapper.getTargetLang(),
                    sendTextBoth ? sendContent : null);
            imMsgInfo.setInputTranslateInfo(inputTranslateInfo);//没发送双份的时候inputTranslateResult=null

            Map<String, String> extraMap = new HashMap<>();
            if (sendTextBoth) {
                extraMap.put("inputTranslateResultFlag", "1");
            } else {
                // In single-send mode, the extras carry either the sent text flagged as source, or
                // the original source text with the flag null.
                extraMap.put("inputTranslateSource", sendOnlySource ? sendContent : translateDataWrapper.getSource());
                extraMap.put("inputTranslateSendSourceFlag", sendOnlySource ? "1" : null);
            }
            imMsgInfo.setLocalExtra(extraMap);
        }

        // A cached reply info for the quoted message is used and then cleared. Otherwise a new
        // reply extra is built; a failure there is reported, rethrown in debug builds and ignored
        // in release.
        if (mReplyControl != null && mReplyControl.getImMessage() != null) {
            final ImMessage imMessage = mReplyControl.getImMessage();
            if (imMessage != null) {
                ImMsgInfo msgInfo = mReplyControl.getImMsgInfo(imMessage.getId());
                if (msgInfo != null) {
                    imMsgInfo.setExtra(msgInfo.getExtra());
                    mReplyControl.clearImMsgCache();
                } else {
                    try {
                        imMsgInfo.setExtra(ReplyUtils.buildNewReplyMessageExtra(mSelfAliId, imMessage, null));
                    } catch (Exception e) {
                        ImUtils.monitorUT("ImBuildReplyMessageExtraError", new TrackMap("error", e.getMessage())
                                .addMap("oriMsgId", imMessage.getId()).addMap("selfId", mSelfAliId)
                                .addMap("conversationId", mConversationId).addMap("targetId", getTargetAliId()));
                        if (ImDebug.debug()) {
                            throw e;
                        }
                    }
                }
            }
        }

        // Structured content is re-parsed to mention elements. If parsing yields null, the raw
        // JSON string is sent as text. Without a callback nothing is sent and sendSuccess stays
        // false.
        if (mSendCallback != null) {
            if (inputContent.isStruct()) {
                MsgStructContent content = AtDataParserManager.getContentFromJsonStr(inputContent.getContent());
                sendSuccess = content != null ? mSendCallback.onSendAtMsg(content.elements, imMsgInfo) : mSendCallback.onSendText(inputContent.getContent(), imMsgInfo);
            } else {
                sendSuccess = mSendCallback.onSendText(inputContent.getContent(), imMsgInfo);
            }
        }

        // Fields are cleared only after a successful hand-off. The two mention snapshots are
        // dropped too, so they cannot affect the next message's edited check.
        if (sendSuccess) {
            try {
                mInputEdit.getEditableText().clear();
                if (mTranslateResultEdit != null) {
                    mTranslateResultEdit.getEditableText().clear();
                }
            } catch (Exception e) {
                if (ImDebug.debug()) {
                    throw e;
                }
            }
            mAtTranslatedContent = null;
            mTranslateResultAfterChanged = null;
        }

        if (mSendCallback == null) {
            trackSendCallbackNull(imMsgInfo.getTrackFrom());
        }

        if (mReplyControl != null) {
            mReplyControl.reset();
        }

        TrackMap trackMap = new TrackMap("cId", mConversationId)
                .addMap("send", sendSuccess);
        // The translate count is added only when at least one translation was shown.
        if (mTranslateCount > 0) {
            trackMap.addMap("translateCount", mTranslateCount);
        }
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Send", trackMap);
    }

    /**
     * Shows the media source sheet over the hidden keyboard. The sheet is newly built on each
     * call, so the visibility check applies to that new instance.
     */
    private void openAlbum() {
        MediaSelectBottomFragment mediaSelectBottomDialog = getMediaSelectBottomDialog(getSelfAliId(), getConversationId());
        if (!mediaSelectBottomDialog.isVisible() && mContext instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) mContext;
            UiUtils.hideKeyboardIfNeed(activity);
            mediaSelectBottomDialog.show(activity.getSupportFragmentManager(), "MediaSelectBottomDialog");
        }
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_Picture_ICONClick");
    }

    /**
     * Called from initBaseInfo before a new card info view is created. If an old one is attached,
     * its translate listener is removed and it is taken out of the panel and the factory, so the
     * panel holds a single card info view.
     */
    private void resetWhenStartChatPage() {
        neverDisplayFloatCard = false;
        if (mPluginViewFactory.getView(InputCardInfoView.class) != null && mPluginViewFactory.getView(InputCardInfoView.class).getParent() != null) {
            if (mPresenterTranslate != null) {
                mPresenterTranslate.removeTranslateConfigChangeListener(mPluginViewFactory.getView(InputCardInfoView.class));
            }
            mPanelFrameLayout.removeView(mPluginViewFactory.getView(InputCardInfoView.class));
            mPluginViewFactory.removeView(InputCardInfoView.class);
            hideAllControl();
        }
    }

    /**
     * Updates the pair labels and caches the pair for the current target. The "auto" source shows
     * a logo instead of text. Nothing happens when the labels are not inflated yet.
     */
    private void setInputLangPairTextView(String sourceLangCode, String targetLangCode) {
        if (mTranslatePairCodeFrom == null || mTranslatePairCodeTo == null) {
            return;
        }

        if ("auto".equalsIgnoreCase(sourceLangCode)) {
            mTranslatePairCodeFrom.setVisibility(GONE);
            if (mTranslatePairCodeFromLogo != null) {
                mTranslatePairCodeFromLogo.setVisibility(VISIBLE);
                mTranslatePairCodeFromLogo.setImageResource(R.drawable.ic_im_translate_input_auto_buyer);
            }
        } else {
            mTranslatePairCodeFrom.setVisibility(VISIBLE);
            if (mTranslatePairCodeFromLogo != null) {
                mTranslatePairCodeFromLogo.setVisibility(GONE);
            }
        }
        mTranslatePairCodeFrom.setText(TranslateUtil.toUpperCase(sourceLangCode));
        mTranslatePairCodeTo.setText(TranslateUtil.toUpperCase(targetLangCode));
        TranslateUtil.putInputViewTranslateSelectedCodeCache(getImTarget(), sourceLangCode, targetLangCode);
    }

    /**
     * Re-shows an already inflated box, marks translation open, and puts focus on the main field.
     */
    private void showInputTranslateView() {
        if (mTranslateInputContainer != null) {
            mTranslateInputContainer.setVisibility(VISIBLE);
            mIsInputTranslateOpening = true;
            mInputEdit.requestFocus();
        }
    }

    private void showSendBtn() {
        startExpandAnim(mSendButton);
    }

    /**
     * Focuses the main field, then asks the input method to show the keyboard for it.
     */
    private void showSoftInput() {
        mInputEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) mInputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mInputEdit, 0);
        }
    }

    /**
     * Only the two text fields can reveal the translation box on focus.
     */
    private void showTranslateInputContainer(View focusView) {
        if (focusView == mInputEdit || focusView == mTranslateResultEdit) {
            showTranslateInputContainer();
        }
    }

    /**
     * Replaces the field with emoji-rendered text, moves the caret to the end, and updates the
     * translate count: empty resets it to 0, anything else adds 1.
     */
    private void showTranslateNormalText(EditText editText, String showStr) {
        editText.setText(EmojiTextView.getSmilySpan(mContext, showStr));
        editText.setSelection(editText.getText().length());
        if (TextUtils.isEmpty(showStr)) {
            mTranslateCount = 0;
        } else {
            mTranslateCount += 1;
        }
    }

    /**
     * Shrinks the send button and moves the photo button with the translation animator.
     */
    private void smoothHideSendBtn() {
        startNarrowAnim(mSendButton);
        startLeftAnim(mPhotoButton);
    }

    /**
     * While translation is open the buttons are left alone; afterTextChangedByTranslateResult and
     * onStartTranslate manage them then.
     */
    private void smoothShowSendBtn() {
        if (!hasInputTranslateOpen()) {
            startExpandAnim(mSendButton);
            startRightAnim(mPhotoButton);
        }
    }

    /**
     * Each animator is loaded once and then retargeted, so starting it on a new target reuses the
     * same instance.
     */
    private void startExpandAnim(Object target) {
        if (mExpandAnimator == null) {
            mExpandAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.chatting_bt_scale_in);
            mExpandAnimator.setInterpolator(mInterpolator);
            mExpandAnimator.addListener(new ChatAnimatorListener(VISIBLE, VISIBLE));
        }
        mExpandAnimator.setTarget(target);
        mExpandAnimator.start();
    }

    /**
     * Sends the "typing" status (1) and restarts the auto-stop timer. Removing the pending task
     * first keeps only one stop scheduled.
     */
    private void startInputStatus() {
        if (mPresenterChat != null) {
            mPresenterChat.setInputStatus(1);
        }
        mHandler.removeCallbacks(mTypingStopTask);
        mHandler.postDelayed(mTypingStopTask, TYPING_AUTO_CANCEL_DELAY);
    }

    private void startLeftAnim(Object target) {
        if (mLeftXAnimator == null) {
            mLeftXAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.chatting_bt_translation_in);
            mLeftXAnimator.setInterpolator(mInterpolator);
            mLeftXAnimator.addListener(new ChatAnimatorListener(VISIBLE, VISIBLE));
        }
        mLeftXAnimator.setTarget(target);
        mLeftXAnimator.start();
    }

    private void startNarrowAnim(Object target) {
        if (mNarrowAnimator == null) {
            mNarrowAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.chatting_bt_scale_out);
            mNarrowAnimator.setInterpolator(mInterpolator);
            mNarrowAnimator.addListener(new ChatAnimatorListener(VISIBLE, GONE));
        }
        mNarrowAnimator.setTarget(target);
        mNarrowAnimator.start();
    }

    /**
     * Opens the rich text editor with the saved draft. If there is none, a draft is built from the
     * main field's text; if that is empty too, the empty draft is passed.
     */
    private void startRichTextEdit() {
        mRichTextEditBridge.getDraftAsync(draft -> {
            String usedDraft;
            if (!TextUtils.isEmpty(draft)) {
                usedDraft = draft;
            } else {
                usedDraft = !TextUtils.isEmpty(mInputEdit.getText()) ? RichTextEditBridgeImpl.buildDraftFromUserInput(mInputEdit.getText()) : draft;
            }
            RichTextEditActivity.start(getContext(), usedDraft);
        });
    }

    private void startRightAnim(Object target) {
        if (mRightXAnimator == null) {
            mRightXAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.chatting_bt_translation_out);
            mRightXAnimator.setInterpolator(mInterpolator);
            mRightXAnimator.addListener(new ChatAnimatorListener(VISIBLE, GONE));
        }
        mRightXAnimator.setTarget(target);
        mRightXAnimator.start();
    }

    /**
     * Cancels any pending stop and sends status 0. destroy calls it so no status callback runs
     * after teardown.
     */
    private void stopInputStatus() {
        mHandler.removeCallbacks(mTypingStopTask);
        if (mPresenterChat != null) {
            mPresenterChat.setInputStatus(0);
        }
    }

    /**
     * Starts AI reception with empty scene and content.
     */
    @Override
    public void aiReception() {
        aiReception("", "");
    }

    /**
     * A running flag counts only while translation is open, so closing translation releases the
     * send button.
     */
    private boolean translateTaskRunning() {
        return mTranslateTaskRunning && hasInputTranslateOpen();
    }

    /**
     * Launches the image picker with request code 7001, which onActivityResult turns into image or
     * video sends. The launch is skipped when the callback is a fragment with no activity. A
     * missing intent or callback throws in debug builds.
     */
    private void takePhoto() {
        ImageRouteInterface imageRouteService = ImageRouteInterface.getInstance();
        CommonImagePickerModel pickerModel = new CommonImagePickerModel(9, true, "Chat");
        Intent intent = imageRouteService.buildCommonImagePickerNew(getContext(), null, pickerModel);
        if (intent != null && mSendCallback != null) {
            if (mSendCallback instanceof Fragment && ((Fragment) mSendCallback).getActivity() == null) {
                return;
            }
            mSendCallback.startActivityForResult(intent, 7001);
        } else {
            if (ImDebug.debug()) {
                throw new RuntimeException("takePhoto intent=" + intent + "," + "SendCallback=" + mSendCallback);
            }
        }

        if (mSendCallback == null) {
            trackSendCallbackNull(new TrackFrom("takePhoto"));
        }
    }

    /**
     * The question event is checked first. Once it has been tracked, later calls return before the
     * summary check is reached.
     */
    private void trackQuickShortcutShow() {
        if (enableAIQuestion()) {
            if (mIsQuestionQuickShortExposeTracked) {
                return;
            }
            mIsQuestionQuickShortExposeTracked = true;
            BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(), "ai_quick_shortcut_show", "100", new TrackMap("aliId", mSelfAliId));
        }
        if (enableAISummary()) {
            if (mIsSummaryQuickShortExposeTracked) {
                return;
            }
            mIsSummaryQuickShortExposeTracked = true;
            BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(), "ai_summary_shortcut_show", "100", new TrackMap("targetAliId", getTargetAliId()));
        }
    }

    /**
     * Reports that a send path found no callback, including the context class name for diagnosis.
     */
    private void trackSendCallbackNull(TrackFrom trackFrom) {
        ImUtils.monitorUT("ChatInputView", new TrackMap("case", "SendCallbackNull")
                .addMap(trackFrom)
                .addMap("context", getContext() != null ? getContext().getClass().getSimpleName() : ""));
        if (ImLog.debug()) {
            ImLog.eMsg(TAG, "SendCallbackNull trackFrom=" + trackFrom);
        }
    }

    /**
     * Requests translation of the main field using the pair shown on the labels. A lone "@" is
     * skipped because it is about to become a mention.
     */
    private void translateInputTextAfterInput(Editable s) {
        if (!hasInputTranslateOpen()) {
            return;
        }

        String str = s.toString();
        if ("@".equals(str)) {
            return;
        }

        if (mInputTranslatePresenter != null && mTranslatePairCodeFrom != null && mTranslatePairCodeTo != null) {
            String sourceCode = mTranslatePairCodeFrom.getText().toString();
            String targetCode = mTranslatePairCodeTo.getText().toString();
            mInputTranslatePresenter.translateInputText(
                    new SendTranslateArgs.Builder()
                            .text(s)
                            .fromCode(sourceCode)
                            .toCode(targetCode)
                            .selfAliId(getSelfAliId())
                            .targetAliId(getTargetAliId())
                            .build()
            );
        }
    }

    /**
     * Replaces the current selection, or inserts at the caret, with converted text. Empty text, a
     * null field or an invalid selection range leave the field unchanged.
     */
    private void appendTextToInputText(CharSequence showStr, EditText targetEditText) {
        if (TextUtils.isEmpty(showStr) || targetEditText == null) {
            return;
        }

        int start = targetEditText.getSelectionStart();
        int end = targetEditText.getSelectionEnd();
        if (start < 0 || end < start || end > targetEditText.getText().length()) {
            return;
        }

        CharSequence sequence = getCharSequence(showStr);
        targetEditText.getText().replace(start, end, sequence);
    }

    /**
     * If the keyboard is up, the request is parked and the keyboard hidden; onKeyboardChanged then
     * shows the popup. Otherwise the popup is shown at once.
     */
    @Override
    public void aiInputHint() {
        if (isKeyboardShowing) {
            mAiRequestCode = AI_INPUT_HINT_REQ_CODE;
            KeyboardUtil.hideKeyboard(this);
        } else {
            mAiNewOppoController.showPopupWindow(getContext());
        }
    }

    /**
     * Polishing needs text in the active field. getResultEditText(false) picks the result field
     * while translation is open, and an empty field gives a toast instead.
     */
    @Override
    public void aiPolish() {
        String inputtingText = getResultEditText(false).getText().toString();
        if (TextUtils.isEmpty(inputtingText)) {
            ToastUtil.showToastMessage(mContext, R.string.asc_merchant_assistant_input_empty_tips);
            return;
        }
        if (isKeyboardShowing) {
            mAiRequestCode = AI_POLISH_REQ_CODE;
            KeyboardUtil.hideKeyboard(this);
        } else {
            AIPolishController.showPopupWindow(mContext, mSelfAliId, getTargetAliId());
        }
    }

    /**
     * Stores the scene and content first so the deferred path in onKeyboardChanged can reuse them.
     */
    @Override
    public void aiReception(String evaScene, String evaContent) {
        mEvaScene = evaScene;
        mEvaContent = evaContent;
        if (isKeyboardShowing) {
            mAiRequestCode = AI_RECEPTION_REQ_CODE;
            KeyboardUtil.hideKeyboard(this);
        } else {
            AIReceptionController.showPopupWindow(mContext, getSelfAliId(), getTargetAliId(), mConversationId, mEvaScene, mEvaContent);
        }
    }

    /**
     * Tears down in order: releases the rich text bridge, drops pending handler work, unregisters
     * translate listeners, removes the keyboard layout listeners, sends a final "not typing"
     * status, and lets each plugin view clean up.
     */
    @Override
    public void destroy() {

        if (mRichTextEditorHelper != null) {
            mRichTextEditorHelper.releaseTargetIRichTextEditorBridge(mRichTextEditBridge);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mPresenterTranslate != null) {
            mPresenterTranslate.removeTranslateConfigChangeListener(mPluginViewFactory.getView(InputCardInfoView.class));
        }
        if (mInputManager != null) {
            mInputManager.removeInputStateChangeListener(this);
        }
        ViewTreeObserver layoutObserver = ((Activity) getContext()).getWindow().getDecorView().getViewTreeObserver();
        for (int i = 0; i < mOnGlobalLayoutMap.size(); i++) {
            layoutObserver.removeOnGlobalLayoutListener(mOnGlobalLayoutMap.valueAt(i));
        }
        mOnGlobalLayoutMap.clear();
        stopInputStatus();
        for (IInputPluginBaseView inputPluginBaseView : mPluginViewFactory.getAllViews()) {
            inputPluginBaseView.onDestroy();
        }
    }

    /**
     * Simulates a delete key press on the field the user is typing in, so mention handling in the
     * watchers still applies.
     */
    @Override
    public void dispatchEditTextKeyEvent() {
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        getUserInputtingEditText().dispatchKeyEvent(keyEvent);
    }

    /**
     * On key release, back closes the open plugin panel and consumes the event. Otherwise it
     * returns false so the caller handles it.
     */
    @Override
    public boolean dispatchViewKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mPanelFrameLayout.getVisibility() == View.VISIBLE) {
                KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelFrameLayout);
                mCardBox.setChecked(false);
                notifyResizeChangeListener(false);
                return true;
            }
        }
        return false;
    }

    @Override
    public void displayAddressChooser(int cardType, String qaType, String sendFrom) {
        if (mPluginViewFactory.getView(InputAddressChooserView.class) != null) {
            mPluginViewFactory.getView(InputAddressChooserView.class).setCardTypeAndQaType(cardType, qaType, sendFrom);
        }
        KPSwitchConflictUtil.showPanel(mPanelFrameLayout);
        mInputEdit.clearFocus();
        if (mTranslateResultEdit != null) {
            mTranslateResultEdit.clearFocus();
        }
        notifyResizeChangeListener(true);
        setCurrentView(InputAddressChooserView.class);
    }

    @Override
    public AINewOppoController getAiTopicController() {
        return mAiNewOppoController;
    }

    @Override
    public String getCompanyId() {
        return mCompanyId;
    }

    @Override
    public String getConversationId() {
        return mConversationId;
    }

    @Override
    public EditText getDefaultEditText() {
        return mInputEdit;
    }

    @Override
    public Fragment getFragmentContext() {
        return mPresenterChat != null ? mPresenterChat.getFragment() : null;
    }

    @Override
    public String getFromPage() {
        return mFromPage;
    }

    /**
     * Resolves the target through a chain: the send callback, then the chat fragment, then the
     * chat activity. An empty ImTarget is returned when all of them fail, so the result is never
     * null.
     */
    @NonNull
    @Override
    public ImTarget getImTarget() {
        ImTarget imTarget = mSendCallback != null ? mSendCallback.getImTarget() : null;
        if (imTarget != null) {
            return imTarget;
        }

        Fragment fragment = getFragmentContext();
        if (fragment instanceof ChattingFragmentV2) {
            imTarget = ((ChattingFragmentV2) fragment).getImTarget();
        } else if (fragment instanceof ChattingFragment) {
            imTarget = ((ChattingFragment) fragment).getImTarget();
        }
        if (imTarget != null) {
            return imTarget;
        }

        if (mContext instanceof ChattingActivityV2) {
            imTarget = ((ChattingActivityV2) mContext).getImTarget();
        }
        return imTarget == null ? new ImTarget() : imTarget;
    }

    @Override
    public InputCardInfoView getInputCardInfoView() {
        return mPluginViewFactory.getView(InputCardInfoView.class);
    }

    /**
     * Builds the outgoing payload. Type 0 holds trimmed plain text. Type 1 holds mention elements
     * serialized as JSON under version "1.0.0".
     */
    @NonNull
    @Override
    public InputContent getInputContent(boolean pureOriginSend) {
        EditText sendContentEdit = getSendContentEdit(pureOriginSend);
        boolean sendUseSource = false;
        // when both source and result are sent, the struct content comes from the source input
        if (sendContentEdit == mTranslateResultEdit && ImBizAbUtils.sendSourceAndResult()) {
            // In dual-send mode the mention structure is read from the source field, and the flag
            // tells onSendTextClicked the content is the source.
            sendContentEdit = mInputEdit;
            sendUseSource = true;
        }

        List<IMsgStructElement> elements = getMsgStructElements(sendContentEdit);
        InputContent inputContent;
        if (elements == null) {
            inputContent = new InputContent(0, sendContentEdit.getText().toString().trim());
        } else {
            inputContent = new InputContent(1, JSON.toJSONString(new MsgStructContent("1.0.0", elements)));
        }
        inputContent.setSendTranslateUseSourceContent(sendUseSource);
        return inputContent;
    }

    @Override
    public EditText getOriginalEditText() {
        return mInputEdit;
    }

    @Override
    public PresenterChat getPresenterChat() {
        return mPresenterChat;
    }

    public String getInputTranslateFromCode() {
        return HermesUtils.getUserLanguageCodeWithCache();
    }

    /**
     * Lazily creates a default "Chat" page info unless the host supplied one through
     * setPageTrackInfo.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Chat");
        }
        return mPageTrackInfo;
    }

    /**
     * With true, the result field is used only when the translation box is also visible; with
     * false, being open is enough.
     */
    @NonNull
    @Override
    public EditText getResultEditText(boolean forceUseInputEdit) {
        return mTranslateResultEdit != null && hasInputTranslateOpen(forceUseInputEdit) ? mTranslateResultEdit : mInputEdit;
    }

    /**
     * Returns the codes currently shown on the labels, or null before the translation box is
     * inflated.
     */
    @Nullable
    @Override
    public Pair<String, String> getSelectedTranslateLangCodePair() {
        if (mTranslatePairCodeFrom == null || mTranslatePairCodeTo == null) {
            return null;
        }

        return new Pair<>(mTranslatePairCodeFrom.getText().toString(), mTranslatePairCodeTo.getText().toString());
    }

    /**
     * Cached value first. Otherwise it is looked up from the login id, and a chat activity context
     * then overrides that lookup; the outcome is cached in mSelfAliId.
     */
    @Override
    public String getSelfAliId() {
        if (!TextUtils.isEmpty(mSelfAliId)) {
            return mSelfAliId;
        }

        if (!TextUtils.isEmpty(mSelfLoginId)) {
            mSelfAliId = MemberInterface.getInstance().getAliIdByLoginId(mSelfLoginId);
        }

        if (mContext instanceof ChattingActivityV2) {
            mSelfAliId = ((ChattingActivityV2) mContext).getSelfAliId();
        }

        return mSelfAliId;
    }

    /**
     * Cached value first. Otherwise it is looked up from the ali id, falling back to the chat
     * activity when the lookup is empty.
     */
    @Override
    public String getSelfLoginId() {
        if (!TextUtils.isEmpty(mSelfLoginId)) {
            return mSelfLoginId;
        }
        mSelfLoginId = MemberInterface.getInstance().getLoginIdByAliId(mSelfAliId);
        if (TextUtils.isEmpty(mSelfLoginId) && mContext instanceof ChattingActivityV2) {
            mSelfLoginId = ((ChattingActivityV2) mContext).getSelfLoginId();
        }
        return mSelfLoginId;
    }

    @Override
    public String getTargetAliId() {
        return getImTarget().aliId;
    }

    @Override
    public String getTargetLoginId() {
        return mPresenterChat != null ? mPresenterChat.getTargetLoginId() : null;
    }

    @Override
    public InputQuickActionView getQuickActionView() {
        return mQuickActionView;
    }

    @Override
    public ReplyControl getReplyControl() {
        return mReplyControl;
    }

    /**
     * Resets to the plain typing state: focuses the main field, hides panel and keyboard, hides
     * every plugin view, and re-shows quick actions when not replying and allowed.
     */
    @Override
    public void hideAllControl() {
        mInputEdit.requestFocus();
        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelFrameLayout);
        mCardBox.setChecked(false);
        for (IInputPluginBaseView inputPluginBaseView : mPluginViewFactory.getAllViews()) {
            inputPluginBaseView.displayView(false);
        }
        if ((mReplyControl == null || mReplyControl.getImMessage() == null) && canShowQuickAction()) {
            mQuickActionView.displayView(true);
        }
        notifyResizeChangeListener(false);
    }

    @Override
    public void hideBusinessCardView() {
        hideAllControl();
    }

    /**
     * Hides the float card and latches it hidden for later visibility requests.
     */
    @Override
    public void hideFloatCardViewAlways() {
        setFloatCardViewVisibility(GONE);
        neverDisplayFloatCard = true;
    }

    /**
     * Inflates the bottom float card stub on first call and reuses it afterwards. The main layout
     * is made visible each time and the card view is returned.
     */
    @Override
    public FreeBlockCardView inflateFloatCardViewStubBottom() {
        if (mInflatedFloatCardViewStub == null) {
            mInflatedFloatCardViewStub = ((ViewStub) findViewById(R.id.id_float_card_viewstub_bottom)).inflate();
        }

        mFloatMainLayoutBottom = mInflatedFloatCardViewStub.findViewById(R.id.id_float_main_layout_viewstub_bottom);
        FreeBlockCardView freeBlockCardView = mInflatedFloatCardViewStub.findViewById(R.id.id_float_card_free_block_view_bottom);
        if (mFloatMainLayoutBottom != null) {
            mFloatMainLayoutBottom.setVisibility(VISIBLE);
        }
        return freeBlockCardView;
    }

    /**
     * Binds the view to a conversation. Order matters: ids are stored before the reply bar, card
     * info view and translate manager use them. Any old card info view is removed before a new one
     * is added. The draft or hint is then applied, the translation box is set up when the user has
     * it on, and the AI controllers are created last.
     */
    @Override
    public void initBaseInfo(String selfLoginId, String selfAliId, String conversationId, String companyId, String draft, String fromPage) {
        mSelfLoginId = selfLoginId;
        mSelfAliId = selfAliId;
        mConversationId = conversationId;
        mReplyControl.setBaseInfo(this);
        mCompanyId = companyId;
        mFromPage = fromPage;
        resetWhenStartChatPage();
        mPluginViewFactory.createCardInfoView(getContext(), this);
        mPanelFrameLayout.addView(mPluginViewFactory.getView(InputCardInfoView.class));

        // The manager is looked up by the self id resolved above. destroy unregisters this
        // listener.
        mInputManager = TranslateManagerFactory.defaultManager(getSelfAliId()).getInputTranslateManager();
        mInputManager.addInputStateChangeListener(this);

        if (mPresenterTranslate != null) {
            mPresenterTranslate.addTranslateConfigChangeListener(mPluginViewFactory.getView(InputCardInfoView.class));
        }

        mQuickActionView.notifyDataChanged();

        // The draft wins over the hint. Only the hint text differs between translation on and off.
        if (TranslateUtil.isInputTranslateOpen(selfAliId)) {
            if (!TextUtils.isEmpty(draft)) {
                mInputEdit.setText(draft);
                mInputEdit.requestFocus();
            } else {
                mInputEdit.setHint(getSendEditHint(true));
            }

            if (mTranslateInputContainer == null){
                initInputTranslateViews(true);
            }

            initInputLanguagePair();
        } else {
            if (!TextUtils.isEmpty(draft)) {
                mInputEdit.setText(draft);
                mInputEdit.requestFocus();
            } else {
                mInputEdit.setHint(getSendEditHint(false));
            }
        }
        initAIQuickShortcut();
        initAINewOpportunityInputHint();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Handles results from the pickers and pages this view starts. Anything not RESULT_OK is
     * ignored entirely, including forwarding to the plugins.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode != Activity.RESULT_OK) {
            return;
        }
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "onActivityResult requestCode=" + requestCode);
        }

        // Image picker result: each non-empty path is sent, marked as edited when the edited-path
        // map contains it and as original when the extra is "1".
        if (requestCode == 7001) {
            ImageRouteInterface imageRouteService = ImageRouteInterface.getInstance();
            boolean isOriginalImg = "1".equals(data.getStringExtra("image_original_image"));
            ArrayList<String> newImgPickerResult = imageRouteService.getMultiImagePickerResult(resultCode, data);
            if (newImgPickerResult != null && newImgPickerResult.size() > 0) {
                Map<String, String> resultPathMap = imageRouteService.getEditedImagePathMap(resultCode, data);
                for (int i = 0; i < newImgPickerResult.size(); i++) {
                    boolean isImgEdited = resultPathMap != null && resultPathMap.containsValue(newImgPickerResult.get(i));
                    String picPath = newImgPickerResult.get(i);
                    if (!TextUtils.isEmpty(picPath)) {
                        mSendCallback.sendImageOrVideo(picPath, isImgEdited, isOriginalImg, ImTrace.createFullTrackFrom("ImagePicker"));
                    } else {
                        ToastUtil.showToastLong(getContext(), "File not exist");
                    }
                }
            }
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "chat_photo");
        } else if (requestCode == 7005) {
            String productId = data.getStringExtra("product_id");
            String productName = data.getStringExtra("product_name");
            onSendOrder(productId, productName);
        } else if (requestCode == 7004) {
            String productId = data.getStringExtra("productId");
            if (productId != null && mSendCallback != null) {
                mSendCallback.onSendProduct(productId);
            }
            if (mSendCallback == null) {
                trackSendCallbackNull(new TrackFrom("onSendProduct"));
            }
        } else if (requestCode == 9804 || (requestCode >= 7006 && requestCode <= 7010)) {
            //发送名片
            if (data != null && data.hasExtra("_business_card_url")) {
                // Business card results come from request 9804 or any code from 7006 to 7010;
                // 7008, for example, falls in the range. A card is sent only with a non-empty URL
                // and a callback.
                final String businessCardUrl = data.getStringExtra("_business_card_url");
                final String sendFrom = data.getStringExtra("sendFrom");
                if (!TextUtils.isEmpty(businessCardUrl) && mSendCallback != null) {
                    ImMsgInfo msgInfo = new ImMsgInfo(ImTrace.createFullTrackFrom(sendFrom));
                    msgInfo.setLocalExtra(new TrackMap("sendFrom", sendFrom));
                    mSendCallback.onSendCard(businessCardUrl, msgInfo);
                }
                if (mSendCallback == null) {
                    trackSendCallbackNull(new TrackFrom("onSendCard"));
                }
            }
        } else if (requestCode == 103) {
            // Video selection result: a non-empty String "videoId" is required, otherwise the pick
            // is reported. Send success and failure are only tracked here.
            FlutterRouterResponse response = FlutterInterface.getInstance().getFlutterRouterResponse(data);
            if (response.success) {
                Map<String, Object> assets = response.result;
                if (assets != null && assets.size() != 0) {
                    ImTarget target = getImTarget();
                    Object videoId = assets.get("videoId");
                    String id = (videoId instanceof String) ? (String) videoId : null;
                    if (id == null || id.length() == 0) {
                        ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "pickVideoBankAssetErr").addMap("selfId", getSelfAliId()).addMap("assetSize", assets.size()));
                    } else {
                        final String finalVideoId = id;
                        SendVideoBankUtils.sendFromVideoBank(target, assets, new MessageSendCallback() {
                            @Override
                            public void onSendMsgSuccess(ImMessage imMessage) {
                                ImUtils.monitorUT("2024MC_IM_Assets_Choose", new TrackMap("action", "chooseVideoBank").addMap("selfId", getSelfAliId()).addMap("state", "send").addMap("isTribe", target.tribe()).addMap("conversationId", target.getCId()).addMap("success", "1").addMap("videoId", finalVideoId));
                            }

                            @Override
                            public void onSendMsgError(@Nullable ImMessage imMessage, Throwable throwable, String error) {
                                ImUtils.monitorUT("2024MC_IM_Assets_Choose", new TrackMap("action", "chooseVideoBank").addMap("selfId", getSelfAliId()).addMap("state", "send").addMap("conversationId", target.getCId()).addMap("isTribe", target.tribe()).addMap("success", "0").addMap("videoId", finalVideoId));
                            }
                        }, new TrackFrom("InputView").setFromPage(mFromPage));
                    }
                } else {
                    ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "pickFlutterAssetErr").addMap("selfId", getSelfAliId()).addMap("assetSize", assets != null ? assets.size() : -1));
                }
            }
        } else if (requestCode == 101) {
            // Cloud drive result: each selected entry's id and parentId become a FileNode, and the
            // list is sent to the current target.
            FlutterRouterResponse response = FlutterInterface.getInstance().getFlutterRouterResponse(data);
            if (response.success) {
                List<Map> assets = (List<Map>) response.result.get("selectedFile");
                if (assets == null || assets.size() == 0) {
                    ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "pickFlutterAssetErr").addMap("selfId", getSelfAliId()).addMap("assetSize", assets != null ? assets.size() : -1));
                } else {
                    List<FileNode> fileNodes = new ArrayList<>();
                    for (Map asset : assets) {
                        FileNode fileNode = new FileNode();
                        fileNode.setId((String) asset.get("id"));
                        fileNode.setParentId((String) asset.get("parentId"));
                        fileNodes.add(fileNode);
                    }
                    SendCloudUtils.sendFromCloud(getImTarget(), fileNodes, null, new TrackFrom("InputView").setFromPage(mFromPage));
                }
            } else {
                ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "pickFlutterRouterResponseErr").addMap("selfId", getSelfAliId()));
            }
        } else if (requestCode == 102) {
            // File picker result: each asset with a path is resolved to a local file item and
            // sent. Every asset is tracked, using "noPath" when it has no path.
            FlutterRouterResponse response = FlutterInterface.getInstance().getFlutterRouterResponse(data);
            if (response.success) {
                List<Map<String, Object>> assets = (List<Map<String, Object>>) response.result.get("assets");
                if (assets == null || assets.size() == 0) {
                    ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "pickFlutterAssetErr").addMap("selfId", getSelfAliId()).addMap("assetSize", assets != null ? assets.size() : -1));
                } else {
                    TrackFrom trackFrom = ImTrace.createFullTrackFrom("FlutterPickFile");
                    for (Map<String, Object> asset : assets) {
                        String type = (String) asset.get("type");
                        String path = (String) asset.get("path");
                        if (path != null) {
                            FileChooserItem fileChooserItem = FileChooserItemDataSource.queryFileChooserItemByPath(path);
                            mSendCallback.sendLocalFile(fileChooserItem, trackFrom);
                        } else {
                            ImLog.eMsg(TAG, "PICK_FILE path null");
                        }
                        ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "pickFlutterAssetTypePath").addMap("selfId", getSelfAliId()).addMap("type", type).addMap("path", path != null ? path : "noPath"));

                    }
                }
            } else {
                ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "pickFlutterRouterResponseErr").addMap("selfId", getSelfAliId()));
            }
        } else if (requestCode == 9805) {
            // Local file card result: entries with an empty path are reported, the rest are sent
            // and tracked.
            ArrayList<FileChooserItem> newNodes = data.getParcelableArrayListExtra("REQUEST_NAME_LOCAL_FILE_CARD");
            if (newNodes != null && newNodes.size() > 0) {
                TrackFrom trackFrom = ImTrace.createFullTrackFrom("ChooseFile");
                for (FileChooserItem fileItem : newNodes) {
                    if (TextUtils.isEmpty(fileItem.getPath())) {
                        ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "pickLocalFilePathEmpty").addMap("selfId", getSelfAliId()));
                    } else {
                        mSendCallback.sendLocalFile(fileItem, trackFrom);
                        ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "sendLocalFile").addMap("selfId", getSelfAliId()).addMap("filePath", fileItem.getPath()));
                    }
                }
            } else {
                ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "pickLocalFileFailed").addMap("selfId", getSelfAliId()).addMap("fileItems", newNodes != null ? newNodes.size() : -1));
            }
        } else {
            ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "pickInputViewOther").addMap("selfId", getSelfAliId()).addMap("requestCode", requestCode));
        }


        // Every plugin view also receives each OK result, including codes handled above.
        for (IInputPluginBaseView inputPluginBaseView : mPluginViewFactory.getAllViews()) {
            inputPluginBaseView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Routes clicks. Photo, send, plus (when checking) and long-text actions are first cleared by
     * IMEventCenter.preMsgSend, and run only if allowed.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.id_photo_view_input) {
            IMEventCenter.preMsgSend(IMActionScene.OPEN_ALBUM, mConversationId, canSend -> {
                if (canSend) {
                    openAlbum();
                }
            });
        } else if (vId == R.id.id_messenge_send) {
            IMEventCenter.preMsgSend(IMActionScene.SEND_TEXT, mConversationId, canSend -> {
                if (canSend) {
                    onSendTextClicked();
                }
            });
        } else if (vId == R.id.id_input_view_emoji) {
            // The emoji panel opens when the emoji view exists and is hidden, or when the plus box
            // is unchecked. Focus is cleared so the keyboard gives way to the panel.
            if ((mPluginViewFactory.getView(InputEmojiView.class) != null && mPluginViewFactory.getView(InputEmojiView.class).getVisibility() != VISIBLE) || !mCardBox.isChecked()) {

                KPSwitchConflictUtil.showPanel(mPanelFrameLayout);
                mInputEdit.clearFocus();
                if (mTranslateResultEdit != null) {
                    mTranslateResultEdit.clearFocus();
                }
                notifyResizeChangeListener(mCardBox.isChecked());
                setCurrentView(InputEmojiView.class);
            }
        } else if (vId == R.id.id_card_view_input) {
            // Only checking the plus box is gated. If refused, the box is unchecked again.
            // Unchecking runs directly.
            if (mCardBox.isChecked()) {
                IMEventCenter.preMsgSend(IMActionScene.CLICK_PLUS, mConversationId, allow -> {
                    if (allow) {
                        didPlusClick();
                    } else {
                        mCardBox.setChecked(false);
                    }
                });
            } else {
                didPlusClick();
            }
        } else if (vId == R.id.id_chat_translate_lang_pair) {
            // In the auto-style bucket the language sheet opens; otherwise the in-panel translate
            // view is shown.
            if (ImBizAbUtils.buyerTranslateSettingsAutoStyle()) {
                didInputTranslatePairClick();
            } else {
                setCurrentView(InputTranslateView.class);
            }

            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "TranslateSettingChooseInputLanguage");
        } else if (vId == R.id.id_long_text_input_expand || vId == R.id.id_long_text_draft_icon) {
            IMEventCenter.preMsgSend(IMActionScene.START_RICH_TEXT_EDIT, mConversationId, canSend -> {
                if (canSend) {
                    startRichTextEdit();
                }
            });
        }
    }

    /**
     * Ends the running state and hides the animation. The send button returns through the next
     * text change or focus check.
     */
    @Override
    public void onEndTranslate() {
        mTranslateTaskRunning = false;
        if (mInputTranslateGif != null) {
            mInputTranslateGif.setVisibility(INVISIBLE);
        }
    }

    /**
     * Focus changes on the main field refresh the long-text icons. On gaining focus, the
     * translation box is revealed, the field is recorded as last focused, the chat card is
     * reduced, and the send button is rechecked.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == mInputEdit) {
            handleLongTextDraft();
        }
        if (hasFocus) {
            showTranslateInputContainer(v);

            mLastFocusEditText = v;

            if (mResizeChangeListener != null) {
                mResizeChangeListener.onResizeChatCard(false);
            }

            checkSendButtonOnFocused(v);
        }
    }

    /**
     * Shows the draft icon when a rich text draft exists and the expand icon otherwise, only for a
     * focused main field outside groups. Focus is checked again in the async callback because it
     * may change before the draft arrives.
     */
    private void handleLongTextDraft() {
        if (isTribe()) {
            mLongTextDraftIcon.setVisibility(GONE);
            mLongTextExpand.setVisibility(GONE);
            return;
        }
        if (!mInputEdit.hasFocus()) {
            mLongTextDraftIcon.setVisibility(GONE);
            mLongTextExpand.setVisibility(GONE);
            return;
        }
        mRichTextEditBridge.getDraftAsync(draft -> {
            boolean hasDraft = mRichTextEditBridge != null && !TextUtils.isEmpty(draft);
            if (!mInputEdit.hasFocus()) {
                mLongTextDraftIcon.setVisibility(GONE);
                mLongTextExpand.setVisibility(GONE);
            } else {
                if (hasDraft) {
                    mLongTextDraftIcon.setVisibility(VISIBLE);
                    mLongTextExpand.setVisibility(GONE);
                } else {
                    mLongTextDraftIcon.setVisibility(GONE);
                    mLongTextExpand.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Opens translation at the requested pair. The box is inflated on first use and re-shown
     * afterwards, after any open panel is closed.
     */
    @Override
    public void onInputTranslateAutoOpen(String sourceLangCode, String targetLangCode) {
        hideAllControl();
        if (mTranslateInputContainer == null) {
            initInputTranslateViews(false);
        } else {
            showInputTranslateView();
        }

        // 设置UI
        setInputLangPairTextView(sourceLangCode, targetLangCode);
        mInputEdit.setHint(getSendEditHint(true));
    }

    /**
     * Turning on restores or inflates the box and reloads the cached pair. Turning off hides it
     * and clears the running flag. The hint is switched in both cases.
     */
    @Override
    public void onInputTranslateManualToggle(boolean isTranslateOpen) {
        if (isTranslateOpen) {
            hideAllControl();
            if (null == mTranslateInputContainer) {
                initInputTranslateViews(false);
            } else {
                showInputTranslateView();
            }
            initInputLanguagePair();
        } else {
            hideInputTranslateView();
        }

        mInputEdit.setHint(getSendEditHint(isTranslateOpen));
    }

    /**
     * Runs any AI popup parked while the keyboard was up, then clears the request. The input hint
     * popup also hides the float card so the two do not overlap.
     */
    @Override
    public void onKeyboardChanged(boolean showKeyboard) {
        isKeyboardShowing = showKeyboard;
        if (mAiRequestCode == AI_POLISH_REQ_CODE) {
            AIPolishController.showPopupWindow(mContext, mSelfAliId, getTargetAliId());
        } else if (mAiRequestCode == AI_RECEPTION_REQ_CODE) {
            AIReceptionController.showPopupWindow(mContext, mSelfAliId, getTargetAliId(), mConversationId, mEvaScene, mEvaContent);
        } else if (mAiRequestCode == AI_INPUT_HINT_REQ_CODE) {
            mAiNewOppoController.showPopupWindow(getContext());
            setFloatCardViewVisibility(GONE);
        }
        mAiRequestCode = -1;
    }

    @Override
    public void onLanguageSelectChangedListener(String sourceLangCode, String targetLangCode) {
        setInputLangPairTextView(sourceLangCode, targetLangCode);
    }

    /**
     * Starting a reply hides the float card for good and hides quick actions. Cancelling restores
     * quick actions when allowed and tracks the cancel.
     */
    @Override
    public void onReplyChanged(boolean hasImMessage) {
        if (hasImMessage) {
            hideFloatCardViewAlways();
            mQuickActionView.displayView(false);
        } else {
            if (canShowQuickAction()) {
                mQuickActionView.displayView(true);
            }
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Reply_Cancel");
        }
    }

    /**
     * Forwards permission results to every plugin view.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        for (IInputPluginBaseView inputPluginBaseView : mPluginViewFactory.getAllViews()) {
            inputPluginBaseView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Both outcomes feed analyseTranslateMessage; on error there is no message id.
     */
    @Override
    public void onSendMsgError(ImMsgInfo imMsgInfo) {
        analyseTranslateMessage(imMsgInfo, null);
    }

    @Override
    public void onSendMsgSuccess(ImMessage imMessage, ImMsgInfo imMsgInfo) {
        analyseTranslateMessage(imMsgInfo, imMessage.getId());
    }

    /**
     * While translating, the photo and send buttons are hidden and the animation shown. The
     * animation view is found and loaded once, on the first call.
     */
    @Override
    public void onStartTranslate() {
        mTranslateTaskRunning = true;
        mPhotoButton.setVisibility(GONE);
        mSendButton.setVisibility(GONE);
        if (mInputTranslateGif == null) {
            mInputTranslateGif = findViewById(R.id.id_translate_inputting_img);
            mInputTranslateGif.setDefaultImage(0);
            mInputTranslateGif.load(GIF_INPUTTING);
        }
        mInputTranslateGif.setVisibility(VISIBLE);
    }

    @Override
    public void openBusinessCardLayout(boolean shouldDisplayPanel) {
        if (shouldDisplayPanel) {
            KPSwitchConflictUtil.showPanel(mPanelFrameLayout);
        }
        setCurrentView(InputBusinessCardView.class);
    }

    /**
     * Hides the float card for good and drops its layout reference, so
     * inflateFloatCardViewStubBottom must be called again to reach it.
     */
    @Override
    public void prepareForChatReopening() {
        hideFloatCardViewAlways();
        mFloatMainLayoutBottom = null;
    }

    @Override
    public void refreshMyBusinessCard() {
        if (mPluginViewFactory.getView(InputBusinessCardView.class) != null) {
            mPluginViewFactory.getView(InputBusinessCardView.class).notifyDataChanged();
        }
    }

    /**
     * Null messages are ignored. Reply errors are rethrown in debug builds and swallowed
     * otherwise, while the "Reply" event is still tracked.
     */
    @Override
    public void replyMessage(ImMessage msg, String targetAliId, boolean mIsTribe) {
        if (msg == null) {
            return;
        }
        if (mReplyControl != null) {
            try {
                mReplyControl.reply(msg, targetAliId, mIsTribe);
            } catch (Exception e) {
                if (ImDebug.debug()) {
                    throw e;
                }
            }
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Reply");
        }
    }

    /**
     * Forwards a recorded voice clip, or reports the missing callback.
     */
    @Override
    public void sendVoice(String path, int duration, long count, String upNo) {
        if (mSendCallback != null) {
            mSendCallback.onSendVoice(path, duration, count, upNo);
        } else {
            trackSendCallbackNull(new TrackFrom("sendVoice"));
        }
    }

    @Override
    public void setBizType(String bizType) {
        if (mPluginViewFactory.getView(InputBusinessCardView.class) != null) {
            mPluginViewFactory.getView(InputBusinessCardView.class).setBizType(bizType);
        }
    }

    @Override
    public void setCompanyId(String companyId) {
        mCompanyId = companyId;
    }

    /**
     * Shows the plugin view that is an instance of clazz and hides the rest. additionalProcesses
     * runs for each match. A null class leaves the panel unchanged.
     */
    @Override
    public void setCurrentView(@Nullable Class<?> clazz) {
        if (clazz == null) {
            return;
        }
        for (IInputPluginBaseView inputPluginBaseView : mPluginViewFactory.getAllViews()) {
            if (clazz.isInstance(inputPluginBaseView)) {
                inputPluginBaseView.displayView(true);
                additionalProcesses(clazz);
            } else {
                inputPluginBaseView.displayView(false);
            }
        }
    }

    /**
     * Restores a draft with mention and emoji spans rebuilt, places the caret at the end, and
     * opens the keyboard.
     */
    public void setDraftToInputText(CharSequence draftText) {
        final CharSequence showStr = getCharSequence(draftText);
        mInputEdit.setText(showStr);
        mInputEdit.setSelection(showStr.length());
        mInputEdit.requestFocus();
        KeyboardUtil.showKeyboard(mInputEdit);
    }

    /**
     * Requests to show are ignored while the AI card frame is visible or the AI generate window is
     * open. Hide requests always pass those checks. Nothing changes once the card is latched
     * hidden or before the layout is inflated.
     */
    @Override
    public void setFloatCardViewVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (mFloatAiCardFrameLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            if (mAiNewOppoController.isGenerateWindowVisible()) {
                return;
            }
        }
        if (mFloatMainLayoutBottom != null && !neverDisplayFloatCard) {
            mFloatMainLayoutBottom.setVisibility(visibility);
        }
    }

    /**
     * For translation, the hint follows the user's saved switch rather than the supplied text.
     */
    @Override
    public void setHint(boolean forTranslation, CharSequence hint) {
        if (forTranslation) {
            mInputEdit.setHint(getSendEditHint(TranslateUtil.isInputTranslateOpen(getSelfAliId())));
        } else {
            mInputEdit.setHint(hint);
        }
    }

    @Override
    public void setInputTextEnabled(boolean enabled) {
        if (mInputEdit != null) {
            mInputEdit.setEnabled(enabled);
        }
        if (mTranslateResultEdit != null) {
            mTranslateResultEdit.setEnabled(enabled);
        }
    }

    /**
     * Saves the chosen pair for this target and conversation through the translate manager. The
     * final true is passed through to the manager.
     */
    @Override
    public void setInputTranslationConfig(String sourceSelectedCode, String targetSelectedCode) {
        mInputManager.setInputTranslationConfig(getTargetAliId(), getConversationId(), sourceSelectedCode, targetSelectedCode,
                true);
    }

    /**
     * Wraps the caller's listener: after each keyboard change the plus box and chat card size
     * follow whether the panel is visible, and a hidden panel is set to GONE before the caller is
     * notified.
     */
    @Override
    public void setOnKeyboardChangeListener(KPSwitchPanelFrameLayout.OnKeyboardChangeListener listener) {
        mPanelFrameLayout.setOnKeyboardChangeListener((show) -> {
            if (mPanelFrameLayout.isVisible()) {
                mCardBox.setChecked(true);
                if (mResizeChangeListener != null) {
                    mResizeChangeListener.onResizeChatCard(true);
                }
            } else {
                mPanelFrameLayout.setVisibility(GONE);
                mCardBox.setChecked(false);
                if (mResizeChangeListener != null) {
                    mResizeChangeListener.onResizeChatCard(false);
                }
            }
            if (listener != null) {
                listener.onKeyboardChange(show);
            }
        });
    }

    @Override
    public void setOnSendCallback(ImSendCallback callback) {
        mSendCallback = callback;
    }

    @Override
    public void setPageTrackInfo(PageTrackInfo pageInfo) {
        mPageTrackInfo = pageInfo;
    }

    @Override
    public void setPresenterChat(@NonNull PresenterChat presenterChat) {
        mPresenterChat = presenterChat;
    }

    @Override
    public void setPresenterTranslate(PresenterTranslate presenterTranslate) {
        mPresenterTranslate = presenterTranslate;
    }

    /**
     * Stores the permission and applies it to the quick-action strip at once.
     */
    @Override
    public void setQuickActionShow(boolean show) {
        mCanShowQuickAction = show;
        if (mQuickActionView != null) {
            mQuickActionView.setShouldShow(show);
            mQuickActionView.displayView(show);
        }
    }

    @Override
    public void setResizeChangeListener(InputView.OnResizeChangeListener listener) {
        mResizeChangeListener = listener;
    }

    /**
     * Insert modes: 0 replaces the main field, 1 restores a draft with spans and keyboard, 2
     * inserts at the caret of the active field, 3 replaces the text and opens the keyboard, 4
     * inserts into the main field and focuses it, 5 replaces the result field, or the main field
     * when translation is closed. Unknown modes throw only in debug builds. Null text counts as
     * "".
     */
    @Override
    public void setTextToInputText(CharSequence showStr, int insertTextType) {
        showStr = showStr != null ? showStr : "";
        switch (insertTextType) {
            // The caret is moved only when the field has focus.
            case 0: {
                mInputEdit.setText(showStr);
                if (mInputEdit.hasFocus()) {
                    mInputEdit.setSelection(showStr.length());
                }
                break;
            }
            case 1:
                setDraftToInputText(showStr);
                break;
            case 2:
                appendTextToInputText(showStr);
                break;
            case 3: {
                mInputEdit.setText(showStr);
                mInputEdit.setSelection(showStr.length());
                showSoftInput();
                break;
            }
            case 4: {
                appendTextToInputText(showStr, mInputEdit);
                mInputEdit.requestFocus();
                break;
            }
            // The box is revealed first, so the target field choice sees an open translation.
            case 5: {
                showTranslateInputContainer();
                final EditText targetEt = getResultEditText(false);
                targetEt.setText(showStr);
                if (targetEt.hasFocus()) {
                    targetEt.setSelection(showStr.length());
                }
                break;
            }
            default: {
                if (ImDebug.debug()) {
                    throw new UnsupportedOperationException("type=" + insertTextType);
                }
            }
        }
    }

    /**
     * Reveals the inflated, hidden box only while translation is open.
     */
    @Override
    public void showTranslateInputContainer() {
        if (mTranslateInputContainer != null && mTranslateInputContainer.getVisibility() != VISIBLE && hasInputTranslateOpen()) {
            mTranslateInputContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Displays a translation in the result field. Empty results or an empty source clear it.
     * One-to-one chats show the text directly. In groups, embedded mention markers are turned back
     * into mention spans.
     */
    @Override
    public void showTranslateText(String translateResult) {
        if (mTranslateResultEdit == null) {
            return;
        }

        if (hasInputTranslateOpen() && mTranslateInputContainer.getVisibility() != VISIBLE) {
            mTranslateInputContainer.setVisibility(VISIBLE);
        }

        // Clearing goes through showTranslateNormalText, which also resets the translate count.
        if (TextUtils.isEmpty(translateResult) || TextUtils.isEmpty(mInputEdit.getText())) {
            showTranslateNormalText(mTranslateResultEdit, "");
            return;
        }

        String result = TranslateUtil.removeWrappedProtocolIfNeededByAb(translateResult);
        if (!isTribe()) {
            showTranslateNormalText(mTranslateResultEdit, result);
            return;
        }

        // A null marker list means the group result has no mentions, so it is shown as plain text.
        String[] atPatterns = TranslateUtil.isResultWithStructAt(result);
        if (atPatterns == null) {
            showTranslateNormalText(mTranslateResultEdit, result);
            return;
        }
        Editable editable = mTranslateResultEdit.getText();
        if (editable == null) {
            return;
        }
        editable.clear();
        editable.append(result);
        for (String atPattern : atPatterns) {
            if (TextUtils.isEmpty(atPattern)) {
                continue;
            }
            // Each marker is cut at "@}}" and must split on "_" into exactly two parts, an id and
            // a display text. A marker "u1_@Bob @}}" gives ["u1", "@Bob "]. Display names
            // containing "_" give more than two parts and are skipped.
            int endIndex = atPattern.indexOf("@}}");
            if (endIndex < 0) {
                continue;
            }
            atPattern = atPattern.substring(0, endIndex);
            if (TextUtils.isEmpty(atPattern)) {
                continue;
            }
            String[] atPatternCells = atPattern.split("_");
            if (atPatternCells.length != 2) {
                continue;
            }
            // Replaces the first remaining "{{@" in the text, so markers are consumed in order.
            // "{{@u1_@Bob @}}" becomes "@Bob ", spanning start to start + 5.
            int start = editable.toString().indexOf("{{@");
            final String originalStr = "{{@" + atPattern + "@}}";
            AtSpan atSpan;
            if ("all".equals(atPatternCells[0])) {
                atSpan = AtSpan.createAtAllSpan(atPatternCells[1]);
            } else {
                ImUser user = ImEngine.withAliId(getSelfAliId()).getImContactService().getUser(atPatternCells[0]);
                String originName = user != null ? user.getOriginName() : null;
                atSpan = new AtSpan(atPatternCells[0], originName, false, atPatternCells[1]);
            }
            int end = start + atPatternCells[1].length();
            editable.replace(start, start + originalStr.length(), atPatternCells[1]);
            editable.setSpan(atSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            editable.setSpan(new ForegroundColorSpan(ChatUiThemeManager.getInstance().getSystemTextActionColor()),
                    start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        CharSequence showStr = EmojiTextView.getSmilySpan(mContext, editable);
        mTranslateResultEdit.setText(showStr);
        mTranslateResultEdit.setSelection(showStr.length());
        // Stored for onSendTextClicked's edited check, after emoji spans are applied.
        mAtTranslatedContent = showStr;

        if (TextUtils.isEmpty(result)) {
            mTranslateCount = 0;
        } else {
            mTranslateCount += 1;
        }
    }

    private boolean canShowQuickAction() {
        return mQuickActionView != null && mCanShowQuickAction;
    }

    /**
     * Forwards rich text callbacks to the view through a weak reference, so the bridge does not
     * keep the view alive. Once the view is gone, calls return null or an empty target, or do
     * nothing.
     */
    public static class RichTextListener implements RichTextEditBridgeImpl.OnRichTextListener {
        private final WeakReference<InputView3> viewRef;

        public RichTextListener(InputView3 view) {
            viewRef = new WeakReference<>(view);
        }

        @Nullable
        @Override
        public Context getContext() {
            InputView3 view = viewRef.get();
            return view != null ? view.getContext() : null;
        }

        @NonNull
        @Override
        public ImTarget getTarget() {
            InputView3 view = viewRef.get();
            return view != null ? view.getImTarget() : new ImTarget();
        }

        @Override
        public void onDraftChanged(String draft) {
            InputView3 view = viewRef.get();
            if (view != null) {
                view.handleLongTextDraft();
            }
        }
    }

    /**
     * Watcher for the main field. It drives the mention picker, send button, paste conversion,
     * length hint, typing status and translation requests.
     */
    public class NormalEditTextWatcher implements TextWatcher {
        private boolean mDoDelete = false;

        private NormalEditTextWatcher() {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkIfNeedShowAtDialog(s, start, before, count);

            // Clearing hides the button. A change that fills an empty field in one step, such as
            // set text or paste, shows it.
            if (TextUtils.isEmpty(s)) {
                smoothHideSendBtn();
            } else if (start == 0 && before == 0 && s.length() == count) {
                smoothShowSendBtn();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // More characters removed than inserted marks a deletion, so afterTextChanged checks
            // mentions.
            if (count > after) {
                mDoDelete = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mDoDelete) {
                adjustAtDelete(s);
            }

            if (s.length() > 0) {
                if (mSendButton.getVisibility() != View.VISIBLE && !translateTaskRunning()) {
                    smoothShowSendBtn();
                }
            }

            handleEditTextContentFromPaste(s,mInputEdit);

            // At 3900 or more characters the hint shows how many remain below 4000.
            if (s.length() >= NOTIF_LENGTH) {
                mLengthHint.setText("" + (MAX_LENGTH - s.length()));
            } else {
                mLengthHint.setText("");
            }

            if (mSendCallback != null) {
                mSendCallback.onEditText(s.toString());
            } else {
                trackSendCallbackNull(new TrackFrom("onEditText"));
            }

            // Every edit restarts the typing timer and requests a fresh translation of the whole
            // text.
            startInputStatus();
            mDoDelete = false;
            translateInputTextAfterInput(s);
        }

    }

    /**
     * Watcher for the result field. It handles mentions, paste conversion and the send button, and
     * keeps the latest text for the send-time edited check.
     */
    public class TranslateResultEditWatcher implements TextWatcher {
        private boolean mDoDelete = false;

        private TranslateResultEditWatcher() {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkIfNeedShowAtDialog(s, start, before, count);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (count > after) {
                mDoDelete = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mDoDelete) {
                adjustAtDelete(s);
            }

            handleEditTextContentFromPaste(s, mTranslateResultEdit);

            mDoDelete = false;
            afterTextChangedByTranslateResult(s);
            // Keeps the live editable itself, so later edits are seen without another callback.
            mTranslateResultAfterChanged = s;
        }
    }

    /**
     * Converts freshly pasted text into emoji spans on the target field, replacing its content.
     */
    private void handleEditTextContentFromPaste(Editable s, EmojiEditText targetToSet) {
        if (mIsEditTextContentFromPaste) {// 处理支持为edittext设置图片emojispan的粘贴能力
            // The flag is cleared before setText, because setText triggers the watcher again and
            // would otherwise repeat this conversion endlessly.
            mIsEditTextContentFromPaste = false;
            if (!TextUtils.isEmpty(s)) {
                CharSequence sequence = EmojiTextView.getSmilySpan(getContext(), s);
                if (targetToSet != null) {
                    targetToSet.setText(sequence);
                    targetToSet.setSelection(sequence.length());
                }
            }
        }
    }
}
