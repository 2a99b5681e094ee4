package com.alibaba.icbu.app.seller.slidemenu;

// 主界面侧边栏的事件回调接口
public interface IMainSlideMenuListener {

    /**
     * 点击头像
     */
    void onClickAvatar();

    /**
     * 切换账号
     * @param rank 在侧边栏的位置
     */
    void onSwitchAccount(int rank);

    /**
     * 账号切换失败的时候，用于还原侧边栏的选中状态
     */
    void onSwitchAccountFailed();

    /**
     * 开启侧边栏
     */
    void openPane();

    /**
     * 关闭侧边栏
     */
    void closePane();

    /**
     * Reports whether the side pane is currently open; counterpart of openPane and closePane.
     */
    boolean isOpened();

}
