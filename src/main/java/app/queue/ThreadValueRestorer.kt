/*
 * Fold step that hands each ThreadContextElement its saved value from items, taking slots in fold
 * order through count, so count must start at 0; restoreThreadContext resets it to 0 before
 * folding.
 */
package app.queue

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

object ThreadValueRestorer : (Segment, CoroutineContext.Element) -> Segment {
    override fun invoke(state: Segment, element: CoroutineContext.Element): Segment {
        if (element is ThreadContextElement<*>) {
            @Suppress("UNCHECKED_CAST")
            (element as ThreadContextElement<Any?>).restoreThreadContext(state.owner, state.items[state.count++])
        }
        return state
    }
}
