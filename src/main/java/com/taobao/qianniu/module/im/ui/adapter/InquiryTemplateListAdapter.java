/*
 * Lists inquiry templates by name and reports two kinds of taps to an AdapterCallBack: taps on the
 * row and taps on its send icon. All holders share two listeners. bindData stores the bound item
 * as the tag of the row container and of the send icon. Each listener reads that tag back to know
 * which template was tapped.
 */
package com.taobao.qianniu.module.im.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.module.im.pojo.InquiryTemplateList;

import java.util.List;

public class InquiryTemplateListAdapter extends RecyclerView.Adapter {

    private List<InquiryTemplateList.Item> mList;

    private AdapterCallBack mCallBack;

    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // A click is dropped when there is no callback or when the tag is not a template item,
            // such as before the view was bound.
            if (mCallBack != null && view.getTag() instanceof InquiryTemplateList.Item) {
                mCallBack.onItemClick((InquiryTemplateList.Item) view.getTag());
            }
        }
    };

    private View.OnClickListener mOnSendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (mCallBack != null && view.getTag() instanceof InquiryTemplateList.Item) {
                mCallBack.onSendClick((InquiryTemplateList.Item) view.getTag());
            }
        }
    };

    public InquiryTemplateListAdapter(AdapterCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        InquiryTemplateList.Item item = getItem(holder.getAdapterPosition());

        ((MyHolder) holder).bindData(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inquiry_template_list, parent, false);
        return new MyHolder(v, mOnItemClickListener, mOnSendClickListener);
    }

    public void setData(List<InquiryTemplateList.Item> data) {

        // The caller's list is kept as it is, not copied, and the whole list is redrawn. A null
        // list shows no rows.
        mList = data;
        notifyDataSetChanged();
    }

    private InquiryTemplateList.Item getItem(int position) {

        // Called only while binding, which happens only when getItemCount is above zero, so mList
        // is non-null here.
        return mList.get(position);
    }

    @Override
    public int getItemCount() {

        return mList != null ? mList.size() : 0;
    }

    public static class MyHolder extends RecyclerView.ViewHolder {

        private View container;
        private TextView tvTitle;
        private ImageView ivSend;

        public MyHolder(View itemView, View.OnClickListener clickListener, View.OnClickListener sendClickListener) {

            super(itemView);
            container = itemView.findViewById(R.id.view_item_container);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivSend = (ImageView) itemView.findViewById(R.id.iv_send);
            container.setOnClickListener(clickListener);
            ivSend.setOnClickListener(sendClickListener);
        }

        private void bindData(InquiryTemplateList.Item item) {

            tvTitle.setText(item.templateName);
            // Both tags must be refreshed on every bind because holders are reused. A stale tag
            // would send the previous template to the callback.
            container.setTag(item);
            ivSend.setTag(item);
        }
    }

    public interface AdapterCallBack {

        void onItemClick(InquiryTemplateList.Item item);

        void onSendClick(InquiryTemplateList.Item item);
    }
}
