/*
 * Integer and string constants shared by the hint system: subtype codes, notify type codes, short
 * keys, and the HintType values that the IHint bases return from getType. A HintEvent pairs a type
 * with a subtype, and several subtype numbers repeat across families. A subtype therefore only has
 * meaning together with its type.
 */
package com.alibaba.icbu.alisupplier.api.hint;

public class HintConstants {

  // hint events types (小类型)
  public static final int SUB_TYPE_WW_NEW = 0x01;
  /**
   * Each WW subtype from 0x01 to 0x1000 is a distinct power of two, so each one occupies its own
   * bit.
   */
  public static final int SUB_TYPE_WW_MARK_READ = 0x02;
  public static final int SUB_TYPE_WW_READ_TIME_UPDATE = 0x04;
  public static final int SUB_TYPE_WW_ACCOUNT_CHG = 0x08;
  public static final int SUB_TYPE_WW_DELETE_CONV = 0x10;
  public static final int SUB_TYPE_WW_TRIBE_AT = 0x20;
  public static final int SUB_TYPE_WW_CLEAN_TRIBE_AT = 0x40;
  public static final int SUB_TYPE_WW_CHATTING_HINT = 0x80;
  public static final int SUB_TYPE_WW_ONLINE_STATUS_CHG = 0x100;
  public static final int SUB_TYPE_CATEGORY_REFRESH = 0x200;
  public static final int SUB_TYPE_QNSESSION_BUBBLE_REFRESH = 0x400;
  public static final int SUB_TYPE_FLOAT_BALL_SHOW = 0x800;
  public static final int SUB_TYPE_CLIENT_PUSH = 0x1000;
  /**
   * Values 1 and 2 repeat SUB_TYPE_WW_NEW and SUB_TYPE_WW_MARK_READ. A listener must therefore
   * check HintEvent.getType before interpreting getSubType.
   */
  public static final int SUB_TYPE_CIRCLES_REFRESH = 1;
  public static final int SUB_TYPE_CIRCLES_CLEAR = 2;
  public static final int SUB_TYPE_QN_NETWORK_REFRESH = 1;
  public static final int SUB_TYPE_FAQS_REFRESH = 1;
  public static final int SUB_TYPE_FW_REFRESH = 0x1;
  public static final int SUB_TYPE_SETTING_REFRESH = 0x01;

  public static final int HINT_SUB_TYPE_CNTS = 28;

  public static final int SUB_TYPE_QTASK_REMIND = 1;

  /**
   * Short string keys. QTASK is the one documented, in IHintService, as the key under which a task
   * is stored in a HintEvent.
   */
  public static final String OFFLINE = "OL";
  public static final String SILENCE = "si";
  public static final String USER_HEADS_UP = "head";
  public static final String TOPIC = "tp";

  public static final String SOUND_TOPIC = "st";
  public static final String MSG_ID = "MI";
  public static final String MSG_TIME = "MT";

  public static final String PARAM_HINT_EVENT = "he";
  public static final String EVENT_NAME = "en";
  public static final String TRACK_PARAMS = "track_params";

  public static final String ACCOUNT_ID = "aid";

  /**
   * Same value "tid" as TRIBE_ID, so a single Bundle cannot hold a talker id and a tribe id under
   * these two keys at once; the second put replaces the first.
   */
  public static final String TALKER_ID = "tid";

  public static final String QTASK = "qt";
  public static final String NOTIFY_TAG = "nttag";
  public static final String ACCS_TAG = "accs_tag";
  public static final String IS_PUSH = "ip";
  public static final String NOTIFY_CONTENT = "nc";
  public static final String NOTIFY_FROM = "ntfrom";


  public static final String TIMESTAMP = "ts";
  public static final String BIZ_ID = "bid";
  public static final String BIZ_DATA = "bdt";
  public static final String USER_ID = "uid";
  public static final String CONVERSATION_TYPE = "ct";
  public static final String SENDER_NAME = "sn";
  public static final String FB_ID = "fd";
  public static final String TRIBE_ID = "tid";
  public static final String CONTENT = "content";
  public static final String TITLE = "title";
  public static final String MSGEXTINFO = "mei";

  // notify types
  public static final int TYPE_ACCS_WW_NEW = 12;
  public static final int TYPE_CIRCLES = 3;
  public static final int TYPE_QN_NETWORK = 6;
  public static final int TYPE_QNSESSION = 8;
  public static final int TYPE_QTASK = 4;



  public static final int TYPE_SETTING = 7;
  public static final int TYPE_FW = 9;
  public static final int TYPE_FAQS = 10;
  public static final int TYPE_CLOUD_MEETING = 11;

  /**
   * The two string tags pair with the two integer event ids below: 1 goes with "ClientBasic" and 2
   * with "MCBasic".
   */
  public static final String HINT_CALLBACK_MY_TYPE = "ClientBasic";
  public static final String HINT_BASE_MY_TYPE = "MCBasic";
  public static final int HINT_CALLBACK_API_HINT_EVENT = 1;
  public static final int HINT_BASE_API_HINT_EVENT = 2;


  /**
   * 针对提醒方式的区分
   */
  public interface HintType {
    /**
     * Values returned by IHint.getType: BubbleHint 0, NotificationHint 1, TabHint 2, FloatBallHint
     * 3, NonUIHint 4.
     */
    int BUBBLE = 0;
    int NOTIFICATION = 1;
    int TAB = 2;
    int FLOAT_BALL = 3;
    int NON_UI = 4;
  }

  public interface NotificationHintStyle {
    int NORMAL = 0;
    int DECORATED = 1;
  }

}
