/*
 * String constants for the push-data table name and its columns; the annotations declare that
 * table at schema version 2 as a personal table.
 */
package android.alibaba.businessfriends.accs;

import android.nirvana.core.cache.annotation._DB_PERSONAL;
import android.nirvana.core.cache.annotation._DB_TABLE;

public interface AccsDatabaseConstants {

    interface Tables {
        String _TABLE_PUSH_DATA = "_accs_push_data";
    }

    /**
     * 存放推送TypeEnum的类型
     */
    @_DB_TABLE(name = "_accs_push_data", version = 2)
    @_DB_PERSONAL(isPersonal = true)
    interface ColumnsAccsInfo {
        String _DATA_ID = "_data_id";
        String _TYPE = "_type";
        String _VERSION = "_version";
    }
}
