/*
 * Forwards get and set calls for the cloud message state to the cloud message manager of the
 * account passed to setCurrentAccount. Until an account has been set, both calls do nothing and
 * the callback is never invoked.
 */
package com.alibaba.mobileim.cloud;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.cloud.ICloudMessageManager;

public class YWCloudManagerImpl implements YWCloudManager {
  private ICloudMessageManager mCloudMessageManager;

  /**
   * A null account leaves the previous manager in place.
   */
  public void setCurrentAccount(Account account){
    if(account != null){
      this.mCloudMessageManager = account.getCloudMessageManager();
    }
  }

  @Override
  public void setCloudState(boolean msgCloudState,  IWxCallback callback) {
    if(mCloudMessageManager != null){
      mCloudMessageManager.setCloudState(msgCloudState, callback);
    }
  }

  @Override
  public void getCloudState(IWxCallback callback) {
    if(mCloudMessageManager != null){
      mCloudMessageManager.getCloudState(callback);
    }
  }
}
