/*
 * Bundles one strategy read from JSON: a compute condition, the actions to run on a match, and the
 * triggers, plus fields filled in at runtime.
 */
package com.alibaba.icbu.alisupplier.dai.strategy;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.icbu.alisupplier.dai.trigger.DaiTrigger;
import com.alibaba.poplayer.trigger.BaseConfigItem;

import java.io.Serializable;
import java.util.List;

@Keep
public class DaiStrategy implements Serializable {

    @JSONField(name = "debugMode")
    public boolean debugMode;

    @JSONField(name = "condition")
    public DaiComputeCondition condition;

    @JSONField(name = "matchedActions")
    public List<DaiMatchedAction> matchedActions;

    @JSONField(name = "triggers")
    public List<DaiTrigger> triggers;

    // not (de)serialized
    @JSONField(serialize = false, deserialize = false)
    public BaseConfigItem baseConfigItem;

    /**
     * Set at runtime, not from JSON, like the config item above.
     */
    @JSONField(serialize = false, deserialize = false)
    public String uuid;

    /**
     * Runtime-only value that stays 0 until assigned.
     */
    @JSONField(serialize = false, deserialize = false)
    public int times;
}
