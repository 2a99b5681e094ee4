/*
 * Shows quick-reply templates as a plain list: each row's root view is the TextView inflated from
 * item_fastreply, reused when recycled, and its text comes from the model's getRealMessageContent
 * using the inherited mContext.
 */
package android.alibaba.inquiry.adapter;

import android.alibaba.inquiry.R;
import android.alibaba.inquirybase.pojo.FastReplyModel;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdapterFastReply extends AdapterParentBase<FastReplyModel> {

    public AdapterFastReply(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_fastreply, null);
        }
        ((TextView)convertView).setText(getItem(position).getRealMessageContent(mContext));
        return convertView;
    }

}
