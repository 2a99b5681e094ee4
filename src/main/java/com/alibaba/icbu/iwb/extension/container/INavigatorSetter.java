package com.alibaba.icbu.iwb.extension.container;

/**
 * The navigation bar of a plugin page as the page script drives it: title, buttons, menu items,
 * back and close items, visibility and background. Each call takes the JSON parameters of the
 * script and tells whether it was applied.
 */
public interface INavigatorSetter {

    boolean setNavBarTitle(String params);

    boolean setNavBarHide();

    boolean setNavBarShow();

    boolean hideSearchBar(String params);

    boolean showSearchBar(String params);

    boolean addButton(String buttonParams);

    boolean removeButton(String buttonParams);

    boolean clearButtons(String buttonParams);

    boolean addMenuItem(String menuItemParams);

    boolean removeMenuItem(String menuItemParams);

    boolean clearMenuItems(String menuItemParams);

    boolean hideBack(String backItemParams);

    boolean showBack(String backItemParams);

    boolean hideClose(String closeParams);

    boolean showClose(String closeParams);

    boolean hideMenu(String params);

    boolean showMenu(String params);

    boolean close(String params);

    boolean reload(String params);

    boolean reset(String params);

    boolean back(String params);

    boolean setBackground(String iOSColorObj);

}
