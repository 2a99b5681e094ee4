/*
 * Base for list rows that carry a multi-select checked flag.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo;

import java.io.Serializable;

/**
 * isChecked: 多选标志
 */
public class ListItemStatus implements Serializable {
    public boolean isChecked;
}
