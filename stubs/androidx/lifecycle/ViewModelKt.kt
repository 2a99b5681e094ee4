/*
 * Stand-in for the viewModelScope extension of AndroidX lifecycle-viewmodel-ktx (the registry serves
 * no copy of that library here): one coroutine scope per ViewModel, on the main dispatcher, kept
 * among the ViewModel's tags so that clearing the ViewModel closes it and cancels its coroutines.
 */
package androidx.lifecycle

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

private const val VIEW_MODEL_SCOPE_KEY = "androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY"

val ViewModel.viewModelScope: CoroutineScope
    get() {
        val scope: CoroutineScope? = getTag(VIEW_MODEL_SCOPE_KEY)
        if (scope != null) {
            return scope
        }
        return setTagIfAbsent(
            VIEW_MODEL_SCOPE_KEY,
            CloseableCoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        )
    }

internal class CloseableCoroutineScope(context: CoroutineContext) : Closeable, CoroutineScope {
    override val coroutineContext: CoroutineContext = context

    override fun close() {
        coroutineContext.cancel()
    }
}
