/*
 * Shows one figure of a home-screen data block: a title, a value and a period-over-period change
 * shown as an arrow plus a whole-number percentage, coloured by sign. Each constructor calls
 * initView, which inflates the layout, caches the child views and hides the content row; initData
 * must then run to fill and reveal it. With an entity, a tap either opens a plugin through the
 * openPlugin protocol or, in website mode, opens a URL built at bind time. A null entity shows
 * placeholder dashes instead.
 */
package com.daldafen.workbench.business.widget.block.number;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import org.json.JSONObject;

public class DataManagerItem extends LinearLayout {
    private LinearLayout mItemContentView;
    private TextView mItemNumberView;
    private ImageView mItemArrowImage;
    private TextView mItemRateView;
    private TextView mItemTitleView;

    static {
        ReportUtil.by(16922758);
    }

    public DataManagerItem(Context context) {
        super(context);
        initView(context);

    }


    public DataManagerItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DataManagerItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    /**
     * Inflates with this view as the attached parent, so the found views are its children. The
     * content row starts GONE so nothing shows before initData runs.
     */
    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_data_manager_item, this);
        mItemContentView = (LinearLayout) findViewById(R.id.item_content);
        mItemContentView.setVisibility(GONE);
        mItemNumberView = (TextView) findViewById(R.id.item_number);
        mItemArrowImage = (ImageView) findViewById(R.id.item_arrow);
        mItemRateView = (TextView) findViewById(R.id.item_rate);
        mItemTitleView = (TextView) findViewById(R.id.item_title);

    }


    /**
     * title is a string resource id passed to setText(int). key labels the click tracking, and
     * when it equals "response" the value is shown as a percentage.
     */
    public void initData(final DataItemEntity itemEntity, int title, final boolean openInWebSite, final String key) {
        if (null != itemEntity) {
            mItemContentView.setVisibility(VISIBLE);
            // The default arrow drawable and the 16sp rate size are reset on every bind because
            // only the negative branch swaps the drawable and the null branch enlarges the text.
            mItemArrowImage.setImageResource(R.drawable.ic_home_data_manager_arrow_up);
            mItemRateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // An empty or literal "NaN" change means there is no comparison, so the arrow is
            // hidden and the rate shows a dash.
            if (TextUtils.isEmpty(itemEntity.cycleCrc) || itemEntity.cycleCrc.equals("NaN")) {
                mItemArrowImage.setVisibility(GONE);
                mItemRateView.setText("--");
                mItemRateView.setTextColor(Color.parseColor("#999999"));
            } else if (itemEntity.cycleCrc.startsWith("-")) {
                mItemArrowImage.setVisibility(VISIBLE);
                mItemArrowImage.setImageResource(R.drawable.ic_home_data_manager_arrow_down);
                float i = Math.abs(Float.valueOf(itemEntity.cycleCrc));
                int percentage = (int) (i * 100);
                mItemRateView.setTextColor(Color.parseColor("#23a623"));
                mItemRateView.setText(percentage + "%");
            } else {
                mItemArrowImage.setVisibility(VISIBLE);
                float i = Math.abs(Float.valueOf(itemEntity.cycleCrc));
                int percentage = (int) (i * 100);
                mItemRateView.setTextColor(Color.parseColor("#ff573a"));
                mItemRateView.setText(percentage + "%");
            }
            mItemNumberView.setText("--");
            if (!TextUtils.isEmpty(itemEntity.value)) {
                mItemNumberView.setTextColor(Color.parseColor("#333333"));
                mItemNumberView.setText(itemEntity.value);
                // For the response figure the raw value is a fraction that is truncated like the
                // rate, so "0.75" is shown as "75%".
                if (key.equals("response")) {
                    float v = Math.abs(Float.valueOf(itemEntity.value));
                    int percentage = (int) (v * 100);
                    mItemNumberView.setText(percentage + "%");
                }
            }
            mItemTitleView.setText(title);
            // The language code is resolved here and fixed into url, so a later language change
            // only takes effect after initData runs again.
            String lang = CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang();
            String language = CoreApiImpl.getInstance().getLanguageImpl().getQAPLanguageCode(lang);
            String url = "https://data.example/feature/supplierRedirect?language=" + language + "&" + "current=" + itemEntity.urlParam;
            mItemContentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without website mode the tap ignores url and opens the plugin for the
                    // foreground account. Any exception ends the handler silently, so the tracking
                    // call is skipped when opening fails.
                    if (!openInWebSite) {
                        JSONObject params = new JSONObject();
                        Uri uri = null;
                        try {
                            params.put("appkey", "YOUR_APP_KEY");
                            uri = UniformUri.buildProtocolUri("openPlugin", params.toString(), "home_widget");
                            UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN,
                                    AccountManager.getInstance().getForeAccountUserId(), null);
                            QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193",
                                    "data_Item_" + key);
                        } catch (Exception e) {

                        }

                    } else if (!TextUtils.isEmpty(itemEntity.urlParam)) {
                        // In website mode a tap does nothing while urlParam is empty. Otherwise
                        // url is passed as the "url" field of the openWebsite protocol.
                        try {
                            com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
                            params.put("url", url);
                            Uri uri = UniformUri.buildProtocolUri("openWebsite", params.toJSONString(), "home_widget");
                            UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN,
                                    AccountManager.getInstance().getForeAccountUserId(), null);
                            QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193",
                                    "data_Item_" + key);
                        } catch (Exception e) {

                        }
                    }
                }
            });
        } else {
            // With a null entity the row is still shown so the block keeps its layout: no arrow,
            // dashes for value and rate, and the rate drawn larger at 24sp with a leading space.
            mItemContentView.setVisibility(VISIBLE);
            mItemArrowImage.setVisibility(GONE);
            mItemRateView.setText(" --");
            mItemRateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            mItemRateView.setTextColor(Color.parseColor("#999999"));
            mItemNumberView.setText("--");
            mItemNumberView.setTextColor(Color.parseColor("#999999"));
            mItemTitleView.setText(title);
        }
    }


}
