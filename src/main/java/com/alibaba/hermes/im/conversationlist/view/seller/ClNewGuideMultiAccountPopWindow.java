/*
 * Wraps an inflated guide layout in a wrap-content popup whose one clickable control, the
 * tv_message_i_know view, closes the window and then notifies an optional NewGuideClickListener.
 * Callers create the window, may set the listener, and show it with showAsDropDown.
 */
package com.alibaba.hermes.im.conversationlist.view.seller;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.hermes.im.ui.SafePopupWindow;
import com.alibaba.icbu.app.seller.R;

public class ClNewGuideMultiAccountPopWindow extends SafePopupWindow {

    private Context context;
    private View contentView;
    private NewGuideClickListener mNewGuideClickListener;

    public ClNewGuideMultiAccountPopWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.hermes_cl_message_multi_account_guide, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup takes focus but ignores touches outside it, so the button is the way to close
        // it; the fully transparent background drawable lets the inflated layout draw its own
        // shape.
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The window is dismissed before the callback runs, so the listener sees it already
        // closed; with no listener set, the click only closes it.
        contentView.findViewById(R.id.tv_message_i_know).setOnClickListener(view -> {
            dismiss();
            if (this.mNewGuideClickListener != null) {
                mNewGuideClickListener.clickGetItNow();
            }
        });

    }

    /**
     * The listener is read at click time, so it can be set or replaced any time before the button
     * is tapped.
     */
    public void setmNewGuideClickListener(NewGuideClickListener newGuideClickListener) {
        this.mNewGuideClickListener = newGuideClickListener;
    }

    @Override
    public void showAsDropDown(View view) {
        super.showAsDropDown(view);
    }

    public interface NewGuideClickListener {

        void clickGetItNow();
    }
}
