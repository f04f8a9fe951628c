package app.ui

/**
 * Tap on an item of the main menu in style 2 ([MenuFragment], pref sp_menu_style2): the menu has
 * already closed itself, and the item's key goes to the browser fragment's menu dispatcher. A null
 * anchor tells the dispatcher that this is a tap, not a long press.
 */
class MenuFocusHandler(private val fragment: BrowserFragment) : (String) -> Unit {
    override fun invoke(item: String) {
        fragment.handleMenuItem(item, null)
    }
}
