/*
 * Persists one signed-in account as a row of _account_info and restores it as an AccountInfo.
 * Saves and token updates build ContentValues, pass them through
 * SecurityManager.encryptContentValues, and key the write on the stored email or login id. Loading
 * reads only the first row and decrypts both tokens. When SecurityManager cannot decrypt them, the
 * row is treated as legacy: the tokens are unwrapped with SimpleCrypto alone, the row is deleted
 * by its plain email, and it is written again through the encrypting save. initCache registers
 * this object, and with it the table's column class, with DatabaseCache.
 */
package android.alibaba.member.sdk.cache;

import android.alibaba.member.MemberDatabaseConstants;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import com.alibaba.intl.android.network.util.SimpleCrypto;

import java.util.ArrayList;

/**
 * Caches the signed-in account in _account_info. Token columns are written through the security
 * manager; on read, a SimpleCrypto layer keyed by mMasterPassword is stripped where present.
 */
public class AccountCacheImpl implements IAccountCache, ApiTableClazzDeclare {

    /**
     * Key passed to SimpleCrypto.decrypt when unwrapping both tokens in getAccountInfoFromCache;
     * no method in this class encrypts with it.
     */
    private String mMasterPassword = "MASTER_PASSWORD_PLACEHOLDER";

    @Override
    public void initCache() {
        // Registers this object with DatabaseCache; as an ApiTableClazzDeclare it exposes the
        // _account_info column class through getTableClazzDeclare.
        DatabaseCache.getInstance().declareColumnsClass(this);
    }

    /**
     * Any exception escaping the body is printed and the object built so far is returned, so a
     * partly filled AccountInfo can come back; the cursor is closed in finally on every path.
     */
    @Override
    public AccountInfo getAccountInfoFromCache() {
        AccountInfo accountInfo = null;

        Cursor result = null;
		try {
            result = SQLiteOpenManager.getInstance().doQueryDataAction("SELECT * FROM _account_info");
            // No cursor means no table data at all, so null is returned rather than an empty
            // object.
            if (result == null) {
                return accountInfo;
            }

            // Created before checking for a row, so an empty table yields a non-null AccountInfo
            // with default fields instead of null.
            accountInfo = new AccountInfo();
            if (!result.moveToFirst()) {
                return accountInfo;
            }

            String accessTokenSource = result.getString(result.getColumnIndex("_access_token"));
            String refreshTokenSource = result.getString(result.getColumnIndex("_refresh_token"));
            String accessToken = android.alibaba.support.security.SecurityManager.getInstance().decryptString(accessTokenSource);
            String refreshToken = android.alibaba.support.security.SecurityManager.getInstance().decryptString(refreshTokenSource);

            // Rows that the security manager cannot decrypt are legacy ones, only protected by SimpleCrypto;
            // those are migrated to the encrypted form below.
            boolean cleartextUser =  true;
            // Both tokens decrypted means the row is in the encrypted form, though the plaintext
            // may still carry a SimpleCrypto layer that is stripped next.
            if (accessToken != null && refreshToken != null) {
                cleartextUser =  false;
                // A SimpleCrypto failure here is only printed and the tokens keep their
                // SecurityManager values; if only the refresh token fails, the access token has
                // already been unwrapped.
                try {
                    accessToken = SimpleCrypto.decrypt(mMasterPassword, accessToken);
                    refreshToken = SimpleCrypto.decrypt(mMasterPassword, refreshToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Legacy branch: SimpleCrypto is applied to the raw column text, and a failure on
                // either token nulls accountInfo, so the method returns null and the row is
                // neither read further nor migrated.
                try {
                    accessToken = SimpleCrypto.decrypt(mMasterPassword, accessTokenSource);
                    refreshToken = SimpleCrypto.decrypt(mMasterPassword, refreshTokenSource);
                } catch (Exception e) {
                    e.printStackTrace();
                    accountInfo = null;
                }
            }

            if (accountInfo == null) {
                return accountInfo;
            }

            // Every remaining field comes from the same first row, looked up by column name.
            accountInfo.accessTokenTimeOut = result.getLong(result.getColumnIndex("_access_token_timeout"));
            accountInfo.loginId = result.getString(result.getColumnIndex("_login_id"));
            accountInfo.email = result.getString(result.getColumnIndex("_email"));
            accountInfo.vaccountId = result.getLong(result.getColumnIndex("_vaccount_id"));
            accountInfo.memberId = result.getString(result.getColumnIndex("_member_Id"));
            accountInfo.portraitPath = result.getString(result.getColumnIndex("_portrait_path"));
            accountInfo.lastName = result.getString(result.getColumnIndex("_last_name"));
            accountInfo.firstName = result.getString(result.getColumnIndex("_first_name"));
            accountInfo.personStatus = result.getString(result.getColumnIndex("_person_status"));
            accountInfo.country = result.getString(result.getColumnIndex("_country"));
            accountInfo.companyId = result.getLong(result.getColumnIndex("_company_id"));
            accountInfo.phoneNum = result.getString(result.getColumnIndex("_phone_num"));
            accountInfo.phoneCountry = result.getString(result.getColumnIndex("_phone_country"));
            accountInfo.phoneArea = result.getString(result.getColumnIndex("_phone_area"));
            accountInfo.serviceType = result.getString(result.getColumnIndex("_service_type"));

            // Parsed only when non-empty, so a null or empty column leaves isVMAccount at its
            // default; any text other than "true", ignoring case, parses as false.
            String isVMStr = result.getString(result.getColumnIndex("_is_vm_account"));
            if (!TextUtils.isEmpty(isVMStr)) {
                accountInfo.isVMAccount = Boolean.parseBoolean(isVMStr);
            }

            accountInfo.authorizedTimeLocal = result.getLong(result.getColumnIndex("_authorized_time_local"));
            accountInfo.mobileNO = result.getString(result.getColumnIndex("_mobile_no"));
            accountInfo.companyName = result.getString(result.getColumnIndex("_company_name"));


            accountInfo.gender = result.getString(result.getColumnIndex("_gender"));
            accountInfo.altEmail = result.getString(result.getColumnIndex("_alt_email"));
            accountInfo.address = result.getString(result.getColumnIndex("_address"));
            accountInfo.zip = result.getString(result.getColumnIndex("_zip"));
            accountInfo.faxNum = result.getString(result.getColumnIndex("_fax_num"));
            accountInfo.faxArea = result.getString(result.getColumnIndex("_fax_area"));
            accountInfo.faxCountry = result.getString(result.getColumnIndex("_fax_country"));
            accountInfo.department = result.getString(result.getColumnIndex("_department"));
            accountInfo.jobTitle = result.getString(result.getColumnIndex("_job_title"));

            accountInfo.originalPortraitPath = result.getString(result.getColumnIndex("_original_portrait_path"));
            accountInfo.serverLocation = result.getString(result.getColumnIndex("_server_location"));


            // A stored "0" means true and anything else false, mirroring what
            // saveAccountInfoToCache writes, so both methods must change together.
            accountInfo.isGoldSupplier = "0".equals(result.getString(result.getColumnIndex("is_gold_supplier")));
            accountInfo.joiningYears = result.getInt(result.getColumnIndex("joining_Years"));
            accountInfo.hasTAService = "0".equals(result.getString(result.getColumnIndex("has_ta_service")));
            accountInfo.haveQuotePrivilege = "0".equals(result.getString(result.getColumnIndex("have_quote_privilege")));


            // Only rows from the encrypted path go through decryptModel. It runs before the tokens
            // are assigned, so the token values worked out above are the ones returned.
            if (!cleartextUser) {
                accountInfo = android.alibaba.support.security.SecurityManager.getInstance().decryptModel(accountInfo);
            }
            accountInfo.accessToken = accessToken;
            accountInfo.refreshToken = refreshToken;
            // Migration: delete the legacy row by its plain email, then save it through the
            // encrypting path; the object returned is the one just read, not a re-read of the new
            // row.
            if (cleartextUser) {
                delCleartextAccountInfoInCache(accountInfo);
                saveAccountInfoToCache(accountInfo);
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (result != null) {
				result.close();
			}
		}

		return accountInfo;
	}

    @Override
	public void saveAccountInfoToCache(AccountInfo info) {
		ContentValues accountInfo = new ContentValues();
        String accessToken = info.accessToken;
        String refreshToken = info.refreshToken;

		accountInfo.put("_login_id", info.loginId);
		accountInfo.put("_access_token", accessToken);
		accountInfo.put("_access_token_timeout", info.accessTokenTimeOut);
		accountInfo.put("_refresh_token", refreshToken);
		// A fixed string is written here whatever info holds, and getAccountInfoFromCache never
		// reads this column.
		accountInfo.put("_refresh_token_timeout", "1234567890");
		accountInfo.put("_email", info.email);
		accountInfo.put("_vaccount_id", info.vaccountId);
		accountInfo.put("_member_Id", info.memberId);
		accountInfo.put("_portrait_path", info.portraitPath);
		accountInfo.put("_last_name", info.lastName);
		accountInfo.put("_first_name", info.firstName);
		accountInfo.put("_person_status", info.personStatus);
		accountInfo.put("_country", info.country);
		accountInfo.put("_company_id", info.companyId);
		accountInfo.put("_phone_num", info.phoneNum);
		accountInfo.put("_phone_country", info.phoneCountry);
		accountInfo.put("_phone_area", info.phoneArea);
		accountInfo.put("_service_type", info.serviceType);
		accountInfo.put("_authorized_time_local", info.authorizedTimeLocal);
		accountInfo.put("_mobile_no", info.mobileNO);
		accountInfo.put("_company_name", info.companyName);

		accountInfo.put("_gender", info.gender);
		accountInfo.put("_alt_email", info.altEmail);
		accountInfo.put("_address", info.address);
		accountInfo.put("_zip", info.zip);
		accountInfo.put("_fax_num", info.faxNum);
		accountInfo.put("_fax_area", info.faxArea);
		accountInfo.put("_fax_country", info.faxCountry);
		accountInfo.put("_department", info.department);
		accountInfo.put("_job_title", info.jobTitle);

		accountInfo.put("_original_portrait_path", info.originalPortraitPath);
		accountInfo.put("_server_location", info.serverLocation);

		// true is stored as "0" and false as "1", matching the reads in getAccountInfoFromCache.
		accountInfo.put("is_gold_supplier", info.isGoldSupplier ? "0" : "1");
		accountInfo.put("joining_Years", info.joiningYears);
		accountInfo.put("has_ta_service", info.hasTAService ? "0" : "1");
		accountInfo.put("have_quote_privilege", info.haveQuotePrivilege ? "0" : "1");

        try {
            accountInfo = android.alibaba.support.security.SecurityManager.getInstance().encryptContentValues(accountInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The where argument has to match the email as stored, so it is taken from the encrypted
        // values, falling back to the plain email from info when that comes back empty.
        String email = accountInfo.getAsString("_email");
        if (TextUtils.isEmpty(email)) {
            email = info.email;
        }

        SQLiteOpenManager.getInstance().doSaveDataAction("_account_info", accountInfo, "_email=?", new String[]{email});
	}

    @Override
    public void updateAccountTokenToCache(String email, String accessToken, long acccessTokenTimeout) {
        ContentValues contents = new ContentValues();
        contents.put("_email", email);
        contents.put("_access_token", accessToken);
        contents.put("_access_token_timeout", acccessTokenTimeout);

        try {
            contents = android.alibaba.support.security.SecurityManager.getInstance().encryptContentValues(contents);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String storedEmail = contents.getAsString("_email");
        if (TextUtils.isEmpty(storedEmail)) {
            storedEmail = email;
        }

        SQLiteOpenManager.getInstance().doSaveDataAction("_account_info", contents, "_email=?", new String[]{storedEmail});
    }

    @Override
    public void updateUseridAndTokenToCache(String userid, String accessToken, long acccessTokenTimeout) {
        ContentValues contents = new ContentValues();
        contents.put("_login_id", userid);
        contents.put("_access_token", accessToken);
        contents.put("_access_token_timeout", acccessTokenTimeout);

        try {
            contents = android.alibaba.support.security.SecurityManager.getInstance().encryptContentValues(contents);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String storedUserid = contents.getAsString("_login_id");
        if (TextUtils.isEmpty(storedUserid)) {
            storedUserid = userid;
        }

        SQLiteOpenManager.getInstance().doSaveDataAction("_account_info", contents, "_login_id=?", new String[]{storedUserid});
    }

    @Override
    public ArrayList<Class<?>> getTableClazzDeclare() {
        // Declares MemberDatabaseConstants.AccountInfoColumns as the only column class for this
        // cache.
        ArrayList<Class<?>> result = new ArrayList<Class<?>>();

        result.add(MemberDatabaseConstants.AccountInfoColumns.class);

        return result;
    }

    public void delCleartextAccountInfoInCache(AccountInfo info) {
        // Matches _email against the plain value from info, as legacy rows hold it;
        // getAccountInfoFromCache calls this just before re-saving the row.
        SQLiteOpenManager.getInstance().doDeleteDataAction("_account_info", "_email = ?", new String[]{info.email});
    }

	@Override
	public void clearAccountCache() {
	    // Null where clause and arguments delete every row of _account_info.
	    SQLiteOpenManager.getInstance().doDeleteDataAction("_account_info", null, null);
	}

}
