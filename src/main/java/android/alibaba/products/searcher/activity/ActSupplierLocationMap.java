/*
 * Shows supplier locations on a map inside a full-screen hybrid web view. onCreate takes the
 * keyword from the intent and the category, country and trade-assurance flag from
 * SearchRefineManager instance 0, then builds a query URL from them. When the stored country is
 * empty or CN the map loads at once; for any other country a confirm dialog must be accepted
 * first. The back image calls onBackPressed.
 */
package android.alibaba.products.searcher.activity;

import android.alibaba.products.R;
import android.alibaba.products.searcher.SearchRefineManager;
import android.alibaba.products.searcher.sdk.pojo.Location;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.hybird.view.HybridWebView;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class ActSupplierLocationMap extends ActivityParentBase implements View.OnClickListener {
    /**
     * Empty defaults mean values that are never set still appear in the query, as empty
     * parameters.
     */
    private String keyword = "";
    private String categoryId = "";
    private String country = "";
    private String searchTA = "";

    private HybridWebView mWebView;
    private ImageView mBackButton;

    private String mBaseUrl = "https://activity.example/mobile/show-company-location.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_activity_search_supplier_location_map);
        // initRuntime must run before loadMap, because the URL is built from the fields it fills.
        initRuntime();
        initView();
        // outside China, warn before showing the map
        if (TextUtils.isEmpty(country) || country.equals("CN")) {
            loadMap();
        } else {
            alertTip();
        }
    }

    private void initRuntime() {
        Intent intent = getIntent();
        if (intent.hasExtra("_name_search_key")) {
            keyword = intent.getStringExtra("_name_search_key");
        }
        setSearchCategoryBySharedPreference();
        setSearchCountryBySharedPreference();
        setTradeAssuranceBySharedPreference();
    }

    private void initView() {
        mWebView = (HybridWebView) findViewById(R.id.id_webview_map_supplier_location);
        mBackButton = (ImageView) findViewById(R.id.id_image_view_back);
        mBackButton.setOnClickListener(this);
    }

    private void loadMap() {
        // Only the keyword is passed through Uri.encode; the other values are appended as they
        // are. For example, "led lamp", "123", "CN" and "Y" give
        // ?keyword=led%20lamp&categoryId=123&country=CN&searchTA=Y.
        mBaseUrl = mBaseUrl
                + "?keyword=" + Uri.encode(keyword)
                + "&categoryId=" + categoryId
                + "&country=" + country
                + "&searchTA=" + searchTA;
        mWebView.loadUrl(mBaseUrl);
    }

    private void alertTip() {
        DialogConfirm dialogConfirm = new DialogConfirm(this);
        dialogConfirm.setTextContent(getString(R.string.suppliersearch_suppliermap_chinaalert));
        // The dialog is not cancelable and its cancel label is null, and loadMap runs only on
        // BUTTON_POSITIVE.
        dialogConfirm.setCancelable(false);
        dialogConfirm.setCancelLabel(null);
        dialogConfirm.setConfirmLabel(getString(R.string.common_confirm));
        dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        loadMap();
                        break;
                    default:
                        break;
                }
            }
        });
        dialogConfirm.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_image_view_back) {
            onBackPressed();
        }
    }

    private void setSearchCategoryBySharedPreference() {
        // The category id is kept only when the manager has a temporary category pair; otherwise
        // it stays empty.
        Pair<String, String> categoryTemp = SearchRefineManager.getInstance(0).getTempCategoryPair();
        if (categoryTemp != null) {
            categoryId = categoryTemp.first;
        }
    }

    private void setSearchCountryBySharedPreference() {
        Location location = SearchRefineManager.getInstance(0).getTempCountry();
        if (location != null) {
            country = location.getKey();
        }
    }

    private void setTradeAssuranceBySharedPreference() {
        // The flag is sent to the map page as "Y" or "N".
        if (SearchRefineManager.getInstance(0).isTradeAssurance()) {
            searchTA = "Y";
        } else {
            searchTA = "N";
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
