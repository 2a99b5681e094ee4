/*
 * Turns each MessageGroup into one list row, shown as a welcome line, a single-article card or a
 * multi-article card with sub-items. Rows are reused through a MessageHolder stored as the view
 * tag. The holder's Single and Multip helpers bind the two card layouts and share one
 * content-image loader from InformationModel. Tapping a card opens the information page through
 * InformationController with the account title.
 */
package com.alibaba.icbu.app.seller.activity.information.old;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.AsyncBitmap;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.util.List;

public class MessageDigestListAdapter extends BaseAdapter{

    private Activity activity;

    /**
     * Shared with the caller; updateData swaps in a new reference rather than copying.
     */
    private List<MessageGroup> digests;

    private String accountTitle;

    private AsyncBitmap imageLoader;

    public MessageDigestListAdapter(Activity activity, List<MessageGroup> digests, String accountTitle){
        this.activity = activity;
        this.digests = digests;
        this.accountTitle = accountTitle;
        this.imageLoader = InformationModel.getInstance().getContentImageLoader(activity.getResources());
    }

    /**
     * Leaves accountTitle null, so the click handlers pass a null title.
     */
    public MessageDigestListAdapter(Activity activity, List<MessageGroup> digests){
        this.activity = activity;
        this.digests = digests;
        this.imageLoader = InformationModel.getInstance().getContentImageLoader(activity.getResources());
    }

    public void updateData(List<MessageGroup> messages) {
        digests = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return digests.size();
    }

    @Override
    public Object getItem(int position) {
        return digests.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions and change when groups are inserted ahead.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageHolder holder;

        if(convertView == null){
            // Inflated with no parent; the holder created next is kept as the tag so recycled rows
            // skip the findViewById calls.
            convertView = LayoutInflater.from(activity).inflate(R.layout.account_digest_item, null);

            holder = new MessageHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }

        holder.show((MessageGroup) getItem(position));

        return convertView;
    }

    /**
     * Holds both card layouts of a row and shows one of them per bind.
     */
    class MessageHolder{

        Single single;

        Multip multip;

        TextView receiveTime;

        MessageHolder(View view){

            single = new Single(view.findViewById(R.id.digest_single));
            multip = new Multip(view.findViewById(R.id.digest_multi));
            receiveTime = (TextView) view.findViewById(R.id.receive_time);
        }

        void show(MessageGroup data) {

            // A welcome message hides both cards and reuses the receive-time text view to show the
            // welcome text.
            if(data.isWelcomeMessage()){
                single.setVisible(false);
                multip.setVisible(false);
                receiveTime.setText(data.getWelcomeInfo());
                receiveTime.setVisibility(View.VISIBLE);
            } else {
                if(data.isSingle()){
                    single.setVisible(true);
                    multip.setVisible(false);
                    single.show(data);
                } else {
                    single.setVisible(false);
                    multip.setVisible(true);
                    multip.show(data);
                }

                // The receive time row is hidden when BaseHelper.parseTime gives a blank string.
                String time = BaseHelper.parseTime(data.getReceiveTime());
                if(StringUtil.isBlank(time)){
                    receiveTime.setVisibility(View.GONE);
                } else{
                    receiveTime.setVisibility(View.VISIBLE);
                    receiveTime.setText(time);
                }
            }

        }

        /**
         * Blank text hides the view instead of leaving an empty line.
         */
        void assignText(TextView view, String text){
            if(StringUtil.isNotBlank(text)){
                view.setText(text);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        void assignImage(ImageView imageView, String url){
            if(StringUtil.isBlank(url)){
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                // The border drawable is set before the async load, so a recycled view does not
                // keep the previous row's image while loading.
                imageView.setImageResource(R.drawable.border);
                imageLoader.loadBitmap(url, imageView);
            }
        }

        class Single{

            View content;
            TextView message_title;
            ImageView message_image;
            TextView message_time;
            TextView message_content;
            View message_read_all;

            Single(View view){
                content = view;
                message_title = (TextView) view.findViewById(R.id.message_title);
                message_time = (TextView) view.findViewById(R.id.message_time);
                message_image = (ImageView) view.findViewById(R.id.message_image);
                message_content = (TextView) view.findViewById(R.id.message_content);
                message_read_all = view.findViewById(R.id.message_read_all);
            }

            void setVisible(boolean visible){
                content.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            /**
             * Binds the single-article card from the group's main information.
             */
            void show(MessageGroup data){
                final Information information = data.getMainInformation();
                final TextView message_title_tmp = message_title;
                final TextView message_time_tmp = message_time;

                assignText(message_title_tmp, information.getTitle());
                assignImage(message_image, information.getImage());
                assignText(message_time, BaseHelper.parseTime(information.getTime()));
                assignText(message_content, information.getContent());
                // Overrides the visibility set by assignText: title and time show only when there
                // is an image, even if their text is blank, and are hidden otherwise. For example,
                // an item with a title but no image shows no title.
                if(StringUtil.isNotBlank(information.getImage())){
                    message_title_tmp.setVisibility(View.VISIBLE);
                    message_time_tmp.setVisibility(View.VISIBLE);
                } else {
                    message_title_tmp.setVisibility(View.GONE);
                    message_time_tmp.setVisibility(View.GONE);
                }

                // Only groups with more content show the read-all marker and respond to taps.
                if(data.hasMore()){
                    message_read_all.setVisibility(View.VISIBLE);

                    content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InformationController.launchInformationPage(activity, information.getEnterance(), accountTitle);
                        }
                    });
                } else {
                    message_read_all.setVisibility(View.GONE);
                    // Clearing the listener stops a recycled row from keeping the previous group's
                    // handler.
                    content.setOnClickListener(null);
                }
            }

        }

        class Multip {

            View content;
            TextView message_title;
            ImageView message_image;
            View separaterLine;
            LinearLayout submessages;

            Multip(View view){
                content = view;
                message_title = (TextView) view.findViewById(R.id.message_title);
                message_image = (ImageView) view.findViewById(R.id.message_image);
                separaterLine = view.findViewById(R.id.separater_line);
                submessages = (LinearLayout) view.findViewById(R.id.submessage_list);
            }

            void setVisible(boolean visible){
                content.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            /**
             * Binds the multi-article card: the main item's title and image, then one view per
             * sub-item.
             */
            void show(MessageGroup data){
                final Information main = data.getMainInformation();

                assignText(message_title, main.getTitle());
                assignImage(message_image, main.getImage());
                // The listener is set even when assignImage hid the image.
                message_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InformationController.launchInformationPage(activity, main.getEnterance(), accountTitle);
                    }
                });

                List<Information> list = data.getSubInformations();
                // Old sub-views are removed first because the row may be recycled from another
                // group.
                submessages.removeAllViews();
                submessages.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
                // The separator follows the sub-list: both are shown or both are gone.
                separaterLine.setVisibility(submessages.getVisibility());
                if(list.size() > 0){
                    // A new SubMessageAdapter is built on each bind, and every sub-view is created
                    // with no view to reuse.
                    SubMessageAdapter adapter = new SubMessageAdapter(activity, list, accountTitle);

                    for(int index = 0; index < adapter.getCount(); index++){
                        // A 1-pixel line goes between items but not before the first, so n
                        // sub-items get n - 1 lines.
                        if(index != 0){
                            View line = new View(activity);
                            line.setBackgroundResource(R.color.separator_gray);
                            line.setMinimumHeight(1);
                            submessages.addView(line);
                        }
                        View view = adapter.getView(index, null, submessages);

                        submessages.addView(view);
                    }
                }

            }

        }

    }

}
