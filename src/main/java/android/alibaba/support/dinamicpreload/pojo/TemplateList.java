package android.alibaba.support.dinamicpreload.pojo;

import java.io.Serializable;

/**
 * 一个业务的模板列表，由缓存的 JSON 解析而来
 */
public class TemplateList implements Serializable {
}
