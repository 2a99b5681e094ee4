/*
 * Card for one recommended package, showing its icon, name, description, total price, order count
 * and number of apps. The constructors inflate the package layout into this LinearLayout and cache
 * its image and text views. setTopBannerBackground lets the owner give the top banner a per-tier
 * drawable. setPackageView fills the views from a TopicModel and skips a null model, so the card
 * keeps its previous content.
 */
package com.daldafen.workbench.business.setting.plugin.recommend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.daldafen.workbench.business.setting.plugin.topic.model.TopicModel;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 插件推荐应用包模块（自定义View实现）
 */

public class PackageView extends LinearLayout{

    private ImageView packageIconImg;
    private TextView packageNameTv;
    private TextView packageInfoTv;
    private TextView packageOrderInfoTv;
    private TextView packagePriceTv;
    private TextView packageNumTv;

    static {
        ReportUtil.by(-1557964934);
    }

    public PackageView(Context context) {
        this(context, null);
    }

    public PackageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PackageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Views are looked up once here, so setPackageView can be called again and again to rebind
     * without further lookups.
     */
    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_workbench_plugin_center_recommend_package, this, true);
        packageIconImg = (ImageView)findViewById(R.id.plugin_center_recommend_package_icon);
        packageNameTv = (TextView)findViewById(R.id.plugin_center_recommend_package_name);
        packageInfoTv = (TextView)findViewById(R.id.plugin_center_recommend_package_info);
        packageOrderInfoTv = (TextView)findViewById(R.id.plugin_center_recommend_package_order_info);
        packagePriceTv = (TextView)findViewById(R.id.plugin_center_recommend_plugin_package_price);
        packageNumTv = (TextView)findViewById(R.id.plugin_center_recommend_package_num);
    }

    /**
     * The banner view is looked up on each call rather than cached. resId must be a resource that
     * setBackgroundResource accepts as a background.
     */
    public void setTopBannerBackground(int resId){
        findViewById(R.id.plugin_center_recommend_package_top_banner).setBackgroundResource(resId);
    }

    public void setPackageView(TopicModel topicModel){
        if(topicModel != null){
            // The icon loads from the model's URL through the shared image loader with a new
            // LoadParmas.
            ImageLoaderUtils.displayImage(topicModel.getIcon(), packageIconImg, new IImageLoader.LoadParmas());
            packageNameTv.setText(topicModel.getName());
            packageInfoTv.setText(topicModel.getDescription());
            // Each line takes its pattern from a string resource and String.format inserts one
            // model value, so each pattern needs a placeholder that accepts that value's type.
            packagePriceTv.setText(String.format(getContext().getResources().getString(R.string.workbench_plugin_center_price), topicModel.getTotalPrice()));
            // changBigNumber turns the order count into text first, so this pattern receives a
            // string rather than a number.
            packageOrderInfoTv.setText(String.format(getContext().getResources().getString(R.string.workbench_plugin_center_recommend_package_order_count), Utils.changBigNumber(getContext(), topicModel.getOrderCount())));
            packageNumTv.setText(String.format(getContext().getResources().getString(R.string.workbench_plugin_center_recommend_package_app), topicModel.getAppCount()));
        }
    }
}
