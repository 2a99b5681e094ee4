/*
 * Declares one callback that receives the account after an account switch finishes.
 */
package com.alibaba.icbu.alisupplier.coreapi.core;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;

public interface ISwitchAccountCallback {

  /**
   * 切换账号之后调用
   * @param account 切换到的账号
   */
  public void onPostSwitch(IAccount account);

}
