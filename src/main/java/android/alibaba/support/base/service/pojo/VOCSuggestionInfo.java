package android.alibaba.support.base.service.pojo;

import java.io.Serializable;

/**
 * 意见反馈提交的结果；由接口返回的 JSON 解析而来，调用方只整体缓存或转发
 */
public class VOCSuggestionInfo implements Serializable {
}
