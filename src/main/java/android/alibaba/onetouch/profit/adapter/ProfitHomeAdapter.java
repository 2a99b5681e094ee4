/*
 * Lists profit orders; each row shows the share amount, a formatted share date, a footer
 * name/value pair, and the first two form elements in a profit-type slot and a company slot. The
 * status text is cleared on every bind. A missing footer or form element blanks the matching
 * views, so recycled rows never keep values from an earlier order. Each row carries its order as
 * the view tag for click handling.
 */
package android.alibaba.onetouch.profit.adapter;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.profit.sdk.pojo.OrderInfo;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class ProfitHomeAdapter extends RecyclerViewBaseAdapter<OrderInfo.ProfitOrderItem> {

    public ProfitHomeAdapter(Context cxt) {
        super(cxt);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProfitItemHolder(getLayoutInflater().inflate(R.layout.item_profit_home, parent, false));
    }

    class ProfitItemHolder extends ViewHolder {

        TextView moneyTextView;

        TextView statusTextView;

        TextView dateTextView;

        TextView profitTypeNameTv;

        TextView profitTypeTextView;

        TextView companyNameTextView;

        TextView companyContentTextView;

        TextView orderFootContentTv;

        TextView orderFootNameTv;

        public ProfitItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View parent) {

            moneyTextView = (TextView) parent.findViewById(R.id.header_money_text_view);
            statusTextView = (TextView) parent.findViewById(R.id.header_status_text_view);
            dateTextView = (TextView) parent.findViewById(R.id.header_time_text_view);

            profitTypeNameTv = (TextView) parent.findViewById(R.id.profit_type_name_text_view);
            profitTypeTextView = (TextView) parent.findViewById(R.id.profit_type_content_text_view);

            companyNameTextView = (TextView) parent.findViewById(R.id.company_name_text_view);
            companyContentTextView = (TextView) parent.findViewById(R.id.company_content_text_view);

            orderFootContentTv=(TextView)parent.findViewById(R.id.order_foot_content_text_view);
            orderFootNameTv=(TextView)parent.findViewById(R.id.order_foot_name_text_view);
        }

        @Override
        public void bindViewHolderAction(int position) {

            OrderInfo.ProfitOrderItem item = getItem(position);
            if (item != null) {
                // The status view is always emptied here, so a recycled row never shows leftover
                // text.
                statusTextView.setText("");
                moneyTextView.setText(item.shareAmountText);

                // shareDate is taken as milliseconds since the epoch and shown as year-month-day
                // in the default time zone; a new formatter is built on every bind.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                long t = new Long(item.shareDate);
                Date newDate = new Date(t);
                dateTextView.setText(sdf.format(newDate));

                // The footer is blanked with empty strings, but the form slots below use a single
                // space.
                if(item.footEle!=null){
                    orderFootNameTv.setText(item.footEle.name);
                    orderFootContentTv.setText(item.footEle.value);
                }else{
                    orderFootContentTv.setText("");
                    orderFootNameTv.setText("");
                }

                // formEles must be non-null; its first entry goes to the profit-type slot and a
                // missing or null entry leaves a blank space in both views.
                if (item.formEles.size() > 0 && item.formEles.get(0) != null){
                    profitTypeNameTv.setText(item.formEles.get(0).name);
                    profitTypeTextView.setText(item.formEles.get(0).value);
                }else{
                    profitTypeNameTv.setText(" ");
                    profitTypeTextView.setText(" ");
                }

                // The second entry goes to the company slot; a list with fewer than two entries
                // blanks this slot in the same way.
                if (item.formEles.size() > 1 && item.formEles.get(1) != null){
                    companyNameTextView.setText(item.formEles.get(1).name);
                    companyContentTextView.setText(item.formEles.get(1).value);
                }else{
                    companyContentTextView.setText(" ");
                    companyNameTextView.setText(" ");
                }

                itemView.setTag(item);
            }
        }
    }
}
