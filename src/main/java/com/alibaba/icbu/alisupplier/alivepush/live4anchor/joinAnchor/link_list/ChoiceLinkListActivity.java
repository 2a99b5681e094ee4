/*
 * Lists cloud factories or linkable accounts for a live session and turns a tap into either an
 * invite or a request to close a link. ChoiceLinkPresenter loads the entries into ldList and
 * reports invite results through ldDoInvite, and this screen observes both. Results leave the
 * screen as RxBus events, after which the activity finishes.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.joinAnchor.link_list;

import android.alibaba.support.util.ToastUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.alivepush.live4anchor.base.BaseBottomPanelActivity;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.joinAnchor.function_panel.FunctionPanelActivity;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.RxBus;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event.OnCloseLinkEvent;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event.OnInviteFactoryEvent;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event.OnInviteLinkEvent;
import com.alibaba.icbu.app.seller.R;

public class ChoiceLinkListActivity extends BaseBottomPanelActivity {

    private static final String EXTRA_LIVE_UUID = "extra_live_uuid"; //直播id
    private static final String EXTRA_IS_CLOUD_FACTORY = "extra_is_cloud_factory"; //是否云工厂

    private RecyclerView recyclerView;
    private ChoiceLinkAdapter recyclerAdapter;
    private ChoiceLinkPresenter presenter;
    private boolean isCloudFactory = false;
    private String liveUuid;
    /**
     * A non-empty value means a link already exists, and the click handler then shows the max-link
     * toast instead of sending an invite.
     */
    private String linkedId;
    private TextView textTitle;
    private TextView noDataTxtTitle;

    private void initPresenter() {
        presenter = new ChoiceLinkPresenter(this,liveUuid,isCloudFactory);
        presenter.ldList.observe(this, list -> {
            // An empty result shows the no-data text, and the adapter still receives the empty
            // list, so it shows no rows.
            if (list.isEmpty()) {
                noDataTxtTitle.setVisibility(View.VISIBLE);
            }
            recyclerAdapter.setData(list);
            recyclerAdapter.notifyDataSetChanged();
        });

        presenter.ldDoInvite.observe(this, inviteLinkModel -> {
            // A failed invite keeps the screen open so another entry can be tried; only a success
            // posts the event for the current mode and closes the screen.
            if (inviteLinkModel.isSuccess) {
                if (isCloudFactory) {
                    RxBus.getInstance().post(new OnInviteFactoryEvent(inviteLinkModel));
                } else {
                    RxBus.getInstance().post(new OnInviteLinkEvent(inviteLinkModel));
                }
                finish();
            }

        });

        presenter.getList();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerAdapter = new ChoiceLinkAdapter(linkedId);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.setOnClickLinkListener(linkModule -> {
            // Status 0 asks for an invite, which is sent only when nothing is linked yet; with
            // linkedId "x", tapping any other row shows the toast for the current mode and
            // returns.
            if(linkModule.status == 0){
                if (!TextUtils.isEmpty(linkedId)) {
                    ToastUtil.showToastLong(ChoiceLinkListActivity.this, getString(isCloudFactory?R.string.asc_live_max_link_factory:R.string.asc_live_max_link_account));
                    return;
                }
                presenter.doInvite(linkModule.id);
            } else {
                // Status 1 is the linked row; the close event carries its id and type 2 for cloud
                // factory or 1 for account.
                RxBus.getInstance().post(new OnCloseLinkEvent(linkModule.id,isCloudFactory?2:1));
                finish();
            }
        });
    }

    private void initViews() {
        textTitle = findViewById(R.id.text_title);
        noDataTxtTitle = findViewById(R.id.text_no_data);
        if(isCloudFactory){
            textTitle.setText(R.string.asc_live_select_cloud_factory);
        }else {
            textTitle.setText(R.string.asc_live_select_account_link);
        }
    }

    private void parseData() {
        linkedId = getIntent().getStringExtra(FunctionPanelActivity.EXTRA_ENTER_LINKED_ID);
        liveUuid = getIntent().getStringExtra(EXTRA_LIVE_UUID);
        isCloudFactory = getIntent().getBooleanExtra(EXTRA_IS_CLOUD_FACTORY,false);
    }

    public static void startActivity(Context context, String liveUuid, boolean isCloudFactory, String linked) {
        Intent intent = new Intent(context,ChoiceLinkListActivity.class);
        intent.putExtra(EXTRA_LIVE_UUID, liveUuid);
        intent.putExtra(FunctionPanelActivity.EXTRA_ENTER_LINKED_ID, linked);
        intent.putExtra(EXTRA_IS_CLOUD_FACTORY, isCloudFactory);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseData();
        initViews();
        initRecyclerView();
        // The order matters: the mode and ids are parsed first, and the adapter exists before
        // initPresenter registers the observers that fill it.
        initPresenter();
    }

    @Override
    public int getContentResId() {
        return R.layout.activity_choice_link;
    }
}
