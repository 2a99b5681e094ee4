/*
 * Lists the shops (employee assets) of the current account and opens shop settings for the one
 * tapped. onCreate binds the views, then initView sets up the action bar and the RecyclerView
 * adapter over the shared assets list, and initData asks EAssetController to load the data. The
 * result arrives in onEventMainThread as an EAssetEvent through the message bus opened in
 * openConsole. That handler refills the list and notifies the adapter, or shows an empty status. A
 * row click reads the EmployeeAsset stored as that row's tag.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.controller.EAssetController;
import com.taobao.qui.component.CoStatusLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收shop信息的页面
 */
public class EAssetActivity extends BaseFragmentActivity {

    ActionBar mActionBar;
    RecyclerView mRecyclerView;
    CoStatusLayout coStatusLayout;

    private EAssetAdapter mAdapter;
    private EAssetController mEAssetController = new EAssetController();
    /**
     * The adapter holds this same list instance, so it has to be changed in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    private List<EmployeeAsset> assets = new ArrayList<EmployeeAsset>();

    static {
        ReportUtil.by(1919673474);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_asset);
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        coStatusLayout = (CoStatusLayout) findViewById(R.id.state_layout);
        initView();
        initData();
    }


    private void initView() {
        mActionBar.setTitle(R.string.en_guide_title_1);
        mActionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        mActionBar.useStatusBarPaddingOnKitkatAbove();
        // Together with the action bar's status bar padding, this tints the status bar and keeps
        // the content below it.
        enableStstusBarTintWithPadded();
        // One listener is shared by all rows; it depends on onBindViewHolder storing the row's
        // EmployeeAsset as the tag, and ignores any other tag.
        View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null && (tag instanceof EmployeeAsset)) {
                    EmployeeAsset employeeAsset = (EmployeeAsset) tag;
                    EShopSettingActivity.start(EAssetActivity.this, employeeAsset.getUserId(), employeeAsset);
                }
            }
        };
        mAdapter = new EAssetAdapter(this, assets, onItemClickListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        // The load returns nothing here; its result arrives later in onEventMainThread.
        mEAssetController.loadShopEmployeeAssets();
    }

    public void onEventMainThread(EAssetController.EAssetEvent event) {
        // Non-empty data hides the status view and shows the list; null or empty data shows status
        // 2 with the no-asset tip and hides the list.
        if (event.data != null && event.data.size() > 0) {
            coStatusLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            coStatusLayout.hide();
            // Clearing before addAll replaces the earlier results instead of appending to them.
            assets.clear();
            assets.addAll(event.data);
            mAdapter.notifyDataSetChanged();
        } else{
            coStatusLayout.show();
            coStatusLayout.setVisibility(View.VISIBLE);
            coStatusLayout.setStatus(2, R.string.settings_no_asset_tip);
            mRecyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void openConsole(UIConsole console) {
        // The message bus is opened so that onEventMainThread gets the controller's event; the
        // parent's console setup then still runs.
        console.openIoc()
                .openMsgBus();
        super.openConsole(console);
    }

    class EAssetAdapter extends RecyclerView.Adapter<EAssetAdapter.ViewHolder> {

        private LayoutInflater inflater;
        private Context context;
        private List<EmployeeAsset> data;
        private View.OnClickListener clickListener;

        EAssetAdapter(Context context, List<EmployeeAsset> data,
                      View.OnClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.data = data;
            this.clickListener = clickListener;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            ImageView shopLogo;
            TextView shopName;
            TextView userName;
            TextView userPost;

            /**
             * The click listener is attached once when the holder is created; the row's current
             * asset comes from its tag, not from a captured position.
             */
            public ViewHolder(View itemView, View.OnClickListener listener) {
                super(itemView);
                itemView.setOnClickListener(listener);
                rootView = itemView;
                shopLogo = (ImageView) itemView.findViewById(R.id.iv_logo);
                shopName = (TextView) itemView.findViewById(R.id.text_shop_name);
                userName = (TextView) itemView.findViewById(R.id.text_user_name);
                userPost = (TextView) itemView.findViewById(R.id.text_post);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_asset_layout, parent, false);
            return new ViewHolder(itemView, clickListener);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            EmployeeAsset employeeAsset = data.get(position);
            // The tag is reset on every bind so a recycled row reports the asset it now shows.
            holder.rootView.setTag(employeeAsset);
            Utils.displayRoundImage(context, holder.shopLogo, employeeAsset.getShopLogo(), R.drawable.button_style_blank, 8);
            holder.shopName.setText(employeeAsset.getShopName());
            holder.userName.setText(employeeAsset.getAccountNick());
            // Visibility is set in both branches because a recycled row may still be hidden from a
            // previous asset with a blank post name.
            if (StringUtils.isBlank(employeeAsset.getPostName())) {
                holder.userPost.setVisibility(View.GONE);
            } else {
                holder.userPost.setVisibility(View.VISIBLE);
                holder.userPost.setText(employeeAsset.getPostName());
            }
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return data == null ? 0 : data.size();
        }
    }
}
