/*
 * Virtual countdown component backed by a CountDownViewImpl. The attribute setters only record
 * values: literal values fill fields, with colors kept raw and sizes converted to pixels, and
 * other string values are cached in the ViewCache. When parsing finishes, onParseValueFinished
 * sets the layout direction and gives the target time and an end listener to the native view. It
 * then posts a task that either applies the recorded styles and starts the timer or hides the
 * view. Measure and layout go to the native view after an optional aspect-ratio change to the
 * specs.
 */
package com.tmall.wireless.vaf.virtualview.view.countdown;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.libra.Utils;
import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.Helper.RtlHelper;
import com.tmall.wireless.vaf.virtualview.Helper.Util;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;
import com.tmall.wireless.vaf.virtualview.event.EventData;

public class CountDownView extends ViewBase {
    /**
     * This is the real view the countdown is drawn in; getNativeView returns it.
     */
    protected CountDownViewImpl mNative = null;
    /**
     * Target time, parsed only from a literal string attribute; a value of 0 or below hides the
     * view instead of starting a countdown.
     */
    private long mFutureTime;
    /**
     * Separator text, set only from a literal string and passed with its size and color to
     * setColonStyle.
     */
    private String mColonText;

    /**
     * The sizes and margins below are in pixels, converted through dp2px or rp2px when set, while
     * colors are stored as given. In this class these fields are read only by the task posted in
     * onParseValueFinished.
     */
    private int mDayWidth;
    private int mDayHeight;
    private int mDayMargin;
    private int mTimeWidth;
    private int mTimeHeight;
    private int mTimeMargin;
    private int mColonTextSize;
    private int mColonTextColor;
    private int mDTextSize;
    private int mDTextColor;
    private int mDTextBgColor;
    private int mHTextSize;
    private int mHTextColor;
    private int mHTextBgColor;
    private int mMTextSize;
    private int mMTextColor;
    private int mMTextBgColor;
    private int mSTextSize;
    private int mSTextColor;
    private int mSTextBgColor;
    /**
     * One radius shared by the day, hour, minute and second styles.
     */
    private int mCornerRadius;

    public CountDownView(VafContext context, ViewCache cache) {
        super(context, cache);
        // Built from the context's view-construction context; no setVirtualView call links it back
        // here.
        mNative = new CountDownViewImpl(context.forViewConstruction());
    }

    @Override
    public int getComMeasuredWidth() {
        // The size comes from the native view's last measure pass, not from fields of this object.
        return mNative.getComMeasuredWidth();
    }

    @Override
    public int getComMeasuredHeight() {
        return mNative.getComMeasuredHeight();
    }

    @Override
    public View getNativeView() {
        return mNative;
    }

    @Override
    public void comLayout(int l, int t, int r, int b) {
        // The base class records the frame first, then the native view is placed at the same
        // coordinates.
        super.comLayout(l, t, r, b);
        mNative.comLayout(l, t, r, b);
    }

    @Override
    public void onComLayout(boolean changed, int l, int t, int r, int b) {
        mNative.onComLayout(changed, l, t, r, b);
    }

    @Override
    public void measureComponent(int widthMeasureSpec, int heightMeasureSpec) {
        // Aspect-ratio mode: direction 1 derives an exact height from an exact width, and
        // direction 2 derives an exact width from an exact height. Any other mode, or a side that
        // is not EXACTLY, leaves both specs unchanged. With an exact width of 300, mAutoDimX 3 and
        // mAutoDimY 1, the height becomes exactly 300 * 1 / 3 = 100.
        if (mAutoDimDirection > 0) {
            switch (mAutoDimDirection) {
                case 1:
                    if (View.MeasureSpec.EXACTLY == View.MeasureSpec.getMode(widthMeasureSpec)) {
                        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                                (int) ((float) (View.MeasureSpec.getSize(widthMeasureSpec)) * mAutoDimY / mAutoDimX),
                                View.MeasureSpec.EXACTLY);
                    }
                    break;
                case 2:
                    if (View.MeasureSpec.EXACTLY == View.MeasureSpec.getMode(heightMeasureSpec)) {
                        // Example: an exact height of 100 with mAutoDimX 2 and mAutoDimY 1 gives
                        // an exact width of 200; the int cast truncates any fraction toward zero.
                        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                                (int) ((float) (View.MeasureSpec.getSize(heightMeasureSpec)) * mAutoDimX / mAutoDimY),
                                View.MeasureSpec.EXACTLY);
                    }
                    break;
                default:
                    break;
            }
        }
        // This triggers the native view's full measure(), while onComMeasure below calls its
        // onMeasure directly.
        mNative.measureComponent(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onComMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Same aspect-ratio adjustment as measureComponent, so both entry points hand the native
        // view the same specs.
        if (mAutoDimDirection > 0) {
            switch (mAutoDimDirection) {
                case 1:
                    if (View.MeasureSpec.EXACTLY == View.MeasureSpec.getMode(widthMeasureSpec)) {
                        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                                (int) ((float) (View.MeasureSpec.getSize(widthMeasureSpec)) * mAutoDimY / mAutoDimX),
                                View.MeasureSpec.EXACTLY);
                    }
                    break;
                case 2:
                    if (View.MeasureSpec.EXACTLY == View.MeasureSpec.getMode(heightMeasureSpec)) {
                        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                                (int) ((float) (View.MeasureSpec.getSize(heightMeasureSpec)) * mAutoDimX / mAutoDimY),
                                View.MeasureSpec.EXACTLY);
                    }
                    break;
                default:
                    break;
            }
        }
        mNative.onComMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void onParseValueFinished() {
        super.onParseValueFinished();
        // RTL is forced only when RtlHelper.isArabic() is true and disableRtl is false; every
        // other case forces LTR, overriding any inherited direction.
        if (RtlHelper.isArabic() && !disableRtl) {
            ViewCompat.setLayoutDirection(mNative, ViewCompat.LAYOUT_DIRECTION_RTL);
        } else {
            ViewCompat.setLayoutDirection(mNative, ViewCompat.LAYOUT_DIRECTION_LTR);
        }
        // Without a positive target time the timer is never configured and the native view is
        // hidden.
        if (mFutureTime > 0) {
            mNative.setFutureTime(mFutureTime);
            // The listener is set before the posted task can start the timer, so the end callback
            // is in place for the whole countdown.
            mNative.setCountDownListener(new OnCountDownListener() {
                @Override
                public void onEnd() {
                    // The end event is emitted only when supportEvent() allows it; event code 6
                    // goes to the context's event manager with data built for this view.
                    if (supportEvent()) {
                        mContext.getEventManager().emitEvent(
                                6,
                                EventData.obtainData(mContext, CountDownView.this));
                    }
                }
            });
            // Styles are applied and the timer started only when getLastTime() reports more than
            // 1000; otherwise the view is hidden and the timer is never started.
            if (mNative.getLastTime() > 1000) {
                // Posting moves the styling and the timer start onto the view's message queue, so
                // they run after this method returns. The fields are read at that time, so values
                // set in between are picked up.
                mNative.post(new Runnable() {
                    @Override
                    public void run() {
                        mNative.setVisibility(View.VISIBLE);
                        // Block geometry is set before the text styles, and
                        // updateCountDownViewTime runs before the timer is started.
                        mNative.setBlockAttr(mDayWidth, mDayHeight, mDayMargin, mTimeWidth, mTimeHeight, mTimeMargin);
                        mNative.setColonStyle(mColonText, mColonTextSize, mColonTextColor);
                        mNative.setDayTextStyle(mDTextSize, mDTextColor, mDTextBgColor, mCornerRadius);
                        mNative.setHourTextStyle(mHTextSize, mHTextColor, mHTextBgColor, mCornerRadius);
                        mNative.setMinTextStyle(mMTextSize, mMTextColor, mMTextBgColor, mCornerRadius);
                        mNative.setSecTextStyle(mSTextSize, mSTextColor, mSTextBgColor, mCornerRadius);
                        mNative.updateCountDownViewTime();
                        mNative.getTimer().start();
                    }
                });

            } else {
                mNative.post(new Runnable() {
                    @Override
                    public void run() {
                        // INVISIBLE rather than GONE, so the view still takes its measured space
                        // in the layout.
                        mNative.setVisibility(View.INVISIBLE);

                    }
                });
            }
        } else {
            mNative.post(new Runnable() {
                @Override
                public void run() {
                    mNative.setVisibility(View.INVISIBLE);

                }
            });
        }
    }

    @Override
    public boolean setAttribute(int key, String value) {
        // The base class gets the first chance at each key. This switch sees only keys it did not
        // handle, and the method returns false only for keys that neither of them knows.
        boolean result = super.setAttribute(key, value);
        if (!result) {
            switch (key) {
                // Non-literal string values are cached. Keys that the int overload stores as raw
                // colors use type 3, and keys it converts with dp2px use type 1.
                case -1531085262:
                    mViewCache.put(this, -1531085262, value, 3);
                    break;
                case -1295844526:
                    mViewCache.put(this, -1295844526, value, 1);
                    break;
                case -1265839795:
                    mViewCache.put(this, -1265839795, value, 3);
                    break;
                case -1051985513:
                    mViewCache.put(this, -1051985513, value, 3);
                    break;
                case -931341341:
                    mViewCache.put(this, -931341341, value, 1);
                    break;
                case -864747699:
                    mViewCache.put(this, -864747699, value, 1);
                    break;
                case -791621526:
                    mViewCache.put(this, -791621526, value, 1);
                    break;
                case -383065509:
                    mViewCache.put(this, -383065509, value, 1);
                    break;
                case -183820541:
                    mViewCache.put(this, -183820541, value, 3);
                    break;
                case 28943097:
                    mViewCache.put(this, 28943097, value, 1);
                    break;
                case 64272214:
                    mViewCache.put(this, 64272214, value, 1);
                    break;
                case 464241236:
                    mViewCache.put(this, 464241236, value, 1);
                    break;
                case 476456616:
                    mViewCache.put(this, 476456616, value, 3);
                    break;
                case 537574192:
                    // Utils.isEL picks the path: an expression is cached with type 2, and a
                    // literal is parsed at once into mFutureTime with Util.getLongValue.
                    if (Utils.isEL(value)) {
                        mViewCache.put(this, 537574192, value, 2);
                    } else {
                        // This value later decides, in onParseValueFinished, whether the countdown
                        // runs at all.
                        mFutureTime = Util.getLongValue(value);

                    }
                    break;
                case 583595847:
                    mViewCache.put(this, 583595847, value, 1);
                    break;
                case 603961051:
                    mViewCache.put(this, 603961051, value, 1);
                    break;
                case 776296913:
                    mViewCache.put(this, 776296913, value, 3);
                    break;
                case 995260489:
                    mViewCache.put(this, 995260489, value, 3);
                    break;
                case 1657109601:
                    mViewCache.put(this, 1657109601, value, 1);
                    break;
                case 1708218850:
                    mViewCache.put(this, 1708218850, value, 3);
                    break;
                case 1923586954:
                    mViewCache.put(this, 1923586954, value, 1);
                    break;
                case 1977229612:
                    // The colon text takes the same split: expressions are cached, and literals
                    // are stored unchanged.
                    if (Utils.isEL(value)) {
                        mViewCache.put(this, 1977229612, value, 2);
                    } else {
                        mColonText = value;
                    }
                    break;
                case 1977828014:
                    mViewCache.put(this, 1977828014, value, 3);
                    break;
                default:
                    return false;

            }
            return true;
        }
        return true;
    }

    @Override
    public boolean setAttribute(int key, int value) {
        boolean result = super.setAttribute(key, value);
        if (!result) {
            // Color keys store the int unchanged, while size, margin and radius keys are treated
            // as dp and converted with Utils.dp2px.
            switch (key) {
                case -1531085262:
                    mDTextColor = value;
                    break;
                case -1295844526:
                    mDTextSize = Utils.dp2px(value);
                    break;
                case -1265839795:
                    mHTextBgColor = value;
                    break;
                case -1051985513:
                    mColonTextColor = value;
                    break;
                case -931341341:
                    mDayHeight = Utils.dp2px(value);
                    break;
                case -864747699:
                    mColonTextSize = Utils.dp2px(value);
                    break;
                case -791621526:
                    mDayMargin = Utils.dp2px(value);
                    break;
                case -383065509:
                    mMTextSize = Utils.dp2px(value);
                    break;
                case -183820541:
                    mSTextColor = value;
                    break;
                case 28943097:
                    mTimeWidth = Utils.dp2px(value);
                    break;
                case 64272214:
                    mHTextSize = Utils.dp2px(value);
                    break;
                case 464241236:
                    mTimeHeight = Utils.dp2px(value);
                    break;
                case 476456616:
                    mMTextBgColor = value;
                    break;
                case 583595847:
                    mCornerRadius = Utils.dp2px(value);
                    break;
                case 603961051:
                    mTimeMargin = Utils.dp2px(value);
                    break;
                case 776296913:
                    mDTextBgColor = value;
                    break;
                case 995260489:
                    mMTextColor = value;
                    break;
                case 1657109601:
                    mSTextSize = Utils.dp2px(value);
                    break;
                case 1708218850:
                    mSTextBgColor = value;
                    break;
                case 1923586954:
                    mDayWidth = Utils.dp2px(value);
                    break;
                case 1977828014:
                    mHTextColor = value;
                    break;
                default:
                    return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public boolean setAttribute(int key, float value) {
        boolean result = super.setAttribute(key, value);
        if (!result) {
            // Only size, margin and radius keys are accepted here; color keys reach the default
            // branch and return false. Floats are rounded before dp conversion, so 12.4 becomes 12
            // dp and 12.6 becomes 13 dp.
            switch (key) {
                case -1295844526:
                    mDTextSize = Utils.dp2px(Math.round(value));
                    break;
                case -931341341:
                    mDayHeight = Utils.dp2px(Math.round(value));
                    break;
                case -864747699:
                    mColonTextSize = Utils.dp2px(Math.round(value));
                    break;
                case -791621526:
                    mDayMargin = Utils.dp2px(Math.round(value));
                    break;
                case -383065509:
                    mMTextSize = Utils.dp2px(Math.round(value));
                    break;
                case 28943097:
                    mTimeWidth = Utils.dp2px(Math.round(value));
                    break;
                case 64272214:
                    mHTextSize = Utils.dp2px(Math.round(value));
                    break;
                case 464241236:
                    mTimeHeight = Utils.dp2px(Math.round(value));
                    break;
                case 583595847:
                    mCornerRadius = Utils.dp2px(Math.round(value));
                    break;
                case 603961051:
                    mTimeMargin = Utils.dp2px(Math.round(value));
                    break;
                case 1657109601:
                    mSTextSize = Utils.dp2px(Math.round(value));
                    break;
                case 1923586954:
                    mDayWidth = Utils.dp2px(Math.round(value));
                    break;
                default:
                    return false;
            }
            return true;

        }
        return true;
    }

    @Override
    public boolean setRPAttribute(int key, float value) {
        boolean result = super.setRPAttribute(key, value);
        if (!result) {
            // rp values go through Utils.rp2px with no rounding first; the accepted keys match
            // those of the float overload.
            switch (key) {
                case -1295844526:
                    mDTextSize = Utils.rp2px(value);
                    break;
                case -931341341:
                    mDayHeight = Utils.rp2px(value);
                    break;
                case -864747699:
                    mColonTextSize = Utils.rp2px(value);
                    break;
                case -791621526:
                    mDayMargin = Utils.rp2px(value);
                    break;
                case -383065509:
                    mMTextSize = Utils.rp2px(value);
                    break;
                case 28943097:
                    mTimeWidth = Utils.rp2px(value);
                    break;
                case 64272214:
                    mHTextSize = Utils.rp2px(value);
                    break;
                case 464241236:
                    mTimeHeight = Utils.rp2px(value);
                    break;
                case 583595847:
                    mCornerRadius = Utils.rp2px(value);
                    break;
                case 603961051:
                    mTimeMargin = Utils.rp2px(value);
                    break;
                case 1657109601:
                    mSTextSize = Utils.rp2px(value);
                    break;
                case 1923586954:
                    mDayWidth = Utils.rp2px(value);
                    break;
                default:
                    return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    /**
     * Factory the framework calls to create each instance.
     */
    public static class Builder implements IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new CountDownView(context, viewCache);
        }
    }
}
