/*
 * Keeps up to three recently used products per login, stored through LocalAccessor as a list of
 * JSON strings under a key built from the login id. getInstance creates the single instance once
 * but sets the static key again on every call, and keeps the previous key when no one is logged
 * in. saveRecentProduct moves the given product to the front, and loadRecentProduct parses at most
 * the first three entries.
 */
package com.alibaba.icbu.app.seller.product;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectProductInfor;
import com.alibaba.icbu.app.seller.util.LocalAccessor;

import java.util.ArrayList;

public class ProductSelectRecentUseManager{
	private LocalAccessor mLocalAccessor;
	private static final int MAX_NUM_RECENT_USE = 3;
	/**
	 * Created lazily inside the synchronized getInstance.
	 */
	private static ProductSelectRecentUseManager manager;
	private static String keyOfSharePreference;
	
	private ProductSelectRecentUseManager() {
		mLocalAccessor = LocalAccessor.getInstance("product_select_recent_use");
	}
	
	public synchronized static ProductSelectRecentUseManager getInstance() {
		if (manager == null) {
			manager = new ProductSelectRecentUseManager();
		}
		
		AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
		if (accountInfo != null && !TextUtils.isEmpty(accountInfo.loginId)) {
			keyOfSharePreference = "share_preference_key_of" + accountInfo.loginId;
		}
		
		return manager;
	}
	
	public ArrayList<ProductSelectProductInfor> loadRecentProduct() {
		ArrayList<ProductSelectProductInfor> result = new ArrayList<ProductSelectProductInfor>();
		ArrayList<String> array = mLocalAccessor.loadArray(keyOfSharePreference);
		try {
			// A parse failure ends the loop, and the products parsed before it are still returned.
			for (int i = 0; i< array.size() && i < 3; i++) {
				result.add(JSON.parseObject(array.get(i), ProductSelectProductInfor.class));
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	public void saveRecentProduct(ProductSelectProductInfor productSelectProductInfor) {
		try {
			ArrayList<String> array = mLocalAccessor.loadArray(keyOfSharePreference);
			if (productSelectProductInfor != null) {
				// Duplicates are matched by their serialized JSON string, so the same product with
				// any changed field counts as a different entry.
				if (array.contains(JSON.toJSONString(productSelectProductInfor))) {
					array.remove(JSON.toJSONString(productSelectProductInfor));
				}
				array.add(0, JSON.toJSONString(productSelectProductInfor));
			}
			for (int i = MAX_NUM_RECENT_USE; i< array.size(); i++) {
				array.remove(i);
			}
			
			// Any exception in this method is swallowed; if it happens before this call, the
			// stored list stays as it was.
			mLocalAccessor.saveArray(keyOfSharePreference, array);
		} catch (Exception e) {
		}
	}
}
