package android.alibaba.support.hybird.model;

import java.util.List;

/**
 * The title bar a hybrid page asks for (parsed from the page's JSON): title, colours, visibility
 * and buttons.
 */
public class HybridTitleBar {

    public String titleText;
    public String backgroundColor;
    /**
     * 1 for dark status bar icons, 2 for light ones, 0 to leave them.
     */
    public int statusBarStyle;
    public boolean navigationBarVisiable = true;
    /**
     * 1 when the page handles the back button itself.
     */
    public int leftButtonType;
    public HybridTitleBarButtonInfo leftButtonJson;
    public HybridTitleBarButtonInfo rightButtonJson;
    public List<HybridTitleBarButtonInfo> menuButtonJsonArray;
}
