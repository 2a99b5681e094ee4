// Stand-in for the AMP messaging SDK: DatabaseTable, written from what the program's callers use.
package com.taobao.tao.amp.db.orm.table;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface DatabaseTable {
}
