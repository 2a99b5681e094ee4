/*
 * Contract for one table served through the provider: which database holds it, its name, creation
 * and index SQL, content URI, MIME types and a query builder per URI.
 */
package com.alibaba.icbu.app.seller.provider;

import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public interface IDBTable{
	boolean hasIdCode();
	
	boolean isUserDB();

	String getDBName();
	
	String getType();
	
	String getTableName();

	String getTableDescSQL();
	
	String[] getIndexSQL();
	
	Uri getCotentUri();
	
	String getContentType();
	
	String getContentItemType();
	
	SQLiteQueryBuilder query(Uri uri);
}
