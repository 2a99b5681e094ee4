/*
 * Holds one static database manager that reports personal support. initContext stores the settings
 * and builds it, getInstance returns it, and logout clears it, so getInstance gives null before
 * initContext and after logout.
 */
package android.nirvana.core.cache.core.db;

import android.content.Context;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;

public class SQLiteOpenManagerPersonal extends SQLiteOpenManager {

	public static SQLiteOpenManagerPersonal getInstance() {
		if(sContext == null ){
			return null;
		}
		if(sSingleton  == null ){
			return null;
		}
        return sSingleton;
    }
	
    public SQLiteOpenManagerPersonal(){
    	// Reads the static fields, so it must run after initContext assigns them.
    	super(sContext, mBuilder, sDatabaseName, sDatabaseCode);
    }
    
    @Override
	public boolean isSupportPersonal() {
		return true;
	}
    
    private static SQLiteOpenManagerPersonal sSingleton;
	private static String sDatabaseName = "db.db";
	private static int sDatabaseCode = 99;
	private static Context sContext;
	private static ISQLiteOpenHelper.Builder mBuilder;

	public static void initContext(Context context, String databaseName, int databaseCode, ISQLiteOpenHelper.Builder builder) {
		// A null context keeps the earlier one, while the name, code and builder are always
		// overwritten.
		if(context != null){
			sContext = context;
		}
		sDatabaseName = databaseName;
		sDatabaseCode = databaseCode;
		mBuilder = builder;
		sSingleton = new SQLiteOpenManagerPersonal();
	}
	
	public static void logout(){
		sSingleton  = null;
	}

}
