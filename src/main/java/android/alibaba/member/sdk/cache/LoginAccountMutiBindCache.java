/*
 * Keeps the accounts that have logged in on the device in _login_account_muti_bind, each row with
 * an active flag. saveNewAccount writes a record as active, resetActiveStatus marks every row
 * inactive, and getBindAccountList reads all rows back into MutiLoginAccountEntity objects.
 * Calling resetActiveStatus before saveNewAccount therefore leaves the new account as the only
 * active row. deleteAccountOverQuantity trims the table by at most one row per call once it holds
 * more rows than a given count.
 */
package android.alibaba.member.sdk.cache;

import android.alibaba.member.MemberDatabaseConstants;
import android.alibaba.member.sdk.pojo.MutiLoginAccountEntity;
import android.alibaba.support.util.LogUtil;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import java.util.ArrayList;

public class LoginAccountMutiBindCache implements ApiTableClazzDeclare {

    /**
     * Values of _is_active: getBindAccountList treats only 1 as active, and resetActiveStatus
     * writes 0 as a literal rather than through the inactive constant.
     */
    private final int _ACCOUNT_STATUS_ACTIVE   = 1;
    private final int _ACCOUNT_STATUS_INACTIVE = 0;

    @Override
    public ArrayList<Class<?>> getTableClazzDeclare() {
        ArrayList<Class<?>> result = new ArrayList<Class<?>>();
        result.add(MemberDatabaseConstants.LoginAccountMutiBindColumns.class);
        return result;
    }

    public void initCache() {
        DatabaseCache.getInstance().declareColumnsClass(this);
    }

    /**
     * Always stores the record as active, whatever record.isActive holds, and saves it keyed on
     * _email.
     */
    public void saveNewAccount(MutiLoginAccountEntity record) {
        ContentValues values = new ContentValues();
        values.put("_is_active", _ACCOUNT_STATUS_ACTIVE);
        values.put("_login_id", record.loginId);
        values.put("_email", record.email);
        values.put("_vaccount_id", record.vaccountId);
        values.put("_member_Id", record.memberId);

        values.put("_ali_Id", record.aliId);
        values.put("_portrait_path", record.portraitPath);
        values.put("_access_token", record.accessToken);
        values.put("_access_token_timeout", record.accessTokenTimeOut);
        values.put("_authorized_time_local", record.authorizedTimeLocal);
        values.put("_refresh_token", record.refreshToken);

        values.put("_first_name", record.firstName);
        values.put("_last_name", record.lastName);

        // Values are not encrypted here, so this reads back record.email unchanged.
        String email = values.getAsString("_email");
        if (TextUtils.isEmpty(email)) {
            email = record.email;
        }

        SQLiteOpenManager.getInstance().doSaveDataAction("_login_account_muti_bind", values, "_email=?", new String[]{email});

        // The log call is wrapped so a failure there cannot propagate out of the save.
        try {
            LogUtil.d("AccountBind", "Account bind: save account (" + record.email + ")");
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Returns null when the query gives no cursor and an empty list for an empty table; on any
     * exception it returns the records read up to that point, so callers must handle null, empty
     * and partial results.
     */
    public ArrayList<MutiLoginAccountEntity> getBindAccountList() {
        ArrayList<MutiLoginAccountEntity> _mutiLoginAccountList = new ArrayList<MutiLoginAccountEntity>();

        Cursor result = null;
        try {
            result = SQLiteOpenManager.getInstance().doQueryDataAction("SELECT * FROM _login_account_muti_bind");

            if (result == null) {
                return null;
            }

            if (result.getCount() > 0) {
                result.moveToFirst();

                // Walks rows from first to last; the final moveToNext moves past the end and
                // isAfterLast stops the loop.
                while (!result.isAfterLast()) {
                    MutiLoginAccountEntity record = new MutiLoginAccountEntity();
                    // Only an exact 1 in _is_active gives true; 0 or any other value reads as
                    // inactive.
                    record.isActive = (result.getInt(result.getColumnIndex("_is_active")) == _ACCOUNT_STATUS_ACTIVE);
                    record.loginId = result.getString(result.getColumnIndex("_login_id"));
                    record.email = result.getString(result.getColumnIndex("_email"));
                    record.vaccountId = result.getLong(result.getColumnIndex("_vaccount_id"));
                    record.memberId = result.getString(result.getColumnIndex("_member_Id"));
                    record.aliId = result.getString(result.getColumnIndex("_ali_Id"));
                    record.portraitPath = result.getString(result.getColumnIndex("_portrait_path"));
                    record.accessToken = result.getString(result.getColumnIndex("_access_token"));
                    record.accessTokenTimeOut = result.getLong(result.getColumnIndex("_access_token_timeout"));
                    record.authorizedTimeLocal = result.getLong(result.getColumnIndex("_authorized_time_local"));
                    record.refreshToken = result.getString(result.getColumnIndex("_refresh_token"));
                    record.firstName = result.getString(result.getColumnIndex("_first_name"));
                    record.lastName = result.getString(result.getColumnIndex("_last_name"));

                    _mutiLoginAccountList.add(record);

                    LogUtil.d("AccountBind", "Account bind: get account (" + record.email + ")");

                    result.moveToNext();
                }
            }
        } catch (Exception e) {
            // return what has been read so far
        } finally {
            if (result != null) {
                result.close();
            }
        }

        return _mutiLoginAccountList;
    }

    /**
     * delete account
     * @param email
     */
    public void deleteAccount(String email) {
        // Removes every row whose _email equals the given text, matched as saveNewAccount stored
        // it.
        SQLiteOpenManager.getInstance().doDeleteDataAction("_login_account_muti_bind",
                "_email = ?",
                new String[]{email});

        try {
            LogUtil.d("AccountBind", "Account bind: delete account (" + email + ")");
        } catch (Exception e) {
            // ignore
        }
    }

    public void resetActiveStatus() {
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("update ")
             .append("_login_account_muti_bind")
             .append(" set ")
             .append("_is_active")
             .append(" = 0");
        // No where clause, so _is_active becomes 0 on every row, including any row saved as
        // active.
        SQLiteOpenManager.getInstance().doExcuteUpdateSql(sbSql.toString());
    }

    /**
     * Deletes at most one row per call: if the table has more than quantity rows, the row with the
     * smallest _id goes. Example: quantity 3 and ids 2, 4, 7, 8, 9 gives 5 > 3, so id 2 is deleted
     * and four rows remain; a second call deletes id 4. Errors are swallowed silently.
     */
    public void deleteAccountOverQuantity(int quantity) {
        Cursor result = null;

        StringBuilder sbSql = new StringBuilder();
        // Ascending _id order puts the smallest id first, which is the row moveToFirst then reads.
        sbSql.append("SELECT ")
                .append("_id")
                .append(" FROM ")
                .append("_login_account_muti_bind")
                .append(" order by ")
                .append("_id");

        try {
            result = SQLiteOpenManager.getInstance().doQueryDataAction(sbSql.toString());

            if (result == null) {
                return;
            }

            // removes the oldest account once the limit is exceeded
            if (result.getCount() > quantity) {
                result.moveToFirst();
                int id = result.getInt(result.getColumnIndex("_id"));
                SQLiteOpenManager.getInstance().doDeleteDataAction("_login_account_muti_bind",
                        "_id = ?",
                        new String[]{String.valueOf(id)});
            }
        } catch (Exception e) {

        } finally {
            if (result != null) {
                result.close();
            }
        }
    }
}
