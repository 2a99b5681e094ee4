package com.alibaba.icbu.app.seller.activity.message;

import java.io.Serializable;

/**
 * The icon picture of a message type, as the message type list carries it.
 */
public class MessageIconImg implements Serializable {
}
