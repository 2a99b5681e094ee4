/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): a node that stands for an item
 * template of a container; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

public class DXTemplateWidgetNode extends DXWidgetNode {

    @Override
    public DXWidgetNode build(Object context) {
        return new DXTemplateWidgetNode();
    }
}
