package com.taobao.daldafen.hint.handlers;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.api.hint.IHint;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.qui.cell.CeBubble;

public class BubbleHintHandler {

    private Handler handler;
    private Drawable bubbleBg;

    public void handle(final IHint hint, final HintEvent e) {
        int type = e.getType();
        final IHint.BubbleHint bubbleHint = (IHint.BubbleHint) hint;
        if (bubbleHint.needUpdate(e)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (bubbleHint.getUnreadNum(e) > 0) {
                        if (bubbleHint.getBubbleView() instanceof TextView) {
                            ((TextView) bubbleHint.getBubbleView()).setCompoundDrawablesWithIntrinsicBounds(null, null, bubbleBg ,null);
                        } else if (bubbleHint.getBubbleView() instanceof CeBubble) {
                            ((CeBubble) bubbleHint.getBubbleView()).setUnreadNum(bubbleHint.getUnreadNum(e));
                            ((CeBubble) bubbleHint.getBubbleView()).show();
                        }
                    } else {
                        if (bubbleHint.getBubbleView() instanceof TextView) {
                            ((TextView) bubbleHint.getBubbleView()).setCompoundDrawablesWithIntrinsicBounds(null, null, null,null);
                        } else if (bubbleHint.getBubbleView() instanceof CeBubble) {
                            ((CeBubble) bubbleHint.getBubbleView()).hide();
                        }
                    }
                }
            });
        }
    }

        private BubbleHintHandler() {
        handler = new Handler(Looper.getMainLooper());
        bubbleBg = AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.red_circle);
    }

    public static BubbleHintHandler getInstance() {
        return BubbleHintHandler.BubbleHintHandlerHolder.instance;
    }

    public static class BubbleHintHandlerHolder {
        private static BubbleHintHandler instance = new BubbleHintHandler();
    }
}
