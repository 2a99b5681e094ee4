package com.alibaba.intl.android.metapage.ui;

import android.view.Menu;

import com.alibaba.intl.android.metapage.vo.MenuModel;
import com.alibaba.intl.android.metapage.vo.PageReqContext;

import java.util.List;
import java.util.Map;

/**
 * The options menu of a MetaPage: the menu entries and the script functions that they call.
 */
public interface IMetaPageMenuHandler {

    /** menuId is the entry's index in the list given to setMenus. */
    boolean onMenuSelected(int menuId);

    boolean onPrepareOptionsMenu(Menu menu);

    void setMenus(List<MenuModel> menus);

    void setMenuFunc(Map<String, Object> funcMap);

    PageReqContext getPageReqContext();
}
