package com.taobao.qianniu.module.search.old.block;

import java.io.Serializable;

/**
 * One item of a search result block: texts, icon, platforms and the protocol action it opens.
 */
public class SBlockItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String subTitle;
    public String iconUrl;
    public String rSubscript;
    public String lSubscript;
    public String priceDes;
    /**
     * The markets the item is used on, e.g. containing "mobile" or "pc".
     */
    public String platforms;
    public String eventName;
    public String from;
    public String param;
}
