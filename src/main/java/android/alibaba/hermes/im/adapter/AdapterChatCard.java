/*
 * Shows chat cards as cells in a RecyclerView grid, each at least half as tall as the parent, with
 * an icon, a label and an optional badge taken from the IChatCardInfo at that position.
 * createViewHolderAction caches the three views, and bindViewHolderAction fills them.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.im.model.IChatCardInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.openatm.activity.ui.BadgeView;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class AdapterChatCard extends RecyclerViewBaseAdapter<IChatCardInfo> {

    public AdapterChatCard(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_hermes_business_card_grid_view_item, parent, false);
        // With half the parent's measured height as the minimum, two rows fill the parent when no
        // cell needs more space. For example, a 600px parent gives each cell at least 300px. An
        // unmeasured parent gives 0, which sets no minimum.
        contentView.setMinimumHeight(parent.getMeasuredHeight() / 2);
        return new ViewHolder(contentView);
    }

    final class ViewHolder extends RecyclerViewBaseAdapter.ViewHolder {

        ImageView mItemCardIcon;
        TextView mItemCardName;
        BadgeView mItemCardBadge;

        public ViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        protected void createViewHolderAction(View view) {
            mItemCardIcon = (ImageView) view.findViewById(R.id.id_card_icon);
            mItemCardName = (TextView) view.findViewById(R.id.id_card_name);
            mItemCardBadge = (BadgeView) view.findViewById(R.id.id_card_badge);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // A null item is skipped, so the recycled views keep whatever they last showed.
            IChatCardInfo data = getItem(position);

            if (data != null) {
                mItemCardIcon.setImageResource(data.getIconID());
                String name = data.getName();
                // An explicit name wins. Only a null name falls back to the getNameId string
                // resource, so an empty name stays empty.
                if (name == null) {
                    name = getContext().getString(data.getNameId());
                }
                mItemCardName.setText(name);
                // A badge resource id of 0 means no badge. The view is hidden rather than left
                // showing a recycled cell's old text.
                if (data.getBadgeTextResId() != 0) {
                    mItemCardBadge.setVisibility(View.VISIBLE);
                    mItemCardBadge.setText(data.getBadgeTextResId());
                } else {
                    mItemCardBadge.setVisibility(View.GONE);
                }
            }
        }
    }
}
