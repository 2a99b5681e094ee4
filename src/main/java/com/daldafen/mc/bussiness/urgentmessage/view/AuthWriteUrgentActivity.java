/*
 * Asks the user to add an urgent contact to the phone's contacts. The agree button writes a new
 * raw contact and then attaches two data rows to it: a display name and a mobile number, both
 * taken from string resources. The skip link just closes the screen. The screen also closes when
 * creating the raw contact fails, or after the phone row is inserted. If the raw contact is
 * created but the phone-row insert returns null, the screen stays open. checkUrgentPhoneHasWrite
 * scans existing phone entries for that same name and number pair.
 */
package com.daldafen.mc.bussiness.urgentmessage.view;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AuthWriteUrgentActivity extends Activity implements View.OnClickListener {

    private final String TAG = "AuthWriteUrgentActivity";

    private final int REQUEST_PERMISSION_CONTACTS_CODE = 1;

    private Button agreeButton;
    private TextView skipButton;

    static {
        ReportUtil.by(911003577);
        ReportUtil.by(-1201612728);
    }

    public AuthWriteUrgentActivity() {
        super();
    }

    public static void startAuthWriteUrgentActivity(Context context) {
        Intent intent = new Intent(context, AuthWriteUrgentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_urgent_authwrite);
        // Locks the screen to portrait on every API level except 26 (Android O), where the
        // requested orientation is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        agreeButton = findViewById(R.id.urgent_auth_agree_btn);
        agreeButton.setOnClickListener(this);
        skipButton = findViewById(R.id.urgent_auth_agree_skip);
        skipButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.urgent_auth_agree_btn) {
            insertUrgentContactToPhone();
        } else if (id == R.id.urgent_auth_agree_skip) {
            finish();
        }
    }

    public void insertUrgentContactToPhone() {
        ContentValues values = new ContentValues();
        // Inserting empty values creates a bare raw contact. The returned URI ends in its row id,
        // which links the data rows below to it.
        Uri uri = getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        if (uri != null) {
            long rawContactId = ContentUris.parseId(uri);
            // The same ContentValues is reused for each row, so it is cleared to keep one row's
            // columns out of the next.
            values.clear();

            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            // The name row and the phone row both point at rawContactId, so the contacts provider
            // shows them as one contact.
            values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, getString(R.string.mc_urgent_phone_contact));
            getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            values.clear();

            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, getString(R.string.mc_urgent_phone_number));
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            // Only a successful phone insert closes the screen. The name insert's result is not
            // checked.
            uri = getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            if (uri != null) {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Returns true at the first phone entry whose display name and number both equal the resource
     * strings exactly. The cursor is closed on both the match path and the fall-through path. A
     * null cursor or no match gives false.
     */
    private boolean checkUrgentPhoneHasWrite() {
        String[] cols = new String[]{
            // 显示名称
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            // 电话号码
            ContactsContract.CommonDataKinds.Phone.NUMBER};

        Cursor cursor = getContentResolver().query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            cols, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Indices 0 and 1 follow the order of cols: display name first, then number.
                String name = cursor.getString(0);
                if (StringUtils.isNotEmpty(name)) {
                    if (name.equals(getString(R.string.mc_urgent_phone_contact))) {
                        //找到联系人，匹配电话号码
                        String number = cursor.getString(1);
                        if (StringUtils.isNotEmpty(number)) {
                            if(number.equals(getString(R.string.mc_urgent_phone_number))) {
                                LogUtil.d(TAG, "checkUrgentPhoneHasWrite is true");
                                cursor.close();
                                return true;
                            }
                        }
                    }
                }
            }
            cursor.close();
        }
        return false;
    }
}
