/*
 * An init step that sets up IM video messages for the current account's alid, read from
 * MemberInterface when the step runs.
 */
package com.alibaba.hermes.init.initializer;

import android.alibaba.member.base.MemberInterface;

import com.alibaba.hermes.HermesAuthLifeCycle;
import com.alibaba.hermes.init.action.BaseInitAction;

class VideoPreCacheInitAction extends BaseInitAction {
    @Override
    public void init() {
        HermesAuthLifeCycle.initImVideoMessage(MemberInterface.getInstance().getCurrentAccountAlid());
    }

}
