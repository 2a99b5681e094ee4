/*
 * Shows a product-not-found dialog with the product title taken from its arguments, and reports
 * how long the dialog existed. onCreate stamps the creation time, and onDestroy sends the elapsed
 * milliseconds under pageName through the user-track wrapper.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.UserTrackHelper;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * desc:
 *      商品未找到提示对话框
 */
public class KakaLibProductNotInServerErrorDialogFragment extends KaDialogFragment {
       
    // 上报页面停留时长所用的页面名
    private String pageName = "huoyansdk_barcode_nosearch";
    private long createTime = 0;

    static {
        ReportUtil.by(-1406016650);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createTime = System.currentTimeMillis();
    }
    
    public static KakaLibProductNotInServerErrorDialogFragment newInstance(String productTitle,String productCode){
        KakaLibProductNotInServerErrorDialogFragment dialogFragment = new KakaLibProductNotInServerErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString("Title", productTitle);
        args.putString("productCode", productCode);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A missing Title argument yields null, which the TextView shows as empty text.
        String productTitle = getArguments().getString("Title");
        View view = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_product_not_in_server_dialog", 2130903065), container, false);
        TextView producTitleTextView = (TextView)view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "textViewProductTitle", 2131361885));
        producTitleTextView.setText(productTitle);
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The duration covers the whole fragment life, including time spent paused. For example,
        // created at 1000 ms and destroyed at 4500 ms reports 3500. The difference is cast to int
        // milliseconds, which holds spans up to about 24 days.
        int duration = (int)(System.currentTimeMillis() - createTime);
        UserTrackHelper.getUserTrackWrapper().commitEvent2001(pageName, duration);
    }
    
   
}
