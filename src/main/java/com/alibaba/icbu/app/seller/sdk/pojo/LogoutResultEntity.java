/*
 * Single public flag that stays false until a caller sets it.
 */
package com.alibaba.icbu.app.seller.sdk.pojo;

import java.io.Serializable;

public class LogoutResultEntity implements Serializable {
    public boolean isSuccess;
}
