package com.taobao.taopai.container.edit;

/** A command of the media editor, known by its name, that answers through a callback. */
public interface IPlugin {
    String getName();

    void excute(Object data, PluginCallback callback);

    /** Receives what a plugin answers; it may answer more than once. */
    interface PluginCallback {
        void callback(Object obj);
    }
}
