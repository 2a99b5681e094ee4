/*
 * Property delegate that creates a value lazily on first read and releases it when the owning
 * lifecycle is destroyed. The first read calls the provider, caches the result and attaches one
 * observer. On destroy, that observer detaches, cleans the value and empties the cache, so the
 * next read builds a fresh value. For a Fragment, the observer follows the view lifecycle.
 */
package com.alibaba.intl.android.metapage.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.io.Closeable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class AutoCleanValue<T>(private var valueProvider : ()->T) : ReadWriteProperty<LifecycleOwner, T> {
    private var value : T? = null
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
        }

        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
            value?.let {
                try{
                    // The first matching branch wins, so each value is cleaned once. Cleanup
                    // exceptions are swallowed, so the cache is still emptied.
                    when (it) {
                        is LifecycleSensitiveCleanable -> it.clear(owner)
                        is Cleanable -> it.clear()
                        is AutoCloseable -> it.close()
                        is Closeable -> it.close()
                    }
                }catch (e : Throwable) {}
            }
            value = null
        }
    }
    override fun getValue(thisRef: LifecycleOwner, property: KProperty<*>): T {
        value?.let {
            return it
        }
        // A Fragment's viewLifecycleOwner exists only while its view does, so a Fragment must read
        // this property between onCreateView and onDestroyView.
        when(thisRef) {
            is Fragment -> thisRef.viewLifecycleOwner
            else -> thisRef
        }.lifecycle.addObserver(lifecycleObserver)
        return valueProvider().also {
            value = it
        }
    }

    override fun setValue(thisRef: LifecycleOwner, property: KProperty<*>, value: T) {
        // Unlike getValue, this attaches to the owner's own lifecycle even for a Fragment, so an
        // assigned value lives until the Fragment itself is destroyed.
        thisRef.lifecycle.addObserver(lifecycleObserver)
        this.value = value
    }


    interface LifecycleSensitiveCleanable {
        fun clear(owner: LifecycleOwner)
    }

    interface Cleanable {
        fun clear()
    }

    companion object {
        private const val TAG = "AutoClearedValue"
    }
}
