/*
 * Provides a chat text input with a send button, an emoji-aware edit field and a remaining-length
 * hint. The NormalEditTextWatcher drives most behaviour on each edit: it shows or hides the send
 * button, removes partially deleted @ mentions, converts pasted text to emoji spans, updates the
 * length hint, forwards the text to the send callback and refreshes a typing status that a delayed
 * task clears 5000 ms after the last edit. A send click trims the text, wraps tracking data (and
 * the chat's product id, when present) in an ImMsgInfo, and passes both to the send callback,
 * clearing the field only if the callback accepts the message. Identity and target values are
 * cached from initBaseInfo or resolved on demand from the callback, the presenter's fragment or
 * the hosting activity. Many InputView hooks here do nothing or return null.
 */
package com.alibaba.hermes.im.official;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.alibaba.hermes.im.ai.newopportunity.AINewOppoController;
import com.alibaba.hermes.im.chat.ImSendCallback;
import com.alibaba.hermes.im.chat.model.InputSendStatus;
import com.alibaba.hermes.im.control.InputCardInfoView;
import com.alibaba.hermes.im.control.InputQuickActionView;
import com.alibaba.hermes.im.control.InputView;
import android.alibaba.hermes.im.control.reply.ReplyControl;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.presenter.PresenterTranslate;
import com.alibaba.hermes.im.view.EmojiEditText;
import android.alibaba.hermes.im.view.EmojiTextView;
import com.alibaba.hermes.im.view.span.AtSpan;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.message.ImMsgInfo;
import com.alibaba.im.common.utils.ImTrace;
import com.alibaba.im.common.view.FreeBlockCardView;
import com.alibaba.intl.android.kpswitch.util.KeyboardUtil;
import com.alibaba.intl.android.kpswitch.widget.KPSwitchPanelFrameLayout;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.openim.model.InputContent;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;
import java.util.Map;

public class PlatformInputView extends InputView
        implements View.OnClickListener, View.OnKeyListener, View.OnFocusChangeListener {
    private static final String TAG = "PlatformInputView";
    /**
     * Upper length used only to compute the remaining-character count shown in mLengthHint.
     */
    private static final int MAX_LENGTH = 3000;
    /**
     * Once the text reaches this length the hint starts showing the remaining count, so it appears
     * for the last 100 characters.
     */
    private static final int NOTIF_LENGTH = 2900;
    /**
     * Delay in ms after the last edit before the typing status is reset to 0 by mTypingStopTask.
     */
    private final static int TYPING_AUTO_CANCEL_DELAY = 5000;

    private Context mContext;
    private ImageView mSendButton;
    private EmojiEditText mInputEdit;
    private TextView mLengthHint;

    private String mCompanyId;
    private String mSelfLoginId;
    private String mSelfAliId;
    private String mConversationId;
    private String mFromPage;

    private ImSendCallback mSendCallback;
    /**
     * Main-looper handler that owns the pending mTypingStopTask; destroy clears it so no stop task
     * runs after teardown.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PageTrackInfo mPageTrackInfo;
    private OnResizeChangeListener mResizeChangeListener;
    private PresenterChat mPresenterChat;

    public PlatformInputView(Context context) {
        super(context);
        init(context);
    }

    public PlatformInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlatformInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void aiPolish() {

    }

    @Override
    public AINewOppoController getAiTopicController() {
        return null;
    }

    /**
     * The flag is ignored; both plain and other send modes read from the single input field.
     */
    private EditText getSendContentEdit(boolean isText) {
        return mInputEdit;
    }

    /**
     * 调整删除@开头字符的区域
     */
    private void adjustAtDelete(Editable editable) {
        // Removes whatever remains of an @ mention whose span no longer covers its full display
        // text. For example, a span whose display is "@Tom " (5 chars) that covers only 4 chars
        // after a backspace is deleted entirely, so a mention is removed as one unit. Editing the
        // Editable here fires the text watcher again.
        int end = editable.length();
        AtSpan[] spans = editable.getSpans(0, end, AtSpan.class);
        if (spans != null) {
            for (AtSpan span : spans) {
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                if ((spanEnd - spanStart) != span.display.length()) {
                    editable.delete(spanStart, spanEnd);
                }
            }
        }
    }


    /**
     * Snaps a caret or selection endpoint that falls inside an @ span to the nearer span edge, so
     * the cursor never sits inside a mention. setSelection is called only when a position actually
     * moves, which keeps the selection listener from looping when it fires again.
     */
    private void adjustCursor(EditText editText, int selStart, int selEnd) {
        Editable text = editText.getText();
        if (text != null) {
            int newStart = getNewCursorPos(text, selStart);
            if (selStart == selEnd) {
                if (newStart != selStart) {
                    editText.setSelection(newStart);
                }
            } else {
                int newEnd = getNewCursorPos(text, selEnd);
                if (newStart != selStart || newEnd != selEnd) {
                    editText.setSelection(newStart, newEnd);
                }
            }
        }
    }

    /**
     * Inserts at the current selection of the user's edit field, which is always mInputEdit here.
     */
    private void appendTextToInputText(CharSequence draft) {
        appendTextToInputText(draft, getUserInputtingEditText());
    }

    @Override
    public EditText getDefaultEditText() {
        return mInputEdit;
    }

    /**
     * A null input becomes an empty string before emoji conversion, so callers can take the length
     * of the result.
     */
    private CharSequence getCharSequence(CharSequence charSequence) {
        if (charSequence == null) {
            charSequence = "";
        }
        return EmojiTextView.getSmilySpan(mContext, charSequence);
    }

    @Override
    public InputCardInfoView getInputCardInfoView() {
        return null;
    }

    /**
     * Positions 0 and text length are returned unchanged because they cannot lie inside a span.
     * With a span from 4 to 10, position 8 gives 16 > 14 and moves to 10, while 6 gives 12 and
     * moves to 4; the exact midpoint 7 gives 14, which is not greater, so it moves to the start.
     */
    private int getNewCursorPos(Editable text, int position) {
        if (position != text.length() && position != 0) {
            int end = text.length();
            AtSpan[] spans = text.getSpans(0, end, AtSpan.class);
            if (spans != null && spans.length > 0) {
                for (AtSpan span : spans) {
                    int spanStart = text.getSpanStart(span);
                    int spanEnd = text.getSpanEnd(span);
                    if (position > spanStart && position < spanEnd) {
                        // 在AtString范围内
                        if (position * 2 > (spanStart + spanEnd)) {
                            // 需偏向结束部分
                            return spanEnd;
                        } else {
                            return spanStart;
                        }
                    }
                }
            }
        }
        return position;
    }

    /**
     * Set by the paste listener and consumed once by the next afterTextChanged call.
     */
    private boolean mIsEditTextContentFromPaste;

    /**
     * The flag is cleared before setText because setText fires the watcher again, and the second
     * pass must not convert the text again. The caret is placed at the end of the converted text.
     */
    private void handleEditTextContentFromPaste(Editable editable, EmojiEditText emojiEditText) {
        if (mIsEditTextContentFromPaste) {
            mIsEditTextContentFromPaste = false;
            //是从剪贴板复制来的内容，我们需要对内容走一次转表情逻辑
            CharSequence editString = editable;
            if (!TextUtils.isEmpty(editString)) {
                CharSequence editSpan = EmojiTextView.getSmilySpan(getContext(), editString);
                if (emojiEditText != null) {
                    emojiEditText.setText(editSpan);
                    emojiEditText.setSelection(editSpan.length());
                }
            }
        }
    }

    /**
     * Field initializers, including mNormalEditTextWatcher, run before any constructor body, so
     * the watcher is already non-null when it is registered here.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_platform_input_view, this);
        mSendButton = (ImageView) findViewById(R.id.id_input_send_msg_btn);

        mInputEdit = (EmojiEditText) findViewById(R.id.id_edit_view_input);
        mLengthHint = (TextView) findViewById(R.id.length_hint);
        mContext = context;
        // 输入框的发送按钮点击事件
        mSendButton.setOnClickListener(this);
        mInputEdit.addTextChangedListener(mNormalEditTextWatcher);
        mInputEdit.setOnFocusChangeListener(this);
        // Only marks the paste; the conversion happens in afterTextChanged once the pasted text is
        // in the Editable.
        mInputEdit.setOnClipPasteListener(() -> {
            mIsEditTextContentFromPaste = true;
        });
        mInputEdit.setOnSelectionChangedListener((selStart, selEnd, selAllText) -> {
            // When all text is selected, the selection is left as it is rather than snapped to
            // mention edges.
            if (!selAllText) {
                // 调整选择位置
                adjustCursor(mInputEdit, selStart, selEnd);
            }
        });

        // Runs after the views are bound, because the listener is attached to mInputEdit.
        initInputEditTouchListener();
    }

    @Override
    public void aiReception() {
    }

    @Override
    public void aiReception(String mlId, String aedSrc) {

    }

    @Override
    public void aiInputHint() {
    }

    @Override
    public void destroy() {
        // Dropping the pending stop task first means stopInputStatus below is the last status
        // update sent.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        stopInputStatus();
    }

    @Override
    public void dispatchEditTextKeyEvent() {
        // Simulates a single backspace press on the edit field; only the key-down action is sent.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        getUserInputtingEditText().dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchViewKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void displayAddressChooser(int sendType, String orderMainId, String orderSubId) {
    }

    @Override
    public void displayQuickReplyLayout() {

    }

    @NonNull
    @Override
    public ImTarget getImTarget() {
        // Resolves the target in order: send callback, then the presenter's ChatPlatformFragment,
        // then a ChatPlatformActivity context. If none yields one, an empty ImTarget is returned
        // so the @NonNull contract holds.
        ImTarget target = null;
        if (mSendCallback != null) {
            target = mSendCallback.getImTarget();
        }
        if (target != null) {
            return target;
        }

        Fragment parentFragment = getFragmentContext();
        if (parentFragment instanceof ChatPlatformFragment) {
            target = ((ChatPlatformFragment) parentFragment).getImTarget();
        }

        if (target != null) {
            return target;
        }
        Context context = mContext;
        if (mContext instanceof ChatPlatformActivity) {
            target = ((ChatPlatformActivity) context).getImTarget();
        }

        return target == null ? new ImTarget() : target;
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
    public Fragment getFragmentContext() {
        // Depends on setPresenterChat having been called; before that there is no fragment and
        // getImTarget skips the fragment step.
        if (mPresenterChat != null) {
            return mPresenterChat.getFragment();
        }
        return null;
    }

    @Override
    public String getFromPage() {
        return mFromPage;
    }

    @NonNull
    @Override
    public InputContent getInputContent(boolean isText) {
        EditText sendEditText = getSendContentEdit(isText);
        // Leading and trailing whitespace is trimmed, so text of only spaces is sent as an empty
        // string; type 0 is always used.
        return new InputContent(0, sendEditText.getText().toString().trim());
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Falls back to a default "Chat" page when setPageTrackInfo was never called; the value is
        // cached afterwards.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Chat");
        }
        return mPageTrackInfo;
    }

    @Override
    public EditText getOriginalEditText() {
        return mInputEdit;
    }

    @Override
    public PresenterChat getPresenterChat() {
        return mPresenterChat;
    }

    @Override
    public InputQuickActionView getQuickActionView() {
        return null;
    }

    @Override
    public ReplyControl getReplyControl() {
        return null;
    }

    @NonNull
    @Override
    public EditText getResultEditText(boolean isNormal) {
        return mInputEdit;
    }

    @Nullable
    @Override
    public Pair<String, String> getSelectedTranslateLangCodePair() {
        return null;
    }

    @Override
    public String getSelfAliId() {
        // Returns the cached id when present. Otherwise it looks the id up from the login id, and
        // when the context is a ChatPlatformActivity, the activity's value replaces that lookup
        // result before it is cached.
        if (!TextUtils.isEmpty(mSelfAliId)) {
            return mSelfAliId;
        }

        if (!TextUtils.isEmpty(mSelfLoginId)) {
            mSelfAliId = MemberInterface.getInstance().getAliIdByLoginId(mSelfLoginId);
        }

        if (mContext instanceof ChatPlatformActivity) {
            mSelfAliId = ((ChatPlatformActivity) mContext).getSelfAliId();
        }
        return mSelfAliId;
    }

    @Override
    public String getSelfLoginId() {
        // Returns the cached id when present. Otherwise it maps from the ali id, and uses the
        // hosting activity's login id only if that mapping yields nothing.
        if (!TextUtils.isEmpty(mSelfLoginId)) {
            return mSelfLoginId;
        }
        mSelfLoginId = MemberInterface.getInstance().getLoginIdByAliId(mSelfAliId);
        if (TextUtils.isEmpty(mSelfLoginId)) {
            if (mContext instanceof ChatPlatformActivity) {
                mSelfLoginId = ((ChatPlatformActivity) mContext).getSelfLoginId();
            }
        }
        return mSelfLoginId;
    }

    @Override
    public String getTargetAliId() {
        // getImTarget never returns null, so this reads aliId from an empty target instead of
        // throwing when no target is found.
        return getImTarget().aliId;
    }

    @Override
    public String getTargetLoginId() {
        if (mPresenterChat != null) {
            return mPresenterChat.getTargetLoginId();
        }
        return null;
    }

    @Override
    public void hideAllControl() {
        // Hides the keyboard and drops focus, then tells the resize listener with false, the same
        // value passed when the field gains focus.
        KeyboardUtil.hideKeyboard(this);
        if (mInputEdit != null) {
            mInputEdit.clearFocus();
        }

        notifyResizeChangeListener(false);
    }

    @Override
    public void hideBusinessCardView() {
        hideAllControl();
    }

    @Override
    public void hideFloatCardViewAlways() {

    }

    @Override
    public void initBaseInfo(String selfLoginId, String selfAliId, String conversationId, String companyId, String draft, String fromPage) {
        mSelfLoginId = selfLoginId;
        mSelfAliId = selfAliId;
        mConversationId = conversationId;
        mCompanyId = companyId;
        mFromPage = fromPage;
        // The draft is set as plain text without emoji conversion, and focus is requested only
        // when a draft exists; setText also runs the text watcher.
        if (!TextUtils.isEmpty(draft)) {
            mInputEdit.setText(draft);
            mInputEdit.requestFocus();
        }
    }

    @Override
    public FreeBlockCardView inflateFloatCardViewStubBottom() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        // Only the send button is registered with this listener, but the id check keeps other
        // views from triggering a send.
        if (v.getId() == R.id.id_input_send_msg_btn) {
            onSendTextClicked();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus is ignored; only gaining focus notifies the resize listener.
        if (hasFocus && mResizeChangeListener != null) {
            mResizeChangeListener.onResizeChatCard(false);
        }
    }

    @Override
    public void onKeyboardChanged(boolean visible) {

    }

    @Override
    public boolean onKey(View v, int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onSendMsgError(ImMsgInfo msgInfo) {

    }

    @Override
    public void onSendMsgSuccess(ImMessage message, ImMsgInfo msgInfo) {

    }

    @Override
    public void openBusinessCardLayout(boolean materialNeedShowTip) {

    }

    @Override
    public void prepareForChatReopening() {

    }

    @Override
    public void refreshMyBusinessCard() {

    }

    @Override
    public void replyMessage(ImMessage message, String content, boolean quoteOpen) {

    }

    @Override
    public void sendVoice(String filePath, int second, long fileSize, String imagePath) {

    }

    @Override
    public void setBizType(String bizType) {

    }

    @Override
    public void setCompanyId(String companyId) {
        mCompanyId = companyId;
    }

    @Override
    public void setCurrentView(@Nullable Class<?> statsValue) {

    }

    public void setDraftToInputText(CharSequence draftStringSpan) {
        // Converts emoji codes first, then places the caret at the end of the converted text and
        // opens the keyboard.
        draftStringSpan = getCharSequence(draftStringSpan);
        mInputEdit.setText(draftStringSpan);
        mInputEdit.setSelection(draftStringSpan.length());
        mInputEdit.requestFocus();
        KeyboardUtil.showKeyboard(mInputEdit);
    }

    @Override
    public void setFloatCardViewVisibility(int visibility) {

    }

    @Override
    public void setHint(boolean isNormal, CharSequence hint) {

    }

    @Override
    public void setInputTextEnabled(boolean enable) {
        if (mInputEdit != null) {
            mInputEdit.setEnabled(enable);
        }
    }

    @Override
    public void setInputTranslationConfig(String fromCode, String toCode) {

    }

    @Override
    public void setOnKeyboardChangeListener(KPSwitchPanelFrameLayout.OnKeyboardChangeListener onKeyboardChangeListener) {

    }

    @Override
    public void setOnSendCallback(ImSendCallback callback) {
        mSendCallback = callback;
    }

    @Override
    public void setPageTrackInfo(PageTrackInfo trackInfo) {
        mPageTrackInfo = trackInfo;
    }

    @Override
    public void setPresenterChat(@NonNull PresenterChat presenter) {
        mPresenterChat = presenter;
    }

    @Override
    public void setPresenterTranslate(PresenterTranslate presenterTranslate) {

    }

    @Override
    public void setQuickActionShow(boolean show) {

    }

    @Override
    public void setResizeChangeListener(InputView.OnResizeChangeListener listener) {
        mResizeChangeListener = listener;
    }

    @Override
    public void setTextToInputText(CharSequence textString, int type) {
        // A null value becomes an empty string, so every case can take its length.
        if (textString == null) {
            textString = "";
        }
        // Type selects the mode: 0 replaces the text, 1 loads a draft with the keyboard shown, 2
        // and 4 insert at the selection, 3 replaces the text and shows the soft input, and 5 fills
        // the result field, which is mInputEdit here.
        switch (type) {
            case 0:
                mInputEdit.setText(textString);
                // Without focus the selection is left to setText's default.
                if (mInputEdit.hasFocus()) {
                    mInputEdit.setSelection(textString.length());
                }
                break;

            case 1:
                setDraftToInputText(textString);
                break;

            case 2:
                appendTextToInputText(textString);
                break;

            case 3:
                mInputEdit.setText(textString);
                mInputEdit.setSelection(textString.length());
                showSoftInput();
                break;

            case 4:
                // Unlike case 2, the field also takes focus after the insertion.
                appendTextToInputText(textString, mInputEdit);
                mInputEdit.requestFocus();
                break;

            case 5:
                showTranslateInputContainer();
                EditText resultEditText = getResultEditText(false);
                resultEditText.setText(textString);
                if (resultEditText.hasFocus()) {
                    resultEditText.setSelection(textString.length());
                }
                break;
            // Unknown types throw only in debug builds and are otherwise ignored.
            default:
                if (ImDebug.debug()) {
                    throw new UnsupportedOperationException("type=" + type);
                }
        }
    }

    @Override
    public void showTranslateInputContainer() {

    }

    /**
     * Replaces the selected range with emoji-converted text. For example, with "hello world" and a
     * selection from 6 to 11, inserting "you" gives "hello you". If the field has no selection,
     * the start is -1 and nothing is inserted; empty text or a null field are also ignored.
     */
    private void appendTextToInputText(CharSequence draft, EditText editText) {
        if (!TextUtils.isEmpty(draft) && editText != null) {
            final int selectionStart = editText.getSelectionStart();
            final int selectionEnd = editText.getSelectionEnd();
            if (selectionStart >= 0 && selectionEnd >= selectionStart && selectionEnd <= editText.getText().length()) {
                CharSequence drawString = getCharSequence(draft);
                editText.getText().replace(selectionStart, selectionEnd, drawString);
            }
        }
    }

    private void notifyResizeChangeListener(boolean isDoInputStatusReset) {
        if (mResizeChangeListener != null) {
            mResizeChangeListener.onResizeChatCard(isDoInputStatusReset);
        }
    }

    private void onSendTextClicked() {
        // Stays false when no callback is set, so the field keeps its text and the click is
        // tracked as not sent.
        boolean sendResult = false;
        InputContent content = getInputContent(false);
        ImMsgInfo imMsgInfo = new ImMsgInfo(ImTrace.createFullTrackFrom("InputSendBtn"));
        String productId = mPresenterChat != null ? mPresenterChat.getProductId() : null;
        // The product id is attached as local extra data only when the presenter reports a
        // non-empty one.
        if (!TextUtils.isEmpty(productId)) {
            Map<String, String> localExtra = new HashMap<>();
            localExtra.put("productId", productId);
            imMsgInfo.setLocalExtra(localExtra);
        }
        if (mSendCallback != null) {
            sendResult = mSendCallback.onSendText(content.getContent(), imMsgInfo);
        }

        if (sendResult) {
            // Clearing only after a successful send keeps the text for another try if the callback
            // rejects it; the clear also fires the watcher, which hides the button and stops the
            // typing status.
            mInputEdit.getEditableText().clear();
        }

        if (mSendCallback == null) {
            trackSendCallbackNull(imMsgInfo.getTrackFrom());
        }

        // Every click is tracked with the conversation id and whether the send succeeded.
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Send", new TrackMap("cId", mConversationId).addMap("send", sendResult));
    }

    private void setSendButtonVisibility(boolean visible) {
        if (visible) {
            showWithScaleInAnim(mSendButton);
            boolean enable = mSendButton.isEnabled();
            // An exposure event is tracked each time the button is shown, recording whether it is
            // enabled at that moment.
            PlatformTrackUtils.onMsgSendExposed(getPageInfo(),
                    new TrackMap("cId", mConversationId).addMap("sendStatusEnable", enable));
        } else {
            hideWithScaleOutAnim(mSendButton);
        }
    }

    private void showSoftInput() {
        //弹出软键盘，并设置输入焦点
        mInputEdit.requestFocus();
        // Focus is requested first so the input method has a focused view to attach to.
        InputMethodManager imm = ((InputMethodManager) (mInputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)));
        if (imm != null) {
            imm.showSoftInput(mInputEdit, 0);
        }
    }

    private EditText getUserInputtingEditText() {
        return mInputEdit;
    }

    public class NormalEditTextWatcher implements TextWatcher {
        /**
         * Set in beforeTextChanged and read in afterTextChanged of the same edit, then reset at
         * the end of it.
         */
        private boolean mDoDelete = false;

        private NormalEditTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // count chars are about to be replaced by after chars, so a replacement with shorter
            // text also counts as a delete.
            if (count > after) {
                mDoDelete = true;
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Empty text hides the button. The other branch matches only a change that fills a
            // previously empty field with the whole new text, such as setText or a first paste
            // into an empty field.
            if (TextUtils.isEmpty(charSequence)) {
                setSendButtonVisibility(false);
            } else if (start == 0 && before == 0 && charSequence.length() == count) {
                setSendButtonVisibility(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (mDoDelete) {
                adjustAtDelete(editable);
            }

            // Covers the remaining cases where text exists but the button is still hidden, such as
            // typing into a field that was not caught by onTextChanged.
            if (editable.length() > 0 && mSendButton.getVisibility() != View.VISIBLE) {
                setSendButtonVisibility(true);
            }

            handleEditTextContentFromPaste(editable, mInputEdit);

            // For example, at 2950 characters the hint shows "50"; below 2900 it is cleared.
            if (editable.length() >= NOTIF_LENGTH) {
                mLengthHint.setText((MAX_LENGTH - editable.length()) + "");
            } else {
                mLengthHint.setText("");
            }

            if (mSendCallback != null) {
                // The full current text is forwarded on every edit; a missing callback is reported
                // instead.
                mSendCallback.onEditText(editable.toString());
            } else {
                trackSendCallbackNull(new TrackFrom("onEditText"));
            }
            // Every edit that leaves text restarts the typing status, so it is cleared only 5000 ms
            // after the last edit; an empty field clears it at once.
            if (editable.length() > 0) {
                startInputStatus();
            } else {
                stopInputStatus();
            }
            mDoDelete = false;
        }
    }

    @Override
    public void updateInputSendStatus(InputSendStatus status) {
        // Any status other than SEND_IDLE disables the button and shows the waiting icon, so a
        // click cannot start a second send while one is pending.
        if (status == InputSendStatus.SEND_IDLE) {
            mSendButton.setEnabled(true);
            mSendButton.setImageResource(R.drawable.ic_chat_msg_send_sa);
        } else {
            mSendButton.setEnabled(false);
            mSendButton.setImageResource(R.drawable.ic_chat_msg_send_sa_wait);
        }
    }

    private void startInputStatus() {
        if (mPresenterChat != null) {
            // Status 1 marks typing and 0 marks stopped.
            mPresenterChat.setInputStatus(1);
        }
        // Removing before posting keeps only one pending stop task, so the 5000 ms count restarts
        // from the latest edit.
        mHandler.removeCallbacks(mTypingStopTask);
        mHandler.postDelayed(mTypingStopTask, TYPING_AUTO_CANCEL_DELAY);
    }

    private void stopInputStatus() {
        // Cancels any pending stop task first, so a delayed task does not fire a second reset
        // later.
        mHandler.removeCallbacks(mTypingStopTask);
        if (mPresenterChat != null) {
            mPresenterChat.setInputStatus(0);
        }
    }

    private void trackSendCallbackNull(TrackFrom from) {
        // Reports the missing callback with the trigger source and the context's class name, which
        // is empty when there is no context.
        ImUtils.monitorUT("ChatInputView",
                new TrackMap("case", "SendCallbackNull").addMap(from).addMap("context", (getContext() != null) ? getContext().getClass().getSimpleName() : ""));
        if (ImLog.debug()) {
            ImLog.eMsg(TAG, "SendCallbackNull trackFrom=" + from);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initInputEditTouchListener() {
        // Tracks an "Input" click when the finger lifts. The listener returns false, so the field
        // still handles the touch for focus and cursor placement.
        mInputEdit.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Input");
            }
            return false;
        });
    }

    /**
     * Posted by startInputStatus and removed by stopInputStatus and destroy.
     */
    private final Runnable mTypingStopTask = () -> stopInputStatus();
    /**
     * Created as a field initializer so it exists before init registers it.
     */
    private final TextWatcher mNormalEditTextWatcher = new NormalEditTextWatcher();
}
