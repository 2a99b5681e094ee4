/*
 * Dialog fragment that shows one message string, with an optional text color and size applied over
 * the layout's defaults.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class KakaLibTextDialogFragment extends KaDialogFragment {
	/**
	 * Color and size live only in fields, not in the arguments bundle. They must be set before the
	 * view is created and are not restored if the system recreates the fragment.
	 */
	private int textColor;
	private int textSize;

	static {
		ReportUtil.by(1878222339);
	}

	public KakaLibTextDialogFragment() {

	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public static KakaLibTextDialogFragment newInstance(String dialog) {
		KakaLibTextDialogFragment frag = new KakaLibTextDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("Text", dialog);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		String text = getArguments().getString("Text");

		View v = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), 
				"kakalib_one_text_msg_dialog", 2130903059), container, false);

		TextView tv = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "aaa", 2131361876));

		// Zero means unset and keeps the layout color. Any other value, including opaque colors
		// such as 0xFF0000FF that are negative ints, is applied.
		if (textColor != 0) {
			tv.setTextColor(textColor);
		}

		// Only positive sizes are applied. The int goes to setTextSize(float), which the platform
		// reads as sp, so 16 means 16sp.
		if (textSize > 0) {
			tv.setTextSize(textSize);
		}

		tv.setText(text);

		return v;
	}

}
