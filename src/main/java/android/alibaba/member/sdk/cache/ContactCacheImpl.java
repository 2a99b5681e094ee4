/*
 * Stores contact details in _contact_info, one save per ContactInfo keyed on login id.
 * cacheContactInfo copies each field into ContentValues, encrypts them through SecurityManager and
 * saves them; initCache registers the column class from getTableClazzDeclare with DatabaseCache.
 */
package android.alibaba.member.sdk.cache;

import android.alibaba.member.MemberDatabaseConstants;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.content.ContentValues;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;

import java.util.ArrayList;

public class ContactCacheImpl implements IContactCache, ApiTableClazzDeclare {

	/**
	 * cache a contact
	 * @param info
	 */
	@Override
	public void cacheContactInfo(ContactInfo info) {
		ContentValues values = new ContentValues();
		values.put("_login_id", info.loginId);
		values.put("_last_name", info.lastName);
		values.put("_first_name", info.firstName);
		values.put("_portrait_path", info.portraitPath);
		values.put("_gender", info.gender);
		values.put("_company_id", info.companyId);
		values.put("_company_name", info.companyName);
		values.put("_company_address", info.companyAddress);
		values.put("_company_address_city", info.companyAddressCity);
		values.put("_company_address_province", info.companyAddressProvince);
		values.put("_company_address_country", info.companyAddressCountry);
		values.put("_country", info.country);
		values.put("_mobile_no", info.mobileNo);
		values.put("_job_title", info.jobTitle);
		values.put("_phone_number", info.phoneNumber);
		values.put("_phone_country", info.phoneCountry);
		values.put("_phone_area", info.phoneArea);
		values.put("_country_abbr", info.countryAbbr);
		values.put("_member_seq", info.memberSeq);

		values.put("_original_portrait_path", info.originalPortraitPath);

        // If encryption throws, the error is printed and the plain values are saved.
        try {
            values = android.alibaba.support.security.SecurityManager.getInstance().encryptContentValues(values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The where argument is read back from the values after encryption, so it matches the
        // stored login id; unlike the account cache there is no fallback when that value is empty
        // or null.
        SQLiteOpenManager.getInstance().doSaveDataAction("_contact_info", values, "_login_id=?", new String[]{values.getAsString("_login_id")});
	}

	@Override
    public ArrayList<Class<?>> getTableClazzDeclare() {
        ArrayList<Class<?>> result = new ArrayList<Class<?>>();
        // MemberDatabaseConstants.ContactInfoColumns is the only column class declared for this
        // table.
        result.add(MemberDatabaseConstants.ContactInfoColumns.class);
        return result;
    }

	@Override
    public void initCache() {
	    DatabaseCache.getInstance().declareColumnsClass(this);
    }

    public void delCleartextContactInfoInCache(ContactInfo info) {
        // Null where clause and arguments delete every row of _contact_info, so the contact passed
        // in does not narrow the delete.
        SQLiteOpenManager.getInstance().doDeleteDataAction("_contact_info", null, null);
    }

}
