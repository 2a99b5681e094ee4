/*
 * Shows a product from a TBBarcodeResult: title, picture, offline and online prices, and a hint
 * comparing them. newInstance packs the result into the arguments. onCreateView unpacks it, parses
 * both price strings, fills or hides each price block and the hint, and loads the picture through
 * the injected ImageBinder. The caller supplies the binder and a click listener through setters
 * before the view is built, and onViewCreated routes taps on the root view to that listener.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.taobao.imagebinder.ImageBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.cyrarex.kakalib.api.beans.TBBarcodeResult;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 
 * 定制的Fragment用于展示查询{@link TBBarcodeResult}信息。
 * 
 */
public class Product4TaobaoDialogFragment extends Fragment implements View.OnClickListener{
	public static final String TAG = "ProductDialogFragment";
	/**
	 * Read from the arguments in onCreateView. Every value on screen comes from it.
	 */
	private TBBarcodeResult mProductInfo;
	/**
	 * Receives taps on the whole root view through onClick. It is not saved with the fragment.
	 */
	private View.OnClickListener onClickListener;
	/**
	 * Needed to load the product picture; when it is absent, a placeholder is shown instead. It
	 * must be set before onCreateView runs.
	 */
	private ImageBinder mImageBinder;

	static {
		ReportUtil.by(1339544838);
		ReportUtil.by(-1201612728);
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void setImageBinder(ImageBinder imageBinder) {
		mImageBinder = imageBinder;
	}

	public Product4TaobaoDialogFragment() {
	}

	/**
	 * Returns null when productInfo is null, so callers must check the result before showing it.
	 * Otherwise the result is stored as a Serializable argument.
	 */
	public static Product4TaobaoDialogFragment newInstance(TBBarcodeResult productInfo) {
		if (productInfo == null) {
			return null;
		}
		Product4TaobaoDialogFragment f = new Product4TaobaoDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("product", productInfo);
		f.setArguments(bundle);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获得实例的bundle参数
		mProductInfo = (TBBarcodeResult) getArguments().getSerializable("product");

		// Each price string loses its last character before parsing, so 25.50 followed by a
		// one-character unit parses to 25.5. A null, empty or unparsable string hits the catch and
		// leaves 0, which the code below treats as no price.
		float offlinePrice = 0;
		try {
			offlinePrice = Float.valueOf(mProductInfo.getOffline().substring(0,
					mProductInfo.getOffline().length() - 1)).floatValue();
		} catch (Exception e) {
		}
		
		float onlinePrice = 0;
		try {
			onlinePrice = Float.valueOf(mProductInfo.getOnline().substring(0,
					mProductInfo.getOnline().length() - 1)).floatValue();
		} catch (Exception e) {
		}

		View v = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), 
				"kakalib_product_4_taobao_info_dialog", 2130903063), container, false);
		View offlinepricecontainer =  v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "offlinepricecontainer", 2131361883));
		// The container shows only for a positive offline price, as "￥" plus the float's text. For
		// example, 20 becomes "￥20.0".
		if(offlinePrice>0) {
			((TextView)v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), 
					"product_offline_price", 2131361817))).setText("￥" + offlinePrice);
			offlinepricecontainer.setVisibility(View.VISIBLE);
		} else {
			offlinepricecontainer.setVisibility(View.GONE);
		}
		
		TextView onlinepriceSaveTextView = ((TextView)v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), 
				"product_online_price_hint", 2131361820)));
		// The hint appears only when both prices are known. A cheaper online price shows the
		// saving, an online price at least double the offline one shows the pieces text, and
		// anything in between hides the hint.
		if (onlinePrice > 0 && offlinePrice > 0) {
			onlinepriceSaveTextView.setVisibility(View.VISIBLE);

			if (onlinePrice < offlinePrice) {
				float discount = (offlinePrice - onlinePrice);
				String colonText = "";
				// Savings above 10 drop the decimals and smaller ones keep two. For example, 25 -
				// 12 gives "13", 10 - 7.5 gives "2.50", and exactly 10 gives "10.00".
				if (discount > 10) {
					colonText = String.format("%.0f", discount);
				} else {
					colonText = String.format("%.2f", discount);
				}
				onlinepriceSaveTextView.setText(String
						.format(getResources().getString(
								KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_save", R.dimen.TS_6)), colonText));
			} else if (onlinePrice >= offlinePrice * 2) {
				onlinepriceSaveTextView.setText(KakaLibResourceUtil.getStringIdByName(getActivity(),
						"kakalib_pieces", R.dimen.TS_7));
			} else {
				onlinepriceSaveTextView.setVisibility(View.GONE);
			}
		} else {
			onlinepriceSaveTextView.setVisibility(View.GONE);
		}
		TextView onlinePriceTextView = ((TextView)v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), 
				"product_online_price", 2131361819)));
		// Only an online price of exactly 0, which includes a failed parse, hides the online
		// container.
		if (onlinePrice == 0) {// 如果线上价格为0
			v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "onlinepricecontainer", R.integer.show_password_duration)).setVisibility(
					View.GONE);
		} else {
			onlinePriceTextView.setText("￥" + onlinePrice);
		}
		
		ImageView productImgView = (ImageView)v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), 
				"product_loadingImageView", R.integer.product_adapter_multiple));
		String url = mProductInfo.getPic();
		// Swaps the 60x60 suffix for 170x170 to load a larger picture. Without a binder or a URL,
		// the goods placeholder is shown instead.
		if(url != null && mImageBinder != null) {
			url = url.replace("_60x60.jpg", "_170x170.jpg");
			KakaLibLog.Logi(TAG,"pic is =" + url); 
			mImageBinder.setImageDrawable(url, productImgView);
		} else {
			productImgView.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(), 
					"kakalib_goods_icon", 2130837530));
		}
		
		((TextView)v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), 
				"dialog_product_title", R.integer.product_recommend_adapter_multiple))).setText(String.valueOf(mProductInfo.getKeyword()));

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Makes the whole root view clickable through this fragment. onClick forwards to the
		// listener from setOnClickListener and does nothing when none is set.
		if (view != null) {
			view.setOnClickListener(this);
		}
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if (onClickListener != null) {
			onClickListener.onClick(v);
		}
	}

	

}
