/*
 * Shows a confirmation dialog for one chosen product and, on Send, returns it to the hosting
 * activity as a result and closes that activity. The product must be set through setShowingInfor
 * before the dialog is first shown, because onCreate builds the views straight from its fields.
 * setFlagFromWhere decides what the result carries: from recent use, the product is saved through
 * the recent-use manager and only its id string goes into the intent; from any other source, the
 * whole serializable record is put in. Cancel only dismisses the dialog.
 */
package com.alibaba.icbu.app.seller.product.view;

import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.product.ProductSelectRecentUseManager;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectProductInfor;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.pnf.dex2jar3;

public class ProductSelectSendProductDialog extends Dialog implements android.view.View.OnClickListener{

    public static final int FLAG_FROM_RECENT_USE=0;
    public static final int FLAG_FROM_GROUPS=1;
    public static final int FLAG_FROM_SEARCH=2;
    /**
     * Defaults to recent use, so if setFlagFromWhere is never called, Send takes the recent-use
     * branch.
     */
    private int flagFromWhere=FLAG_FROM_RECENT_USE;
	
	private LoadableImageView mProductImg;
	private TextView mProductName;
	private TextView mProductFob;
	private TextView mTextViewFob;
	private TextView mProductMoq;
	private TextView mTextViewMoq;
	private Button mSend;
	private Button mCancel;
	private ProductSelectProductInfor mProductInfor;
	private Activity mActivity;
	/**
	 * The activity is kept because Send sets its result and finishes it, not just the dialog.
	 */
	public ProductSelectSendProductDialog(Activity activity){
		super(activity,R.style.dialog3);
		mActivity=activity;

	}
	
	/**
	 * Precondition: call this before the dialog is first shown, since initViews dereferences
	 * mProductInfor at once and a null value throws NullPointerException.
	 */
	public void setShowingInfor(ProductSelectProductInfor productInfor){
		mProductInfor=productInfor;
	}

    public void setFlagFromWhere(int flagFromWhere){
        this.flagFromWhere=flagFromWhere;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		super.onCreate(savedInstanceState);
		// Clears the window's default background so only the content layout is drawn.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.product_select_send_product_dialog);
		initViews();
	}
	
	private void initViews(){

		mProductImg=(LoadableImageView) findViewById(R.id.id_product_item_product_image);
		mProductImg.load(mProductInfor.scale_image_url);
		mProductName=(TextView) findViewById(R.id.id_product_item_product_name);
		mProductName.setText(mProductInfor.product_name);
		mTextViewFob=(TextView) findViewById(R.id.id_product_item_product_fob);
		mProductFob=(TextView) findViewById(R.id.id_product_item_product_fob_content);
		if(!TextUtils.isEmpty(mProductInfor.fob)){
			mTextViewFob.setVisibility(View.VISIBLE);
			mProductFob.setVisibility(View.VISIBLE);
			// Same split as in the list rows: "US $5/Set" shows "US $5" in the content view and
			// "/Set" followed by the FOB label in the label view.
			if(mProductInfor.fob.lastIndexOf('/')>=0){
				mProductFob.setText(mProductInfor.fob.substring(0, mProductInfor.fob.lastIndexOf('/')));
				mTextViewFob.setText(mProductInfor.fob.substring(mProductInfor.fob.lastIndexOf('/'))+" "+getContext().getString(R.string.productselect_fob));
			}else{
				mProductFob.setText(mProductInfor.fob);
				mTextViewFob.setText(" "+getContext().getString(R.string.productselect_fob));
			}
		}else{
			mTextViewFob.setVisibility(View.GONE);
			mProductFob.setVisibility(View.GONE);
		}
		mTextViewMoq=(TextView) findViewById(R.id.id_product_item_product_moq);
		mProductMoq=(TextView) findViewById(R.id.id_product_item_product_moq_content);
		if(!TextUtils.isEmpty(mProductInfor.moq)){
			mProductMoq.setVisibility(View.VISIBLE);
			mTextViewMoq.setVisibility(View.VISIBLE);
			mProductMoq.setText(mProductInfor.moq);
			mTextViewMoq.setText(" "+mActivity.getString(R.string.productselect_moq));
		}else{
			mProductMoq.setVisibility(View.GONE);
			mTextViewMoq.setVisibility(View.GONE);
		}
		mSend=(Button) findViewById(R.id.id_product_select_dialog_send);
		mSend.setOnClickListener(this);
		mCancel=(Button) findViewById(R.id.id_product_select_dialog_cancel);
		mCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		switch(v.getId()){
		case R.id.id_product_select_dialog_send:
            BusinessTrackInterface.getInstance().onClickEvent("ChatSelectProduct", "ProductSend", null);
            Intent intent=new Intent();
            // FLAG_FROM_GROUPS (1), FLAG_FROM_SEARCH (2) and any other value all go to the else
            // branch and send the full record under "productInfo".
            if(flagFromWhere==FLAG_FROM_RECENT_USE){
                ProductSelectRecentUseManager.getInstance().saveRecentProduct(mProductInfor);
                // The long id is sent as a decimal string, so the receiver must read the
                // "productId" extra as a String.
                intent.putExtra("productId", String.valueOf(mProductInfor.product_long_id));
            }else{
                intent.putExtra("productInfo", mProductInfor);
            }
			// The result is set before finishing so the caller receives RESULT_OK with this
			// intent; the cast means the host must be an ActivityParentSecondary, or a
			// ClassCastException is thrown.
			mActivity.setResult(Activity.RESULT_OK,intent);
			((ActivityParentSecondary)mActivity).finishActivity();

			break;
		case R.id.id_product_select_dialog_cancel:
            BusinessTrackInterface.getInstance().onClickEvent("ChatSelectProduct", "ProductSendCancel", null);
			// Only the dialog closes; no result is set and the activity stays open, so the user
			// can pick another product.
			dismiss();
			break;
		}
		
	}
	
}
