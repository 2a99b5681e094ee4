/*
 * Lets a bridged web page read phone numbers from the device. addressBookPick either returns the
 * device's own line number at once or, for a page of contacts, reads the Contacts provider on a
 * background thread. getContacts walks the phone rows in sort-key order and normalises each number
 * through phoneNumberProcess. It keeps only numbers matching PHONENUM_PATTER, so paging counts
 * valid numbers only.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qnapi;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.taobao.android.qthread.ThreadManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiContacts extends ApiPlugin {

    /**
     * Column order matters: getContacts reads the name at index 0 and the number at index 1.
     */
    static final String[] PHONES_PROJECTION = new String[] {
            Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID };
    /**
     * Accepts an optional "+86" prefix followed by 11 digits starting with 13, with 15 and a third
     * digit other than 4, or with 18. For example, "13800001111" matches and "14800001111" does
     * not.
     */
    static final Pattern PHONENUM_PATTER = Pattern.compile("^(\\+86)?((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");

    @IWBPluginAnno
    public void addressBookPick(final String param, final CallbackContext callbackContext) {
        JSONObject jsonObject =
                JSONObject.parseObject(param);
        String action = jsonObject.getString("action");
        // Only the exact action "myself" takes this path. The result is a one-element array named
        // "mySelf", sent synchronously; any other action pages through contacts.
        if (StringUtils.isNotBlank(action) && action.equals("myself")) {
            TelephonyManager tm = (TelephonyManager) AppContext.getInstance().
                    getContext().getSystemService(Context.
                    TELEPHONY_SERVICE);
            String mobile =  tm.getLine1Number();
            final JSONArray resultArray = new JSONArray();
            JSONObject result = new JSONObject();
            result.put("name", "mySelf");
            result.put("phone", mobile);
            resultArray.add(result);
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setData(resultArray);
            callbackContext.success(bridgeResult);
        } else {
            // getIntValue yields 0 for a missing key, so an empty request asks for offset 0 and,
            // through getContacts, a page of 20.
            final int pageIndex = jsonObject.getIntValue("pageIndex");
            final int pageSize = jsonObject.getIntValue("pageSize");
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    JSONArray resultArray = getContacts(pageIndex, pageSize);
                    BridgeResult bridgeResult = new BridgeResult();
                    bridgeResult.setData(resultArray);
                    callbackContext.success(bridgeResult);
                }
            }, "addressBook", true);
        }

    }


    /**
     * pageIndex is an offset counted in valid numbers, not a page number. With pageIndex 40 and
     * pageSize 20, the first 40 matching rows are skipped and the next 20 returned. A negative
     * pageSize returns an empty array, because the size check fires before the first row is read.
     */
    private JSONArray getContacts(int pageIndex, int pageSize) {
        ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
        if (pageSize == 0) {
            pageSize = 20;
        }

        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, "sort_key asc");
        try {
            JSONArray resultArray = new JSONArray();
            JSONObject result;
            if (null != phoneCursor) {
                int index = 0;
                int count = 0;
                while (phoneCursor.moveToNext()) {
                    // stop collecting once the page is full
                    if (count >= pageSize) {
                        break;
                    }
                    String phoneNumber = phoneNumberProcess(phoneCursor.getString(1));
                    // Rows whose number fails the pattern are skipped without advancing index, so
                    // they never shift the page window.
                    if (StringUtils.isNotBlank(phoneNumber)) {
                        // skip valid contacts before the requested start
                        if (index++ < pageIndex) {
                            continue;
                        }
                        String contactName = phoneCursor.getString(0);
                        result = new JSONObject();
                        result.put("name", contactName);
                        result.put("phone", phoneNumber);
                        resultArray.add(result);
                        count++;
                    }
                }
            }
            return resultArray;
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }

    }

    private String phoneNumberProcess(String phone) {
        // Strips whitespace and parentheses, then hyphens, so "(138) 0000-1111" becomes
        // "13800001111" before matching. Anything that still fails the pattern yields null.
        phone = phone.replaceAll("\\s|\\(|\\)", "");
        if(phone != null && phone.length() > 0) {
            phone = phone.replaceAll("-", "");
        }

        Matcher matcher = PHONENUM_PATTER.matcher(phone);
        boolean result = matcher.matches();

        return result ? phone : null;
    }
}
