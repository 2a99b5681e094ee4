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
    public ArrayList<ItemExpandList> childs;
}
