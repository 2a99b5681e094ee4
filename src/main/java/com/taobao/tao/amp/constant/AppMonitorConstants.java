/*
 * Collects the string names used when reporting monitoring data: a module name, then point names
 * grouped for messages received by sync, messages fetched to fill gaps, message sending and its
 * channels, binding, contact lookups and database creation. The class has no behaviour, and each
 * value is only a literal, so a reporter and whatever reads its output must use exactly the same
 * text.
 */
package com.taobao.tao.amp.constant;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class AppMonitorConstants {
  //模块名
  public static final String AMP = "amp";

  public static final String MESSAGE_BOX = "messageBox";
  /**
   * Snake_case and camelCase values sit side by side in this class. Renaming a constant changes
   * nothing that gets reported, but editing its text changes the reported name.
   */
  public static final String RECEIVE_DATA = "receive_data";


  /**
   * 同步消息
   */
  public static final String SYNC_RECEIVE_MSG = "sync_receive_msg";
  public static final String SYNC_MESSAGE = "syncMessage";
  public static final String SYNC_LOST_MESSAGE = "syncLostMessage";
  public static final String DUPLICATE_MESSAGE_FROM_SYNC = "duplicateMessageFromSync";

  /**
   * 补空洞消息
   */
  public static final String CHECK_RECEIVE_MSG = "check_receive_msg";
  public static final String CHECK_MESSAGE = "checkMessage";
  public static final String CHECK_LOST_MESSAGE = "checkLostMessage";
  public static final String DUPLICATE_MESSAGE_FROM_CHECK = "duplicateMessageFromCheck";

  /**
   * 发送消息
   */
  public static final String SEND_MESSAGE_SUCCESS = "sendMessageSuccess";
  public static final String SEND_MESSAGE_FAIL = "sendMessageFail";
  public static final String SEND_MESSAGE = "sendMessage";
  /**
   * Unlike the other send names, this value starts with a capital letter, so copy its case exactly
   * wherever it is compared.
   */
  public static final String SEND_DURATION = "SendDuration";
  public static final String SEND_CHANNEL = "send_channel";
  public static final String SEND_MSG_RPC = "sendMsgRPC";
  public static final String SEND_MSG_MTOP = "sendMsgMTOP";
  public static final String UPLOAD_IMG = "uploadImg";




  //时间
  public static final String TOTAL_TIME = "totalTime";
  public static final String MESSAGE_STATUS_CHANGE = "messageStatusChange";

  /**
   * Accs绑定
   */
  public static final String ACCS_BIND_APP_SUCCESS = "accsBindAPPSuccess";
  public static final String ACCS_BIND_APP_FAIL = "accsBindAPPFail";
  public static final String ACCS_BIND_USER_SUCCESS = "accsBindUserSuccess";
  public static final String ACCS_BIND_USER_FAIL = "accsBindUserFail";

  /**
   * 获取联系人信息
   */
  public static final String GET_CONTACTS_INFO_BY_NICK = "getContactsInfoByNick";
  public static final String GET_CONTACTS_INFO_BY_USER_ID = "getContactsInfoByUserId";


  /**
   * 初始化数据库
   */
  public static final String AMP_CREATE_DB_STATE = "amp_create_db_state";

  static {
    ReportUtil.by(-105138122);
  }
}
