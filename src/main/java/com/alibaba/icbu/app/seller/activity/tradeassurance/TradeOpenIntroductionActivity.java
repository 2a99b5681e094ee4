/*
 * Introduction page for sellers who have not opened trade assurance. Each time the page starts, it
 * asks the member service in the background whether the seller already has the privilege. If so,
 * it jumps to the order list and closes itself. If not, it keeps the returned opening URL and
 * shows the "use now" button, which opens that URL in the hybrid H5 page. The URL field links the
 * background check to the click handler.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.SellerTaInfo;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.track.base.BusinessTrackInterface;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.route.AliSupplierRoute;
import com.alibaba.icbu.app.seller.util.BaseHelper;

/**
 * Lets the router open this activity through the "ta_open_introducation" scheme host.
 */
@RouteScheme(scheme_host = "ta_open_introducation")
public class TradeOpenIntroductionActivity extends BaseActivity {

    private Button openTradeBtn;

    /**
     * Opening page URL, set only from a successful check result. The click handler reads it, and
     * the button is made visible only after it is assigned.
     */
    private String url;

    @Override
    protected int getLayoutContent() {
        return R.layout.trade_open_introduction;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up page tracking before the click handler uses getPageInfo.
        createPage("trade_assurance_first");
        onPageReady();
        initIntroductionView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart rather than onCreate, so the check repeats each time the page becomes
        // visible again, for example after returning from the H5 opening page.
        checkBaoService();

    }

    private void initIntroductionView() {
        initTitle();
        ImageView imageView = (ImageView) findViewById(R.id.trade_map);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Keeps the banner at a 320:298 width-to-height ratio; adding 0.5 rounds to the nearest
        // pixel. For a 1080-pixel width: 298 × 1080 / 320 = 1005.75, plus 0.5 gives 1006.25,
        // truncated to 1006.
        layoutParams.height = (int) (298f * BaseHelper.getDeviceWidth() / 320f + 0.5f);
        imageView.setLayoutParams(layoutParams);
        openTradeBtn = (Button) findViewById(R.id.trade_open_immediately);
        openTradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the click before leaving the page.
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
                        "btnusenow", null);
                AliSupplierRoute.jump2HybridH5(TradeOpenIntroductionActivity.this, url, getString(R.string.trade_assurance_title));
            }
        });
    }

    private void initTitle() {
        String titleName = getResources().getString(R.string.trade_assurance_title);
        setActivityNavTitle(titleName);
    }

    private void checkBaoService() {
        onRequestNetStart();
        // Each branch below dismisses this dialog, so it does not stay on screen after the request
        // ends.
        showDialogLoading();
        Async.on(this, new Job<SellerTaInfo>() {
            @Override
            public SellerTaInfo doJob() throws Exception {
                return BizMember.getInstance().checkSellerTradeAssurancePrivilege();
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception ex) {
                dismissDialogLoading();
                showToastMessage(getString(R.string.server_error_data), Toast.LENGTH_SHORT);
            }
        }).success(new Success<SellerTaInfo>() {
            @Override
            public void result(SellerTaInfo result) {
                dismissDialogLoading();
                // A null result only closes the dialog; the button is left as it is.
                if (result != null) {
                    boolean status = result.offerTaService;
                    url = result.openTaUrl;
                    if (status) {
                        AliMonitorConfig.taCheckAndJumpOK();
                        Router.getInstance().getRouteApi().jumpPage(TradeOpenIntroductionActivity.this, "alisupplier://orderList");
                        // Finishing removes the introduction from the back stack, so pressing back
                        // from the order list does not return here.
                        finish();
                    } else {
                        // 展示按钮
                        openTradeBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        }).fire(Queues.<Job> obtainNetworkQueue());
    }
}
