/*
 * Checked exception that carries an ErrorKind next to the usual message and cause, so handlers can
 * branch on the kind of failure.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz;

public class PluginCallbackException extends Exception {

    private static final long serialVersionUID = 283742441285112468L;
    /**
     * Public and mutable; every constructor sets it, with UNKNOW as the catch-all kind.
     */
    public ErrorKind errorType;

    public PluginCallbackException(ErrorKind type) {
        this.errorType = type;
    }

    public PluginCallbackException(ErrorKind type, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.errorType = type;
    }

    public PluginCallbackException(ErrorKind type, String detailMessage) {
        super(detailMessage);
        this.errorType = type;
    }

    public PluginCallbackException(ErrorKind type, Throwable throwable) {
        super(throwable);
        this.errorType = type;
    }

    public static enum ErrorKind {
        PLUGIN_NOTFOUND, MISS_PRIM_PARAMS, CANT_GET_AUTH_INFO, UNKNOW
    }
}
