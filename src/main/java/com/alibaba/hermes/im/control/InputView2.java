/*
 * Implements the chat input bar as a custom view. It inflates its layout, builds buyer or seller
 * plugin panels (emoji, card info, business card, address chooser, quick reply) and switches which
 * one shows inside a keyboard-aware panel frame. Text typed in the main edit, or in a second edit
 * shown while input translation is on, is watched for @ mentions, length, typing status and
 * send-button animation; mentions live as AtSpan ranges that become structured message elements on
 * send. Sends, picker results and voice go to an ImSendCallback set by the host, and translation
 * results come back from InputTranslatePresenter into the main edit. initBaseInfo binds a
 * conversation and creates controllers that later AI and translation calls use, and destroy
 * removes the handlers and listeners registered along the way.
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
import com.alibaba.im.common.message.MessageSendHelper;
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
 * Acts as the click, key and focus listener for its own buttons and edits, as the presenter's
 * viewer for translation results, and as the listener for translate state and reply changes.
 */
public class InputView2 extends InputView implements View.OnClickListener, View.OnKeyListener, View.OnFocusChangeListener,
        InputTranslatePresenter.InputViewer, TranslateManager.InputStateChangeListener, ReplyControl.OnReplyChangedListener {

    private static final String TAG = "InputView";

    /**
     * Asset URI of the animated image shown while an input translation runs; onStartTranslate
     * loads it the first time it is needed.
     */
    private static final String GIF_INPUTTING = "asset://hermes_translate_inputting.gif";
    /**
     * Used only for the remaining-characters hint: once the text reaches NOTIF_LENGTH, the hint
     * shows MAX_LENGTH minus the current length, so 3950 characters shows 50.
     */
    private static final int MAX_LENGTH = 4000;
    private static final int NOTIF_LENGTH = 3900;
    /**
     * Milliseconds after the last edit before typing status is cleared. Each afterTextChanged
     * reposts mTypingStopTask, so the status stays at 1 while the user keeps typing and drops to 0
     * five seconds after the final keystroke.
     */
    private static final int TYPING_AUTO_CANCEL_DELAY = 5 * 1000;
    /**
     * Pending-action codes stored in mAiRequestCode when an AI popup is requested while the
     * keyboard is up; onKeyboardChanged opens the matching popup once the keyboard change arrives,
     * then resets the code to -1.
     */
    private static final int AI_POLISH_REQ_CODE = 1;
    private static final int AI_RECEPTION_REQ_CODE = 2;
    private static final int AI_INPUT_HINT_REQ_CODE = 3;
    /**
     * Static, so every instance and all four button animators share the same accelerate curve.
     */
    private static final Interpolator mInterpolator = new AccelerateInterpolator();

    private View mPhotoButton;
    private ImageView mSendButton;
    private CompoundButton mCardBox;
    private EmojiEditText mInputEdit;
    private TextView mLengthHint;
    private ReplyControl mReplyControl;

    private KPSwitchPanelFrameLayout mPanelFrameLayout;
    private ViewStub mFloatCardViewStubBottom;
    private FrameLayout mFloatAiCardFrameLayout;
    private ViewGroup mFloatMainLayoutBottom;
    private FreeBlockCardView mFloatCardViewBottom;
    /**
     * Set when a translation finishes so that the next non-empty text change shows the send button
     * right away, since onStartTranslate hid it; cleared by onStartTranslate and by showSendBtn.
     */
    private boolean mShowSendWhenTranslated;

    private Context mContext;
    private String mSelfAliId;
    private String mSelfLoginId;
    private String mConversationId;
    private String mCompanyId;
    private Handler mHandler;
    private PresenterChat mPresenterChat;
    private PageTrackInfo mPageTrackInfo;
    /**
     * One-shot flag set by getCharSequence before text is inserted by code;
     * checkIfNeedShowAtDialog clears it, so an @ inside inserted content does not open the member
     * picker.
     */
    private boolean mSetTextByCode = false;
    private ImageView mLongTextExpand, mLongTextDraftIcon;

    private InputView.OnResizeChangeListener mResizeChangeListener;
    /**
     * Last keyboard state reported to onKeyboardChanged; the AI entry points read it to decide
     * whether to hide the keyboard first or open their popup at once.
     */
    private boolean isKeyboardShowing;

    /**
     * Each animator is inflated on first use and kept; every start call retargets the same
     * instance at the requested view.
     */
    private Animator mExpandAnimator;
    private Animator mNarrowAnimator;
    private Animator mLeftXAnimator;
    private Animator mRightXAnimator;
    private ChooseUserBottomFragment mChooseUserBottomFragment;
    private InputQuickActionView mQuickActionView;
    private ImSendCallback mSendCallback;
    private String mFromPage;
    private AbstractInputPluginViewFactory mPluginViewFactory;
    //当前编辑的控件
    private View mLastFocusEditText;
    /**
     * Host-controlled switch set through setQuickActionShow; hideAllControl and onReplyChanged
     * only bring the quick action bar back when it is true.
     */
    private boolean mCanShowQuickAction = true;
    private String mEvaScene;
    private String mEvaContent;
    //用于判断浮窗是否显示
    private boolean neverDisplayFloatCard = false;
    //AI 场景
    private int mAiRequestCode = -1;
    private AINewOppoController mAiNewOppoController;
    /**
     * Counts non-empty translation results placed in the main edit since the last empty one;
     * reported with the Send click event when positive.
     */
    private int mTranslateCount;

    /**
     * Posted with TYPING_AUTO_CANCEL_DELAY by startInputStatus and removed by stopInputStatus and
     * by destroy.
     */
    private final Runnable mTypingStopTask = () -> InputView2.this.stopInputStatus();
    /**
     * Each edit gets its own watcher instance because the watchers keep their own mDoDelete state.
     */
    private final TextWatcher mNormalEditTextWatcher = new NormalEditTextWatcher();
    private final TextWatcher mTranslateEditTextWatcher = new TranslateEditTextWatcher();
    private final ChooseUserBottomFragment.OnChooseUserListener mOnChooseUserListener = new ChooseUserBottomFragment.OnChooseUserListener() {

        @Override
        public void onChooseUser(@NonNull List<ContactDataH> list) {

            final boolean atAll = list.isEmpty();

            if (ImLog.debug()) {
                ImLog.dTribe(TAG, "onItemClick atAll=" + atAll);
            }

            final EditText curInputEdit = getCurrentFocusEditText();
            final Editable editable = curInputEdit.getText();
            if (editable == null) {
                return;
            }

            int index, start;
            // The picker opens right after the @ was typed, so the character just before the
            // cursor is that @, and both start and index point at it. For text "hi @" with the
            // cursor at 4, start is 3.
            index = start = Selection.getSelectionEnd(editable) - 1;

            CharSequence at;
            if (atAll) {
                at = mContext.getString(R.string.im_tribe_at_all_users) + " ";

                // The name is inserted after the @ and index moves past it, so the spans cover the
                // @, the name and the trailing space. With at = "Bob " the range is 3 to 3 + 1 + 4
                // = 8, matching the five-character display "@Bob ".
                editable.insert(index + 1, at);
                index += 1 + at.length();

                // The AtSpan display is "@" plus the inserted text, so its length equals the span
                // width; adjustAtDelete depends on that equality to detect a mention that lost
                // characters.
                editable.setSpan(new AtSpan(null, "all", true, "@" + at),
                        start, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ContactDataH remind = list.get(0);
                at = remind.getDisplayName() + " ";

                editable.insert(index + 1, at);
                index += 1 + at.length();
                editable.setSpan(new AtSpan(remind.getAtmContactData().getAliId(), remind.getOriginalName(), false, "@" + at),
                        start, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // A colour span over the same range draws the mention in the theme's action colour.
            editable.setSpan(new ForegroundColorSpan(ChatUiThemeManager.getInstance().getSystemTextActionColor()),
                    start, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The editable is set back on the edit, the cursor goes right after the mention, and
            // the keyboard is reopened because checkIfNeedShowAtDialog hid it before showing the
            // picker.
            curInputEdit.setText(editable);
            curInputEdit.setSelection(index);
            KeyboardUtil.showKeyboard(curInputEdit);
        }
    };

    /**
     * All three constructors run init, which inflates the layout and wires every listener.
     */
    public InputView2(Context context) {
        super(context);
        init(context);
    }


    public InputView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Side effects of switching to a plugin panel: the panel frame is forced visible, the plus box
     * stays checked only when the existing card info panel is the target, emoji and business-card
     * panels give focus back to the active edit so typing can continue, and the address chooser is
     * reset with -1, null and an empty string whenever another panel takes over.
     */
    private void additionalProcesses(Class<?> targetViewClass){
        //确保键盘区域始终显示
        KPSwitchConflictUtil.showPanel(mPanelFrameLayout);
        if(mPluginViewFactory.getView(InputCardInfoView.class) == null || targetViewClass != InputCardInfoView.class){
            mCardBox.setChecked(false);
        }
        if((mPluginViewFactory.getView(InputEmojiView.class) != null && targetViewClass == InputEmojiView.class)
                || (mPluginViewFactory.getView(InputBusinessCardView.class) != null && targetViewClass == InputBusinessCardView.class)){
            getUserInputtingEditText().requestFocus();
        }
        if(mPluginViewFactory.getView(InputAddressChooserView.class) != null && targetViewClass != InputAddressChooserView.class){
            mPluginViewFactory.getView(InputAddressChooserView.class).setCardTypeAndQaType(-1, null , "");
        }
    }

    /**
     * 删除时，长度被破坏的@整体删除
     */
    private void adjustAtDelete(Editable editable) {
        // Runs after a deletion. Any mention whose span width no longer equals its display length
        // has lost characters, so what is left of it is removed as a whole. Deleting one character
        // of "@Bob " spanning 3 to 8 leaves a width of 4, not 5, and the remaining four characters
        // are deleted.
        AtSpan[] mentions = editable.getSpans(0, editable.length(), AtSpan.class);
        if (mentions == null) {
            return;
        }
        for (AtSpan mention : mentions) {
            int start = editable.getSpanStart(mention);
            int end = editable.getSpanEnd(mention);
            if (end - start != mention.display.length()) {
                editable.delete(start, end);
            }
        }
    }

    /**
     * Opens the member picker when a single @ is typed in a group chat. count == 1 with before ==
     * 0 means exactly one character was inserted and nothing replaced, so a paste or a replacement
     * does not trigger it.
     */
    private void checkIfNeedShowAtDialog(CharSequence s, int start, int before, int count) {
        // A code insert sets mSetTextByCode beforehand; it is cleared here so only that one change
        // is skipped.
        if (mSetTextByCode) {
            mSetTextByCode = false;
            return;
        }
        if (count == 1 && isTribe() && (before == 0)) {
            CharSequence str = s.toString().substring(start, start + 1);
            if ("@".equals(str)) {
                ChooseUserBottomFragment fragment = getChooseUserBottomDialog(getSelfAliId(), getConversationId());
                // The picker fragment is cached, so this check keeps it from being shown twice;
                // the keyboard is hidden first so it does not cover the bottom sheet.
                if (fragment != null && !fragment.isVisible()) {
                    if (mContext instanceof FragmentActivity) {
                        FragmentActivity activity = (FragmentActivity) mContext;
                        UiUtils.hideKeyboardIfNeed(activity);
                        fragment.show(activity.getSupportFragmentManager(), "ChooseUserBottomDialog");
                    }
                }
            }
        }
    }

    /**
     * 如果有焦点，判断发送按钮是否展示
     */
    private void checkSendButtonOnFocused(View v){
        // Focus can return to the main edit with text already in it while the send button is
        // hidden; this shows it without waiting for a text change.
        if (v == mInputEdit && mSendButton.getVisibility() != VISIBLE && !TextUtils.isEmpty(mInputEdit.getText())) {
            showSendBtn();
        }
    }

    /**
     * Created on the first call and kept for the view's lifetime; the ids passed on later calls
     * are ignored.
     */
    private ChooseUserBottomFragment getChooseUserBottomDialog(String selfAliId, String conversationId) {
        if (mChooseUserBottomFragment != null) {
            return mChooseUserBottomFragment;
        }
        mChooseUserBottomFragment = ChooseUserBottomFragment.newInstance(selfAliId, conversationId);
        mChooseUserBottomFragment.setOnChooseUserListener(mOnChooseUserListener);
        return mChooseUserBottomFragment;
    }

    /**
     * Picks the translate edit only when it holds focus, else the main edit; used when inserting a
     * chosen mention.
     */
    private EditText getCurrentFocusEditText() {
        if (mTranslateInputEdit != null && mTranslateInputEdit.hasFocus()) {
            return mTranslateInputEdit;
        }
        return mInputEdit;
    }

    @NonNull
    private MediaSelectBottomFragment getMediaSelectBottomDialog(String selfAliId, String conversationId) {
        MediaSelectBottomFragment fragment = MediaSelectBottomFragment.newInstance();
        fragment.setOnSelectIedListener(index -> {
            if (index == 0) {
                takePhoto();
            } else if (index == 1) {
                String url = "enalibaba://aliCloudDrive?pageMode=select&subMode=onlyMedia&maxSelectCount=10&present=true&presentationStyle=-2&selfAliId="
                        + selfAliId + "&isTribe=" + (ImUtils.isTribe(conversationId) ? "1" : "0");
                Router.getInstance().getRouteApi().jumpPageForResult(getFragmentContext(), url, null, 101);
            } else if (index == 2) {
                String url = "enalibaba://videoSelect?scene=4&aliId=" + selfAliId;
                Router.getInstance().getRouteApi().jumpPageForResult(getFragmentContext(), url, null, 103);
            }
        });
        return fragment;
    }

    private IMsgStructElement getMsgStructElementSplitByAtSpan(Editable editable, int start, int end) {
        MetricAffectingSpan[] spans = editable.getSpans(start, end, MetricAffectingSpan.class);
        if (spans.length > 0) {
            MetricAffectingSpan span = spans[0];
            if (span instanceof AtSpan) {
                AtSpan atSpan = (AtSpan) span;
                return new MsgStructElementAt(atSpan.atAliId, atSpan.defaultNick, atSpan.atAll);
            }
            if (span instanceof EmojiSpan) {
                return new MsgStructElementText(editable.toString().substring(start, end), null);
            }
        }
        return new MsgStructElementText(editable.toString().substring(start, end), null);
    }

    /**
     * 没有@时返回null，否则按@切分为结构化元素
     */
    @Nullable
    private List<IMsgStructElement> getMsgStructElements(EditText editText) {
        // Returns null when there is no mention, so getInputContent can send plain text instead.
        Editable editable = editText.getText();
        if (editable == null || editable.getSpans(0, editable.length(), AtSpan.class).length == 0) {
            return null;
        }
        List<IMsgStructElement> elements = new ArrayList<>();
        int next;
        // nextSpanTransition stops at every AtSpan boundary, so each mention becomes its own
        // segment. For "hi @Bob ok" with a mention over 3 to 8, the segments are 0 to 3, 3 to 8
        // and 8 to 10.
        for (int start = 0; start < editable.length(); start = next) {
            next = editable.nextSpanTransition(start, editable.length(), AtSpan.class);
            // A zero-length step is skipped so no empty element is added.
            if (next != start) {
                elements.add(getMsgStructElementSplitByAtSpan(editable, start, next));
            }
        }
        return elements;
    }

    /**
     * Builds the main edit's hint with a leading space; the text differs depending on whether
     * input translation is on.
     */
    private CharSequence getSendEditHint(boolean translateOpen) {
        StringBuilder builder = new StringBuilder();
        builder.append(" ");
        if (translateOpen) {
            builder.append(getResources().getString(R.string.im_translation_input_placeholder));
        } else {
            builder.append(getResources().getString(R.string.messenger_chat_entermessage));
        }
        return builder.toString();
    }

    /**
     * With the translate box visible, inserts and key events go to whichever edit had focus last;
     * until the translate edit is focused, that is the main edit.
     */
    private EditText getUserInputtingEditText() {
        if (hasInputTranslateOpen()) {
            return mLastFocusEditText != mInputEdit ? mTranslateInputEdit : mInputEdit;
        }
        return mInputEdit;
    }

    /**
     * Applies emoji spans to pasted text. The flag is set by the paste listener and cleared before
     * setText, so the watcher call caused by setText returns at once instead of converting again.
     */
    private void handleEditTextContentFromPaste(Editable editable, EmojiEditText editText) {
        if (!mIsEditTextContentFromPaste) {
            return;
        }
        mIsEditTextContentFromPaste = false;
        if (TextUtils.isEmpty(editable)) {
            return;
        }
        CharSequence spannable = EmojiTextView.getSmilySpan(getContext(), editable);
        if (editText != null) {
            editText.setText(spannable);
            editText.setSelection(spannable.length());
        }
    }

    /**
     * Runs once per construction. Views are found before the steps that use them: the panel frame
     * must exist before plugin views are added to it, and the send button, edits and buttons get
     * their listeners here.
     */
    private void init(Context context) {

        this.mContext = context;
        this.mHandler = new Handler();
        LayoutInflater.from(context).inflate(R.layout.view_input_content2, this);
        mPanelFrameLayout = (KPSwitchPanelFrameLayout) findViewById(R.id.id_chat_plugin_content);
        mFloatCardViewStubBottom = (ViewStub) findViewById(R.id.id_float_card_viewstub_bottom);
        mFloatAiCardFrameLayout = (FrameLayout) findViewById(R.id.id_fl_float_card_bottom_ai);
        mReplyControl = new ReplyControl(((ViewStub)findViewById(R.id.id_layout_reply_in_input_view)));
        mReplyControl.setResetListener(this);
        // A registered seller-side input service supplies the plugin factory; otherwise the buyer
        // factory is used. Every view it creates is added to the panel frame here, and
        // setCurrentView later toggles their visibility.
        mPluginViewFactory = (ImBizProvider.getInstance().getBottomInputViewService() == null ?
                new InputPluginViewFactoryBuyer(getContext(), this) :
                ImBizProvider.getInstance().getBottomInputViewService().getInputPluginViewFactorySeller(getContext(), this));
        for(IInputPluginBaseView view : mPluginViewFactory.getAllViews()){
            mPanelFrameLayout.addView(view);
        }
        mQuickActionView = (InputQuickActionView) findViewById(R.id.id_layout_quick_action_in_input_view);
        mQuickActionView.setInputViewContext(this);

        mSendButton = (ImageView) findViewById(R.id.id_messenge_send);
        mSendButton.setImageDrawable(ContextCompat.getDrawable(getContext(), ImUtils.buyerApp() ? R.drawable.ic_chat_msg_send_buyer : R.drawable.ic_chat_msg_send_seller));
        findViewById(R.id.id_input_view_emoji).setOnClickListener(this);
        mSendButton.setOnClickListener(this);

        mInputEdit = (EmojiEditText) findViewById(R.id.id_edit_view_input);
        mInputEdit.addTextChangedListener(mNormalEditTextWatcher);
        mInputEdit.setOnFocusChangeListener(this);
        // Paste only sets a flag; the conversion to emoji spans happens in the watcher's
        // afterTextChanged, once the pasted text is in place.
        mInputEdit.setOnClipPasteListener(() -> mIsEditTextContentFromPaste = true);
        // Cursor moves that do not come from touch are pushed out of mentions by adjustCursor, so
        // the caret does not rest inside an @name.
        mInputEdit.setOnSelectionChangedListener((selStart, selEnd, isFromTouch) -> {
            if (!isFromTouch) {
                adjustCursor(mInputEdit, selStart, selEnd);
            }
        });
        initInputEditTouchListener();
        mCardBox = (CompoundButton) findViewById(R.id.id_card_view_input);
        mCardBox.setOnClickListener(this);
        mPhotoButton = findViewById(R.id.id_photo_view_input);
        mPhotoButton.setOnClickListener(this);

        mLongTextExpand = (ImageView) findViewById(R.id.id_long_text_input_expand);
        mLongTextDraftIcon = (ImageView) findViewById(R.id.id_long_text_draft_icon);
        mLongTextExpand.setOnClickListener(this);
        mLongTextDraftIcon.setOnClickListener(this);

        mLengthHint = (TextView) findViewById(R.id.length_hint);

        addGlobalLayoutMap();
        mInputTranslatePresenter = new InputTranslatePresenterImpl(this);
        mRichTextEditBridge = new RichTextEditBridgeImpl(getPageInfo(), new RichTextListener(this));
        mRichTextEditorHelper = RichTextEditorHelper.init(mRichTextEditBridge);

        if (mContext instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) mContext;
            // Registered with the activity as lifecycle owner, so the callback goes away with it.
            // Back first closes an open plugin panel; otherwise the callback disables itself,
            // re-dispatches back so the next handler or the default behaviour runs, and re-enables
            // itself for later presses.
            activity.getOnBackPressedDispatcher().addCallback(activity,
                    new OnBackPressedCallback(true) {
                        @Override
                        public void handleOnBackPressed() {
                            if (mPanelFrameLayout.getVisibility() == VISIBLE) {
                                KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelFrameLayout);
                                mCardBox.setChecked(false);
                                InputView2.this.notifyResizeChangeListener(false);
                            } else {
                                setEnabled(false);
                                activity.getOnBackPressedDispatcher().onBackPressed();
                                setEnabled(true);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Attaches the keyboard layout listener by posting to the decor view, so it runs after the
     * decor view is laid out. The listener is stored under the current orientation so destroy can
     * remove each one; if attaching throws, nothing is stored.
     */
    private void addGlobalLayoutMap() {
        //Warning:需要Activity调用
        ((Activity) getContext()).getWindow().getDecorView().post(() -> {
            ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
            try {
                layoutListener = KeyboardUtil.attach((Activity) getContext(), mPanelFrameLayout);
            } catch (Exception exception) {
                //异常不处理
            }
            if (layoutListener != null) {
                mOnGlobalLayoutMap.put(getOrientation(), layoutListener);
            }
        });
    }

    /**
     * Quick actions show only when the view exists and the host has not turned them off through
     * setQuickActionShow.
     */
    private boolean canShowQuickAction() {
        return mQuickActionView != null && mCanShowQuickAction;
    }

    /**
     * Common tracking keys: own id, target id resolved through getImTarget, and conversation id.
     */
    private TrackMap commonTrackMap() {
        return new TrackMap("selfAliId", mSelfAliId)
                .addMap("targetAliId", getTargetAliId())
                .addMap("cId", mConversationId);
    }

    private boolean enableAIQuestion() {
        return AIQuestionUtils.isOpen(getSelfAliId()) && AIQuestionUtils.isInCompareAbBuckets();
    }

    /**
     * The AI command list is offered only in the buyer app, only in one-to-one chats, and only
     * when the question or summary feature is enabled for this account.
     */
    private boolean enableAIQuickShortcut() {
        return ImUtils.buyerApp() && !ImUtils.isTribe(getConversationId()) && (enableAIQuestion() || enableAISummary());
    }

    private boolean enableAISummary() {
        return AISummaryUtils.isOpen(getSelfAliId());
    }

    /**
     * Configuration orientation constant, used as the key in mOnGlobalLayoutMap.
     */
    private int getOrientation() {
        return getContext().getResources().getConfiguration().orientation;
    }

    /**
     * The translate box counts as open only when it has been inflated and is visible; hiding it
     * keeps its views.
     */
    private boolean hasInputTranslateOpen() {
        return mTranslateInputContainer != null && mTranslateInputContainer.getVisibility() == VISIBLE;
    }

    private void hideInputTranslateView() {
        if (mTranslateInputContainer != null) {
            mTranslateInputContainer.setVisibility(GONE);
        }
    }

    /**
     * 点击输入框时埋点
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initInputEditTouchListener() {
        // Logs a click on finger-up only and returns false, so the edit still handles the touch
        // itself.
        mInputEdit.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Input");
            }
            return false;
        });
    }

    private boolean isTribe() {
        return mPresenterChat != null && mPresenterChat.tribe();
    }

    /**
     * Tells the host that the panel opened or closed: the quick action bar hides while the panel
     * is visible, then the host resizes the chat card and refreshes the float layout and AI
     * question visibility. With no listener set nothing happens, including the quick action
     * update.
     */
    private void notifyResizeChangeListener(boolean visible) {
        if(mResizeChangeListener != null){
            getQuickActionView().displayViewOnPanelChanged(!visible);  //Tips: 卡片所在的面板一旦显示，不显示QuickAction按钮
            mResizeChangeListener.onResizeChatCard(visible);
            mResizeChangeListener.updateFloatMainLayoutVisible();
            mResizeChangeListener.updateAIQuestionVisible();
        }
    }

    /**
     * Shows the media bottom sheet after hiding the keyboard, but only when the context is a
     * FragmentActivity; the picture click is tracked either way.
     */
    private void openAlbum() {
        MediaSelectBottomFragment fragment = getMediaSelectBottomDialog(getSelfAliId(), getConversationId());
        if (!fragment.isVisible()) {
            if (mContext instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) mContext;
                UiUtils.hideKeyboardIfNeed(activity);
                fragment.show(activity.getSupportFragmentManager(), "MediaSelectBottomDialog");
            }
        }
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_Picture_ICONClick");
    }

    /**
     * 选择了名片以后的操作
     */
    private void onSendCardSelected(Intent data) {

        // A business card is sent only when the result has a non-empty URL and a send callback is
        // set; the sendFrom extra becomes both the track source and a local extra of the message.
        String cardUrl = data.getStringExtra("_business_card_url");
        String sendFrom = data.getStringExtra("sendFrom");

        if (!TextUtils.isEmpty(cardUrl) && mSendCallback != null) {
            ImMsgInfo msgInfo = new ImMsgInfo(ImTrace.createFullTrackFrom(sendFrom));
            msgInfo.setLocalExtra(new TrackMap("sendFrom", sendFrom));
            mSendCallback.onSendCard(cardUrl, msgInfo);
        }
        if (mSendCallback == null) {
            trackSendCallbackNull(new TrackFrom("onSendCard"));
        }
    }

    /**
     * 选择图片等，Attach等操作的结果
     */
    private void onSendFileSelected(int requestCode, int resultCode, Intent data) {

        // Dispatches picker results by request code. onActivityResult only forwards RESULT_OK
        // results here, and monitor events record empty or failed picks.
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "onActivityResult requestCode=" + requestCode);
        }

        switch (requestCode) {
            // Local file chooser result: each item with a path is sent as a file under one shared
            // track source, and items with an empty path are only recorded by the monitor.
            case 9805: {

                ArrayList<FileChooserItem> fileItems = data.getParcelableArrayListExtra("REQUEST_NAME_LOCAL_FILE_CARD");
                if (fileItems != null && fileItems.size() > 0) {

                    TrackFrom trackFrom = ImTrace.createFullTrackFrom("ChooseFile");
                    for (FileChooserItem item : fileItems) {
                        if (TextUtils.isEmpty(item.getPath())) {
                            ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "pickLocalFilePathEmpty")
                                                            .addMap("selfId", getSelfAliId())
                            );
                        } else {
                            mSendCallback.sendLocalFile(item, trackFrom);
                            ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "sendLocalFile")
                                            .addMap("selfId", getSelfAliId())
                                            .addMap("filePath", item.getPath()));
                        }
                    }
                } else {
                    ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "pickLocalFileFailed")
                                    .addMap("selfId", getSelfAliId())
                                    .addMap("fileItems", fileItems == null ? -1 : fileItems.size()));
                }
                break;
            }
            // Image picker result started by takePhoto. An image counts as edited when the
            // picker's edited-path map holds its path among its values; an empty path shows a
            // toast instead of sending.
            case 7001: {

                boolean isOriginalImage = "1".equals(data.getStringExtra("image_original_image"));

                ImageRouteInterface instance = ImageRouteInterface.getInstance();
                ArrayList<String> list = instance.getMultiImagePickerResult(resultCode, data);
                if (list != null && list.size() > 0) {

                    Map<String, String> editedImagePathMap = instance.getEditedImagePathMap(resultCode, data);
                    for (int i = 0; i < list.size(); i++) {
                        boolean isEdited = editedImagePathMap != null &&
                                editedImagePathMap.containsValue(list.get(i));
                        String selectedPath = list.get(i);
                        if (!TextUtils.isEmpty(selectedPath)) {
                            mSendCallback.sendImageOrVideo(
                                    selectedPath, isEdited, isOriginalImage, ImTrace.createFullTrackFrom("ImagePicker"));
                        } else {
                            ToastUtil.showToastLong(getContext(), "File not exist");
                        }
                    }
                }
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "chat_photo");
                break;
            }
            // Product selection is sent only when an id is present and a callback exists; a
            // missing callback is tracked.
            case 7004: {

                String productId = data.getStringExtra("productId");
                if (productId != null && mSendCallback != null) {
                    //send product
                    mSendCallback.onSendProduct(productId);
                }
                if (mSendCallback == null) {
                    trackSendCallbackNull(new TrackFrom("onSendProduct"));
                }
                break;
            }
            // An order result opens the post-order page for the chosen product.
            case 7005: {

                String productId = data.getStringExtra("product_id");
                String productName = data.getStringExtra("product_name");
                onSendOrder(productId, productName);

                break;
            }

            // All of these request codes return a business card the same way, so they share
            // onSendCardSelected when the card URL extra is present.
            case 7006:
            case 7007:
            case 7008:
            case 7009:
            case 7010:
            case 9804: {
                if (data != null && data.hasExtra("_business_card_url")) {
                    onSendCardSelected(data);
                }
                break;
            }

            case 101: {//来自阿里云盘的资产
                // Cloud-drive selection from the media sheet: each selected entry becomes a
                // FileNode carrying only its id and parent id, and the whole list goes to the
                // current target in one call.
                FlutterRouterResponse flutterRouterResponse = FlutterInterface.getInstance().getFlutterRouterResponse(data);
                if (flutterRouterResponse.success) {
                    List<Map> selectedAssets = (List<Map>) flutterRouterResponse.result.get("selectedFile");
                    if (selectedAssets == null || selectedAssets.size() == 0) {
                        ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "pickFlutterAssetErr")
                                .addMap("selfId", getSelfAliId())
                                .addMap("assetSize", selectedAssets == null ? -1 : selectedAssets.size()));
                    } else {

                        List<FileNode> list = new ArrayList<>();
                        for (Map fs : selectedAssets) {
                            FileNode fn = new FileNode();
                            fn.setId((String) fs.get("id"));
                            fn.setParentId((String) fs.get("parentId"));
                            list.add(fn);
                        }
                        SendCloudUtils.sendFromCloud(getImTarget(), list, null, new TrackFrom(TAG).setFromPage(mFromPage));
                    }
                } else {
                    ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "pickFlutterRouterResponseErr")
                            .addMap("selfId", getSelfAliId()));
                }
                break;
            }

            case 102: {
                // File picker result: each asset with a path is looked up as a local file item and
                // sent, assets without a path are logged, and every asset is recorded with its
                // type and path.
                FlutterRouterResponse flutterRouterResponse = FlutterInterface.getInstance().getFlutterRouterResponse(data);
                if (flutterRouterResponse.success) {
                    List<Map> selectedAssets = (List<Map>) flutterRouterResponse.result.get("assets");
                    if (selectedAssets == null || selectedAssets.size() == 0) {
                        ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "pickFlutterAssetErr")
                                .addMap("selfId", getSelfAliId())
                                .addMap("assetSize", selectedAssets == null ? -1 : selectedAssets.size()));
                    } else {
                        TrackFrom trackFrom = ImTrace.createFullTrackFrom("FlutterPickFile");
                        for (Map assetInfo : selectedAssets) {
                            String type = (String) assetInfo.get("type");
                            String path = (String) assetInfo.get("path");
                            if (path != null) {
                                FileChooserItem item = FileChooserItemDataSource.queryFileChooserItemByPath(path);
                                mSendCallback.sendLocalFile(item, trackFrom);
                            } else {
                                ImLog.eMsg(TAG, "PICK_FILE path null");
                            }
                            ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "pickFlutterAssetTypePath")
                                            .addMap("selfId", getSelfAliId())
                                            .addMap("type", type)
                                            .addMap("path", path != null ? path : "noPath")
                            );
                        }
                    }
                } else {
                    ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "pickFlutterRouterResponseErr")
                            .addMap("selfId", getSelfAliId()));
                }
                break;
            }


            case 103: {

                // Video selector result from the media sheet: the whole result map goes to the
                // video-bank sender when it holds a non-empty string videoId, and the callback
                // records success or failure and forwards progress.
                FlutterRouterResponse flutterRouterResponse = FlutterInterface.getInstance().getFlutterRouterResponse(data);
                if (flutterRouterResponse.success) {
                    Map assetInfo = flutterRouterResponse.result;

                    if (assetInfo == null || assetInfo.size() == 0) {
                        ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "pickFlutterAssetErr")
                                .addMap("selfId", getSelfAliId())
                                .addMap("assetSize", assetInfo == null ? -1 : assetInfo.size()));
                    } else {

                        ImTarget target = getImTarget();

                        Object objVideoId = assetInfo.get("videoId");
                        final String videoId = objVideoId instanceof String ? (String) objVideoId : null;
                        if (videoId == null || videoId.length() == 0) {
                            ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "pickVideoBankAssetErr")
                                    .addMap("selfId", getSelfAliId())
                                    .addMap("assetSize", assetInfo.size())
                            );
                        } else {
                            SendVideoBankUtils.sendFromVideoBank(
                                    target,
                                    assetInfo,
                                    new MessageSendCallback() {

                                        @Override
                                        public void onSendMsgError(@Nullable ImMessage imMessage, Throwable error, String message) {
                                            ImUtils.monitorUT("2024MC_IM_Assets_Choose", new TrackMap("action", "chooseVideoBank")
                                                    .addMap("selfId", InputView2.this.getSelfAliId())
                                                    .addMap("state", "send")
                                                    .addMap("conversationId", target.getCId())
                                                    .addMap("isTribe", target.tribe())
                                                    .addMap("success", "0")
                                                    .addMap("videoId", videoId));
                                        }

                                        @Override
                                        public void onSendMsgSuccess(ImMessage imMessage) {
                                            ImUtils.monitorUT("2024MC_IM_Assets_Choose", new TrackMap("action", "chooseVideoBank")
                                                    .addMap("selfId", InputView2.this.getSelfAliId())
                                                    .addMap("state", "send")
                                                    .addMap("isTribe", target.tribe())
                                                    .addMap("conversationId", target.getCId())
                                                    .addMap("success", "1")
                                                    .addMap("videoId", videoId)
                                            );
                                        }

                                        @Override
                                        public void onProgress(ImMessage imMessage, int i) {
                                            // Progress goes to the shared helper so the regular
                                            // send-progress handling still runs for this callback.
                                            MessageSendHelper.dispatchSendCallback(this, imMessage, i);
                                        }

                                    },
                                    new TrackFrom(TAG).setFromPage(mFromPage)
                            );
                        }
                    }
                }
                break;
            }

            default: {
                // Unknown request codes are only recorded; plugin views still receive the result
                // from onActivityResult.
                ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "pickInputViewOther")
                                .addMap("selfId", getSelfAliId())
                                .addMap("requestCode", requestCode)
                );
                break;
            }
        }
    }

    private void onSendOrder(String productId, String productName) {

        // Records through RateHelper that a chat took place, then opens the post-order page for
        // result 9925, passing the host activity's id when the context is a ParentBaseActivity and
        // tagging the page as opened from chat.
        RateHelper.saveHaveChat(mContext, true);

        String activityId = null;
        if (mContext instanceof ParentBaseActivity) {
            activityId = ((ParentBaseActivity) mContext).getActivityId();
        }

        Intent extra = new Intent();
        extra.putExtra("_from_page", "_chatting_page");

        AliSourcingHermesRouteImpl.jumpToPagePostOrder(mContext, mCompanyId, productId, productName,
                mConversationId, getTargetAliId(), activityId, extra, 9925);

        ImUtils.monitorUT("ImChatSendOrderV835", new TrackMap("productId", productId)
                .addMap("productName", productName));
    }

    /**
     * Send text任务
     */
    private void onSendTextClicked() {

        // Builds the outgoing text or structured @ message, attaches translation and reply
        // metadata, sends it through the callback, clears the inputs on success, and tracks the
        // outcome.
        boolean success = false;

        InputContent inputContent = getInputContent(false);

        TrackFrom trackFrom = ImTrace.createFullTrackFrom("InputSendBtn");
        ImMsgInfo msgInfo = new ImMsgInfo(trackFrom);
        final TranslateDataWrapper dataWrapper = mInputTranslatePresenter.getTranslateResult();
        // Translation metadata is attached only when a translated text exists and the translate
        // box is still open, so a send after closing the box carries none.
        if (dataWrapper != null
                && !TextUtils.isEmpty(dataWrapper.getTranslatedText())
                && hasInputTranslateOpen()) {


            boolean contentEdited;
            // Edited means the user changed the text after the translation was placed in the main
            // edit. For @ content the coloured text saved by showTranslateText is compared with
            // the last text seen by the watcher; TextUtils.equals compares characters, so spans do
            // not affect it. Plain content is compared with the translated text.
            if (inputContent.isStruct()) {
                contentEdited = !TextUtils.equals(mAtTranslatedContent, mTranslateResultAfterChanged);
            } else {
                contentEdited = !TextUtils.equals(inputContent.getContent(), dataWrapper.getTranslatedText());
            }
            InputTranslateInfo inputTranslateInfo = new InputTranslateInfo(
                    dataWrapper.getTraceId(), contentEdited, dataWrapper.getSourceLang(), dataWrapper.getTargetLang(), null);
            msgInfo.setInputTranslateInfo(inputTranslateInfo);
            Map<String, String> localExt = new HashMap<>();
            localExt.put("inputTranslateSource", dataWrapper.getSource());
            localExt.put("TranslateModelType", dataWrapper.getModelType());
            msgInfo.setLocalExtra(localExt);
        }
        // When replying, the reply extra comes from a cached message info for the quoted message
        // if there is one, and that cache is then cleared; otherwise a new reply extra is built
        // from the quoted message.
        if(mReplyControl != null && mReplyControl.getImMessage() != null){
            ImMessage originalMessage = mReplyControl.getImMessage();
            if(originalMessage != null){
                ImMsgInfo originalMsgInfo = mReplyControl.getImMsgInfo(originalMessage.getId());
                if(originalMsgInfo != null){
                    msgInfo.setExtra(originalMsgInfo.getExtra());
                    mReplyControl.clearImMsgCache();
                }else{
                    msgInfo.setExtra(ReplyUtils.buildNewReplyMessageExtra(mSelfAliId, originalMessage, null));
                }
            }
        }

        if (mSendCallback != null) {
            // Structured content is parsed back into elements from the JSON made by
            // getInputContent; if parsing gives nothing, the JSON string is sent as plain text.
            if (inputContent.isStruct()) {
                MsgStructContent structContent = AtDataParserManager.getContentFromJsonStr(inputContent.getContent());
                if (structContent != null) {
                    success = mSendCallback.onSendAtMsg(structContent.elements, msgInfo);
                } else {
                    success = mSendCallback.onSendText(inputContent.getContent(), msgInfo);
                }
            } else {
                success = mSendCallback.onSendText(inputContent.getContent(), msgInfo);
            }
        }
        // Both edits are cleared only after a successful send, so a failed send keeps the text.
        // Clearing fires the watchers, which update the send button and typing status; an
        // exception here is rethrown only in debug builds.
        if(success){
            try {
                mInputEdit.getEditableText().clear();
                if (mTranslateInputEdit != null) {
                    mTranslateInputEdit.getEditableText().clear();
                }
            } catch (Exception e) {
                if (ImDebug.debug()) {
                    throw e;
                }
            }
            // Reset so the next send's edited check starts from scratch.
            mAtTranslatedContent = null;
            mTranslateResultAfterChanged = null;
        }
        if (mSendCallback == null) {
            trackSendCallbackNull(msgInfo.getTrackFrom());
        }

        // The reply quote is cleared whether or not the send succeeded.
        if(mReplyControl != null){
            mReplyControl.reset();
        }

        // The translate count is added only when positive.
        TrackMap trackMap = new TrackMap("cId", mConversationId).addMap("send", success);
        if(mTranslateCount > 0){
            trackMap.addMap("translateCount", mTranslateCount);
        }
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Send", trackMap);
    }

    /**
     * Prepares the view for a new chat: clears the never-show flag for the float card and, if a
     * card info view from an earlier chat is still attached, unregisters it from translation
     * config, removes it from the panel and factory, and hides all controls; initBaseInfo then
     * adds a new one.
     */
    private void resetWhenStartChatPage(){
        neverDisplayFloatCard = false;
        if(mPluginViewFactory.getView(InputCardInfoView.class) != null && mPluginViewFactory.getView(InputCardInfoView.class).getParent() != null){
            if (mPresenterTranslate != null) {
                mPresenterTranslate.removeTranslateConfigChangeListener(mPluginViewFactory.getView(InputCardInfoView.class));
            }
            mPanelFrameLayout.removeView(mPluginViewFactory.getView(InputCardInfoView.class));
            mPluginViewFactory.removeView(InputCardInfoView.class);
            hideAllControl();
        }

    }

    /**
     * Shows the selected pair in the translate box and caches it for the current target. With from
     * set to auto the source text view is hidden and an auto icon shown, but its text is still
     * set, and both views hold the codes upper-cased; translate requests and tracking read the
     * codes back from these views.
     */
    private void setInputLangPairTextView(String fromCode, String toCode) {
        if (mTranslatePairCodeFrom == null || mTranslatePairCodeTo == null) {
            return;
        }
        if ("auto".equalsIgnoreCase(fromCode)) {
            mTranslatePairCodeFrom.setVisibility(GONE);
            if (mTranslatePairCodeFromLogo != null) {
                mTranslatePairCodeFromLogo.setVisibility(VISIBLE);
                mTranslatePairCodeFromLogo.setImageResource(R.drawable.ic_im_translate_input_auto);
            }
        } else {
            mTranslatePairCodeFrom.setVisibility(VISIBLE);
            if (mTranslatePairCodeFromLogo != null) {
                mTranslatePairCodeFromLogo.setVisibility(GONE);
            }
        }
        mTranslatePairCodeFrom.setText(TranslateUtil.toUpperCase(fromCode));
        mTranslatePairCodeTo.setText(TranslateUtil.toUpperCase(toCode));
        TranslateUtil.putInputViewTranslateSelectedCodeCache(getImTarget(), fromCode, toCode);
    }

    /**
     * Makes an inflated translate box visible and moves focus into it; before inflation it does
     * nothing.
     */
    private void showInputTranslateView() {
        if (mTranslateInputContainer != null) {
            mTranslateInputContainer.setVisibility(VISIBLE);
            mTranslateInputEdit.requestFocus();
        }
    }

    /**
     * Expands the send button and clears mShowSendWhenTranslated so the watcher does not show it
     * again.
     */
    private void showSendBtn() {
        mShowSendWhenTranslated = false;
        startExpandAnim(mSendButton);
    }

    /**
     * Focuses the main edit and asks the input method to show the keyboard for it.
     */
    private void showSoftInput() {
        mInputEdit.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) mInputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != inputMethodManager) {
            inputMethodManager.showSoftInput(mInputEdit, 0);
        }
    }

    /**
     * Replaces the main edit with the translated text, with emoji spans, and puts the cursor at
     * the end; the counter grows with each non-empty result and resets on an empty one.
     */
    private void showTranslateNormalText(String translatedText) {
        final CharSequence spannable = EmojiTextView.getSmilySpan(mContext, translatedText);
        mInputEdit.setText(spannable);
        mInputEdit.setSelection(mInputEdit.getText().length());
        if(TextUtils.isEmpty(translatedText)){
            mTranslateCount = 0;
        }else{
            ++mTranslateCount;
        }
    }

    /**
     * The send button shrinks away while the photo button slides back; smoothShowSendBtn does the
     * reverse.
     */
    private void smoothHideSendBtn() {
        startNarrowAnim(mSendButton);
        startLeftAnim(mPhotoButton);
    }

    private void smoothShowSendBtn() {
        // After a translation the photo button is already hidden by onStartTranslate, so only the
        // send button is expanded.
        if (mShowSendWhenTranslated) {
            showSendBtn();
        } else {
            startExpandAnim(mSendButton);
            startRightAnim(mPhotoButton);
        }
    }

    /**
     * The animator is loaded once and kept; setTarget points it at the requested view before each
     * start.
     */
    private void startExpandAnim(Object object) {
        if (mExpandAnimator == null) {
            mExpandAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.chatting_bt_scale_in);
            mExpandAnimator.setInterpolator(mInterpolator);
            mExpandAnimator.addListener(new ChatAnimatorListener(View.VISIBLE, View.VISIBLE));
        }
        mExpandAnimator.setTarget(object);
        mExpandAnimator.start();
    }

    /**
     * Reports typing with status 1 and restarts the auto-cancel timer, so a burst of edits sends 1
     * each time but stops only once, five seconds after the last edit.
     */
    private void startInputStatus() {
        if (mPresenterChat != null) {
            mPresenterChat.setInputStatus(1);
        }
        mHandler.removeCallbacks(mTypingStopTask);
        mHandler.postDelayed(mTypingStopTask, TYPING_AUTO_CANCEL_DELAY);
    }

    private void startLeftAnim(Object object) {
        if (mLeftXAnimator == null) {
            mLeftXAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.chatting_bt_translation_in);
            mLeftXAnimator.setInterpolator(mInterpolator);
            mLeftXAnimator.addListener(new ChatAnimatorListener(View.VISIBLE, View.VISIBLE));
        }
        mLeftXAnimator.setTarget(object);
        mLeftXAnimator.start();
    }

    private void startNarrowAnim(Object object) {
        if (mNarrowAnimator == null) {
            mNarrowAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.chatting_bt_scale_out);
            mNarrowAnimator.setInterpolator(mInterpolator);
            mNarrowAnimator.addListener(new ChatAnimatorListener(View.VISIBLE, View.GONE));
        }
        mNarrowAnimator.setTarget(object);
        mNarrowAnimator.start();
    }

    private void startRightAnim(Object object) {
        if (mRightXAnimator == null) {
            mRightXAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.chatting_bt_translation_out);
            mRightXAnimator.setInterpolator(mInterpolator);
            mRightXAnimator.addListener(new ChatAnimatorListener(View.VISIBLE, View.GONE));
        }
        mRightXAnimator.setTarget(object);
        mRightXAnimator.start();
    }

    /**
     * Cancels the pending auto-cancel and reports status 0 at once.
     */
    private void stopInputStatus() {
        mHandler.removeCallbacks(mTypingStopTask);
        if (mPresenterChat != null) {
            mPresenterChat.setInputStatus(0);
        }
    }

    /**
     * Starts the common image picker through the send callback so the result returns to the host
     * with request code 7001. When the callback is a fragment without an activity nothing starts;
     * a missing intent or callback throws in debug builds.
     */
    private void takePhoto() {

        ImageRouteInterface instance = ImageRouteInterface.getInstance();
        CommonImagePickerModel model = new CommonImagePickerModel(9, true, "Chat");
        Intent intent = instance.buildCommonImagePickerNew(getContext(), null, model);
        if (intent != null && mSendCallback != null) {
            if (mSendCallback instanceof Fragment) {
                if (((Fragment) mSendCallback).getActivity() == null) {
                    return; //Fragment 已经无activity，不能startActivityForResult
                }
            }
            mSendCallback.startActivityForResult(intent, 7001);
        } else {
            if (ImDebug.debug()) {
                throw new RuntimeException("takePhoto intent=" + intent + ",SendCallback=" + mSendCallback);
            }
        }
        if (mSendCallback == null) {
            trackSendCallbackNull(new TrackFrom("takePhoto"));
        }
    }

    /**
     * Sends each AI shortcut exposure event at most once per view, each guarded by its own flag.
     */
    private  void  trackQuickShortcutShow() {
        if (enableAIQuestion()) {
            if (mIsQuestionQuickShortExposeTracked) {
                return;
            }
            mIsQuestionQuickShortExposeTracked = true;
            BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(),
                    "ai_quick_shortcut_show", "100",
                    new TrackMap("aliId", mSelfAliId));
        }

        if (enableAISummary()) {
            if (mIsSummaryQuickShortExposeTracked) {
                return;
            }
            mIsSummaryQuickShortExposeTracked = true;
            BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(),
                    "ai_summary_shortcut_show", "100",
                    new TrackMap("targetAliId", getTargetAliId()));
        }

    }

    /**
     * Records that an action ran with no send callback set, with its track source and the
     * context's class name.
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
     * Requests a translation of the translate box's text with the codes shown in the pair views. A
     * text that is only @ is skipped, so the @ that opens the member picker is not translated;
     * nothing is sent before the pair views exist.
     */
    private void translateInputTextAfterInput(Editable editable){
        if("@".equals(editable.toString())){
            return;
        } else if(mInputTranslatePresenter != null && mTranslatePairCodeFrom != null && mTranslatePairCodeTo != null){
            String fromCode = mTranslatePairCodeFrom.getText().toString();
            String toCode = mTranslatePairCodeTo.getText().toString();
            SendTranslateArgs sendTranslateArgs = new SendTranslateArgs.Builder()
                    .text(editable).fromCode(fromCode).toCode(toCode)
                    .selfAliId(getSelfAliId())
                    .targetAliId(getTargetAliId())
                    .build();
            mInputTranslatePresenter.translateInputText(sendTranslateArgs);
        }
    }

    /**
     * With the keyboard up, the popup waits: the code is stored and the keyboard hidden, and
     * onKeyboardChanged opens it. Needs mAiNewOppoController, which initBaseInfo creates.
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

    @Override
    public void aiPolish() {
        // Shows a toast and stops when the main edit is empty; otherwise the popup is deferred
        // through the keyboard like aiInputHint.
        String input = mInputEdit.getText() + "";
        if (TextUtils.isEmpty(input)) {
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

    @Override
    public void aiReception() {
        aiReception("", "");
    }

    /**
     * Scene and content are kept so the deferred popup in onKeyboardChanged can use them; the
     * no-argument version passes empty strings.
     */
    @Override
    public void aiReception(String evaScene, String evaContent) {
        mEvaScene = evaScene;
        mEvaContent = evaContent;

        if (isKeyboardShowing) {
            mAiRequestCode = AI_RECEPTION_REQ_CODE;
            KeyboardUtil.hideKeyboard(mInputEdit);
        } else {
            AIReceptionController.showPopupWindow(mContext,
                    mSelfAliId, getTargetAliId(), mConversationId, evaScene, evaContent);
        }
    }

    /**
     * Releases what the view registered: the rich-text bridge, every pending handler message
     * including the typing auto-cancel, the card info translation listener and the translate state
     * listener. Typing status is sent as 0, each plugin view is destroyed, and each layout
     * listener stored by addGlobalLayoutMap is removed from the decor view.
     */
    @Override
    public void destroy() {
        if (mRichTextEditorHelper != null) {
            mRichTextEditorHelper.releaseTargetIRichTextEditorBridge(mRichTextEditBridge);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (null != mPresenterTranslate) {
            mPresenterTranslate.removeTranslateConfigChangeListener(mPluginViewFactory.getView(InputCardInfoView.class));
        }

        if (null != mInputManager) {
            mInputManager.removeInputStateChangeListener(this);
        }

        stopInputStatus();
        for(IInputPluginBaseView baseView : mPluginViewFactory.getAllViews()){
            baseView.onDestroy();
        }
        ViewTreeObserver decorObserver = ((Activity) getContext()).getWindow().getDecorView().getViewTreeObserver();
        for (int i = 0; i < mOnGlobalLayoutMap.size(); i++) {
            decorObserver.removeOnGlobalLayoutListener(mOnGlobalLayoutMap.valueAt(i));
        }
        mOnGlobalLayoutMap.clear();
    }

    /**
     * Simulates one delete key press on the edit the user is typing in, so deletion follows that
     * edit's own key handling and its watcher then removes any broken mention.
     */
    @Override
    public void dispatchEditTextKeyEvent() {
        KeyEvent delKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        getUserInputtingEditText().dispatchKeyEvent(delKey);
    }

    /**
     * A back key release while a plugin panel is open closes the panel and keyboard, unchecks the
     * plus box, and returns true to consume it; every other event returns false.
     */
    @Override
    public boolean dispatchViewKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mPanelFrameLayout.getVisibility() == VISIBLE) {
                KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelFrameLayout);
                mCardBox.setChecked(false);
                notifyResizeChangeListener(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the address chooser panel: the chooser gets the card type, value and question type
     * first, focus leaves both edits, and the host is told the panel opened before the switch.
     */
    @Override
    public void displayAddressChooser(int cardType, String cardValue, String qaType) {
        if(mPluginViewFactory.getView(InputAddressChooserView.class) != null){
            mPluginViewFactory.getView(InputAddressChooserView.class).setCardTypeAndQaType(cardType, cardValue, qaType);
        }
        KPSwitchConflictUtil.showPanel(mPanelFrameLayout);
        mInputEdit.clearFocus();
        if(mTranslateInputEdit!= null){
            mTranslateInputEdit.clearFocus();
        }
        notifyResizeChangeListener(true);
        setCurrentView(InputAddressChooserView.class);
    }

    /**
     * Shows the quick reply panel and tells the host the panel opened.
     */
    @Override
    public void displayQuickReplyLayout() {
        KPSwitchConflictUtil.showPanel(mPanelFrameLayout);
        notifyResizeChangeListener(true);
        setCurrentView(InputFastReplyView.class);
    }

    /**
     * 返回默认的输入框
     *
     * @return EditText
     */
    @Override
    public EditText getDefaultEditText() {
        // While the translate box is visible its edit is the default, regardless of which edit has
        // focus.
        if (hasInputTranslateOpen()) {
            return mTranslateInputEdit;
        }
        return mInputEdit;
    }

    /**
     * Never returns null. It tries the send callback, then the chat fragment from the presenter
     * (either chat fragment type), then a ChattingActivityV2 host, and finally returns an empty
     * ImTarget.
     */
    @NonNull
    @Override
    public ImTarget getImTarget() {
        ImTarget target = null;
        if (mSendCallback != null) {
            target = mSendCallback.getImTarget();
        }
        if (target != null) {
            return target;
        }
        Fragment fragment = getFragmentContext();
        if (fragment instanceof ChattingFragmentV2) {
            target = ((ChattingFragmentV2) fragment).getImTarget();
        } else if (fragment instanceof ChattingFragment) {
            target = ((ChattingFragment) fragment).getImTarget();
        }
        if (target != null) {
            return target;
        }
        if (mContext instanceof ChattingActivityV2) {
            target = ((ChattingActivityV2) mContext).getImTarget();
        }
        return target == null ? new ImTarget() : target;
    }

    /**
     * Type 0 is the trimmed plain text when there is no mention; type 1 is the JSON of a
     * MsgStructContent with version "1.0.0" whose elements are split at mentions. Only the main
     * edit is read.
     */
    @NonNull
    @Override
    public InputContent getInputContent(boolean computeCursorPos) {
        final List<IMsgStructElement> elements = getMsgStructElements(mInputEdit);
        if (elements == null) {
            String content = mInputEdit.getText().toString().trim();
            return new InputContent(0, content);
        }

        final MsgStructContent esc = new MsgStructContent("1.0.0", elements);
        return new InputContent(1, JSON.toJSONString(esc));
    }

    /**
     * Created on first use with page name "Chat", unless the host set one through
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
     * Returns the codes shown in the translate box, or null before it is inflated.
     */
    @Nullable
    @Override
    public Pair<String, String> getSelectedTranslateLangCodePair() {
        if (mTranslatePairCodeFrom != null && mTranslatePairCodeTo != null) {
            return new Pair<>(
                    mTranslatePairCodeFrom.getText().toString(),
                    mTranslatePairCodeTo.getText().toString());
        }
        return null;
    }

    /**
     * A non-empty cached id is returned as is. Otherwise it is looked up from the login id, and
     * when the host is ChattingActivityV2 the activity's id replaces that result; the value is
     * kept for later calls.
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
     * Same pattern as getSelfAliId: cached value, else a lookup by the ali id, else the
     * ChattingActivityV2 host's value when the lookup is empty.
     */
    @Override
    public String getSelfLoginId() {

        if (!TextUtils.isEmpty(mSelfLoginId)) {
            return mSelfLoginId;
        }

        mSelfLoginId = MemberInterface.getInstance().getLoginIdByAliId(mSelfAliId);
        if(TextUtils.isEmpty(mSelfLoginId) && mContext instanceof ChattingActivityV2){
            mSelfLoginId = ((ChattingActivityV2) mContext).getSelfLoginId();
        }
        return mSelfLoginId;
    }

    /**
     * Returns the input to plain typing: main edit focused, panel and keyboard hidden, plus box
     * unchecked, every plugin view hidden, and the quick action bar back when no reply is pending
     * and quick actions are allowed.
     */
    @Override
    public void hideAllControl() {
        mInputEdit.requestFocus();
        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelFrameLayout);
        mCardBox.setChecked(false);
        for(IInputPluginBaseView pluginBaseView : mPluginViewFactory.getAllViews()){
            pluginBaseView.displayView(false);
        }
        if(mReplyControl.getImMessage() == null && canShowQuickAction()){
            mQuickActionView.displayView(true);
        }
        notifyResizeChangeListener(false);
    }

    @Override
    public void hideBusinessCardView() {
        hideAllControl();
    }

    /**
     * Hides the float card and blocks later attempts to show it until resetWhenStartChatPage runs.
     */
    @Override
    public void hideFloatCardViewAlways() {
        setFloatCardViewVisibility(GONE);
        neverDisplayFloatCard = true;
    }

    /**
     * A ViewStub inflates only once, so the card view is cached and returned on later calls; the
     * float layout turns visible on the first inflation.
     */
    @Override
    public FreeBlockCardView inflateFloatCardViewStubBottom() {
        if (mFloatCardViewBottom != null) {
            return mFloatCardViewBottom;
        }
        View inflate = mFloatCardViewStubBottom.inflate();
        mFloatMainLayoutBottom = inflate.findViewById(R.id.id_float_main_layout_viewstub_bottom);
        mFloatCardViewBottom = inflate.findViewById(R.id.id_float_card_free_block_view_bottom);
        mFloatMainLayoutBottom.setVisibility(VISIBLE);
        return mFloatCardViewBottom;
    }

    /**
     * Binds the view to a conversation; it must run before the AI and translation calls that use
     * mAiNewOppoController and mInputManager. It clears what an earlier chat left, adds a new card
     * info view, registers for translate state and config changes, restores the draft or sets the
     * hint, opens the translate box when input translation is on, and sets up the AI controllers.
     */
    @Override
    public void initBaseInfo(String selfLoginId, String selfAliId, String conversationId, String companyId, String draft, String fromPage) {
        this.mSelfLoginId = selfLoginId;
        this.mSelfAliId = selfAliId;
        this.mConversationId = conversationId;
        mReplyControl.setBaseInfo(this);
        this.mCompanyId = companyId;
        this.mFromPage = fromPage;

        resetWhenStartChatPage();

        mPluginViewFactory.createCardInfoView(getContext(), this);
        mPanelFrameLayout.addView(mPluginViewFactory.getView(InputCardInfoView.class));

        mInputManager = TranslateManagerFactory.defaultManager(getSelfAliId()).getInputTranslateManager();
        mInputManager.addInputStateChangeListener(this);

        if (mPresenterTranslate != null) {
            mPresenterTranslate.addTranslateConfigChangeListener(
                    mPluginViewFactory.getView(InputCardInfoView.class));
        }
        mQuickActionView.notifyDataChanged();
        // A draft is shown and focused; without one only the hint changes. The translate box is
        // inflated once and its language pair reloaded on each call.
        if (TranslateUtil.isInputTranslateOpen(selfAliId)) {
            if (!TextUtils.isEmpty(draft)) {
                mInputEdit.setText(draft);
                mInputEdit.requestFocus();
            } else {
                mInputEdit.setHint(getSendEditHint(true));
            }
            if (mTranslateInputContainer == null) {
                initInputTranslateViews();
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

    private void initAINewOpportunityInputHint() {
        // The product id comes from the chat presenter when one is set, else an empty string.
        ChatCoreParam chatCoreParam = new ChatCoreParam.Builder()
            .selfAliId(mSelfAliId)
            .targetAliId(getTargetAliId())
            .conversationId(mConversationId)
            .productId(mPresenterChat != null ? mPresenterChat.getProductId() : "")
            .build();

        mAiNewOppoController = new AINewOppoController(chatCoreParam);
    }



    /**
     * Attaches the AI command list to the main edit when the feature is enabled and the repository
     * has at least one shortcut.
     */
    private void initAIQuickShortcut() {
        if (!enableAIQuickShortcut()) {
            return ;
        }

        List<AIQuickShortcut> quickShortcuts = QuickShortcutRepository.getInstance().getQuickShortcuts();
        if (quickShortcuts == null || quickShortcuts.isEmpty()) {
            return;
        }

        AIQuickShortcutController controller = new AIQuickShortcutController(mInputEdit, quickShortcuts);
        controller.setTitle(mContext.getString(R.string.ai_quick_shortcut_ai_commands));

        // Per-item filter: summary and quick-tips commands stay only while their feature is
        // enabled; every other command passes.
        controller.setPreFilter((item, term) -> {
            String actionName = QuickShortActionHelper.getActionName(item);
            if ("generateSummary".equals(actionName)) {
                return enableAISummary();
            } else if ("generateQuickTips".equals(actionName)) {
                return enableAIQuestion();
            }
            return true;
        });

        // Quick tips and summary run through the chat presenter's AI interface and the typed
        // command is cleared; summary is refused with a toast and a monitor event when the
        // interface says it cannot be generated manually. Other commands go to the shared action
        // helper.
        controller.setActionListener(item -> {
            QuickShortActionHelper.trackQuickShortcutClick(item, getPageInfo(), getTargetAliId());

            String actionName = QuickShortActionHelper.getActionName(item);
            if ("generateQuickTips".equals(actionName)) {
                mPresenterChat.getAIChattingInterface().questionLoad();
                setTextToInputText("", 0);
            } else if ("generateSummary".equals(actionName)) {
                // summary
                if(!mPresenterChat.getAIChattingInterface().summaryEnableGenerateManually()){
                    ToastUtil.showToastMessage(getContext(), R.string.ai_summary_fail_not_enough);
                    ImUtils.monitorUT("ai_summary_generate_unsatisfied_condition", new TrackMap("reason", "lessFiveMsgs").addMap("targetAliId", getTargetAliId()));
                    return;
                }
                mPresenterChat.getAIChattingInterface().summaryGenerate();
                setTextToInputText("", 0);
                if(mTranslateInputEdit != null){
                    mTranslateInputEdit.setText("");
                }
            } else {
                QuickShortActionHelper.doAction(mContext, item);
            }
        });

        // Exposure is tracked when the list appears; trackQuickShortcutShow sends each event once.
        controller.setOnDisplayChangeListener(visible -> {
                if (visible) {
                    trackQuickShortcutShow();
                }
        });
    }

    /**
     * Sets the pair once the cached selection for this chat is loaded: the source is always auto,
     * and the target is the cached target language, or the default target for auto when nothing is
     * cached.
     */
    private void initInputLanguagePair() {
        if (!hasInputTranslateOpen()) {
            return;
        }
        TranslateUtil.getInputViewTranslateSelectedCodeCache(getSelfAliId(), getTargetAliId(), getConversationId(),
                (langPair) -> {
                    setInputLangPairTextView(
                            "auto",
                            langPair == null
                                    ? TranslateUtil.getDefaultToLangCodeWhenFromIsAuto(getContext(), getConversationId())
                                    : langPair.second.getLanguageCode());
                });
    }

    /**
     * Inflates the translate box from its stub; callers check mTranslateInputContainer first
     * because a stub inflates only once. The edit gets a space-prefixed hint like the main edit,
     * the same focus and paste handling, its own watcher and focus, and the plugin panel is laid
     * out below the new box.
     */
    private void initInputTranslateViews() {
        final View root = ((ViewStub) findViewById(R.id.id_chat_input_box_translate_viewstub)).inflate();
        mTranslateInputContainer = root.findViewById(R.id.id_chat_input_box_translate);
        mTranslateInputEdit = (EmojiEditText) root.findViewById(R.id.id_edit_translate_input);
        mTranslatePairCodeFrom = (TextView) root.findViewById(R.id.id_chat_translate_lang_pair_s);
        mTranslatePairCodeTo = (TextView) root.findViewById(R.id.id_chat_translate_lang_pair_t);
        mTranslatePairCodeFromLogo = (ImageView) root.findViewById(R.id.id_chat_translate_lang_pair_s_logo);
        root.findViewById(R.id.id_chat_translate_lang_pair).setOnClickListener(this);
        CharSequence sendHint = mTranslateInputEdit.getHint();
        mTranslateInputEdit.setHint(new StringBuilder(sendHint.length() + 1).append(" ").append(sendHint));
        mTranslateInputEdit.setOnClickListener(this);
        mTranslateInputEdit.setOnFocusChangeListener(this);
        mTranslateInputEdit.addTextChangedListener(mTranslateEditTextWatcher);
        mTranslateInputEdit.requestFocus();
        mTranslateInputEdit.setOnClipPasteListener(() -> mIsEditTextContentFromPaste = true);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPanelFrameLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.id_chat_input_box_translate);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Non-OK results are dropped before both the view's own handling and the dispatch to each
        // plugin view.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        onSendFileSelected(requestCode, resultCode, data);
        //分发给各个Views
        for(IInputPluginBaseView view : mPluginViewFactory.getAllViews()){
            view.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {

        // Most actions go through IMEventCenter.preMsgSend and run only when its callback reports
        // granted.
        int id = v.getId();
        if (id == R.id.id_photo_view_input) {
            IMEventCenter.preMsgSend(IMActionScene.OPEN_ALBUM, mConversationId, granted -> {
                if (granted) {
                    openAlbum();
                }
            });
        } else if (id == R.id.id_messenge_send) {
            IMEventCenter.preMsgSend(IMActionScene.SEND_TEXT, mConversationId, granted -> {
                if (granted) {
                    onSendTextClicked();
                }
            });
        } else if (id == R.id.id_input_view_emoji) {
            // Opens the emoji panel when it is not yet showing or the plus box is unchecked; focus
            // leaves both edits so the keyboard closes while the panel is up.
            if((mPluginViewFactory.getView(InputEmojiView.class) != null &&
                    mPluginViewFactory.getView(InputEmojiView.class).getVisibility() != VISIBLE) ||
                    !mCardBox.isChecked()){
                KPSwitchConflictUtil.showPanel(mPanelFrameLayout);
                mInputEdit.clearFocus();
                if(mTranslateInputEdit != null){
                    mTranslateInputEdit.clearFocus();
                }
                notifyResizeChangeListener(mCardBox.isChecked());
                setCurrentView(InputEmojiView.class);
            }
        } else if (id == R.id.id_card_view_input) {
            // The box has already toggled when this runs. Opening asks preMsgSend and unchecks the
            // box again if denied; closing runs directly.
            if (mCardBox.isChecked()) {
                IMEventCenter.preMsgSend(IMActionScene.CLICK_PLUS, mConversationId, granted -> {
                    if (granted) {
                        didPlusClick();
                    } else {
                        mCardBox.setChecked(false);
                    }
                });
            } else {
                didPlusClick();
            }
        } else if (id == R.id.id_chat_translate_lang_pair) {
            didInputTranslatePairClick();
        } else if (id == R.id.id_long_text_input_expand || id == R.id.id_long_text_draft_icon) {
            IMEventCenter.preMsgSend(IMActionScene.START_RICH_TEXT_EDIT, mConversationId, granted -> {
                if (granted) {
                    startRichTextEdit();
                }
            });
        }
    }

    /**
     * Refreshes the card info data, then, by the box's new state, either shows the card panel with
     * focus taken from both edits or hides panel and keyboard, and tracks which way it went.
     */
    private void didPlusClick(){

        if(mPluginViewFactory.getView(InputCardInfoView.class) != null){
            mPluginViewFactory.getView(InputCardInfoView.class).notifyDataChanged();
        }
        boolean isNowOpen = mCardBox.isChecked();
        if(isNowOpen){
            setCurrentView(InputCardInfoView.class);
            mInputEdit.clearFocus();
            if(mTranslateInputEdit != null){
                mTranslateInputEdit.clearFocus();
            }
        }else{
            KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelFrameLayout);
        }

        notifyResizeChangeListener(isNowOpen);

        String spmCD = isNowOpen ? "chat_plus" : "chat_plus_cancel";
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), spmCD);
    }

    /**
     * Opens the language settings sheet from the input side. With no shown pair it records an
     * error and shows a retry toast; otherwise the sheet gets the send language options for this
     * conversation, the auto model as source and the current target.
     */
    private void  didInputTranslatePairClick() {
        final TrackMap trackMap = commonTrackMap();
        final Pair<String, String> codePair = getSelectedTranslateLangCodePair();
        if (codePair == null) {
            ImUtils.monitorUT("ChatInputTranslatePairClickErrorMonitor", trackMap.addMap("error", "codePairNull"));
            ToastUtil.showToastLong(getContext(), R.string.common_failed_retry);
            return;
        }
        final Pair<LanguageModel, LanguageModel> langPair = LanguageModelHelper.buildSendLangCodePair(getContext(), codePair);
        final ArrayMap<LanguageModel, List<LanguageModel>> langOptions = LanguageModelHelper.newSendConfig(getContext(), mConversationId);
        final SettingsStatus settingsStatus = new SettingsStatus(false, 2);
        settingsStatus.fromInput = true;
        TranslateTipsManager.getInstance().showTranslateSettingsChooseLangFragment(getContext(), mSelfAliId, getTargetAliId(), mConversationId, langOptions, LanguageModelHelper.autoModel(getContext()), langPair.second, settingsStatus);
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "TranslateSettingChooseInputLanguage",
                trackMap
                        .addMap("fromCode", langPair.first.getLanguageCode())
                        .addMap("toCode", langPair.second.getLanguageCode()));
    }

    @Override
    public void onEndTranslate() {
        // Lets the next non-empty text change show the send button; the in-progress image becomes
        // invisible.
        mShowSendWhenTranslated = true;
        if (mInputTranslateGif != null) {
            mInputTranslateGif.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The long-text icons refresh on every focus change, gained or lost; the rest runs only
        // for the view gaining focus.
        handleLongTextDraft();
        if (!hasFocus) {
            return;
        }
        mLastFocusEditText = v;
        if(mResizeChangeListener != null){
            mResizeChangeListener.onResizeChatCard(false);
        }
        checkSendButtonOnFocused(v);
    }

    /**
     * 处理输入框右侧的草稿状态
     */
    private void handleLongTextDraft() {
        // Group chats never show the long-text icons, nor does an unfocused main edit. Otherwise
        // the saved draft is loaded asynchronously and focus is checked again in the callback,
        // since it may have moved meanwhile: a draft shows the draft icon, no draft shows the
        // expand icon.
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
        mRichTextEditBridge.getDraftAsync((String draft) -> {
            final boolean hasDraft = mRichTextEditBridge != null && !TextUtils.isEmpty(draft);
            if (!mInputEdit.hasFocus()) {
                mLongTextDraftIcon.setVisibility(GONE);
                mLongTextExpand.setVisibility(GONE);
            } else if (hasDraft) {
                mLongTextDraftIcon.setVisibility(VISIBLE);
                mLongTextExpand.setVisibility(GONE);
            } else {
                mLongTextDraftIcon.setVisibility(GONE);
                mLongTextExpand.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Opens the rich-text editor with the saved draft or, when there is none and the main edit has
     * text, a draft built from that text.
     */
    private void startRichTextEdit() {
        mRichTextEditBridge.getDraftAsync(draft -> {
            String content = TextUtils.isEmpty(draft) && !TextUtils.isEmpty(mInputEdit.getText())
                    ? RichTextEditBridgeImpl.buildDraftFromUserInput(mInputEdit.getText()) : draft;
            RichTextEditActivity.start(getContext(), content);
        });
    }

    /**
     * Key events are never consumed here.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Called by the translate manager when translation turns on by itself: controls close, the
     * translate box is created or shown, and the given pair and the translation hint are applied.
     */
    @Override
    public void onInputTranslateAutoOpen(String fromCode, String toCode) {
        hideAllControl();
        if (mTranslateInputContainer == null) {
            initInputTranslateViews();
        } else {
            showInputTranslateView();
        }
        setInputLangPairTextView(fromCode, toCode);
        mInputEdit.setHint(getSendEditHint(true));
    }

    /**
     * Turning on closes the controls, shows the box and reloads the pair from cache; turning off
     * only hides the box, which keeps its views and text.
     */
    @Override
    public void onInputTranslateManualToggle(boolean isInputTranslateOpen) {
        if (isInputTranslateOpen) {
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
        mInputEdit.setHint(getSendEditHint(isInputTranslateOpen));
    }

    /**
     * Runs the AI popup deferred by aiPolish, aiReception or aiInputHint. It fires on any keyboard
     * change while a code is pending and then clears the code, so each request opens at most one
     * popup; the input-hint popup also hides the float card.
     */
    @Override
    public void onKeyboardChanged(boolean isShow) {
        isKeyboardShowing = isShow;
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

    /**
     * While replying the float card is blocked and quick actions hidden; cancelling brings quick
     * actions back when allowed and tracks the cancel.
     */
    @Override
    public void onReplyChanged(boolean isReplying) {
        if(isReplying){
            hideFloatCardViewAlways();
            mQuickActionView.displayView(false);
        }else{
            if(canShowQuickAction()){
                mQuickActionView.displayView(true);
            }
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Reply_Cancel");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //分发给各个Views
        for(IInputPluginBaseView view : mPluginViewFactory.getAllViews()){
            view.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Hides the photo and send buttons during translation and shows the in-progress image, loading
     * it from its asset the first time.
     */
    @Override
    public void onStartTranslate() {
        mShowSendWhenTranslated = false;
        mPhotoButton.setVisibility(GONE);
        mSendButton.setVisibility(GONE);
        if (mInputTranslateGif == null) {
            mInputTranslateGif = (SmallLoadableImageView) findViewById(R.id.id_translate_inputting_img);
            mInputTranslateGif.setDefaultImage(0);
            mInputTranslateGif.load(GIF_INPUTTING);
        }
        mInputTranslateGif.setVisibility(VISIBLE);
    }

    /**
     * Switches to the business card panel; the frame is opened first only when ensureOpen is true,
     * though additionalProcesses opens it as well.
     */
    @Override
    public void openBusinessCardLayout(boolean ensureOpen) {

        if(ensureOpen){
            KPSwitchConflictUtil.showPanel(mPanelFrameLayout);
        }
        setCurrentView(InputBusinessCardView.class);
    }

    @Override
    public void refreshMyBusinessCard() {
        if(mPluginViewFactory.getView(InputBusinessCardView.class) != null ){
            mPluginViewFactory.getView(InputBusinessCardView.class).notifyDataChanged();
        }
    }

    /**
     * Starts replying to the message; an exception inside ReplyControl is swallowed outside debug
     * builds so the reply click is still tracked.
     */
    @Override
    public void replyMessage(ImMessage imMessage, String targetId, boolean needPrefetchContent) {
        if(imMessage != null && mReplyControl != null){
            //捕获异常不影响其他业务的继续进行
            try {
                mReplyControl.reply(imMessage, targetId, needPrefetchContent);
            } catch (Exception e) {
                if (ImDebug.debug()) {
                    throw e;
                }
            }
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Reply");
        }


    }

    /**
     * Voice goes straight to the send callback; without one the attempt is tracked.
     */
    @Override
    public void sendVoice(String path, int length, long size, String extra) {
        if (mSendCallback != null) {
            mSendCallback.onSendVoice(path, length, size, extra);
        } else {
            trackSendCallbackNull(new TrackFrom("sendVoice"));
        }
    }

    /**
     * Passes the business type to the business card panel when that panel exists.
     */
    @Override
    public void setBizType(String bizType){
        if(mPluginViewFactory.getView(InputBusinessCardView.class) != null){
            mPluginViewFactory.getView(InputBusinessCardView.class).setBizType(bizType);
        }
    }

    /**
     * 显示特定View，其他View全部隐藏
     *
     * @param viewClass 需要显示的Plugin的View，为null时不做处理
     */
    @Override
    public void setCurrentView(@Nullable Class<?> viewClass) {
        // Each plugin view that is an instance of the class is shown and gets additionalProcesses;
        // every other one is hidden.
        if(viewClass == null){
            return;
        }
        for(IInputPluginBaseView view : mPluginViewFactory.getAllViews()){
            if(viewClass.isInstance(view)){
                view.displayView(true);
                additionalProcesses(viewClass);
            }else{
                view.displayView(false);
            }
        }
    }

    /**
     * Places a draft (plain, emoji or structured @ content) in the main edit, puts the cursor at
     * the end, focuses it and shows the keyboard. getCharSequence marks the change as code-made,
     * so a mention in the draft does not open the picker.
     */
    public void setDraftToInputText(CharSequence inputText) {
        CharSequence spannable = getCharSequence(inputText);
        mInputEdit.setText(spannable);
        mInputEdit.setSelection(spannable.length());
        mInputEdit.requestFocus();
        //需要弹出键盘
        KeyboardUtil.showKeyboard(mInputEdit);
    }

    @Override
    public void setFloatCardViewVisibility(int status) {
        // VISIBLE is refused while the AI float card is showing or the AI generate window is open;
        // any status is ignored before the card stub is inflated or after hideFloatCardViewAlways.
        if(status == VISIBLE){
            if(mFloatAiCardFrameLayout.getVisibility() == VISIBLE){
                return;
            }
            if (mAiNewOppoController.isGenerateWindowVisible()) {
                return;
            }
        }
        if(mFloatMainLayoutBottom == null || neverDisplayFloatCard){
            return;
        }
        mFloatMainLayoutBottom.setVisibility(status);
    }

    @Override
    public void setHint(boolean translateHint, CharSequence text) {
        // With translateHint the standard hint for the current translation setting is used and
        // text is ignored.
        if (translateHint) {
            mInputEdit.setHint(getSendEditHint(TranslateUtil.isInputTranslateOpen(getSelfAliId())));
        } else {
            mInputEdit.setHint(text);
        }
    }

    @Override
    public void setInputTextEnabled(boolean enabled) {
        // Both edits follow the flag; the translate edit only once it exists.
        if (mInputEdit != null) {
            mInputEdit.setEnabled(enabled);
        }
        if (mTranslateInputEdit != null) {
            mTranslateInputEdit.setEnabled(enabled);
        }
    }

    @Override
    public void setQuickActionShow(boolean show) {
        // Stores the flag, hands it to the quick action view and shows or hides the bar at once.
        mCanShowQuickAction = show;
        if(mQuickActionView != null){
            mQuickActionView.setShouldShow(mCanShowQuickAction);
            mQuickActionView.displayView(mCanShowQuickAction);
        }
    }

    @Override
    public void setTextToInputText(CharSequence inputText, int type) {

        // Type decides how text enters: 0 and 5 replace the main edit, moving the cursor to the
        // end only when it has focus; 1 loads a draft with the keyboard; 2 and 4 insert at the
        // cursor of the active edit; 3 replaces and shows the keyboard. Other types throw in debug
        // builds and are ignored otherwise.
        if (inputText == null) {
            inputText = "";
        }
        switch (type) {
            case 0:
            case 5:
                // This path does not go through getCharSequence, so the text is set as given,
                // without emoji or @ conversion.
                mInputEdit.setText(inputText);
                if (mInputEdit.hasFocus()) {
                    mInputEdit.setSelection(inputText.length());
                }
                break;
            case 1:
                setDraftToInputText(inputText);
                break;
            case 2:
            case 4:
                appendTextToInputText(inputText);
                break;
            case 3:
                mInputEdit.setText(inputText);
                showSoftInput();
                break;
            default:
                if (ImDebug.debug()) {
                    throw new UnsupportedOperationException("type=" + type);
                }
                break;
        }

    }

    @Override
    public void showTranslateInputContainer() {

    }

    @Override
    public void showTranslateText(String text) {

        // Shows a translation result in the main edit. One-to-one chats, and group results without
        // @ markers, are shown as plain text; in group results with markers each marker is
        // replaced by its display text wrapped in an AtSpan.
        text = TranslateUtil.removeWrappedProtocolIfNeededByAb(text);
        if (!isTribe()) {
            showTranslateNormalText(text);
            return;
        }

        String[] atStructList = TranslateUtil.isResultWithStructAt(text);
        if (atStructList == null) {
            this.showTranslateNormalText(text);
            return;
        }

        String atContent;
        Editable editable = mInputEdit.getText();
        if (editable == null) {
            return;
        }

        // The raw result is written first so marker positions are looked up in the same editable
        // that gets changed.
        editable.clear();
        editable.append(text);

        AtSpan span;
        String originName;
        String[] atStruct;
        int i, j, k;
        for (String s : atStructList) {
            // A segment is used only if it has the closing marker and, before it, exactly two
            // parts split by underscore: an id or "all", and the display text. Segments that fail
            // are skipped.
            if (TextUtils.isEmpty(s) || (i = s.indexOf("@}}")) < 0) {
                continue;
            }

            atContent = s.substring(0, i);
            if (TextUtils.isEmpty(atContent)) {
                continue;
            }

            atStruct = atContent.split("_");
            if (atStruct.length != 2) {
                continue;
            }

            // Markers are replaced one at a time, so the first remaining opening marker belongs to
            // the current segment as long as the segments come in text order.
            j = editable.toString().indexOf("{{@");

            if ("all".equals(atStruct[0])) {
                span = AtSpan.createAtAllSpan(atStruct[1]);
            } else {
                // Non-all mentions take the contact's original name from the contact service when
                // known, else null.
                originName = null;
                ImUser user = ImEngine.withAliId(getSelfAliId()).getImContactService().getUser(atStruct[0]);
                if (user != null) {
                    originName = user.getOriginName();
                }
                span = new AtSpan(atStruct[0], originName, false, atStruct[1]);
            }

            // For content "u1_Bob" the whole marker "{{@u1_Bob@}}" is replaced by "Bob" and both
            // spans cover j to j + 3.
            s = "{{@" + atContent + "@}}";
            k = j + atStruct[1].length();

            editable.replace(j, j + s.length(), atStruct[1]);
            editable.setSpan(span, j, k, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.setSpan(new ForegroundColorSpan(ChatUiThemeManager.getInstance().getSystemTextActionColor()),
                    j, k, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The editable goes through emoji conversion and is set back; the result is kept in
        // mAtTranslatedContent so onSendTextClicked can tell whether the user changed it.
        CharSequence spannable = EmojiTextView.getSmilySpan(mContext, editable);
        mInputEdit.setText(spannable);
        mInputEdit.setSelection(spannable.length());
        mAtTranslatedContent = spannable;
        if(TextUtils.isEmpty(text)){
            mTranslateCount = 0;
        }else{
            ++mTranslateCount;
        }
    }

    /**
     * Bridge listener holding the view through a WeakReference, so the bridge does not keep the
     * view alive; once the view is gone it returns a null context and an empty ImTarget and
     * ignores draft changes.
     */
    public static class RichTextListener implements RichTextEditBridgeImpl.OnRichTextListener {

        private final WeakReference<InputView2> viewRef;

        public RichTextListener(InputView2 view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onDraftChanged(String draft) {
            final InputView2 view = viewRef.get();
            if (view == null) {
                return;
            }
            view.handleLongTextDraft();
        }

        @Nullable
        @Override
        public Context getContext() {
            final InputView2 view = viewRef.get();
            return view == null ? null : view.getContext();
        }

        @NonNull
        @Override
        public ImTarget getTarget() {
            final InputView2 view = viewRef.get();
            return view == null ? new ImTarget() : view.getImTarget();
        }
    }

    /**
     * Set by either edit's paste listener and cleared by handleEditTextContentFromPaste on the
     * next afterTextChanged.
     */
    private boolean mIsEditTextContentFromPaste;
    private InputTranslatePresenter mInputTranslatePresenter;
    /**
     * Coloured text placed by the last @ translation; compared with mTranslateResultAfterChanged
     * to decide whether a translated @ message was edited.
     */
    @Nullable
    private CharSequence mAtTranslatedContent;
    /**
     * Last text seen by the main edit's watcher, updated on every change.
     */
    @Nullable
    private CharSequence mTranslateResultAfterChanged;
    private RichTextEditorHelper mRichTextEditorHelper;
    private RichTextEditBridgeImpl mRichTextEditBridge;
    /**
     * Translate state source registered in initBaseInfo and unregistered in destroy.
     */
    private TranslateManager.InputTranslateManager mInputManager;
    /**
     * The translate box views stay null until initInputTranslateViews inflates them, so callers
     * check for null or first check hasInputTranslateOpen.
     */
    @Nullable
    private View mTranslateInputContainer;
    @Nullable
    private EmojiEditText mTranslateInputEdit;
    @Nullable
    private ImageView mTranslatePairCodeFromLogo;
    @Nullable
    private TextView mTranslatePairCodeFrom;
    @Nullable
    private TextView mTranslatePairCodeTo;
    private SmallLoadableImageView mInputTranslateGif;
    private PresenterTranslate mPresenterTranslate;
    /**
     * Keyboard layout listeners keyed by orientation; destroy removes each from the decor view's
     * tree observer.
     */
    private final SparseArray<ViewTreeObserver.OnGlobalLayoutListener> mOnGlobalLayoutMap = new SparseArray<>();
    /**
     * Per-view guards so each AI shortcut exposure event is sent once.
     */
    private boolean mIsQuestionQuickShortExposeTracked = false;
    private boolean mIsSummaryQuickShortExposeTracked = false;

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

    /**
     * The chat fragment comes from the presenter, so this is null until setPresenterChat runs.
     */
    @Override
    public Fragment getFragmentContext() {
        return mPresenterChat != null ? mPresenterChat.getFragment() : null;
    }

    /**
     * 返回当前Chat页来源
     *
     * @return fromPage
     */
    @Override
    public String getFromPage() {
        return mFromPage;
    }

    @Override
    public InputCardInfoView getInputCardInfoView() {
        return mPluginViewFactory.getView(InputCardInfoView.class);
    }

    /**
     * The user's language code, read through a cached helper.
     */
    public String getInputTranslateFromCode() {
        return HermesUtils.getUserLanguageCodeWithCache();
    }


    @Override
    public  EditText getOriginalEditText() {
        return mInputEdit;
    }

    @Override
    public PresenterChat getPresenterChat() {
        return mPresenterChat;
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
     * 返回发送的输入框
     *
     * @return EditText
     */
    @Override
    @NonNull
    public EditText getResultEditText(boolean shouldConvertAtStruct) {
        return mInputEdit;
    }

    /**
     * Goes through getImTarget on each call, so it follows the callback, fragment and activity
     * fallbacks.
     */
    @Override
    public String getTargetAliId() {
        return getImTarget().aliId;
    }

    @Override
    public String getTargetLoginId() {
        return mPresenterChat != null ? mPresenterChat.getTargetLoginId() : null;
    }

    @Override
    public void onLanguageSelectChangedListener(String fromLangCode, String toLangCode) {
        setInputLangPairTextView(fromLangCode, toLangCode);
    }

    /**
     * Both send hooks report translated-send tracking; the error case has no message id.
     */
    @Override
    public void onSendMsgError(ImMsgInfo msgInfo) {
        analyseTranslateMessage(msgInfo, null);
    }

    @Override
    public void onSendMsgSuccess(ImMessage imMessage, ImMsgInfo msgInfo) {
        analyseTranslateMessage(msgInfo, imMessage.getId());
    }

    /**
     * Keeps the float card hidden when a chat is reopened, until resetWhenStartChatPage clears the
     * block.
     */
    @Override
    public void prepareForChatReopening() {
        hideFloatCardViewAlways();
    }

    /**
     * Tracks only while the translate box is open, which means the pair views are set here. The
     * edited flag comes from the message's InputTranslateInfo and is "0" when none was attached.
     */
    private void analyseTranslateMessage( @Nullable ImMsgInfo msgInfo, String messageId) {
        if (!hasInputTranslateOpen()) {
            return;
        }
        String srcLang = mTranslatePairCodeFrom.getText().toString();
        String dstLang = mTranslatePairCodeTo.getText().toString();
        InputTranslateInfo itt = msgInfo == null ? null : msgInfo.getInputTranslateInfo();
        String isEdited = itt == null ? "0" : itt.edit;
        TrackMap trackMap = new TrackMap("messageId", messageId)
                .addMap("srcLang", srcLang)
                .addMap("dstLang", dstLang)
                .addMap("isEdited", isEdited);
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "InputMessageTranslatedSendSuccess", trackMap);
    }

    /**
     * Inserts converted text at the active edit's selection, replacing any selected range. Empty
     * text, or a selection outside the text, leaves the edit unchanged.
     */
    private void appendTextToInputText(CharSequence inputText) {
        if (TextUtils.isEmpty(inputText)) {
            return;
        }
        EditText inputEdit = getUserInputtingEditText();
        int start = inputEdit.getSelectionStart();
        int end = inputEdit.getSelectionEnd();
        if (start < 0 || end < start || end > inputEdit.getText().length()) {
            return;
        }
        CharSequence spannable = getCharSequence(inputText);

        inputEdit.getText().replace(start, end, spannable);
    }

    /**
     * Turns stored input into editable text. It first marks the coming change as code-made;
     * content that is not structured, or whose JSON fails to parse, gets emoji spans only, and
     * structured content is rebuilt with mention spans by getAtSpan.
     */
    private CharSequence getCharSequence(CharSequence inputText) {
        mSetTextByCode = true;
        if (inputText == null) {
            inputText = "";
        }
        String content = InputContent.resolveStructContent(inputText.toString());

        if (content == null) {
            return EmojiTextView.getSmilySpan(mContext, inputText);
        }
        MsgStructContent structContent = null;
        try {
            structContent = AtDataParserManager.getContentFromJsonStr(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (structContent == null) {
            return EmojiTextView.getSmilySpan(mContext, inputText);
        }
        final CharSequence charSequence = getAtSpan(structContent);
        return charSequence;
    }

    private CharSequence getAtSpan(@NonNull MsgStructContent structContent) {
        final List<IMsgStructElement> elements = structContent.elements;
        if (elements == null) {
            return "";
        }
        final SpannableStringBuilder spannable = new SpannableStringBuilder();
        int endIndex;
        for (IMsgStructElement element : elements) {
            switch (MsgStructElementType.forValue(element.getElementType())) {
                case ELEMENT_TYPE_AT:
                    MsgStructElementAt atElement = (MsgStructElementAt) element;
                    String atTextPrefix;
                    String text;
                    if (atElement.atAll) {
                        text = mContext.getResources().getString(R.string.im_tribe_at_all_users);
                        atTextPrefix = "@";
                    } else {
                        ImUser imUser = ImEngine.withAliId(getSelfAliId()).getImContactService().getUser(atElement.atAliId);
                        if (imUser == null) {
                            text = atElement.defaultNick;
                            atTextPrefix = "@";
                        } else {
                            text = imUser.getDisplayName();
                            atTextPrefix = "@";
                        }
                    }
                    text = atTextPrefix + text + " ";
                    final AtSpan atSpan = new AtSpan(atElement.atAliId, atElement.defaultNick, atElement.atAll, text);
                    spannable.append(text);
                    int startIndex = spannable.length() - text.length();
                    endIndex = spannable.length();
                    spannable.setSpan(atSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(ChatUiThemeManager.getInstance().getSystemTextActionColor()), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case ELEMENT_TYPE_TEXT:
                    MsgStructElementText txtElement = (MsgStructElementText) element;
                    spannable.append(EmojiTextView.getSmilySpan(mContext, txtElement.text));
                    break;
                default:
                    break;
            }
        }

        return spannable;
    }

    /**
     * 选区变化后，调整光标位置，避免落在@内部
     */
    private void adjustCursor(EditText editText, int selStart, int selEnd) {
        Editable editable = editText.getText();
        if (editable == null) {
            return;
        }

        // A collapsed cursor is moved on its own; for a range both ends are adjusted, and
        // setSelection runs only when a position actually moved.
        int adjustedSelStart = getNewCursorPos(editable, selStart);
        if (selStart == selEnd) {
            // just adjust the cursor pos
            if (adjustedSelStart != selStart) {
                editText.setSelection(adjustedSelStart);
            }
        } else {
            int adjustedSelEnd = getNewCursorPos(editable, selEnd);
            if (adjustedSelStart != selStart || adjustedSelEnd != selEnd) {
                editText.setSelection(adjustedSelStart, adjustedSelEnd);
            }
        }
    }

    //location 转换后的位置
    private int getNewCursorPos(Editable editable, int location) {
        // The ends of the text are never inside a mention. A position strictly inside one snaps to
        // its nearer edge: with a mention over 3 to 9, position 7 gives 14 > 12 and moves to 9,
        // position 5 gives 10 and moves to 3, and the middle 6 gives 12, not greater, so it moves
        // to 3.
        if (location == editable.length() || location == 0) {
            return location;
        }

        int resultLocation = location;
        AtSpan[] mentions = editable.getSpans(0, editable.length(), AtSpan.class);
        if (mentions != null && mentions.length > 0) {
            int len = mentions.length;
            for (int i = 0; i < len; i++) {
                AtSpan mention = mentions[i];
                int start = editable.getSpanStart(mention);
                int end = editable.getSpanEnd(mention);
                if (location > start && location < end) {
                    // cursor between one Mention span
                    resultLocation = location * 2 > start + end ? end : start;
                    break;
                }
            }
        }
        return resultLocation;
    }

    @Override
    public void setCompanyId(String companyId) {
        this.mCompanyId = companyId;
    }

    @Override
    public void setInputTranslationConfig(String fromLang, String toLang) {
        // Sets the input translation languages for the current target and conversation through the
        // manager registered in initBaseInfo.
        mInputManager.setInputTranslationConfig(getTargetAliId(), getConversationId(), fromLang, toLang, true);
    }

    @Override
    public void setOnKeyboardChangeListener(KPSwitchPanelFrameLayout.OnKeyboardChangeListener listener) {
        // Each keyboard change syncs the plus box with the panel: a visible panel checks it and
        // enlarges the chat card, otherwise the panel is set GONE and the box unchecked. The
        // host's listener, if given, is called afterwards with the keyboard state.
        mPanelFrameLayout.setOnKeyboardChangeListener(isKeyboardShowing -> {
            if (mPanelFrameLayout.isVisible()){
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
                listener.onKeyboardChange(isKeyboardShowing);
            }
        });
    }

    @Override
    public void setOnSendCallback(ImSendCallback callback) {
        this.mSendCallback = callback;
    }

    @Override
    public void setPageTrackInfo(PageTrackInfo pageInfo) {
        mPageTrackInfo = pageInfo;
    }

    @Override
    public void setPresenterChat(@NonNull PresenterChat presenterChat) {
        this.mPresenterChat = presenterChat;
    }

    @Override
    public void setPresenterTranslate(PresenterTranslate mPresenterTranslate) {
        this.mPresenterTranslate = mPresenterTranslate;
    }

    @Override
    public void setResizeChangeListener(OnResizeChangeListener listener) {
        this.mResizeChangeListener = listener;
    }

    /**
     * Watcher for the main edit: beforeTextChanged notes deletions, onTextChanged handles the @
     * picker and the send button, and afterTextChanged repairs mentions and updates hints, typing
     * status and the text used by the edited check.
     */
    public class NormalEditTextWatcher implements TextWatcher {
        /**
         * True between a change that removes more characters than it inserts and the
         * afterTextChanged that follows it.
         */
        private boolean mDoDelete = false;

        private NormalEditTextWatcher() {
        }

        @Override
        public void afterTextChanged(Editable inputText) {
            if (mDoDelete) {
                adjustAtDelete(inputText);
            }

            // After a translation the send button reappears on the first non-empty change.
            if (mShowSendWhenTranslated && inputText.length() > 0) {
                showSendBtn();
            }

            handleEditTextContentFromPaste(inputText, mInputEdit);

            // The remaining-characters hint shows only from NOTIF_LENGTH up; below that it is
            // emptied.
            if (inputText.length() >= NOTIF_LENGTH) {
                mLengthHint.setText(String.valueOf(MAX_LENGTH - inputText.length()));
            } else {
                mLengthHint.setText("");
            }

            // Every change is passed to the host as a string; without a callback it is tracked
            // instead.
            if (mSendCallback != null) {
                mSendCallback.onEditText(inputText.toString());
            }
            if (mSendCallback == null) {
                trackSendCallbackNull(new TrackFrom("onEditText"));
            }
            startInputStatus();
            mDoDelete = false;
            mTranslateResultAfterChanged = inputText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // count characters are being replaced by after characters, so count > after means the
            // text is getting shorter.
            if (count > after) {
                mDoDelete = true;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkIfNeedShowAtDialog(s, start, before, count);
            // An empty edit hides the send button. It shows when the whole content arrived in this
            // change from an empty edit: start 0, nothing replaced, and the new length equal to
            // the inserted count, as when the first character is typed.
            if (TextUtils.isEmpty(s)) {
                smoothHideSendBtn();
            } else {
                if (start == 0 && before == 0 && s.length() == count) {
                    smoothShowSendBtn();
                }
            }
        }

    }

    /**
     * Watcher for the translate box: repairs mentions after deletions, converts pasted emoji and
     * requests a translation after each change; it opens the @ picker the same way as the main
     * edit.
     */
    public class TranslateEditTextWatcher implements TextWatcher {

        private boolean mDoDelete = false;

        private TranslateEditTextWatcher() {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (mDoDelete) {
                adjustAtDelete(editable);
            }
            handleEditTextContentFromPaste(editable, mTranslateInputEdit);
            translateInputTextAfterInput(editable);
            mDoDelete = false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (count > after) {
                mDoDelete = true;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkIfNeedShowAtDialog(s, start, before, count);
        }
    }
}
