/*
 * Reports the token as expired once the corrected server time is strictly past its expire time;
 * equal times still count as valid.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity;

import com.alibaba.icbu.alisupplier.time.TimeManager;

public class JangoToken extends JangoTokenEntity {
    public boolean isExpire() {
        return TimeManager.getCorrectServerTime() > getExpireTime();
    }
}
