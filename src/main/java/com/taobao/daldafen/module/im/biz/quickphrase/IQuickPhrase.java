/*
 * Declares four remote quick phrase operations (fetch, create, update and delete), each returning
 * its outcome wrapped in an APIResult.
 */
package com.taobao.daldafen.module.im.biz.quickphrase;

import com.alibaba.icbu.alisupplier.network.net.api.APIResult;

public interface IQuickPhrase {
    APIResult<PhraseResult> requestQuickPhrase(long userId,String longNick, long sinceTime);

    APIResult<PhraseResult> requestCreatePhrase(String longNick,long userId, String jsonString);

    APIResult<Long> requestUpdatePhrase(long userId, String jsonString);

    APIResult<Long> requestDeletePhrases(long userId, Long... ids);
}
