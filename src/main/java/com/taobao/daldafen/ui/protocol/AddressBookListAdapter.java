/*
 * Binds address-book entries to checkable list rows for AbsAddressBookTabFragment. Each row shows
 * a name, a second line holding item.getSpellText() when the layout has that view, and a check
 * mark. The selection callback decides each check mark by saying whether the entry is already
 * added. setItems replaces the whole list, and setItemlayoutId swaps the row layout, which must
 * keep the same view ids. updateCheckStatus refreshes one row's mark in place without a full
 * rebind. The private drawable and option getters build and cache rounded avatar placeholders and
 * image-loader options in default, grey and group variants, all with one corner radius.
 */
package com.taobao.daldafen.ui.protocol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.round.RoundDrawables;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.protocol.AddressBookPickController.SimpleAddressBookItem;

import java.util.List;

public class AddressBookListAdapter extends BaseAdapter {
    private List<SimpleAddressBookItem> mItemList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * -1 means no custom layout, and getView then inflates the default item layout. Only rows
     * inflated after a change use the new layout, because recycled rows keep the layout they were
     * inflated with.
     */
    private int mItemLayoutId = -1;
    private IAddressBookItemSelectedCallback mSelectLis;
    private Drawable mUserDefDrawable;
    private Drawable mUserGreyDrawable;
    private Drawable mGpDefDrawable;
    private DisplayImageOptions mUserDefImgOpt;
    private DisplayImageOptions mUserGreyImgOpt;
    private DisplayImageOptions mGpDefImgOpt;
    private DisplayImageOptions mDefOption;
    /**
     * Corner radius in pixels, read once from a dimension and truncated to int.
     */
    private int mAvatarAngel;

    static {
        ReportUtil.by(-1296830307);
    }

    public AddressBookListAdapter(Context context, IAddressBookItemSelectedCallback selectLis) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mSelectLis = selectLis;

        mAvatarAngel = (int) mContext.getResources().getDimension(R.dimen.share_round_img_angel);
        // Caching-only options, with no placeholder and no custom displayer.
        mDefOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
    }

    public void setItemlayoutId(int layoutId) {
        this.mItemLayoutId = layoutId;
    }

    /**
     * Held by reference, so the caller's later edits to the list appear only after another notify.
     */
    public void setItems(List<SimpleAddressBookItem> list) {
        mItemList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public SimpleAddressBookItem getItem(int position) {
        return mItemList == null ? null : mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Updates one row that is already bound, such as the tapped one, without notifyDataSetChanged.
     * The view must carry this adapter's ViewHolder tag.
     */
    public void updateCheckStatus(View view, SimpleAddressBookItem simpleItem) {
        if (view != null && simpleItem != null) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            boolean isMember = mSelectLis.isAdded(simpleItem);
            viewHolder.imageCheck.setSelected(isMember);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating against parent without attaching lets the row take layout params from the
            // list while the ListView does the attaching.
            convertView = mInflater.inflate(mItemLayoutId == -1 ? R.layout.jdy_widget_address_book_item : mItemLayoutId,
                    parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SimpleAddressBookItem item = getItem(position);

        viewHolder.name.setText(item.name);
        // Custom layouts may leave out the second text view, so it is set only when present; the
        // name and check views are used without a check.
        if (viewHolder.phoneNumber != null) {
            viewHolder.phoneNumber.setText(item.getSpellText());
        }
        // The check state is asked of the callback again on every bind, so recycled rows never
        // keep an old mark.
        boolean isMember = mSelectLis.isAdded(item);
        viewHolder.imageCheck.setSelected(isMember);
        return convertView;
    }

    /**
     * 获取灰化滤镜。
     *
     * @return ColorMatrixColorFilter对象
     */
    private ColorMatrixColorFilter getGreyColorFilter() {
        // Output R, G and B are all 0.3*R + 0.6*G + 0.1*B, with alpha unchanged, which gives a
        // grey tone.
        return new ColorMatrixColorFilter(new float[]{
                0.3F, 0.6F, 0.1F, 0, 0,
                0.3F, 0.6F, 0.1F, 0, 0,
                0.3F, 0.6F, 0.1F, 0, 0,
                0, 0, 0, 1, 0
        });
    }

    /**
     * Created on first use and then reused; the grey and group placeholders follow the same
     * pattern with other resources.
     */
    private Drawable getUserDefDrawable() {
        if (mUserDefDrawable == null) {
            mUserDefDrawable = RoundDrawables.generator(1, 1,
                    AppContext.getInstance().getContext().getResources(),
                    R.drawable.jdy_ww_default_avatar, mAvatarAngel);
        }
        return mUserDefDrawable;
    }

    /**
     * Uses a separate grey resource instead of the colour filter; the filter is applied only to
     * loaded bitmaps.
     */
    private Drawable getUserGreyDrawable() {
        if (mUserGreyDrawable == null) {
            mUserGreyDrawable = RoundDrawables.generator(1, 1,
                    AppContext.getInstance().getContext().getResources(),
                    R.drawable.jdy_ww_default_avatar_grey, mAvatarAngel);
        }
        return mUserGreyDrawable;
    }

    private Drawable getGpDefDrawable() {
        if (mGpDefDrawable == null) {
            mGpDefDrawable = RoundDrawables.generator(1, 1,
                    AppContext.getInstance().getContext().getResources(),
                    R.drawable.jdy_default_tribe_icon_avatar, mAvatarAngel);
        }
        return mGpDefDrawable;
    }

    /**
     * The loading and empty-URI placeholders are the same cached drawable instance.
     */
    private DisplayImageOptions getUserDefImgOpt() {
        if (mUserDefImgOpt == null) {
            mUserDefImgOpt = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(getUserDefDrawable())
                    .showImageForEmptyUri(getUserDefDrawable())
                    .displayer(getDisplayer(false))
                    .build();
        }
        return mUserDefImgOpt;
    }

    private DisplayImageOptions getUserGreyImgOpt() {
        if (mUserGreyImgOpt == null) {
            mUserGreyImgOpt = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(getUserGreyDrawable())
                    .showImageForEmptyUri(getUserGreyDrawable())
                    .displayer(getDisplayer(true))
                    .build();
        }
        return mUserGreyImgOpt;
    }

    private DisplayImageOptions getGpDefImgOpt() {
        if (mGpDefImgOpt == null) {
            mGpDefImgOpt = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(getGpDefDrawable())
                    .showImageForEmptyUri(getGpDefDrawable())
                    .displayer(getDisplayer(false))
                    .build();
        }
        return mGpDefImgOpt;
    }

    /**
     * The returned displayer sets nothing on targets that are not ImageViews.
     */
    private BitmapDisplayer getDisplayer(final boolean isGreyView) {
        return new BitmapDisplayer() {
            @Override
            public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                if (!(imageAware instanceof ImageViewAware)) {
                    return;
                }
                imageAware.setImageDrawable(getRoundRectDrawable(bitmap, isGreyView));
            }
        };
    }

    /**
     * Each loaded bitmap is wrapped in a new rounded drawable with the shared radius, and grey
     * mode adds a new filter each time.
     */
    private Drawable getRoundRectDrawable(Bitmap bitmap, boolean isGrey) {
        Drawable drawable = RoundDrawables.generator(1, 1, bitmap, mAvatarAngel);
        if (isGrey) {
            drawable.setColorFilter(getGreyColorFilter());
        }
        return drawable;
    }

    /**
     * Row view holder; phoneNumber is null when the layout has no view with that id.
     */
    static class ViewHolder {
        TextView name;
        TextView phoneNumber;
        ImageView imageCheck;

        static {
            ReportUtil.by(-682156232);
        }

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.text_name);
            phoneNumber = (TextView) view.findViewById(R.id.txt_phone_number);
            imageCheck = (ImageView) view.findViewById(R.id.image_check);
        }
    }
}
