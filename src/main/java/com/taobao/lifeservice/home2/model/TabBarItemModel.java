package com.taobao.lifeservice.home2.model;

/**
 * One tab of the bottom bar, built from the container config: its id, page, texts, colours
 * (as colour strings) and icon urls, and whether it is selected or left unloaded.
 */
public class TabBarItemModel {
    public String cId;
    public boolean selected;
    public boolean defaultUnLoad;
    public String pageName;
    public String normalTextContent;
    public String normalTextColor;
    public String selectedTextContent;
    public String selectedTextColor;
    public String maiDianPageName;
    public String maiDianControlName;
    public String selectedColor;
    public String selectedIconImgUrl;
    public String normalColor;
    public String normalIconImgUrl;
}
