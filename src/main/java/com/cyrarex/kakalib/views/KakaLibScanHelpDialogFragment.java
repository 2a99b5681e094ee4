/*
 * Dialog fragment that inflates the scan-help layout and adds no data, arguments or handlers of
 * its own.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class KakaLibScanHelpDialogFragment extends KaDialogFragment {

	static {
		ReportUtil.by(-471438476);
	}

	/**
	 * Sets no arguments, which works because onCreateView never reads any.
	 */
	public static KakaLibScanHelpDialogFragment newInstance() {
		KakaLibScanHelpDialogFragment frag = new KakaLibScanHelpDialogFragment();
		return frag;
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_scan_help_dialog", 2130903068), container, false);

		return view;
	}
	

}
