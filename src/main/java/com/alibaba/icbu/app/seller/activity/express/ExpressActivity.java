/*
 * Shows the user's followed express shipments as a pull-to-refresh, load-more list, and lets them
 * search for or scan a tracking number. Pages are requested by page index through remoteApiClient,
 * and their responses arrive on the shared handler. handleMessage replaces the adapter data for
 * page 0 and appends later pages, with index and isLoadMore kept in step so that a failed later
 * page is asked for again. Resuming, pulling to refresh and an ACTION_FOLLOW_SUCCESS broadcast
 * each reload from PAGE_START. Tapping a row's swipe menu unfollows that shipment through a
 * per-request DeleteHandler, which closes the loading dialog and removes the row on success.
 */
package com.alibaba.icbu.app.seller.activity.express;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.AliHandlerMessageIDs;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.api.RemoteApiClient;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.ui.swipemenulistview.SwipeLoadMoreListView;
import com.alibaba.icbu.app.seller.ui.swipemenulistview.SwipeMenuAdapter;
import com.alibaba.icbu.app.seller.ui.swipemenulistview.SwipeMenuView;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.MessageHelper;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.icbu.app.seller.util.WeakReferenceHandler;
import com.alibaba.intl.android.scan.QrScanActivity;
import com.alibaba.wxlib.util.SharedPreferencesCompat;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 我的快件Activity
 */
public class ExpressActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        SwipeLoadMoreListView.OnLoadMoreListener, SwipeLoadMoreListView.OnRefreshListener {
    private static final int PAGE_START = 0;
    private static final int REQUEST_CODE_SCAN = 8004;
    public static final String ACTION_FOLLOW_SUCCESS = ".action.express.follow.success";
    public static final String ACTION_ADD_REMARK = "action_add_remark";
    
    /**
     * True while a request for a page after the first is outstanding; it decides whether a failure
     * steps index back and keeps a second load-more from starting.
     */
    boolean isLoadMore = false;
    /**
     * Page number of the latest query; PAGE_START means the response replaces the list instead of
     * extending it.
     */
    private int index = 0;
    /**
     * Total count reported by the last successful page, compared with the number of loaded rows to
     * stop paging.
     */
    private int totalItem = 0;
    private ImageView searchIcon;
    private TextView noHistoryText;
    private EditText searchText;
    private RelativeLayout rlList;
    private SwipeLoadMoreListView expressList;
    private ExpressAdapter expressAdapter;
    private BroadcastReceiver receiver;
    /**
     * Formats the day key for the search counter from the device's default time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

    private UIHelper.LoadingDialogHelper dialogHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("express");
        setActivityNavTitle(getString(R.string.express_search));
        remoteApiClient = new RemoteApiClient(this);
        // initView must run first, because initExpressList uses noHistoryText as the empty view
        // and adds the list to rlList, both found in initView.
        initView();
        initExpressList();
        queryMyExpress(index);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //如果是搜索返回，需要刷新列表
                if(ACTION_FOLLOW_SUCCESS.equals(intent.getAction())){
                    index = PAGE_START;
                    queryMyExpress(index);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_FOLLOW_SUCCESS);
        registerReceiver(receiver, filter);
    }
    
    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen always reloads from the first page, so the list is replaced
        // rather than extended. A pending later page is cancelled so it cannot replace the list.
        if (isLoadMore) {
            remoteApiClient.cancel();
            isLoadMore = false;
        }
        index = PAGE_START;
        queryMyExpress(index);
    }


    ////////////////////////// UI methods//////////////////////////////////
    @Override
    protected int getLayoutContent() {
        return R.layout.express_main;
    }

    protected boolean checkExpressId(String mailno) {
        // Accepts 9 to 18 characters that are either all digits, or letters and digits mixed. The
        // lookaheads in the second pattern reject all-digit and all-letter strings, so "AB1234567"
        // passes and "ABCDEFGHI" does not.
        return mailno.matches("^[0-9]{9,18}$")
                || mailno.matches("^(?!\\d+$)(?![A-Za-z]+$)[a-zA-Z0-9]{9,18}$");
    }

    protected boolean checkSearchExpressTimes() {
        // Keeps one counter per calendar day in the "express_config" preferences, so the limit
        // starts over each day.
        String timesKey = "express_times_" + format.format(new Date());
        SharedPreferences sharedPreferences = getSharedPreferences(
                "express_config", Context.MODE_PRIVATE);
        int times = sharedPreferences.getInt(timesKey, 0);
        // Stored values 0 through 20 are incremented and return false, so 21 calls a day pass. The
        // 22nd and later calls return true and are no longer counted.
        if (times > 20) {
            return true;
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(timesKey, times + 1);
            SharedPreferencesCompat.apply(editor);
        }
        return false;

    }

    protected void onSearchExpressNo(String expressNo) {
        // Records the click with the number as a parameter before opening the company screen,
        // which receives the number as the "expressNo" extra.
        TBS.Adv.ctrlClicked(CT.Button, "express_go_company", "expressNo="+expressNo);
        Intent intent = new Intent(this, ExpressCompanyActivity.class);
        intent.putExtra("expressNo", expressNo);
        startActivity(intent);
    }

    protected void onScanExpressNo() {
        this.startActivityForResult(new Intent(ExpressActivity.this, QrScanActivity.class), REQUEST_CODE_SCAN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_icon:
                // The search icon searches whatever text is present; the length check in
                // MyTextWatcher only changes the icon's image.
                onSearchExpressNo(searchText.getText().toString());
                break;
            case R.id.search_scan:
                onScanExpressNo();
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            // Setting the text also runs MyTextWatcher, which updates the icon, or cuts the text
            // back if it is longer than 18 characters.
            String scanResult = data.getStringExtra("_scan_result");
            searchText.setText(scanResult);
            // Only lengths 9, 10, 12 and 18 start a search at once; any other scanned value stays
            // in the box for the user to edit.
            if (scanResult.length() == 9 || scanResult.length() == 10 || scanResult.length() == 12 || scanResult.length() == 18) {
                onSearchExpressNo(scanResult);
            }
        }
    }

    private void initExpressList() {
        expressAdapter = new ExpressAdapter(this);
        // Each row's swipe menu is inflated from the delete menu layout, so deleting is its only
        // action.
        expressList = new SwipeLoadMoreListView(this) {
            @Override
            protected SwipeMenuView getMenuView(SwipeMenuAdapter adapter, int position) {
                return (SwipeMenuView) View.inflate(ExpressActivity.this, R.layout.ui_delete_swipemenu, null);
            }

        };
        expressList.setOnSwipMenuItemClickListener(new SwipeLoadMoreListView.OnSwipMenuItemClickListener() {
            @Override
            public void onSwipMenuItemClicked(SwipeLoadMoreListView parent, View view, int index) {
                // The index parameter is used directly as a position in the adapter's data list to
                // find the shipment to unfollow.
                MyExpressInfo myExpressInfo = expressAdapter.getDatas().get(index);
                onDeleteMyExpress(myExpressInfo);
            }
        });
        expressList.setDividerHeight(0);
        expressList.setPullLoadEnable(true);
        expressList.setOnLoadMoreListener(this);
        expressList.setPullRefreshEnable(true);
        expressList.setOnRefreshListener(this);
        expressList.setTextFilterEnabled(true);
        expressList.setOnItemClickListener(this);
        expressList.setAdapter(expressAdapter);
        // noHistoryText is shown in place of the list while the adapter reports zero rows.
        expressList.setEmptyView(noHistoryText);
        expressList.setSelector(android.R.color.transparent);
        rlList.addView(expressList);
    }

    protected void onDeleteMyExpress(MyExpressInfo myExpressInfo) {
        unfollowExpress(myExpressInfo);
    }

    protected void onBindExpressList(MyExpressList expressList) {
        // A null, zero-total or empty page leaves the current rows and totalItem unchanged.
        if(expressList == null || expressList.total < 1 || expressList.express == null || expressList.express.isEmpty()) {
            onNoExpressList();
            return ;
        }
        totalItem = expressList.total;
        // Page 0 replaces the adapter's list with the parsed one and any later page is appended to
        // it, so appending relies on page 0 having been bound before.
        if(index == PAGE_START) {
            expressAdapter.setDatas(expressList.express);
        }else{
            expressAdapter.appendDatas(expressList.express);
        }
        expressAdapter.notifyDataSetChanged();
    }
    protected void onNoExpressList(){
        
    }

    protected void onDeleteMyExpressSuccess(JSONObject obj, MyExpressInfo myExpressInfo) {
        if(obj == null || !obj.optBoolean("success")){
            onDeleteMyExpressFailed(myExpressInfo);
            return ;
        }
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        expressAdapter.getDatas().remove(myExpressInfo);
        expressAdapter.notifyDataSetChanged();
    }

    protected void onDeleteMyExpressFailed(MyExpressInfo myExpressInfo) {
        Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
        
    }

	////////////////////////// @Handler methods//////////////////////////////////

    static class MyHandler extends WeakReferenceHandler<ExpressActivity>{
        /**
         * Forwards each message it receives to ExpressActivity.handleMessage.
         */
        public MyHandler(ExpressActivity obj) {
            super(obj);
        }
        @Override
        protected void handleMessage(Message msg, ExpressActivity obj) {
            obj.handleMessage(msg);
        }
    }

    static class DeleteHandler extends WeakReferenceHandler<ExpressActivity> {
        /**
         * The shipment this delete request is for; a new DeleteHandler is created for each
         * unfollow, so each response is matched to its own row.
         */
        MyExpressInfo myExpressInfo;
        
        public DeleteHandler(ExpressActivity obj, MyExpressInfo myExpressInfo) {
            super(obj);
            this.myExpressInfo = myExpressInfo;
        }


        @Override
        public void handleMessage(Message msg, ExpressActivity obj) {
            // Once the activity is finishing, the response is dropped with no toast and no list
            // change.
            if(obj.isFinishing()){
                return ;
            }
            // Closes the loading dialog opened by unfollowExpress before reporting the result.
            if (obj.dialogHelper != null) {
                Dialog dialog = obj.dialogHelper.dialog;
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
            final RemoteApiResponse resp = (RemoteApiResponse)msg.obj;
            switch (msg.what) {
                case AliHandlerMessageIDs.REQUEST_EXPRESS_UNFOLLOW:
                    // Failure means any status other than 1, a missing body, or a body whose
                    // success flag is false.
                    if (resp.status != 1 || resp.obj == null || !resp.obj.optBoolean("success")) {
                        obj.onDeleteMyExpressFailed(myExpressInfo);
                        return;
                    }
                    obj.onDeleteMyExpressSuccess(resp.obj, myExpressInfo);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The response arrives as what REQUEST_EXPRESS_QUERY_MY on the shared handler and is handled
     * in handleMessage.
     */
    protected void queryMyExpress(int index) {
        remoteApiClient.queryMyExpress(handler, AliHandlerMessageIDs.REQUEST_EXPRESS_QUERY_MY, index);
    }


    /**
     * Created by a field initializer, so it already exists when onCreate makes the first query.
     */
    private Handler handler = new MyHandler(this);

    private void unfollowExpress(MyExpressInfo myExpressInfo) {
            // The dialog helper is kept on the activity so DeleteHandler can close its dialog when
            // the response arrives.
            dialogHelper=UIHelper.showLoadingProgressDialog(this, getString(R.string.dlg_msg_wait));
            remoteApiClient.unfollowExpress(new DeleteHandler(this, myExpressInfo),
                    AliHandlerMessageIDs.REQUEST_EXPRESS_UNFOLLOW, myExpressInfo.expressId);
    }

    public void handleMessage(Message msg) {
        final RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
        // When MessageHelper.process returns false, every loading indicator is stopped and the
        // switch is skipped. For a pending later page, index steps back so the next load-more asks
        // for the same page again: a failed request for page 3 leaves index at 2.
        if (!MessageHelper.process(msg, this)) {
            expressList.onRefreshComplete();
            BaseHelper.closeProgress(progressDialog);
            expressList.stopLoadMore();
            expressList.hideMore();
            if (isLoadMore) {
                index--;
            }
            isLoadMore = false;
            return;
        }
        switch (msg.what) {
        case AliHandlerMessageIDs.REQUEST_GET_EXPRESS_LIST:
            if (resp.status == 1) {
            }
            isLoadMore = false;
            break;
        case AliHandlerMessageIDs.REQUEST_UPDATE_EXPRESS_LIST:
            if (resp.status == 1) {
            }

            break;
        //获取我的快件数据
        case AliHandlerMessageIDs.REQUEST_EXPRESS_QUERY_MY:
            // The refresh indicator is stopped for every response, whatever its status.
            expressList.onRefreshComplete();
            if (resp.status == 1) {
                // The response body is turned back into a string and parsed with fastjson into a
                // MyExpressList.
                onBindExpressList(JSON.parseObject(resp.obj.toString(), MyExpressList.class));
            }else{
                // A failed later page steps index back here too, so paging resumes from the last
                // page that loaded.
                if (isLoadMore) {
                    index--;
                }
            	onNoExpressList();
            } 
            isLoadMore = false;
            break;
        default:
            break;
        }
        // Runs for every message that MessageHelper accepted, so the progress dialog and load-more
        // footer are cleared whatever the request was.
        BaseHelper.closeProgress(progressDialog);
        expressList.stopLoadMore();
        expressList.hideMore();
    }
    
    ////////////////////////////listen and adapter methods//////////////////////////

    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text longer than 18 characters is cut to 18 and written back. setText runs this
            // watcher again, and the 18-character text then gets the ready icon.
            if (s.length() > 18) {
                UIHelper.showToastAsCenter(ExpressActivity.this, "你输入的字数超过限制！");
                s.delete(18, s.length());
                searchText.setText(s);
            } else if (s.length() == 9 || s.length() == 10 || s.length() == 12 || s.length() == 18) {
                searchIcon.setImageResource(R.drawable.rfq_search_icon);
            } else {
                searchIcon.setImageResource(R.drawable.express_search);
            }
        }

    }

    private void initView() {
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        searchText = (EditText) findViewById(R.id.search_text);
        searchIcon.setOnClickListener(this);
        searchText.addTextChangedListener(new MyTextWatcher());
        rlList = (RelativeLayout) findViewById(R.id.rl_list);
        noHistoryText = (TextView) findViewById(R.id.no_history_text);
        findViewById(R.id.search_scan).setOnClickListener(this);
    }
    
    @Override
    public void onRefresh() {
        TBS.Page.buttonClicked("express_list_refresh");
        // Any outstanding request is cancelled and the paging state is reset before page 0 is
        // asked for.
        remoteApiClient.cancel();
        isLoadMore = false;
        index = PAGE_START;
        queryMyExpress(index);
    }

    @Override
    public void onLoadMore() {
        // A second pull while a later page is still outstanding only stops the footer indicator.
        if (!isLoadMore) {
            remoteApiClient.cancel();
            // With totalItem 25 and 20 rows loaded, index goes from 0 to 1 and page 1 is
            // requested. Once 25 rows are loaded, the next pull shows the loading-finished toast
            // instead.
            if (expressAdapter.getDatas().size() >= totalItem) {
                UIHelper.showToastAsCenter(this, R.string.loading_finish);
                expressList.stopLoadMore();
                expressList.hideMore();
                isLoadMore = false;
                return;
            }
            isLoadMore = true;
            index++;
            queryMyExpress(index);
            TBS.Page.buttonClicked("express_list_loadmore");
        } else {
            expressList.stopLoadMore();
            expressList.hideMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       MyExpressInfo vdi = (MyExpressInfo) parent.getItemAtPosition(position);
        if (vdi != null) {
            Intent detailIntent = new Intent(this, ExpressDetailActivity.class);
            detailIntent.putExtra("expressId", vdi.expressId);
            detailIntent.putExtra("expressNo", vdi.expressNo);
            startActivity(detailIntent);
        }
    }

}
