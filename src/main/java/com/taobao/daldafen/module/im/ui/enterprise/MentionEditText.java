/*
 * Edit text that colors mention tokens and treats each as a unit: taps cannot leave the cursor
 * inside one, and deleting one takes two backspaces, the first selecting the whole token and the
 * second removing it. Every text change rebuilds the list of mention ranges in colorMentionString,
 * and the selection handler and HackInputConnection read that list and share the mIsSelected flag.
 * A registered OnMentionInputListener decides which pattern matches count as mentions and is told
 * when '@' is typed and when a mention is deleted. Optional prefix text from setInitText keeps its
 * own color, and afterTextChanged trims text beyond maxLength.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.content.Context;
import android.graphics.Color;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 1. user can append new characters after the last mention string
 * 2. user can append new characters before the first mention string
 * 3. user can tap on a mention string to move cursor to the nearest mention string edge
 */
public class MentionEditText extends AppCompatEditText {

    public static final String DEFAULT_MENTION_PATTERN = "@[\\S]+[\\s*$]";

    /*需要着色的mention字符串范围*/
    private List<Range> mRangeArrayList;

    /**
     * Single reusable runnable that setText posts to move the cursor to the end.
     */
    private Runnable mAction;

    /*正则表达式，匹配@某人、某team*/
    private Pattern mPattern;

    /**
     * Range selected by the first backspace; onSelectionChanged returns early when the selection
     * matches it in either direction.
     */
    private Range mLastSelectedRange;
    /**
     * True between the first backspace that selects a mention and the second that deletes it;
     * colorMentionString and any delete outside a mention reset it.
     */
    private boolean mIsSelected;

    private int mMentionTextColor;

    private OnMentionInputListener mOnMentionInputListener;

    /**
     * Upper bound on text length applied by afterTextChanged; set through setMaxLength.
     */
    private int maxLength;

    static {
        ReportUtil.by(-277017447);
    }

    public MentionEditText(Context context) {
        super(context);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Wraps the system connection so keyboard deletes pass through HackInputConnection's mention
     * and prefix rules.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        HackInputConnection hic = new HackInputConnection(ic, true, this);
        return hic;
    }

    /**
     * Prefix from setInitText; colorMentionString keeps it in initTextColor, and the touch and
     * delete handlers keep the cursor and backspace off it.
     */
    private String initText;
    private int initTextColor;

    /**
     * 初始化显示输入框内的内容, 初始内容以指定颜色显示, 且光标不能落在初始内容之内
     *
     * @param text      初始内容
     * @param textColor 初始内容的颜色
     */
    public void setInitText(String text, int textColor) {
        // Empty text is ignored and leaves any earlier prefix and listeners in place.
        if (StringUtils.isEmpty(text)) {
            return;
        }
        initText = text;
        initTextColor = textColor;
        setText(initText);
        // On gaining focus the cursor goes to the end, so it starts after the prefix.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setSelection(getText().length());
                }
            }
        });
        // Returning true consumes every touch, so the default cursor handling never runs; this
        // listener places the cursor and opens the keyboard itself.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //已有焦点时onFocus事件不会触发, 因此在ACTION_DOWN这里处理光标位置
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    final EditText widget = (EditText) v;
                    // Uses both the line and the horizontal position of the tap. For example,
                    // with initText "Re: " (length 4), a tap at offset 2 puts the cursor at 4.
                    int offset = widget.getOffsetForPosition(event.getX(), event.getY());
                    if (offset >= 0 && offset < initText.length()) {
                        setSelection(initText.length());
                    } else if (offset >= initText.length()) {
                        setSelection(offset);
                    }
                    showSoftInput();
                }
                return true;
            }
        });
    }

    /**
     * Focus is requested first because the input method service shows the keyboard only for a
     * focused view.
     */
    public void showSoftInput() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, 0);
    }

    public void setMaxLength(int length) {
        this.maxLength = length;
    }

    /**
     * Every setText, including the watcher's trimming and '@' removal, posts the one shared
     * runnable, so the cursor moves after the current change has finished.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        //设置文本后把光标移到末尾
        if (mAction == null) {
            mAction = new Runnable() {
                @Override
                public void run() {
                    setSelection(getText().length());
                }
            };
        }
        post(mAction);
    }

    /**
     * Rebuilds mention ranges and colors on every change, so selection and delete handling always
     * see ranges for the current text.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        colorMentionString();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // Returning early for the range the first backspace selected keeps mIsSelected set, since
        // the check below could clear it.
        if (mLastSelectedRange != null && mLastSelectedRange.matchesRange(selStart, selEnd)) {
            return;
        }

        //user is writing a completely new string
        Range closestRange = getRangeOfClosestMentionString(selStart, selEnd);
        // A selection ending exactly at a mention's end clears the pending delete, so the next
        // backspace selects the mention again instead of deleting.
        if (closestRange != null && closestRange.to == selEnd) {
            mIsSelected = false;
        }

        // Only a selection with an end strictly inside a mention is adjusted; the edges count as
        // outside.
        Range nearbyRange = getRangeOfNearbyMentionString(selStart, selEnd);
        if (nearbyRange == null) {
            return;
        }

        // A bare cursor snaps to the nearer edge, ties going to the end: for a mention at 2..8, a
        // cursor at 5 moves to 8 and one at 4 moves to 2.
        if (selStart == selEnd) {
            setSelection(nearbyRange.getNearestEdge(selStart));
        } else {
            // A selection is widened over the mention: an end inside it moves to the mention's
            // end, a start inside it moves to the mention's start.
            if (selEnd < nearbyRange.to) {
                setSelection(selStart, nearbyRange.to);
            }
            if (selStart > nearbyRange.from) {
                setSelection(nearbyRange.from, selEnd);
            }
        }
    }

    /**
     * Replaces the default pattern for both coloring and getMentionList; existing colors change on
     * the next text edit.
     */
    public void setPattern(String p) {
        mPattern = Pattern.compile(p);
    }

    public void setMentionTextColor(int mentionTextColor) {
        mMentionTextColor = mentionTextColor;
    }

    public List<String> getMentionList(boolean removePrefix) {
        List<String> result = new ArrayList<String>();

        if (TextUtils.isEmpty(getText().toString())) {
            return result;
        }

        Matcher mentionMatcher = mPattern.matcher(getText().toString());
        while (mentionMatcher.find()) {
            String mention = mentionMatcher.group();
            if (removePrefix) {
                mention = mention.substring(1);
            }
            if (!result.contains(mention)) {
                result.add(mention);
            }
        }

        return result;
    }

    public void setOnMentionInputListener(OnMentionInputListener onMentionInputListener) {
        mOnMentionInputListener = onMentionInputListener;
    }

    /**
     * Runs after the superclass constructor in all three constructors: default pattern, red
     * mention color and the watcher.
     */
    private void init() {
        mRangeArrayList = new ArrayList<Range>(10);
        mPattern = Pattern.compile(DEFAULT_MENTION_PATTERN);
        mMentionTextColor = Color.RED;

        this.addTextChangedListener(new MentionTextWatcher());
    }

    private void colorMentionString() {
        mIsSelected = false;
        if (null != mRangeArrayList) {
            mRangeArrayList.clear();
        }
        Editable spannable = getText();
        if (spannable == null || TextUtils.isEmpty(spannable.toString())) {
            return;
        }

        /*因为初始显示部分仍会重新setSpan, 所以要把之前的格式弄回去*/
        int start = 0;
        // The prefix is recolored only when the text is at least as long as it; shorter text is
        // treated as having no prefix.
        if (StringUtils.isNotEmpty(initText) && initText.length() <= spannable.length()) {
            start = initText.length();
            spannable.setSpan(new ForegroundColorSpan(initTextColor),
                    0,
                    start,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Text equal in length to the prefix has nothing after it to scan.
        if (start == spannable.length()) {
            return;
        }

        // Old spans after the prefix are removed first so deleted or edited mentions lose their
        // color.
        ForegroundColorSpan[] foregroundSpans = spannable.getSpans(start, spannable.length(), ForegroundColorSpan.class);
        for (ForegroundColorSpan foregroundSpan : foregroundSpans) {
            spannable.removeSpan(foregroundSpan);
        }

        String text = spannable.toString();
        Matcher mentionMatcher = mPattern.matcher(text);
        int mentionEndIndex = -1;
        // Without a listener, no match counts as a mention.
        while (mentionMatcher.find()) {
            String mention = mentionMatcher.group();
            //遇到不属于mention的匹配就停止着色
            if (mOnMentionInputListener == null || !mOnMentionInputListener.isMention(mention)) {
                break;
            }

            int mentionStartIndex;
            if (mentionEndIndex != -1) {
                mentionStartIndex = text.indexOf(mention, mentionEndIndex);
            } else {
                mentionStartIndex = text.indexOf(mention);
            }
            mentionEndIndex = mentionStartIndex + mention.length();
            spannable.setSpan(new ForegroundColorSpan(mMentionTextColor), mentionStartIndex,
                    mentionEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mRangeArrayList.add(new Range(mentionStartIndex, mentionEndIndex));
        }
    }

    /*return the first mention string range that a cursor belongs to*/
    private Range getRangeOfClosestMentionString(int selStart, int selEnd) {
        // Returns the first range enclosing the selection with edges included, so a cursor at a
        // mention's start or end counts as inside.
        if (mRangeArrayList == null) {
            return null;
        }
        for (Range range : mRangeArrayList) {
            if (range.contains(selStart, selEnd)) {
                return range;
            }
        }
        return null;
    }

    private Range getRangeOfNearbyMentionString(int selStart, int selEnd) {
        // Unlike the enclosing lookup, a range qualifies only when a selection end lies strictly
        // inside it.
        if (mRangeArrayList == null) {
            return null;
        }
        for (Range range : mRangeArrayList) {
            if (range.overlapsRange(selStart, selEnd)) {
                return range;
            }
        }
        return null;
    }

    public interface OnMentionInputListener {
        /**
         * 是否是属于Mention的部分
         */
        boolean isMention(String mentionKey);

        /**
         * user tries to delete a mention string
         */
        void onDeleteMention(String range);

        /**
         * user inputs '@'
         */
        void onMentionCharacterInput();
    }

    /**
     * Span [from, to) of a colored mention, with to one past its last character.
     */
    private class Range {
        int from;
        int to;

        static {
            ReportUtil.by(1211970898);
        }

        public Range(int from, int to) {
            this.from = from;
            this.to = to;
        }

        /**
         * True when either end lies strictly inside: for 2..8, (2, 8) gives false and (3, 8) true.
         */
        public boolean overlapsRange(int start, int end) {
            return (start > from && start < to) || (end > from && end < to);
        }

        public boolean contains(int start, int end) {
            return from <= start && to >= end;
        }

        /*reverse matches also*/
        public boolean matchesRange(int start, int end) {
            return (from == start && to == end) || (from == end && to == start);
        }

        public int getNearestEdge(int cursor) {
            if (cursor - from - (to - cursor) >= 0) {
                return to;
            } else {
                return from;
            }
        }
    }

    /**
     * Routes delete key events through the prefix and mention rules before they reach the wrapped
     * connection.
     */
    private class HackInputConnection extends InputConnectionWrapper {

        private EditText editText;

        static {
            ReportUtil.by(-1407228868);
        }

        /**
         * @param target   the {@link InputConnection} to be represented
         * @param mutable  {@code true} if the {@link InputConnection} is mutable, {@code false} otherwise.
         * @param editText the edit text this connection belongs to
         */
        public HackInputConnection(InputConnection target, boolean mutable, MentionEditText editText) {
            super(target, mutable);
            this.editText = editText;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only delete key-down is intercepted; key-up and all other keys pass straight
            // through.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                int selectionStart = editText.getSelectionStart();
                int selectionEnd = editText.getSelectionEnd();

                //这里校验文本是否和初始化一样, 如果为true,就吞了
                if (StringUtils.isNotEmpty(initText) && initText.equals(editText.getText().toString())) {
                    return true;
                }

                // No mention encloses the selection: a normal delete, and any pending two-step
                // delete is cancelled.
                Range range = getRangeOfClosestMentionString(selectionStart, selectionEnd);
                if (range == null) {
                    mIsSelected = false;
                    return super.sendKeyEvent(event);
                }

                // Second backspace, or a cursor at the mention's start where backspace removes the
                // character before it. The selected text, if any, goes to the listener before the
                // normal delete; a bare cursor gives an empty substring and reports nothing.
                if (mIsSelected || selectionStart == range.from) {
                    mIsSelected = false;
                    String mention = getText().subSequence(Math.min(selectionStart, selectionEnd),
                            Math.max(selectionStart, selectionEnd)).toString();
                    if (StringUtils.isNotEmpty(mention)) {
                        mOnMentionInputListener.onDeleteMention(mention);
                    }
                    return super.sendKeyEvent(event);
                }

                // First backspace inside or at the end of a mention selects it all, sets the flag
                // and consumes the key, so nothing is removed yet.
                mIsSelected = true;
                mLastSelectedRange = range;
                setSelection(range.to, range.from);
                return true;
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Keyboards that delete through deleteSurroundingText are turned into a delete key
            // press so the same rules apply; this covers a one-character backspace and a deletion
            // exactly as long as the prefix. The result is true only if both key events return
            // true.
            if (StringUtils.isNotEmpty(initText) && (beforeLength == initText.length()) && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            } else if (beforeLength == 1 && afterLength == 0) {
                // backspace
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    /**
     * Handles typed '@' and the length limit, on top of the coloring done in onTextChanged.
     */
    private class MentionTextWatcher implements TextWatcher {

        static {
            ReportUtil.by(-1213197936);
            ReportUtil.by(1670231405);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When a listener is set, the '@' is handed off and the typed '@' is removed with
            // setText, which re-enters this watcher.
            if (count == 1 && !TextUtils.isEmpty(s) && '@' == s.toString().charAt(start)) {
                //new mention that wants to contain @
                if (mOnMentionInputListener != null) {
                    mOnMentionInputListener.onMentionCharacterInput();
                    removeCharAt(start);
                }
            }
        }

        /**
         * For "hi@" and index 2 the text becomes "hi"; setText also posts the cursor to the end.
         */
        private void removeCharAt(int index) {
            String content = getText().toString();
            setText(content.substring(0, index) + content.substring(index + 1));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trims to maxLength and keeps the cursor unless it is past the new end, then shows a
            // tip with the limit. For maxLength 5 and "abcdefg" with the cursor at 7, the text
            // becomes "abcde" and the cursor 5. setText re-enters this watcher, but the trimmed
            // text is within the limit, so it stops there.
            if (s.length() > maxLength) {
                int selectionEnd = Selection.getSelectionEnd(s);
                String str = s.toString();
                String newStr = str.substring(0, maxLength);
                setText(newStr);
                s = getText();
                int newLen = s.length();
                if (selectionEnd > newLen) {
                    selectionEnd = s.length();
                }
                Selection.setSelection(s, selectionEnd);
                ToastUtils.showShort(getContext(), getContext().getString(R.string.qtask_max_task_content_tips, maxLength));
            }
        }

    }
}
