/*
 * Shows a bottom panel with two entry rows, a cloud factory link and an account link, and opens
 * the matching selection list when one of them is tapped. startActivity packs the live id, link
 * authority, entry page info and the currently linked id into the Intent. onCreate calls parseData
 * before initViews because initViews reads linkAuthority and enterPageInfo to decide which rows
 * are enabled and shown. A click logs a tracking event, closes this panel and starts
 * ChoiceLinkListActivity in the mode of the tapped row, passing the live id and linked id through
 * unchanged.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.joinAnchor.function_panel;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.alivepush.live4anchor.base.BaseBottomPanelActivity;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.joinAnchor.link_list.ChoiceLinkListActivity;
import com.alibaba.icbu.alisupplier.alivepush.model.PushEnterPageInfo;
import com.alibaba.icbu.alisupplier.alivepush.util.MemberInfoUtils;
import com.alibaba.icbu.app.seller.R;

public class FunctionPanelActivity extends BaseBottomPanelActivity implements View.OnClickListener {
    LinearLayout mLlFactory;
    ImageView imgFactory;
    TextView textFactory;

    LinearLayout mLlAccount;
    ImageView imgAccount;
    TextView textAccount;

    public static final String EXTRA_ENTER_PAGE_INFO = "extra_enter_page_info";//连接模式数据
    /**
     * Public because ChoiceLinkListActivity writes and reads the linked id under this same key, so
     * the id carries over unchanged from this panel into the list screen.
     */
    public static final String EXTRA_ENTER_LINKED_ID = "extra_enter_page_info_linked_id";
    private static final String EXTRA_LIVE_UUID = "extra_live_uuid"; //直播id
    private static final String EXTRA_LINK_AUTHORITY = "extra_link_authority"; //连麦权限

    /**
     * Read with a default of 0 when the extra is missing, which falls into the last branch of
     * initViews and leaves both rows enabled.
     */
    private int linkAuthority; //连麦权限
    private String liveUuid;//直播id
    /**
     * Id of the party already linked, if any; this screen only forwards it to the list, which uses
     * it to mark that entry and to refuse a second invite.
     */
    private String linked;
    private PushEnterPageInfo enterPageInfo;

    private void initViews() {
        mLlFactory = findViewById(R.id.ll_btn_factory);
        imgFactory = findViewById(R.id.img_factory);
        textFactory = findViewById(R.id.text_facory);

        mLlAccount = findViewById(R.id.ll_btn_account);
        imgAccount = findViewById(R.id.img_account);
        textAccount = findViewById(R.id.text_account);

        // Android does not perform clicks on a disabled view, so the enabled flags set below also
        // decide which of the two targets onClick can actually open.
        mLlFactory.setOnClickListener(this);
        mLlAccount.setOnClickListener(this);

        // 1: account link only, 2: cloud factory only, otherwise both
        if (linkAuthority == 1) {
            imgAccount.setEnabled(true);
            textAccount.setEnabled(true);
            mLlAccount.setEnabled(true);

            imgFactory.setEnabled(false);
            textFactory.setEnabled(false);
            mLlFactory.setEnabled(false);
        } else if (linkAuthority == 2) {
            imgAccount.setEnabled(false);
            textAccount.setEnabled(false);
            mLlAccount.setEnabled(false);

            imgFactory.setEnabled(true);
            textFactory.setEnabled(true);
            mLlFactory.setEnabled(true);
        } else {
            imgAccount.setEnabled(true);
            textAccount.setEnabled(true);
            mLlAccount.setEnabled(true);

            imgFactory.setEnabled(true);
            textFactory.setEnabled(true);
            mLlFactory.setEnabled(true);
        }

     // Visibility is applied after, and separately from, the enabled state: a row enabled by
     // linkAuthority is still hidden when enterPageInfo lacks that link kind, and when
     // enterPageInfo is null both rows keep the visibility set in the layout.
     if (enterPageInfo!=null){
         mLlAccount.setVisibility(enterPageInfo.hasAccountLink()?View.VISIBLE:View.GONE);
         mLlFactory.setVisibility(enterPageInfo.hasTbCloudFactory()?View.VISIBLE:View.GONE);
     }
    }

    private void parseData() {
        Intent intent = getIntent();
        linked = intent.getStringExtra(EXTRA_ENTER_LINKED_ID);
        liveUuid = intent.getStringExtra(EXTRA_LIVE_UUID);
        linkAuthority = intent.getIntExtra(EXTRA_LINK_AUTHORITY, 0);
        // getSerializableExtra returns null when the extra is absent; initViews handles that by
        // skipping the visibility step.
        enterPageInfo = (PushEnterPageInfo) intent.getSerializableExtra(EXTRA_ENTER_PAGE_INFO);
    }

    public static void startActivity(Context context, String liveUuid, int linkAuthority, PushEnterPageInfo enterPageInfo, String linked) {
        Intent intent = new Intent(context, FunctionPanelActivity.class);
        intent.putExtra(EXTRA_LIVE_UUID, liveUuid);
        intent.putExtra(EXTRA_LINK_AUTHORITY, linkAuthority);
        intent.putExtra(EXTRA_ENTER_PAGE_INFO, enterPageInfo);
        intent.putExtra(EXTRA_ENTER_LINKED_ID, linked);
        context.startActivity(intent);
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        TrackMap trackMap = new TrackMap();
        trackMap.put("companyId", MemberInfoUtils.getCompanyId());
        trackMap.put("aliId", MemberInfoUtils.getAliId());
        trackMap.put("Topic", String.valueOf(liveUuid));
        trackMap.put("isAnchor", "1");
        return trackMap;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The factory row opens the list with the cloud-factory flag set to true and the account
        // row with false; both forward the same live id and linked id.
        if(id == R.id.ll_btn_factory){
            BusinessTrackInterface.getInstance().onClickEvent("live_room", "live_Connect_ClickFactory", getAnalyticsTrackPageEnterParams());
            // Finishing before starting the list keeps this panel from staying in the back stack
            // underneath it.
            finish();
            ChoiceLinkListActivity.startActivity(this, liveUuid,true,linked);
        }else if(id == R.id.ll_btn_account){
            BusinessTrackInterface.getInstance().onClickEvent("live_room", "live_Connect_ClickConnect", getAnalyticsTrackPageEnterParams());
            finish();
            ChoiceLinkListActivity.startActivity(this, liveUuid,false,linked);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseData has to run first because initViews reads the fields it fills.
        parseData();
        initViews();
    }

    @Override
    public int getContentResId() {
        return R.layout.activity_function_panel;
    }
}
