/*
 * Mutable box for a single value that implements Mapping with Object as its first type argument;
 * value starts as null.
 */
package app.util;

public final class ValueHolder<T> implements Mapping<Object, T> {
    public T value;
}
