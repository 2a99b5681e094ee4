package android.alibaba.inquiry.fragment;

import android.alibaba.inquiry.R;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * What the inquiry search shows before a keyword is searched: a line on what can be searched.
 */
public class FragmentInquirySearchPreview extends FragmentParentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView hint = new TextView(inflater.getContext());
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        hint.setPadding(padding, padding, padding, padding);
        hint.setGravity(Gravity.CENTER_HORIZONTAL);
        hint.setText(R.string.inquiry_search_preview_hint);
        hint.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return hint;
    }
}
