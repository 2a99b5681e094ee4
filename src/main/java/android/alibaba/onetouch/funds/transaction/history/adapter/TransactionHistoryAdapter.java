/*
 * Shows transaction history rows in a RecyclerView and opens a detail screen for a tapped row.
 * onCreateViewHolder inflates one layout per row, and the holder looks up its text views once.
 * Each bind copies an item's fields into those views and stores the item as the row view's tag. A
 * click reads that tag back, logs an analytics event with the transaction ID and starts
 * TransactionDetailActivity with the same ID. The tag is the only link between bind and click, so
 * a click on a view with no tag does nothing.
 */
package android.alibaba.onetouch.funds.transaction.history.adapter;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.constants.TransferTextUntils;
import android.alibaba.onetouch.funds.transaction.detail.activity.TransactionDetailActivity;
import android.alibaba.onetouch.funds.transaction.history.sdk.pojo.TransactionHistoryItem;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TransactionHistoryAdapter extends RecyclerViewBaseAdapter<TransactionHistoryItem> {

    public TransactionHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewBaseAdapter<TransactionHistoryItem>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the RecyclerView adds the row itself; parent is still passed
        // so the root layout params of the row layout are resolved.
        return new TransactionHistoryHolder(getLayoutInflater().inflate(R.layout.item_transaction_history, parent, false));
    }

    class TransactionHistoryHolder extends ViewHolder {
        TextView paymentTextView;
        TextView paymentTextContentView;
        TextView transactionTextView;
        TextView dateTextView;
        TextView statusTextView;

        public TransactionHistoryHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View view) {
            // Views are looked up once here and cached in the fields, so bindViewHolderAction can
            // set text without repeated findViewById calls.
            paymentTextView = (TextView) view.findViewById(R.id.text_view_payment_name);
            paymentTextContentView = (TextView) view.findViewById(R.id.text_view_payment_content);
            transactionTextView = (TextView) view.findViewById(R.id.text_view_transaction_content);
            dateTextView = (TextView) view.findViewById(R.id.text_view_date);
            statusTextView = (TextView) view.findViewById(R.id.text_view_status);
            RelativeLayout holderItemView = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_transaction_history, (ViewGroup) itemView, false);
            holderItemView.setOnClickListener(this);

        }

        @Override
        public void bindViewHolderAction(int position) {
            TransactionHistoryItem transactionHistoryItem = getItem(position);

            // A null item leaves the text and the tag from whatever this recycled row showed
            // before.
            if (transactionHistoryItem != null) {
                paymentTextView.setText(transactionHistoryItem.transactionType);
                paymentTextContentView.setText(transactionHistoryItem.payment);

                transactionTextView.setText(transactionHistoryItem.transactionName);
                statusTextView.setText(transactionHistoryItem.transactionStatus);
                // A timestamp made only of digits is read as milliseconds since the epoch and
                // formatted in the device's default locale and time zone; any other string is
                // shown unchanged.
                if (TransferTextUntils.isNumeric(transactionHistoryItem.transactionTimeStap)) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date date = new Date(Long.parseLong(transactionHistoryItem.transactionTimeStap));
                    dateTextView.setText(simpleDateFormat.format(date));
                } else {
                    dateTextView.setText(transactionHistoryItem.transactionTimeStap);
                }

                // onClick finds the item through this tag, so it has to be set on every bind that
                // has an item.
                itemView.setTag(transactionHistoryItem);

            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Reads the item stored by bindViewHolderAction; without an item or a transaction ID,
            // nothing is logged and no screen is opened.
            TransactionHistoryItem item = (TransactionHistoryItem) v.getTag();
            if (item != null && item.transactionID != null) {


                Map<String, String> params = new HashMap<String, String>(1);
                params.put("transaction.id", String.valueOf(item.transactionID));
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getContext().getPackageName(), "ItemClick", params, 0);
                Intent intent = new Intent(getContext(), TransactionDetailActivity.class);
                // The context may not be an Activity, and starting an activity from a non-Activity
                // context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("transactionId", item.transactionID);
                getContext().startActivity(intent);
            }
        }
    }
}
