package com.alibaba.android.intl.product.base.pojo;

import java.io.Serializable;

/**
 * A card template a page payload shares with the client: its name and where its content is
 * (address or encoded body, as the card engine takes it).
 */
public class VvTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String template;
}
