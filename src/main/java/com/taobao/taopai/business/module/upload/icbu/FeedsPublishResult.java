/*
 * Result type carried by FeedsPublishResponse from publishVideoFeedsObservable; its entity is a
 * string.
 */
package com.taobao.taopai.business.module.upload.icbu;

import java.io.Serializable;

/**
* 上传信息接口
*/
public class FeedsPublishResult implements Serializable{
  public String entity;
  public String responseCode;
  //errorMsg 成功或者失败的文字描述
  public String errorMsg;

}
