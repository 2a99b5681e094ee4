/*
 * Shows one SBlockItemEntity as a row. The row has a rounded icon, a title that highlights the
 * keyword, an optional subtitle, two footer texts, platform glyphs and a button label. A click
 * turns the entity into a protocol URI and runs it through UriActionWrapper. The constructor
 * prepares the image load parameters, buildView caches the child views, and bindData fills them,
 * so buildView must run before bindData.
 */
package com.taobao.qianniu.module.search.impl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.bizbase.common.uriaction.UriActionWrapper;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.taobao.daldafen.module.search.SearchUtil;
import com.taobao.qianniu.module.search.old.block.SBlockItemEntity;
import com.taobao.qui.cell.CeIconFontTextView;

import java.util.ArrayList;
import java.util.List;

public class MarkNetWrapper extends AbsSerchItemWrapper {

    /**
     * The top byte FF makes this highlight color fully opaque.
     */
    private final int SPAN_COLOR = 0xFF0894EC;
    /**
     * Shared by every image load in this row. The constructor puts the rounded-corner effect into
     * it.
     */
    private IImageLoader.LoadParmas mLoadParmas = new IImageLoader.LoadParmas();
    private ImageView mImage;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mLeftFoot;
    private TextView mRightFoot;
    private View divdier;
    private CeIconFontTextView ceIconFontTextView;
    private AppCompatTextView mButton;

    public MarkNetWrapper(Context context) {
        super(context);
        // The dimension is cast down to whole pixels, and the height is set equal to it, so the
        // rounded-corner effect works on a square of that size.
        int width = (int) context.getResources().getDimension(R.dimen.dimen_60);
        int height = width;
        List<IImageEffect> effects = new ArrayList<IImageEffect>();
        effects.add(new RoundedCornersImageEffect(width, height, mContext.getResources()
                .getDimensionPixelSize(R.dimen.share_round_img_angel)));
        mLoadParmas.effectList = effects;
    }

    @Override
    public View buildView(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mark_net_layout, parent, false);
        mImage = (ImageView) view.findViewById(R.id.img_icon);
        mTitle = (TextView) view.findViewById(R.id.text_title);
        mSubTitle = (TextView) view.findViewById(R.id.text_subtitle);
        mLeftFoot = (TextView) view.findViewById(R.id.text_left_foot);
        mRightFoot = (TextView) view.findViewById(R.id.text_right_foot);
        divdier = view.findViewById(R.id.divider);
        ceIconFontTextView = view.findViewById(R.id.iconfont_view);
        mButton = view.findViewById(R.id.tv_btn);

        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void bindData(int groupPosition, int childPosition, Object data, boolean isLast) {
        super.bindData(groupPosition, childPosition, data, isLast);
        // Other data types leave the cached views exactly as they were.
        if (mData instanceof SBlockItemEntity) {
            SBlockItemEntity block = (SBlockItemEntity) mData;
            //showtitle
            ImageLoaderUtils.displayImage(block.iconUrl, mImage, mLoadParmas);
            // An empty title leaves mTitle holding its earlier text.
            if (!TextUtils.isEmpty(block.title)) {
                // With no callback the keyword is null, and the title is then shown plain, without
                // the highlight span.
                String keyWord = mCallback != null ? mCallback.getKeyWord() : null;
                if (StringUtils.isNotEmpty(keyWord)) {
                    setTextWithColorSpan(block.title, keyWord, mTitle, new ForegroundColorSpan(SPAN_COLOR));
                } else {
                    mTitle.setText(block.title);
                }
            }
            // The subtitle is hidden when empty, and made visible again otherwise, so a reused
            // view does not stay hidden.
            if (TextUtils.isEmpty(block.subTitle)) {
                mSubTitle.setVisibility(View.GONE);
            } else {
                mSubTitle.setVisibility(View.VISIBLE);
                mSubTitle.setText(block.subTitle);
            }
            mLeftFoot.setText(block.lSubscript);
            mRightFoot.setText(block.rSubscript);
            StringBuilder builder = new StringBuilder();

            // These are substring checks. A platforms value of "mobile,pc" gets the mobile glyph,
            // a space, then the computer glyph. A value of just "pc" gets a leading space and then
            // the computer glyph. With neither, the view gets an empty string.
            if (StringUtils.contains(block.platforms, "mobile")) {
                builder.append(mContext.getString(R.string.ic_mobilephone_fill));
            }
            if (StringUtils.contains(block.platforms, "pc")) {
                builder.append(" ");
                builder.append(mContext.getString(R.string.ic_computer_fill));
            }
            ceIconFontTextView.setText(builder.toString());


            // A blank priceDes falls back to the generic view string as the button label.
            mButton.setText(StringUtils.isBlank(block.priceDes) ? mContext.getString(R.string.view) : block.priceDes);

            // The last row of a group hides its divider.
            divdier.setVisibility(isLast ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        if (mData instanceof SBlockItemEntity) {
            SBlockItemEntity block = (SBlockItemEntity) mData;
            // The keyword is null when there is no callback. getUserId comes from the base
            // wrapper.
            onBlockItemClick(mCallback != null ? mCallback.getKeyWord() : null, block, getUserId());
        }
    }

    public void onBlockItemClick(String text, SBlockItemEntity item, long userId) {
        // item.param goes through SearchUtil.fillInitKeywordParam together with the keyword. An
        // empty item.from falls back to the name of UniformCallerOrigin.QN.
        Uri uri = UniformUri.buildProtocolUri(item.eventName, SearchUtil.fillInitKeywordParam(text, item.param), StringUtils.isEmpty(item.from) ? UniformCallerOrigin.QN.name() : item.from);
        // When no URI can be built, the click does nothing.
        if (uri == null) {
            return;
        }
        UriActionWrapper actionWrapper = new UriActionWrapper();
        // mContext is cast to Activity here, so this wrapper must be created with an Activity
        // context.
        actionWrapper.action((Activity) mContext, uri, UniformCallerOrigin.QN, userId);
    }

}
