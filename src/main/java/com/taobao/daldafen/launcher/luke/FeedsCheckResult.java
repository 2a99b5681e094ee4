/*
 * Serializable holder for a response's entity, error message and response code.
 */
package com.taobao.daldafen.launcher.luke;

import java.io.Serializable;

public class FeedsCheckResult implements Serializable{

    public String entity;
    public String errorMsg;
    public String responseCode;
}
