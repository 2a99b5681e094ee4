/*
 * Binds a list of RFQListContent items to rows of a ListView-style view. getView inflates a row
 * layout only when no recycled view is supplied, caching its child views in a MessageViewHolder
 * stored as the view's tag. On every bind it sets the row height from the item and splits the
 * usable screen width between a left block (38 percent) and a right block (62 percent). It then
 * fills the text fields and hides each optional section whose value is missing. Items are reached
 * by position straight from the list passed to the constructor.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.rfq.component.RFQListContent;
import com.alibaba.icbu.app.seller.ui.ScreenSizeInfo;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.util.List;

public class RFQSearchAdapter extends BaseAdapter{

    private LayoutInflater layoutInflater = null;
    /**
     * Assigned from the constructor argument by reference, so later changes to that list show up
     * on the next getCount or getView; a null list yields a count of zero.
     */
    private List<RFQListContent> messageList = null;

    /**
     * Takes a raw List, so element types are not checked here; a non-RFQListContent element fails
     * with ClassCastException when getView reads it.
     */
    public RFQSearchAdapter(Context context, List messageList) {
        layoutInflater = LayoutInflater.from(context);
        this.messageList = messageList;
    }

    @Override
    public int getCount() {
        if (null != messageList) {
            return messageList.size();
        } else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the RFQListContent at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        MessageViewHolder messageViewHolder;
        // A fresh row is inflated without a parent, and its child views are looked up once and
        // kept in the holder tag for reuse.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.rfq_custom_search_adapter, null);
            messageViewHolder = new MessageViewHolder();
            messageViewHolder.rfqCustomParent = (RelativeLayout) convertView.findViewById(R.id.rfq_custom_parent);
            messageViewHolder.rfqReadImage = (ImageView) convertView.findViewById(R.id.rfq_read_image);
            messageViewHolder.rfqCustomSearchTitle = (TextView) convertView.findViewById(R.id.rfq_custom_search_title);
            messageViewHolder.rfqCustomSearchTitleBelow = (TextView) convertView.findViewById(R.id.rfq_custom_search_title_below);
            messageViewHolder.rfqOpenTimeNumber = (TextView) convertView.findViewById(R.id.rfq_open_time_number);
            messageViewHolder.rfqAmountPurchasedNumber = (TextView) convertView.findViewById(R.id.rfq_amount_purchased_number);
            messageViewHolder.rfqContinentNumber = (TextView) convertView.findViewById(R.id.rfq_continent_number);
            messageViewHolder.rfqCountryNumber = (TextView) convertView.findViewById(R.id.rfq_country_number);
            messageViewHolder.rfqOpenTimeLayout = (RelativeLayout) convertView.findViewById(R.id.rfq_open_time_layout);
            messageViewHolder.rfqContinentLayout = (RelativeLayout) convertView.findViewById(R.id.rfq_continent_layout);
            messageViewHolder.rfqCountryLayout = (RelativeLayout) convertView.findViewById(R.id.rfq_country_layout);
            messageViewHolder.rfqAmountPurchasedLayout = (RelativeLayout) convertView.findViewById(R.id.rfq_amount_purchased_layout);
            messageViewHolder.rfqReadLayout = (RelativeLayout) convertView.findViewById(R.id.rfq_read_layout);
            messageViewHolder.rfqRightLayout = (RelativeLayout) convertView.findViewById(R.id.rfq_right_layout);
            convertView.setTag(messageViewHolder);
        } else {
            messageViewHolder = (MessageViewHolder) convertView.getTag();
        }

        RelativeLayout.LayoutParams customSearchParams = (RelativeLayout.LayoutParams) messageViewHolder.rfqCustomParent.getLayoutParams();
        // The height comes from the item on each bind, because a recycled row may carry another
        // item's height.
        customSearchParams.height = messageList.get(position).getFlagHeight();
        messageViewHolder.rfqCustomParent.setLayoutParams(customSearchParams);
        RelativeLayout.LayoutParams rfqReadLayoutParams = (RelativeLayout.LayoutParams) messageViewHolder.rfqReadLayout.getLayoutParams();
        // Worked example: with a 1080 px width, dip2px(20) giving 60 and dip2px(8) giving 24, the
        // result is (1080 - 60) * 0.38 - 24 = 363.6, which the int cast truncates to 363.
        rfqReadLayoutParams.width = (int) ((ScreenSizeInfo.getInstance().getWidthPixels() - ScreenSizeInfo.getInstance().dip2px(20.0F)) * 0.38 - ScreenSizeInfo.getInstance().dip2px(8.0F));
        messageViewHolder.rfqReadLayout.setLayoutParams(rfqReadLayoutParams);
        RelativeLayout.LayoutParams rfqRightLayoutParams = (RelativeLayout.LayoutParams) messageViewHolder.rfqRightLayout.getLayoutParams();
        // Same base width times 0.62 minus dip2px(16); with the numbers above, 1020 * 0.62 - 48 =
        // 584.4, which becomes 584, so the two blocks use the full 1020 minus their margins.
        rfqRightLayoutParams.width = (int) ((ScreenSizeInfo.getInstance().getWidthPixels() - ScreenSizeInfo.getInstance().dip2px(20.0F)) * 0.62 - ScreenSizeInfo.getInstance().dip2px(16.0F));
        messageViewHolder.rfqRightLayout.setLayoutParams(rfqRightLayoutParams);


        messageViewHolder.rfqCustomSearchTitle.setText(messageList.get(position).getKeyword());
        // The read-marker image is shown only for items whose isNewbie is true.
        if (messageList.get(position).isNewbie() == true) {
            messageViewHolder.rfqReadImage.setVisibility(View.VISIBLE);
        } else {
            messageViewHolder.rfqReadImage.setVisibility(View.GONE);
        }
        // The category line is hidden when the value is null, empty or the literal text "null".
        if (messageList.get(position).getCategory() == null || messageList.get(position).getCategory().isEmpty() || "null".equals(messageList.get(position).getCategory())) {
            messageViewHolder.rfqCustomSearchTitleBelow.setVisibility(View.GONE);
        } else {
            messageViewHolder.rfqCustomSearchTitleBelow.setText(messageList.get(position).getCategory());
            messageViewHolder.rfqCustomSearchTitleBelow.setVisibility(View.VISIBLE);
        }
        // The open-time block appears only when the approval date is not blank.
        if (StringUtil.isNotBlank(messageList.get(position).getDateApproved())) {
            messageViewHolder.rfqOpenTimeNumber.setText(messageList.get(position).getDateApproved());
            messageViewHolder.rfqOpenTimeLayout.setVisibility(View.VISIBLE);
        } else {
            messageViewHolder.rfqOpenTimeLayout.setVisibility(View.GONE);
        }

        // Quantity is hidden only when both bounds are zero; min 0 and max 500 shows "from 0 to
        // 500".
        if (0 == messageList.get(position).getQuantityMin() &&
                0 == messageList.get(position).getQuantityMax()) {
            messageViewHolder.rfqAmountPurchasedLayout.setVisibility(View.GONE);
        } else {
            messageViewHolder.rfqAmountPurchasedLayout.setVisibility(View.VISIBLE);
            messageViewHolder.rfqAmountPurchasedNumber.setText("from " + messageList.get(position).getQuantityMin() +
                    " to " + messageList.get(position).getQuantityMax());
        }

        // Region uses the same null, empty or "null" rule as the category.
        if (messageList.get(position).getRegion() == null || messageList.get(position).getRegion().isEmpty() || "null".equals(messageList.get(position).getRegion())) {
            messageViewHolder.rfqContinentLayout.setVisibility(View.GONE);
        }else{
            messageViewHolder.rfqContinentNumber.setText(messageList.get(position).getRegion());
            messageViewHolder.rfqContinentLayout.setVisibility(View.VISIBLE);
        }
        // Country follows the same rule, and each branch sets visibility explicitly so a recycled
        // row never keeps another item's state.
        if (messageList.get(position).getCountry() == null || messageList.get(position).getCountry().isEmpty() || "null".equals(messageList.get(position).getCountry())) {
            messageViewHolder.rfqCountryLayout.setVisibility(View.GONE);
        }else{
            messageViewHolder.rfqCountryNumber.setText(messageList.get(position).getCountry());
            messageViewHolder.rfqCountryLayout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so later binds skip the findViewById
     * lookups.
     */
    static class MessageViewHolder {
        RelativeLayout rfqCustomParent;
        RelativeLayout rfqReadLayout;
        RelativeLayout rfqRightLayout;
        ImageView rfqReadImage;
        TextView rfqCustomSearchTitle, rfqCustomSearchTitleBelow;
        TextView rfqOpenTimeNumber, rfqAmountPurchasedNumber, rfqContinentNumber, rfqCountryNumber;
        RelativeLayout rfqOpenTimeLayout, rfqAmountPurchasedLayout, rfqContinentLayout, rfqCountryLayout;
    }

}
