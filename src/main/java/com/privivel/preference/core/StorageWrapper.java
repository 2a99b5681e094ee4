package com.privivel.preference.core;

/**
 * A storage that needs to be started once (onCreate) before it is used.
 */
public abstract class StorageWrapper implements ProviderStorage {

    public abstract void onCreate();
}
