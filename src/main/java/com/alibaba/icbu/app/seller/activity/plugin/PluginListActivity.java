/*
 * Lists every plug-in that AliSellerPlugInManager holds, with its installed status, and opens a
 * plug-in's detail page when a row is tapped. The list is rebuilt from local data on each resume.
 * Pulling to refresh asks PlatformProxy for the server plug-in lists, then rebuilds the list and
 * sends the local broadcast "52" on success. The adapter and buildPlugins share one list object,
 * which is cleared and refilled in place before the adapter is notified.
 */
package com.alibaba.icbu.app.seller.activity.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.crm.plugin.PlugInModel;
import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.plugin.AliSellerPlugInManager;
import com.alibaba.icbu.app.seller.plugin.AliSellerPluginResource;
import com.alibaba.icbu.app.seller.plugin.PlatformProxy;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;

public class PluginListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * When true, buildPlugins leaves installed plug-ins out, so only uninstalled ones are listed.
     */
    boolean fromPlusIcon = false;
    /**
     * Shared by reference with the adapter; it is refilled in place, so the adapter sees changes
     * once notifyDataSetChanged is called.
     */
    private List<PlugInItem> plugList = new ArrayList<PlugInItem>();
    private ListAdapter adapter;
    private TextView plugin_auth;
    private LoadMoreListView plugin_listview;

    static class ViewHolder {
        TextView name;
        TextView desc;
        ImageView icon;
        TextView plugin_status;
        ImageView new_flag;
    }

    /**
     * getCount uses the list passed to the constructor, but getView reads the outer plugList; both
     * refer to the same object only because initList passes plugList.
     */
    class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<PlugInItem> plugIns;

        public ListAdapter(Context context, List<PlugInItem> plugIns) {
            mInflater = LayoutInflater.from(context);
            this.plugIns = plugIns;
        }

        @Override
        public int getCount() {
            return plugIns.size();
        }

        @Override
        public Object getItem(int position) {
            return plugIns.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are inflated only when there is no recycled view; the holder stored in the tag
            // saves repeated findViewById calls.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.ui_plugin_list_listitem2, null);

                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.plugin_status = (TextView) convertView.findViewById(R.id.plugin_status);
                holder.new_flag = (ImageView) convertView.findViewById(R.id.plugin_new_flag);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final PlugInItem item = plugList.get(position);
            holder.name.setText(item.model.getName());
            holder.desc.setText(item.model.getIntroduction());
            // Clears the icon left over from the row's previous use before loading this plug-in's
            // icon.
            holder.icon.setImageBitmap(null);
            AliSellerPluginResource.getInstance().loadPluginIcon(item.model, holder.icon);
            if (item.isInstalled) {
                holder.plugin_status.setText(R.string.plugin_installed);
            } else {
                holder.plugin_status.setText(R.string.plugin_no_installed);
            }
            // The new-flag marker appears only for plug-ins flagged for highlighting.
            holder.new_flag.setVisibility(item.model.isNeedHighLight() ? View.VISIBLE : View.GONE);

            return convertView;
        }
    }

    class PlugInItem {
        PlugInModel model;
        boolean isInstalled;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.plugin_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createPage("application_center");
        plugin_auth = (TextView) findViewById(R.id.plugin_auth);
        initTitle();
    }

    private void initTitle() {
        initBackBtn();
        setActivityNavTitle(getResources().getString(R.string.plugin));
    }

    private void initBackBtn() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume shows install changes made on the detail page.
        initList();
    }

    @Override
    public void onRefresh() {
        initList();
    }

    /**
     * Each call creates a new proxy and adapter and wires up the list view, then builds the list
     * at once from local data. A pull-to-refresh fetches the server lists. The callback stops the
     * refresh spinner on both success and failure.
     */
    private void initList() {
        final PlatformProxy platform = new PlatformProxy(this, new RequestProxy.RequestCallback() {
            @Override
            public void onRequestOver(int result) {
                if (result == 0) {
                    // A successful fetch rebuilds the rows and tells local listeners through the
                    // "52" broadcast.
                    buildPlugins();
                    LocalBroadcastManager.getInstance(PluginListActivity.this)
                            .sendBroadcast(new Intent("52"));
                } else {
                    UIHelper.showToastAsCenterForLong(PluginListActivity.this, R.string.error_network);
                }
                plugin_listview.onRefreshComplete();
            }
        });
        plugin_listview = (LoadMoreListView) findViewById(R.id.plugin_listview);
        adapter = new ListAdapter(this, plugList);
        plugin_listview.setAdapter(adapter);
        plugin_listview.setOnItemClickListener(this);
        plugin_listview.setPullRefreshEnable(true);
        plugin_listview.setPullLoadEnable(false);
        plugin_listview.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                platform.getAllPluginListAndPacList();
            }
        });

        buildPlugins();
    }


    /**
     * Wraps each plug-in with its installed state, skipping installed ones when fromPlusIcon is
     * set. It then shows either the list or, when nothing is left, the plugin_auth view.
     */
    private void buildPlugins() {
        plugList.clear();

        final List<PlugInModel> installedPluginList = AliSellerPlugInManager.getInstance()
                .getAllPlugIns();
        for (PlugInModel plugInModel : installedPluginList) {
            PlugInItem item = new PlugInItem();
            item.model = plugInModel;

            item.isInstalled = AliSellerPlugInManager.getInstance().isPluginInstalled(
                    plugInModel.getId());
            if (item.isInstalled && fromPlusIcon) {
                continue;
            }

            plugList.add(item);
        }
        adapter.notifyDataSetChanged();

        if (plugList.size() == 0) {
            plugin_listview.setVisibility(View.GONE);
            plugin_auth.setVisibility(View.VISIBLE);
        } else {
            plugin_listview.setVisibility(View.VISIBLE);
            plugin_auth.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted down by one and clamped into range: positions 0 and 1 both open
        // item 0, and any position past the end opens the last item.
        int pos = position - 1;
        if (pos < 0) {
            pos = 0;
        } else if (pos >= plugList.size()) {
            pos = plugList.size() - 1;
        }

        if (plugList.get(pos) != null && plugList.get(pos).model != null) {
            // Records the click under "application_center_" plus the plug-in's tag before opening
            // the detail page.
            TBS.Page.buttonClicked(
                    "application_center_" + plugList.get(pos).model.getTBSTag());
        }
        FlowUtil.launchPluginDetailPage(PluginListActivity.this, plugList.get(pos).model);
    }

    @Override
    public void onClick(View v) {

    }
}
