package com.alibaba.mobileim.vchat.presenter;

/**
* 时间更新
*
*/
@Deprecated
public interface VideoTimeUpdateListener {
  /**
   * 时间更新时
   */
  void onTimeUpdate(int seconds);
}
