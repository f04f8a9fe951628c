package app.tab;

import java.util.Stack;

/**
 * The views of one web tab: the one shown ({@link #current}), the ones before it ({@link #back})
 * and the ones after it ({@link #forward}), like the pages of a browser history.
 * {@link #backStack} and {@link #forwardStack} are the same two stacks under the names
 * WebViewAction uses.
 */
public final class TabStack<T> {
    public T current;
    public final Stack<T> back = new Stack<>();
    public final Stack<T> forward = new Stack<>();
    public final Stack<T> backStack = back;
    public final Stack<T> forwardStack = forward;
}
