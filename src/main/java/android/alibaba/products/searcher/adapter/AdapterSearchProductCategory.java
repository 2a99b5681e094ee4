/*
 * Shows category groups and their child categories in an expandable list for search refinement. A
 * group row shows its name and an arrow that follows the expand state. A child row shows its name
 * and a radio button, checked when the child's key equals the first value of the refine manager's
 * temporary category pair. In product-search mode, the default, a count in parentheses is appended
 * in gray caption size. One SpannableStringBuilder and two span objects are shared by all rows.
 */
package android.alibaba.products.searcher.adapter;

import android.alibaba.products.R;
import android.alibaba.products.category.sdk.pojo.CategoryGroup;
import android.alibaba.products.category.sdk.pojo.CategoryInfo;
import android.alibaba.products.searcher.SearchRefineManager;
import android.alibaba.support.base.adapter.AdapterExpandableParentBase;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

public class AdapterSearchProductCategory extends AdapterExpandableParentBase<CategoryGroup, CategoryInfo> {


    /**
     * Holds the temporary category selection; when it is null, every child radio is unchecked.
     */
    SearchRefineManager mSearchRefineManager;
    /**
     * Defaults to true. When false, rows show plain names without counts.
     */
    private boolean mIsSearchProduct = true;

    /**
     * Created once in the constructor and applied to the count part of every label.
     */
    private ForegroundColorSpan mGraySpan;
    private AbsoluteSizeSpan mCaptionSpan;

    /**
     * Shared by group and child views; each getView clears it first so text from the previous row
     * is not carried over.
     */
    private SpannableStringBuilder mSpannableStringBuilder;

    public static class ItemViewHolder {
        public TextView mItemLabel;
        public ImageView mItemChildren;
        public RadioButton mItemChecked;
    }

    public AdapterSearchProductCategory(Context context, SearchRefineManager searchChannel) {
        super(context);
        this.mSearchRefineManager = searchChannel;
        mSpannableStringBuilder = new SpannableStringBuilder();

        int mCaptionTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_md_text_size_caption);
        mGraySpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_value_9));
        mCaptionSpan = new AbsoluteSizeSpan(mCaptionTextSize);
    }

    public void setIsSearchProduct(boolean isSearchProduct) {
        this.mIsSearchProduct = isSearchProduct;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group or a null category list counts as zero children.
        return null != getGroup(groupPosition) && null != getGroup(groupPosition).getCategories() ?
            getGroup(groupPosition).getCategories().size() : 0;
    }

    @Override
    public CategoryInfo getChild(int groupPosition, int childPosition) {
        // An out-of-range group or child index returns null instead of throwing; getChildView then
        // leaves the label as it was and unchecks the radio.
        if (getGroupCount() <= groupPosition) {
            return null;
        }
        CategoryGroup group = getGroup(groupPosition);
        return null != group && null != group.getCategories() && group.getCategories().size() > childPosition ?
            group.getCategories().get(childPosition) : null;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ItemViewHolder mItemViewHolder;
        mSpannableStringBuilder.clear();
        // A new view is inflated with its holder stored as the tag, and recycled views read the
        // holder back. Group holders set only the label and the arrow, so mItemChecked stays null
        // for them.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.layout_item_search_product_category, null);
            mItemViewHolder = new ItemViewHolder();
            mItemViewHolder.mItemLabel = (TextView) convertView.findViewById(R.id.id_label_item_category);
            mItemViewHolder.mItemChildren = (ImageView) convertView.findViewById(R.id.id_children_item_category);
            convertView.setTag(mItemViewHolder);
        } else {
            mItemViewHolder = (ItemViewHolder) convertView.getTag();
        }
        // The arrow points up while the group is expanded and down while it is collapsed.
        mItemViewHolder.mItemChildren.setImageResource(isExpanded ?
            R.drawable.ic_arrow_drop_up_black : R.drawable.ic_arrow_drop_down_black_edit);
        CategoryGroup mGroupCategory = getGroup(groupPosition);
        if (mGroupCategory != null) {
            if (this.mIsSearchProduct) {
                // For example, a count of 25 becomes "(25)".
                String countCategory = String.format("(%s)", mGroupCategory.getAllProductsCount());
                if (TextUtils.isEmpty(mGroupCategory.getName())) {
                    // A null or empty name is replaced with "" on the group object itself, so its
                    // length can serve as the span start below.
                    mGroupCategory.setName("");
                }

                mSpannableStringBuilder.append(mGroupCategory.getName());
                mSpannableStringBuilder.append(" ");
                mSpannableStringBuilder.append(countCategory);
                // Both spans run from the end of the name to the end of the text. For example,
                // "Shoes" with count 25 gives "Shoes (25)", so positions 5 to 10 (" (25)") turn
                // gray and caption-sized.
                mSpannableStringBuilder.setSpan(mGraySpan, mGroupCategory.getName().length(), mSpannableStringBuilder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
                mSpannableStringBuilder.setSpan(mCaptionSpan, mGroupCategory.getName().length(), mSpannableStringBuilder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

                mItemViewHolder.mItemLabel.setText(mSpannableStringBuilder);
            } else {
                mItemViewHolder.mItemLabel.setText(mGroupCategory.getName());
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemViewHolder mItemViewHolder;
        mSpannableStringBuilder.clear();
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.layout_item_search_product_children_category, null);
            mItemViewHolder = new ItemViewHolder();
            mItemViewHolder.mItemLabel = (TextView) convertView.findViewById(R.id.id_label_item_category_childern);
            mItemViewHolder.mItemChecked = (RadioButton) convertView.findViewById(R.id.id_right_item_category);
            convertView.setTag(mItemViewHolder);
        } else {
            mItemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        CategoryInfo mChildrenCategory = getChild(groupPosition, childPosition);
        if (mChildrenCategory != null) {
            if (this.mIsSearchProduct) {
                // Children follow the same format as groups, using getCount; a null or empty child
                // name is likewise replaced with "" on the data object.
                String countChildren = String.format("(%s)", mChildrenCategory.getCount());
                if (TextUtils.isEmpty(mChildrenCategory.getName())) {
                    mChildrenCategory.setName("");
                }

                mSpannableStringBuilder.append(mChildrenCategory.getName());
                mSpannableStringBuilder.append(" ");
                mSpannableStringBuilder.append(countChildren);
                mSpannableStringBuilder.setSpan(mGraySpan, mChildrenCategory.getName().length(), mSpannableStringBuilder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
                mSpannableStringBuilder.setSpan(mCaptionSpan, mChildrenCategory.getName().length(), mSpannableStringBuilder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                mItemViewHolder.mItemLabel.setText(mSpannableStringBuilder);
            } else {
                mItemViewHolder.mItemLabel.setText(mChildrenCategory.getName());
            }
        }

        // The radio is checked only when the pair's first value equals the child's key. Every
        // other case, including a null manager, pair or child, unchecks it explicitly, because
        // recycled views keep their previous checked state.
        if (mSearchRefineManager != null) {
            Pair<String, String> searchPairModel = mSearchRefineManager.getTempCategoryPair();
            if (searchPairModel != null && mChildrenCategory != null) {
                if (TextUtils.equals(searchPairModel.first, mChildrenCategory.getKey())) {
                    mItemViewHolder.mItemChecked.setChecked(true);
                } else {
                    mItemViewHolder.mItemChecked.setChecked(false);
                }
            } else {
                mItemViewHolder.mItemChecked.setChecked(false);
            }

        } else {
            mItemViewHolder.mItemChecked.setChecked(false);
        }
        return convertView;
    }
}
