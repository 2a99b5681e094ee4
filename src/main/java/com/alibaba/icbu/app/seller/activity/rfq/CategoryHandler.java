package com.alibaba.icbu.app.seller.activity.rfq;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.BaseAdapter;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RfqFirstCategoryItem;
import com.alibaba.icbu.app.seller.util.DialogHelper;
import com.alibaba.icbu.app.seller.util.PreferenceManager;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the loaded first-level categories (message 704) to the category setting page: lists them,
 * and keeps them under RFQ_FIRST_CATEGORY, as a JSON array of {"name", "id"}, for the next
 * showing. A failed load says so.
 */
class CategoryHandler extends Handler {
    static final int MSG_FIRST_CATEGORIES = 704;

    private final WeakReference<RFQCategorySettingActivity> pageRef;

    CategoryHandler(RFQCategorySettingActivity page) {
        super(Looper.getMainLooper());
        this.pageRef = new WeakReference<>(page);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        RFQCategorySettingActivity page = pageRef.get();
        if (page == null || page.isFinishing() || msg.what != MSG_FIRST_CATEGORIES) {
            return;
        }
        DialogHelper.dismiss(page.progressDialog);
        if (!(msg.obj instanceof List)) {
            DialogHelper.showToast(page, R.string.error);
            return;
        }
        JSONArray cache = new JSONArray();
        for (RfqFirstCategoryItem item : (List<RfqFirstCategoryItem>) msg.obj) {
            page.categoryNames.add(item.name);
            page.categoryIds.put(item.name, item.id);
            try {
                cache.put(new JSONObject().put("name", item.name).put("id", item.id));
            } catch (JSONException e) {
                // name and id are plain strings
            }
        }
        PreferenceManager.getInstance().putString("RFQ_FIRST_CATEGORY", cache.toString());
        ((BaseAdapter) page.commonList.getAdapter()).notifyDataSetChanged();
    }
}
