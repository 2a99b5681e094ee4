/*
 * Shows a circle category, an FMCategory, as a row with an icon, a highlighted name, a description
 * and a follow button. Clicks on the view whose id is lyt_group open the circle detail page. Other
 * clicks ask mDataController to follow the category and mark the hosting Activity's result as
 * needing a refresh. buildView caches the views that bindData fills, and setDataController must be
 * called before a follow click.
 */
package com.taobao.qianniu.module.search.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.icbu.alisupplier.api.circles.entity.FMCategory;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.taobao.daldafen.module.search.SearchUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchCircleCategoryWrapper extends AbsSerchItemWrapper implements View.OnClickListener {


    /**
     * Cached from lyt_group. Its id is the one onClick compares against to tell opening the detail
     * page apart from following.
     */
    View mRootView;

    ImageView imageViewIcon;

    ImageView tagHot;

    ImageView tagNew;

    AppCompatTextView textName;

    AppCompatTextView textSubtile;

    AppCompatTextView switchButton;

    View divider;

    /**
     * Holds the rounded-corner effect built in the constructor from a square of common_icon_width
     * pixels.
     */
    private IImageLoader.LoadParmas mLoadParmas;


    public SearchCircleCategoryWrapper(Context context) {
        super(context);
        int width = (int) context.getResources().getDimension(R.dimen.common_icon_width);
        int height = width;
        mLoadParmas = new IImageLoader.LoadParmas();
        List<IImageEffect> effects = new ArrayList<>();
        effects.add(new RoundedCornersImageEffect(width, height, mContext.getResources()
                .getDimensionPixelSize(R.dimen.share_round_img_angel)));
        mLoadParmas.effectList = effects;
    }


    @Override
    public View buildView(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_item_circleaccount_wrapper, parent, false);
        mRootView = view.findViewById(R.id.lyt_group);
        switchButton = view.findViewById(R.id.switch_button);
        imageViewIcon = view.findViewById(R.id.img_icon);
        tagHot = view.findViewById(R.id.img_tag_hot);
        tagNew = view.findViewById(R.id.img_tag_new);
        textName = view.findViewById(R.id.text_title);
        textSubtile = view.findViewById(R.id.text_subtitle);
        divider = view.findViewById(R.id.divider);

        view.setOnClickListener(this);
        // This listener is set again or cleared in bindData, depending on whether the category is
        // already followed.
        switchButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void bindData(int groupPosition, int childPosition, Object data, boolean isLast) {
        super.bindData(groupPosition, childPosition, data, isLast);
        if (data instanceof FMCategory) {
            FMCategory fmCategory = (FMCategory) data;
            // The Chinese name is highlighted with the callback's current keyword. The detail page
            // opened on click uses getCategoryName instead.
            setTextWithColorSpan(fmCategory.getChineseName(), mCallback.getKeyWord(), textName, colorSpan);
            textSubtile.setText(fmCategory.getCategoryDesc());
            ImageLoaderUtils.displayImage(fmCategory.getPicPath(), imageViewIcon, mLoadParmas);

            // A non-zero receiveSwitch means the category is already followed, so the button is
            // deactivated, disabled, given no listener and labelled attentioned. Zero restores all
            // four states with the interest label. Setting them on both branches keeps a rebound
            // row from keeping the previous category's state.
            if (fmCategory.getReceiveSwitch().intValue() != 0) {
                switchButton.setActivated(false);
                switchButton.setEnabled(false);
                switchButton.setOnClickListener(null);
                switchButton.setText(mContext.getResources().getString(R.string.attentioned));
            } else {
                switchButton.setActivated(true);
                switchButton.setEnabled(true);
                switchButton.setOnClickListener(this);
                switchButton.setText(mContext.getResources().getString(R.string.interest));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The keyword is saved to the history before either branch runs, so both opening and
        // following record it.
        SearchUtil.saveHistoryKeyWords(mCallback.getBizType(), mCallback.getKeyWord());
        if (mData instanceof FMCategory) {
            FMCategory fmCategory = (FMCategory) mData;
            if (v.getId() == R.id.lyt_group) {
                Bundle data = new Bundle();
                // The topic and topic-name extras both get getCategoryName. refresh is set to
                // true.
                data.putString("topic", fmCategory
                        .getCategoryName());
                data.putString("topic-name", fmCategory
                        .getCategoryName());
                data.putBoolean("refresh", true);
                UIPageRouter.startActivity(mContext, "circle_detail", data);
            } else {

                // Any other view id is treated as the follow button. The group and child positions
                // are passed along with the callback.
                mDataController.submitAttFmTask(fmCategory, mCallback, mGroupPosition, mChildPosition);

                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    Intent intent = activity.getIntent();

                    // If the Activity has no intent yet, a new one is attached, so the
                    // need_refresh extra always has an intent to sit on.
                    if (intent == null) {
                        intent = new Intent();
                        activity.setIntent(intent);
                    }

                    intent.putExtra("need_refresh", true);

                    // RESULT_OK with need_refresh tells the Activity that started this one to
                    // reload once it gets the result.
                    activity.setResult(Activity.RESULT_OK, intent);

                }
            }
        }
    }
}
