package com.alibaba.icbu.alisupplier.api.desktop;

/**
 * 主界面slidemenu控制事件 <br/>
 */
public class MainSlideMenuControllerEvent {

    /** true 展开 false 收起 */
    public boolean open;

}
