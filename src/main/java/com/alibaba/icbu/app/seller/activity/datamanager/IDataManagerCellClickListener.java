/*
 * Callback receiving a cell position and a type string when a data cell is expanded.
 */
package com.alibaba.icbu.app.seller.activity.datamanager;

public interface IDataManagerCellClickListener {

    void onExpendData(int position, String type);
}
