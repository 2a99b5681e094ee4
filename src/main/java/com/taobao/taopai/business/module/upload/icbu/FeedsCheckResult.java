/*
 * Result type carried by FeedsCheckResponse from checkFeedsOpenObservable; its entity is a string.
 */
package com.taobao.taopai.business.module.upload.icbu;

import java.io.Serializable;

/**
 * 商家（feeds）资质权限检测
 */
public class FeedsCheckResult implements Serializable {

  public String entity;
  public String responseCode;
  //errorMsg 成功或者失败的文字描述
  public String errorMsg;

}
