/*
 * Shows one list row per order line item and lets the seller reprice each line either as a
 * discount (checkbox checked) or as an adjust fee (checkbox unchecked). getView picks each row's
 * mode from the item's discount and adjust fees, fills both inputs and binds the custom keyboard
 * to them. Toggling the checkbox writes the new fee back into the same TradeOrderItemDetail
 * objects the adapter holds. changeprice then adds this row's change to the other rows' changes
 * from getOtherDiscountFee and updates the host activity's total-change and seller-receipt views.
 * notifyDataSetChanged finally redraws every row from the updated fees.
 */
package com.taobao.daldafen.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.domain.TradeOrderItemDetail;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ChangePriceOrderItemAdapter extends BaseAdapter {
	
	
	/**
	 * Replaced by the constructor's list; rows are read from it and written back to it by the
	 * checkbox listener.
	 */
	private List<TradeOrderItemDetail> tradeOrderItemDetails = new ArrayList<TradeOrderItemDetail>();
	
	private Activity activity;
	
	/**
	 * Application context, used for inflating rows and for toasts.
	 */
	private Context context = AppContext.getInstance().getContext();

	static {
		ReportUtil.by(113949457);
	}

	/* 允许用户改成的折扣核实的最低价格*/
	private static BigDecimal leastPrice = new BigDecimal("0.01");//最低价格为1分
	public ChangePriceOrderItemAdapter(List<TradeOrderItemDetail> tradeOrderItemDetails,Activity activity){
		
		this.activity = activity;
		this.tradeOrderItemDetails = tradeOrderItemDetails;
	}
	
	@Override
	public int getCount() {
		return tradeOrderItemDetails.size();
	}

	@Override
	public TradeOrderItemDetail getItem(int position) {
		return tradeOrderItemDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the item's own id, so it stays the same when rows move.
		return tradeOrderItemDetails.get(position).getItemId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflate only when there is no recycled row to reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.jdy_widget_changeprice_main_item, null);
        }
		
        // The holder is taken from the recycled row's tag, but its views are looked up again below
        // on every call.
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder();
        }
		holder.itemTitle = (TextView) view.findViewById(R.id.txt_item_name);
		holder.itemImage = (ImageView) view.findViewById(R.id.img_item_main_pic);
		holder.equationText = (TextView) view.findViewById(R.id.txt_item_equation);
		holder.changeCheckBox = (CheckBox) view.findViewById(R.id.img_change_btn_pic);
		holder.inputFeeEditText = (EditText) view.findViewById(R.id.img_input_fee);
		holder.discountFeeEditText = (EditText) view.findViewById(R.id.img_disable_input_fee);
		holder.reset();
	    
	    final EditText disable_input  = holder.discountFeeEditText;
	    final EditText input = holder.inputFeeEditText;
		final CheckBox discount = holder.changeCheckBox;
		// Cleared before any setChecked call, so that setting the checkbox on a recycled row
		// cannot fire the listener left over from the item it showed before.
		discount.setOnCheckedChangeListener(null);
		final int pos = position;
		TradeOrderItemDetail tradeOrderItemDetail = getItem(position);
		if(tradeOrderItemDetail == null)
			return view;
		ImageLoaderUtils.displayImage(tradeOrderItemDetail.getImgPic(), holder.itemImage, R.drawable.jdy_msg_default_icon);
		holder.itemTitle.setText(tradeOrderItemDetail.getItemName());

		final double price = tradeOrderItemDetail.getPrice();
		final int number = tradeOrderItemDetail.getNumber(); 
		// Line total from the double product, e.g. price 12.5 and number 3 give 37.5 and the text
		// "¥37.5=12.5 X 3".
		BigDecimal totalPrice = new BigDecimal(number * price); 
		final BigDecimal discountFee =  new BigDecimal(tradeOrderItemDetail.getDiscountFee());
		final BigDecimal adjFee =  new BigDecimal(tradeOrderItemDetail.getAdjustFee());
		final double totalPrice_d  = totalPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		
		holder.equationText.setText("¥" + totalPrice_d + "=" + price + " X " + number);
		//优惠费用不小于0且调整费用不大于0时，该条目以折扣的形式进行改价
		if(discountFee.compareTo(BigDecimal.ZERO) >= 0 && adjFee.compareTo(BigDecimal.ZERO) <=0){
			// Discount mode: the fee input shows the discount amount rounded to two places.
			input.setText(discountFee.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			
			BigDecimal finalDiscount = null;
			try {
				
				// Rate on a scale of ten: (price - discount/number) / price * 10, e.g. price 20,
				// number 2, discount 8 gives (20 - 4) / 20 * 10 = 8.00. A zero number or price
				// makes the double NaN or infinite, new BigDecimal throws, and the catch leaves
				// the field showing "--".
				BigDecimal userPrice = new BigDecimal((tradeOrderItemDetail.getPrice() - tradeOrderItemDetail.getDiscountFee() / tradeOrderItemDetail.getNumber()) / tradeOrderItemDetail.getPrice() * 10);
				finalDiscount = userPrice;
				 //用户付费和用户原价的比率的差
				if(discountFee.equals(BigDecimal.ZERO) || totalPrice.equals(BigDecimal.ZERO)){
					
				}else{
					
					BigDecimal proportion = discountFee.divide(totalPrice, 5, RoundingMode.HALF_UP);
					BigDecimal rate =  BigDecimal.ONE.subtract(proportion);
					BigDecimal discountShow = rate.multiply(BigDecimal.TEN).setScale(2, RoundingMode.HALF_UP);
					final double discountShow_d = discountShow.doubleValue();
				}
			} catch (Exception e) {
				LogUtil.e(ChangePriceOrderItemAdapter.class.getSimpleName(), "getNumber:"+tradeOrderItemDetail.getNumber() + ", getTotalPrice:" + tradeOrderItemDetail.getPrice());
				LogUtil.e(ChangePriceOrderItemAdapter.class.getSimpleName(), "Calc price encountered exception:", e);
				finalDiscount = null;
			}			
			holder.discountFeeEditText.setText(finalDiscount == null?"--":finalDiscount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			// Set while no listener is attached, so no fee is written back.
			holder.changeCheckBox.setChecked(true);
		}else{//否则以调整价格的形势进行
			// Adjust mode: the rate field cannot take focus, shows "-" and gets the disabled
			// background, and the fee input gets the rise icon.
			disable_input.setFocusable(false);
			disable_input.setFocusableInTouchMode(false);
			Drawable drawable= AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.icon_rise);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			input.setCompoundDrawables(drawable, null, null, null);
			disable_input.setBackgroundDrawable(AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.jdy_changeprice_disable_input));
			input.setText(adjFee.setScale(2, RoundingMode.HALF_UP).toString());
			disable_input.setText("-");
			discount.setChecked(false);
			tradeOrderItemDetail.adjustSelected = true;
		}
		
		// Both inputs get the same keyboard binding with the row total and position; the trailing
		// 1 and 2 are the only arguments that differ between the two calls.
		CustomKeyboardView.bindDiscountKeyboard(activity,AppContext.getInstance().getContext(), view, input, discount , totalPrice_d, position, 1);
		CustomKeyboardView.bindDiscountKeyboard(activity,AppContext.getInstance().getContext(), view, disable_input, discount , totalPrice_d, position, 2);
		// The tag is stored so the next recycled call for this view finds the same holder.
		view.setTag(holder);
		final TradeOrderItemDetail tradeOrderItemDetail_f = tradeOrderItemDetail;
		// After a redraw, gives focus back to the input the item marks as selected and puts the
		// cursor after its last character.
		if(tradeOrderItemDetail_f.isRedraw && tradeOrderItemDetail_f.discountFeeSelect){
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
			input.requestFocus();
			CharSequence text = input.getText();
			if (text instanceof Spannable) {
			    Spannable spanText = (Spannable)text;
			    Selection.setSelection(spanText, text.length());
			}
		}
		if(tradeOrderItemDetail_f.isRedraw && tradeOrderItemDetail_f.discountSelect){
			disable_input.setInputType(InputType.TYPE_CLASS_NUMBER);
			disable_input.requestFocus();
			CharSequence text = disable_input.getText();
			if (text instanceof Spannable) {
			    Spannable spanText = (Spannable)text;
			    Selection.setSelection(spanText, text.length());
			}
		}

		// The listener captures this row's item, inputs and position, so each toggle updates only
		// the item shown in this row.
		discount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				TradeOrderItemDetail tradeOrderItemDetail = tradeOrderItemDetail_f;
				// Unchecked switches the row to adjust mode and sets the same UI state that
				// getView sets for adjust mode.
				if(!isChecked){
					Drawable drawable= AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.icon_rise);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					input.setCompoundDrawables(drawable, null, null, null);
					disable_input.setBackgroundDrawable(AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.jdy_changeprice_disable_input));
					disable_input.setText("-");
					disable_input.setFocusable(false);
					disable_input.setFocusableInTouchMode(false);
					tradeOrderItemDetail.adjustSelected = true;
					// Only a real touch leaves the button pressed, so fees and totals change only
					// when the user toggles the checkbox.
					if(buttonView.isPressed()){
						String adjPrice = input.getText().toString();
						// A blank input counts as 0.00; any other text that is not a number makes
						// new BigDecimal throw NumberFormatException, which is not caught here.
						if(StringUtils.isBlank(adjPrice))
							adjPrice = "0.00";
						BigDecimal adj = new BigDecimal(adjPrice);
						tradeOrderItemDetail.setAdjustFee(adj.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
						// The stored adjust fee goes to changeprice with isDiscount false, so it
						// is added to the change.
						changeprice(new BigDecimal(tradeOrderItemDetail.getAdjustFee()).setScale(2,RoundingMode.HALF_UP), pos, false);
					}
				}else{
					Drawable drawable= AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.icon_discount);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					input.setCompoundDrawables(drawable, null, null, null);
					disable_input.setBackgroundDrawable(AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.jdy_changeprice_input));
					disable_input.setFocusable(true);
					disable_input.setFocusableInTouchMode(true);
					tradeOrderItemDetail.adjustSelected = false;
					// On a user check, the adjust fee is cleared and the fee input's text is read
					// as a discount amount.
					if(buttonView.isPressed()){
						tradeOrderItemDetail.setAdjustFee(0);
						double price_l = tradeOrderItemDetail.getPrice();
						int number_l = tradeOrderItemDetail.getNumber(); 
						BigDecimal totalPrice_l = new BigDecimal(price_l * number_l);
						double discountShow_d = 0.0;
						// A zero total skips the division. The rate then shows 0.0 and both fees
						// stay 0.
						if(totalPrice_l.compareTo(BigDecimal.ZERO) != 0){
							String inputDiscount = input.getText().toString();
							if(StringUtils.isBlank(inputDiscount))
								inputDiscount = "0.00";
							BigDecimal inputDiscount_l = new BigDecimal(inputDiscount);
							// If the discount would leave less than 0.01 and a zero price is not
							// allowed, it becomes total minus 0.01. For example, total 10 and
							// input 10 give a discount of 9.99, a proportion of 0.999 and a
							// displayed rate of 0.01.
							if(!canChangetoDiscount(totalPrice_l, inputDiscount_l,tradeOrderItemDetail.canZeroDiscount)){
								inputDiscount_l = totalPrice_l.subtract(leastPrice);//改成最低价格的折扣
							}
							// Rate = (1 - discount/total) * 10, e.g. total 50 and discount 10 give
							// 0.2, then 0.8, then 8.0 shown.
							BigDecimal proportion = inputDiscount_l.divide(totalPrice_l, 5, RoundingMode.HALF_UP);
							BigDecimal rate =  BigDecimal.ONE.subtract(proportion);
							BigDecimal discountShow = rate.multiply(BigDecimal.TEN).setScale(2, RoundingMode.HALF_UP);
							discountShow_d = discountShow.doubleValue();
							tradeOrderItemDetail.setDiscountFee(inputDiscount_l.setScale(2,RoundingMode.HALF_UP).doubleValue());
						}
						disable_input.setText(String.valueOf(discountShow_d));
						// isDiscount true makes changeprice subtract the stored discount.
						changeprice(new BigDecimal(tradeOrderItemDetail.getDiscountFee()).setScale(2,RoundingMode.HALF_UP), pos, true);
					}
					
				}
				
				// The full redraw makes getView reapply each row's mode from the fees just
				// written.
				notifyDataSetChanged();
			}
		});
		return view;
	}
	/**
	 * 根据用户的改价输入和操作动态改变卖家实收
	 */
	private void changeprice(BigDecimal discountfee, int position, boolean isDiscount) {
		// The activity's post-fee text must pass CustomKeyboardView.isNumeric; otherwise nothing
		// is updated and only a toast appears.
		String userinput_s = ((TextView)activity.findViewById(R.id.img_disable_input_post_fee)).getText().toString();
		if(CustomKeyboardView.isNumeric(userinput_s)){
			TextView realReceips = (TextView) activity.findViewById(R.id.order_price_calc_change);
			TextView price_receipts_num = (TextView) activity.findViewById(R.id.txt_price_receipts_num);
			EditText userInputChangeShou = (EditText) activity.findViewById(R.id.price_input_text);
			//将自己以外的改价和折扣加在一起
			BigDecimal postFeeChangeShow = getOtherDiscountFee(position);
			BigDecimal realChange = BigDecimal.ZERO;
			//最终的卖家实收改价
			if(isDiscount){
				// Change = others' changes minus this discount, or plus this adjust fee, e.g.
				// others -3.00 and discount 5 give -8.00.
				realChange = postFeeChangeShow.add(BigDecimal.ZERO.subtract(discountfee)).setScale(2, RoundingMode.HALF_UP);
			}else{
				realChange = postFeeChangeShow.add(discountfee).setScale(2, RoundingMode.HALF_UP);
			}
			BigDecimal postFee = new BigDecimal(userinput_s);
			// The receipt starts from the payment of the changed row alone plus the post fee; the
			// total change is added at the next step.
			BigDecimal sellerReal = new BigDecimal(getItem(position).getPayment()).add(postFee).setScale(2, RoundingMode.HALF_UP);
			// A change of zero or more is shown with a "+" in one color; a negative change is
			// shown without a sign in a second color.
			if(realChange.compareTo(BigDecimal.ZERO) >= 0){
				realReceips.setText("+" + realChange.setScale(2, RoundingMode.HALF_UP).toString());
				realReceips.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.qn_ff0000));
			}else{
				realReceips.setText(realChange.setScale(2, RoundingMode.HALF_UP).toString());
				realReceips.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.qn_44b2ff));
			}
			sellerReal = sellerReal.add(realChange).setScale(2, RoundingMode.HALF_UP);
			String sellerReal_s = sellerReal.toString();
			price_receipts_num.setText(sellerReal_s);
			// The activity's input also shows the same figure as its hint.
			userInputChangeShou.setHint(sellerReal_s);
		}else{
			ToastUtils.showShort(context, R.string.invalid_chars);
		}
	
	}
	/**
	 * 获得自己其他条目的折扣和改价的总和
	 * @param position
	 * @return
	 */
	private BigDecimal getOtherDiscountFee(int position) {
		// Each row except the given position adds its adjust fee and subtracts its discount, e.g.
		// rows (discount 2, adjust 0) and (discount 0, adjust 1.5) give -0.50.
		BigDecimal discountFee = BigDecimal.ZERO;
		for(int i = 0; i < getCount(); i++){
			if(i != position){
				TradeOrderItemDetail tradeOrderItemDetail = getItem(i) ;
				discountFee = discountFee.subtract(new BigDecimal(tradeOrderItemDetail.getDiscountFee())).add(new BigDecimal(tradeOrderItemDetail.getAdjustFee()));
			}
		}
		return discountFee.setScale(2, RoundingMode.HALF_UP);
	}
	/**
	 * Caches a row's views on its tag; its fields are filled again on every getView call.
	 */
	private static class Holder {
		public TextView itemTitle;
		public ImageView itemImage;
		public TextView equationText;
		public CheckBox changeCheckBox;
		public EditText inputFeeEditText;
		public EditText discountFeeEditText;

		static {
			ReportUtil.by(-180556097);
		}

		public void reset(){
			
		}
	}
	/**
	 * 是否满足条件可以改折扣
	 * @param totalPrice_l 商品总价
	 * @param inputDiscount 用户输入的改价
	 * @return
	 */
	private boolean canChangetoDiscount(BigDecimal totalPrice_l, BigDecimal inputDiscount,boolean canZeroDiscount) {
		// True when total minus discount, rounded to two places, is at least 0.01, or when zero is
		// allowed. For example, total 10 and discount 9.995 leave 0.005, which rounds to 0.01 and
		// passes.
		if(totalPrice_l.subtract(inputDiscount).setScale(2, RoundingMode.HALF_UP).compareTo(leastPrice) >= 0 || canZeroDiscount){
			return true;
		}
		return false;
	}

}
