package app.model

/**
 * A labelled entry: a path tab (title and path, e.g. a bookmark folder or a directory; `url` is
 * the same path, `name` the same title) or a configurable context-menu entry (id and whether it is active).
 */
class TabItem @JvmOverloads constructor(
    @JvmField var title: String? = null,
    @JvmField var path: String? = null
) {
    @JvmField
    var id: String? = null

    @JvmField
    var active: Boolean = false

    var url: String?
        get() = path
        set(value) {
            path = value
        }

    var name: String?
        get() = title
        set(value) {
            title = value
        }
}
