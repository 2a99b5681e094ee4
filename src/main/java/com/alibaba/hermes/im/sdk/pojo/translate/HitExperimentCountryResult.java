package com.alibaba.hermes.im.sdk.pojo.translate;

/**
 * Whether the account's country takes part in the translation experiment.
 */
public class HitExperimentCountryResult {

    public boolean hit;

    public boolean isHit() {
        return hit;
    }
}
