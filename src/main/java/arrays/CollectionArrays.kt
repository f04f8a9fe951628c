/*
 * Copies a collection's elements into an object array, either a new one or one the caller
 * supplies. It walks the iterator instead of trusting size, so a collection that changes while
 * being read still yields exactly the elements seen. The array grows by about half when more
 * elements arrive and is trimmed when fewer do.
 */
package arrays

public object CollectionArrays {
    private const val MAX_ARRAY_SIZE = Int.MAX_VALUE - 2

    @JvmField
    public val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any>(0)

    @JvmStatic
    public fun Collection<*>.toArray(): Array<Any?> {
        val size = this.size
        if (size == 0) return EMPTY_ARRAY
        val it = iterator()
        if (!it.hasNext()) return EMPTY_ARRAY
        var result: Array<Any?> = arrayOfNulls(size)
        var i = 0
        while (true) {
            result[i++] = it.next()
            if (i >= result.size) {
                if (!it.hasNext()) return result
                // Grows by about half: i = 10 gives (31 ushr 1) = 15. When the arithmetic
                // overflows, the result is no larger than i, so the size is clamped to
                // MAX_ARRAY_SIZE, or an OutOfMemoryError is thrown once i is already there.
                var newSize = (i * 3 + 1).ushr(1)
                if (newSize <= i) {
                    if (i >= MAX_ARRAY_SIZE) throw OutOfMemoryError()
                    newSize = MAX_ARRAY_SIZE
                }
                result = result.copyOf(newSize)
            } else {
                if (!it.hasNext()) return result.copyOf(i)
            }
        }
    }

    @JvmStatic
    public fun Collection<*>.toArray(array: Array<Any?>): Array<Any?> {
        val size = this.size
        if (size == 0) {
            if (array.size > 0) {
                array[0] = null
            }
            return array
        }
        val it = iterator()
        if (!it.hasNext()) {
            if (array.size > 0) {
                array[0] = null
            }
            return array
        }
        @Suppress("UNCHECKED_CAST")
        var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
        var i = 0
        while (true) {
            result[i++] = it.next()
            if (i >= result.size) {
                if (!it.hasNext()) return result
                var newSize = (i * 3 + 1).ushr(1)
                if (newSize <= i) {
                    if (i >= MAX_ARRAY_SIZE) throw OutOfMemoryError()
                    newSize = MAX_ARRAY_SIZE
                }
                result = result.copyOf(newSize)
            } else if (!it.hasNext()) {
                if (result === array) {
                    array[i] = null // null-terminate
                    return array
                } else {
                    return result.copyOf(i)
                }
            }
        }
    }
}
