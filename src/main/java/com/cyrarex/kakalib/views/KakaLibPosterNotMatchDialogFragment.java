/*
 * Shows a notice dialog inflated from a fixed layout, with no arguments, listeners or state of its
 * own.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * desc:
 *      海报条码不匹配提示对话框
 */
public class KakaLibPosterNotMatchDialogFragment extends KaDialogFragment {
    /**
     * Holds the single instance handed out by newInstance. Once created, it is kept for the life
     * of the process and returned on every later call, so all callers share one fragment object.
     */
    private static KakaLibPosterNotMatchDialogFragment posterNotMatchDialogFragment;

    static {
        ReportUtil.by(-1067676939);
    }
    
    public static KakaLibPosterNotMatchDialogFragment newInstance(){
        if(posterNotMatchDialogFragment == null){
            posterNotMatchDialogFragment = new KakaLibPosterNotMatchDialogFragment();
        }
        return posterNotMatchDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_poster_not_match_dialog", 2130903061), container, false);
        return view;
    }
}
