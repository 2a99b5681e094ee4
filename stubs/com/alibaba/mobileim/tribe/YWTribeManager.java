// Stand-in for the OpenIM (mobileim) SDK: YWTribeManager, the older name of the tribe service that
// the account hands out; the tribe manager of an account is one.
package com.alibaba.mobileim.tribe;

public interface YWTribeManager extends IYWTribeService {
}
