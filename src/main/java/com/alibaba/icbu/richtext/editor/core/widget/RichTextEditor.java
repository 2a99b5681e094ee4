/*
 * Hosts a chat message editor in which text runs and inline images share one EditText, each image
 * being its card URL text covered by an RTImageSpan. resetData parses a versioned JSON draft,
 * preloads its images, then rebuilds the content through posted inserts. A TextWatcher keeps every
 * image on its own line and removes images whose text was partly deleted. On send or hide,
 * getRichTextContent marks paragraph-ending newlines, then walks span boundaries while
 * collectOneData fills the shared currentTextDataBuilder, and the resulting RichTextContent is
 * serialized with fastjson. Events go to the tracker only when the bridge supplied one.
 */
package com.alibaba.icbu.richtext.editor.core.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.MetricAffectingSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.richtext.editor.RichTextEditorHelper;
import com.alibaba.icbu.richtext.editor.core.control.DataParserManager;
import com.alibaba.icbu.richtext.editor.core.data.base.AbstractData;
import com.alibaba.icbu.richtext.editor.core.data.base.IDataParser;
import com.alibaba.icbu.richtext.editor.core.data.base.ImageData;
import com.alibaba.icbu.richtext.editor.core.data.base.RichTextContent;
import com.alibaba.icbu.richtext.editor.core.data.base.TextData;
import com.alibaba.icbu.richtext.editor.core.data.base.model.ImageUrl;
import com.alibaba.icbu.richtext.editor.core.data.track.IEditorTracker;
import com.alibaba.icbu.richtext.editor.core.data.v1_0.ImageDataBuilder;
import com.alibaba.icbu.richtext.editor.core.data.v1_0.TextDataBuilder;
import com.alibaba.icbu.richtext.editor.core.widget.span.RTImageSpan;
import com.alibaba.icbu.richtext.editor.core.widget.span.RTNewLineSpan;
import com.alibaba.icbu.richtext.editor.core.widget.span.RTTextSpan;
import com.alibaba.icbu.richtext.editor.interfaces.IRichTextEditorBridge;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 富文本编辑组件
 *
 */
public class RichTextEditor extends LinearLayout {

    /**
     * Offsets for adjustCursor, which adds the direction to the cursor index: DIRECT_UP moves it
     * one position back, DIRECT_DOWN one position forward.
     */
    public static final int DIRECT_UP = -1;
    public static final int DIRECT_DOWN = 1;
    /**
     * Holds all content; images live inside its Editable as spans over their card URL text, so
     * every editing helper works on this one buffer.
     */
    private EditText mMainEditText;
    private ImageButton mAddPictureButton;
    private ImageButton mHideWindowButton;
    private Button mSendButton;
    private Activity mActivity;
    /**
     * Cleared at the end of each afterTextChanged, so only the change that set it triggers
     * adjustImageDelete.
     */
    private boolean mDoDelete; //标记本次文本变化是否为删除单个字符
    /**
     * Supplies preloaded bitmaps to addImage by card URL and runs the pick-and-upload flow.
     */
    private ImageLoadHelper mImageLoadHelper;
    /**
     * Only ever set to true, by resetData with data or by the first non-blank input, so event 7
     * fires at most once per editor.
     */
    private boolean mUserEdited = false;
    /**
     * May be null; send and saveDraft then skip all bridge calls and no tracker is obtained.
     */
    private IRichTextEditorBridge mEditorBridge;
    //用于缓存一种文本数据，在遇到新的文本数据或图片数据时，就可以直接用这个来构建TextData
    private TextDataBuilder currentTextDataBuilder;
    /**
     * When null, every trackEvent call does nothing.
     */
    private IEditorTracker mTracker;
    /**
     * Sized by the insets listener to the keyboard or navigation bar height so content stays above
     * them.
     */
    private View mPlaceHolderBottom;
    private View mContainer;

    /**
     * Read on each inset dispatch; while false the listener leaves padding and placeholder
     * untouched.
     */
    private boolean mEnableEdgeToEdge = false;

    private static final String TAG = "[ATMMSGRich";

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * mActivity stays null when the context is not an Activity, and the hide button then saves the
     * draft without closing anything.
     */
    public RichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        initBridge();
        initView(context);
        // Must follow initView, because it attaches listeners to the views found there.
        initEvent();
    }

    /**
     * 向EditText添加图片
     *
     * @param imageUrl 图片URL
     */
    private void addImage(ImageUrl imageUrl) {
        // With no bitmap available for the card URL, the image is skipped entirely and nothing is
        // inserted.
        ImageLoadHelper.BitmapInfo bmpInfo = mImageLoadHelper.getBitmapAndRemove(imageUrl.cardUrl);
        if (bmpInfo == null || bmpInfo.bitmap == null) {
            return;
        }

        // The card URL string is the image's text in the buffer; adjustImageDelete compares the
        // span length with this string's length to detect partial deletion.
        SpannableString ss = new SpannableString(imageUrl.cardUrl);
        ss.setSpan(new RTImageSpan(getContext(), bmpInfo, imageUrl, ""), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The selection is read now, but appendText and appendNewLine run later from the queue, so
        // a newline is added first only if the image would not otherwise start a line.
        int selectionStart = mMainEditText.getSelectionStart();
        if (selectionStart > 0 && mMainEditText.getText().charAt(selectionStart - 1) != '\n') {
            appendNewLine();
        }
        appendText(ss);
        appendNewLine();
    }

    /**
     * Inserts at the selection end when the posted task runs, not at call time. Tasks run in
     * posting order and an insert at the cursor moves the cursor past it, so consecutive calls end
     * up in call order.
     */
    private void appendText(final CharSequence text) {
        mMainEditText.post(new Runnable() {
            @Override
            public void run() {
                Editable editable = mMainEditText.getText();
                editable.insert(mMainEditText.getSelectionEnd(), text);

            }
        });
    }

    private void appendNewLine() {
        mMainEditText.post(new Runnable() {
            @Override
            public void run() {
                Editable editable = mMainEditText.getText();
                editable.insert(mMainEditText.getSelectionEnd(), new SpannableString("\n"));
            }
        });
    }

    /**
     * Puts a newline before an image not preceded by one, or after an image not followed by one.
     * It makes at most one insert per call and returns; that insert re-enters the TextWatcher,
     * which calls this again until nothing changes. Example: "ab" then an image at 2: charAt(1) is
     * 'b', so "\n" goes in at 2; on the next pass charAt(2) is '\n', and an image ending the text
     * returns early. The snapshot str stays valid because the method returns right after any
     * insert.
     */
    private void adjustTextAroundImage() {
        Editable editable = mMainEditText.getText();
        CharSequence sequence = editable.subSequence(0, editable.length());
        String str = sequence.toString();
        RTImageSpan[] imageSpans = editable.getSpans(0, editable.length(), RTImageSpan.class);
        if (imageSpans == null || imageSpans.length <= 0) {
            return;
        }
        for (int i = 0; i < imageSpans.length; ++i) {
            int startPos = editable.getSpanStart(imageSpans[i]);
            if (startPos > 0 && str.charAt(startPos - 1) != '\n') {
                editable.insert(startPos, "\n");
                return;
            }
            int endPos = editable.getSpanEnd(imageSpans[i]);
            if (str.length() < endPos + 1) {
                return;
            }
            if (str.charAt(endPos) != '\n') {
                editable.insert(endPos, "\n");
                return;
            }
        }
    }

    /**
     * True when any image span intersects the range from index to the end, so any image at or
     * after the index counts, not only one directly following it.
     */
    private boolean isIndexBeforeImage(int index) {
        Editable editable = mMainEditText.getText();
        RTImageSpan[] spans = mMainEditText.getText().getSpans(index, editable.length(), RTImageSpan.class);
        if (spans == null || spans.length <= 0) {
            return false;
        }
        return true;
    }

    /**
     * True only when the last image that ends at or before index ends exactly at index.
     */
    private boolean isIndexAfterImage(int index) {
        RTImageSpan span = getImageSpanBeforeIndex(index);
        if (span == null) {
            return false;
        }
        Editable editable = mMainEditText.getText();
        if (editable.getSpanEnd(span) == index) {
            return true;
        }
        return false;
    }

    /**
     * 调整光标的位置，避免跑到图片里面去
     *
     * @param direction 光标要调整的方向，向上还是向下
     */
    private void adjustCursor(int direction) {
        // With no selection and an image somewhere at or after the cursor, moves the cursor one
        // step in the given direction, but never outside 0..length. Example: cursor 5 with
        // DIRECT_UP becomes 4.
        int start = mMainEditText.getSelectionStart();
        int end = mMainEditText.getSelectionEnd();
        if (start != end) {
            //有选中字符时，不能调整光标
            return;
        }
        if (isIndexBeforeImage(start)) {
            int index = start + direction;
            if (index < 0) {
                return;
            }
            if (index > mMainEditText.length()) {
                return;
            }
            mMainEditText.setSelection(index);
        }
    }

    /**
     * 自定义删除：光标位于图片之后时，整体删除图片
     *
     * @return 是否执行了删除
     */
    private boolean performCustomDelete() {
        // Example: an image spans [3,20) and '\n' sits at 20. With the cursor at 21, bEnd becomes
        // 21 and [3,21) is deleted, taking the newline too; with the cursor at 20, [3,20) is
        // deleted. Any other cursor position returns false and leaves the text untouched.
        int start = mMainEditText.getSelectionStart();
        int end = mMainEditText.getSelectionEnd();
        if (start != end) {
            //只管删除，不管选中多个的情况
            return false;
        }
        RTImageSpan span = getImageSpanBeforeIndex(start);
        if (span == null) {
            return false;
        }
        Editable editable = mMainEditText.getText();
        int bStart = editable.getSpanStart(span);
        int bEnd = editable.getSpanEnd(span);
        //光标可能在图片结束位置，也可能在图片后的换行之后，这里兼容两种情况
        if (bEnd + 1 == end && editable.toString().charAt(bEnd) == '\n') {
            bEnd += 1;
        }
        if (bEnd == end || bEnd + 1 == end) {
            //光标在图片结束位置或紧随其后，直接删
            editable.delete(bStart, bEnd);
            return true;
        }
        return false;
    }

    /**
     * 查找结束位置不超过index的ImageSpan
     *
     * @param index
     * @return
     */
    @Nullable
    private RTImageSpan getImageSpanBeforeIndex(int index) {
        // Walks segments bounded by RTNewLineSpan and metric-affecting span transitions and returns
        // the last segment that ends at or before index and whose first metric-affecting span is
        // an image. Each span gets its own segment, whether or not newline marks exist.
        Editable editable = mMainEditText.getText();
        int currentIndex = 0;
        RTImageSpan result = null;
        while (currentIndex < editable.length()) {
            // Each segment ends at the nearest boundary of a newline mark or of a metric-affecting
            // span, whichever comes first; nextSpanTransition returns the length when neither has
            // another boundary.
            int nextLineIndex = Math.min(editable.nextSpanTransition(currentIndex, editable.length(), RTNewLineSpan.class),
                    editable.nextSpanTransition(currentIndex, editable.length(), MetricAffectingSpan.class));
            // Guard that stops the walk if the boundary fails to advance.
            if (nextLineIndex == currentIndex) {
                break;
            }
            // Segments past index are still walked but ignored, and each matching segment
            // overwrites result, so the last image ending at or before index wins. Only the first
            // metric-affecting span of a segment is checked.
            if (nextLineIndex <= index) {
                Object[] spans = editable.getSpans(currentIndex, nextLineIndex, MetricAffectingSpan.class);
                if (spans != null && spans.length > 0 && spans[0] instanceof RTImageSpan) {
                    result = (RTImageSpan) spans[0];
                }
            }
            currentIndex = nextLineIndex;
        }
        return result;
    }

    /**
     * Walks images backward from the end. Each pass takes the last image ending at or before
     * cursor, deletes it if its span no longer matches the card URL length or if the character
     * after it is not a newline, then continues from the image's start. Example: a 30-character
     * card URL reduced to 29 by one backspace gives 29 != 30, so the whole image goes. Deletions
     * here re-enter the TextWatcher while mDoDelete is still set.
     */
    private void adjustImageDelete() {
        Editable editable = mMainEditText.getText();
        int cursor = editable.length();
        RTImageSpan imageSpan;
        while ((imageSpan = getImageSpanBeforeIndex(cursor)) != null) {
            int start = editable.getSpanStart(imageSpan);
            int end = editable.getSpanEnd(imageSpan);
            ImageUrl imageUrl = imageSpan.getImageUrl(false);
            int length = imageUrl == null || null == imageUrl.cardUrl ? 0 : imageUrl.cardUrl.length();
            if (end - start != length) {
                //图片文本已被部分删除，整体删掉
                editable.delete(start, end);
            } else if (cursor > end && editable.charAt(end) != '\n') {
                //图片后面不是换行，删掉图片
                editable.delete(start, end);
            }
            if (start <= 0) {
                return;
            }
            cursor = start;
        }

    }

    /**
     * Empty data records event 1 only; an unsupported version logs and returns with no event.
     * Otherwise images are preloaded first, and addText/addImage rebuild the items in their
     * original order once loading is done. Item types other than "rt" and "img" are ignored.
     */
    public void resetData(@Nullable String data) {
        if (TextUtils.isEmpty(data)) {
            trackEvent(1);
            return;
        }
        String version = DataParserManager.getDataVersion(data);
        final IDataParser dataParser = DataParserManager.getParserByVersion(version);
        if (dataParser == null) {
            Log.w(TAG, "resetData: data version not support");
            return;
        }
        RichTextContent content = dataParser.getContentFromJsonStr(data);
        List<ImageUrl> imageUrls = new LinkedList<>();
        for (AbstractData item : content.items) {
            if ("img".equals(item.type)) {
                ImageData imageData = (ImageData) item;
                // Built the same way as in onDone, so the card URL that addImage looks up matches
                // the one passed for loading.
                imageUrls.add(new ImageUrl(imageData.value.src, imageData.value.url));
            }
        }
        // Set before loading so restored text does not count as the user's first input for event
        // 7.
        mUserEdited = true;
        mImageLoadHelper.loadAllImage(imageUrls, getMaxImageWidth(), new ImageLoadHelper.Callback() {
            @Override
            public void onDone() {
                for (final AbstractData dataItem : content.items) {
                    String t = dataItem.type;
                    switch (t) {
                        case "rt":
                            addText((TextData) dataItem);
                            break;
                        case "img":
                            ImageData imageData = (ImageData) dataItem;
                            addImage(new ImageUrl(imageData.value.src, imageData.value.url));
                            break;
                    }
                }
            }
        });
        // Recorded as soon as loading starts, not when onDone runs.
        trackEvent(2);
    }

    /**
     * 添加文本段到EditText
     *
     * @param textData
     */
    private void addText(TextData textData) {
        // Each run becomes one posted insert. Bold or emoji runs are wrapped whole in an
        // RTTextSpan, and a trailing newline closes the paragraph, so each TextData comes back as
        // its own line.
        List<TextData.TextValue.TextRun> textRuns = textData.value.textRuns;
        for (TextData.TextValue.TextRun textRun : textRuns) {
            String text = textRun.text;
            if (Boolean.TRUE.equals(textRun.bold) || Boolean.TRUE.equals(textRun.emoji)) {
                //带有样式的文本
                RTTextSpan span = new RTTextSpan(Boolean.TRUE.equals(textRun.bold), Boolean.TRUE.equals(textRun.emoji));
                SpannableString spannableString = new SpannableString(text);
                // Exclusive on both ends, so text typed right before or after the run does not
                // pick up its style.
                spannableString.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                appendText(spannableString);
            } else {
                //普通文本
                appendText(text);
            }
        }
        appendNewLine();
    }

    private void initBridge() {
        mImageLoadHelper = new ImageLoadHelper(mActivity);
        mEditorBridge = RichTextEditorHelper.getEditorManager();
        if (mEditorBridge != null) {
            mTracker = mEditorBridge.getTracker();
        }
    }

    private void initEvent() {
        mMainEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only a removal of exactly one character with nothing inserted counts; deleting a
                // selection of several characters leaves the flag unset.
                if (count == 1 && after == 0) {
                    mDoDelete = true;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An image alone enables sending, because its card URL text is non-blank.
                boolean enabled = !TextUtils.isEmpty(s.toString().trim());
                mSendButton.setEnabled(enabled);
                // Image cleanup runs before newline adjustment, so an image that has just been
                // removed is not given surrounding newlines.
                if (mDoDelete) {
                    adjustImageDelete();
                }
                adjustTextAroundImage();
                mDoDelete = false;
                if (!mUserEdited && enabled) {
                    //用户第一次输入文字上报埋点
                    mUserEdited = true;
                    trackEvent(7);
                }
            }
        });
        mHideWindowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDraft();
                if (mActivity != null) {
                    mActivity.finish(); // 关闭窗口
                }
            }
        });
        mAddPictureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageLoadHelper.pickAndUploadImage(getMaxImageWidth(), new ImageLoadHelper.UploadCallback() {
                    @Override
                    public void onUploaded(final List<ImageUrl> imageUrls) {
                        // The upload callback is posted onto this view's queue before images are
                        // inserted; event 6 is recorded on every click, whatever the pick outcome.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                for (ImageUrl i : imageUrls) {
                                    addImage(i);
                                }
                            }
                        });
                    }
                });
                trackEvent(6);
            }
        });
        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditorBridge != null) {
                    // false leaves file URLs out of image items. When plain sending applies, the
                    // trimmed raw text is sent instead of the JSON. The activity finishes even
                    // when the bridge is null.
                    RichTextContent content = getRichTextContent(false);
                    if (sendNormalText(content)) {
                        String str = mMainEditText.getText().toString().trim();
                        mEditorBridge.sendText(str);
                        trackEvent(8, getNormalTextContentArgs(str));
                    } else {
                        mEditorBridge.sendRichText(getRichTextContentString(content));
                        trackEvent(8, getRichTextContentArgs(content));
                    }
                }
                ((Activity) getContext()).finish();
            }
        });

    }

    private boolean sendNormalText(RichTextContent content) {
        // True only when the bridge's config flag, defaulting to false, is on and the content has
        // no image and no bold run.
        return mEditorBridge.enableByOrangeConfig("chatConfig", "optRichTextSendType", false) && !hasRichTextElements(content);
    }

    /**
     * Emoji-only runs do not count as rich; null content or items gives false.
     */
    private boolean hasRichTextElements(RichTextContent content) {
        if (content == null || content.items == null) {
            return false;
        }

        for (AbstractData item : content.items) {
            if (item instanceof ImageData) {
                return true;
            }

            if (item instanceof TextData) {
                TextData.TextValue textValue = ((TextData) item).value;
                if (textValue == null || textValue.textRuns == null) {
                    continue;
                }

                for (TextData.TextValue.TextRun textRun : textValue.textRuns) {
                    if (textRun.bold != null && textRun.bold) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.rootlayout_view, this);

        mMainEditText = (EditText) findViewById(R.id.et_main_edit);
        mAddPictureButton = (ImageButton) findViewById(R.id.btn_picture);
        mHideWindowButton = (ImageButton) findViewById(R.id.btn_hide_edit_window);
        mSendButton = (Button) findViewById(R.id.btn_send);
        mPlaceHolderBottom = findViewById(R.id.v_place_holder_bottom);
        mContainer = findViewById(R.id.ll_rich_text_editor_root);

        // The focus request and keyboard are posted so they run after the touch is dispatched;
        // returning true on ACTION_DOWN consumes the press so the scroll view's own handling does
        // not act on it.
        findViewById(R.id.sv_main).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mMainEditText.post(new Runnable() {
                        @Override
                        public void run() {
                            mMainEditText.requestFocus();
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.showSoftInput(mMainEditText, 0);
                            }
                        }
                    });
                    return true;
                }
                return false;
            }
        });

        // On API 35 and later, when edge-to-edge is on, the top padding follows the system-bar
        // inset and the placeholder grows to the larger of keyboard and navigation-bar insets plus
        // 1. Example: keyboard 800 and nav bar 48 give height 801. The insets are passed on
        // unconsumed.
        if (Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(mContainer, new androidx.core.view.OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                    if (!mEnableEdgeToEdge) {
                        return insets;
                    }
                    int statusBar = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    mContainer.setPadding(mContainer.getPaddingLeft(), statusBar, mContainer.getPaddingRight(), mContainer.getPaddingBottom());
                    mPlaceHolderBottom.setBackgroundColor(Color.WHITE);
                    final int i = Math.max(insets.getInsets(WindowInsetsCompat.Type.ime()).bottom, insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);
                    final LayoutParams params = (LayoutParams) mPlaceHolderBottom.getLayoutParams();
                    params.height = i + 1;
                    mPlaceHolderBottom.setLayoutParams(params);
                    return insets;
                }
            });
        }
    }

    /**
     * Screen width minus twice the gap between screen and edit box. Example: screen 1080 and edit
     * box 1000 give a gap of 80 and a result of 920. Requires mActivity, so the context must have
     * been an Activity.
     */
    private int getMaxImageWidth() {
        int editWidth = mMainEditText.getWidth();
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.x - 2 * (point.x - editWidth);
    }

    private boolean isRtlLanguage() {
        return mMainEditText.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @NonNull
    private RichTextContent getRichTextContent(boolean saveDraft) {
        // The first newline of each run of newlines gets an RTNewLineSpan; in "ab\n\ncd" only
        // index 2 is marked. These marks stay on the live Editable.
        Editable editable = mMainEditText.getText();
        //给每段末尾的换行符打上标记，用于分段
        for (int i = 0; i < editable.length(); i++) {
            if (editable.charAt(i) == '\n' && (i == 0 || editable.charAt(i - 1) != '\n')) {
                editable.setSpan(new RTNewLineSpan(), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }


        int start = 0;
        int end;
        //integration to RichTextContent
        RichTextContent content = new RichTextContent();
        content.version = "1.0";
        content.items = new LinkedList<>();
        AbstractData itemData;
        // Walks the same segments as getImageSpanBeforeIndex. collectOneData either adds to the
        // shared builder and returns null or returns a finished item, and text still open at the
        // end is flushed afterwards.
        while (start < editable.length()) {
            end = Math.min(editable.nextSpanTransition(start, editable.length(), RTNewLineSpan.class),
                    editable.nextSpanTransition(start, editable.length(), MetricAffectingSpan.class));
            if (end == start) {
                break;
            }
            itemData = collectOneData(start, end, editable, saveDraft);
            if (itemData != null) {
                content.items.add(itemData);
            }
            start = end;
        }
        if (currentTextDataBuilder != null) {
            content.items.add(currentTextDataBuilder.build());
            currentTextDataBuilder = null;
        }
        return content;
    }

    @Nullable
    private AbstractData collectOneData(int start, int end, Editable editable, boolean saveDraft) {
        // Text with no metric-affecting span goes into the lazily created shared builder as
        // unstyled text.
        String text = editable.toString().substring(start, end);
        Object[] spans = editable.getSpans(start, end, MetricAffectingSpan.class);
        if (spans.length == 0) {
            //只可能是纯文本
            if (currentTextDataBuilder == null) {
                currentTextDataBuilder = new TextDataBuilder();
            }
            currentTextDataBuilder.appendText(text, false);
            return null;
        }

        Object span = spans[0];
        // A newline mark closes the open paragraph; with no builder open, as after an image, it
        // falls through and yields nothing.
        if (span instanceof RTNewLineSpan && currentTextDataBuilder != null) {
            //现在是一个换行符
            TextData data = currentTextDataBuilder.build();
            currentTextDataBuilder = null;
            return data;
        }

        // An image becomes its own item and leaves the open text builder untouched, so text order
        // around images depends on the newline kept before each image flushing it first. File URLs
        // are included only for drafts.
        if (span instanceof RTImageSpan) {
            RTImageSpan imageSpan = (RTImageSpan) span;
            ImageUrl url = imageSpan.getImageUrl(true);
            if (url == null || url.cardUrl == null) {
                return null;
            }
            ImageDataBuilder builder = new ImageDataBuilder();
            builder.appendImage(imageSpan.getBitmapInfo(), imageSpan.getFallbackText(), saveDraft ? url.fileUrl : null);
            return builder.build();
        }

        // Text under any other metric-affecting span returns null and is added to no builder.
        if (span instanceof RTTextSpan) {
            RTTextSpan textSpan = (RTTextSpan) span;
            //现在是有样式的纯文本
            if (currentTextDataBuilder == null) {
                currentTextDataBuilder = new TextDataBuilder();
            }
            currentTextDataBuilder.appendText(text, textSpan.isBold(), textSpan.isEmoji());
        }
        return null;
    }

    private String getRichTextContentString(RichTextContent content) {
        return JSON.toJSONString(content);
    }

    // 保存草稿
    public void saveDraft() {
        if (mEditorBridge != null) {
            if (TextUtils.isEmpty(mMainEditText.getText().toString())) {
                mEditorBridge.saveDraft("");
            } else {
                RichTextContent content = getRichTextContent(true);
                String jsonDraft = getRichTextContentString(content);
                mEditorBridge.saveDraft(jsonDraft);
            }
            trackEvent(9);
        }
    }

    private void trackEvent(int event) {
        trackEvent(event, null);
    }

    /**
     * Does nothing without a tracker; args may be null.
     */
    private void trackEvent(int event, Map<String, String> args) {
        if (mTracker != null) {
            mTracker.trackEditorEvent(event, args);
        }
    }

    @NonNull
    private Map<String,String> getNormalTextContentArgs(String str) {
        Map<String,String> map = new HashMap<>();
        map.put("isRichStyle", String.valueOf(false));
        map.put("charCount", String.valueOf(str.length()));
        return map;
    }

    @NonNull
    private Map<String, String> getRichTextContentArgs(RichTextContent content) {
        Map<String, String> map = new HashMap<>();
        boolean richText = false;
        int imageCount = 0;
        int charCount = 0;
        for (AbstractData item : content.items) {
            if (item instanceof ImageData) {
                imageCount++;
                richText = true;
            }
            if (item instanceof TextData) {
                TextData.TextValue value = ((TextData) item).value;
                if (value == null || value.textRuns == null) {
                    continue;
                }
                List<TextData.TextValue.TextRun> textRuns = value.textRuns;
                for (TextData.TextValue.TextRun textRun : textRuns) {
                    if (textRun.bold != null && textRun.bold) {
                        richText = true;
                    }
                    if (textRun.text != null) {
                        charCount += textRun.text.length();
                    }
                }
            }
        }
        map.put("isRichStyle", String.valueOf(richText));
        map.put("imageCount", String.valueOf(imageCount));
        map.put("charCount", String.valueOf(charCount));
        map.put("fixNextSpanTransition", String.valueOf(true));
        return map;
    }

    public boolean isEnableEdgeToEdge() {
        return mEnableEdgeToEdge;
    }

    /**
     * Affects only later inset dispatches; nothing re-applies insets here.
     */
    public void setEnableEdgeToEdge(boolean enableEdgeToEdge) {
        mEnableEdgeToEdge = enableEdgeToEdge;
    }
}
