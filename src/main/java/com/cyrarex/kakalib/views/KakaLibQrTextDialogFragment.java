/*
 * Shows scanned plain text in a dialog with an icon and a copy button. newInstance stores the text
 * under "text", and onCreateView reads it into mText. It then renders the text through
 * KaKaLibUtils.setTextViewFilterUrl and wires the copy button to the clipboard, with a toast for
 * the outcome.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.ToastUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class KakaLibQrTextDialogFragment extends KaDialogFragment implements View.OnClickListener{
	
	/**
	 * Set from the arguments before the copy listener is attached, so a tap always copies the text
	 * this view was built with.
	 */
	private String mText;
	
	static {
		ReportUtil.by(1673155204);
		ReportUtil.by(-1201612728);
	}
	
	/**
	 * Creating the fragment through here matters because onCreateView calls getArguments() with no
	 * null check.
	 */
	public static KakaLibQrTextDialogFragment newInstance(String content) {
		KakaLibQrTextDialogFragment frag = new KakaLibQrTextDialogFragment();
	    Bundle bundle = new Bundle();
	    bundle.putString("text", content);
	    frag.setArguments(bundle);
	    return frag;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mText = getArguments().getString("text");
		
		View view = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_dialog_qr_text_result", 2130903048), container, false);
		
		ImageView textImg = (ImageView) view.findViewById(KakaLibResourceUtil.getIdByName
				(getActivity(), "qr_product_img", 2131361823));
		textImg.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(),
				"kakalib_text_icon", 2130837592));
		
		TextView qrText = (TextView)view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "dailog_qr_content", 2131361825));
		// Display goes through this helper instead of a plain setText. The raw mText is kept
		// separately for copying.
		KaKaLibUtils.setTextViewFilterUrl(getActivity(), qrText, mText);
		
		ImageButton copyButton = (ImageButton) view
				.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "qr_text_copy", 2131361826));
		copyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the raw argument text, not the TextView's content, and toasts success or
				// failure based on the helper's boolean result.
				if (KaKaLibUtils.copyTextToClipboard(getActivity(), mText)) {
					ToastUtil.toastShortMsg(getActivity(),
							KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_copyed",
									R.dimen.abc_action_bar_icon_vertical_padding_material));
				} else {
					ToastUtil.toastShortMsg(
							getActivity(),
							KakaLibResourceUtil.getStringIdByName(getActivity(),
									"kakalib_copyError", R.dimen.abc_action_bar_overflow_padding_end_material));
				}
			}
		});

		return view;
	}


	@Override
	public void onClick(View v) {
		
	}

}
