package com.alibaba.im.common.model.cloud;

import java.util.ArrayList;

/**
 * Server reply to forwarding files: one card per forwarded file.
 */
public class BaseCloudFileCard {
    public ArrayList<CloudFileCard> result;
}
