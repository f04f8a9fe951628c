package app.model

/**
 * Where a list was scrolled: the first visible position and that row's top offset in pixels
 * (null when no row was laid out).
 */
data class ScrollState(@JvmField val position: Int, @JvmField val top: Int?)
