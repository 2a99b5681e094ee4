package com.alibaba.ability;

import com.alibaba.ability.callback.AbilityCallback;
import com.alibaba.ability.env.IAbilityContext;
import com.alibaba.ability.result.ExecuteResult;
import java.util.Map;

/**
 * One ability of the ability channel: runs the named api with its parameters and answers at once;
 * a later result goes through callback.
 */
public interface IAbility {
    ExecuteResult execute(String api, IAbilityContext context, Map<String, Object> params, AbilityCallback callback);
}
