/*
 * A home workbench block that shows two RFQ count cards and one RFQ task card. A fetch starts when
 * the view is created and again on every onResume. The result comes back as an RFQWidgetInfoEvent
 * on MsgBus, and onEventMainThread stores it without checking the account before calling
 * updateView. updateView binds each card only when its part of the entity is present and hides the
 * whole block when the API call failed. Taps on the title, the count cards or the task card open
 * the RFQ plugin through a uniform URI. A tap on the task card also passes that card's link as the
 * page to open, and each tap is tracked under a name that depends on which view was tapped.
 */
package com.taobao.daldafen.icbu.ui.home.widget;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.workbentch.AbsWorkbenchBlock;
import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.DateUtils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.icbu.Utils.CountryUtils;
import com.taobao.daldafen.icbu.controller.widget.WidgetController;
import com.taobao.daldafen.icbu.domain.RFQWidgetEntity;
import com.taobao.daldafen.icbu.domain.SupplierRfqCard;
import com.taobao.daldafen.icbu.sns.sdk.pojo.SNSAuthModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class BlockRFQ extends AbsWorkbenchBlock implements View.OnClickListener {
    private final String TAG = "BlockRFQ";

    /**
     * The block's root view. bindCountCard and bindRfqCard take a parameter with the same name, so
     * inside them this.view is needed to reach resources.
     */
    private View view;
    private ImageView mImageView;
    private TextView mTitleView;
    private View quotationView;
    private View quotationRightsView;
    private View taskView;
    private ArrayList<SNSAuthModel> snsAuthList;

    private boolean dataLoaded = false;
    private WidgetController widgetController = new WidgetController();
    private RFQWidgetEntity rfqWidget;
    AccountManager accountManager;

    static {
        ReportUtil.by(1239338897);
        ReportUtil.by(-1201612728);
    }

    public BlockRFQ(WorkbenchItem item) {
        super(item);
        accountManager = AccountManager.getInstance();
        // Needed so onEventMainThread receives fetch results; undone in onDestroy.
        MsgBus.register(this);
    }

    @Override
    public void onDestroy() {
        MsgBus.unregister(this);

    }

    @Override
    public void onResume() {

        // Every resume starts a new fetch, so the cards are refreshed each time the page comes
        // back.
        onRefresh();
    }

    @Override
    public void onPause() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        view = inflater.inflate(R.layout.home_block_rfq, parent, false);
        mImageView = (ImageView) view.findViewById(R.id.id_iv_icon_title_view);
        mImageView.setImageResource(R.drawable.homepage_widget_rfq);
        mTitleView = (TextView) view.findViewById(R.id.tv_rfq);

        // The title row shares this listener and is told apart by id in onClick.
        view.findViewById(R.id.id_ll_widget_title).setOnClickListener(this);

        quotationView = this.view.findViewById(R.id.rfq_quotation);
        quotationView.setOnClickListener(this);
        quotationRightsView = this.view.findViewById(R.id.rfq_quotation_rights);
        quotationRightsView.setOnClickListener(this);
        taskView = this.view.findViewById(R.id.rfq_task);
        taskView.setOnClickListener(this);

        // The fetch starts after the root view exists, so the resulting event finds view non-null
        // in updateView.
        initData();

        return view;
    }

    private void initData() {
        LogUtil.e(TAG, "initData()");

        widgetController.fetchRfqWidget();
    }

    private void updateView() {
        if (view == null || rfqWidget == null) {
            return;
        }

        // On API failure the whole block is hidden; a null card part below leaves that card view
        // untouched, keeping whatever it last showed.
        if (rfqWidget.isApiSuccess()) {

            view.setVisibility(View.VISIBLE);

            //--- 报价
            if(rfqWidget.getSupplierRfqRecommendCard() != null) {
                bindCountCard(quotationView, this.view.getResources().getString(R.string.asc_widget_canquote),rfqWidget.getSupplierRfqRecommendCard().getRecommendCount());
            }

            //-- 报价权
            if(rfqWidget.getSupplierRfqavailableCard() != null){
                bindCountCard(quotationRightsView, this.view.getResources().getString(R.string.asc_widget_canquoteright),rfqWidget.getSupplierRfqavailableCard().getAvailableCount());
            }

            //--- 任务
            if(rfqWidget.getSupplierRfqCard() != null){
                bindRfqCard(taskView,rfqWidget.getSupplierRfqCard());
            }

            if (hasShowContent()) {
                requestInvalidate();
            }

            IcbuTrack.icbuMonitorTrack("rfqWidgetDisplaySuccess", null);

        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Lower-cases the code before the lookup, for example "US" becomes "us"; a null country code
     * throws NullPointerException.
     */
    private String getCountryFlagUrl(String country){
        return CountryUtils.getCountryFlag(country.toLowerCase());
    }

    /**
     * Shows the card and writes the count and label into it. A null count throws
     * NullPointerException from toString.
     */
    private void bindCountCard(View view, String content, Integer number) {
        view.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_block_rfq_number)).setText(number.toString());
        ((TextView) view.findViewById(R.id.tv_block_rfq_content)).setText(content);
        view.setOnClickListener(this);
    }

    private void bindRfqCard(View view, SupplierRfqCard rfqCard) {

        if (rfqCard == null) {
            return;
        }

        // The card is shown only when it is flagged for display and has a subject; a null subject
        // throws here.
        if(rfqCard.isDisplay() && !rfqCard.getSubject().isEmpty()) {
            view.setVisibility(View.VISIBLE);

            ((ImageView) view.findViewById(R.id.iv_block_rfq_icon_portrait)).setVisibility(View.GONE);

            // The label is followed by the quantity and, when present, a space and the unit, for
            // example the label then "500 Pieces".
            String quantity = this.view.getResources().getString(R.string.asc_widget_quantity)+ rfqCard.getQuantity().toString();
            if (!TextUtils.isEmpty(rfqCard.getQuantityUnit())) {
                quantity = quantity + " " + rfqCard.getQuantityUnit();
            }
            ((TextView) view.findViewById(R.id.iv_block_rfq_text_name)).setText(quantity);

            // A missing flag URL leaves the icon INVISIBLE rather than GONE, so the row keeps its
            // layout space.
            String url = getCountryFlagUrl(rfqCard.getCountrySimple());
            if (url != null && !url.isEmpty()) {
                ((ImageView) view.findViewById(R.id.iv_block_rfq_icon_country)).setVisibility(View.VISIBLE);
                ImageLoaderUtils.displayImage(url, (ImageView) view.findViewById(R.id.iv_block_rfq_icon_country));
            } else {
                ((ImageView) view.findViewById(R.id.iv_block_rfq_icon_country)).setVisibility(View.INVISIBLE);
            }

            // datePost is taken as epoch milliseconds and shown as month/day.
            String dateStr = DateUtils.changeMillisToDateFormat(rfqCard.getDatePost(), "MM/dd");
            ((TextView) view.findViewById(R.id.iv_block_rfq_text_date)).setText(dateStr);

            rfqCard.isRecommend();
            // The status always shows the pending-offer string, whatever the card's fields hold.
            TextView txtStatus = (TextView) view.findViewById(R.id.iv_block_rfq_text_status);
            txtStatus.setText(this.view.getResources().getString(R.string.asc_widget_pendingoffer));
            txtStatus.setVisibility(View.VISIBLE);

            ((TextView) view.findViewById(R.id.iv_block_rfq_text_content)).setText(rfqCard.getSubject());
        }else {
            view.setVisibility(View.GONE);
        }
        // The listener is set whether the card is shown or hidden.
        view.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        initData();
    }

    public void onEventMainThread(WidgetController.RFQWidgetInfoEvent event) {

        // No account check is made here, unlike the P4P block; only a null payload is ignored.
        if(event.getObj() == null){
            return;
        }

        rfqWidget = (RFQWidgetEntity) event.getObj();
        updateView();

        if (rfqWidget != null & !rfqWidget.isApiSuccess()) {
            IcbuTrack.icbuMonitorTrack("rfqWidgetApiError", null);
        }
    }

    @Override
    public void onClick(View view) {

        int i = view.getId();
        if (i == R.id.rfq_task) {


            // The task link is nested as a JSON string under "page", for example
            // {"appkey":…,"page":"{\"url\":\"…\"}"}. Any exception, including a null entity or
            // card when tapped before data arrives, is caught and printed, and the click is still
            // tracked.
            try {
                JSONObject data = new JSONObject();
                data.put("appkey", "YOUR_RFQ_PLUGIN_APPKEY");
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("url", rfqWidget.getSupplierRfqCard().getLink());
                data.put("page", jsonObject2.toString());

                Uri uri = UniformUri.buildProtocolUri("openPlugin", data.toString(), "home_widget");
                UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            QnTrackUtil.ctrlClick("Page_NewHome","a271x.11427193","rfq_exposure");

        } else {
            // Ids other than the three listed fall through untracked but still open the plugin.
            if (i == R.id.rfq_quotation) {

                QnTrackUtil.ctrlClick("Page_NewHome","a271x.11427193","rfq_recommend");
            } else if (i == R.id.rfq_quotation_rights) {

                QnTrackUtil.ctrlClick("Page_NewHome","a271x.11427193","rfq_toquote");
            } else if (i == R.id.id_ll_widget_title) {

                QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "rfq");
            }

            // Opens the plugin with only the appkey, so no specific page is passed; any exception
            // is swallowed silently.
            JSONObject data = new JSONObject();
            try {
                data.put("appkey", "YOUR_RFQ_PLUGIN_APPKEY");
                Uri uri = UniformUri.buildProtocolUri("openPlugin", data.toString(), "home_widget");
                UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);
            } catch (Exception e) {}
        }
    }

    @Override
    public int generatorHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean hasShowContent() {
        return true;
    }
}
