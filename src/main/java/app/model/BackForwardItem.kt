package app.model

import android.graphics.Bitmap

/**
 * One entry of a tab's back/forward list: its index in the WebView's list, its favicon, the
 * label shown (title, else URL) and whether it is the entry shown now.
 */
data class BackForwardItem(
    @JvmField val index: Int,
    @JvmField val favicon: Bitmap?,
    @JvmField val title: String?,
    @JvmField val isCurrent: Boolean
)
