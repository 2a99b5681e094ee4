/*
 * The constant names are lower case, so name() gives api or orange exactly as written.
 */
package android.alibaba.support.dinamicpreload.pojo;

/**
 * 预加载信息的来源：接口或配置中心
 */
public enum PreloadInfoType {
    api,
    orange
}
