/*
 * Lets the user pick one shop category and returns it to the caller. startForResult passes the
 * account id and uses request code CATEGORYS_RESULT. onCreate asks GoodsSelectController to load
 * that account's categories, and the list event either fills the adapter or shows the empty tip. A
 * CategorySelectEvent ends the screen with RESULT_OK, the category id under CIDS and its name
 * under CATEGORY_NAME.
 */
package com.taobao.daldafen.ui.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.goods.GoodsSelectController;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.domain.SellerCat;

import java.util.ArrayList;

/**
 * 淘宝店铺宝贝分类界面
 *
 */
public class GoodsCategoryActivity extends BaseFragmentActivity {
    private static final String sTAG = "GoodsCategoryActivity";
    public static final int CATEGORYS_RESULT = 0;
    public static final String CIDS = "cids";

    public static final String CATEGORY_NAME = "name";

    static {
        ReportUtil.by(857742364);
    }

    ListView list;

    ActionBar actionBar;
    private ArrayList<SellerCat> categorys = new ArrayList<SellerCat>();
    private GoodsCategoryAdapter categoryAdapter;

    private String accountId;

    View noResultTip;

    GoodsSelectController goodsSelectController = new GoodsSelectController();


    private AccountManager accountManager = AccountManager.getInstance();

    /**
     * The caller reads the choice in onActivityResult with request code 0.
     */
    public static void startForResult(Activity activity, String userId) {
        Intent intent = new Intent(activity, GoodsCategoryActivity.class);
        intent.putExtra("key_account_id", userId);
        activity.startActivityForResult(intent, CATEGORYS_RESULT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_categary_layout);
        list = (ListView) findViewById(R.id.list);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        noResultTip = findViewById(R.id.no_result_tip);
        Intent intent = getIntent();
        // A missing extra leaves accountId null; the foreground account is used only when there is
        // no intent at all.
        if (intent != null) {
            accountId = intent.getStringExtra("key_account_id");
        } else {
            accountId = accountManager.getForeAccountLongNick();
        }
        goodsSelectController.loadGoodsCategory(accountId);
        // The adapter starts on the empty list; the loaded categories arrive later through
        // EventCategoryList.
        categoryAdapter = new GoodsCategoryAdapter(this, categorys);
        initView();
    }

    private void initView() {
        // Home is labelled cancel and finishes without setResult, so the caller sees
        // RESULT_CANCELED and no data.
        actionBar.setHomeAction(new ActionBar.ReturnAction(this, getString(R.string.cancel)) {
            @Override
            public void performAction(View view) {
                GoodsCategoryActivity.this.finish();
            }
        });
        list.setAdapter(categoryAdapter);
    }

    public void onEventMainThread(GoodsSelectController.CategorySelectEvent event) {
        // Any non-null event closes the screen, without checking it against this account.
        if (event != null) {
            Intent intent = new Intent();
            intent.putExtra(CIDS, event.categoryId);
            intent.putExtra(CATEGORY_NAME, event.categoryName);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void onEventMainThread(GoodsSelectController.EventCategoryList event) {
        if (event.itemList != null && !event.itemList.isEmpty()) {
            // The cast needs the event list to be an ArrayList at runtime; any other list type
            // throws a ClassCastException.
            categorys = (ArrayList) event.itemList;
            LogUtil.d(sTAG, "类目数量：" + categorys.size());
            noResultTip.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            categoryAdapter.setDatas(categorys);
            LogUtil.d(sTAG, event.itemList.toString());
        } else {
            // A null or empty list hides the list and shows the no-result tip instead.
            LogUtil.d(sTAG, "类目为空");
            noResultTip.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
    }
}
