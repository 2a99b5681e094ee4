/*
 * Merges a shop-asset API response into the employee assets held by the account manager. parse
 * loads the current asset list and reads the response object under the GET_SHOP_ASSET method key.
 * For each asset whose account id appears there as a key, it copies shop name, avatar, id and type
 * onto the asset, writes it back through updateAsset, and returns the whole list.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.shop;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EShopApiParser implements NetProvider.ApiResponseParser<List<EmployeeAsset>> {

    IAccount account;
    IAccountBehalf accountManager;

    static {
        ReportUtil.by(-1895020950);
        ReportUtil.by(-1807443882);
    }

    public EShopApiParser(IAccount account, IAccountBehalf accountManager){
        this.account=account;
        this.accountManager=accountManager;
    }

    @Override
    public List<EmployeeAsset> parse(JSONObject jsonObject) throws JSONException {
        // The list comes from local storage, not from the response; if it is null, nothing is
        // merged and null is returned.
        List<EmployeeAsset> employeeAssets = accountManager.queryEmployeeAssets();
        // getJSONObject throws JSONException when the method key is missing or is not an object,
        // so such a response aborts parse.
        JSONObject result = jsonObject.getJSONObject(JDY_API.GET_SHOP_ASSET.method);
        LogUtil.d("EShopApiParser dxh","result:"+result.toString());

        if(result!=null&&employeeAssets!=null){
            for(EmployeeAsset asset:employeeAssets){
                // Keys are the account id as a decimal string, so id 123 matches key "123". Assets
                // with no entry are returned unchanged and are not written back.
                JSONObject shop = result.optJSONObject(String.valueOf(asset.getAccountId()));
                if(shop!=null){
                    asset.setShopName(shop.optString("shop_name"));
                    asset.setShopLogo(shop.optString("avatar"));
                    asset.setShopId(shop.optLong("shop_id"));
                    // Absent fields fall back to the opt defaults: empty strings, shop id 0 and a
                    // false flag, which gives type 1. A true flag gives type 3.
                    asset.setShopType(shop.optBoolean("tmall_seller")?3:1);

                    LogUtil.d("dxh","asset.getShopType():"+asset.getShopType());
                    accountManager.updateAsset(asset);
                }
            }
        }

        return employeeAssets;
    }


}
