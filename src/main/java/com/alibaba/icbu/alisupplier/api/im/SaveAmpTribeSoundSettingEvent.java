/*
 * Outcome of saving a tribe sound setting; false unless a sender sets it.
 */
package com.alibaba.icbu.alisupplier.api.im;

public class SaveAmpTribeSoundSettingEvent {
    public boolean isSuccess = false;
}
