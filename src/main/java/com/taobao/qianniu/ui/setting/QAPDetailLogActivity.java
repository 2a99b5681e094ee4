/*
 * Shows the diagnostic log page for one plugin, whose id, name and app key arrive as intent
 * extras. At create time it builds a summary text from environment data, the plugin's record for
 * the foreground account and its downgrade info. That text becomes the list's single header row.
 * It then lists the log file names under the shared log directory that match the plugin. Tapping a
 * file name opens QAPLogContentActivity with that name. When the log directory is empty or not a
 * directory, the list is hidden and the same summary is shown in a plain text view instead.
 */
package com.taobao.qianniu.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.QAPDowngradeConfigListener;
import com.alibaba.icbu.alisupplier.utils.MD5Util;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.js.JSServiceManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppManager;
import com.alibaba.icbu.iwb.extension.util.LogToFile;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.setting.AssistController;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QAPDetailLogActivity extends BaseFragmentActivity {
    ListView listView;
    CoTitleBar actionBar;
    TextView textView;
    /**
     * Assigned only in the branch where the log directory has entries, so the item click listener
     * depends on that branch having run.
     */
    BaseAdapter mAdapter;
    AssistController mAssistController = new AssistController();
    ConfigManager configManager = ConfigManager.getInstance();
    private AccountManager accountManager = AccountManager.getInstance();
    protected QAPDowngradeConfigListener downgradeConfigListener = QAPDowngradeConfigListener.getInstance();

    static {
        ReportUtil.by(-1328021233);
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
        textView = findViewById(R.id.text);

        // All three extras come from the caller; pluginName is also forwarded to the content
        // screen as its title.
        final String pluginId = getIntent().getStringExtra("pluginId");
        final String pluginName = getIntent().getStringExtra("pluginName");
        final  String appKey = getIntent().getStringExtra("appKey");
        actionBar.setTitle(pluginName);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The summary header sits at position 0, so taps on it are ignored rather than
                // treated as a file.
                if (position < listView.getHeaderViewsCount()) {
                    return;
                }
                // Subtracts 1 because exactly one header view is added below; for example a tap at
                // position 1 reads adapter item 0, the first matched file name.
                String content = (String) mAdapter.getItem(position-1);
                Intent intent = new Intent(QAPDetailLogActivity.this, QAPLogContentActivity.class);
                intent.putExtra("pluginName", pluginName);
                // Only the bare file name is passed; the content screen resolves it against
                // LogToFile.getLogPath() again.
                intent.putExtra("fileName",content);
                startActivity(intent);
            }
        });
        final TextView view = textView;

        // The environment section is always written; the app section follows only when the plugin
        // is found, and the downgrade section only when its JSON is non-null.
        StringBuilder sb = new StringBuilder();
        sb.append("[环境信息]\n");
        sb.append("系统信息：Android ").append(WXEnvironment.SYS_VERSION).append("\n");
        sb.append("设备信息：").append(WXEnvironment.SYS_MODEL).append("\n");
        sb.append("剩余空间：").append(WXUtils.getAvailMemory(QAPDetailLogActivity.this)).append("M").append("\n");
        sb.append("卖家版本：").append(configManager.getVersionName()).append("\n");
        sb.append("JSSDK版本：").append(JSServiceManager.getVersion()).append("\n\n");

        QAPAppManager qapAppManager = QAPAppManager.getInstance();
        // Looked up by the foreground account's long nick together with pluginId, so an unknown id
        // or a different account yields null and skips the app section.
        QAPApp info = qapAppManager.queryApp(accountManager.getForeAccountLongNick(), pluginId);

        if (info != null) {
            String jssdkDependVersion = info.getJssdk();
            String sdkDependVersion = info.getMinVersion();
            sb.append("[应用信息]\n");
            sb.append("应用版本：").append(info.getVersionName()).append("\n");
            sb.append("依赖jssdk信息：").append(jssdkDependVersion).append("\n");
            sb.append("依赖客户端版本：").append(sdkDependVersion).append("\n\n");
        }
        // Downgrade info is keyed by appKey, not pluginId, for the same account.
        JSONArray jsonArray = downgradeConfigListener.getDowngradeInfo(accountManager.getForeAccountLongNick(), appKey);

        if (jsonArray != null) {
            sb.append("[降级信息]:\n");
            sb.append(jsonArray.toJSONString());
        }

        // The header is added before setAdapter, and it is added even when the list ends up
        // hidden.
        TextView headView = new TextView(this);
        headView.setText(sb.toString());
        listView.addHeaderView(headView);
        File file = LogToFile.getLogPath();
        // The list path needs a directory with at least one entry; otherwise the summary moves to
        // the standalone text view, because the header would be hidden along with the list.
        if (file.isDirectory() && file.list().length > 0) {
            view.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            String[] files = file.list();
            List<String> logFiles = new ArrayList<>();
            // A file is kept when its name contains the MD5 string of pluginId, or when it
            // contains "QAP". Files of the second kind therefore appear on every plugin's page. If
            // nothing matches, the list shows only the header.
            String md5Key = MD5Util.getMD5String(pluginId);
            for (String key : files ) {
                if (key.contains(md5Key) || key.contains("QAP")) {
                    logFiles.add(key);
                }

            }
            mAdapter = new SecondCategoryAdapter(this, logFiles);
            listView.setAdapter(mAdapter);
        }else{
            view.setVisibility(View.VISIBLE);
            view.setText(sb.toString());
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter over log file name strings. It keeps the list reference it is given, and a null list
     * behaves as empty.
     */
    public class SecondCategoryAdapter extends BaseAdapter {
        private Context context;
        private List<String> datas;

        static {
            ReportUtil.by(-1089877144);
        }

        public SecondCategoryAdapter(Context context, List<String> data) {
            this.context = context;
            this.datas = data;
        }

        @Override
        public int getCount() {
            if (null != datas) {
                return datas.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (null != datas) {
                return datas.get(position);
            } else {
                return null;
            }
        }

        /**
         * Row id is the position itself, or 0 when there is no list.
         */
        @Override
        public long getItemId(int id) {
            if (null != datas) {
                return id;
            } else {
                return 0;
            }
        }

        /**
         * Reuses recycled rows through the ViewHolder stored in the view's tag, so inflation and
         * findViewById happen once per row view.
         */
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
            String file = (String) getItem(position);

            holder.itemTitle.setText(file);

            return convertView;
        }

        /**
         * Replaces the backing list and asks the list view to redraw.
         */
        public void setDatas(List<String> data) {
            this.datas = data;
            super.notifyDataSetChanged();
        }

        /**
         * Caches the title TextView of one row layout.
         */
        class ViewHolder {
            TextView itemTitle;

            static {
                ReportUtil.by(-1802295411);
            }

            public ViewHolder(View view) {
                itemTitle = (TextView)view.findViewById(R.id.category_name);
            }
        }
    }
}
