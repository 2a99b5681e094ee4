/*
 * A concrete AbsSearchItem with no additions of its own; it only passes the business type to the
 * base constructor.
 */
package com.taobao.daldafen.module.search.domain;

public class SearchItem extends AbsSearchItem {
    public SearchItem(String bizType) {
        super(bizType);
    }
}
