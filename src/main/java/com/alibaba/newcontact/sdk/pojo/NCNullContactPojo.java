package com.alibaba.newcontact.sdk.pojo;

/**
 * Stands for a profile page whose request failed: it holds no profiles.
 */
public class NCNullContactPojo extends NContactPojo {
}
