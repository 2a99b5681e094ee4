package com.alibaba.im.common.login;

/**
 * Told when the IM engine's manager of an account changes state; the status is the engine's code.
 */
public interface DPSMangerStatusListener {

    void status(int status);
}
