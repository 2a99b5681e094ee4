/*
 * Card typed _TYPE_ONE_TOUCH with listing counts, a link and user flags.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

public class HomeCardOneTouch extends HomeCardBase {

    /***
     * 待下架
     */
    public int waitCleared;

    /***
     * 待优化
     */
    public int finished;

    public int clearedFinish;

    public String link;

    /**
     * Hides HomeCardBase.hasPermissions; a HomeCardBase reference reads the other field.
     */
    public boolean hasPermissions;

    public boolean onetouchUser;

    public HomeCardOneTouch() {
        setCardType(_TYPE_ONE_TOUCH);
    }

}
