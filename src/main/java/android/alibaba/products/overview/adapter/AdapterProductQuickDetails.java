/*
 * Lists product quick-detail entries in a recycler, giving each entry one of three row kinds:
 * image rows, section headings or key/value property rows. getItemViewType maps each item to a
 * code, onCreateViewHolder uses that code to pick a layout and holder, and each holder binds from
 * getItem(position). The text holders find their TextViews by child position, so their layouts
 * must have a ViewGroup root with the TextViews in that child order.
 */
package android.alibaba.products.overview.adapter;

import android.alibaba.products.R;
import android.alibaba.products.overview.fragment.FragmentProductQuickDetails;
import android.alibaba.support.util.DeviceUtil;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class AdapterProductQuickDetails extends RecyclerViewBaseAdapter<FragmentProductQuickDetails.QuickDetails> {

    public AdapterProductQuickDetails(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        final FragmentProductQuickDetails.QuickDetails item = getItem(position);

        // The image check comes first, so an image item maps to 2 even if it has a section. Other
        // items map to 0 (property) when the section is empty and 1 (section heading) otherwise.
        if (item.isImage()) {
            return 2;
        } else {
            return TextUtils.isEmpty(item.getSection()) ? 0 : 1;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any code other than 0 or 2, including 1, falls through to the section layout.
        if (viewType == 0) {
            final View view = getLayoutInflater().inflate(R.layout.item_product_detail_property, parent, false);
            return new DetailViewHolder(view);
        } else if (viewType == 2) {
            final View view = getLayoutInflater().inflate(R.layout.item_product_detail_image, parent, false);
            return new ImageHolder(view);
        } else {
            final View view = getLayoutInflater().inflate(R.layout.item_product_detail_section, parent, false);
            return new SectionViewHolder(view);
        }
    }

    class DetailViewHolder extends ViewHolder {

        private TextView mKeyText;
        private TextView mValueText;

        public DetailViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            final ViewGroup viewGroup = (ViewGroup) itemView;
            // Takes the first child as the key and the second as the value. Reordering the layout
            // would swap them or fail the cast.
            mKeyText = (TextView) viewGroup.getChildAt(0);
            mValueText = (TextView) viewGroup.getChildAt(1);
        }

        @Override
        public void bindViewHolderAction(int position) {
            final FragmentProductQuickDetails.QuickDetails detail = getItem(position);
            mKeyText.setText(detail.getKey());
            mValueText.setText(detail.getValue());
        }
    }

    class SectionViewHolder extends ViewHolder {

        private TextView mSectionText;

        public SectionViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            final ViewGroup viewGroup = (ViewGroup) itemView;
            // The heading TextView must be the first child of the section layout.
            mSectionText = (TextView) viewGroup.getChildAt(0);
        }

        @Override
        public void bindViewHolderAction(int position) {
            final FragmentProductQuickDetails.QuickDetails detail = getItem(position);
            mSectionText.setText(detail.getSection());
        }
    }

    class ImageHolder extends ViewHolder {

        LoadableImageView mLoadableImageView;

        public ImageHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mLoadableImageView = (LoadableImageView) itemView.findViewById(R.id.id_image_item_product_detail_image);

            // Uses half the screen width as a square cap, so a 1080px-wide screen gives 540x540.
            final int width = DeviceUtil.getScreenWidth(getContext()) / 2;

            mLoadableImageView.setMaxRequiredWidth(width);
            mLoadableImageView.setMaxRequiredHeight(width);
        }

        @Override
        public void bindViewHolderAction(int position) {
            final FragmentProductQuickDetails.QuickDetails detail = getItem(position);
            // The value's string form is loaded as the image address, so image items need a
            // non-null value.
            mLoadableImageView.load(detail.getValue().toString());
        }
    }
}
