/*
 * Shared card fields for widget content: link, background colour and image, icon with size, id,
 * title with text size, and an item count. ProductWidgetCard extends it with product data. Colours
 * and images are stored as strings and never parsed here.
 */
package android.alibaba.support.widget.model;

public class WidgetCard {
    private String actionUrl;
    /**
     * Stored as raw text; any parsing into a colour happens outside this class.
     */
    private String backgroundColor;
    private String backgroundImage;
    /**
     * Plain count with no check against any data list a subclass holds.
     */
    private int dataNum;
    private String icon;
    /**
     * Float sizes default to 0 when unset.
     */
    private float iconSize;
    private String id;
    private String title;
    private float titleTextSize;

    public String getActionUrl() {
        return actionUrl;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public int getDataNum() {
        return dataNum;
    }

    public String getIcon() {
        return icon;
    }

    public float getIconSize() {
        return iconSize;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setDataNum(int dataNum) {
        this.dataNum = dataNum;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconSize(float iconSize) {
        this.iconSize = iconSize;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
    }
}
