/*
 * Backs a horizontal strip of chosen share targets, newest first. addItem puts a target at index 0
 * and arms a one-shot scale-in animation that getView plays on that row only. Tapping an avatar
 * plays a scale-out animation and, once it ends, posts the item to the listener given in the
 * constructor. removeItem drops a target by ShareTarget.equals and disarms the entry animation.
 * Both avatar load parameter sets are built lazily and reused for every row.
 */
package com.taobao.daldafen.module.im.share.ui;

import android.content.Context;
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
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.taobao.daldafen.module.im.share.controller.ShareTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平滚动条适配器
 */
public class HoriScrollViewAdapter extends BaseAdapter {
    /**相关的选中项列表**/
    private List<ShareTarget> mList;
    /**
     * Kept because getUserDefImgParams and getUserGreyImgParams read resources from it to size the
     * rounded corners.
     */
    private LayoutInflater mInflater;
    private Context mContext;
    /**列表项点击事件回调**/
    private HroScrollerViewOnItemClickListener mClickLis;
    /**动画**/
    private ScaleAnimation mInAnimation;
    /**
     * Shared by every row, so each tap replaces its listener before starting it.
     */
    private ScaleAnimation mOutAnimation;
    //是否加载入场动画
    private boolean mShowInAni;

    private IImageLoader.LoadParmas mUserLoadParmas;
    /**
     * Declared but never assigned or read in this class.
     */
    private IImageLoader.LoadParmas mGpLoadParmas;

    private IImageLoader.LoadParmas mUserGreyLoadParmas;

    /**
     * item点击事件监听
     */
    private View.OnClickListener mViewOnClickLis = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // The tag is set to the bound ShareTarget in getView; a view without it, or an adapter
            // without a listener, ignores the tap and plays no animation.
            final ShareTarget item = (ShareTarget) view.getTag();
            if (item == null || mClickLis == null) {
                return;
            }

            // The listener is reset on each click because one animation object serves all rows;
            // the captured view and item belong to this tap only.
            mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posting delays the listener call until after the animation callback returns,
                    // so the listener can change the list and refresh the adapter outside that
                    // callback.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // The item itself is not removed here; the listener decides whether to
                            // call removeItem.
                            mClickLis.onHoriScrollItemClick(item);
                        }
                    });
                }
            });

            view.startAnimation(mOutAnimation);

        }
    };

    /**
     * The given list is used directly, not copied, so later changes to it by the caller show up
     * after the next refresh.
     */
    public HoriScrollViewAdapter(Context context, List<ShareTarget> shareItemDto, HroScrollerViewOnItemClickListener lis) {
        mList = shareItemDto;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mClickLis = lis;

        //In Animation
        mInAnimation = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        // Grows from 20% to full size around the view centre in 300 ms, and the overshoot
        // interpolator makes it briefly pass full size.
        mInAnimation.setDuration(300);
        mInAnimation.setInterpolator(new OvershootInterpolator());

        //Out Animation
        mOutAnimation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        // Mirror of the entry animation, shrinking from full size to 20% in 300 ms with the
        // default interpolator.
        mOutAnimation.setDuration(300);
    }


    /**
     * 获取用户默认图片资源
     */
    private IImageLoader.LoadParmas getUserDefImgParams() {
        // Created once and then returned for every row; the default avatar is a rounded drawable,
        // and the same corner radius is applied to loaded images.
        if (mUserLoadParmas == null) {
            int radius = (int) mContext.getResources().getDimension(R.dimen.share_round_img_angel);
            mUserLoadParmas = new IImageLoader.LoadParmas();
            Drawable dr = RoundDrawables.generator(1, 1, AppContext.getInstance().getContext().getResources(),
                    R.drawable.jdy_ww_default_avatar, radius);
            mUserLoadParmas.defaultDrawable = dr;
            List<IImageEffect> effectList = new ArrayList<IImageEffect>();
            effectList.add(new RoundedCornersImageEffect(0, 0, radius));
            mUserLoadParmas.effectList = effectList;
        }

        return mUserLoadParmas;
    }


    /**
     * 获取用户默认图片-灰色资源
     */
    private IImageLoader.LoadParmas getUserGreyImgParams() {
        // Same as the normal parameters but with grey set and the same non-grey default avatar
        // resource.
        if (mUserGreyLoadParmas == null) {
            int radius = (int) mContext.getResources().getDimension(R.dimen.share_round_img_angel);
            Drawable dr = RoundDrawables.generator(1, 1, AppContext.getInstance().getContext().getResources(),
                    R.drawable.jdy_ww_default_avatar, radius);

            mUserGreyLoadParmas = new IImageLoader.LoadParmas();
            mUserGreyLoadParmas.grey = true;
            mUserGreyLoadParmas.defaultDrawable = dr;
            List<IImageEffect> effectList = new ArrayList<IImageEffect>();
            effectList.add(new RoundedCornersImageEffect(0, 0, radius));
            mUserGreyLoadParmas.effectList = effectList;
        }

        return mUserGreyLoadParmas;
    }

    public void addItem(ShareTarget item) {
        // Lazily creates the backing list when the constructor received null, so adding always
        // works.
        if (mList == null) {
            mList = new ArrayList<ShareTarget>();
        }
        mList.add(0, item);
        // This sets the flag, so the newest item at position 0 animates even after several quick
        // adds.
        mShowInAni = true;
        refreshView();
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public ShareTarget getItem(int position) {
        if (mList == null) {
            return null;
        }
        // Throws IndexOutOfBoundsException for a position outside the list; the null case only
        // covers a missing list.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.im_widget_share_selected_item,
                    parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ShareTarget item = getItem(position);

        if (item == null) {
            return convertView;
        }

        // Online targets get the normal rounded parameters; the grey variant is chosen otherwise.
        ImageLoaderUtils.displayImage(item.getAvatar(), viewHolder.avatar, item.isOnLine() ? getUserDefImgParams() : getUserGreyImgParams());

        viewHolder.name.setText(item.getShowName());
        // The tag on the avatar, not on the row view, is what mViewOnClickLis reads; the row
        // view's own tag holds the ViewHolder.
        viewHolder.avatar.setTag(item);
        viewHolder.avatar.setOnClickListener(mViewOnClickLis);

        // The flag is cleared on first use, so the animation plays once on the row at position 0
        // and not again when that row is rebound or recycled.
        if (mShowInAni && position == 0) {
            mShowInAni = false;
            convertView.startAnimation(mInAnimation);
        }

        return convertView;
    }

    public void removeItem(ShareTarget item) {
        if (mList == null) {
            return;
        }
        // Removal goes through ShareTarget.equals, so any target with the same composite id is
        // removed, not only the same instance.
        mList.remove(item);
        // Cleared so the refresh does not replay the entry animation on whichever row is now
        // first.
        mShowInAni = false;
        refreshView();
    }

    /**
     * 刷新列表项
     **/
    private void refreshView() {
        notifyDataSetChanged();
    }

    /**
     * Receives a tapped target only after its exit animation has finished.
     */
    public static interface HroScrollerViewOnItemClickListener {
        void onHoriScrollItemClick(ShareTarget item);
    }

    public static class ViewHolder {

        ImageView avatar;
        TextView name;

        public ViewHolder(View convertView) {
            avatar = (ImageView) convertView.findViewById(R.id.image_avatar);
            name = (TextView) convertView.findViewById(R.id.text_name);
        }

    }

}
