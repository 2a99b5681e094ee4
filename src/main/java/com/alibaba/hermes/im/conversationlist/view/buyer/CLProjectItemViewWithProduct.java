package com.alibaba.hermes.im.conversationlist.view.buyer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.view.RoundedLoadableImageView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.taobao.android.abilitykit.utils.ScreenUtil;

/**
 * 带产品图片的项目会话列表项视图
 * 显示项目的列表项，包括产品图片
 */
public class CLProjectItemViewWithProduct extends RelativeLayout {

    private ImageView mProjectTitleIcon;
    private TextView mProjectTitleText;
    private TextView mProjectDescriptionText;
    private TextView mProjectBadge;
    private RoundedLoadableImageView mProductImageView;

    private boolean mIsCollapsed = false;
    private int mCurrentIconResId = 0;

    public CLProjectItemViewWithProduct(Context context) {
        this(context, null);
    }

    public CLProjectItemViewWithProduct(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CLProjectItemViewWithProduct(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, false);
    }

    public CLProjectItemViewWithProduct(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, false);
    }

    private void initViews(Context context, boolean collapsed) {
        setClipChildren(false);
        setClipToPadding(false);

        // 清除所有子视图
        removeAllViews();

        // 根据状态选择布局
        int layoutResId = collapsed ? R.layout.view_project_info_item_collapsed : R.layout.view_project_info_item_with_product;
        LayoutInflater.from(context).inflate(layoutResId, this, true);

        // 获取视图引用
        mProjectTitleIcon = findViewById(R.id.project_item_icon);
        mProjectTitleText = findViewById(R.id.project_item_title);
        mProjectDescriptionText = findViewById(R.id.project_item_message_content);
        mProjectBadge = findViewById(R.id.project_item_badge);
        mProductImageView = findViewById(R.id.project_item_porduct_icon);

        // 设置产品图片圆角 4dp
        if (mProductImageView != null) {
            mProductImageView.setCornerRadiusPx(ScreenUtil.dip2px(context, 4.0f));
        }

        mIsCollapsed = collapsed;
    }

    /**
     * 设置背景
     */
    public void setBackgroundResId(int resId) {
        View layout = findViewById(R.id.project_item_layout);
        if (layout != null) {
            layout.setBackground(getResources().getDrawable(resId));
        }
    }

    /**
     * 设置未读数角标
     */
    public void setBadge(int count) {
        if (mProjectBadge != null) {
            if (count <= 0) {
                mProjectBadge.setVisibility(View.GONE);
            } else {
                String badgeText = count > 99 ? "99+" : String.valueOf(count);
                mProjectBadge.setText(badgeText);
                mProjectBadge.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置是否折叠
     */
    public void setCollapsed(boolean collapsed) {
        if (mIsCollapsed != collapsed) {
            // 保存当前数据
            String title = mProjectTitleText != null ? mProjectTitleText.getText().toString() : "";
            String description = mProjectDescriptionText != null ? mProjectDescriptionText.getText().toString() : "";
            int iconResId = mCurrentIconResId;

            // 重新初始化视图
            initViews(getContext(), collapsed);

            // 恢复数据
            if (mProjectTitleText != null) {
                mProjectTitleText.setText(title);
            }
            if (mProjectDescriptionText != null && !collapsed) {
                mProjectDescriptionText.setText(description);
            }
            if (mProjectTitleIcon != null && iconResId > 0) {
                mProjectTitleIcon.setImageResource(iconResId);
                mCurrentIconResId = iconResId;
            }
        }
    }

    /**
     * 设置产品图片
     */
    public void setProductImageUrl(String imageUrl) {
        if (mProductImageView != null) {
            if (TextUtils.isEmpty(imageUrl)) {
                mProductImageView.setVisibility(View.GONE);
            } else {
                mProductImageView.setVisibility(View.VISIBLE);
                mProductImageView.load(imageUrl);
            }
        }
    }

    /**
     * 设置项目描述
     */
    public void setProjectDescription(String description) {
        if (mProjectDescriptionText != null) {
            mProjectDescriptionText.setText(description);
        }
        if (mIsCollapsed && mProjectDescriptionText != null) {
            mProjectDescriptionText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置项目图标
     */
    public void setProjectIcon(int iconResId) {
        mCurrentIconResId = iconResId;
        if (mProjectTitleIcon != null && iconResId > 0) {
            mProjectTitleIcon.setImageResource(iconResId);
        }
    }

    /**
     * 设置项目信息（标题 + 描述）
     */
    public void setProjectInfo(String title, String description) {
        setProjectTitle(title);
        setProjectDescription(description);
    }

    /**
     * 设置项目信息（标题 + 描述 + 角标 + 产品图片）
     */
    public void setProjectInfo(String title, String description, int badge, String productImageUrl) {
        setProjectTitle(title);
        setProjectDescription(description);
        setBadge(badge);
        setProductImageUrl(productImageUrl);
    }

    /**
     * 设置项目标题
     */
    public void setProjectTitle(String title) {
        if (mProjectTitleText != null) {
            mProjectTitleText.setText(title);
        }
    }

    /**
     * 获取产品图片视图
     */
    public LoadableImageView getProductImageView() {
        return mProductImageView;
    }
}
