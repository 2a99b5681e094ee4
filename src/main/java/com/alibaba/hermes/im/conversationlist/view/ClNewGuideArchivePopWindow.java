/*
 * Shows a guide bubble pointing to the archive entry. The guide text gets an icon at its front, an
 * underlined "find it now" link closes the bubble and calls the optional NewGuideClickListener,
 * and a close button just dismisses. Outside touches do not close it.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.hermes.im.ui.SafePopupWindow;
import com.alibaba.icbu.app.seller.R;

/**
 * 聊天列表归档入口引导气泡
 */
public class ClNewGuideArchivePopWindow extends SafePopupWindow {
    private Context context;
    private View contentView;

    public interface NewGuideClickListener {
        void clickFindArchive();
    }
    private NewGuideClickListener mNewGuideClickListener;

    public ClNewGuideArchivePopWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.hermes_cl_message_archive_guide, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvGuide = contentView.findViewById(R.id.cl_message_archive_guide);
        // If the drawable is null, the layout's guide text is left unchanged.
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_hermes_new_guide_archive);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            // The two leading spaces are placeholders: the span covers indexes 0 to 2, so the icon
            // replaces them.
            String text = "  " + context.getString(R.string.im_conversation_guide_archive_new);
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(imageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvGuide.setText(spannableString);
        }

        TextView tvFindItNow = contentView.findViewById(R.id.tv_message_long_press_guide_find_it_now);
        tvFindItNow.setOnClickListener(view -> {
            // Closes the bubble before calling the listener, so it is gone whatever the listener
            // opens.
            dismiss();
            if (mNewGuideClickListener != null) {
                mNewGuideClickListener.clickFindArchive();
            }
        });

        String findItNowText = context.getString(R.string.im_conversation_guide_find_now);
        SpannableString spannableString = new SpannableString(findItNowText);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The underline covers the whole string.
        spannableString.setSpan(underlineSpan, 0, findItNowText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvFindItNow.setText(spannableString);

        contentView.findViewById(R.id.cl_message_archive_close).setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * Optional. Without a listener, the link only closes the bubble.
     */
    public void setmNewGuideClickListener(NewGuideClickListener newGuideClickListener) {
        this.mNewGuideClickListener = newGuideClickListener;
    }

    /**
     * Plain delegation with no animation or offset.
     */
    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

}
