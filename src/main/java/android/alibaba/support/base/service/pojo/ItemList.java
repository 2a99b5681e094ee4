package android.alibaba.support.base.service.pojo;

import java.io.Serializable;

/**
 * 卡片消息中的列表项；由接口返回的 JSON 解析而来，调用方只整体缓存或转发
 */
public class ItemList implements Serializable {
}
