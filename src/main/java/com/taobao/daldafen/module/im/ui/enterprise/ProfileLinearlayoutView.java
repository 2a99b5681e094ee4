/*
 * A vertical LinearLayout that builds a settings-style list at runtime. Callers fill a
 * LayoutAttribute through chained setters and pass it to addProfileItem or addEnterpriseView, or
 * call addSpace for a gap. Each call appends one child, so the rows appear in call order.
 * addProfileItem inflates a row and runs it through the left icon, the name and content texts, the
 * arrow and click handler, the right icons, and finally the dividers and row height before adding
 * it. LayoutAttribute also carries dp-based size constants that are converted once when that class
 * loads.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 资料类
 */

public class ProfileLinearlayoutView extends LinearLayout {
    /**
     * Set in initView, which every constructor calls; it is used by addProfileItem, initRightIcon
     * and addEnterpriseView.
     */
    protected LayoutInflater layoutInflater;

    static {
        ReportUtil.by(-1736028203);
    }

    public ProfileLinearlayoutView(Context context) {
        this(context, null);
    }

    public ProfileLinearlayoutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileLinearlayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * A mutable option holder whose setters each return this, so calls can be chained. Fields left
     * unset stay 0 or null, and the add methods treat those values as "off": no left icon when
     * leftIconResId is 0 and imageUrl is empty, no arrow or click when the listener is null, no
     * right icons when imageUrls is null, and no top divider when showTopDivider is false.
     */
    public static class LayoutAttribute {
        static {
            ReportUtil.by(-1744195677);
        }

        public final static int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
        /**
         * These dp values are converted to pixels once when the class is initialised, not per
         * view.
         */
        public static final int DEFAULT_SPACE_HEIGHT = Utils.dp2px(20f); // 空白模块默认的高度

        public final static int SMALL_ICON_SIZE = Utils.dp2px(16f); // 小图标大小默认是16dp
        public final static int RIGHT_ICON_SIZE = Utils.dp2px(36f); // 右侧的图标大小默认是36dp
        public final static int LEFT_ICON_SIZE = Utils.dp2px(24f); // 左侧的图标大小默认是24dp

        public String name;
        public String content;
        public String imageUrl;
        public String[] imageUrls;
        public int rightIconResId;
        /**
         * leftMargin and rightMargin inset the bottom divider of the row, not the row itself.
         */
        public int leftMargin;
        public int rightMargin;
        public int leftIconResId;
        public View.OnClickListener onClickListener;
        public ImageSize imageSize;// 原图片尺寸，默认不填写
        /**
         * Used for both the left icon and each right icon, and only when its width and height are
         * both positive; otherwise the 24dp or 36dp defaults apply.
         */
        public ImageSize iconSize;// 原图片尺寸，默认不填写
        public boolean showTopDivider;

        public LayoutAttribute setName(String name) {
            this.name = name;
            return this;
        }

        public LayoutAttribute setContent(String content) {
            this.content = content;
            return this;
        }

        public LayoutAttribute setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        /**
         * Calling this with no arguments stores an empty array, which adds no right icons. Each
         * URL becomes one right-side image.
         */
        public LayoutAttribute setImageUrls(String... imageUrls) {
            this.imageUrls = imageUrls;
            return this;
        }

        public LayoutAttribute setRightIconResId(int rightIconResId) {
            this.rightIconResId = rightIconResId;
            return this;
        }

        public LayoutAttribute setLeftIconResId(int leftIconResId) {
            this.leftIconResId = leftIconResId;
            return this;
        }


        public LayoutAttribute setLeftMargin(int leftMargin) {
            this.leftMargin = leftMargin;
            return this;
        }

        public LayoutAttribute setRightMargin(int rightMargin) {
            this.rightMargin = rightMargin;
            return this;
        }

        public LayoutAttribute setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public LayoutAttribute setImageSize(ImageSize imageSize) {
            this.imageSize = imageSize;
            return this;
        }

        public LayoutAttribute setIconSize(ImageSize iconSize) {
            this.iconSize = iconSize;
            return this;
        }

        public LayoutAttribute setShowTopDivider(boolean showTopDivider) {
            this.showTopDivider = showTopDivider;
            return this;
        }
    }

    public void initView() {
        layoutInflater = LayoutInflater.from(getContext());
        setOrientation(LinearLayout.VERTICAL);
    }

    public void addProfileItem(LayoutAttribute layoutAttribute) {
        // Inflated with no parent, so the root's XML layout params are dropped; initLineAndLayout
        // assigns explicit params before addView.
        View view = layoutInflater.inflate(R.layout.item_profile_setting_layout, null);
        initLeftIcon(layoutAttribute, view);

        // 设置名称
        if (!StringUtils.isNullString(layoutAttribute.name)) {
            // The name and content views are made visible only when their text is non-empty;
            // otherwise they keep the visibility set in the layout.
            TextView txtNmae = (TextView) view.findViewById(R.id.txt_name);
            txtNmae.setVisibility(VISIBLE);
            txtNmae.setText(layoutAttribute.name);
        }
        if (!StringUtils.isNullString(layoutAttribute.content)) {
            TextView textView = (TextView) view.findViewById(R.id.txt_content);
            textView.setVisibility(VISIBLE);
            textView.setText(layoutAttribute.content);
        }
        if (layoutAttribute.onClickListener != null) {
            // A listener both reveals the arrow and makes the whole row clickable.
            ImageView imgArrow = (ImageView) view.findViewById(R.id.img_settings_arrow);
            imgArrow.setVisibility(VISIBLE);
            view.setOnClickListener(layoutAttribute.onClickListener);
        }
        initRightIcon(layoutAttribute, view);
        // Must run before addView, because addView keeps a child's existing layout params; that is
        // how the fixed row height takes effect.
        initLineAndLayout(layoutAttribute, view);
        addView(view);
    }

    private void initLineAndLayout(LayoutAttribute layoutAttribute, View view) {
        // 分割线
        View topLine = view.findViewById(R.id.div_item_top);
        if (layoutAttribute.showTopDivider) {
            topLine.setVisibility(VISIBLE);
        }
        View view1 = view.findViewById(R.id.div_item);
        // The cast requires div_item to sit directly inside a RelativeLayout in
        // item_profile_setting_layout.
        RelativeLayout.LayoutParams viewlayoutParams = (RelativeLayout.LayoutParams) view1.getLayoutParams();
        viewlayoutParams.leftMargin = layoutAttribute.leftMargin;
        viewlayoutParams.rightMargin = layoutAttribute.rightMargin;
        view1.setLayoutParams(viewlayoutParams);
        // 没一个item包一个layout，方便管理高度，背景
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.setting_item_common_height)));
    }

    /**
     * The icon is shown when a URL is set or leftIconResId is positive. The resource is set first,
     * then the URL is loaded with the same resource as the default. The size comes from iconSize
     * only if both sides are positive; for example, iconSize 0x20 falls back to the 24dp square.
     */
    private void initLeftIcon(LayoutAttribute layoutAttribute, View view) {
        // 设置左侧头像
        if (StringUtils.isNotEmpty(layoutAttribute.imageUrl) || layoutAttribute.leftIconResId > 0) {
            ImageView imageView = (ImageView) view.findViewById(R.id.img_icon);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(layoutAttribute.leftIconResId);
            RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

            if (null != layoutAttribute.iconSize && layoutAttribute.iconSize.getWidth() > 0 && layoutAttribute.iconSize.getHeight() > 0) {
                // 使用用户设置的尺寸
                imgParams.width = layoutAttribute.iconSize.getWidth();
                imgParams.height = layoutAttribute.iconSize.getHeight();
            } else {
                // 使用默认的尺寸
                imgParams.width = LayoutAttribute.LEFT_ICON_SIZE;
                imgParams.height = LayoutAttribute.LEFT_ICON_SIZE;
            }

            imageView.setLayoutParams(imgParams);

            ImageLoaderUtils.displayImage(layoutAttribute.imageUrl, imageView, layoutAttribute.leftIconResId);
        }
    }

    /**
     * Walks imageUrls from last to first and inserts each view at index 0, so the final order
     * matches the array. For example, with [a,b,c], c is added first, then b is placed before it
     * (b,c), then a (a,b,c).
     */
    private void initRightIcon(LayoutAttribute layoutAttribute, View view) {
        if (layoutAttribute.imageUrls != null) {
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.content_layout);
            if (layoutAttribute.imageUrls.length > 0) {
                // 逆序添加，否则出现的图标展示时候，是以添加顺序从右到左的。
                for (int index = layoutAttribute.imageUrls.length - 1; index >= 0; index--) {
                    String imageUrl = layoutAttribute.imageUrls[index];
                    ImageView imageView = (ImageView) layoutInflater.inflate(R.layout.item_profile_setting_image_layout, null);
                    imageView.setImageResource(layoutAttribute.rightIconResId);
                    RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // The width adds common_icon_margin, and setPadding puts the same amount on
                    // the left. This leaves the content area at exactly the icon size, such as
                    // 36dp by default, with the gap to its left.
                    int rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.common_icon_margin);
                    if (null != layoutAttribute.iconSize && layoutAttribute.iconSize.getWidth() > 0 && layoutAttribute.iconSize.getHeight() > 0) {
                        // 使用用户设置的尺寸
                        imgParams.width = layoutAttribute.iconSize.getWidth() + rightMargin;
                        imgParams.height = layoutAttribute.iconSize.getHeight();
                    } else {
                        // 使用默认的尺寸
                        imgParams.width = LayoutAttribute.RIGHT_ICON_SIZE + rightMargin;
                        imgParams.height = LayoutAttribute.RIGHT_ICON_SIZE;
                    }
                    imageView.setLayoutParams(imgParams);
                    imageView.setPadding(rightMargin, 0, 0, 0);
                    ImageLoaderUtils.displayImage(imageUrl, imageView, layoutAttribute.rightIconResId);
                    linearLayout.addView(imageView, 0);
                }
            }
        }
    }

    /**
     * Passing -1 selects the 20dp default; any other value is used as a pixel height. The space is
     * sized through its minimum height.
     */
    public void addSpace(int mHeight) {
        int height = (mHeight == -1) ? LayoutAttribute.DEFAULT_SPACE_HEIGHT : mHeight;
        Space space = new Space(getContext());
        space.setMinimumHeight(height);
        addView(space);
    }

    /**
     * Reads only imageUrl and name from the attribute. The icon goes through
     * Utils.displayRoundImage with a 4dp radius and icon_qiye_default as the drawable argument.
     */
    public void addEnterpriseView(LayoutAttribute layoutAttribute) {
        View mineEnterpriseLayout = layoutInflater.inflate(R.layout.mine_enterprise_layout, null);
        AppCompatImageView enterpriseIcon = (AppCompatImageView)
                mineEnterpriseLayout.findViewById(R.id.mine_enterprise_icon);
        Utils.displayRoundImage(getContext(), enterpriseIcon,
                layoutAttribute.imageUrl, R.drawable.icon_qiye_default, Utils.dp2px(4f));
        AppCompatTextView enterpriseName = (AppCompatTextView)
                mineEnterpriseLayout.findViewById(R.id.mine_enterprise_name);
        enterpriseName.setText(layoutAttribute.name);
        addView(mineEnterpriseLayout);
    }
}
