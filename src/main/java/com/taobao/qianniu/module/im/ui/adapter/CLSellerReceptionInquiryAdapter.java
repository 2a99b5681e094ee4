/*
 * Shows inquiry entries, each with a subject and a list of product rows, followed by one fixed end
 * row that is always present. getItemCount is the data size plus one, and getItemViewType gives
 * the end type only at index mDataList.size(). An empty list therefore still shows the end row by
 * itself. setData replaces the whole list and redraws it.
 */
package com.taobao.qianniu.module.im.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.taobao.qianniu.module.im.biz.model.CLTransferToReceptionInquiryModel;

import java.util.ArrayList;
import java.util.List;

public class CLSellerReceptionInquiryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater mLayoutInflater;
    private final List<CLTransferToReceptionInquiryModel.ObjectBean.ListBean> mDataList = new ArrayList<>();

    public CLSellerReceptionInquiryAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Nullable
    private CLTransferToReceptionInquiryModel.ObjectBean.ListBean getItem(int position) {
        // Returns null for the end row index, so only real entries reach InquiryViewHolder.bind.
        if (position >= 0 && position < mDataList.size()) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The end row's holder is not an InquiryViewHolder, so nothing is bound for it.
        if (holder instanceof InquiryViewHolder) {
            CLTransferToReceptionInquiryModel.ObjectBean.ListBean item = getItem(position);
            if (null != item) {
                ((InquiryViewHolder) holder).bind(item);
            }
        }
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item type is 1 and the end type is 0, so any type other than VIEW_TYPE_ITEM gets the
        // end layout.
        if (VIEW_TYPE_ITEM == viewType) {
            // item_transfer_to_reception_inquiry
            View view = mLayoutInflater.inflate(R.layout.item_transfer_to_reception_inquiry, parent, false);
            return new InquiryViewHolder(view);
        }
        // item_transfer_to_reception_inquiry_end
        View view = mLayoutInflater.inflate(R.layout.item_transfer_to_reception_inquiry_end, parent, false);
        return new InquiryViewHolderEnd(view);
    }

    private final int VIEW_TYPE_END = 0;
    private final int VIEW_TYPE_ITEM = 1;

    /**
     * 最后一个固定的view
     */
    @Override
    public int getItemViewType(int position) {
        // With 3 entries, positions 0 to 2 are items and position 3 is the end row.
        if (position == mDataList.size()) {
            return VIEW_TYPE_END;
        }

        return VIEW_TYPE_ITEM;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<CLTransferToReceptionInquiryModel.ObjectBean.ListBean> data) {
        mDataList.clear();
        // A null list is treated as empty, which leaves only the end row.
        if (data != null) {
            mDataList.addAll(data);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size() + 1;
    }

    public static class InquiryViewHolderEnd extends RecyclerView.ViewHolder {
        public InquiryViewHolderEnd(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(CLTransferToReceptionInquiryModel.ObjectBean.ListBean item) {

        }
    }

    public static class InquiryViewHolder extends RecyclerView.ViewHolder {
        TextView tvInquiry;
        LinearLayout llInquiryProduct;
        TextView tvInquiryTitle;

        private final LayoutInflater mInflater;

        public InquiryViewHolder(@NonNull View itemView) {
            super(itemView);
            tvInquiry = itemView.findViewById(R.id.tv_inquiry);
            llInquiryProduct = itemView.findViewById(R.id.ll_inquiry_product);
            tvInquiryTitle = itemView.findViewById(R.id.tv_inquiry_title);

            // Keeps an inflater from the row's context so bind can build product rows.
            mInflater = LayoutInflater.from(tvInquiry.getContext());
        }

        public void bind(CLTransferToReceptionInquiryModel.ObjectBean.ListBean item) {
            // The label text is fixed. Only the subject varies, and a null subject shows as empty.
            tvInquiry.setText(R.string.sub_transfer_inquiry);
            String subject = item.getSubject();
            tvInquiryTitle.setText(subject == null ? "" : subject);
            // 清空重加
            llInquiryProduct.removeAllViews();
            // The container was cleared just above because holders are reused for other entries.
            // Otherwise, product rows from an earlier entry would remain. A null or empty product
            // list leaves the container empty.
            List<CLTransferToReceptionInquiryModel.ObjectBean.ListBean.ProductInfoListBean> productInfoList = item.getProductInfoList();
            // 为空则不需要展示
            if (productInfoList == null || productInfoList.isEmpty()) {
                return;
            }

            for (CLTransferToReceptionInquiryModel.ObjectBean.ListBean.ProductInfoListBean productInfoListBean : productInfoList) {
                // Each row is inflated with the container as parent, for its layout params, but
                // not attached. It is then added explicitly, giving one row per product in list
                // order.
                View productView = mInflater.inflate(R.layout.item_transfer_inquiry_product, llInquiryProduct, false);
                String productName = productInfoListBean.getProductName();
                TextView tvName = productView.findViewById(R.id.tv_name);
                tvName.setText(productName == null ? "" : productName);

                String imageUrl = productInfoListBean.getImageUrl();
                LoadableImageView ivIcon = productView.findViewById(R.id.iv_icon);
                ivIcon.load(imageUrl);
                llInquiryProduct.addView(productView);
            }
        }
    }
}
