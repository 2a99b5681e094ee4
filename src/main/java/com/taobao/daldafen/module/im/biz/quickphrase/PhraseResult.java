/*
 * Holds one parsed quick phrase response (phrases, groups and version) in package-private fields
 * that the parser in this package fills.
 */
package com.taobao.daldafen.module.im.biz.quickphrase;

import com.taobao.daldafen.module.im.domain.SolutionGroup;
import com.taobao.daldafen.module.im.domain.WWQuickPhrase;

import java.util.List;

public class PhraseResult {
    List<WWQuickPhrase> quickPhraseList;
    List<SolutionGroup> solutionGroupList;
    //使用-1 初始化
    long version = -1;
}
