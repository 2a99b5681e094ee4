/*
 * Holds string keys for remote configuration: storage keys for saved contents, versions and a
 * global entry, names of the individual config items, and key names used inside config data.
 * SP_KEY_CONTENTS and SP_KEY_VERSION end in an underscore, unlike SP_KEY_GLOBAL. The class has no
 * behaviour, and callers compare against these strings exactly.
 */
package com.alibaba.icbu.alisupplier.coreapi.config.remote;

public class RemoteConfigConstants {
  public static final String SP_KEY_CONTENTS = "sp_key_contents_";
  public static final String SP_KEY_VERSION = "sp_key_version_";
  public static final String SP_KEY_GLOBAL = "sp_key_global";

  /**
   * This key is private, so only this class can read it. The two public banner keys begin with the
   * same "banner" text, but each is its own literal, so changing this value does not change them.
   */
  private static final String BIZ_BANNER = "banner";
  public static final String BIZ_HOME_BANNER = "banner_home";
  public static final String BIZ_EMOTICON_BANNER = "banner_emoticon";
  public static final String BIZ_CLIENT_PATCH = "clientPatch";
  public static final String BIZ_SOPHIX_PATCH = "sophixPatch";
  /**
   * 工作台降级配置
   */
  public static final String WORKBENCH_DEGRADE = "widgetWorkbenchDegrade";
  public static final String BIZ_ICBU_UNREAD_ENTRY = "icbuUnreadEntry";

  /**
   * push通道配置
   */
  public static final String BIZ_DISABLE_MI_PUSH  = "disableMiPush";

  /**
   * 自动回复配置
   */
  public static final String BIZ_AUTOREPLY = "autoreply";

  /**
   * ut事件抽样开关
   */
  public static final String BIZ_UT_SAMPLE = "utSampleJson";

  /**
   * 版本升级配置
   */
  public static final String BIZ_VERSION_CHANGE = "androidVersion";

  /**
   * 插件配置项
   */
  public static final String BIZ_PLUGIN = "plugin";

  /**
   * 插件 QAP 是否使用虫洞发包
   */
  public static final String BIZ_PLUGIN_PKG_USE_WORMHOLE = "qapUseWormhole";

  /**
   * 插件 QAP 是否检查包安全
   */
  public static final String BIZ_QAP_CHECK_PKG_SECURITY = "qapCheckPkgSecurity";

  /**
   * 插件资源配置
   */
  public static final String BIZ_PLUGIN_RESOURCE = "pluginResources";

  public static final String BIZ_QAP = "qapexcep";

  /**
   * SSL 提示弹窗开关
   */
  public static final String BIZ_ENABLE_SSL_DIALOG = "enableSSLDialog";

  public static final String BIZ_SHARE_CONFIG = "shareConfig";

  /**
   * 是否立即强制刷新一次config
   */
  public static final String FORCE_REFRESH_REMOTE_CONFIG = "force_refresh_config";
  public static final String BIZ_RESOURCE_CENTER = "realtimeSyncNamespaces";
  public static final String BIZ_RESOURCE_CENTER_CHECK_TYPE = "realtimeSyncCheckTpye";

  /**
   * OpenIM 配置
   */
  public static final String BIZ_OPENIM = "openIM";

  /**
   * 图片加载配置
   */
  public static final String BIZ_IMAGE_CONFIG = "imageConfig";

  /**
   * 协议复核配置
   */
  public static final String BIZ_PROTOCOL = "protocol";

  /**
   * 忽略协议复核
   */
  public static final String BIZ_PROTOCOL_ACCESS_CONTROL = "ignoreProtocolAccessControl";


  public static final String KEY_VERSION = "version";
  public static final String KEY_CONTENTS = "contents";
  public static final String KEY_CONFIGS = "configs";

  public static final String KEY_QN_TAGS = "key_qn_tags";

  public static final String KEY_UIC_TAGS = "key_uic_tags";

  /**
   * These two keys differ only in the case of the letter T. String comparison is case-sensitive,
   * so code that looks up one spelling will not find a value stored under the other.
   */
  public static final String KEY_BIZ_TYPE = "biztype";
  public static final String KEY_BIZ_TYPE2 = "bizType";
}
