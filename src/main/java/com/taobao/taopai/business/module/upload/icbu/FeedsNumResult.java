/*
 * Result type carried by FeedsNumResponse from checkFeedsNumObservable; its entity is an int.
 */
package com.taobao.taopai.business.module.upload.icbu;

import java.io.Serializable;

/**
 * 创作者（Feeds）身份校验接口
 */
public class FeedsNumResult implements Serializable{

  public int entity;
  public String responseCode;
  //errorMsg 成功或者失败的文字描述
  public String errorMsg;

}
