/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): makes the node for one widget
 * type of a card; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

public interface IDXBuilderWidgetNode {

    DXWidgetNode build(Object context);
}
