/*
 * Drives a home-screen card that sums up a shop. A refresh asks the shared WidgetController to
 * fetch shop data, and a ShopManagerWidgetInfoEvent carrying a ShopWidgetEntity is bound into the
 * views laid out by BlockCommon. The bound entity is kept in shopWidget. Each of the four click
 * areas opens the same plugin page built from that entity's link and differs only in the control
 * name sent to QnTrackUtil, so clicks only open a page once an entity has been bound.
 */
package com.taobao.daldafen.icbu.ui.home.widget;

import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import com.alibaba.icbu.alisupplier.api.icbu.IcbuService;
import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.icbu.controller.widget.WidgetController;
import com.taobao.daldafen.icbu.domain.ShopWidgetEntity;
import com.taobao.daldafen.icbu.ui.home.widget.base.BlockCommon;

import org.json.JSONObject;

public class BlockShopManager extends BlockCommon {

    static {
        ReportUtil.by(1251127979);
    }

    public BlockShopManager(WorkbenchItem item) {
        super(item);
    }

    /**
     * Last entity passed to bindShopWidget, read by openPluginPage for the link; it stays null
     * until a bind gets past its null checks.
     */
    private ShopWidgetEntity shopWidget;

    @Override
    protected void refreshWidget(WidgetController widgetController) {
        // With a null controller nothing is fetched, and the card keeps whatever it already shows.
        if (widgetController!=null){
            widgetController.fetchShopWidget();
        }
    }
    @Override
    protected void onThemeClick() {
        openPluginPage();
        QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "minisite");
    }

    @Override
    protected void onLeftGridClick() {
        openPluginPage();
        QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "minisite_ecommerce_score");
    }

    @Override
    protected void onRightGridClick() {
        openPluginPage();
        QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "minisite_keyword_ranking");
    }

    @Override
    protected void onTaskClick() {
        openPluginPage();
        QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "minisite_exposure");
    }


    /**
     * Builds params like {"appkey": ..., "page": "{\"url\": link}"}, where the page object goes in
     * as a JSON string rather than a nested object. The params are then wrapped in an openPlugin
     * protocol URI tagged home_widget and run for the foreground account's user id. Any exception,
     * including one from a null shopWidget before the first bind, is printed and swallowed, so the
     * click does nothing.
     */
    public void openPluginPage() {
        try {
            JSONObject params = new JSONObject();
            params.put("appkey", "YOUR_APP_KEY");
            JSONObject page =new JSONObject();
            page.put("url",shopWidget.getLink());
            params.put("page", page.toString());

            Uri uri = UniformUri.buildProtocolUri("openPlugin", params.toString(),"home_widget");

            UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing event or payload is ignored; otherwise the payload is cast to ShopWidgetEntity.
     */
    public void onEventMainThread(WidgetController.ShopManagerWidgetInfoEvent event) {
        if (event == null || event.getObj() == null) {
            return;
        }
        bindShopWidget(((ShopWidgetEntity) event.getObj()));
    }

    /**
     * Returns without storing the entity while rootView is null, so data that arrives before
     * onCreateView is dropped. On API success the card is shown and filled, otherwise the whole
     * card is hidden, and a monitor track records which case happened.
     */
    public void bindShopWidget(ShopWidgetEntity widgetEntity){
        if (widgetEntity == null || rootView == null) {
            return;
        }
        shopWidget = widgetEntity;
        if (widgetEntity.isApiSuccess) {
            rootView.setVisibility(View.VISIBLE);
            Resources res = rootView.getContext().getResources();
            themeIcon.setImageDrawable(res.getDrawable(R.drawable.icon_home_page_shop));
            themeNameText.setText(res.getString(R.string.asc_widget_store_manage_store_title));
            IcbuService icbuService = ServiceManager.getInstance().getService(IcbuService.class);
            String accountType = icbuService!=null?icbuService.getCurIcbuAccountType():null;
            // The left grid shows the predicted star rating only when star is set and the account
            // type is CGS, HKGS or TWGS, compared ignoring case. For example, type "hkgs" with
            // star 4 gives "4" followed by the star suffix string. Any other type, a null type or
            // a missing IcbuService falls back to the industry value.
            if (widgetEntity.star != null && accountType!=null && ("CGS".equalsIgnoreCase(accountType) ||
                    "HKGS".equalsIgnoreCase(accountType) || "TWGS".equalsIgnoreCase(accountType))) {
                String starStr = widgetEntity.star + res.getString(R.string.asc_widget_store_manage_star);
                leftNumText.setText(starStr);
                leftLabelText.setText(res.getString(R.string.asc_widget_store_manage_star_predicted));
            } else {
                leftNumText.setText(String.valueOf( widgetEntity.industryValue));
                leftLabelText.setText(res.getString(R.string.asc_widget_store_manage_industryvalue_title));
            }
            rightNumText.setText(String.valueOf(widgetEntity.keywordRanking));
            rightLabelText.setText(res.getString(R.string.asc_widget_store_manage_keywordranking_title));

            // The task row shows the shop name as "label:name", e.g. "Store:Shop A", and hides the
            // right-hand task text.
            if (widgetEntity.display) {
                taskView.setVisibility(View.VISIBLE);
                taskLeftText.setText(String.format("%s:%s", res.getString(R.string.asc_widget_store_manage_store_name), widgetEntity.shopName));
                taskRightText.setVisibility(View.GONE);
                taskLabelText.setText(res.getString(R.string.asc_widget_store_manage_store_tag_name));
                taskContentText.setText(res.getString(R.string.asc_widget_store_manage_store_no_well_tips));
            } else {
                taskView.setVisibility(View.GONE);
            }
            IcbuTrack.icbuMonitorTrack("shopWidgetDisplaySuccess",null);
        } else {
            rootView.setVisibility(View.GONE);
            IcbuTrack.icbuMonitorTrack("shopWidgetApiError",null);
        }

    }

}
