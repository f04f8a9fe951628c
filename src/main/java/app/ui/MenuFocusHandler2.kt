package app.ui

/**
 * Tap on an item of the default main menu ([MenuFragment2]): the menu has already closed itself,
 * and the item's key goes to the browser fragment's menu dispatcher. A null anchor tells the
 * dispatcher that this is a tap, not a long press.
 */
class MenuFocusHandler2(private val fragment: BrowserFragment) : (String) -> Unit {
    override fun invoke(item: String) {
        fragment.handleMenuItem(item, null)
    }
}
