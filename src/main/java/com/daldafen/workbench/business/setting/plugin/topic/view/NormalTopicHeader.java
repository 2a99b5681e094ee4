/*
 * A header view that inflates its own layout and fills five text views from a TopicModel: the
 * name, the description, the total price after a yuan sign, the formatted order count and the app
 * count. Every constructor chains to the three-argument form, which inflates and binds the views,
 * so they exist before setTopicModel is called. A null model leaves whatever text was shown
 * before.
 */
package com.daldafen.workbench.business.setting.plugin.topic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.setting.plugin.topic.model.TopicModel;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class NormalTopicHeader extends RelativeLayout {
    private TopicModel     topicModel;
    private TextView packageNameTv;
    private TextView packageInfoTv;
    private TextView packageOrderInfoTv;
    private TextView packagePriceTv;
    private TextView packageNumTv;

    static {
        ReportUtil.by(560856721);
    }

    public NormalTopicHeader(Context context) {
        this(context, null);
    }

    public NormalTopicHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalTopicHeader(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Passing this with attachToRoot true adds the layout's contents as children of this
        // RelativeLayout, which is why the findViewById calls below can be made on the view
        // itself.
        LayoutInflater.from(getContext()).inflate(
                R.layout.view_workbench_plugin_center_normal_topic_header, this,
                true);
        packageNameTv = (TextView) findViewById(R.id.plugin_center_topic_title);
        packageInfoTv = (TextView) findViewById(R.id.plugin_center_topic_info);
        packageOrderInfoTv = (TextView) findViewById(R.id.plugin_center_topic_tips);
        packagePriceTv = (TextView) findViewById(R.id.plugin_center_topic_total_price);
        packageNumTv = (TextView) findViewById(R.id.plugin_center_topic_app_count);
    }

    public void setTopicModel(TopicModel topicModel) {
        // Null input changes nothing; the header keeps the previous topic's text.
        if(topicModel!=null){
            packageNameTv.setText(topicModel.getName());
            packageInfoTv.setText(topicModel.getDescription());
            // The total price is joined to the currency sign exactly as returned, with no decimal
            // formatting.
            packagePriceTv.setText("￥"+topicModel.getTotalPrice());
            // The order count goes through Utils.changBigNumber before it is formatted into the
            // string resource. This line reads resources from the AppContext global context, while
            // the next line uses the view's own context.
            packageOrderInfoTv.setText(String.format(AppContext.getInstance().getContext().getResources().getString(R.string.workbench_plugin_center_recommend_package_order_count), Utils.changBigNumber(AppContext.getInstance().getContext(),topicModel.getOrderCount())));
            packageNumTv.setText(String.format(getContext().getResources().getString(R.string.workbench_plugin_center_recommend_package_app), topicModel.getAppCount()));
        }
    }
}
