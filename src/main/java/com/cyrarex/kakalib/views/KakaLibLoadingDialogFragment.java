/*
 * Shows a loading indicator dialog, chosen by KaKaLibConfig.useSystemProgressDialog: either a
 * plain system ProgressBar, or an inflated layout whose frame animation is started on resume.
 */
package com.cyrarex.kakalib.views;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyrarex.kakalib.util.KaKaLibConfig;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * desc:
 *      一个loading提示对话框
 */

public class KakaLibLoadingDialogFragment extends KaDialogFragment {

    static {
        ReportUtil.by(692249494);
    }

    /**
     * The arguments are an empty Bundle, so the instance has arguments set but carries no
     * parameters.
     */
    public static KakaLibLoadingDialogFragment newInstance() {
        KakaLibLoadingDialogFragment dialogFragment = new KakaLibLoadingDialogFragment();
        Bundle args = new Bundle();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if(KaKaLibConfig.useSystemProgressDialog){
            return new ProgressBar(getActivity());
        }else{
            View view = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_loading_progress", 2130903058), container, false);
            return view;
        }
    }

    @Override
    public void onResume() {
        // This reads the same flag as onCreateView, so the image lookup and AnimationDrawable cast
        // are only reached when the custom layout was inflated. The image's drawable must be an
        // AnimationDrawable, or the cast fails.
        if(!KaKaLibConfig.useSystemProgressDialog){
            AnimationDrawable ad = (AnimationDrawable) ((ImageView)getView().findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "loadingImageView", 2131361832))).getDrawable();
            ad.start();
        }
        super.onResume();
    }
    
    
}
