// Stand-in for the AMP messaging SDK: DataType, written from what the program's callers use.
package com.taobao.tao.amp.db.orm.field;

public class DataType {
}
