// Stand-in for the steelorm library (com.taobao.steelorm, an SQLite object mapper): the options a
// content provider opens its database with. PASSWORD is kept but not used: plain SQLite here.
package com.taobao.steelorm.dao;

public class DaoOptions {
    public String AUTHORITY;
    public String DB_NAME;
    public int VERSION = 1;
    public IDataBaseBuilder DB_BUILDER;
    public String PASSWORD;
}
