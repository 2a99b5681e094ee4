/*
 * Builds the SQL text for the contacts and contact-tag tables and converts between contact objects
 * and database rows. Each query builder creates its string on the first call and keeps it in a
 * static field for later calls. convertContentValues turns a contact or a tag into column values
 * for writing. parseContactsInfoFromCursor reads a row back, using column indexes that the nested
 * ContactsDataColumnsIndex looks up from the first cursor it sees and then reuses for every later
 * cursor. The flag columns are written as "1", "-1" or "0" and read back as true only for "1".
 */
package android.alibaba.businessfriends.utils;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.businessfriends.model.ContactsTag;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

public class ContactsDbHelper {

	/**
	 * Cached SQL strings. Each stays null until its getter builds it on the first call; after that
	 * the getter returns the same instance.
	 */
	private static String mBizContactsSql;
	private static String mConnectionQuerySql;
	private static String mSingleQuerySql;
	private static String mSingleTagSql;
	private static String mSingleTagDeleteSql;

	private static final String SELECT_ALL_CONTACTS_SQL = "SELECT * FROM _business_contacts_data";


	/**
	 * 查询商务联系人
	 * @return
	 */
	public static String getBizContactsSQL(){

		if (mBizContactsSql == null) {
			StringBuilder contactSql = new StringBuilder();
			contactSql.append("SELECT * FROM ");
			contactSql.append("_business_contacts_data");
			contactSql.append(" WHERE ");
			contactSql.append("_is_biz_contacts");
			contactSql.append("=1");
			mBizContactsSql = contactSql.toString();
		}

		return mBizContactsSql;
	}

	/**
	 * 查询关注联系人
	 * @return
	 */
	public static String getConnectionContactSQL(){

		if (mConnectionQuerySql == null) {
			StringBuilder contactSql = new StringBuilder();
			contactSql.append("SELECT * FROM ");
			contactSql.append("_business_contacts_data");
			contactSql.append(" WHERE ");
			contactSql.append("_is_biz_connections");
			contactSql.append("=1");
			mConnectionQuerySql = contactSql.toString();
		}

		return mConnectionQuerySql;
	}

	/**
	 * 查询联系人
	 * @return
	 */
	public static String getSelectContactSQL(){

		// The single ? is bound to the login id, and LIMIT 0, 1 returns at most the first matching
		// row.
		if ( mSingleQuerySql == null ) {
			StringBuilder contactSql = new StringBuilder();
			contactSql.append("SELECT * FROM ");
			contactSql.append("_business_contacts_data");
			contactSql.append(" WHERE ");
			contactSql.append("_login_id");
			contactSql.append(" = ?");
			contactSql.append(" LIMIT 0, 1");
			mSingleQuerySql = contactSql.toString();
		}

		return mSingleQuerySql;
	}

	/**
	 * 获取标签sql
	 * @return
	 */
	public static String getSingleTagSql(){

		// Selects only the tag key column for every tag row of the login id bound to the ?.
		if ( mSingleTagSql == null ){
			StringBuilder tagSql = new StringBuilder();
			tagSql.append("SELECT ");
			tagSql.append( "_tag_key" );
			tagSql.append( " FROM " );
			tagSql.append( "_business_contacts_tag" );
			tagSql.append( " WHERE ");
			tagSql.append( "_login_id" );
			tagSql.append( "=?" );

			mSingleTagSql = tagSql.toString();
		}

		return mSingleTagSql;
	}

	/**
	 * 删除单个标签的where条件
	 * @return
	 */
	public static String getSingleTagDeleteSql(){

		// Returns only a where clause, not a full statement. Its two ? are bound in order to the
		// login id and then the tag key, so the bind arguments must follow that order.
		if ( mSingleTagDeleteSql == null ) {
			StringBuilder deleteSql = new StringBuilder();
			deleteSql.append( "_login_id" );
			deleteSql.append( "=?" ).append( " AND " ).append( "_tag_key" );
			deleteSql.append( "=?" );

			mSingleTagDeleteSql = deleteSql.toString();
		}

		return mSingleTagDeleteSql;
	}

	/**
	 * Maps one tag of the given login to a row of the tag table. The tag's weight goes into the
	 * _order column.
	 */
	public static ContentValues convertContentValues(String loginId, ContactsTag tag){

		ContentValues cv = new ContentValues();

		cv.put( "_login_id", loginId );
		cv.put( "_tag_key", tag.getTagMcmsKey() );
		cv.put( "_type", tag.getTagType());
		cv.put( "_order", Integer.valueOf( tag.getWeight() ));

		return cv;
	}

	/**
	 * Builds a full contact row from the contact and its base info, including the main tag key.
	 */
	public static ContentValues convertContentValues(ContactsInfo info){

		ContentValues cv = new ContentValues();

		cv.put( "_login_id", info.getLongId());
		cv.put( "_ali_id", info.getAliId());

		// Each flag is tri-state: null gives "0", true gives "1" and false gives "-1". On reading
		// back, only "1" counts as true.
		cv.put( "_is_open_im_friends", info.getAtmContact() == null
				? "0" : info.getAtmContact() ? "1" : "-1" );
		cv.put( "_is_biz_contacts", info.getBizContact() == null
				? "0" : info.getBizContact() ? "1" : "-1" );
		cv.put( "_is_biz_connections", info.getBizConnection() == null
				? "0" : info.getBizConnection() ? "1" : "-1" );


		// _company_id,_company_name,_last_name,_first_name,_full_name,_avatar_url,_description,_note_name,_note_name_atm
		ContactsInfo.ContactsBaseInfo baseInfo = info.getContactsBaseInfo();

		// Without base info, none of the name, company or description columns is put. Empty values
		// among the first seven are skipped by checkColumnsValues. The two note names are put as
		// given, even when null or empty.
		if ( baseInfo != null ) {
			checkColumnsValues( cv, "_company_id", baseInfo.getCompanyId() );
			checkColumnsValues( cv, "_company_name", baseInfo.getCompanyName() );
			checkColumnsValues( cv, "_last_name", baseInfo.getLastName() );
			checkColumnsValues( cv, "_first_name", baseInfo.getFirstName() );
			checkColumnsValues( cv, "_full_name", baseInfo.getFullName() );
			checkColumnsValues( cv, "_avatar_url", baseInfo.getAvatarUrl() );
			checkColumnsValues( cv, "_description", baseInfo.getDescription() );

			cv.put( "_note_name", baseInfo.getNoteName() );
			cv.put( "_note_name_atm", baseInfo.getAtmNoteName() );
		}


		// _main_tag
		cv.put( "_main_tag", ContactsTagHelper.create( info.getMainTag() ) );

		return cv;
	}

	/**
	 * 如果value为空 则跳过
	 * @param cv
	 * @param columnName
	 * @param value
	 */
	private static void checkColumnsValues(ContentValues cv, String columnName, String value){

		if ( TextUtils.isEmpty( value ) ){
			return;
		}

		cv.put( columnName, value );
	}

	/**
	 * Reads the cursor's current row into a new ContactsInfo. Returns null when the _login_id
	 * column cannot be found.
	 */
	public static ContactsInfo parseContactsInfoFromCursor(Cursor cursor){

		// Column indexes are looked up only once, from the first cursor seen. Every later cursor
		// must have the same column layout, as SELECT * on the same table gives.
		if ( ContactsDataColumnsIndex._LONG_ID_INDEX == -1 ) {
			ContactsDataColumnsIndex.initIndexFromCursor( cursor );
		}

		// A value still at -1 means the cursor has no _login_id column or the lookup threw. In
		// that case null is returned, and the next call tries the lookup again.
		if ( ContactsDataColumnsIndex._LONG_ID_INDEX == -1 ) {
			return null;
		}

		ContactsInfo info = new ContactsInfo();

		info.setLongId( cursor.getString( ContactsDataColumnsIndex._LONG_ID_INDEX ) );
		info.setAliId( cursor.getString( ContactsDataColumnsIndex._ALI_ID_INDEX ) );

		// Only "1" reads as true; "0", "-1" and null all read as false.
		info.setAtmContact( TextUtils.equals("1", cursor.getString( ContactsDataColumnsIndex._IS_OPEN_IM_FRIENDS_INDEX )));
		info.setBizContact( TextUtils.equals("1", cursor.getString( ContactsDataColumnsIndex._IS_BIZ_CONTACTS_INDEX ) ) );
		info.setBizConnection( TextUtils.equals("1", cursor.getString( ContactsDataColumnsIndex._IS_BIZ_CONNECTIONS_INDEX ) ) );

		ContactsInfo.ContactsBaseInfo baseInfo = new ContactsInfo.ContactsBaseInfo();
		baseInfo.setCompanyId( cursor.getString( ContactsDataColumnsIndex._COMPANY_ID_INDEX ) );
		baseInfo.setCompanyName( cursor.getString( ContactsDataColumnsIndex._COMPANY_NAME_INDEX ) );
		baseInfo.setLastName( cursor.getString( ContactsDataColumnsIndex._LAST_NAME_INDEX ) );
		baseInfo.setFirstName( cursor.getString( ContactsDataColumnsIndex._FIRST_NAME_INDEX ) );
		baseInfo.setFullName( cursor.getString( ContactsDataColumnsIndex._FULL_NAME_INDEX ) );
		baseInfo.setAvatarUrl( cursor.getString( ContactsDataColumnsIndex._AVATAR_URL_INDEX ) );
		baseInfo.setDescription( cursor.getString( ContactsDataColumnsIndex._DESCRIPTION_INDEX ) );
		baseInfo.setNoteName( cursor.getString( ContactsDataColumnsIndex._NOTE_NAME_INDEX ) );
		baseInfo.setAtmNoteName( cursor.getString( ContactsDataColumnsIndex._NOTE_NAME_ATM_INDEX ) );

		// parseTag always wraps the stored key in a new tag, so the main tag is never null, even
		// when the column is null or empty.
		info.setMainTag( ContactsTagHelper.parseTag( cursor.getString( ContactsDataColumnsIndex._MAIN_TAG_INDEX )) );

		info.setContactsBaseInfo( baseInfo );

		return info;
	}

	/**
	 * Selects every contact row with no filter. It is a constant string, so there is no lazy
	 * build.
	 */
	public static String getSelectAllContactSQL(){

		return SELECT_ALL_CONTACTS_SQL;
	}

	/**
	 * Static cache of column positions in the contacts table. A value of -1 means either not yet
	 * looked up or that the cursor lacks that column, since getColumnIndex returns -1 in that
	 * case.
	 */
	private static class ContactsDataColumnsIndex {

		/**
		 * Written last in initIndexFromCursor and declared volatile, so it acts as the ready flag.
		 * Once it is not -1, every other index has already been assigned.
		 */
		static volatile int _LONG_ID_INDEX = -1;
		static int _ALI_ID_INDEX = -1;

		static int _APP_KEY_INDEX = -1;
		static int _GROUP_ID_INDEX = -1;
		static int _MEMBER_SEQ_INDEX = -1;

		static int _IS_OPEN_IM_FRIENDS_INDEX = -1;
		static int _IS_BIZ_CONTACTS_INDEX = -1;
		static int _IS_BIZ_CONNECTIONS_INDEX = -1;

		static int _MAIN_TAG_INDEX = -1;

		static int _COMPANY_ID_INDEX = -1;
		static int _COMPANY_NAME_INDEX = -1;

		static int _LAST_NAME_INDEX = -1;
		static int _FIRST_NAME_INDEX = -1;
		static int _FULL_NAME_INDEX = -1;

		static int _AVATAR_URL_INDEX = -1;
		static int _DESCRIPTION_INDEX = -1;
		static int _NOTE_NAME_INDEX = -1;
		static int _NOTE_NAME_ATM_INDEX = -1;

		static int _EXPIRE_TIME_INDEX = -1;

		static void initIndexFromCursor(Cursor cursor) {

			try {
				// The login id index is held in a local and published only after all the other
				// indexes are set.
				int longIdIndex = cursor.getColumnIndex("_login_id");
				_ALI_ID_INDEX = cursor.getColumnIndex("_ali_id");

				_APP_KEY_INDEX = cursor.getColumnIndex("_app_key");
				_GROUP_ID_INDEX = cursor.getColumnIndex("_group_id");
				_MEMBER_SEQ_INDEX = cursor.getColumnIndex("_group_id");

				_FIRST_NAME_INDEX = cursor.getColumnIndex("_first_name");
				_LAST_NAME_INDEX = cursor.getColumnIndex("_last_name");
				_NOTE_NAME_INDEX = cursor.getColumnIndex("_note_name");
				_NOTE_NAME_ATM_INDEX = cursor.getColumnIndex("_note_name_atm");
				_FULL_NAME_INDEX = cursor.getColumnIndex("_full_name");

				_AVATAR_URL_INDEX = cursor.getColumnIndex("_avatar_url");
				_EXPIRE_TIME_INDEX = cursor.getColumnIndex("_expire_time");
				_COMPANY_ID_INDEX = cursor.getColumnIndex("_company_id");
				_COMPANY_NAME_INDEX = cursor.getColumnIndex("_company_name");
				_DESCRIPTION_INDEX = cursor.getColumnIndex("_description");

				_IS_OPEN_IM_FRIENDS_INDEX = cursor.getColumnIndex( "_is_open_im_friends" );
				_IS_BIZ_CONTACTS_INDEX = cursor.getColumnIndex( "_is_biz_contacts" );
				_IS_BIZ_CONNECTIONS_INDEX = cursor.getColumnIndex( "_is_biz_connections" );

				_MAIN_TAG_INDEX = cursor.getColumnIndex( "_main_tag" );

				_LONG_ID_INDEX = longIdIndex;
			} catch (Throwable e) {
				e.printStackTrace();
				_LONG_ID_INDEX = -1;
			}
		}
	}

}
