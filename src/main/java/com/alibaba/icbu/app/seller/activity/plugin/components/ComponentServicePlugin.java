/*
 * Handles the page-side "doActor" bridge call. It reads a "type" field from the JSON params and
 * dispatches to one UI or system action, such as a title-bar update, back navigation, SMS, a
 * dialog, a scanner or contact picker, a toast, the dialer, image preview or the browser. Calls
 * are handled only when the plugin context is an ActivityHybridCommon; otherwise execute returns
 * false so that other plugins can try. Dialog actions call back when the user taps, with the
 * chosen index. The QR and contact actions only start an activity for result with the request
 * codes declared here, and nothing in this class invokes the callback for them. getPhoneContacts
 * is a static helper that reads a name and a number from a picked contact URI.
 */
package com.alibaba.icbu.app.seller.activity.plugin.components;

import com.alibaba.intl.android.scan.QrScanActivity;
import android.alibaba.support.hybird.ActivityHybridCommon;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComponentServicePlugin extends WVApiPlugin {
    // QR Code
    public static final int REQUEST_QRCODE = 8002;
    // Address book
    public static final int REQUEST_CONTACT = 8001;
    public static final int REQUEST_MENU = 8003;
    private static final String CS_SMS = "message";
    private static final String CS_ADDRESS = "addressUi";
    private static final String CS_QRCODE = "qrCode";
    private static final String CS_PIKER = "picker";
    private static final String CS_IMAGEPICKER = "imagePicker";
    private static final String CS_ALERTVIEW = "alertView";
    private static final String CS_SHEET = "sheet";
    private static final String CS_NAVBAR = "navBar";
    private static final String CS_DIAL = "telephoneAction";
    private static final String CS_PREVIEW = "doPreview";
    private static final String CS_BROWSER = "doBrowser";
    private static final String CS_NAVBAR_HIDDEN = "setNaviBarHidden";

    public static final int REQUEST_FILECHOOSER = 8008;
    public static final int REQUEST_MULTI_CONTACT = 8009;

    private static final String CS_ACTIONBACK = "backAction";
    private static final String CS_SHOW_TOAST = "toast";

    public static int ICBU_ACCOUNT = 1;
    public static int TAOBAO_ACCOUNT = 0;
    // 返回处理
    public static final int REQUEST_ICBU_ACCOUNT = 8005;
    public static final int REQUEST_AUTO_LOGIN = 8006;

    public ComponentServicePlugin() {
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean ret = false;
        Logger.d("ComponentService.doActor", params);
        if ("doActor".equals(action) && mContext instanceof ActivityHybridCommon) {
            final ActivityHybridCommon ac = (ActivityHybridCommon)mContext;

            try {
                final JSONObject obj = new JSONObject(params);
                final String type = obj.optString("type");
                // type is matched case-insensitively. A missing type becomes an empty string
                // through optString, falls through every branch and gets no callback.
                if (CS_NAVBAR.equalsIgnoreCase(type)) {
                    setTitleBar(obj, ac, callback);
                }

                else if (CS_ACTIONBACK.equalsIgnoreCase(type)) {
                    String option = obj.optString("option");
                    // "backToRoot" returns to the main page, anything else closes this page
                    if (!StringUtil.isEmpty(option) && option.equalsIgnoreCase("backToRoot")) {
                        FlowUtil.launchMainActivity(mContext);
                        callback.success();
                    } else {
                        ac.finish();
                        callback.success();
                    }
                }

                else if (CS_SMS.equalsIgnoreCase(type)) {
                    sendSMS(obj, callback);
                } else if (CS_ALERTVIEW.equalsIgnoreCase(type)) {
                    showPopup(obj, callback);
                } else if (CS_QRCODE.equalsIgnoreCase(type)) {
                    launchQRCodePage(ac, callback);
                } else if (CS_ADDRESS.equalsIgnoreCase(type)) {
                    launchContactPage(ac, callback);
                } else if (CS_IMAGEPICKER.equalsIgnoreCase(type)) {
                    // image picker is not handled here
                } else if (CS_SHOW_TOAST.equalsIgnoreCase(type)) {
                    // Toast, dial, preview, browser and navbar-hidden all return without calling
                    // the callback, so the page gets no success signal for them.
                    String desc = obj.optString("desc");
                    UIHelper.showToastAsCenter(mContext, desc);
                } else if (CS_DIAL.equalsIgnoreCase(type)) {
                    showDialPanel(obj.optString("phoneNum"));
                } else if (CS_PIKER.equalsIgnoreCase(type)) {
                    showDataPickerDialog(obj, callback);
                } else if (CS_PREVIEW.equalsIgnoreCase(type)) {
                    preveiwImage(obj);
                } else if (CS_BROWSER.equalsIgnoreCase(type)) {
                    openBrowser(obj);
                } else if (CS_SHEET.equalsIgnoreCase(type)) {
                    showMenuDialog(obj, callback);
                } else if (CS_NAVBAR_HIDDEN.equalsIgnoreCase(type)) {
                    // A hidden value of 1 hides the action bar. Any other value shows it,
                    // including a missing key, which optInt reads as 0.
                    ac.setLayoutActionBarVisiable(obj.optInt("hidden") == 1 ? View.GONE : View.VISIBLE);
                }
                
            } catch (JSONException e1) {
                e1.printStackTrace();
                // Malformed params JSON is reported to the page as HY_PARAM_ERR.
                WVResult result = new WVResult();
                result.setResult("HY_PARAM_ERR");
                callback.error(result);
            }
            // Set even after a parse error or an unmatched type, so the bridge treats every
            // doActor call from an ActivityHybridCommon as handled.
            ret = true;
        }
        return ret;
    }

    /**
     * Shows the btns strings as a titled list, and tapping item i returns {"buttonIndex": i}. For
     * example, with btns ["Edit","Delete"], tapping Delete sends {"buttonIndex":1}. If btns is
     * missing or empty, no dialog appears and the callback is never invoked.
     */
    private void showMenuDialog(JSONObject params, final WVCallBackContext context) {
        String title = params.optString("title");
        JSONArray btns = params.optJSONArray("btns");
        if (btns != null && btns.length() > 0) {
            String[] items = new String[btns.length()];
            for(int i=0;i<btns.length();i++)
                items[i] = btns.optString(i);

            new AlertDialog.Builder(mContext).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("buttonIndex", which);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    context.success(ret.toString());
                }
            }).create().show();
        }
    }

    private void openBrowser(JSONObject params) {
        // A blank or missing url is ignored silently, with no callback.
        String url = params.optString("url");
        if (StringUtil.isNotBlank(url)) {
            BaseHelper.openBrowser(url, mContext);
        }
    }

    private void setTitleBar(JSONObject params, ActivityHybridCommon ac, WVCallBackContext callback) {
        if (params == null) {
            callback.error("json error!");
            return;
        }

        // An empty title or rightBtnName leaves the existing bar text unchanged, and success is
        // reported in every case.
        String title = params.optString("title");
        String rightBtnName = params.optString("rightBtnName");
        String leftBtnName = params.optString("leftBtnName");

        if (!TextUtils.isEmpty(title)) {
            ac.setActivityNavTitle(title);
        }

        if (!TextUtils.isEmpty(rightBtnName)) {
            ac.setBarTextRight(rightBtnName);
        }
        callback.success();
    }

    /**
     * Opens the messaging app with the recipients and body filled in through an smsto: URI.
     * Success means only that the activity was started, not that a message was sent.
     */
    private void sendSMS(JSONObject params, WVCallBackContext callback) {
        String to = params.optString("recipients");
        String body = params.optString("message");

        // Both fields are required; if either is empty, an error is returned before any intent is
        // built.
        if (StringUtil.isEmpty(to) || StringUtil.isEmpty(body)) {
            callback.error("recipients or message is empty!");
            return;
        }
        Uri uri = Uri.parse("smsto:" + to);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", body);
        mContext.startActivity(it);
        callback.success();
    }

    /**
     * btn0 always gets a listener that reports index 0. btn1 and its listener are passed only when
     * btn1 is non-empty, so a dialog without btn1 can only report index 0.
     */
    private void showPopup(JSONObject params, final WVCallBackContext callback) {
        if (params == null) {
            callback.error("json error!");
            return;
        }

        String title = params.optString("title");
        String msg = params.optString("message");
        String btn0 = params.optString("btn0");
        String btn1 = params.optString("btn1");

        UIHelper.showAliInfoDialog(mContext, title, msg, btn0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("buttonIndex", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.success(ret.toString());
                    }
                }, null, null, StringUtil.isEmpty(btn1) ? null : btn1,
                StringUtil.isEmpty(btn1) ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("buttonIndex", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.success(ret.toString());
                    }
                }, null);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
     */
    private void showDialPanel(String numTel) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_DIAL);
        i.setData(Uri.parse("tel:" + numTel));
        mContext.startActivity(i);
    }

    //  {'params': [{'key': 'value','key1': 'value1'}]}
    private void showDataPickerDialog(JSONObject params, final WVCallBackContext callback) {
        // If params is missing, the method returns without a dialog or a callback.
        JSONArray infos = params.optJSONArray("params");
        if (infos == null) {
            return;
        }

        final String[] selectStrs = new String[infos.length()];
        final String[] keys = new String[infos.length()];

        // Each element is expected to be a non-empty JSON object, and only the first key returned
        // by its iterator is used. For example, [{"cny":"RMB"},{"usd":"Dollar"}] lists RMB and
        // Dollar, and choosing Dollar sends {"selectedValue":"Dollar","selectedKey":"usd"}.
        for (int i = 0; i < infos.length(); i++) {
            JSONObject total = infos.optJSONObject(i);
            Iterator<String> itr = total.keys();
            String key = itr.next();
            selectStrs[i] = total.optString(key);
            keys[i] = key;
        }

        // selectStrs and keys share indexes, so the tapped position recovers the matching value
        // and key.
        new AlertDialog.Builder(mContext).setItems(selectStrs, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                JSONObject result = new JSONObject();
                try {
                    result.put("selectedValue", selectStrs[which]);
                    result.put("selectedKey", keys[which]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.success(result.toString());
            }
        }).create().show();
    }

    private void preveiwImage(JSONObject params) {
        JSONArray array = params.optJSONArray("urls");
        if (array != null && array.length() > 0) {
            ArrayList<String> urls = new ArrayList<String>(array.length());
            // Blank URLs are dropped, so urlStrings can be shorter than the input array.
            for (int i = 0; i < array.length(); i++) {
                String url = array.optString(i);
                if (StringUtil.isNotBlank(url)) {
                    urls.add(url);
                }
            }

            String[] urlStrings = new String[urls.size()];
            urls.toArray(urlStrings);

            // curIndex is passed on exactly as given and is used as an index into the filtered
            // array.
            int curIndex = params.optInt("curIndex");

            FlowUtil.launchImageView((Activity)mContext, urlStrings, curIndex);
        }
    }

    /**
     * Returns {name, number} from the first row of a query on the given URI, and either slot stays
     * null when the value is absent. The regex removes whitespace and asterisks from the number,
     * so "12 34*5" becomes "12345".
     */
    public static String[] getPhoneContacts(Context context, Uri contactInfoUri) {
        String[] contact = new String[2];
        //得到ContentResolver对象
        ContentResolver cr = context.getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = cr.query(contactInfoUri, null, null, null, null);
        if (cursor != null) {
            try {
                // On an empty cursor the read below throws, and the catch returns the array with
                // both slots still null.
                cursor.moveToFirst();
                //取得联系人姓名
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                String name = cursor.getString(nameFieldColumnIndex);
                contact[0] = name;
                int indexPhoneNum = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                if (indexPhoneNum != -1) {
                    String number = cursor.getString(indexPhoneNum).replaceAll("[\\s*\\t\\n\\r]", "");
                    contact[1] = number;
                }
            } catch (Exception e) {
                // Returning from the catch still runs the finally block, so the cursor is closed
                // on every path.
                return contact;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return contact;
    }

    private void launchQRCodePage(final ActivityHybridCommon ac, WVCallBackContext callback) {
        // Only starts the scanner with REQUEST_QRCODE; the callback is not used here.
        Intent intent = new Intent(ac, QrScanActivity.class);
        ac.startActivityForResult(intent, REQUEST_QRCODE);

    }

    private void launchContactPage(final ActivityHybridCommon ac, final WVCallBackContext callback) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        // Intent.setType clears the data URI set just before, so the pick is driven by the phone
        // content type alone. The result comes back under REQUEST_CONTACT.
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        ac.startActivityForResult(intent, REQUEST_CONTACT);
    }
}
