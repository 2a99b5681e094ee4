/*
 * Names the currency converter table and its columns as string constants for the cache database.
 */
package com.alibaba.intl.android.rate;

import android.nirvana.core.cache.annotation._DB_TABLE;

/** Tables of the currency converter in the program's cache database. */
public interface RateDatabaseConstants {
    interface Tables {
        String _TABLE_CURRENCY_CONVERTER = "_tb_currency_converter";
    }

    /**
     * The annotation binds this column set to the table name in Tables, at schema version 1.
     */
    @_DB_TABLE(name = Tables._TABLE_CURRENCY_CONVERTER, version = 1)
    interface CurrencyConverterColumns {
        String _CODE = "_code";
        String _SYMBOL = "_symbol";
        String _ICON_URL = "_iconUrl";
        String _NAME = "_name";
        String _SIMPLE_CODE = "_simpleCode";
        String _RATE = "_rate";
    }
}
