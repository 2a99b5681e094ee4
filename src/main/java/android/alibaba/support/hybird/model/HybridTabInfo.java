package android.alibaba.support.hybird.model;

/**
 * The tab bar a hybrid page sets over itself: its height in dp and whether the app bar keeps its
 * shadow.
 */
public class HybridTabInfo {

    public boolean isDisplayAppbarShadow;
    public int tabBarHeight;
}
