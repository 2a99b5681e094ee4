/*
 * Shows the current account's login-session fields as a list and lets each row overwrite its
 * stored column. onCreate wires the back action and calls initView. initView fills the shared data
 * list through reloadData and binds it to a SimpleAdapter. A row click updates the account through
 * AccountManager, reloads the account state, refills the same list and tells the adapter to
 * redraw.
 */
package com.taobao.daldafen.module.settings.bussiness.view;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.util.DateFormatUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.steelorm.dao.DBProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登陆态信息查看
 */
public class LoginSessionModifyActivity extends BaseFragmentActivity {
    ListView listview;
    ActionBar actionBar;

    private AccountManager accountManager = AccountManager.getInstance();
    private DBProvider daldafenDAO = DBManager.getDBProvider();


    /**
     * Cleared and refilled in place, because the adapter keeps this same list reference; empty
     * while there is no current account.
     */
    private final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

    static {
        ReportUtil.by(-2117280248);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_session_modify);

        listview= (ListView) findViewById(R.id.havanaData);
        actionBar = (ActionBar) findViewById(R.id.actionbar);

        actionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                LoginSessionModifyActivity.this.finish();
            }
        });
        initView();
    }


    /**
     * Returns the account's long nick, which is the key later used for updates. Returns "" without
     * touching the list when there is no current account, or when the lookup by user id finds no
     * account. Each row map is built by getMap, in a fixed order of seven rows.
     */
    protected String reloadData() {
        Account currentAccount = accountManager.getCurrentAccount();
        if (currentAccount == null) {
            return "";
        }
        Account account = accountManager.getAccount(currentAccount.getUserId());
        if (account == null) {
            return "";
        }


        data.clear();


        // Both session rows multiply the stored expiry by 1000L before formatting. The JDY times
        // further down are formatted as stored. The two sample values differ by this same factor:
        // 1456030049 for LAST_LOGIN_TIME and 1456030049000 for LAST_LOGIN_JDY_TIME.
        data.add(getMap("ECODE", !account.isECodeExpired(), account.getEcode(), DateFormatUtils
                .COMMON_TIME_ZONE_FORMAT.format(account.getHavanaSessionExpiredTime() * 1000L),
                "ECODE","xxx"));

        data.add(getMap("SID",!account.isECodeExpired(),account.getMtopSid(),DateFormatUtils.COMMON_TIME_ZONE_FORMAT.format(account.getHavanaSessionExpiredTime()*1000L),
                "MTOP_SID","xxx"));

        // The token row and the cookies row pass false, so their "valid" cell is always blank and
        // their time cell is empty.
        data.add(getMap("AUTO LOGIN TOKEN",false,account.getMtopToken(),"",
                "MTOP_TOKEN","xxxxx"));

        // This row's validity follows the JDY session expiry, not the ECODE expiry.
        data.add(getMap("LAST LOGIN TIME",!account.isJdySessionExpired(),DateFormatUtils.COMMON_TIME_ZONE_FORMAT.format(account.getLastLoginTime()*1000L),"",
                "LAST_LOGIN_TIME","1456030049"));

        data.add(getMap("JDY SESSION", !account.isJdySessionExpired(), account.getJdyUsession(), DateFormatUtils.COMMON_TIME_ZONE_FORMAT.format(account.getLastLoginJdyTime()),
                "JDY_USESSION","xxxx"));

        data.add(getMap("JDY LAST LOGIN TIME",!account.isJdySessionExpired(),DateFormatUtils.COMMON_TIME_ZONE_FORMAT.format(account.getLastLoginJdyTime()),"",
                "LAST_LOGIN_JDY_TIME","1456030049000"));
        data.add(getMap("COOKIES",false,account.getMtopCookies(),"",
                "MTOP_COOKIES","xxx"));
        return account.getLongNick();
    }





    /**
     * Runs once from onCreate, so the list adapter and the click listener are created only once.
     */
    protected void initView(){

        // The nick is captured once here, and every later click updates the account under this
        // same value.
        final String longNick = reloadData();


        // The keys "column" and "value" are not in the from-array, so they stay hidden and are
        // only read on click.
        final SimpleAdapter adapter = new SimpleAdapter(this, data,
                R.layout.item_settings_login_session_lzyout,new String[]{"title","valid","content","time"},
               new int[]{R.id.title,R.id.valid, R.id.content,R.id.time});


        listview.setAdapter(adapter);

        // Clicking an item writes its sample value into the account's column
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into data, because the adapter renders that list
                // in order.
                Map mm = data.get(position);

                if(mm.get("column")==null) return;
                ContentValues conitem = new ContentValues();
                conitem.put(mm.get("column").toString(), mm.get("value").toString());
                // The returned count is shown after the success text. For example, one changed row
                // gives "<success> 1".
                int ret = accountManager.update(longNick, conitem);
                ToastUtils.showShort(AppContext.getInstance().getContext(),AppContext.getInstance().getContext().getString(R.string.common_success)+" "+ret);
                // Account state is rebuilt and the cached current account is reset by nick before
                // reloadData runs. This way reloadData, which reads through accountManager, sees
                // the updated column.
                accountManager.recoverAccounts();
                accountManager.resetCacheCurrentAccount(longNick);
                reloadData();
                // A redraw is enough here, because reloadData refilled the list the adapter
                // already holds.
                adapter.notifyDataSetChanged();

            }
        });

    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openMsgBus().openIoc();
    }

    /**
     * The "valid" entry holds the localized effective label when isValid is true, and ""
     * otherwise. Each map carries the four displayed cells plus the column name and sample value
     * used on click.
     */
    private HashMap<String,Object> getMap(String title,boolean isValid,String content,String time,
                                          String column,String value){
        HashMap<String, Object> map = new HashMap<String,Object>();
        map.put("title", title);
        map.put("valid", isValid?AppContext.getInstance().getContext().getString(R.string.login_session_effective):"");
        map.put("content", content);
        map.put("time", time);
        map.put("column",column);
        map.put("value",value);
        return map;
    }
}
