/*
 * Shows a full-screen translucent promotional dialog whose single button either opens an installed
 * app or sends the user to a download page. onCreate picks the frameless style, onCreateView
 * inflates the layout, and onResume re-checks whether the package named by the
 * kakalib_kaka_package_name string is installed, then sets the button label and click action to
 * match. Because that check runs on each resume, coming back from an install refreshes both the
 * label and the action.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.icbu.app.seller.R;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.UserTrackHelper;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * desc: 
 *      火眼推广Dialog
 */
public class KakaLibHuoyanADDialogFragment extends KaDialogFragment {

    static {
        ReportUtil.by(857076125);
    }
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_huoyan_ad_layout", 2130903053), container, false);
        // Under Android's View rules, passing a null listener still marks the background
        // clickable. Taps on it are therefore consumed instead of reaching views beneath.
        view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "relativeLayoutHuoyanADBg", R.id.relativeLayoutHuoyanADBg)).setOnClickListener(null);
        return view;
    }

    @Override
    public void onResume() {
        Button huoyanDownloadButton = (Button)getView().findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "buttonDownloadHuoyan", R.id.buttonDownloadHuoyan));
        // This is captured as final, so the click listener acts on the state seen at this resume
        // rather than a fresh check made at tap time.
        final boolean isHuoyanInstalled = KaKaLibUtils.isAppInstalled(getActivity(), 
                getActivity().getString(KakaLibResourceUtil.getStringIdByName(this.getActivity(), "kakalib_kaka_package_name", R.dimen.TS_0)));
        // 同时,去更新按钮的文字
        if(isHuoyanInstalled){
            huoyanDownloadButton.setText(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_huoyan_ad_open", R.dimen.abc_action_bar_overflow_padding_start_material));
        } else{
            huoyanDownloadButton.setText(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_huoyan_ad_download", 2131165204));
        }
        huoyanDownloadButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                KakaLibLog.Logd("TAG", "huoyanDownloadButton  clicked,isHuoyanInstalled" + isHuoyanInstalled);
                // The dialog is dismissed first in both branches, so it never stays over the app
                // or download page opened next.
                KakaLibHuoyanADDialogFragment.this.dismiss();
                if(isHuoyanInstalled){
                    KaKaLibUtils.openApp(KakaLibHuoyanADDialogFragment.this.getActivity(), getActivity().getString(KakaLibResourceUtil.getStringIdByName(KakaLibHuoyanADDialogFragment.this.getActivity(), "kakalib_kaka_package_name", R.dimen.TS_0)));
                } else{
                    // 主页-点击下载
                    UserTrackHelper.getUserTrackWrapper().onButtonClick("huoyansdk_main", "huoyansdk_main_down");
                    KaKaLibUtils.openHuoyanDownloadPage(getActivity());
                }
            }
        });
        super.onResume();
    }

   
}
