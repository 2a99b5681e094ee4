/*
 * Stand-in for the live room framework (com.taobao.alilive.aliliveframework.mediaplatform.service.data): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.alilive.aliliveframework.mediaplatform.service.data;

import com.taobao.alilive.aliliveframework.mediaplatform.service.AbsService;

public class TBLiveDataService extends AbsService {
}
