@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.queue

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.internal.Symbol

private val countAll: (Any?, CoroutineContext.Element) -> Any? = CountAccumulator

private val findOne: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? = ThreadElementFinder

private val updateState: (Segment, CoroutineContext.Element) -> Segment = ThreadValueSaver

private val restoreState: (Segment, CoroutineContext.Element) -> Segment = ThreadValueRestorer

private val zeroMarker = Symbol("ZERO")

/**
 * Restores the thread context in the current thread to its state before the call to [updateThreadContext].
 * The [oldState] parameter is obtained from [updateThreadContext], while the [context] must be the same
 * as it was in the matching invocation of [updateThreadContext].
 */
public fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    // Fast path: no thread context elements, so update changed nothing and there is nothing to
    // undo.
    if (oldState === zeroMarker) return // very fast path when there are no thread context elements
    if (oldState is Segment) {
        // The saver left count at the number of elements; rewinding to 0 lets the restorer read
        // items in the same fold order they were written, which is why context must match.
        oldState.count = 0
        context.fold(oldState, restoreState)
    } else {
        @Suppress("UNCHECKED_CAST")
        val ctx = context.fold(null, findOne) as ThreadContextElement<Any?>
        ctx.restoreThreadContext(context, oldState)
    }
}

/**
 * Updates all the [ThreadContextElement] instances in the current thread using the provided [context].
 * This function returns the old thread context, or a fake `zeroMarker` object if there are no thread context elements.
 * The result of this function must be passed into [restoreThreadContext].
 */
public fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    @Suppress("NAME_SHADOWING")
    val oldState: Any = oldState ?: context.fold(0, countAll)!!
    return when {
        // no element! therefore, nothing to do.
        oldState == 0 -> zeroMarker
        // The Segment is sized by the count, giving one slot per element for its saved value.
        oldState is Int -> context.fold(Segment(context, oldState), updateState)
        else -> {
            @Suppress("UNCHECKED_CAST")
            (oldState as ThreadContextElement<Any?>).updateThreadContext(context)
        }
    }
}
