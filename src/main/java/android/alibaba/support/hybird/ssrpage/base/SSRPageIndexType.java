package android.alibaba.support.hybird.ssrpage.base;

/**
 * 服务端渲染页面索引的来源：接口或配置中心
 */
public enum SSRPageIndexType {
    api,
    orange
}
