/*
 * Adapter that shows a list of MessageItem rows, each with an optional title and a thumbnail, and
 * opens the information page for an item when its row is tapped. getView reuses rows through
 * SubMessageHolder, which binds the item's data and click target again on every call.
 */
package com.alibaba.icbu.app.seller.activity.information.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.information.response.MessageItem;
import com.alibaba.icbu.app.seller.util.AsyncBitmap;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.util.List;

public class SubMessageAdapterNew extends BaseAdapter {

    private List<MessageItem> items;

    private Activity activity;

    private AsyncBitmap imageLoader;

    /**
     * The thumbnail loader comes from the shared InformationModelNew instance; the list is kept by
     * reference, so changes to it show only after the adapter is notified.
     */
    SubMessageAdapterNew(Activity activity, List<MessageItem> data) {
        this.activity = activity;
        items = data;
        imageLoader = InformationModelNew.getInstance().getThumbImageLoader(activity.getResources());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubMessageHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.account_digest_submessage_item, null);
            holder = new SubMessageHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SubMessageHolder) convertView.getTag();
        }
        holder.show((MessageItem) getItem(position));
        return convertView;
    }

    class SubMessageHolder {

        View content;

        TextView message_title;

        ImageView message_image;

        SubMessageHolder(View convertView) {
            content = convertView;
            message_title = (TextView) convertView.findViewById(R.id.message_title);
            message_image = (ImageView) convertView.findViewById(R.id.message_image);
        }

        void show(final MessageItem item) {
            // The listener is replaced on every bind so a recycled row always opens the item it
            // now shows; the id is passed on as a string.
            content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    InformationController.launchInformationPage(activity, String.valueOf(item.getId()));
                }
            });
            String title = item.getTitle();

            // A blank title hides the title view instead of leaving empty text in the row.
            if (StringUtil.isNotBlank(title)) {
                message_title.setText(title);
                message_title.setVisibility(View.VISIBLE);
            } else {
                message_title.setVisibility(View.GONE);
            }

            imageLoader.loadBitmap(item.getPictureUrl(), message_image);
        }

    }

}
