/*
 * A TextSwitcher that shows advertisement titles one at a time, moving to the next title every
 * three seconds on the handler of the thread that created it. setQnAdvResourceList copies the
 * given list, shows its first title and starts the rotation, which runs only while there are at
 * least two entries. startAdv and stopAdv post and cancel the single switchRunnable. Every
 * TextView the factory makes gets a click listener that reports the advertisement at the current
 * position to tracking and to the Callback. position is shared by rotation and click handling, so
 * a click refers to the title most recently switched in.
 */
package com.daldafen.workbench.business.widget.block.topnews.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.icbu.alisupplier.bizbase.domain.MultiAdvertisement;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:定制的文字广告
 */
public class QNHotView extends TextSwitcher {
    //3s滚动一次
    private final int delayTime = 3000;

    private Context mContext;
    /**
     * Holds its own copy of the caller's entries, so later changes to the caller's list do not
     * affect the rotation.
     */
    private List<MultiAdvertisement> qnAdvResourceList = new ArrayList<MultiAdvertisement>();
    private int position = 0;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the view.
     */
    Handler handler = new Handler();
    private boolean isLoop = false;
    private Callback callback;
    private Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            // Wraps to the start: with three entries and position 2, (2 + 1) % 3 gives 0. The
            // runnable is posted only when the list has more than one entry, and the list is only
            // ever replaced by a non-empty one, so the size is at least two here.
            position = (position + 1) % qnAdvResourceList.size();
            updateText();
            // Reposts itself while isLoop is set; stopAdv clears the flag and removes the pending
            // post.
            if (isLoop) {
                handler.postDelayed(switchRunnable, delayTime);
            }
        }
    };

    public interface Callback {
        void onAdvClick(MultiAdvertisement info);
    }

    public QNHotView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // ViewSwitcher calls the factory for each of its two child views, so both get the style,
        // single-line ellipsis and click listener.
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(mContext);
                textView.setTextAppearance(mContext, R.style.HotViewStyle);
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The size checks keep get(position) in range when a click arrives before
                        // any list has been set.
                        if (callback != null && qnAdvResourceList.size() > 0 && qnAdvResourceList.size() > position) {
                            MultiAdvertisement info = qnAdvResourceList.get(position);
                            if (info != null) {
                                QnTrackUtil.ctrlClickWithParamMap("Page_Alisupplier", "a271x.11427699", "button_home_toutiao",
                                        "desc", info.getDesc(), "url",
                                        info.getJumpUrl());
                                callback.onAdvClick(info);
                            }
                        }
                    }
                });
                return textView;
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setQnAdvResourceList(List<MultiAdvertisement> advResourceList) {
        if (advResourceList != null && advResourceList.size() > 0) {
            qnAdvResourceList.clear();
            qnAdvResourceList.addAll(advResourceList);
            position = 0;
            // setCurrentText replaces the shown text without the switch animation. This first
            // title does not go through updateText, so it records no exposure event.
            setCurrentText(qnAdvResourceList.get(0).getTitle());
            startAdv();
        }
    }

    public synchronized void startAdv() {
        // Cancelling first leaves at most one pending switchRunnable, even when startAdv is called
        // repeatedly, for example by onResume and by a new list.
        stopAdv();
        if (qnAdvResourceList.size() > 1 && !isLoop) {
            isLoop = true;
            handler.postDelayed(switchRunnable, delayTime);
        }
    }

    public void stopAdv() {
        isLoop = false;
        handler.removeCallbacks(switchRunnable);
    }

    /**
     * Removes the pending switch without touching isLoop or the list.
     */
    public void onDestroyView() {
        handler.removeCallbacks(switchRunnable);
    }

    private void updateText() {
        MultiAdvertisement info = qnAdvResourceList.get(position);
        if (info != null) {
            // setText animates to the other child view, and each title switched in sends an
            // exposure tracking event with its description.
            setText(info.getTitle());
            QnTrackUtil.ctrlClickWithParamMap("Page_Alisupplier", "a271x.11427699", "exposure_home_toutiao", "desc", info.getDesc());
        }
    }

}
