package com.alibaba.hermes.im.adapter;

import android.alibaba.hermesbase.pojo.FastReplyModel;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

/**
 * The list of quick replies above the chat input, one line of text per reply.
 */
public class AdapterFastReply extends AdapterParentBase<FastReplyModel> {

    public AdapterFastReply(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of item_fastreply is a TextView.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_fastreply, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getRealMessageContent(mContext));
        return convertView;
    }
}
