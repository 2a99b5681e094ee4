// Stand-in for the OpenIM (mobileim) SDK: AbstractCommonTemplateDAO, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.upload;

public class AbstractCommonTemplateDAO<T> {
    public Object context;
    public Object uri;
    public AbstractCommonTemplateDAO() {}
    public AbstractCommonTemplateDAO(android.content.Context arg0, Object arg1) {}
    public android.content.ContentValues fillContentValue(Object arg0) { return null; }
    public Object fillObject(android.database.Cursor arg0) { return null; }
    public Object queryList(String[] arg0, String arg1, String[] arg2) { return null; }
    public Object queryList(String[] arg0, String arg1, String[] arg2, String arg3) { return null; }
    public Object queryList(String[] arg0, Object arg1, Object arg2, Object arg3) { return null; }
    public Object queryOne(String[] arg0, Object arg1, Object arg2) { return null; }
}
