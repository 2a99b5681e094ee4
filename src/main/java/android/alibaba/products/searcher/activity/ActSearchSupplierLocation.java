/*
 * Extends the supplier location list for screens that pass the product/supplier flag in the
 * intent, and handles device-location callbacks. After the parent's onCreate, an intent carrying
 * _name_is_search_product overrides the search flags, and trade assurance is read from
 * SearchRefineManager instance 0. Location callbacks start a LocatedCountryAsyncTask that asks
 * AliSourcingBaseService for the country, and a new task starts only while the previous one is not
 * running.
 */
package android.alibaba.products.searcher.activity;

import android.alibaba.products.searcher.SearchRefineManager;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.service.AliSourcingBaseService;
import android.alibaba.support.base.service.pojo.LBSCountryInfo;
import android.alibaba.support.location.LBSManager;
import android.location.Location;
import android.os.Bundle;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ActSearchSupplierLocation extends ActSearchProductSupplierLocation implements LBSManager.OnLocateListener {

    private LocatedCountryAsyncTask mLocatedCountryTask;
    private PageTrackInfo mPageTrackInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("_name_is_search_product")) {
            mIsSearchProduct = getIntent().getBooleanExtra("_name_is_search_product", true);
            // Both trade-assurance flags get the same value, read from instance 0 rather than from
            // the instance chosen by type_refine_from.
            mIsSearchTA = isTradeAssurance();
            mIsTradeAssurance = mIsSearchTA;
        }
    }

    private boolean isTradeAssurance() {
        return SearchRefineManager.getInstance(0).isTradeAssurance();
    }

    @Override
    public void onLocated(Location location) {
        if (location != null) {
            // status 1: task still running
            if (mLocatedCountryTask == null || mLocatedCountryTask.getStatus() != 1) {
                mLocatedCountryTask = new LocatedCountryAsyncTask(location);
                mLocatedCountryTask.execute(0, location.getLatitude(), location.getLongitude());
            }
        }
    }

    @Override
    public void onFailed() {
        // do nothing
    }

    @Override
    public void onGotoSettingLocation() {
        // do nothing
    }

    @Override
    public void onCancelSettingLocation() {
        if (mLocatedCountryTask == null || mLocatedCountryTask.getStatus() != 1) {
            // Cancelling location settings still starts a lookup, with a null Location and zero
            // coordinates.
            mLocatedCountryTask = new LocatedCountryAsyncTask(null);
            mLocatedCountryTask.execute(0, 0d, 0d);
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("SupplierSearchList_Location");
        }
        return mPageTrackInfo;
    }

    class LocatedCountryAsyncTask extends AsyncTask<Double, Integer, LBSCountryInfo> {

        Location location = null;

        LocatedCountryAsyncTask(Location location) {
            this.location = location;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected LBSCountryInfo doInBackground(Double... params) {
            LBSCountryInfo locatedCountryInfo = null;
            try {
                // Network and server errors are only logged and give a null result, which
                // onPostExecute checks along with an empty aliCountryFullName.
                locatedCountryInfo = AliSourcingBaseService.getInstance().locatedCountryInfo(params[0], params[1]);
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            return locatedCountryInfo;
        }

        @Override
        protected void onPostExecute(LBSCountryInfo lbsCountryInfo) {
            if (lbsCountryInfo != null && !StringUtil.isEmptyOrNull(lbsCountryInfo.aliCountryFullName)) {
                Map<String, Object> pairs = new HashMap<String, Object>();
                pairs.put("lng", location == null ? "" : String.valueOf(location.getLongitude()));
                pairs.put("lat", location == null ? "" : String.valueOf(location.getLatitude()));
                pairs.put("time ", "");
                pairs.put("countryName", lbsCountryInfo.aliCountryFullName);
            }
        }
    }
}
