/*
 * Shows an on-screen log of offline-resource hits and misses for a hybrid page. show attaches a
 * scrolling TextView to a container, update records a hit or miss from any thread, and hide
 * detaches it. Each update keeps a running "hit / miss" summary as the last line: the view's tag
 * stores where that line starts so the next update can cut it off and append after the previous
 * entry. A quick double tap on the log clears the text and both counters.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.hybrid;

import android.graphics.Color;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.config.AppContext;

class DebugViewContent {
    private TextView debugView;
    /**
     * Time and position of the previous ACTION_DOWN; -1 means none is recorded, which the
     * double-tap test relies on.
     */
    private long lastDownTime=-1;
    private float lastDownY =-1;
    private float lastDownX =-1;

    public void show(ViewGroup container) {
        // Does nothing without a container, and a second show is ignored while a log view already
        // exists.
        if (null == container || null != debugView) {
            return;
        }

        debugView = new TextView(container.getContext());
        debugView.setVerticalScrollBarEnabled(true);
        debugView.setMovementMethod(new ScrollingMovementMethod());
        debugView.setBackgroundColor(Color.parseColor("#66000000"));
        debugView.setTextColor(Color.WHITE);
        debugView.setTextSize(13);
        debugView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        debugView.setPadding(20, 20, 20, 20);

        int screenHeight = AppContext.getInstance().getContext()
                                     .getResources().getDisplayMetrics().heightPixels;
        int screenWidth = AppContext.getInstance().getContext()
                                    .getResources().getDisplayMetrics().widthPixels;
        // Limits the log to 3/4 of screen height and 5/6 of width, for example at most 1440 px
        // tall on a 1920 px screen.
        debugView.setMaxHeight(screenHeight * 3 / 4);
        debugView.setMaxWidth(screenWidth * 5 / 6);

        // A quick double tap clears the log and resets the counters
        debugView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        float x =  event.getX();
                        float y = event.getY();
                        long currentTime = System.currentTimeMillis();

                        // A second down counts as a double tap only if it comes within 700 ms of
                        // the previous one and within touch slop of it on both axes.
                        if(lastDownTime>0 && currentTime - lastDownTime < 700){

                            if(lastDownX > 0 && lastDownY> 0
                                    && Math.abs(x-lastDownX) <= ViewConfiguration.getTouchSlop()
                                    && Math.abs(y-lastDownY) <= ViewConfiguration.getTouchSlop()) {

                                lastDownTime = -1;
                                lastDownY =-1;
                                lastDownX=-1;
                                miss= 0;
                                hit =0;
                                debugView.setText("");
                                // Tag -1 fails the greater-than-zero test in updateText, so the
                                // next update deletes nothing from the cleared text.
                                debugView.setTag(-1);
                                // Returning true consumes the second tap; every other down returns
                                // false, so scrolling via the movement method still works.
                                return true;

                            }
                        }
                        lastDownTime=currentTime;
                        lastDownY =y;
                        lastDownX = x;
                }
                return false;
            }
        });

        ViewGroup.MarginLayoutParams params = null;

        // Only FrameLayout, RelativeLayout and LinearLayout get params pinning the log to the
        // bottom-left corner.
        if (container instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((FrameLayout.LayoutParams) params).gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else if (container instanceof RelativeLayout) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if (container instanceof LinearLayout) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) params).gravity = Gravity.BOTTOM | Gravity.LEFT;
        }

        if (null != params) {
            container.addView(debugView, params);
        } else {
            // For any other container type the view is dropped unattached, so update stays a no-op
            // and a later show can try again.
            debugView = null;
        }
    }

    public void hide() {
        removeView(debugView);
        debugView = null;
    }

    public void update(final boolean suc, final String url) {
        if (debugView == null) {
            return;
        }

        // Touches the view directly on the main thread; from other threads the change is posted to
        // the view's message queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateText(suc, url);
        } else {
            debugView.post(new Runnable() {
                @Override
                public void run() {
                    updateText(suc, url);
                }
            });
        }
    }

    /**
     * Running totals shown in the summary line; also reset by the double-tap handler above.
     */
    private int hit = 0;
    private int miss = 0;

    private void updateText(boolean suc, String url) {
        // Checked again because hide can run between update posting this work and the work
        // running.
        if (debugView == null) return;

        // The tag holds the text length before the trailing summary line
        Integer textCount = (Integer) debugView.getTag();

        Editable text = debugView.getEditableText();
        // Example: if the last entry ended at length 40, the tag is 40 and the old summary from 40
        // to the end is deleted before the new entry goes in. The text can be null before anything
        // has been appended.
        if (textCount != null && textCount > 0 && text != null) {
            text.delete(textCount.intValue(), text.length());
        }
        debugView.append("\n\n");
        if (suc) {
            SpannableString ss = new SpannableString("HIT--  ");
            // The span covers indices 0 to 5, the word "HIT--", leaving the two trailing spaces
            // uncoloured; the MISS span below covers 0 to 6.
            ss.setSpan(new ForegroundColorSpan(Color.GREEN), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            debugView.append(ss);
        } else {
            SpannableString ss = new SpannableString("MISS--  ");
            ss.setSpan(new ForegroundColorSpan(Color.RED), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            debugView.append(ss);
        }
        debugView.append(url);

        if (suc) {
            hit++;
        } else {
            miss++;
        }

        // Records the length after the new entry but before the summary, so the next call removes
        // exactly the summary line.
        debugView.setTag(debugView.getEditableText().length());

        debugView.append("\n\nhit: " + hit + " -- miss: " + miss);
    }

    private void removeView(View v) {
        if (v == null) {
            return;
        }

        // The parent is cast to ViewGroup, as show only adds the view through ViewGroup.addView.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent == null) {
            return;
        }

        parent.removeView(v);
    }
}
