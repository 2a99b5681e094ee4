// Stand-in for the AMP messaging SDK: BaseSqliteDatabaseType, written from what the program's callers use.
package com.taobao.tao.amp.db.orm.db;

public class BaseSqliteDatabaseType {
}
