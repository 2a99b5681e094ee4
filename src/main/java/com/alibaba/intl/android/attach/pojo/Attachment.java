package com.alibaba.intl.android.attach.pojo;

import java.io.Serializable;

/**
 * One file attached to a message or an order, as the server lists it.
 */
public class Attachment implements Serializable {

    private static final long serialVersionUID = 1L;
}
