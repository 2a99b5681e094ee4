package android.alibaba.support.base.model;

import java.util.ArrayList;

/**
 * 可展开列表中的一项：标题、类型标识、能否点击选中，以及子项
 */
public class ItemExpandList {

    public String title;
    public String type;
    /**
     * true 时该项可以被选中；分组标题为 false
     */
    public boolean isAbleClick;
    /**
     * true 时是某一项的子项
     */
    public boolean isChild;
    public ArrayList<ItemExpandList> childs;
    /**
     * Icon shown beside the title; 0 for none.
     */
    public int imageId;
}
