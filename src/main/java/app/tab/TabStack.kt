package app.tab

import java.util.Stack

/**
 * The views of one web tab: the one shown ([current]), the ones before it ([back]) and the ones
 * after it ([forward]), like the pages of a browser history.
 */
class TabStack<T> {
    @JvmField
    var current: T? = null

    @JvmField
    val back: Stack<T> = Stack()

    @JvmField
    val forward: Stack<T> = Stack()
}
