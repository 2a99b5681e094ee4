/*
 * Callback interface with a single method that is handed an AccountInfoIcbu instance.
 */
package com.taobao.daldafen.icbu.global;

import com.alibaba.icbu.alisupplier.coreapi.account.AccountInfoIcbu;

/**
 * desc   : 获取icbu的账号信息
 */
public interface IGetIcbuAccountListener{
   void getIcbuAccount(AccountInfoIcbu icbuAccount);
}
