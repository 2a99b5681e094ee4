package com.taobao.taopai.business.beautyfilter;

/**
 * A tab of the beauty and filter panel: its title and which panel it shows.
 */
public class BeautyFilterType {
    public String name;
    public String type;
}
