/*
 * Shows recommended actions from the chat assistant as a list of text chips, all using one row
 * type and showing only each action's name.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.im.sdk.pojo.ChatRecommendAction;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class ChatAssistantQuickActionAdapter extends RecyclerViewBaseAdapter<ChatRecommendAction>{
    public static final int TYPE_NORMAL = 0;

    public ChatAssistantQuickActionAdapter(Context context) {
        super(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActionViewHolder(getLayoutInflater().inflate(R.layout.item_helper_view_quick_action, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same type, so onCreateViewHolder always inflates the same layout.
        return TYPE_NORMAL;
    }

    class ActionViewHolder extends ViewHolder {

        TextView tagViewDPL;

        public ActionViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View view) {
            tagViewDPL = (TextView) view.findViewById(R.id.id_helper_view_quick_action);

        }

        @Override
        public void bindViewHolderAction(int position) {
            ChatRecommendAction action = getItem(position);
            // Only the name is shown; clicks are left to the base adapter.
            tagViewDPL.setText(action.name);
        }
    }

}
