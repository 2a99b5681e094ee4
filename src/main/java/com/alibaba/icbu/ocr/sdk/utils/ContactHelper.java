/*
 * Moves contact data between a business-card model and the Android contacts provider, in both
 * directions. Reading: getPhoneContacts confirms a contact id exists, then runs separate queries
 * on the phone, email and organization data to fill a LinkmanModel. It takes the first mobile
 * number, the first work number, the first work email and the last organization title. Writing:
 * saveToContacts and saveToContactsInBatch walk a JSON object whose keys name lists of objects
 * carrying an "mText" string, and turn each entry into a data row tied to one new raw contact,
 * either through immediate inserts or through one batch that links rows to its first operation.
 * Static string helpers split hyphen-delimited phone numbers into country, zone, body and branch
 * parts and test the body against a mobile-number pattern.
 */
package com.alibaba.icbu.ocr.sdk.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;

import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.icbu.ocr.sdk.R;
import com.alibaba.icbu.ocr.sdk.model.LinkmanModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state: every member is static, so the class works as a set of contact-provider and
 * phone-string helpers that callers use with any Context.
 */
public class ContactHelper {

    /**
     * Log tag passed to Logger for the debug lines printed by the lookup scans.
     */
    public static final String TAG = "ContactHelper";

    /**
     * Selects the company parsing rules in the phone-string helpers, which read a number as
     * country-zone-body, e.g. "86-571-88888888".
     */
    public final static int PHONE_TYPE_COMPANY = 0;
    /**
     * Selects the contact-person parsing rules, which read a number as zone-body-branch, e.g.
     * "0571-88888888-123".
     */
    public final static int PHONE_TYPE_LINKMAN = 1;

    /**
     * Builds a LinkmanModel for one contact id by first confirming the contact row exists and then
     * calling the per-field lookups, each of which runs its own provider query. Returns null when
     * no row matches or when any step throws.
     */
    public static LinkmanModel getPhoneContacts(String contactId, Context context) {
        Cursor phone = null;
        try {
            // A null projection returns every column of the aggregate contact row, and the display
            // name is read from it below.
            phone = context.getContentResolver().query(Contacts.CONTENT_URI, null,
                    BaseColumns._ID + "=?", new String[] { contactId }, null);

            LinkmanModel lm = null;
            // Only the first row is used; the query filters on the primary key, so at most one row
            // matches.
            if (phone.moveToFirst()) {
                lm = new LinkmanModel();
                lm.name = phone.getString(phone.getColumnIndex(PhoneLookup.DISPLAY_NAME));
                // Hyphens are stripped from the mobile number only, so "138-1234-5678" becomes
                // "13812345678", while the work number keeps its separators.
                lm.mobile = getContactMobile(contactId, context).replace("-", "");
                lm.phone = getContactWorkNumber(contactId, context);
                lm.email = getContactEmail(contactId, context);
                lm.position = getContactTitle(contactId, context);
                return lm;
            } else {
                // In the no-match case the user sees a centered toast, and the method falls
                // through to return null.
                UIHelper.showToastAsCenter(context, R.string.card_no_contact_found);
            }
        } catch (Exception e) {
            // Any failure, including a provider error, is only printed, so callers get the same
            // null as they would for a missing contact.
            e.printStackTrace();
        } finally {
            // This also runs after the return inside the try, so the cursor is closed on every
            // path.
            if (null != phone) {
                phone.close();
            }
        }

        return null;
    }

    /**
     * 获取联系人的手机号
     */
    public static String getContactMobile(String contactId,Context context){

        // Delegates to the typed lookup with TYPE_MOBILE, so the result is the first non-blank
        // mobile-type number, or "".
        String mobile = getContactPhoneNumber(contactId, context, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

        return mobile;
    }

    public static String getContactWorkNumber(String contactId,Context context){

        // Same lookup with TYPE_WORK; a contact that has only a mobile number yields "" here.
        String mobile = getContactPhoneNumber(contactId, context, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);

        return mobile;
    }

    /**
     * Scans every phone row of the contact in provider order and returns the first non-blank
     * number whose type equals phoneType, or "" when none does. Rows of other types are read and
     * logged but skipped.
     */
    private static String getContactPhoneNumber(String contactId,Context context,int phoneType){

        ContentResolver resolver = context.getContentResolver();
        // Filters the phone data by contact_id, so numbers from every raw contact merged into this
        // contact take part.
        Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id=?", new String[] { contactId},null);

        String phoneNumber = "";

        int type = -1;
        // The loop exits only on a match or when the cursor runs out. When it runs out, the values
        // are reset so the last non-matching number seen is not returned. For rows (home "555",
        // mobile "") and a request for mobile, the result is "".
        while (true) {
            // 没有匹配类型的号码时返回空
            if (!phones.moveToNext()) {
                phoneNumber = "";
                type = -1;
                break;
            }
            phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            type = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

            Logger.d(TAG,"type:" + type + "phoneNumber:" + phoneNumber);

            // A blank number never counts as a match, even when its type is the one requested.
            if(StringUtil.isNotBlank(phoneNumber)){
                if(type == phoneType){
                    break;
                }
            }

        }
        if(phones != null && !phones.isClosed()){
            phones.close();
        }
        Logger.d(TAG," return type:" + type + "email:" + phoneNumber );
        return phoneNumber;
    }

    /**
     * Uses the same scan pattern as the phone lookup but fixed to TYPE_WORK. It returns the first
     * non-empty work email address of the contact, or "" when there is none.
     */
    private static String getContactEmail(String contactId,Context context){
        ContentResolver resolver = context.getContentResolver();

        Cursor emails = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,ContactsContract.CommonDataKinds.Email.CONTACT_ID+" = ?",new String[] { contactId},null);

        String email = "";
        int type = -1;
        while(true){
            // 没有工作邮箱时返回空
            if(!emails.moveToNext()){
                email = "";
                type = -1;
                break;
            }
            // Email.DATA is the column that holds the address itself in email rows.
            int emailIdx = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
            type = emails.getInt(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
            email = emails.getString(emailIdx);
            Logger.d(TAG,"type:" + type + "email:" + email);
            // Null or empty addresses are passed over, even when they are typed as work.
            if(email != null && email.length()>0){
                if(type == ContactsContract.CommonDataKinds.Email.TYPE_WORK){
                    break;
                }
            }
        }
        if(emails != null && !emails.isClosed()){
            emails.close();
        }
        Logger.d(TAG," return type:" + type + "email:" + email );
        return email;
    }

    /**
     * Returns the job title from the contact's organization rows. The loop overwrites the value on
     * each row, so the last row in provider order wins; "" is kept only when there are no
     * organization rows at all.
     */
    private static String getContactTitle(String contactId,Context context){

        ContentResolver resolver = context.getContentResolver();
        String title = "";

        // The contact id is bound through the placeholder, while the MIME type constant is written
        // into the selection to limit Data rows to organization entries. Only the company and
        // title columns are fetched.
        Cursor orgCur = resolver
                .query(ContactsContract.Data.CONTENT_URI,
                        new String[] { ContactsContract.CommonDataKinds.Organization.COMPANY, ContactsContract.CommonDataKinds.Organization.TITLE },
                        ContactsContract.CommonDataKinds.Organization.CONTACT_ID
                                + " = ?"
                                + " AND "
                                + ContactsContract.CommonDataKinds.Organization.MIMETYPE
                                + "='"
                                + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                                + "'", new String[] { contactId}, null);

        // Each row replaces the previous value, including with whatever the title column holds for
        // a row that carries only a company.
        while(orgCur.moveToNext()) {
            title=orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
        }

        if(orgCur!=null&&!orgCur.isClosed()){
            orgCur.close();
        }

        return title;
    }


    /**
     * Reads the nickname entry of a contact: the first Data row with the nickname MIME type
     * supplies NAME, and "" is returned when there is no such row.
     */
    private static String getContactName(String contactId,Context context){

        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
                new String[] { ContactsContract.CommonDataKinds.Nickname.NAME },
                ContactsContract.CommonDataKinds.Nickname.CONTACT_ID+" = ?" +" AND " + ContactsContract.Data.MIMETYPE + "='" +ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE
                                + "'", new String[]{contactId}, null);

        String displayName = "";

        if (cursor.moveToFirst()) {

            displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME));
        }

        cursor.close();

        return displayName;
    }

    /**
     * 获取国家码
     * @param type 0 公司电话 1 联系人电话
     */
    public static String getCountryCode(String phoneNum, int type) {
        String countryCode = "";
        // For company numbers, the country code is the text before the first hyphen, so
        // "86-571-88888888" gives "86". The number must contain a hyphen, because an indexOf of -1
        // makes substring throw. Contact-person numbers, and any other type value, give "".
        switch (type) {
            case PHONE_TYPE_COMPANY:
                countryCode = phoneNum.substring(0, phoneNum.indexOf("-"));
                break;
            case PHONE_TYPE_LINKMAN:
                countryCode = "";
                break;
        }
        return countryCode;
    }

    /**
     * 获取区域编号
     * @param type 0 公司电话 1 联系人电话
     */
    public static String getZoneCode(String phoneNum, int type) {
        String zoneCode = "";
        // For company numbers, the code drops everything through the first hyphen and takes the
        // text up to the next one, so "86-571-88888888" gives "571"; at least two hyphens are
        // required. For contact-person numbers it takes the text before the first hyphen, or ""
        // without one, so "0571-88888888-123" gives "0571".
        switch (type) {
            case PHONE_TYPE_COMPANY:
                String number = phoneNum.substring(phoneNum.indexOf("-") + 1);
                zoneCode = number.substring(0, number.indexOf("-"));
                break;
            case PHONE_TYPE_LINKMAN:
                zoneCode = phoneNum.indexOf("-") == -1 ? "" : phoneNum.substring(0, phoneNum.indexOf("-"));
                break;
        }
        return zoneCode;
    }

    /**
     * 判断是否是手机号
     */
    public static boolean isMobileNumber(String phoneNum){
        // The body is taken with the contact-person rules, so "0571-13812345678" is tested as
        // "13812345678", and a bare "13812345678" is tested whole.
        String phone = getPhoneBody(phoneNum, 1);
        // Accepts eleven digits in total: a leading 1, a two-digit prefix from the listed set,
        // then eight digits. "13812345678" matches; "12812345678" does not.
        String ps = "^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|70)\\d{8}$";
        Pattern pattern = Pattern.compile(ps);
        Matcher match = pattern.matcher(phone);
        // matches() requires the whole body to fit, so spaces, a leading + or a prefixed country
        // code make the result false.
        return match.matches();
    }

    /**
     * 获取电话主体
     * @param type 0 公司电话 1 联系人电话
     */
    public static String getPhoneBody(String phoneNum, int type) {
        String phoneBody = "";
        // Company rule: everything after the last hyphen, so "86-571-88888888" gives "88888888"; a
        // number without hyphens is returned whole.
        switch (type) {
            case PHONE_TYPE_COMPANY:
                phoneBody = phoneNum.substring(phoneNum.lastIndexOf("-") + 1);
                break;
            case PHONE_TYPE_LINKMAN:
                // The Java literal is a single backslash character; it and everything after it are
                // discarded before the split.
                if (phoneNum.indexOf("\\") != -1) {
                    phoneNum = phoneNum.substring(0, phoneNum.indexOf("\\"));
                }
                // With a hyphen present, the body is the segment between the first and second
                // hyphens, so "0571-88888888-123" gives "88888888". Without one, the whole
                // remaining string is the body.
                if (phoneNum.indexOf("-") != -1) {
                    phoneNum = phoneNum.substring(phoneNum.indexOf("-") + 1);
                    phoneBody = phoneNum.indexOf("-") == -1 ? phoneNum : phoneNum.substring(0, phoneNum.indexOf("-"));
                } else {
                    phoneBody = phoneNum;
                }

                break;
        }
        return phoneBody;
    }

    /**
     * 获取电话分机
     * @param type 0 公司电话 1 联系人电话
     */
    public static String getPhoneBranch(String phoneNum, int type) {
        String phoneBranch = "";
        // Company numbers never yield a branch, and neither does any other type value.
        switch (type) {
            case PHONE_TYPE_COMPANY:
                break;
            case PHONE_TYPE_LINKMAN:
                if (phoneNum.indexOf("\\") != -1) {
                    phoneNum = phoneNum.substring(0, phoneNum.indexOf("\\"));
                }
                // Without a hyphen there is no zone part, and so no branch.
                if (phoneNum.indexOf("-") == -1) {
                    break;
                }
                phoneNum = phoneNum.substring(phoneNum.indexOf("-") + 1);
                // Once the zone is dropped, a further hyphen marks a branch, taken from the last
                // hyphen on: "0571-88888888-123" gives "123", and "0571-88888888" gives "".
                phoneBranch = phoneNum.indexOf("-") == -1 ? "" : phoneNum.substring(phoneNum.lastIndexOf("-") + 1);
                break;
        }
        return phoneBranch;
    }

    /**
     * Keeps the text before the second hyphen when there is more than one, so "0571-88888888-123"
     * becomes "0571-88888888". Input that fails StringUtil.isNotBlank, or has at most one hyphen,
     * comes back unchanged. The same rule cuts a company-style "86-571-88888888" to "86-571".
     */
    public static String getPhoneWithoutBranch(String phoneNum) {
        if (StringUtil.isNotBlank(phoneNum)) {
            if (StringUtil.countMatches(phoneNum, "-") > 1) {
                phoneNum = phoneNum.substring(0, phoneNum.indexOf("-", phoneNum.indexOf("-") + 1));
            }
        }
        return phoneNum;
    }

    /*-- 保存到手机联系人 --*/

    public static void saveToContacts(Context context, JSONObject jsonObject) {

        // The raw contact is created before any field is read, even for an empty object. Its id
        // ties every following data row to the same contact.
        long rawContactId = insertContactsRawContactId(context);
        // Keys are visited in the JSONObject's own iteration order. Each value is expected to be
        // an array of objects whose "mText" string holds one field value.
        Iterator<?> iterator = jsonObject.keys();
        while(iterator.hasNext()){
            String key = (String) iterator.next();
            // "rotation" carries no contact field, so it is skipped.
            if("rotation".equals(key)) {
                continue;
            }
            // optJSONArray returns null for values that are not arrays, so the check below passes
            // over such keys.
            JSONArray jsonArray = jsonObject.optJSONArray(key);

            if(jsonArray != null && jsonArray.length() > 0){
                for(int i = 0 ;i < jsonArray.length() ; i++){
                    JSONObject json = jsonArray.optJSONObject(i);
                    // Each key maps to one insert helper, and every helper drops blank text
                    // itself; "others" and unknown keys write nothing. Each helper makes its own
                    // provider call, so if a later call fails, the rows already written stay in
                    // place.
                    if("names".equals(key)){
                        insertName(context,rawContactId,json.optString("mText"));
                    }else if("workTels".equals(key)){
                        insertWorkTel(context,rawContactId,json.optString("mText"));
                    }else if("mobiles".equals(key)){
                        insertMoible(context,rawContactId,json.optString("mText"));
                    }else if("faxes".equals(key)){
                        insertFax(context,rawContactId,json.optString("mText"));
                    }else if("addresses".equals(key)){
                        insertAddress(context,rawContactId,json.optString("mText"));
                    }else if("emails".equals(key)){
                        insertEmail(context,rawContactId,json.optString("mText"));
                    }else if("companys".equals(key)){
                        insertCompanyName(context,rawContactId,json.optString("mText"));
                    }else if("qq".equals(key)){
                        insertQQ(context,rawContactId,json.optString("mText"));
                    }else if("zips".equals(key)){
                        insertPostCode(context,rawContactId,json.optString("mText"));
                    }else if("titles".equals(key)){
                        insertTitle(context,rawContactId,json.optString("mText"));
                    }else if("websites".equals(key)){
                        insertWebsite(context,rawContactId,json.optString("mText"));
                    }else if("remark".equals(key)){
                        insertNote(context,rawContactId,json.optString("mText"));
                    }else if("others".equals(key)){

                    }
                }
            }
        }
    }


    /**
     * Uses the same key-to-field mapping as saveToContacts, but collects operations into one list
     * and applies them in a single applyBatch call. Here data rows find their raw contact through
     * a back-reference rather than a known id.
     */
    public static void saveToContactsInBatch(Context context, JSONObject jsonObject) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        Iterator<?> iterator = jsonObject.keys();

        // The raw-contact insert must sit at index 0, because every data operation built below
        // back-references index 0 to get the new raw contact id. It is added only when the object
        // has at least one key.
        if(iterator.hasNext()){
            operations.add(insertContactsRawContactIdOperation());
        }

        while(iterator.hasNext()){
            String key = (String) iterator.next();
            if("rotation".equals(key)) {
                continue;
            }
            JSONArray jsonArray = jsonObject.optJSONArray(key);

            if(jsonArray != null && jsonArray.length() > 0){
                for(int i = 0 ;i < jsonArray.length() ; i++){
                    JSONObject json = jsonArray.optJSONObject(i);
                    // The Operation builders do not check for blank text, so on this path an empty
                    // "mText" still becomes a data row.
                    if("names".equals(key)){
                        operations.add(insertNameOperation(json.optString("mText")));
                    }else if("workTels".equals(key)){
                        operations.add(insertWorkTelOperation(json.optString("mText")));
                    }else if("mobiles".equals(key)){
                        operations.add(insertMoibleOperation(json.optString("mText")));
                    }else if("faxes".equals(key)){
                        operations.add(insertFaxOperation(json.optString("mText")));
                    }else if("addresses".equals(key)){
                        operations.add(insertAddressOperation(json.optString("mText")));
                    }else if("emails".equals(key)){
                        operations.add(insertEmailOperation(json.optString("mText")));
                    }else if("companys".equals(key)){
                        operations.add(insertCompanyNameOperation(json.optString("mText")));
                    }else if("qq".equals(key)){
                        operations.add(insertQQOperation(json.optString("mText")));
                    }else if("zips".equals(key)){
                        operations.add(insertPostCodeOperation(json.optString("mText")));
                    }else if("titles".equals(key)){
                        operations.add(insertTitleOperation(json.optString("mText")));
                    }else if("websites".equals(key)){
                        operations.add(insertWebsiteOperation(json.optString("mText")));
                    }else if("remark".equals(key)){
                        operations.add(insertNoteOperation(json.optString("mText")));
                    }else if("others".equals(key)){

                    }
                }
            }
        }

        // Provider and operation errors are only printed, so the caller gets no signal about
        // whether the contact was saved.
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts an empty raw contact row and returns its id, which parseId reads from the last
     * segment of the returned content URI. Data rows must carry this id to belong to the contact.
     */
    public static long insertContactsRawContactId(Context context){

        ContentValues values = new ContentValues();

        return ContentUris.parseId(context.getContentResolver().insert(RawContacts.CONTENT_URI, values));
    }

    /**
     * Builds the batch version of the raw-contact insert with no account type or name set.
     * saveToContactsInBatch places it first so that later operations can refer back to it.
     */
    public static ContentProviderOperation insertContactsRawContactIdOperation(){

        return ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build();
    }

    /**
     * Skips blank names; otherwise writes one structured-name row with the whole text stored as
     * the given name, without splitting it into parts.
     */
    public static void insertName(Context context,long rawContactId,String name){
        //插入name
        ContentValues values = new ContentValues();

        if(!StringUtil.isNotBlank(name)){
            return;
        }

        // 首要添加的是一个rawContactId，这样才能在以后的表中找到该条联系人
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        // 内容类型
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        // 联系人名字
        values.put(StructuredName.GIVEN_NAME, name);
        // 向联系人URI添加联系人名字
        context.getContentResolver().insert(Data.CONTENT_URI, values);
    }

    /**
     * Refers back to operation 0, the raw-contact insert that saveToContactsInBatch places first.
     */
    public static ContentProviderOperation insertNameOperation(String name){
        return insertNameOperation(0, name);
    }

    /**
     * The int is a batch index, not a row id: when the batch runs, the provider replaces it with
     * the id returned by that earlier operation, so it must point at the raw-contact insert.
     */
    public static ContentProviderOperation insertNameOperation(int rawContactId,String name){
        //插入name
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, rawContactId)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.GIVEN_NAME, name)
                .build();

    }

    /**
     * Stored as a mobile-type phone row through insertPhone, which also performs the blank check.
     */
    public static void insertMoible(Context context,long rawContactId,String mobile){

        insertPhone(context, rawContactId, mobile, Phone.TYPE_MOBILE);

    }

    /**
     * Work telephone numbers become phone rows of work type.
     */
    public static void insertWorkTel(Context context,long rawContactId,String workTel){
       // 插入workTel
        insertPhone(context, rawContactId, workTel, Phone.TYPE_WORK);
    }

    /**
     * Fax numbers become phone rows of the work-fax type.
     */
    public static void insertFax(Context context,long rawContactId,String fax){
        // 插入fax
        insertPhone(context, rawContactId, fax, Phone.TYPE_FAX_WORK);
    }

    /**
     * Shared writer for the three phone kinds: only the type argument tells them apart, and a
     * blank number writes nothing.
     */
    public static void insertPhone(Context context,long rawContactId,String phone,int type){
        // 插入电话
        ContentValues values = new ContentValues();

        if(!StringUtil.isNotBlank(phone)){
            return;
        }

        values.put(Data.RAW_CONTACT_ID, rawContactId);
        // 内容类型
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        // 电话号码
        values.put(Phone.NUMBER, phone);
        // 电话类型
        values.put(Phone.TYPE, type);

        context.getContentResolver().insert(Data.CONTENT_URI, values);
    }


    /**
     * Batch version of the mobile insert, linked to operation 0.
     */
    public static ContentProviderOperation insertMoibleOperation(String mobile){

        return insertPhoneOperation(mobile, Phone.TYPE_MOBILE);

    }

    public static ContentProviderOperation insertWorkTelOperation(String workTel){
        // 插入workTel
        return insertPhoneOperation(workTel, Phone.TYPE_WORK);
    }

    public static ContentProviderOperation insertFaxOperation(String fax){
        // 插入fax
        return insertPhoneOperation(fax, Phone.TYPE_FAX_WORK);
    }

    /**
     * Fixes the back-reference to index 0; every single-argument phone builder goes through here.
     */
    public static ContentProviderOperation insertPhoneOperation(String phone,int type){
        // 插入电话
        return insertPhoneOperation(0, phone, type);
    }

    /**
     * Builds one phone data row whose raw contact id is taken from the batch result at index
     * rawContactId.
     */
    public static ContentProviderOperation insertPhoneOperation(int rawContactId,String phone,int type){
        // 插入电话
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, rawContactId)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, phone)
                .withValue(Phone.TYPE, type)
                .build();

    }


    /**
     * Puts the whole address text into the formatted-address column of a new postal row; blank
     * input writes nothing.
     */
    public static void insertAddress(Context context,long rawContactId,String addrss){
        // 插入地址
        ContentValues values = new ContentValues();

        if(!StringUtil.isNotBlank(addrss)){
            return;
        }

        values.put(Data.RAW_CONTACT_ID, rawContactId);
        // 内容类型
        values.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
        // 地址
        values.put(StructuredPostal.FORMATTED_ADDRESS, addrss);

        context.getContentResolver().insert(Data.CONTENT_URI, values);

    }


    public static ContentProviderOperation insertAddressOperation(String addrss){
        return insertAddressOperation(0, addrss);
    }

    /**
     * Same postal row shape as insertAddress, linked through a back-reference instead of a known
     * id.
     */
    public static ContentProviderOperation insertAddressOperation(int rawContactId,String addrss){
        // 插入地址
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, rawContactId)
                .withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
                .withValue(StructuredPostal.FORMATTED_ADDRESS, addrss)
                .build();
    }

    /**
     * Writes a separate postal row that holds only the postcode, so a card with both an address
     * and a zip code ends up with two postal entries rather than one combined address.
     */
    public static void insertPostCode(Context context,long rawContactId,String postCode){
        // 插入邮编
        ContentValues values = new ContentValues();

        if(!StringUtil.isNotBlank(postCode)){
            return;
        }

        values.put(Data.RAW_CONTACT_ID, rawContactId);
        // 内容类型
        values.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
        // 邮编
        values.put(StructuredPostal.POSTCODE, postCode);

        context.getContentResolver().insert(Data.CONTENT_URI, values);

    }


    public static ContentProviderOperation insertPostCodeOperation(String postCode){
        return insertPostCodeOperation(0, postCode);
    }

    /**
     * Batch version of the postcode row; it is likewise separate from any address row in the same
     * batch.
     */
    public static ContentProviderOperation insertPostCodeOperation(int rawContactId,String postCode){
        // 插入邮编
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, rawContactId)
                .withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
                .withValue(StructuredPostal.POSTCODE, postCode)
                .build();
    }

    /**
     * Blank addresses are skipped; the row is written without any email type value.
     */
    public static void insertEmail(Context context,long rawContactId,String email){
       //插入email

        ContentValues values = new ContentValues();

        if(!StringUtil.isNotBlank(email)){
            return ;
        }

        values.put(Data.RAW_CONTACT_ID, rawContactId);
        // 内容类型
        values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
        // email
        values.put(Email.DATA, email);
        // 添加Email
        context.getContentResolver().insert(Data.CONTENT_URI, values);

    }

    public static ContentProviderOperation insertEmailOperation(String email){
        return insertEmailOperation(0, email);
    }

    /**
     * Batch version of insertEmail, also written without a type column.
     */
    public static ContentProviderOperation insertEmailOperation(int rawContactId,String email){
        //插入email
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, rawContactId)
                .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                .withValue(Email.DATA, email)
                .build();
    }

    /**
     * Stores the text as an instant-messaging row tagged with the QQ protocol constant; blank
     * input writes nothing.
     */
    public static void insertQQ(Context context,long rawContactId,String qq){
        //插入qq

        ContentValues values = new ContentValues();

        if(!StringUtil.isNotBlank(qq)){
            return ;
        }

        values.put(Data.RAW_CONTACT_ID, rawContactId);
        // 内容类型
        values.put(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
        // qq
        values.put(Im.DATA, qq);
        // qq协议
        values.put(Im.PROTOCOL, Im.PROTOCOL_QQ);

        // 添加qq
        context.getContentResolver().insert(Data.CONTENT_URI, values);

    }

    public static ContentProviderOperation insertQQOperation(String qq){
        return insertQQOperation(0, qq);
    }

    public static ContentProviderOperation insertQQOperation(int rawContactId,String qq){
        //插入qq
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, rawContactId)
                .withValue(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE)
                .withValue(Im.DATA, qq)
                .withValue(Im.PROTOCOL, Im.PROTOCOL_QQ)
                .build();
    }

    /**
     * Writes an organization row that holds only the company name, typed as work; blank input
     * writes nothing.
     */
    public static void insertCompanyName(Context context,long rawContactId,String companyName){
        //插入CompanyName

        ContentValues values = new ContentValues();

        if(!StringUtil.isNotBlank(companyName)){
            return ;
        }

        values.put(Data.RAW_CONTACT_ID, rawContactId);
        // 内容类型
        values.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
        // 公司名
        values.put(Organization.COMPANY, companyName);
        // 联系人的公司类型
        values.put(Organization.TYPE, Organization.TYPE_WORK);

        // 添加公司
        context.getContentResolver().insert(Data.CONTENT_URI, values);

    }

    public static ContentProviderOperation insertCompanyNameOperation(String companyName){
        return insertCompanyNameOperation(0, companyName);
    }

    /**
     * Batch version of the company row, again separate from any title row.
     */
    public static ContentProviderOperation insertCompanyNameOperation(int rawContactId,String companyName){
        //插入CompanyName
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, rawContactId)
                .withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                .withValue(Organization.COMPANY, companyName)
                .withValue(Organization.TYPE, Organization.TYPE_WORK)
                .build();
    }

    /**
     * Writes its own organization row holding only the title, so company and title end up in two
     * rows. getContactTitle reads such rows back and keeps the title of the last one.
     */
    public static void insertTitle(Context context,long rawContactId,String title){
        //插入companyTitle

        ContentValues values = new ContentValues();

        if(!StringUtil.isNotBlank(title)){
            return;
        }

        values.put(Data.RAW_CONTACT_ID, rawContactId);
        // 内容类型
        values.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
        // 联系人的职位
        values.put(Organization.TITLE, title);
        // 联系人的公司类型
        values.put(Organization.TYPE, Organization.TYPE_WORK);

        // 添加职位
        context.getContentResolver().insert(Data.CONTENT_URI, values);

    }

    public static ContentProviderOperation insertTitleOperation(String title){
        return insertTitleOperation(0, title);
    }

    public static ContentProviderOperation insertTitleOperation(int rawContactId,String title){
        //插入companyTitle
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, rawContactId)
                .withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                .withValue(Organization.TITLE, title)
                .withValue(Organization.TYPE, Organization.TYPE_WORK)
                .build();
    }

    /**
     * Stores the URL as a work-type website row; blank input writes nothing.
     */
    public static void insertWebsite(Context context, long rawContactId, String website){
        //插入website

        ContentValues values = new ContentValues();

        if(!StringUtil.isNotBlank(website)){
            return;
        }

        values.put(Data.RAW_CONTACT_ID, rawContactId);
        // 内容类型
        values.put(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
        // 联系人的网址
        values.put(Website.URL, website);
        values.put(Website.TYPE, Website.TYPE_WORK);

        // 添加网址
        context.getContentResolver().insert(Data.CONTENT_URI, values);

    }

    public static ContentProviderOperation insertWebsiteOperation(String website){
        return insertWebsiteOperation(0, website);
    }

    public static ContentProviderOperation insertWebsiteOperation(int rawContactId,String website){
        //插入website
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, rawContactId)
                .withValue(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
                .withValue(Website.URL, website)
                .withValue(Website.TYPE, Website.TYPE_WORK)
                .build();
    }

    /**
     * Stores free text as a note row on the contact; blank input writes nothing.
     */
    public static void insertNote(Context context, long rawContactId, String note){
       // 插入note

        ContentValues values = new ContentValues();

        if(!StringUtil.isNotBlank(note)){
            return ;
        }

        values.put(Data.RAW_CONTACT_ID, rawContactId);
        // 内容类型
        values.put(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
        // 联系人的Note
        values.put(Note.NOTE, note);
        // 添加Note
        context.getContentResolver().insert(Data.CONTENT_URI, values);
    }

    public static ContentProviderOperation insertNoteOperation(String note){
        return insertNoteOperation(0, note);
    }

    /**
     * Builds a note row for a batch, linked through the back-reference index.
     */
    public static ContentProviderOperation insertNoteOperation(int rawContactId,String note){
        // 插入note
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, rawContactId)
                .withValue(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE)
                .withValue(Note.NOTE, note)
                .build();
    }

}
