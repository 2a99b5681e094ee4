/*
 * Binds one account's message list to list rows in reverse order, so the last element of the list
 * becomes row 0. Each row is inflated once and recycled with a MessageHolder stored in its tag.
 * The holder switches between a single-message layout (Single) and a multi-article layout
 * (Multip), with exactly one visible per row, and shows a receive time under either. Both layouts
 * hide blank text and image views and reset click listeners and child views on every bind, because
 * a recycled row keeps whatever the previous message left in it. Images load through the content
 * image loader of InformationModelNew.
 */
package com.alibaba.icbu.app.seller.activity.information.activity;

import android.alibaba.support.util.TimeUtil;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.information.response.Message;
import com.alibaba.icbu.app.seller.activity.information.response.MessageItem;
import com.alibaba.icbu.app.seller.util.AsyncBitmap;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.taobao.statistic.TBS;

import java.util.List;

/**
 * 摘要消息适配器。
 * 
 */
public class MessageDigestListAdapterNew extends BaseAdapter {

    /**
     * Held by reference and replaced whole in updateData; the adapter neither copies nor changes
     * it.
     */
    private List<Message> digests;
    private Activity activity;
    private AsyncBitmap imageLoader;

    public MessageDigestListAdapterNew(Activity activity, List<Message> digests) {
        this.activity = activity;
        this.digests = digests;
        imageLoader = InformationModelNew.getInstance().getContentImageLoader(activity.getResources());
    }

    public void updateData(List<Message> digests) {
        this.digests = digests;
        // Swaps in the new list and redraws every visible row; the activity passes the list it has
        // just read from the model.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return digests.size();
    }

    //将数据反向
    @Override
    public Object getItem(int position) {
        // Maps positions from the end: with 3 messages, position 0 returns index 2 and position 2
        // returns index 0.
        return digests.get(digests.size() - position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not a message id, so the same message gets a new id when
        // rows are added above it.
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageHolder holder;
        // A new row gets its holder stored as the tag and recycled rows reuse it, so show must
        // reset every view it touches.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.account_digest_item, null);
            holder = new MessageHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }

        Message message = (Message) this.getItem(position);
        holder.show(message);

        return convertView;

    }

    class MessageHolder {
        Single single;
        Multip multip;
        TextView receiveTime;

        MessageHolder(View view) {
            single = new Single(view.findViewById(R.id.digest_single));
            multip = new Multip(view.findViewById(R.id.digest_multi));
            receiveTime = (TextView) view.findViewById(R.id.receive_time);
        }

        void show(Message message) {


            // isSingle chooses the one visible layout; the hidden one keeps stale content but is
            // never seen.
            if (message.isSingle()) {
                single.setVisible(true);
                multip.setVisible(false);
                single.show(message);
            } else {
                single.setVisible(false);
                multip.setVisible(true);
                multip.show(message);
            }

            String receive = message.getStrCreateTime();
            // The receive time uses the message's preformatted string and is hidden when that
            // string is blank.
            if (StringUtil.isBlank(receive)) {
                receiveTime.setVisibility(View.GONE);
            } else {
                receiveTime.setVisibility(View.VISIBLE);
                receiveTime.setText(receive);
            }

        }

        //有内容才显示
        void assignText(TextView view, String text) {
            if (StringUtil.isNotBlank(text)) {
                // Text is set only when the view is shown; a hidden view keeps its old text.
                view.setText(text);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        //有图片才显示
        void assignImage(ImageView view, String url) {
            if (StringUtil.isBlank(url)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                // The border drawable replaces whatever a recycled view was showing until the
                // loader delivers the bitmap for this url.
                view.setImageResource(R.drawable.border);
                imageLoader.loadBitmap(url, view);
            }
        }


        class Single {
            View content;

            TextView message_title;
            TextView message_time;

            ImageView message_image;
            TextView message_content;

            View message_read_all;

            Single(View single) {
                content = single;
                message_title = (TextView) single.findViewById(R.id.message_title);
                message_time = (TextView) single.findViewById(R.id.message_time);
                message_image = (ImageView) single.findViewById(R.id.message_image);
                message_content = (TextView) single.findViewById(R.id.message_content);

                message_read_all = single.findViewById(R.id.message_read_all);
            }

            void setVisible(boolean visible) {
                content.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            void show(Message message) {
                // Only news messages that have an item list get the article layout built from
                // getMainItem; anything else is shown as the message's own text content.
                if (message.isSingle() && "news".equals(message.getType()) && message.getItemList() != null) {
                	final MessageItem item = message.getMainItem();

                    assignText(message_title, item.getTitle());
                    assignImage(message_image, item.getPictureUrl());
                    assignText(message_time, TimeUtil.convertSystemListFormat(message.getCreateTime(), activity));
                    assignText(message_content, item.getContent());
                    
                    message_read_all.setVisibility(View.VISIBLE);
                    // The click opens the main item's page by its id and is set again on each
                    // bind, so a recycled row opens its current item.
                    content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InformationController.launchInformationPage(activity, String.valueOf(item.getId()));
                            TBS.Page.buttonClicked("detail");

                        }
                    });

                } else {
                    message_title.setVisibility(View.GONE);
                    message_image.setVisibility(View.GONE);
                    message_read_all.setVisibility(View.GONE);

                    message_time.setText(TimeUtil.convertSystemListFormat(message.getCreateTime(), activity));
                    assignText(message_content, message.getContent());

                    // Removes the click left by an earlier news bind, so plain rows do nothing
                    // when tapped.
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

            Multip(View multi) {
                content = multi;

                message_title = (TextView) multi.findViewById(R.id.message_title);
                message_image = (ImageView) multi.findViewById(R.id.message_image);

                separaterLine = multi.findViewById(R.id.separater_line);
                submessages = (LinearLayout) multi.findViewById(R.id.submessage_list);

            }

            void setVisible(boolean visible) {
                content.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            void show(Message message) {

                // With items present, getMainItem supplies the headline title and picture, and
                // getSubItems fills the list below them.
                if (message.getItemList() != null && !message.getItemList().isEmpty()) {

                    final MessageItem main = message.getMainItem();
                    assignText(message_title, main.getTitle());
                    assignImage(message_image, main.getPictureUrl());
                    message_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InformationController.launchInformationPage(activity, String.valueOf(main.getId()));
                            TBS.Page.buttonClicked("detail");

                        }
                    });
                    List<MessageItem> sub = message.getSubItems();

                    // Sub rows are rebuilt on every bind because the recycled layout still holds
                    // the previous message's children; the separator line follows the sub list's
                    // visibility.
                    submessages.removeAllViews();
                    submessages.setVisibility(sub.size() > 0 ? View.VISIBLE : View.GONE);
                    separaterLine.setVisibility(submessages.getVisibility());

                    if (sub.size() > 0) {
                        SubMessageAdapterNew subAdapter = new SubMessageAdapterNew(activity, sub);
                        // A 1px gray divider goes before every sub row except the first, so 3 sub
                        // items give 5 children: row, divider, row, divider, row. Each row comes
                        // from SubMessageAdapterNew.getView with no view to reuse.
                        for (int i = 0; i < subAdapter.getCount(); i++) {
                            // 子消息之间加分隔线
                            if (i != 0) {
                                View separater = new View(activity);
                                separater.setBackgroundResource(R.color.separator_gray);
                                separater.setMinimumHeight(1);
                                submessages.addView(separater);

                            }
                            View v = subAdapter.getView(i, null, submessages);
                            submessages.addView(v);

                        }

                    }
                } else {
                    // Without items the layout is emptied, including the image listener, so
                    // nothing from a recycled row stays visible or tappable.
                    message_title.setVisibility(View.GONE);
                    message_image.setVisibility(View.GONE);
                    message_image.setOnClickListener(null);
                    submessages.removeAllViews();
                    submessages.setVisibility(View.GONE);
                    separaterLine.setVisibility(View.GONE);
                }
            }

        }

    }
}
