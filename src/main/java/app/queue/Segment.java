/*
 * Pairs a coroutine context with an object array sized at construction and a count starting at
 * zero.
 */
package app.queue;

public final class Segment {
    public final kotlin.coroutines.CoroutineContext owner;
    public Object[] items;
    public int count;

    public Segment(kotlin.coroutines.CoroutineContext owner, int size) {
        this.owner = owner;
        this.items = new Object[size];
    }
}
