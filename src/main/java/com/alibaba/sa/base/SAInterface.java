package com.alibaba.sa.base;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

/**
 * A interface for smart assistant
 */
public abstract class SAInterface extends BaseInterface {

    /**
     * Returns whatever getInterfaceInstance resolves for SAInterface. The class is abstract, so
     * callers always get a subclass instance.
     */
    public static SAInterface getInstance() {
        return getInterfaceInstance(SAInterface.class);
    }

    /**
     * The body is empty, so subclasses that need no setup do not have to override init.
     */
    @Override
    public void init(Application application) {
    }

    /**
     * Register a configuration for a module.
     *
     * @param module The module name
     * @param config The container configuration {@link SAContainerConfig}
     */
    public abstract void registerConfig(String module, SAContainerConfig config);

    /**
     * Obtain the messager helper which is used to receive and send messages. There is a default
     * implementation.
     *
     * @return The message helper instance
     */
    public abstract IMessageHelper getDefaultMessageHelper();

    /**
     * Add a smart assistant entrance to the container
     *
     * @param inflater  A layout inflater
     * @param container The parent container
     * @param bizId     The business id
     */
    public abstract void addSAEntranceIfNeed(@NonNull LayoutInflater inflater,
                ViewGroup container, String bizId);

    /**
     * Determine whether smart assistant is enabled.
     *
     * @param scene The current scene.
     * @return If smart assistant is enabled, return true, otherwise false
     */
    @WorkerThread
    public abstract boolean isSmartAssistantEnabled(String scene);
}
