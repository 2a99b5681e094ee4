package com.taobao.qianniu.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.util.ArrayList;
import java.util.List;

public class QAPPluginListActivity extends BaseFragmentActivity{

    ListView listView;
    CoTitleBar actionBar;
    SecondCategoryAdapter mAdapter;
    protected PluginManager pluginManager = PluginManager.getInstance();
    private AccountManager accountManager = AccountManager.getInstance();
    /**
     * Written by the background load and read by the filter's worker thread, hence volatile; stays
     * null until the load completes.
     */
    volatile List<Plugin> mPlugins;

    /**
     * The rows currently shown. It is only cleared and refilled from the posted UI runnable and
     * from publishResults, both on the UI thread.
     */
    List<Plugin> mResultPlugins = new ArrayList<>();

    static {
        ReportUtil.by(-235313517);
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qapplugin_list);
        listView = findViewById(R.id.ptr_list);
        actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle(AppContext.getInstance().getContext().getString(R.string.qapplugin_list_qap_plugin_log_list_page));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Two headers precede the plugins, so for example position 2 maps to adapter item
                // 0.
                Plugin plugin = (Plugin) mAdapter.getItem(position - listView.getHeaderViewsCount());
                Intent intent = new Intent(QAPPluginListActivity.this, QAPDetailLogActivity.class);
                intent.putExtra("pluginId", plugin.getPluginIdString());
                intent.putExtra("pluginName", plugin.getName());
                intent.putExtra("appKey",plugin.getAppKey());
                startActivity(intent);
            }
        });

        // The search box is added as a list header, so it scrolls with the rows.
        final EditText editText = new EditText(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering is asynchronous; results arrive later in ValueFilter.publishResults.
                mAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listView.addHeaderView(editText);

        // This second header opens the detail screen with a fixed id, passed as both pluginId and
        // appKey, and a localized "universal log" name.
        final TextView textView = new TextView(this);
        textView.setText(AppContext.getInstance().getContext().getString(R.string.qapplugin_list_view_public_log));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QAPPluginListActivity.this, QAPDetailLogActivity.class);
                intent.putExtra("pluginId", "21281452");
                intent.putExtra("pluginName", AppContext.getInstance().getContext().getString(R.string.qapplugin_list_universal_log));
                intent.putExtra("appKey","21281452");
                startActivity(intent);
            }
        });
        listView.addHeaderView(textView);

        // The adapter starts empty and is filled once the background query finishes.
        mAdapter = new SecondCategoryAdapter(this);
        listView.setAdapter(mAdapter);

        submitJob(new Runnable() {
            @Override
            public void run() {
                long userId = accountManager.getForeAccountUserId();
                // The query runs off the UI thread, keyed by the foreground account's user id. A
                // null result becomes an empty list so the later copy and filter calls work on a
                // list.
                mPlugins = PluginRepository.getInstance().queryAllPlugins(userId);

                if (mPlugins == null)  {
                    mPlugins = new ArrayList<>();
                }

                // Posting through actionBar moves the list mutation and notify onto the UI thread.
                // The full list replaces whatever rows are shown at that moment, including any
                // filtered subset.
                actionBar.post(new Runnable() {
                    @Override
                    public void run() {
                        mResultPlugins.clear();
                        mResultPlugins.addAll(mPlugins);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Reads the activity's mResultPlugins directly instead of holding its own data.
     */
    public class SecondCategoryAdapter extends BaseAdapter implements Filterable {
        private Context context;

        static {
            ReportUtil.by(-730565140);
            ReportUtil.by(723419645);
        }

        public SecondCategoryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            if (null != mResultPlugins) {
                return mResultPlugins.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (null != mResultPlugins) {
                return mResultPlugins.get(position);
            } else {
                return null;
            }
        }

        /**
         * Row id is the plugin's id narrowed to int.
         */
        @Override
        public long getItemId(int id) {
            if (null != mResultPlugins) {
                return mResultPlugins.get(id).getPluginId().intValue();
            } else {
                return 0;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.second_category_item_layout, parent,
                        false);
                holder = new ViewHolder(convertView);

                // 将ViewHolder存储在View中（即将标签存储在View中）
                convertView.setTag(holder);
            } else {
                // 取出holder
                holder = (ViewHolder)convertView.getTag();
            }
            Plugin plugin = (Plugin)getItem(position);

            // Each row shows only the plugin name.
            holder.itemTitle.setText(plugin.getName());

            return convertView;
        }

        class ViewHolder {
            TextView itemTitle;

            static {
                ReportUtil.by(-934051191);
            }

            public ViewHolder(View view) {
                itemTitle = view.findViewById(R.id.category_name);
            }
        }

        /**
         * A new ValueFilter is created on every call, and the text watcher calls this on each
         * keystroke.
         */
        @Override
        public Filter getFilter() {
            return new ValueFilter();
        }
    }

    private class ValueFilter extends Filter {

        static {
            ReportUtil.by(-84165736);
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // Reads the volatile field once, so the whole pass uses one list even if the load
            // replaces it meanwhile.
            List<Plugin> plugins = mPlugins;
            if (plugins == null) {
                plugins = new ArrayList<>();
            }
            // Case-insensitive substring match done by upper-casing both sides: "sh" matches
            // "Shop". An empty query returns the full plugin list.
            if (charSequence != null && charSequence.length() > 0) {
                ArrayList<Plugin> filterList = new ArrayList<>();
                for (int i = 0; i < plugins.size(); i++) {
                    if (plugins.get(i).getName().toUpperCase().contains(charSequence.toString().toUpperCase())) {
                        filterList.add(plugins.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = plugins.size();
                results.values = plugins;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread and replaces the shown rows in place, so the adapter keeps
            // reading the same list object.
            mResultPlugins.clear();
            mResultPlugins.addAll((ArrayList < Plugin >) filterResults.values);
            mAdapter.notifyDataSetChanged();
        }
    }
}
