/*
 * Animates TextViews counting up to their target numbers by reposting itself on a View. setup
 * gives the view, the number of frames and the delay between frames. addItem precomputes each
 * item's per-frame step, and doAction posts the first frame. Each run shows the step times the
 * frame number, clamped to the target. Frames continue until every item has reached its target or
 * the frame count is used up.
 */
package com.alibaba.icbu.app.seller.ui;

import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.pnf.dex2jar2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextCounterAnimation implements Runnable {

    public static class CounterItem {

        public TextView text;
        public double num;
        double step;
        public boolean isInt = true;
    }

    private final List<CounterItem> items = new ArrayList<CounterItem>();
    private View view;
    private int steps;
    private int count;
    private long delayTime;
    private boolean hasRun = false;

    public void setup(View _view, int _steps, long _delayTime) {
        view = _view;
        steps = _steps;
        delayTime = _delayTime;
    }

    public void reset() {
        if (hasRun) {
            items.clear();
            hasRun = false;
            view.removeCallbacks(this);
        }
    }

    public void doAction(long startDelayTime) {
        // Only the first call after construction or reset schedules frames; later calls are
        // ignored until reset clears hasRun.
        if (!hasRun) {
            hasRun = true;
            count = 1;
            view.postDelayed(this, startDelayTime);
        }
    }

    public void addItem(CounterItem item) {
        dex2jar2.setFlag(dex2jar2.hasFlag() ? 1 : 0);
        if (item != null) {
            // With num 1000 and 20 steps the step is 50, so frame 1 shows 50 and frame 20 shows
            // 1000. Integer items whose quotient is not positive, such as a target of 0, step by
            // 1.0 instead. This uses steps, so setup must come first.
            double s = item.num / steps;
            if (item.isInt) {
                if (s > 0.0) {
                    item.step = s;
                } else {
                    item.step = 1.0;
                }
            } else {
                item.step = s;
            }
            items.add(item);
        }
    }

    public void destory() {
        view.removeCallbacks(this);
    }

    @Override
    public void run() {
        dex2jar2.setFlag(dex2jar2.hasFlag() ? 1 : 0);
        boolean trigger = false;
        Iterator<CounterItem> it = items.iterator();
        while (it.hasNext()) {
            CounterItem item = it.next();
            double num = item.step * count;
            if (num >= item.num) {
                num = item.num;
            } else {
                trigger = true;
            }

            if (item.isInt) {
                item.text.setText(BaseHelper.getGroupFormatInteger((num)));
            } else {
                item.text.setText(BaseHelper.getGroupFormatFloat(num));
            }
        }

        if (trigger) {
            if (count < steps) {
                count++;
                view.postDelayed(this, delayTime);
            }
        }
    }
}
