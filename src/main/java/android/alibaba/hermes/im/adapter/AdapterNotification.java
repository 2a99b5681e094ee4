/*
 * Binds message entries to rows of a RecyclerView list showing an icon, title, sent time, content,
 * an unread dot and a state icon. onCreateViewHolder inflates each row and wraps it in an
 * ItemViewHolder, which looks up the row's child views once and then fills them from the
 * MessageInfo at the bound position. Each bind resets the unread dot first, so recycled rows never
 * keep a stale dot.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageInfo;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class AdapterNotification extends RecyclerViewBaseAdapter<MessageInfo> {

    private Context mContext;

    public AdapterNotification(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still lets the layout params from the XML apply.
        View view =getLayoutInflater().inflate(R.layout.item_hermes_notification_plugin, parent,false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        // The holder is also stored as the view's tag so code holding only the row view can get
        // back to it.
        view.setTag(itemViewHolder);
        return itemViewHolder;
    }

    public class ItemViewHolder extends RecyclerViewBaseAdapter<MessageInfo>.ViewHolder {

        public LoadableImageView mItemMessageIcon;
        public TextView mItemMessageTitle;
        public TextView mItemMessageTime;
        public TextView mItemMessageContent;
        public ImageView mSpecDot;

        ImageView mStateView;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            // Every child view is looked up once per holder here, so binding a row does no view
            // searches.
            mItemMessageIcon = (LoadableImageView) itemView.findViewById(R.id.id_icon_item_notification_plugin);
            mItemMessageTitle = (TextView) itemView.findViewById(R.id.id_title_item_message_box);
            mItemMessageTime = (TextView) itemView.findViewById(R.id.id_time_item_message_box);
            mItemMessageContent = (TextView) itemView.findViewById(R.id.id_content_item_message_box);
            mSpecDot = (ImageView) itemView.findViewById(R.id.id_notification_plugin_spec_dot);
            mStateView = (ImageView) itemView.findViewById(R.id.id_state_item_message_box);
        }

        @Override
        public void bindViewHolderAction(int position) {
            MessageInfo item = getItem(position);

            // Hidden before the null check, so a recycled row bound to a null item does not keep
            // the dot from its previous message.
            mSpecDot.setVisibility(View.INVISIBLE);

            if (item != null) {
                mItemMessageTitle.setText(item.messagGroupDisplayName);
                if (!TextUtils.isEmpty(item.iconUrl)) {
                    // The icon is only fetched when a URL is present.
                    mItemMessageIcon.load(item.iconUrl);
                } else {
                    // The cast picks the String overload of load, so an entry without an icon asks
                    // for no image instead of showing the last recycled one.
                    mItemMessageIcon.load((String)null);
                }
                // Timestamps of zero or less mean no time is known; the row shows empty text
                // rather than a formatted time.
                if(item.msgSentTimestamp > 0){
                    mItemMessageTime.setText(TimeUtil.convertSystemListFormat(item.msgSentTimestamp,mContext));
                } else {
                    mItemMessageTime.setText("");
                }
                mItemMessageContent.setText(item.messageContent);
                // The dot marks unread entries: readStatus false shows it, true hides it.
                if (item.readStatus) {
                    mSpecDot.setVisibility(View.INVISIBLE);
                } else {
                    mSpecDot.setVisibility(View.VISIBLE);
                }

                // The state icon shows only when actionParam exists and its re field is above
                // zero; GONE, unlike INVISIBLE, frees the space in the row.
                if (item.actionParam != null && item.actionParam.re > 0) {
                    mStateView.setVisibility(View.VISIBLE);
                }else {
                    mStateView.setVisibility(View.GONE);
                }
            }
        }
    }

}
