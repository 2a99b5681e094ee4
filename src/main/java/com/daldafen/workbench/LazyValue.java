/*
 * Caches the result of an initializer on the first get. It uses double-checked locking on the
 * initializer object, so concurrent first callers run it once.
 */
package com.daldafen.workbench;

public class LazyValue<T> {
    //volatile for Double-check locking
    private volatile T _value;

    private final Initializer<T> _initializer;

    public LazyValue(final Initializer<T> initializer) {
        _initializer = initializer;
    }

    public T get() {
        if (_value == null) {
            synchronized (_initializer) {
                if (_value == null) {
                    // A null result is not cached, so init runs again on the next get.
                    _value = _initializer.init();
                }
            }
        }
        return _value;
    }

    public static interface Initializer<T> {
        T init();
    }
}
