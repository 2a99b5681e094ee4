/*
 * Custom RelativeLayout row whose helpers find their child views by id in the row's content. Each
 * helper does nothing when its child is missing or has the wrong type. The helpers set the name
 * text, toggle the left icon, set the divider margin, and fill a content row with up to seven
 * rounded shop logos. The logos are collected from an EProfileEntity's shop posts or taken from a
 * ready list of URLs.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.eshop.EProfileEntity;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qui.cell.CeDivider;

import java.util.ArrayList;
import java.util.List;

public class EAssestItemLayout extends RelativeLayout {
    static {
        ReportUtil.by(2111425567);
    }

    public EAssestItemLayout(Context context) {
        this(context, null);
    }

    public EAssestItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EAssestItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The argument is a string resource id; nothing happens unless the txt_name child exists and
     * is a TextView.
     */
    public void setText(int id) {
        View view = findViewById(R.id.txt_name);
        if (view != null && view instanceof TextView) {
            ((TextView) view).setText(id);
        }
    }

    public void showLeftIcon(boolean isVisibility) {
        setChildVisibility(R.id.left_icon_text, isVisibility ? VISIBLE : GONE);
    }

    public void setChildVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Sets only the divider's left margin; the right margin is set to 0.
     */
    public void setDividerPadding(int leftPadding) {
        View view = findViewById(R.id.div_item);
        if (view != null && view instanceof CeDivider) {
            ((CeDivider) view).setMargin(leftPadding, 0);
        }
    }
    public void setAsset(EProfileEntity entity){
        // Collects the non-blank logo URLs from every inner info's shop posts, in order; a null
        // entity or a null info list leaves the row unchanged.
        if (entity!=null&&entity.geteProfileInnerInfoList()!=null) {
            List<String> shopLogoUrlList = new ArrayList<>();
            for (EProfileEntity.EProfileInnerInfo innerInfo : entity.geteProfileInnerInfoList()) {
                if (innerInfo.getShopPosts() != null && innerInfo.getShopPosts().size() > 0) {
                    for (EProfileEntity.EProfileInnerInfo.ShopPost post : innerInfo.getShopPosts()) {
                        String shopLogoUrl = post.getShopLogoUrl();
                        if (StringUtils.isNotBlank(shopLogoUrl)) {
                            shopLogoUrlList.add(shopLogoUrl);
                        }
                    }
                }
            }
            setAsset(shopLogoUrlList);
        }
    }
    public void setAsset(List<String> shopLogoUrlList) {
        // A null or empty list leaves any logos already shown in place, because the clearing below
        // never runs.
        if(shopLogoUrlList!=null&&shopLogoUrlList.size()>0){
            // At most seven logos are shown: 10 URLs show the first 7, and 3 URLs show all 3.
            int showCount=7;
            if(shopLogoUrlList.size()<showCount){
                showCount=shopLogoUrlList.size();
            }
            LinearLayout layout = (LinearLayout)findViewById(R.id.content_layout);
            // Old logos are cleared first so that repeated calls do not add to earlier ones.
            layout.removeAllViews();
            int imgSize=  Utils.dp2px(24);
            int pR = Utils.dp2px(8);
            for (int i=0;i<showCount;i++) {
                ImageView imageView=new ImageView(getContext());
                // Each view is 24dp plus 8dp wide, and the extra 8dp becomes left padding, which
                // puts an 8dp gap before every logo, including the first.
                MarginLayoutParams params = new MarginLayoutParams(imgSize+pR, imgSize);
                imageView.setLayoutParams(params);
                imageView.setPadding(pR, 0, 0, 0);
                layout.addView(imageView,i);
                Utils.displayRoundImage(getContext(), imageView,
                        shopLogoUrlList.get(i), R.drawable.icon_default_shop_logo, 8);
            }
        }
    }
}
