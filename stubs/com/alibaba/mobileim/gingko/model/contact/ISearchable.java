// Stand-in for the OpenIM (mobileim) SDK: ISearchable, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.contact;

public interface ISearchable {
    default String getIcon() { return null; }
    default Object getId() { return null; }
    default String[] getPinyins() { return null; }
    default String[] getShortPinyins() { return null; }
    default String getShowName() { return null; }
    default boolean isFirstCharChinese() { return false; }
}
