// Stand-in for the AMP messaging SDK's ORM: DataType, the column types a database model field maps to.
package com.taobao.tao.amp.db.orm.field;

public enum DataType {
    STRING("TEXT"),
    LONG_STRING("TEXT"),
    INTEGER("INTEGER");

    private final String sqlType;

    DataType(String sqlType) {
        this.sqlType = sqlType;
    }

    public String getSqlType() {
        return sqlType;
    }
}
