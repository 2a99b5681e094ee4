/*
 * Renders a profit detail page from one flat list whose items' type field picks the row kind: 4
 * header, 3 calculation line, 2 name/value content, 1 section title. getItemViewType returns that
 * type unchanged, and onCreateViewHolder inflates the matching layout. Each holder binds only when
 * the item has its own type and the matching sub-object (header, calculate, content or section) is
 * non-null; otherwise it leaves the recycled views as they were. Divider visibility in calculation
 * and content rows depends on the types of the neighbouring items, so consecutive rows of one type
 * are drawn as a single block.
 */
package android.alibaba.onetouch.profit.adapter;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.profit.sdk.pojo.ProfitDetailBaseData;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class ProfitDetailAdapter extends RecyclerViewBaseAdapter<ProfitDetailBaseData> {

    public ProfitDetailAdapter(Context cxt) {
        super(cxt);
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the backing list directly, so position must be in range; the item's type is the
        // view type used by onCreateViewHolder.
        return mArrayList.get(position).type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type other than 1 to 4 matches no case and leaves the holder null.
        ViewHolder holder = null;
        switch (viewType) {
            case 4:
                holder = new ProfitDetailHeaderItem(getLayoutInflater().inflate(R.layout.item_profit_detail_header, parent, false));
                break;
            case 3:
                holder = new ProfitDetailCalculateItem(getLayoutInflater().inflate(R.layout.item_profit_detail_calculate, parent, false));
                break;
            case 2:
                holder = new ProfitDetailContentItem(getLayoutInflater().inflate(R.layout.item_profit_detail_content, parent, false));
                break;
            case 1:
                holder = new ProfitDetailSectionItem(getLayoutInflater().inflate(R.layout.item_profit_detail_section, parent, false));
                break;
        }
        return holder;
    }

    class ProfitDetailCalculateItem extends ViewHolder {

        TextView contentTextView;


        TextView operationTextView;

        View dividerTopView;
        View dividerBottomView;

        View lineBottomView;


        View topLine;

        public ProfitDetailCalculateItem(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View parent) {

            topLine = parent.findViewById(R.id.top_line);
            dividerTopView = parent.findViewById(R.id.detail_calculate_divider_top_view);
            dividerBottomView = parent.findViewById(R.id.detail_calculate_divider_bottom_view);

            contentTextView = (TextView) parent.findViewById(R.id.detail_calculate_content_text_view);
            operationTextView = (TextView) parent.findViewById(R.id.detail_calculate_operation_Text_view);
            lineBottomView=parent.findViewById(R.id.detail_calculate_line_bottome_view);
        }

        @Override
        public void bindViewHolderAction(final int position) {

            final ProfitDetailBaseData item = getItem(position);
            // The type check guards against an item whose sub-object does not fit this holder's
            // layout.
            if (item != null && item.type == 3 && item.calculate != null) {

                // Worked case for types [2,3,3,3,2]: position 1 follows a content row, so both
                // dividers and the top line show; position 2 has calculation rows on both sides,
                // so only the bottom divider shows; position 3 precedes a content row, so both
                // dividers show without the top line. Position 0 skips the first test and goes to
                // the next-item test.
                if (position - 1 >= 0 && getItem(position - 1).type != 3) {
                    dividerTopView.setVisibility(View.VISIBLE);
                    dividerBottomView.setVisibility(View.VISIBLE);
                    topLine.setVisibility(View.VISIBLE);
                } else if (position + 1 < getArrayList().size() && getItem(position + 1).type != 3) {
                    dividerTopView.setVisibility(View.VISIBLE);
                    dividerBottomView.setVisibility(View.VISIBLE);
                    topLine.setVisibility(View.GONE);
                } else {
                    dividerTopView.setVisibility(View.GONE);
                    dividerBottomView.setVisibility(View.VISIBLE);
                    topLine.setVisibility(View.GONE);
                }
                contentTextView.setText(item.calculate.value);
                // INVISIBLE rather than GONE keeps the operator and its underline taking up space,
                // so rows with and without an operator share one layout.
                if(TextUtils.isEmpty(item.calculate.operator)){
                    lineBottomView.setVisibility(View.INVISIBLE);
                    operationTextView.setVisibility(View.INVISIBLE);
                }else{
                    lineBottomView.setVisibility(View.VISIBLE);
                    operationTextView.setVisibility(View.VISIBLE);
                    operationTextView.setText(item.calculate.operator);
                }

                itemView.setTag(item);
            }
        }
    }

    class ProfitDetailContentItem extends ViewHolder {

        TextView nameTextView;

        TextView contentTextView;

        View dividerTopView;
        View dividerBottomView;

        public ProfitDetailContentItem(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View parent) {
            nameTextView = (TextView) parent.findViewById(R.id.detail_name_text_view);
            contentTextView = (TextView) parent.findViewById(R.id.detail_content_text_view);
            dividerTopView = parent.findViewById(R.id.detail_divider_top);
            dividerBottomView = parent.findViewById(R.id.detail_divider_bottom);
        }

        @Override
        public void bindViewHolderAction(final int position) {
            final ProfitDetailBaseData item = getItem(position);
            if (item != null && item.type == 2 && item.content != null) {
                nameTextView.setText(item.content.name);
                contentTextView.setText(item.content.value);
                // Worked case for types [1,2,2,2,1]: position 1 follows a section, so only the top
                // divider shows; position 2 has a content row after it, so neither shows; position
                // 3 is last in the run, so only the bottom divider shows. A lone content row is
                // caught by this first test and gets only the top divider.
                if (position - 1 >= 0 && getItem(position - 1).type != 2) {
                    dividerBottomView.setVisibility(View.GONE);
                    dividerTopView.setVisibility(View.VISIBLE);
                } else if (position + 1 < mArrayList.size() && (position + 1 >= mArrayList.size() || getItem(position + 1).type == 2)) {
                    dividerTopView.setVisibility(View.GONE);
                    dividerBottomView.setVisibility(View.GONE);
                } else {
                    dividerTopView.setVisibility(View.GONE);
                    dividerBottomView.setVisibility(View.VISIBLE);
                }
                itemView.setTag(item);
            }
        }
    }

    class ProfitDetailSectionItem extends ViewHolder {

        TextView titleTextView;

        public ProfitDetailSectionItem(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View parent) {
            titleTextView = (TextView) parent.findViewById(R.id.section_title_text_view);
        }

        @Override
        public void bindViewHolderAction(final int position) {

            final ProfitDetailBaseData item = getItem(position);
            if (item != null && item.type == 1 && item.section != null) {

                // An empty title hides the text view, so the section row shows only its spacing.
                if(!TextUtils.isEmpty(item.section.sectionTitle)){
                    titleTextView.setVisibility(View.VISIBLE);
                    titleTextView.setText(item.section.sectionTitle);
                }else{
                    titleTextView.setVisibility(View.GONE);
                }


                itemView.setTag(item);
            }

        }
    }

    class ProfitDetailHeaderItem extends ViewHolder {

        TextView typeTextView;

        TextView nameTextView;

        TextView contentTextView;

        public ProfitDetailHeaderItem(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View parent) {
            typeTextView = (TextView) parent.findViewById(R.id.detail_header_type_text_view);
            nameTextView = (TextView) parent.findViewById(R.id.detail_header_name_text_view);
            contentTextView = (TextView) parent.findViewById(R.id.detail_header_content_text_view);
        }

        @Override
        public void bindViewHolderAction(final int position) {
            final ProfitDetailBaseData item = getItem(position);
            if (item != null && item.type == 4 && item.header != null) {
                typeTextView.setText(item.header.businessTypeName);
                // The label is the resource string followed directly by the currency text, with no
                // separator added here.
                nameTextView.setText(getContext().getResources().getString(R.string.otp_partner_profits_detail_predict) + item.header.currency);
                contentTextView.setText(item.header.amount);
                itemView.setTag(item);

            }

        }
    }
}
