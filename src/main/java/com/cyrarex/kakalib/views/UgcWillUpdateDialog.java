/*
 * Shows a dialog fragment whose view displays a code string given at creation. newInstance stores
 * the code in the fragment arguments. onCreateView reads the code back, resolves the layout, text
 * view and label string by resource name, and writes the label followed by the code.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class UgcWillUpdateDialog extends KaDialogFragment {

    /**
     * Filled from the arguments in onCreateView; it stays null until the view is first created.
     */
    private String mCode;

    static {
        ReportUtil.by(-1435966343);
    }

    /**
     * Keeps the code in the arguments Bundle rather than a field, so it survives the framework
     * recreating the fragment through the no-argument constructor.
     */
    public static UgcWillUpdateDialog newInstance(String code) {
        UgcWillUpdateDialog dialog = new UgcWillUpdateDialog();
        final Bundle args = new Bundle();
        args.putString("code", code);
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires construction through newInstance, which is what sets these arguments.
        mCode = getArguments().getString("code");
        View view = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_dialog_ugc_will_update",
                R.array.qtask_menu_myarrange_list), container, false);
        TextView tv = (TextView) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "barCode", 2131361833));
        // The text is the resolved label, then ": ", then the code; with label L and code "A1" the
        // view shows "L: A1".
        tv.setText(getResources().getString(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_ugc_bar",
                R.dimen.abc_action_bar_content_inset_material)) + ": " + mCode);
        return view;
    }
}
