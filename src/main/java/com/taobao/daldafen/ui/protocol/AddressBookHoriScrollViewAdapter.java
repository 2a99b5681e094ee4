/*
 * Backs a horizontal strip of selected address-book entries. addItem inserts at the front and arms
 * a one-shot grow-in animation, removeItem drops an entry, and getView binds the name and gives
 * each avatar the same click listener. Tapping an avatar plays a shrink animation and, only after
 * it ends, posts the listener callback; the adapter never removes the entry itself. The
 * constructor's list is kept by reference, so adding and removing also change the caller's list,
 * and a null list is replaced by addItem. The image-option getters build and cache rounded-avatar
 * settings for the image loader in default, grey and group variants.
 */
package com.taobao.daldafen.ui.protocol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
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

import java.util.ArrayList;
import java.util.List;

public class AddressBookHoriScrollViewAdapter extends BaseAdapter {
    /**
     * Held by reference from the constructor and may be null until addItem creates one.
     */
    private List<SimpleAddressBookItem> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    private DisplayImageOptions mUserDefImgOpt;
    private DisplayImageOptions mUserGreyImgOpt;
    private DisplayImageOptions mGpDefImgOpt;
    private HroScrollerViewOnItemClickListener mClickLis;
    /**
     * Grow-in animation: scales from 20% to full size around the view centre over 300 ms, and the
     * overshoot interpolator briefly takes it past full size.
     */
    private ScaleAnimation mInAnimation;
    /**
     * Template for the 300 ms shrink; the click handler copies its duration into a new animation
     * for each tap.
     */
    private ScaleAnimation mOutAnimation;
    // 是否显示插入动画
    private boolean mShowInAni;

    static {
        ReportUtil.by(1418049227);
    }

    /**
     * Receives the tapped entry after its shrink animation has finished.
     */
    public interface HroScrollerViewOnItemClickListener {
        void onHoriScrollItemClick(SimpleAddressBookItem item);
    }

    public AddressBookHoriScrollViewAdapter(Context context, List<SimpleAddressBookItem> data,
                                            HroScrollerViewOnItemClickListener clickListener) {
        this.mList = data;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mClickLis = clickListener;
        // 用于插入动画
        this.mInAnimation = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.mInAnimation.setDuration(300);
        this.mInAnimation.setInterpolator(new OvershootInterpolator());
        // 用于删除动画
        this.mOutAnimation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.mOutAnimation.setDuration(300);
    }

    public void addItem(SimpleAddressBookItem item) {
        // Creating the list here lets an adapter built with a null list still accept items.
        if (mList == null) {
            mList = new ArrayList<SimpleAddressBookItem>();
        }
        // Index 0 puts the newest selection first, which is the position getView animates.
        mList.add(0, item);
        // The next getView for position 0 consumes this flag, so each insertion animates once.
        mShowInAni = true;
        refreshView();
    }

    public void removeItem(SimpleAddressBookItem item) {
        if (mList == null) {
            return;
        }
        // Matching uses equals on SimpleAddressBookItem; if no entry matches, the list is
        // unchanged but the views are still refreshed.
        mList.remove(item);
        // Cleared so that an insertion animation still pending is not played on whichever row
        // lands at position 0 after the removal.
        mShowInAni = false;
        refreshView();
    }

    private void refreshView() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public SimpleAddressBookItem getItem(int position) {
        // Null only when no list has been set.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and tagged with its holder; a recycled row reuses the holder from
        // its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.jdy_widget_address_book_selected_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SimpleAddressBookItem item = getItem(position);
        if (item == null) {
            return convertView;
        }
        viewHolder.name.setText(item.name);
        // The item is stored in the avatar's tag, so the one shared listener can tell which entry
        // was tapped.
        viewHolder.avatar.setTag(item);
        viewHolder.avatar.setOnClickListener(this.mViewOnClickLis);
        // The flag is cleared before the animation starts, so binding position 0 again in the same
        // layout pass does not restart it.
        if (mShowInAni && position == 0) {
            mShowInAni = false;
            convertView.startAnimation(mInAnimation);
        }

        return convertView;
    }

    private View.OnClickListener mViewOnClickLis = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            final SimpleAddressBookItem item = (SimpleAddressBookItem) view.getTag();
            if (item == null || mClickLis == null) {
                return;
            }
            // Built for each tap, so each tap's end listener keeps its own view and item.
            final ScaleAnimation outAnimation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            outAnimation.setDuration(mOutAnimation.getDuration());
            outAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posting runs the callback after the animation-end dispatch has returned, so
                    // the listener can change the list and trigger a re-layout outside the
                    // animation callback.
                    view.post(new Runnable() {

                        @Override
                        public void run() {
                            mClickLis.onHoriScrollItemClick(item);
                        }
                    });
                }
            });
            view.startAnimation(outAnimation);
        }
    };

    private ColorMatrixColorFilter getGreyColorFilter() {
        // Each output R, G and B gets 0.3*R + 0.6*G + 0.1*B, and alpha passes through. For
        // example, pure red (255, 0, 0) becomes about (76, 76, 76).
        return new ColorMatrixColorFilter(new float[] {
                0.3F, 0.6F, 0.1F, 0, 0,
                0.3F, 0.6F, 0.1F, 0, 0,
                0.3F, 0.6F, 0.1F, 0, 0,
                0, 0, 0, 1, 0
        });
    }

    /**
     * Built once and cached. A rounded default avatar is shown while loading and for an empty URI,
     * and loaded bitmaps go through the rounding displayer.
     */
    public DisplayImageOptions getUserDefImgOpt() {
        if (mUserDefImgOpt == null) {
            // 暂不用获取宽高的方式计算圆角半径
            int avatarAngel = (int) mContext.getResources()
                .getDimension(R.dimen.share_round_img_angel);
            Drawable drawable = RoundDrawables.generator(1, 1,
                AppContext.getInstance().getContext().getResources(),
                R.drawable.jdy_ww_default_avatar, (float) avatarAngel);
            mUserDefImgOpt = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(drawable)
                    .showImageForEmptyUri(drawable)
                    .displayer(getDisplayer((float) avatarAngel, false))
                    .build();
        }
        return mUserDefImgOpt;
    }

    /**
     * Like the default user options, except both the placeholder and the loaded bitmap get the
     * grey filter.
     */
    public DisplayImageOptions getUserGreyImgOpt() {
        if (mUserGreyImgOpt == null) {
            // 暂不用获取宽高的方式计算圆角半径
            int avatarAngel = (int) mContext.getResources()
                .getDimension(R.dimen.share_round_img_angel);
            Drawable drawable = RoundDrawables.generator(1, 1,
                    AppContext.getInstance().getContext().getResources(),
                    R.drawable.jdy_ww_default_avatar, (float) avatarAngel);
            // 置灰处理
            drawable.setColorFilter(getGreyColorFilter());
            mUserGreyImgOpt = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(drawable)
                    .showImageForEmptyUri(drawable)
                    .displayer(getDisplayer((float) avatarAngel, true))
                    .build();
        }
        return mUserGreyImgOpt;
    }

    /**
     * Group variant: the same rounding without grey, with the group default icon as placeholder.
     */
    public DisplayImageOptions getGpDefImgOpt() {
        if (mGpDefImgOpt == null) {
            // 暂不用获取宽高的方式计算圆角半径
            int avatarAngel = (int) mContext.getResources()
                .getDimension(R.dimen.share_round_img_angel);
            Drawable drawable = RoundDrawables.generator(1, 1,
                    AppContext.getInstance().getContext().getResources(),
                    R.drawable.jdy_default_tribe_icon_avatar, (float) avatarAngel);
            mGpDefImgOpt = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(drawable)
                    .showImageForEmptyUri(drawable)
                    .displayer(getDisplayer((float) avatarAngel, false))
                    .build();
        }
        return mGpDefImgOpt;
    }

    /**
     * The displayer rebuilds each loaded bitmap as a rounded drawable sized to the target's
     * reported width and height, and greys it when asked.
     */
    private BitmapDisplayer getDisplayer(final float avatarAngel, final boolean isGreyView) {
        return new BitmapDisplayer() {
            @Override
            public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                // Only ImageView targets are handled; any other target is left unchanged.
                if (!(imageAware instanceof ImageViewAware)) {
                    return;
                }

                Drawable drawable = RoundDrawables.generator(imageAware.getWidth(), imageAware.getHeight(),
                        bitmap, avatarAngel);
                if (isGreyView) {
                    drawable.setColorFilter(getGreyColorFilter());
                }
                imageAware.setImageDrawable(drawable);
            }
        };
    }

    /**
     * Holds the avatar and name views of one row, so recycled rows skip the view lookups.
     */
    static class ViewHolder {
        ImageView avatar;
        TextView name;

        static {
            ReportUtil.by(1622757450);
        }

        public ViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.image_avatar);
            name = (TextView) view.findViewById(R.id.text_name);
        }
    }
}
