/*
 * Loads avatar images into ImageViews through ImageLoaderUtils, with separate placeholders and
 * loader settings for single users and for groups, each in a normal and a grey variant. The
 * drawables, the load-parameter sets and the grey filter are created lazily on first use and kept
 * in fields, so one instance reuses them across calls. Both the corner radius and the placeholders
 * are read through the context from AppContext, so that context must be available before the first
 * image is shown. showAvatar and showGroupAvatar only choose the parameter set; the placeholder
 * and the rounded-corner effect come with it.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.utils;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.round.RoundDrawables;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;

import java.util.ArrayList;
import java.util.List;

public class AvatarDisplay {

    /**
     * -1 marks the radius as not yet read; getAvatarRadius then replaces it with the dimension
     * value cast to int, which drops any fraction.
     */
    private int              mAvatarRadius              = -1;
    private ColorMatrixColorFilter greyColorFilter;

    private IImageLoader.LoadParmas  mGpLoadParmas;
    private IImageLoader.LoadParmas  mGpGreyLoadParmas;

    private Drawable mGpDefDrawable;

    private Drawable mGpGreyDrawable;

    private IImageLoader.LoadParmas  mUserLoadParmas;
    private IImageLoader.LoadParmas  mUserGreyLoadParmas;

    private Drawable mUserDefDrawable;

    private Drawable mUserGreyDrawable;

    // true: plain resource drawable; false: drawable with rounded corners generated
    private boolean supportOutline = true;

    private int getAvatarRadius() {
        if (-1 == mAvatarRadius) {
            mAvatarRadius = (int) AppContext.getInstance().getContext()
                    .getResources()
                    .getDimension(R.dimen.share_round_img_angel);
        }
        return mAvatarRadius;
    }

    /**
     * Builds the group parameters once: the group placeholder plus a single rounded-corners effect
     * that uses the shared radius.
     */
    private IImageLoader.LoadParmas getGpDefImgParams() {
        if (mGpLoadParmas == null) {
            mGpLoadParmas = new IImageLoader.LoadParmas();
            mGpLoadParmas.defaultDrawable = getGpDefDrawable();
            List<IImageEffect> effectList = new ArrayList<IImageEffect>();
            effectList.add(new RoundedCornersImageEffect(0, 0, getAvatarRadius()));
            mGpLoadParmas.effectList = effectList;
        }
        return mGpLoadParmas;
    }

    /**
     * Same as the group parameters, but with the grey flag set and the filtered group placeholder
     * as the default.
     */
    private IImageLoader.LoadParmas getGpGreyImgParams() {
        if (mGpGreyLoadParmas == null) {
            mGpGreyLoadParmas = new IImageLoader.LoadParmas();
            mGpGreyLoadParmas.grey = true;
            mGpGreyLoadParmas.defaultDrawable = getGpGreyDrawable();
            List<IImageEffect> effectList = new ArrayList<IImageEffect>();
            effectList.add(new RoundedCornersImageEffect(0, 0, getAvatarRadius()));
            mGpGreyLoadParmas.effectList = effectList;
        }
        return mGpGreyLoadParmas;
    }

    private IImageLoader.LoadParmas getUserDefImgParams() {
        if (mUserLoadParmas == null) {
            mUserLoadParmas = new IImageLoader.LoadParmas();
            mUserLoadParmas.defaultDrawable = getUserDefDrawable();
            List<IImageEffect> effectList = new ArrayList<IImageEffect>();
            effectList.add(new RoundedCornersImageEffect(0, 0, getAvatarRadius()));
            mUserLoadParmas.effectList = effectList;
        }
        return mUserLoadParmas;
    }

    /**
     * The grey user set takes its placeholder from a separate grey avatar resource instead of a
     * color filter.
     */
    private IImageLoader.LoadParmas getUserGreyImgParams() {
        if (mUserGreyLoadParmas == null) {
            mUserGreyLoadParmas = new IImageLoader.LoadParmas();
            mUserGreyLoadParmas.grey = true;
            mUserGreyLoadParmas.defaultDrawable = getUserGreyDrawable();
            List<IImageEffect> effectList = new ArrayList<IImageEffect>();
            effectList.add(new RoundedCornersImageEffect(0, 0, getAvatarRadius()));
            mUserGreyLoadParmas.effectList = effectList;
        }
        return mUserGreyLoadParmas;
    }

    public Drawable getGpDefDrawable() {
        if (mGpDefDrawable == null) {
            // When supportOutline is true, as it is initialised, the resource is used as is;
            // otherwise RoundDrawables builds a rounded copy with the avatar radius.
            mGpDefDrawable = supportOutline ? AppContext.getInstance().getContext()
                    .getResources().getDrawable(R.drawable.jdy_default_tribe_icon_avatar) : RoundDrawables
                    .generator(1, 1, AppContext.getInstance().getContext().getResources(),
                            R.drawable.jdy_default_tribe_icon_avatar, getAvatarRadius());
        }
        return mGpDefDrawable;
    }

    public Drawable getGpGreyDrawable() {
        if (mGpGreyDrawable == null) {
            mGpGreyDrawable = supportOutline ? AppContext.getInstance().getContext()
                    .getResources().getDrawable(R.drawable.jdy_default_tribe_icon_avatar) : RoundDrawables
                    .generator(1, 1, AppContext.getInstance().getContext().getResources(),
                            R.drawable.jdy_default_tribe_icon_avatar, getAvatarRadius());
            // mutate gives this drawable its own state, so the grey filter does not also tint
            // other drawables loaded from the same resource, such as the normal group placeholder.
            mGpGreyDrawable = mGpGreyDrawable.mutate();
            mGpGreyDrawable.setColorFilter(getGreyColorFilter());
        }
        return mGpGreyDrawable;
    }

    public ColorFilter getGreyColorFilter() {
        if (greyColorFilter == null) {
            // Each of the red, green and blue rows sets that channel to 0.3R + 0.6G + 0.1B, and
            // the last row keeps alpha. Pure red (255,0,0) therefore becomes about (76,76,76) at
            // the same opacity.
            float[] cm = new float[] { 0.3f, 0.6f, 0.1f, 0, 0, 0.3f, 0.6f, 0.1f, 0, 0, 0.3f, 0.6f, 0.1f, 0, 0, 0, 0,
                    0, 1, 0 };
            greyColorFilter = new ColorMatrixColorFilter(cm);
        }
        return greyColorFilter;
    }

    public Drawable getUserDefDrawable() {
        if (mUserDefDrawable == null) {
            mUserDefDrawable = supportOutline ? AppContext.getInstance().getContext()
                    .getResources()
                    .getDrawable(R.drawable.jdy_ww_default_avatar) : RoundDrawables
                    .generator(1, 1, AppContext.getInstance().getContext().getResources(),
                            R.drawable.jdy_ww_default_avatar, getAvatarRadius());
        }

        return mUserDefDrawable;
    }

    public Drawable getUserGreyDrawable() {
        if (mUserGreyDrawable == null) {
            // No filter is applied here; the grey look comes from the grey resource itself.
            mUserGreyDrawable = supportOutline ? AppContext.getInstance().getContext()
                    .getResources()
                    .getDrawable(R.drawable.jdy_ww_default_avatar_grey) : RoundDrawables
                    .generator(1, 1, AppContext.getInstance().getContext().getResources(),
                            R.drawable.jdy_ww_default_avatar_grey, getAvatarRadius());
        }
        return mUserGreyDrawable;
    }

    public void showAvatar(ImageView imageView, String avatarUrl/* 头像Url */,
                           boolean grey/* 是否灰度，true表示不灰度 */) {
        // true selects the normal user parameters and false the grey ones, as the inline note on
        // the parameter says.
        ImageLoaderUtils.displayImage(avatarUrl, imageView, grey ? getUserDefImgParams()
                : getUserGreyImgParams());
    }

    public void showGroupAvatar(ImageView imageView, String avatarUrl/* 头像Url */,
                                boolean grey/* 是否灰度，true表示不灰度 */) {
        // Groups follow the same rule: true gives the normal group set and false the grey one.
        ImageLoaderUtils.displayImage(avatarUrl, imageView, grey ? getGpDefImgParams()
                : getGpGreyImgParams());
    }
}
