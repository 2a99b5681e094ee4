package com.alibaba.icbu.app.seller.activity.inquiry;

import android.content.Context;

import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.util.PreferenceManager;

import java.util.ArrayList;

/**
 * The quick reply messages of the logged-in account, kept in the seller settings as a list.
 */
class QuickMessageStore {
    private static final String KEY = "QUICK_MESSAGES";

    private static String key() {
        return Global.getAccountId() + KEY;
    }

    ArrayList<String> loadMessages(Context context) {
        return PreferenceManager.getInstance().getStringList(key());
    }

    void saveMessages(ArrayList<String> messages) {
        PreferenceManager.getInstance().putStringList(key(), messages);
    }
}
