package com.taobao.taopai.business.module.upload;

/**
 * An upload task that cannot run, e.g. because its local file is gone.
 */
public class TaskThrowable extends Exception {
    public TaskThrowable(String message) {
        super(message);
    }
}
