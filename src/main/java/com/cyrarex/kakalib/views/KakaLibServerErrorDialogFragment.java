/*
 * Shows a server-error title with the scanned code and a search button, and reports how long the
 * fragment lived. onCreate records createTime, and onDestroy sends the elapsed milliseconds under
 * pageName. The search button logs a click, opens a search list and dismisses the dialog.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrarex.kakalib.util.KakaLibCallTaoBaoClientUtil;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.UserTrackHelper;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class KakaLibServerErrorDialogFragment extends KaDialogFragment{
	
	//行为跟踪的所用参数
	private  String pageName = "huoyansdk_barcode_nobarcode";
	
	/**
	 * Stays 0 until onCreate runs. onDestroy subtracts it, so the reported duration covers the
	 * whole fragment life, not just the time on screen.
	 */
	private  long createTime = 0;
	
	static {
		ReportUtil.by(2096775711);
	}
	
	/**
	 * Stores the title under "Error" and the code under "productCode". onCreateView reads both
	 * from the bundle without null checks.
	 */
	public static KakaLibServerErrorDialogFragment newInstance (String dialog,String autoCode){
		KakaLibServerErrorDialogFragment frag = new KakaLibServerErrorDialogFragment();
		Bundle bundle = new Bundle();
	    bundle.putString("Error", dialog);
	    bundle.putString("productCode", autoCode);
	    frag.setArguments(bundle);
	    return frag;
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createTime = System.currentTimeMillis();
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
    public void onDestroy(){
        super.onDestroy();

        long stopTime = System.currentTimeMillis();
        
        long duration = (stopTime - createTime);
        
        // The cast keeps the low 32 bits of the millisecond count. Durations up to 2147483647 ms,
        // about 24.8 days, are reported exactly.
        UserTrackHelper.getUserTrackWrapper().commitEvent2001(pageName, (int)duration);
    }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		String errorTitle = getArguments().getString("Error");
		
		String barCode = getArguments().getString("productCode");
		View v = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_product_server_error_dialog", 2130903067), container, false);
		
		((TextView)v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "textViewProductErrorTitle", 2131361887))).setText(errorTitle);
		
		((TextView)v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "textViewProductErrorBarcode", 2131361888))).setText(barCode);
		v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "buttonProductError2Search", 2131361889)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserTrackHelper.getUserTrackWrapper().onButtonClick(pageName, pageName + "_search");

				// The barcode shown in this dialog is not passed on; the helper receives null.
				KakaLibCallTaoBaoClientUtil.goTaobaoClientSearchListActivity(getActivity(), null);
				
				// Closing the dialog ends the fragment, which lets onDestroy report the duration
				// event.
				dismiss();
			}
		});
		
		return v;
	}


	@Override
	public void onClick(View v) {
		
	}

}
