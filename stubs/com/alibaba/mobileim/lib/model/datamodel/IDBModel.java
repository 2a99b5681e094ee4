// Stand-in for the OpenIM (mobileim) SDK: IDBModel, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.datamodel;

public interface IDBModel {
    android.content.ContentValues getContentValues();
}
