package android.alibaba.support.hybird.view;

/**
 * 网页容器所在的位置：普通页面、对话框、底部导航、顶部标签页或页面中的一个单元
 */
public enum WebViewType {
    NORMAL,
    DIALOG,
    BOTTOM_NAVIGATION,
    TOP_TABS,
    X_PAGE_UNIT
}
