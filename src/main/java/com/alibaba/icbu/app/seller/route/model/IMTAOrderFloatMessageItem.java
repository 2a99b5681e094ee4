/*
 * Builds a floating card for a trade order and opens that order's detail screen when tapped. The
 * instance keeps the order info and context given to its constructor. onCreateView reuses a
 * passed-in view through its TAOrderHolder tag or inflates a new one, then fills the title, count
 * and price. It registers the instance as the view's click listener, so a tap goes through onClick
 * to onItemClicked. pageTrackInfo is stored but not read here.
 */
package com.alibaba.icbu.app.seller.route.model;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.model.IMTAOrderMessageInfo;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.tradeassurance.TradeOrderDetailActivity;

public class IMTAOrderFloatMessageItem implements View.OnClickListener {
    private IMTAOrderMessageInfo imtaOrderMessageInfo;
    private Context context ;
    private PageTrackInfo pageTrackInfo;
    public IMTAOrderFloatMessageItem(Context mContext,
                                     IMTAOrderMessageInfo mtOrderMessageInfo,
                                     PageTrackInfo pageTrackInfo) {
        this.imtaOrderMessageInfo = mtOrderMessageInfo;
        this.context=mContext;
        this.pageTrackInfo=pageTrackInfo;
    }

    public void onItemClicked(Context context) {

        // The order id is converted to a long before the detail intent is built.
        context.startActivity(TradeOrderDetailActivity.getIntent(
                context,Long.valueOf(imtaOrderMessageInfo.orderId)));
    }

    public View onCreateView(Context context,
                             LayoutInflater inflater,
                             int position,
                             View view,
                             ViewGroup parent) {
        if (view == null) {
            // With a null parent, layout params declared on the XML root are not applied to the
            // inflated view.
            view = inflater.inflate(R.layout.item_hermes_chatting_type_ta_float, null);

            TAOrderHolder newHolder = new TAOrderHolder();

            newHolder.taTitle = (TextView) view.findViewById(R.id.ta_title);
            newHolder.taQuantity = (TextView) view.findViewById(R.id.ta_quantity_value);
            newHolder.taPrice = (TextView) view.findViewById(R.id.ta_price_value);
            view.setTag(newHolder);
        }

        // A recycled view must carry a TAOrderHolder tag from an earlier call to this method; any
        // other tag fails the cast, and a missing tag leads to a NullPointerException below.
        TAOrderHolder taOrderHolder = (TAOrderHolder) view.getTag();


        setText(taOrderHolder.taTitle,imtaOrderMessageInfo.productTitle);

        setText(taOrderHolder.taQuantity,imtaOrderMessageInfo.orderProductCount+"");
        setText(taOrderHolder.taPrice,imtaOrderMessageInfo.totalPrice);

        view.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Uses the constructor's context, not the one passed to onCreateView.
        onItemClicked(context);
    }

    public static class TAOrderHolder {

        public TextView taTitle;
        public TextView taQuantity;
        public TextView taPrice;
    }
    /**
     * Null or empty text shows the shared no-data string, so a reused view never keeps a previous
     * order's value.
     */
    private void setText(TextView textView,String text){

        if(!TextUtils.isEmpty(text)){
            textView.setText(text);
        }else{
            textView.setText(context.getText(R.string.messenger_public_nodata));
        }
    }



}
