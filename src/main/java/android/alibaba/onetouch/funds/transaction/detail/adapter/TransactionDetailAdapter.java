/*
 * Feeds a RecyclerView with transaction detail rows of three kinds: section headings, name/value
 * content rows and steps of a status flow. Each row's kind comes from the record's type field.
 * getItemViewType hands that type to onCreateViewHolder, which inflates the matching layout, and
 * each holder's bindViewHolderAction then reads its record through getItem. Content and flow
 * holders also look at the neighbouring records in the shared mArrayList to decide which dividers
 * or flow markers to show, so their look depends on the order of the whole list, not just on their
 * own record.
 */
package android.alibaba.onetouch.funds.transaction.detail.adapter;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.constants.TransferTextUntils;
import android.alibaba.onetouch.funds.transaction.detail.sdk.pojo.TransactionDetailBaseData;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TransactionDetailAdapter extends RecyclerViewBaseAdapter<TransactionDetailBaseData> {

    public TransactionDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The record's own type code is the view type, so a record must carry 1, 2 or 3 to get a
        // layout in onCreateViewHolder.
        return mArrayList.get(position).type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        // Codes 1, 2 and 3 pick the section, content and flow layouts. Views are inflated with
        // attachToRoot false because the RecyclerView attaches each row itself.
        switch (viewType) {
            case 1:
                viewHolder = new TransactionDetailSectionItem(getLayoutInflater().inflate(R.layout.item_transaction_detail_section, parent, false));
                break;
            case 2:
                viewHolder = new TransactionDetailContentItem(getLayoutInflater().inflate(R.layout.item_transaction_detail_content, parent, false));
                break;
            case 3:
                viewHolder = new TransactionDetailFlowItem(getLayoutInflater().inflate(R.layout.item_transaction_detail_flow, parent, false));
                break;
        }
        return viewHolder;
    }

    @SuppressWarnings("ResourceType")
    class TransactionDetailSectionItem extends ViewHolder {
        TextView titleTextView;

        public TransactionDetailSectionItem(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View contentView) {
            titleTextView = (TextView) contentView.findViewById(R.id.section_title_text_view);
        }

        @Override
        public void bindViewHolderAction(int position) {
            TransactionDetailBaseData localItemData = getItem(position);
            // Records without a section part are skipped entirely, so a recycled row keeps its
            // previous text, visibility and tag.
            if (localItemData != null && localItemData.section != null) {
                if (!TextUtils.isEmpty(localItemData.section.sectionTitle)) {
                    titleTextView.setVisibility(View.VISIBLE);
                    titleTextView.setText(localItemData.section.sectionTitle);
                } else {
                    titleTextView.setVisibility(View.GONE);
                }
                itemView.setTag(localItemData);
            }

        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }
    }

    @SuppressWarnings("ResourceType")
    class TransactionDetailContentItem extends ViewHolder {
        TextView nameTextView;
        TextView contentTextView;
        View dividerTopView;
        View dividerBottomView;

        public TransactionDetailContentItem(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View contentView) {
            nameTextView = (TextView) contentView.findViewById(R.id.detail_name_text_view);
            contentTextView = (TextView) contentView.findViewById(R.id.detail_content_text_view);
            dividerTopView = contentView.findViewById(R.id.detail_divider_top);
            dividerBottomView = contentView.findViewById(R.id.detail_divider_bottom);
        }

        @Override
        public void bindViewHolderAction(int position) {
            TransactionDetailBaseData localItemData = getItem(position);
            if (localItemData != null && localItemData.content != null) {
                nameTextView.setText(localItemData.content.showTitle);

                // A timestamp value must be numeric to be parsed. It is read as milliseconds since
                // the epoch and printed with the record's own format pattern in the device locale,
                // so 86400000 shows one day after the epoch. Any other value, including a
                // non-numeric timestamp, is shown as received.
                if ("timestamp".equals(localItemData.content.showType)
                        && TransferTextUntils.isNumeric(localItemData.content.showValue)) {
                    SimpleDateFormat formatter = new SimpleDateFormat(localItemData.content.format,
                            Locale.getDefault());
                    Date date = new Date(Long.parseLong(localItemData.content.showValue));
                    String dateString = formatter.format(date);
                    contentTextView.setText(dateString);
                } else {
                    contentTextView.setText(localItemData.content.showValue);
                }

                int localPosition;
                // Dividers are chosen in this order. A row whose previous record is not content
                // opens a run and gets only the top divider. Otherwise, a row whose next record is
                // not content closes a run and gets only the bottom divider. Rows inside a run, or
                // at the list's end, get none. For the list [section, content, content, content],
                // position 1 gets the top divider, and positions 2 and 3 get none.
                if ((localPosition = position - 1) >= 0 && getItem(localPosition).type != TransactionDetailBaseData._ITEM_TYPE_DEATIL_CONTENT) {
                    dividerBottomView.setVisibility(View.GONE);
                    dividerTopView.setVisibility(View.VISIBLE);
                } else if ((localPosition = position + 1) < mArrayList.size() && getItem(localPosition).type != TransactionDetailBaseData._ITEM_TYPE_DEATIL_CONTENT) {
                    dividerTopView.setVisibility(View.GONE);
                    dividerBottomView.setVisibility(View.VISIBLE);
                } else {
                    dividerTopView.setVisibility(View.GONE);
                    dividerBottomView.setVisibility(View.GONE);
                }
                itemView.setTag(localItemData);
            }

        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }
    }

    @SuppressWarnings("ResourceType")
    class TransactionDetailFlowItem extends ViewHolder {

        TextView statusContentStartTextView;
        TextView statusContentMiddleTextView;
        TextView statusContentEndTextView;
        LinearLayout statusFlowStartLL;
        LinearLayout statusFlowMiddleLL;
        LinearLayout statusFlowEndLL;

        public TransactionDetailFlowItem(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View contentView) {
            statusContentStartTextView = (TextView) contentView.findViewById(R.id.flow_content_start_text_view);
            statusFlowStartLL = (LinearLayout) contentView.findViewById(R.id.flow_status_start_ll);
            statusContentMiddleTextView = (TextView) contentView.findViewById(R.id.flow_content_middle_text_view);
            statusFlowMiddleLL = (LinearLayout) contentView.findViewById(R.id.flow_status_middle_ll);
            statusContentEndTextView = (TextView) contentView.findViewById(R.id.flow_content_end_text_view);
            statusFlowEndLL = (LinearLayout) contentView.findViewById(R.id.flow_status_end_ll);
        }

        @Override
        public void bindViewHolderAction(int position) {
            TransactionDetailBaseData localItemData = getItem(position);
            if (localItemData != null && localItemData.flow != null) {
                // The first flow record after a non-flow record is the start step, with its text
                // enabled. Later flow records are middle steps, except the list's last item, which
                // is the end step; both have their text disabled. For the list [content, flow,
                // flow, flow], positions 1, 2 and 3 become start, middle and end.
                int localPosition = position - 1;
                if (localPosition >= 0 && getItem(localPosition).type != TransactionDetailBaseData._ITEM_TYPE_DEATIL_FLOW) {
                    statusFlowStartLL.setVisibility(View.VISIBLE);
                    statusContentStartTextView.setEnabled(true);
                    statusContentStartTextView.setText(localItemData.flow.showTitle);

                    // Unused variants become INVISIBLE rather than GONE, so they still take their
                    // layout space in the row.
                    statusFlowMiddleLL.setVisibility(View.INVISIBLE);
                    statusFlowEndLL.setVisibility(View.INVISIBLE);
                } else if (position > 0 && position < mArrayList.size() - 1 && getItem(position).type == TransactionDetailBaseData._ITEM_TYPE_DEATIL_FLOW) {
                    statusFlowMiddleLL.setVisibility(View.VISIBLE);
                    statusContentMiddleTextView.setEnabled(false);
                    statusContentMiddleTextView.setText(localItemData.flow.showTitle);

                    statusFlowStartLL.setVisibility(View.INVISIBLE);
                    statusFlowEndLL.setVisibility(View.INVISIBLE);

                } else if ((position == mArrayList.size() - 1) && getItem(position).type == TransactionDetailBaseData._ITEM_TYPE_DEATIL_FLOW) {
                    statusFlowEndLL.setVisibility(View.VISIBLE);
                    statusContentEndTextView.setEnabled(false);
                    statusContentEndTextView.setText(localItemData.flow.showTitle);

                    statusFlowStartLL.setVisibility(View.INVISIBLE);
                    statusFlowMiddleLL.setVisibility(View.INVISIBLE);
                }

                itemView.setTag(localItemData);
            }

        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }
    }

}
