/*
 * Fold step, started from null, that returns the first ThreadContextElement in the context; once
 * one is found, every later element is ignored.
 */
package app.queue

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

object ThreadElementFinder : (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? {
    override fun invoke(found: ThreadContextElement<*>?, element: CoroutineContext.Element): ThreadContextElement<*>? {
        return found ?: (element as? ThreadContextElement<*>)
    }
}
