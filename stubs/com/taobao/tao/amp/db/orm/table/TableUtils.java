// Stand-in for the AMP messaging SDK: TableUtils, written from what the program's callers use.
package com.taobao.tao.amp.db.orm.table;

public class TableUtils {
}
