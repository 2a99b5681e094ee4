package android.alibaba.hermes.im.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The ring that shows how far a media upload or download has got, against a maximum the caller
 * sets (100 unless set).
 */
public class RingProgressBar extends com.alibaba.hermes.im.view.RingProgressBar {

    private long mMax = 100L;

    public RingProgressBar(Context context) {
        super(context);
    }

    public RingProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RingProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A maximum of 0 or less is ignored.
     */
    public void setMax(long max) {
        if (max > 0) {
            mMax = max;
        }
    }

    /**
     * Progress out of the maximum; drawn as a share of the full ring.
     */
    @Override
    public void setProgress(int progress) {
        super.setProgress((int) (progress * 100L / mMax));
    }
}
