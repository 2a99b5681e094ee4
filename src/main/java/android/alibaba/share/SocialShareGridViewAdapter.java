/*
 * Adapts a list of SocialShareRecyclerViewModule items into RecyclerView rows, each inflated from
 * item_social_share and showing one app's icon and name. The base adapter drives the holder:
 * createViewHolderAction looks up the row's views once, and bindViewHolderAction fills them for a
 * position and stores the item as the row's tag so a click handler can read it back.
 */
package android.alibaba.share;

import android.alibaba.share.model.SocialShareRecyclerViewModule;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class SocialShareGridViewAdapter extends RecyclerViewBaseAdapter<SocialShareRecyclerViewModule>{

	public SocialShareGridViewAdapter(Context context) {
		super(context);
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with attachToRoot false lets the RecyclerView add the row itself while still
		// applying the parent's layout params.
		return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_social_share, parent, false));
	}

	public class ItemViewHolder extends ViewHolder {

		private View mThisView;
		private TextView tvAppName;
		private ImageView ivAppIcon;

		public ItemViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		protected void createViewHolderAction(View itemView) {
			mThisView = itemView;
			tvAppName = (TextView) itemView.findViewById(R.id.id_text_item_social_share);
			ivAppIcon = (ImageView) itemView.findViewById(R.id.id_image_item_social_share);
		}

		@Override
		public void bindViewHolderAction(int position) {
			SocialShareRecyclerViewModule searchRecyclerViewModule = getItem(position);
			// Rows are recycled, so a null item leaves the previous icon, name and tag in place.
			if (searchRecyclerViewModule != null) {
				ivAppIcon.setImageDrawable(searchRecyclerViewModule.getAppIcon());
				tvAppName.setText(searchRecyclerViewModule.getAppName());
				mThisView.setTag(searchRecyclerViewModule);
			}
		}
	}

}
