package android.alibaba.support.hybird.prerender;

/**
 * What a pre-rendered web view is kept for: one page url, or a template shared by the urls that
 * map to it.
 */
public enum PreRenderWebViewType {
    page,
    template
}
