package com.alibaba.hermes.injection;

/**
 * Told by the chat module when its runtime is ready after sign-in.
 */
public interface HermesInitializeListener {

    void onAtmRuntimeEnvReady();
}
