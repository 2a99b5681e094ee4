package com.alibaba.icbu.alisupplier.bizbase.base.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.icbu.alisupplier.api.plugin.IPluginService;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;

public class PatchedTextView extends AppCompatTextView {

    public PatchedTextView(Context context) {
        super(context);
    }

    public PatchedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PatchedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If the first measure throws, the text is replaced by its plain string, which drops all
        // spans, and measuring runs again. A second failure is not caught.
        try{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }catch (Exception e){
            setText(getText().toString());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        int action = event.getAction();
        CharSequence text = getText();
        // Only down and up events on spannable text are examined. Everything else goes straight to
        // the default handling.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)
                && text instanceof Spannable) {
            try {
                Spannable buffer = (Spannable) text;
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Converts the touch point into layout coordinates by removing padding and adding
                // scroll, so the line and character under the finger can be found.
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();
                x += getScrollX();
                y += getScrollY();
                Layout layout = getLayout();
                // getLayout can be null before layout. The NullPointerException that causes is
                // caught below and logged, and the event then falls through to the default
                // handling.
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // Looks for URL spans covering the touched character. When several overlap, the
                // first one is used.
                URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        Selection.removeSelection(buffer);
                        String url = link[0].getURL();

                        long downTime = event.getDownTime();
                        long eventTime = event.getEventTime();
                        // The tap must be shorter than the long-press timeout minus 200 ms. For
                        // example, a 500 ms timeout allows taps under 300 ms.
                        long longPressTimeout = ViewConfiguration.getLongPressTimeout() - 200;
                        if ((eventTime - downTime) < longPressTimeout && (url.contains("http://") || url.contains("https://"))) {
                            if (mCallback != null) {
                                mCallback.onUrlClick(this, url);
                            }
                            IPluginService pluginService = ServiceManager.getInstance().getService(IPluginService.class);
                            if (pluginService != null) {
                                pluginService.openWebview(url, userId);
                            }
                            // Returning true consumes the tap, so the default TextView handling
                            // never sees it.
                            return true;
                        }
                    } else {
                        // On press, the link's range is selected to highlight it. A later up event
                        // on the link clears that selection.
                        Selection
                                .setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }
                }
            } catch (NullPointerException e) {
                LogUtil.e("PatchedTextView", e.getMessage());
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performLongClick() {
        boolean succeed = false;
        try {
            succeed = super.performLongClick();
        } catch (NullPointerException e) {
            if (mOnLongClickListener != null) {
                succeed = mOnLongClickListener.onLongClick(this);
            }
        }
        return succeed;
    }

    @Override
    public void setGravity(int gravity) {
        try{
            super.setGravity(gravity);
        }catch (Exception e){
            setText(getText().toString());
            super.setGravity(gravity);
        }
    }

    /**
     * Keeps the listener that setOnLongClickListener received so that performLongClick can call it
     * on its fallback path.
     */
    private OnLongClickListener mOnLongClickListener;

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
        mOnLongClickListener = l;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        try {
            // When SpannedString text throws an index error, it is copied into a builder. If there
            // is more than one StyleSpan, the first is removed, and the text is set again. Other
            // text types are left unset on that error.
            super.setText(text, type);
        } catch (IndexOutOfBoundsException e) {
            if (text instanceof SpannedString) {
                SpannedString spanned = (SpannedString) text;
                Spannable spannable = new SpannableStringBuilder(spanned);
                StyleSpan styleSpans[] = spanned.getSpans(0, spanned.length(), StyleSpan.class);
                if (styleSpans.length > 1) {
                    spannable.removeSpan(styleSpans[0]);
                }
                super.setText(spannable, type);
            }
        } catch (Exception e) {
            // Any other exception shows the contents_error string instead. That string is set
            // through this same method.
            setText(R.string.contents_error);
            LogUtil.e("PatchedTextView", e.getMessage());
        }
    }

    /**
     * Gets the URL of every quick http(s) link tap, before the webview is opened.
     */
    public interface Callback {
        public void onUrlClick(View view, String url);
    }

    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Passed to openWebview with every link that is opened. It stays -1 until setUserId is called.
     */
    protected long userId = -1l;

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
