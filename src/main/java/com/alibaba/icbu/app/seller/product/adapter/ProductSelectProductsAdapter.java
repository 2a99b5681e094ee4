/*
 * Binds a list of product records to list rows, reusing each row view through a holder stored in
 * that view's tag. getView inflates the row layout only when the list offers no recycled view,
 * then passes the item's name, FOB price, MOQ and image URL to the holder. The holder shows or
 * hides the price and quantity views depending on whether each string is empty, and splits the FOB
 * text at its last slash into a value part and a unit part.
 */
package com.alibaba.icbu.app.seller.product.adapter;

import android.alibaba.support.base.adapter.AdapterParentBase;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectProductInfor;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.pnf.dex2jar3;

public class ProductSelectProductsAdapter extends AdapterParentBase<ProductSelectProductInfor>{

	public ProductSelectProductsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		ProductViewHolder holder=null;
		// A null convertView means there is no recycled row, so the layout is inflated without
		// attaching it, because the list adds the row itself; the holder goes into the tag so
		// later reuse skips the view lookups.
		if(convertView==null){
			convertView=LayoutInflater.from(getContext()).inflate(R.layout.view_list_item_product_select, parent,false);
			holder=new ProductViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(ProductViewHolder) convertView.getTag();
		}
		holder.showItem(getItem(position).product_name,getItem(position).fob,getItem(position).moq,
                getItem(position).scale_image_url);
		return convertView;
	}
	
	class ProductViewHolder{
		private TextView productName;
		private TextView productFob;
		private TextView productMoq;
		private LoadableImageView productImg;
		
		private TextView textFob;
		private TextView textMoq;
		
		public ProductViewHolder(View view){
			productName=(TextView) view.findViewById(R.id.id_product_item_product_name);
			productFob=(TextView)view.findViewById(R.id.id_product_item_product_fob_content);
			productMoq=(TextView)view.findViewById(R.id.id_product_item_product_moq_content);
			productImg=(LoadableImageView)view.findViewById(R.id.id_product_item_product_image);
			
			textFob=(TextView)view.findViewById(R.id.id_product_item_product_fob);
			textMoq=(TextView)view.findViewById(R.id.id_product_item_product_moq);
		}
		
		public void showItem(String name,String fob,String moq,String imgUrl){
			dex2jar3.b(dex2jar3.a() ? 1 : 0);
			productName.setText(name);
			if(!TextUtils.isEmpty(fob)){
				productFob.setVisibility(View.VISIBLE);
				textFob.setVisibility(View.VISIBLE);
				// Worked example: fob "US $10-20/Piece" puts "US $10-20" in productFob and
				// "/Piece" plus a space and the FOB label in textFob; with no slash, the whole
				// text goes in productFob and the label gets only a leading space.
				if(fob.lastIndexOf('/')>=0){
					productFob.setText(fob.substring(0, fob.lastIndexOf('/')));
					textFob.setText(fob.substring(fob.lastIndexOf('/'))+" "+getContext().getString(R.string.productselect_fob));
				}else{
					productFob.setText(fob);
					textFob.setText(" "+getContext().getString(R.string.productselect_fob));
				}
			}else{
				// Rows are recycled, so both branches must set visibility explicitly; otherwise a
				// reused row could keep the previous item's shown or hidden state.
				productFob.setVisibility(View.GONE);
				textFob.setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(moq)){
				productMoq.setVisibility(View.VISIBLE);
				textMoq.setVisibility(View.VISIBLE);
				productMoq.setText(moq);
				textMoq.setText(" "+getContext().getString(R.string.productselect_moq));
			}else{
				productMoq.setVisibility(View.GONE);
				textMoq.setVisibility(View.GONE);
			}
			productImg.load(imgUrl);
		}
	}

}
