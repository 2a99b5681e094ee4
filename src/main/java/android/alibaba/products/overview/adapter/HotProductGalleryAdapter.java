/*
 * Feeds a ViewPager gallery of hot products from a list of HotProductInfo. Each page is inflated
 * fresh in instantiateItem, scaled by mScale, filled by a Holder from the list entry at its
 * position, and tagged with that position. onClick reads the tag to tell the OnItemClickListener
 * which page was tapped. The page view itself is the key object the pager tracks, and
 * setHotProductInfos only replaces the list reference.
 */
package android.alibaba.products.overview.adapter;

import android.alibaba.products.R;
import android.alibaba.products.overview.sdk.pojo.HotProductInfo;
import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;

public class HotProductGalleryAdapter extends PagerAdapter implements View.OnClickListener {
    private Context mContext;

    private ArrayList<HotProductInfo> mHotProductInfos;

    /**
     * Applied to both axes of each page when it is created, so a change affects only pages
     * instantiated afterwards.
     */
    private float mScale = 1;

    /**
     * Shared by all pages and cleared before each use, together with a single colour span; both
     * are created on the first page that has an MOQ.
     */
    private SpannableStringBuilder mSpannableStringBuilder;

    private ForegroundColorSpan mForegroundColorSpan;

    private OnItemClickListener mOnItemClickListener;

    public HotProductGalleryAdapter(Context context, OnItemClickListener onItemClickListener) {
        mContext = context;
        mOnItemClickListener = onItemClickListener;
    }

    public Context getContext() {
        return mContext;
    }

    public void setHotProductInfos(ArrayList<HotProductInfo> infos) {
        mHotProductInfos = infos;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    @Override
    public int getCount() {
        // No list set yields an empty pager.
        return mHotProductInfos == null ? 0 : mHotProductInfos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison matches a page with
        // its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_hot_product_gallery, container, false);
        view.setScaleX(mScale);
        view.setScaleY(mScale);
        Holder holder = new Holder();
        holder.createViewHolderAction(view);
        holder.bindViewHolderAction(position);
        // onClick unboxes this tag; it is set only here, when the page is created.
        view.setTag(position);
        view.setOnClickListener(this);
        // A view can have only one parent, so it is detached from any existing one before being
        // added to the pager.
        ViewGroup viewGroup = (ViewGroup)view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        container.addView(view);
        return view;
    }

    /**
     * Both destroyItem overloads remove the page view from the container.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        container.removeView((View) object);
    }

    public HotProductInfo getItem(int position) {
        // Returns null when no list is set or the position is out of range; bindViewHolderAction
        // then leaves the page's views as inflated.
        return mHotProductInfos != null && position >= 0 && position < mHotProductInfos.size()
                ? mHotProductInfos.get(position) : null;
    }

    class Holder {

        LoadableImageView mLoadableImageView;

        TextView mTitleTv;

        TextView mPriceTv;

        TextView mMoqTv;

        protected void createViewHolderAction(View itemView) {
            mLoadableImageView = (LoadableImageView) itemView.findViewById(R.id.id_image_item_hot_product_gallery);
            mLoadableImageView.setMaxRequiredHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mLoadableImageView.setMaxRequiredWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mTitleTv = (TextView) itemView.findViewById(R.id.id_title_item_hot_product_gallery);
            mPriceTv = (TextView) itemView.findViewById(R.id.id_price_item_hot_product_gallery);
            mMoqTv = (TextView) itemView.findViewById(R.id.id_moq_item_hot_product_gallery);
        }

        public void bindViewHolderAction(int position) {
            HotProductInfo info = getItem(position);
            if (info != null) {
                if (info.imgInfo != null) {
                    mLoadableImageView.load(info.imgInfo.imgUrl, info.imgInfo.webpImgUrl);
                } else {
                    // Loads null when there is no image info.
                    mLoadableImageView.load(null);
                }
                mTitleTv.setText(info.title);
                // Price is hidden when null or empty.
                mPriceTv.setVisibility(TextUtils.isEmpty(info.price) ? View.GONE : View.VISIBLE);
                mPriceTv.setText(info.price);
                if (TextUtils.isEmpty(info.moq)) {
                    mMoqTv.setVisibility(View.GONE);
                } else {
                    mMoqTv.setVisibility(View.VISIBLE);
                    if (mSpannableStringBuilder == null) {
                        mSpannableStringBuilder = new SpannableStringBuilder();
                        mForegroundColorSpan = new ForegroundColorSpan(
                                ContextCompat.getColor(getContext(), R.color.color_standard_N2_1));
                    }
                    mSpannableStringBuilder.clear();
                    mSpannableStringBuilder.append(getContext().getString(R.string.common_min_order)).append(" ");
                    // useful marks the end of the prefix plus its space, and only that range gets
                    // the N2_1 colour, leaving the MOQ value in the view's own colour; if the
                    // prefix were 10 characters, useful is 11 and the span covers indices 0 to 10.
                    int useful = mSpannableStringBuilder.length();
                    mSpannableStringBuilder.append(info.moq);
                    mSpannableStringBuilder.setSpan(mForegroundColorSpan,0,useful,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mMoqTv.setText(mSpannableStringBuilder);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer set in instantiateItem; the cast unboxes it.
            int position = (int) view.getTag();

            mOnItemClickListener.onItemClicked(view, position);
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }
}
