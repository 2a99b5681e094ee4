/*
 * Filters text entering a rich-text view. Each "[img](...)" run in spannable input is covered with
 * an ImageSpan showing one shared placeholder drawable, and the weakly held RichText is asked to
 * load that run. Characters the media center reports as contained are dropped only when the input
 * has no image markup. loadDrawable turns markup, an http address or a local path into a bitmap
 * drawable and passes it, or the failure, to a LoadImageListener along with the string it was
 * given. Remote images arrive later through the image loader's callbacks; local images are
 * reported before the method returns.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap.richedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;

/**
 * 输入过滤器
 */
public class TextFilter implements InputFilter {
    private static String TAG = "TextFilter";

    public static String IMG_END = ")";

    public static String IMG_PREFIX = "[img](";

    static String IMG_PREFIX_S = "!";

    public static final String LOCAL_PREFIX = "file://localpath=";

    private static String HTTP = "http";

    Context mContext = null;

    Rect mSize = null;

    MediaCenter mMediaCenter = null;

    Drawable defaultImg = null;

    WeakReference<RichText> mRichTextRef = null;

    /**
     * Receives either an exception with a null drawable or a null exception with the drawable; key
     * is always the string first passed to loadDrawable, not the extracted address.
     */
    public interface LoadImageListener<T> {
        void onGet(Exception e, T t, String key, RichText.LOAD_TYPE load_type);
    }

    TextFilter(RichText richText, Rect maxRect, MediaCenter mediaCenter) {
        mContext = richText.getContext();
        mSize = maxRect;
        mMediaCenter = mediaCenter;
        // A weak reference, so the filter does not keep the view alive; every later use checks
        // get() for null.
        mRichTextRef = new WeakReference<>(richText);
        defaultImg = ContextCompat.getDrawable(mContext, R.drawable.folder_default);
        // Starting placeholder size in pixels, used until filter sees a view with a positive
        // width.
        defaultImg.setBounds(0, 0, 800, 800);
    }

    /**
     * @param source // 要插入的内容
     * @param start  // start和end 是source的起始位置
     * @param end    // start和end 是source的起始位置
     * @param dest   // dest 旧内容,被入侵的字符串
     * @param dstart // 入侵替换的起始位置
     * @param dend   // 入侵替换的结束位置
     * @return
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Null and empty input pass through, so deletions are not altered.
        if (source == null || source.length() == 0) {
            return source;
        }

        boolean containImg = false;

        String sourceString = source.toString();

        StringBuilder newBuff = new StringBuilder();
        for (int j = 0; j < source.length(); j++) {
            if (!mMediaCenter.contains(source.charAt(j))) {
                newBuff.append(source.charAt(j));
            } else {
                containImg = true;

            }
        }

        // Stripped text is returned only when no image markup is present; with markup, the
        // original source is kept, contained characters included.
        if (containImg && !sourceString.contains(IMG_PREFIX)) {
            return newBuff.toString();
        }

        // Plain String input gets no spans and is returned unchanged.
        if (source instanceof SpannableStringBuilder || source instanceof SpannableString) {
            int fromIndex = source.toString().indexOf(IMG_PREFIX);
            while (fromIndex > -1) {

                int end_index = source.toString().indexOf(IMG_END, fromIndex);
                // An unclosed "[img](" ends the scan, so any later markup in the same input stays
                // unspanned.
                if (end_index < 0) {
                    return source;
                }

                ImageSpan imgSpan = new ImageSpan(defaultImg, ImageSpan.ALIGN_BOTTOM);// 底部对齐

                // Every span shares defaultImg, so this resize applies to all placeholders. For
                // example, a 1000×500 view gives 900×450 bounds.
                if (mRichTextRef.get() != null && mRichTextRef.get().getWidth() > 0) {
                    defaultImg.setBounds(0, 0, (int)(mRichTextRef.get().getWidth() * 0.9), (int)(mRichTextRef.get().getHeight() * 0.9));
                }

                // The span begins one character before "[img](" (or at "[img](" when it opens the
                // text) and ends just after ")", so "![img](a.png)" is covered whole.
                setSpan(source, imgSpan, Math.max(fromIndex - 1, 0), end_index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Searching resumes past the current "[img](" so the same match is not found
                // again.
                fromIndex = source.toString().indexOf(IMG_PREFIX, fromIndex + IMG_PREFIX.length());
            }

        }
        // Spans were set on source in place, so returning it keeps them.
        return source;
    }


    /**
     * Only SpannableString and SpannableStringBuilder receive the span, but loadImage is called
     * for any type while the view exists.
     */
    void setSpan(CharSequence charSequence, Object what, int start, int end, int flags) {

        if (charSequence instanceof SpannableString) {
            SpannableString st = (SpannableString)charSequence;
            st.setSpan(what, start, end, flags);

        } else if (charSequence instanceof SpannableStringBuilder) {
            SpannableStringBuilder st = (SpannableStringBuilder)charSequence;
            st.setSpan(what, start, end, flags);
        }

        if (mRichTextRef.get() != null) {
            // Passes the covered text including its leading character, e.g. "![img](a.png)".
            mRichTextRef.get().loadImage(charSequence.subSequence(start, end).toString());
        }

    }


    /**
     * 加载图片
     *
     * @param url
     * @param loadImageListener
     * @param loadtype
     */
    public void loadDrawable(final String url, final TextFilter.LoadImageListener loadImageListener,
                             final RichText.LOAD_TYPE loadtype) {

        if (StringUtils.isEmpty(url) || loadImageListener == null)
            return;

        String key = new String(url);
        int idx = url.indexOf(IMG_PREFIX);
        if (idx > 0) {
            int eidx = url.toString().indexOf(IMG_END, idx + IMG_PREFIX.length());
            if (eidx > 0) {
                key = url.substring(url.indexOf(IMG_PREFIX) + IMG_PREFIX.length(), eidx);
            }
        }

        // Any key starting with "http", https included, goes to the asynchronous image loader.
        if (key.startsWith(HTTP)) {
            ImageLoader.getInstance().loadImage(key, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    loadImageListener.onGet(new Exception(failReason.toString()), null, url, loadtype);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    loadImageListener.onGet(null, boxDrawable(bitmap), url, loadtype);
                }
            });
        } else {
            try {

                // The test is on key. The local prefix is stripped and the rest
                // URL-decoded; if decoding throws, key keeps its earlier value.
                if (key.startsWith(LOCAL_PREFIX)) {
                    try {
                        String decodeUrl = key.substring(LOCAL_PREFIX.length());
                        decodeUrl = URLDecoder.decode(decodeUrl, "utf-8");
                        key = decodeUrl;
                    } catch (Exception e) {
                        Log.e("QNRichEditor", "" + e.getMessage(), e);
                    }
                }
                // Target width is 90% of the view width when it is positive, otherwise 1080;
                // height is capped at 1920.
                Bitmap bitmap = ImageUtils.getFitBitmap(key, mRichTextRef != null && mRichTextRef.get() != null && mRichTextRef.get().getWidth() > 0 ? (int)(mRichTextRef.get().getWidth() * 0.9) : DEST_WIDTH, DEST_HEIGH, mContext);
                loadImageListener.onGet(null, boxDrawable(bitmap), url, loadtype);
            } catch (Exception e) {
                // Decoding or sizing failures reach the listener instead of propagating.
                loadImageListener.onGet(e, null, url, loadtype);
            }
        }
    }

    Drawable boxDrawable(Bitmap bitmap) {
        // Bounds match the bitmap's pixel size, so images are not scaled to the view here.
        ProgressBitmapDrawable drawable = new ProgressBitmapDrawable(mContext, bitmap, null);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

        return drawable;
    }


    private static final int DEST_WIDTH = 1080;

    private static final int DEST_HEIGH = 1920;

}
