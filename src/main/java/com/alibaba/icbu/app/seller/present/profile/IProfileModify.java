/*
 * Callback that tells an observer the profile data was changed.
 */
package com.alibaba.icbu.app.seller.present.profile;

public interface IProfileModify{
    //修改了资料请通知刷新
    void notiProfileChange();
}
