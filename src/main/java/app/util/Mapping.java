/*
 * Marker interface with two type parameters and no methods; implementing it adds no behaviour.
 */
package app.util;

public interface Mapping<T, V> {
}
