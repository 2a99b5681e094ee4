/*
 * EditText whose content is built from JSON and written back to it through a ContentParser, with
 * images shown as ImageSpans over placeholder characters. The constructors install
 * CusomTextWatcher to continue lists and a TextFilter that loads images and reports back through
 * onGet. The shared MediaCenter links each placeholder character to its image URL: parsers fill
 * and read it, onGet adds inserted images, and updateUrl rewrites entries. INSERT loads add a new
 * image at the cursor, while LOAD loads put image spans over placeholder tokens already in the
 * text.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap.richedit;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;

import java.util.List;
import java.util.Map;

public class RichText extends AppCompatEditText implements TextFilter.LoadImageListener<Drawable> {

    public enum LOAD_TYPE {
        INSERT, LOAD
    }

    public interface ContentParser<T> {

        /**
         * 解析EditText中原始的内容(jsonArray string)，转换为 SpannableStringBuilder  对象
         */
        public SpannableStringBuilder readContent(Context context, String originContent, MediaCenter mMediaCenter);

        /**
         * 经forMat 转为指定格式的 list 对象
         */
        public T formatResult(Editable text, MediaCenter mMediaCenter);
    }


    MediaCenter mediaCenter = new MediaCenter();
    private String TAG = "RichText";

    public RichText(Context context) {
        this(context, null);
    }

    public RichText(Context context, AttributeSet attrs) {
        // Field initializers run after super returns, so mediaCenter and mScreenSize exist before
        // initListener hands them to TextFilter.
        super(context, attrs);
        initListener();
    }

    public RichText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListener();
    }


    /**
     * Built during construction, before any layout, so its height is 0.
     */
    Rect mScreenSize = new Rect(0, 0, 1080, this.getHeight());
    TextFilter mTextFilter = null;

    void initListener() {

        addTextChangedListener(new CusomTextWatcher());
        // setFilters replaces the whole filter array, so TextFilter is the only input filter;
        // mTextFilter is kept for the image-loading calls.
        setFilters(new InputFilter[]
                {
                        mTextFilter = new TextFilter(this, mScreenSize, mediaCenter)
                }
        );
    }


    //设置解析后要显示的格式
    public void setText(String originJsonArrayStr, ContentParser contentParser) {
        if (contentParser == null) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = contentParser.readContent(getContext(), originJsonArrayStr, mediaCenter);
        if (spannableStringBuilder == null) {
            return;
        }
        // The old cursor end is restored after the text is replaced. setSelection throws when that
        // position lies beyond the new length, and that case is ignored.
        int selectPostion = getSelectionEnd();
        setText(spannableStringBuilder);

        if (selectPostion >= 0) {
            try {
                setSelection(selectPostion);
            } catch (Exception e) {
            }

        }
    }

    //获取解析后的格式
    public List<Map<String, String>> getText(ContentParser<List<Map<String, String>>> contentParser) {
        // Passes this view's MediaCenter so placeholder characters can be resolved to URLs.
        return contentParser.formatResult(getText(), mediaCenter);
    }


    /// 添加新图片
    public void insertImage(String url) {
        mTextFilter.loadDrawable(url, this, LOAD_TYPE.INSERT);
    }

    //数据加载 中以替换方式将占位符替换成 真实要展示的资源文件
    public void loadImage(String url) {
        mTextFilter.loadDrawable(url, this, LOAD_TYPE.LOAD);
    }

    public void insertText(String text) {
        Editable editable = getText();
        int start = getSelectionStart();
        editable.insert(start, text);
    }


    @Override
    public void onGet(Exception e, Drawable imageDrawable, String source, LOAD_TYPE loadType) {
        // A load error only shows a toast, and nothing is inserted.
        if (e != null) {
            ToastUtils.showLong(getContext(), e.getMessage());
            return;
        }
        if (loadType == LOAD_TYPE.INSERT) {
            Editable editable = getText();
            // A separator before the image keeps it off the line of existing text, and an empty
            // editor gets none.
            if (editable.length() > 0) {
                editable.insert(getSelectionStart(), System.getProperty("line.separator"));
            }

            // An unused placeholder is chosen, as readContent does, so the new MediaCenter entry
            // cannot overwrite another image.
            char ch = ParseEditorContent.getRandomChar();
            while (mediaCenter.get(ch) != null) {
                ch = ParseEditorContent.getRandomChar();
            }
            // start is read before inserting. The cursor then advances past the inserted
            // character, so the span covers start..start+1 and the next separator lands after the
            // image.
            int start = getSelectionStart();
            editable.insert(getSelectionStart(), Character.toString(ch));
            try {
                editable.setSpan(new ImageSpan(imageDrawable, DynamicDrawableSpan.ALIGN_BASELINE),
                        start, start + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                editable.insert(getSelectionStart(), System.getProperty("line.separator"));
                //这样就能在QNRichEditor中 根据ch 获取到 source
                mediaCenter.add(ch, source);

                requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
            } catch (OutOfMemoryError e1) {
                LogUtil.e(TAG, e1.getMessage() + "", e1);
            }
        } else {
            onLoadRemoteImg(imageDrawable, source);
        }

    }


    void onLoadRemoteImg(Drawable drawable, String source) {

        String originValue = getEditableText().toString();
        Editable editAble = getEditableText();
        String source2 = new String(source);
        // source is a whole placeholder token. source2 drops its first IMG_PREFIX.length() + 1
        // characters and its last one, leaving the inner text to search for.
        if (source != null && source.length() > 1) {
            source2 = source2.substring(TextFilter.IMG_PREFIX.length() + 1, source.length() - 1);

        }
        int start = 0;

        do {
            start = originValue.indexOf(source2, start);
            if (start >= 0) {
                int spanStart = start - TextFilter.IMG_PREFIX.length() - 1;
                // A hit counts only if the full token starts IMG_PREFIX.length() + 1 characters
                // earlier; otherwise the search resumes one character further on.
                if (spanStart < 0 || !originValue.startsWith(source, spanStart)) {
                    start++;
                    continue;
                }
                try {
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    // An ImageSpan already over the token is removed first, so the new drawable
                    // replaces it instead of stacking on it.
                    ImageSpan[] spans = editAble.getSpans(start - TextFilter.IMG_PREFIX.length() - 1, start + source2.length() + 1, ImageSpan.class);
                    if (spans != null && spans.length > 0) {
                        editAble.removeSpan(spans[0]);
                    }

                    // The span covers the whole token. Example: with prefix length p and a
                    // one-character inner text found at p+1, it spans 0..p+3, the token's full
                    // length.
                    editAble.setSpan(imageSpan, start - TextFilter.IMG_PREFIX.length() - 1, start + source2.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (OutOfMemoryError e1) {
                    LogUtil.e(TAG, e1.getMessage() + "", e1);
                }
                // Advancing by the token length moves past this occurrence, and the loop ends once
                // indexOf finds no more.
                start += source.length();
            }

        } while (start >= 0);
    }

    public void updateUrl(String oldUrl, String newUrl) {
        if (mediaCenter != null && mediaCenter.getRawData() != null) {
            Character temp = null;
            // If several characters map to oldUrl, only the last one visited is updated.
            for (Map.Entry<Character, String> entry : mediaCenter.getRawData().entrySet()) {
                if (StringUtils.equals(entry.getValue(), oldUrl)) {
                    temp = entry.getKey();
                }

            }
            if (temp != null) {
                mediaCenter.getRawData().put(temp, newUrl);
            }
        }

    }


    // 重新设置行间距，强制刷新行高
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

        if (Build.VERSION.SDK_INT >= 16) {
            float add = getLineSpacingExtra();
            float multi = getLineSpacingMultiplier();
            setLineSpacing(0, 1.0f);
            setLineSpacing(add, multi);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);

    }

}
