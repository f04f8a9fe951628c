/*
 * Fold step that applies each ThreadContextElement to the segment's owner context and stores the
 * returned old value in the next items slot, in fold order, so the restorer can replay them.
 */
package app.queue

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

object ThreadValueSaver : (Segment, CoroutineContext.Element) -> Segment {
    override fun invoke(state: Segment, element: CoroutineContext.Element): Segment {
        if (element is ThreadContextElement<*>) {
            val oldValue = element.updateThreadContext(state.owner)
            state.items[state.count++] = oldValue
        }
        return state
    }
}
