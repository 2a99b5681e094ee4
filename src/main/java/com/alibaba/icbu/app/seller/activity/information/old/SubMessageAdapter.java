/*
 * Binds a list of Information entries to rows that show a title and a thumbnail, and each row
 * opens that entry's page when tapped. The activity supplies the context for inflating rows and
 * launching pages. The account title is handed on to every page the adapter launches, and
 * thumbnails come from the model's thumbnail loader.
 */
package com.alibaba.icbu.app.seller.activity.information.old;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.AsyncBitmap;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.util.List;

public class SubMessageAdapter extends BaseAdapter {

    private Activity activity;
    private List<Information> informations;
    private String accountTitle;
    private AsyncBitmap imageLoader;

    SubMessageAdapter(Activity activity, List<Information> informations, String title) {
        this.activity = activity;
        this.informations = informations;
        this.accountTitle = title;
        // Resolved once per adapter, so every row uses the same loader instance.
        imageLoader = InformationModel.getInstance().getThumbImageLoader(activity.getResources());
    }

    @Override
    public int getCount() {
        return informations.size();
    }

    @Override
    public Object getItem(int position) {
        return informations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubMessageHolder holder;
        // Only a fresh row is inflated and gets a holder in its tag; recycled rows reuse the
        // cached child views.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.account_digest_submessage_item, null);
            holder = new SubMessageHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SubMessageHolder) convertView.getTag();
        }
        holder.show((Information) getItem(position));
        return convertView;
    }

    class SubMessageHolder {

        View content;
        TextView message_title;
        ImageView message_image;

        SubMessageHolder(View convertView) {
            this.content = convertView;
            message_title = (TextView) convertView.findViewById(R.id.message_title);
            message_image = (ImageView) convertView.findViewById(R.id.message_image);
        }

        void show(final Information information) {
            // The click handler is replaced on each bind, so a recycled row opens its current
            // entry and not the one it showed before.
            content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    InformationController.launchInformationPage(activity, information.getEnterance(), accountTitle);
                }
            });

            String title = information.getTitle();
            // A blank title hides the title view entirely; it is shown again when the row is
            // reused for an entry with a title.
            if (StringUtil.isNotBlank(title)) {
                message_title.setText(title);
                message_title.setVisibility(View.VISIBLE);
            } else {
                message_title.setVisibility(View.GONE);
            }
            // The image is requested even when the title is hidden, and the loader fills the
            // recycled ImageView.
            imageLoader.loadBitmap(information.getImage(), message_image);
        }
    }

}
