package app.model

import android.graphics.Bitmap

/**
 * One image of a page, a file or a wallpaper feed, shown by the photo grid. type 0 is a web image
 * loaded from [src]; type 1 is an image already in memory, [thumb] (callers pass it as `bitmap`).
 * Equal links (same type, address and bitmap) count once in the sets the page scan fills.
 */
class ImageLink @JvmOverloads constructor(
    @JvmField var type: Int,
    @JvmField var src: String? = null,
    bitmap: Bitmap? = null
) {
    @JvmField
    var thumb: Bitmap? = bitmap

    /** The call form with a defaults mask: bit 2 leaves src, bit 4 leaves bitmap unset. */
    constructor(type: Int, src: String?, bitmap: Bitmap?, defaultsMask: Int) :
        this(type, if (defaultsMask and 2 != 0) null else src, if (defaultsMask and 4 != 0) null else bitmap)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageLink) return false
        return type == other.type && src == other.src && thumb == other.thumb
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + (src?.hashCode() ?: 0)
        result = 31 * result + (thumb?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "ImageLink(type=$type, src=$src)"
}
