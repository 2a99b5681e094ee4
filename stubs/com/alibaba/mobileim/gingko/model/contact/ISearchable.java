// Stand-in for the OpenIM (mobileim) SDK: ISearchable, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.contact;

public interface ISearchable {
}
