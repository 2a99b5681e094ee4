/*
 * Builds a product card dialog from a ProductInfo passed through fragment arguments, plus the raw
 * JSON it came from. newInstance packs both into a Bundle; onCreateView reads them back and fills
 * the price, savings hint, image and title views; onViewCreated makes the whole card clickable. A
 * click either launches an activity by action with the product details or, when the target package
 * is absent, opens the download page. The image only loads if setImageBinder was called before the
 * view is created.
 */
package com.cyrarex.kakalib.views;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.imagebinder.ImageBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.cyrarex.kakalib.api.beans.ProductInfo;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.TbCdn;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * desc: 一个Dialog UI展示，展示商品的基本信息
 */
public class KakaLibProductDialogFragment extends KaDialogFragment implements View.OnClickListener{
    public static final String TAG = "ProductDialogFragment";
    private ProductInfo mProductInfo;
    /**
     * This is injected through setImageBinder and not saved in arguments, so a recreated fragment
     * starts with it null and falls back to the default icon.
     */
    private ImageBinder mImageBinder;
    private String jsonString;

    static {
        ReportUtil.by(-122430967);
        ReportUtil.by(-1201612728);
    }

    @Override
    public void setImageBinder(ImageBinder binder) {
        this.mImageBinder = binder;
    }
    
    public static KakaLibProductDialogFragment newInstance(
            ProductInfo product, String jsonString) {
        // A null product yields no fragment at all, so callers must check the result before
        // showing it.
        if(product == null){
            return null;
        }
        KakaLibProductDialogFragment dialogFragment = new KakaLibProductDialogFragment();
        Bundle args = new Bundle();
        args.putString("jsonString", jsonString);
        args.putSerializable("product", product);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mProductInfo = (ProductInfo) getArguments().getSerializable("product");
        jsonString = getArguments().getString("jsonString");
        // -1 marks a price as unknown, and a getter that throws leaves it at -1. Every later check
        // treats values of zero or below as absent.
        float offlinePrice = -1;
        float onlinePrice = -1;
        try {
            offlinePrice = mProductInfo.getOffLinePrice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            onlinePrice = mProductInfo.getOnLinePrice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        View view = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_product_info_dialog", 2130903064), container, false);
        View offlinePriceContainer = view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(),"offlinepricecontainer", R.id.offlinepricecontainer));
        if (offlinePrice > 0) {
            ((TextView) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "product_offline_price", R.id.product_offline_price))).setText("￥" + offlinePrice);
            offlinePriceContainer.setVisibility(View.VISIBLE);
        }else {
            offlinePriceContainer.setVisibility(View.GONE);
        }
        
        TextView onlinepriceHintView = (TextView) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "product_online_price_hint", R.id.product_online_price_hint));
        // The hint needs both prices. Offline 25.5 and online 12.3 give a saving of 13.2, which is
        // over 10 and shown as "13". Offline 20 and online 15 give 5, shown as "5.00". Offline 10
        // and online 25 reach double the offline price, so the kakalib_pieces text is shown. An
        // online price between the offline price and double it hides the hint.
        if (onlinePrice > 0 && offlinePrice > 0) {
            onlinepriceHintView.setVisibility(View.VISIBLE);
            if (onlinePrice < offlinePrice) {
                float reduce = offlinePrice - onlinePrice;
                String reduceStr;
                if (reduce > 10) {
                    reduceStr = String.format("%.0f", reduce);
                }else {
                    reduceStr = String.format("%.2f", reduce);
                }
                
                // The kakalib_save string is used as a format pattern, with the saving text as its
                // single argument.
                onlinepriceHintView.setText(String.format(getResources().getString(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_save", R.dimen.TS_6)), reduceStr));
            }else if (onlinePrice >= offlinePrice * 2) {
                onlinepriceHintView.setText(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_pieces", R.dimen.TS_7));
            }else {
                onlinepriceHintView.setVisibility(View.GONE);
            }
        }else{
            onlinepriceHintView.setVisibility(View.GONE);
        }
        
        TextView priceView = (TextView) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "product_online_price", R.id.product_online_price));
        // A missing online price hides its whole container instead of showing an empty or negative
        // value.
        if (onlinePrice <= 0) {
            View priceLinearLayout = view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "onlinepricecontainer", R.integer.show_password_duration));
            priceLinearLayout.setVisibility(View.GONE);
        }else {
            priceView.setText("￥" + onlinePrice);
        }
        ImageView loadingImage = ((ImageView) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "product_loadingImageView", R.integer.product_adapter_multiple)));
        String pic = mProductInfo.getPic();
        if (pic != null && mImageBinder != null){
            // The picture URL is rewritten by TbCdn.appendingCdnType before the binder sets it on
            // the image view.
            String appendingCdnType = TbCdn.appendingCdnType(pic, 13);
            KakaLibLog.Logi(TAG, "pic is ="+appendingCdnType);            
            mImageBinder.setImageDrawable(appendingCdnType, loadingImage);
        }else {
            if (mImageBinder == null) {
                KakaLibLog.Loge(TAG, " mImageBinder == null ,must need init");
            }
            loadingImage.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(), "kakalib_goods_icon", 2130837530));
        }
        ((TextView) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "dialog_product_title", R.integer.product_recommend_adapter_multiple))).setText(mProductInfo.getKeyword() + "");
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view != null) {
            // The click listener goes on the root view, so a tap anywhere on the card runs
            // onClick.
            view.setOnClickListener(this);
        }
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The package check repeats on every click, so an install made while the dialog is open is
        // picked up.
        if (KaKaLibUtils.isAppInstalled(getActivity(),getActivity().getString(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_kaka_package_name", R.dimen.TS_0)))) {
            try {
                if(mProductInfo != null) {
                    Intent intent = new Intent("com.cyrarex.kaka.CardList");
                    intent.putExtra("code", mProductInfo.getBarcode());
                    intent.putExtra("title", mProductInfo.getTitle());
                    intent.putExtra("img", mProductInfo.getPic());
                    intent.putExtra("beanJson", jsonString);
                    startActivity(intent);
                }
            } catch (Exception e) {
                // If building or starting the action-based intent throws, the app is simply opened
                // by package name and the product details are not passed.
                KaKaLibUtils.openApp(getActivity(), getActivity().getString(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_kaka_package_name", R.dimen.TS_0)));
            }
        } else {
            KaKaLibUtils.openHuoyanDownloadPage(getActivity());
        }
    }

    
    
}
