/*
 * Gates an ability call on sign-in. It finishes as success when an account is signed in, finishes
 * with an error when there is no member service or no context, and otherwise opens the sign-in
 * page. Builder makes a fresh instance on each build call and ignores its argument.
 */
package com.alibaba.intl.android.freeblock.ext.ability;

import android.alibaba.member.base.MemberInterface;
import android.content.Context;

import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedErrorResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

/**
 * 登录能力：已登录时直接成功，未登录时打开登录页
 */
public class AliLoginAbility extends AKBaseAbility {

    /**
     * abilityId
     */
    public static final long ALILOGIN = 1163832980909419063L;

    @Override
    public AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        MemberInterface memberInterface = MemberInterface.getInstance();
        // A signed-in account ends the call at once, and the callback, if any, gets the same kind
        // of finished result that is returned.
        if (memberInterface != null && memberInterface.hasAccountLogin()) {
            if (akIAbilityCallback != null) {
                akIAbilityCallback.callback("success", new AKAbilityFinishedResult());
            }
            return new AKAbilityFinishedResult();
        }
        // The runtime context may itself be null, and then so is the context.
        Context context = akAbilityRuntimeContext == null ? null : akAbilityRuntimeContext.getContext();
        // Without a member service or a context the sign-in page cannot be opened, so the call
        // fails, and the callback hears "failure".
        if (memberInterface == null || context == null) {
            if (akIAbilityCallback != null) {
                akIAbilityCallback.callback("failure", new AKAbilityFinishedErrorResult());
            }
            return new AKAbilityFinishedErrorResult();
        }
        // The page is opened and a finished result returned, but the callback is not invoked here,
        // so the caller learns nothing of how the sign-in ends.
        memberInterface.startMemberSignInPage(context);
        return new AKAbilityFinishedResult();
    }

    /**
     * 类似工厂方法，用于创建能力实例
     */
    public static class Builder implements AKIBuilderAbility {
        @Override
        public AliLoginAbility build(Object o) {
            return new AliLoginAbility();
        }
    }
}
