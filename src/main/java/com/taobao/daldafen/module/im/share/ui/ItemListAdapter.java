/*
 * Fills the share target list, one row per ShareTarget, showing avatar, name, an optional badge,
 * and a check mark. The check state is not stored here; each bind asks the callback's isAdded, so
 * the list shows the current selection after notifyDataSetChanged. setItems swaps the whole list
 * and refreshes. The row layout can be overridden with setItemlayoutId, and an optional type label
 * is shown when showHint is set and the layout has that view. Avatar load parameters are built
 * lazily and shared across rows.
 */
package com.taobao.daldafen.module.im.share.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.round.RoundDrawables;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.taobao.daldafen.module.im.share.controller.ShareTarget;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description: 分享选择列表项的适配器
 * 
 */
public class ItemListAdapter extends BaseAdapter {

    private List<ShareTarget> mItemList;
    private Context mContext;
    private LayoutInflater mInflater;
    private IShareItemSelectedCallback mSelectLis;
    /**
     * A value of -1 means no custom layout, and getView then inflates the default share item
     * layout.
     */
    private int mItemLayoutId = -1;

    /**
     * Corner radius in pixels, read once in the constructor and reused for the default drawables
     * and the image effect.
     */
    private int mAvatarAngel;

    private Drawable mUserDefDrawable;
    private IImageLoader.LoadParmas mUserLoadParmas;
    private Drawable mGpDefDrawable;

    /**
     * Grey drawable used as the offline default; unlike the strip adapter, this adapter uses a
     * separate grey avatar resource.
     */
    private Drawable mUserGreyDrawable;
    private IImageLoader.LoadParmas mUserGreyLoadParmas;
    //是否显示文字提示
    private boolean mShowHint;

    public ItemListAdapter(Context context, IShareItemSelectedCallback callback) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mSelectLis = callback;
        //头像圆角大小
        mAvatarAngel = (int) mContext.getResources().getDimension(R.dimen.share_round_img_angel);
    }

    /**
     * showHint makes each row show the text that names its kind.
     */
    public ItemListAdapter(Context context, IShareItemSelectedCallback callback, boolean showHint) {
        // Delegates first so that inflater, callback and corner radius are set before the flag.
        this(context, callback);
        mShowHint = showHint;
    }

    /**
     * 获取用户默认图片资源
     */
    private Drawable getUserDefDrawable() {
        if (mUserDefDrawable == null) {
            mUserDefDrawable = RoundDrawables.generator(1, 1, AppContext.getInstance().getContext().getResources(),
                    R.drawable.jdy_ww_default_avatar, mAvatarAngel);
        }

        return mUserDefDrawable;
    }

    /**
     * 获取用户默认图片资源
     * 
     */
    private IImageLoader.LoadParmas getUserDefImgParams() {
        if (mUserLoadParmas == null) {
            mUserLoadParmas = new IImageLoader.LoadParmas();

            mUserLoadParmas.defaultDrawable = getUserDefDrawable();
            List<IImageEffect> effectList = new ArrayList<IImageEffect>();
            effectList.add(new RoundedCornersImageEffect(0, 0, mAvatarAngel));
            mUserLoadParmas.effectList = effectList;
        }

        return mUserLoadParmas;
    }

    /**
     * 获取用户默认图片-灰色资源
     */
    private Drawable getUserGreyDrawable() {
        if (mUserGreyDrawable == null) {
            mUserGreyDrawable = RoundDrawables.generator(1, 1, AppContext.getInstance().getContext().getResources(),
                    R.drawable.jdy_ww_default_avatar_grey, mAvatarAngel);
        }

        return mUserGreyDrawable;
    }

    /**
     * 获取用户默认图片-灰色资源
     * 
     */
    private IImageLoader.LoadParmas getUserGreyImgParams() {
        if (mUserGreyLoadParmas == null) {
            mUserGreyLoadParmas = new IImageLoader.LoadParmas();
            mUserGreyLoadParmas.grey = true;
            mUserGreyLoadParmas.defaultDrawable = getUserGreyDrawable();

            List<IImageEffect> effectList = new ArrayList<IImageEffect>();
            effectList.add(new RoundedCornersImageEffect(0, 0, mAvatarAngel));
            mUserGreyLoadParmas.effectList = effectList;
        }

        return mUserGreyLoadParmas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // The layout id is read only when a new row view is inflated, so calling
            // setItemlayoutId after rows exist leaves recycled views in the old layout.
            convertView = mInflater.inflate(-1 == mItemLayoutId ? R.layout.jdy_widget_share_item : mItemLayoutId, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ShareTarget item = getItem(position);

        // Online targets use the normal parameters; others use the grey ones with the grey default
        // avatar.
        ImageLoaderUtils.displayImage(item.getAvatar(),
                                     viewHolder.avatar,
                                    item.isOnLine() ? getUserDefImgParams() : getUserGreyImgParams());

        //设置用户名
        viewHolder.name.setText(item.getShowName());
        //设置qu图标标志
        if (!StringUtils.isBlank(item.getQuPicUrl())) {
            // A non-blank URL shows the badge and loads it. A blank or null URL hides it with
            // INVISIBLE, so it still takes space and the row layout does not shift.
            viewHolder.qnUserInfo.setVisibility(View.VISIBLE);
            ImageLoaderUtils.displayImage(item.getQuPicUrl(), viewHolder.qnUserInfo);
        } else {
            viewHolder.qnUserInfo.setVisibility(View.INVISIBLE);
        }

        //是否添加的图片标志
        viewHolder.imageCheck.setSelected(mSelectLis.isAdded(item));

        // The label view may be absent from a custom layout, so it is null-checked in both
        // branches; when shown, its text is the same for every row.
        if (mShowHint && viewHolder.mTextType != null) {

            viewHolder.mTextType.setVisibility(View.VISIBLE);
            viewHolder.mTextType.setText(R.string.share_recently_users);

        } else {
            if (viewHolder.mTextType != null) {
                viewHolder.mTextType.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public void setItems(List<ShareTarget> items) {
        // Keeps the caller's list reference without copying it, then refreshes; passing null
        // empties the list.
        mItemList = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mItemList == null) {
            return 0;
        }
        return mItemList.size();
    }

    @Override
    public ShareTarget getItem(int position) {
        if (mItemList == null) {
            return null;
        }
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Call before the list is first shown, since only newly inflated rows use the layout given
     * here.
     */
    public void setItemlayoutId(int layoutId) {
        this.mItemLayoutId = layoutId;
    }

    public static class ViewHolder {

        ImageView avatar;
        ImageView qnUserInfo;
        ImageView imageCheck;
        TextView name;
        //显示文字提示的View
        TextView mTextType;

        /**
         * Each lookup may return null when a custom layout lacks that id; getView guards only the
         * type label, so custom layouts need the other four ids.
         */
        public ViewHolder(View convertView) {
            avatar = (ImageView) convertView.findViewById(R.id.image_avatar);
            name = (TextView) convertView.findViewById(R.id.text_name);
            imageCheck = (ImageView) convertView.findViewById(R.id.image_check);
            qnUserInfo = (ImageView) convertView.findViewById(R.id.img_qn_user_info);
            mTextType = (TextView) convertView.findViewById(R.id.txt_type);
        }
    }

}
