package com.alibaba.icbu.iwb.extension;

import android.view.View;

/**
 * Render lifecycle callbacks. Constants declared here are implicitly public static final and
 * shared by every implementer.
 */
public interface IQAPRenderListener {

  String ERR_RENDER_FAIL = "ERR_RENDER_FAIL";
  int DISABLE_PROCESS = -11;

  /**
   * 开始渲染回调
   *
   * @param pageName 渲染页面的名称
   */
  void onViewCreated(View view, String pageName);

  /**
   * 渲染完成
   */
  void onRenderSuccess();

  /**
   * 引擎view开始更新
   */
  void onViewRefreshed(String pageName);


  /**
   * 渲染出错回调
   *
   * @param code    错误码
   * @param message 错误信息
   */
  void onError(String code, String message);

  /**
   * 渲染进度回调
   *
   * @param progress 进度
   * @hide
   */
  void onProgress(int progress);

}
