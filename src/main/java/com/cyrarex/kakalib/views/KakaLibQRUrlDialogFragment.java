/*
 * Shows a scanned URL in a dialog with a safety-check status that moves from "checking" to a final
 * verdict. newInstance stores the URL in the arguments. onCreateView reads it back, checks network
 * availability once, inflates the layout, wires the copy button and shows either the checking
 * state or the network-error state. The caller later passes a DBarcodeInfoResult to
 * updateStatusUrlResult, which may replace the URL and marks it blacklisted, whitelisted or
 * unknown. The destroyView flag, shared by the view lifecycle methods and updateStatusUrlResult,
 * keeps a late result off torn-down views, and onClick opens the current URL in a browser.
 */
package com.cyrarex.kakalib.views;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.cyrarex.kakalib.api.beans.DBarcodeInfoResult;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.ToastUtil;
import com.cyrarex.kakalib.util.common.NetWork;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class KakaLibQRUrlDialogFragment extends KaDialogFragment {

	private ImageView qrUrlImg;

	private ImageView qrUrlSafeStatusImageView;

	private TextView qrURlSafeStatusTextView;

	private TextView qrUrlTextView;

	/**
	 * Starts as the "url" argument and is replaced by non-empty result content in
	 * updateStatusUrlResult. The copy button and onClick read this field at the moment they fire,
	 * so both use the latest value.
	 */
	private String url;

	private ImageView loadingImageView;

	/**
	 * Cleared in onCreateView and set in onDestroyView. updateStatusUrlResult checks it so that a
	 * result arriving after the view is gone touches no stale views.
	 */
	private boolean destroyView;
	
	/**
	 * Sampled once per view creation. It only picks the first status shown and is not refreshed
	 * later.
	 */
	private boolean networkError;

	static {
		ReportUtil.by(-411975928);
	}

	/**
	 * Puts the URL under "url", which onCreateView reads back. Creating the fragment through here
	 * matters because onCreateView calls getArguments() without a null check.
	 */
	public static KakaLibQRUrlDialogFragment newInstance(String url) {
		KakaLibQRUrlDialogFragment frag = new KakaLibQRUrlDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reset here so that a fragment whose view is recreated after onDestroyView accepts
		// results again.
		destroyView = false;

		url = getArguments().getString("url");
		
		networkError = !NetWork.isNetworkAvailable(getActivity());

		View view = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(),
				"kakalib_dialog_qr_url_result", R.array.qtask_menu_myarrange_finished_list), container, false);

		qrUrlImg = (ImageView) view
				.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "qr_url_icon", 2131361827));
		qrUrlImg.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(),
				"kakalib_text_icon", 2130837592));

		qrUrlSafeStatusImageView = (ImageView) view
				.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "qr_url_icon_safe_status", 2131361828));
		// Stays hidden until a non-black result or a network error gives it an icon.
		qrUrlSafeStatusImageView.setVisibility(View.INVISIBLE);

		loadingImageView = (ImageView) view
				.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "loadingImageView", 2131361832));

		qrUrlTextView = (TextView) view
				.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "dailog_qr_content", 2131361825));
		qrUrlTextView.setText(url);
		// ARGB value with full alpha and only the blue channel at 0xFF, so the URL shows in opaque
		// blue.
		qrUrlTextView.setTextColor(0xFF0000FF);

		qrURlSafeStatusTextView = (TextView) view
				.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "dailog_qr_url_status", 2131361831));

		ImageButton copyButton = (ImageButton) view
				.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "qr_text_copy", 2131361826));
		copyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the url field at click time, so a URL replaced by the check result is the
				// one copied. The toast reports success or failure from the helper's boolean.
				if (KaKaLibUtils.copyTextToClipboard(getActivity(), url)) {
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

		// When the device was offline at creation, the network-error state is shown and the
		// spinner is not started here.
		if (!networkError) {
			updateStatusChecking();
		} else {
			updateStatusNetworkError();
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		destroyView = true;
	}

	/**
	 * Shows the gray checking text, the web icon and the running spinner. This needs the views
	 * from onCreateView. The loading image's drawable must be an AnimationDrawable, or the cast
	 * throws ClassCastException.
	 */
	@SuppressLint("ResourceAsColor")
	public void updateStatusChecking() {
		qrURlSafeStatusTextView
				.setText(KakaLibResourceUtil.getStringIdByName(getActivity(),
						"kakalib_url_safe_checking", 2131165205));
		qrURlSafeStatusTextView.setTextColor(KakaLibResourceUtil.getColorByName(getActivity(),
				"kakalib_color_gray", R.color.B));
		loadingImageView.setVisibility(View.VISIBLE);
		((AnimationDrawable) loadingImageView.getDrawable()).start();

		qrUrlImg.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(),
				"kakalib_url_web_icon", 2130837608));
		qrUrlSafeStatusImageView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Applies a check result. Example: content "x", not black, white gives text "x", the web icon,
	 * a visible status image, gray text, and the white label and icon. A null result falls back to
	 * the network-error state.
	 */
	@SuppressLint("ResourceAsColor")
	public void updateStatusUrlResult(DBarcodeInfoResult infoResult) {
		if (destroyView || getActivity() == null || isDetached()) {
			return;
		}

		// The spinner is hidden and stopped before any branch, including the null case, so every
		// path past the guard leaves it stopped.
		loadingImageView.setVisibility(View.GONE);
		((AnimationDrawable) loadingImageView.getDrawable()).stop();

		if (infoResult == null) {
			updateStatusNetworkError();

			return;
		}

		if (!TextUtils.isEmpty(infoResult.getContent())) {
			qrUrlTextView.setText(infoResult.getContent());
			url = infoResult.getContent();
		}

		// A blacklisted URL gets red text and the black icon, then returns early, so the gray
		// color set below never overwrites the red.
		if (infoResult.isUrlBlack()) {
			qrURlSafeStatusTextView
					.setText(KakaLibResourceUtil.getStringIdByName(getActivity(),
							"kakalib_url_black", R.dimen.abc_action_bar_subtitle_top_margin_material));
			qrURlSafeStatusTextView.setTextColor(Color.RED);
			qrUrlImg.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(),
					"kakalib_url_black_icon", 2130837606));
			qrUrlSafeStatusImageView.setVisibility(View.INVISIBLE);
			return;
		} else {
			qrUrlImg.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(),
					"kakalib_url_web_icon", 2130837608));
			qrUrlSafeStatusImageView.setVisibility(View.VISIBLE);
		}

		KakaLibLog.Logd("TAG", "getActivity() ==" + getActivity());
		// Resets the color to gray for the white and unknown cases, since an earlier black result
		// may have left the text red.
		qrURlSafeStatusTextView.setTextColor(KakaLibResourceUtil.getColorByName(getActivity(),
				"kakalib_color_gray", R.color.B));

		// Anything not white is shown as unknown here, because black was already handled above.
		if (infoResult.isUrlWhite()) {
			qrURlSafeStatusTextView.setText(KakaLibResourceUtil.getStringIdByName(getActivity(),
					"kakalib_url_white", R.dimen.abc_action_button_min_height_material));
			qrUrlSafeStatusImageView.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(),
					"kakalib_url_white", 2130837609));
		} else {
			qrURlSafeStatusTextView.setText(KakaLibResourceUtil.getStringIdByName(getActivity(),
					"kakalib_url_unknow", R.dimen.abc_action_button_min_width_material));
			qrUrlSafeStatusImageView.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(), "kakalib_url_unknown", 2130837607));
		}
	}

	/**
	 * Shows the unknown icon with the network-failure text. Leaves the text color and the spinner
	 * untouched.
	 */
	private void updateStatusNetworkError() {
		qrUrlSafeStatusImageView.setVisibility(View.VISIBLE);
		qrURlSafeStatusTextView.setText(KakaLibResourceUtil.getStringIdByName(getActivity(),
				"kakalib_url_safe_checking_netwrong", R.dimen.abc_action_bar_subtitle_bottom_margin_material));
		qrUrlSafeStatusImageView.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(), "kakalib_url_unknown", 2130837607));
	}

	/**
	 * Runs the base class handling first, then opens the current url field in a browser through
	 * KaKaLibUtils.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		KaKaLibUtils.openAnUrlByBrowser(getActivity(), url);
	}

}
