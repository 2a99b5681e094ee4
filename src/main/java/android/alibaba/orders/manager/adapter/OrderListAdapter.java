/*
 * Shows trade-assurance orders in a RecyclerView with two row kinds, chosen by item.isPI(). PI
 * rows show the first product's name and attachment count. Other rows hold a nested product list
 * plus a view-all link. Both kinds extend OrderHolder, which fills the header (buyer or seller
 * depending on app style), creation time, total, status and the first action button. Clicks go
 * through two shared listeners that read the bound item from the clicked view's tag and pass it to
 * the callbacks given to setActionFunc and setViewAllProductFunc.
 */
package android.alibaba.orders.manager.adapter;

import android.alibaba.orders.R;
import android.alibaba.orders.sdk.pojo.TradeAssuranceListModel;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

public class OrderListAdapter extends RecyclerViewBaseAdapter<TradeAssuranceListModel.TradeAssuranceListItem> {

    public OrderListAdapter(Context context) {
        super(context);
    }

    /**
     * Receives the list item when the visible action button is tapped; while null, taps do
     * nothing.
     */
    private AFunc1<TradeAssuranceListModel.TradeAssuranceListItem> mActionFunc;

    public void setActionFunc(AFunc1<TradeAssuranceListModel.TradeAssuranceListItem> actionFunc) {
        mActionFunc = actionFunc;
    }

    /**
     * Receives the list item when the view-all product text is tapped; while null, taps do
     * nothing.
     */
    private AFunc1<TradeAssuranceListModel.TradeAssuranceListItem> mViewAllProductFunc;

    public void setViewAllProductFunc(AFunc1<TradeAssuranceListModel.TradeAssuranceListItem> viewAllProduct) {
        mViewAllProductFunc = viewAllProduct;
    }

    /**
     * These two ids are only compared with each other in getItemViewType and onCreateViewHolder to
     * pick a layout.
     */
    private static final int TYPE_PI = 580;
    private static final int TYPE_PO = 581;

    @Override
    public int getItemViewType(int position) {
        // The item is dereferenced without a null check, so every position must hold a non-null
        // item.
        TradeAssuranceListModel.TradeAssuranceListItem item = getItem(position);
        return item.isPI() ? TYPE_PI : TYPE_PO;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_PI gets the PO layout.
        if (viewType == TYPE_PI) {
            return new PiOrderHolder(getLayoutInflater().inflate(R.layout.item_order_list_pi, parent, false));
        } else {
            return new PoOrderHolder(getLayoutInflater().inflate(R.layout.item_order_list, parent, false));
        }
    }

    /**
     * Shared base holder for the header, total, status and action button of both row kinds;
     * subclasses call super first in create and bind, then add their own views.
     */
    class OrderHolder extends ViewHolder {

        ImageView mHeadIcon;
        TextView mHeadTitle;
        TextView mHeadTime;
        TextView mOrderPriceText;
        TextView mOrderStatusText;
        Button mActionBtn;
        RecyclerView.RecycledViewPool mTaViewPool;

        OrderHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mHeadIcon = (ImageView) itemView.findViewById(R.id.item_order_head_icon_iv);
            mHeadTitle = (TextView) itemView.findViewById(R.id.item_order_head_title_tv);
            mHeadTime = (TextView) itemView.findViewById(R.id.item_order_head_time_tv);

            mOrderPriceText = (TextView) itemView.findViewById(R.id.item_order_price_tv);
            mOrderStatusText = (TextView) itemView.findViewById(R.id.item_order_status_tv);
            mActionBtn = (Button) itemView.findViewById(R.id.item_order_btn);
            // The same listener is attached once when the holder is created; the item it acts on
            // is chosen at bind time through the button's tag.
            mActionBtn.setOnClickListener(mActionListener);
        }

        @Override
        public void bindViewHolderAction(int position) {
            TradeAssuranceListModel.TradeAssuranceListItem item = getItem(position);
            if (item != null) {
                // Seller style shows the buyer's full name with a person icon; otherwise the
                // seller's company name is shown. A missing buyer or seller gives empty text.
                if (AppTypeHelper.isSellerAppStyle()){
                    mHeadIcon.setImageResource(R.drawable.ic_order_person);
                    mHeadTitle.setText(item.buyer != null ? item.buyer.fullName : "");
                } else {
                    mHeadIcon.setImageResource(R.drawable.ic_order_minisite);
                    mHeadTitle.setText(item.seller != null ? item.seller.companyName : "");
                }
                mHeadTime.setText(TimeUtil.convertSystemListFormat(item.createTimestamp, mContext));
                if (item.hasBVersionContract) {
                    mOrderPriceText.setText(mContext.getString(R.string.ta_list_b_version_total));
                } else {
                    mOrderPriceText.setText(mContext.getString(R.string.ta_list_total));
                }

                // The setText just above resets the label on every bind, so these appends never
                // pile up across recycled binds; the result is label, one space, then
                // totalAmountShown.
                mOrderPriceText.append(" ");
                mOrderPriceText.append(item.totalAmountShown);

                if (item.statusAction != null && item.statusAction.status != null) {
                    mOrderStatusText.setText(item.statusAction.status.displayName);
                } else {
                    mOrderStatusText.setText("");
                }

                // Only the first action is looked at. The button shows only if that action is
                // highlighted, and its tag then holds the item so mActionListener knows which
                // order was tapped.
                if (item.statusAction != null && item.statusAction.actions != null
                        && !item.statusAction.actions.isEmpty()) {
                    TradeAssuranceListModel.Action action = item.statusAction.actions.get(0);
                    if (action.highLight) {
                        mActionBtn.setVisibility(View.VISIBLE);
                        mActionBtn.setText(action.displayName);
                        mActionBtn.setTag(item);
                    } else {
                        mActionBtn.setVisibility(View.GONE);
                        mActionBtn.setTag(null);
                    }
                } else {
                    mActionBtn.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Order row that shows a nested RecyclerView of products and a view-all link when the order
     * has more than two products.
     */
    class PoOrderHolder extends OrderHolder {

        RecyclerViewExtended mRecyclerViewExtended;
        TextView mProductNumText;
        View mProductDivider;

        PoOrderHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            super.createViewHolderAction(itemView);
            mRecyclerViewExtended = (RecyclerViewExtended) itemView.findViewById(R.id.item_order_product_rv);
            mProductNumText = (TextView) itemView.findViewById(R.id.item_order_product_number_tv);
            mProductDivider = itemView.findViewById(R.id.item_order_product_number_divider);
            // Each holder gets its own LinearLayoutManager, because one layout manager cannot be
            // attached to more than one RecyclerView.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            mRecyclerViewExtended.setLayoutManager(layoutManager);
            mProductNumText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_arrow_show_all, 0);
            // Shared listener; which order it reports is taken from the tag set during bind.
            mProductNumText.setOnClickListener(mViewAllProductListener);
        }

        @Override
        public void bindViewHolderAction(int position) {
            super.bindViewHolderAction(position);
            TradeAssuranceListModel.TradeAssuranceListItem item = getItem(position);
            if (item != null) {
                // A fresh product adapter is made on every bind. Its item taps and long taps go to
                // the outer mOnItemClickListener using the order row's position captured at bind
                // time, so tapping a product acts like tapping the order.
                TaOrderListAdapter adapter = new TaOrderListAdapter(getContext());
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, position);
                        }
                    }

                    @Override
                    public boolean onItemLongClick(View v, int pos) {
                        return mOnItemClickListener != null && mOnItemClickListener.onItemLongClick(v, position);
                    }
                });
                mRecyclerViewExtended.setAdapter(adapter);
                if (item.products != null && !item.products.isEmpty()) {
                    // When productCount is above 2, the link is shown and at most the first two
                    // products are listed. For example, productCount 5 with 5 products lists 2 of
                    // them, and {{number}} becomes "5". The subList is copied into a new
                    // ArrayList.
                    if (item.productCount > 2) {
                        enableProductNumView(true);
                        if (item.products.size() > 2) {
                            adapter.setArrayList(new ArrayList(item.products.subList(0, 2)));
                        } else {
                            adapter.setArrayList(item.products);
                        }
                        String rawText = getContext().getString(R.string.wholesale_detail_view_all);
                        String text = rawText.replace("{{number}}",String.valueOf(item.productCount));
                        mProductNumText.setText(text);
                        mProductNumText.setTag(item);
                    } else {
                        enableProductNumView(false);
                        adapter.setArrayList(item.products);
                    }
                } else {
                    enableProductNumView(false);
                }

            }
        }

        /**
         * Keeps the view-all text and its divider visible or hidden together.
         */
        private void enableProductNumView(boolean show) {
            mProductNumText.setVisibility(show ? View.VISIBLE : View.GONE);
            mProductDivider.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        private RecyclerView.RecycledViewPool getTaViewPool() {
            if (mTaViewPool == null) {
                mTaViewPool = new RecyclerView.RecycledViewPool();
            }
            return mTaViewPool;
        }
    }

    /**
     * Row for PI orders: it shows only the first product's name and attachment count instead of a
     * nested list.
     */
    class PiOrderHolder extends OrderHolder {
        TextView mProductNameText;
        TextView mAttachmentNumText;

        PiOrderHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            super.createViewHolderAction(itemView);
            mProductNameText = (TextView) itemView.findViewById(R.id.item_order_product_name);
            mAttachmentNumText = (TextView) itemView.findViewById(R.id.item_order_product_attachment);
        }

        @Override
        public void bindViewHolderAction(int position) {
            super.bindViewHolderAction(position);
            TradeAssuranceListModel.TradeAssuranceListItem item = getItem(position);
            // Only the first product is read; the row keeps whatever the base bind set if there
            // are no products.
            if (item != null && item.products != null && !item.products.isEmpty()) {
                TradeAssuranceListModel.Product product = item.products.get(0);
                if (product != null) {
                    mProductNameText.setText(product.name);
                    // For example, attachmentNum 3 produces "contains 3 order attachments."
                    mAttachmentNumText.setText("contains " + product.attachmentNum + " order attachments.");
                }
            }
        }
    }

    /**
     * Shared by every action button; it casts the button's tag to the list item and passes it to
     * mActionFunc.
     */
    private View.OnClickListener mActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TradeAssuranceListModel.TradeAssuranceListItem tag = (TradeAssuranceListModel.TradeAssuranceListItem) v.getTag();
            if (mActionFunc != null) {
                mActionFunc.call(tag);
            }
        }
    };

    /**
     * Shared by every view-all text; it casts the text's tag to the list item and passes it to
     * mViewAllProductFunc.
     */
    private View.OnClickListener mViewAllProductListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TradeAssuranceListModel.TradeAssuranceListItem tag = (TradeAssuranceListModel.TradeAssuranceListItem) v.getTag();
            if (mViewAllProductFunc != null) {
                mViewAllProductFunc.call(tag);
            }
        }
    };

}
