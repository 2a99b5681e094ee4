/*
 * Stand-in for the live room framework (com.taobao.alilive.aliliveframework.mediaplatform.service.media): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.alilive.aliliveframework.mediaplatform.service.media;

import com.taobao.alilive.aliliveframework.mediaplatform.service.AbsService;

public class TBLiveMediaService extends AbsService {
}
