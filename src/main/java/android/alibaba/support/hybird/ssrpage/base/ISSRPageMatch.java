package android.alibaba.support.hybird.ssrpage.base;

/**
 * Something that tells whether a page URL, or another URL rule, belongs to it.
 */
public interface ISSRPageMatch {

    boolean match(String url);

    boolean match(UrlMatchRule inputRule);
}
