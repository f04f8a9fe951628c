package app.queue;

/**
 * Pairs an owner context with a fixed-size array; count starts at 0.
 */
public final class Segment {
    public final g6.f_2 owner;
    public Object[] items;
    public int count;

    public Segment(g6.f_2 owner, int size) {
        this.owner = owner;
        this.items = new Object[size];
    }
}
