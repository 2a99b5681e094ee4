// Stand-in for the AMP messaging SDK: DatabaseField, written from what the program's callers use.
package com.taobao.tao.amp.db.orm.field;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface DatabaseField {
}
