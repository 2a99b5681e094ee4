/*
 * Supplies sixteen column-declaration classes from ImDatabaseConstants and BFDatabaseConstants and
 * registers itself with DatabaseCache through declareColumnsClass. A single lazily created
 * instance is shared, and a flag limits registration to one successful call per instance.
 */
package android.alibaba.hermes.im.sdk.biz;

import android.alibaba.businessfriends.BFDatabaseConstants;
import android.alibaba.hermes.im.ImDatabaseConstants;
import android.alibaba.im.common.cache.IBizBusinessCardCache;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;

import java.util.ArrayList;

public class HermesDBTableCache implements IBizBusinessCardCache, ApiTableClazzDeclare {
	private static HermesDBTableCache sInstance = null;

	/**
	 * Set only after declareColumnsClass returns; if that call throws, the flag stays false and a
	 * later initTable tries again.
	 */
	private boolean mHasInitTable;

	private HermesDBTableCache() {
		mHasInitTable = false;
	}

	public static HermesDBTableCache getInstance() {

		if (sInstance == null) {
			sInstance = new HermesDBTableCache();
		}

		return sInstance;
	}

	@Override
	public void initTable() {
		if (mHasInitTable) {
			return;
		}

		DatabaseCache.getInstance().declareColumnsClass(this);

		mHasInitTable = true;
	}


	@Override
	public ArrayList<Class<?>> getTableClazzDeclare() {
		// A new list is built on each call, so a caller may change it without affecting later
		// calls.
		ArrayList<Class<?>> vector = new ArrayList<Class<?>>();
		vector.add(ImDatabaseConstants.BusinessCardColumns.class);
		vector.add(ImDatabaseConstants.TranslationColumns.class);
		vector.add(BFDatabaseConstants.ContactsDataColumns.class);
		vector.add(BFDatabaseConstants.ContactsTagColumns.class);
		vector.add(BFDatabaseConstants.ContactsVersionColumns.class);
		vector.add(BFDatabaseConstants.OldAtmContactColumns.class);
		vector.add(ImDatabaseConstants.ChatFlagColumns.class);
		vector.add(ImDatabaseConstants.ChatObjectHistory.class);
		vector.add(ImDatabaseConstants.ConversationRelationColumns.class);
		vector.add(ImDatabaseConstants.CompressVideoColumns.class);
		vector.add(ImDatabaseConstants.SearchMessageToBeParsedColumns.class);
		vector.add(ImDatabaseConstants.TableTribeInfoColumns.class);
		vector.add(ImDatabaseConstants.TableTribeContactColumns.class);
		vector.add(ImDatabaseConstants.TableFileUploaded.class);
		vector.add(ImDatabaseConstants.WaitForCompensationConvColumns.class);
		vector.add(ImDatabaseConstants.TableAISummaryLastRequestTime.class);
		return vector;
	}
}
