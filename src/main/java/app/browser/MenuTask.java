/*
 * Runnable with two shapes, chosen by the constructor. The PageScriptBridge form shows a dialog
 * whose message joins three strings and whose copy button hands them on. The Menu form adds
 * search, find and translate items to a text-selection action menu for a CustomWebView. Fields are
 * typed Object and are cast back in run according to type.
 */
package app.browser;

import android.view.ActionMode;
import android.view.Menu;

import app.browser.ui.CustomWebView;
import app.browser.ui.MenuClickHandler;
import app.browser.ui.MenuItemAction;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.dalvolor.b2.R;

public final class MenuTask implements Runnable {
    public final int type;
    public final Object owner;
    public final Object owner2;
    /**
     * Holds a String in the dialog form and the ActionMode in the menu form.
     */
    public final Object actionMode;

    public final String value;

    public MenuTask(PageScriptBridge owner, String value, String owner2, String actionMode) {
        this.type = 0;
        this.owner = owner;
        this.value = value;
        this.owner2 = owner2;
        this.actionMode = actionMode;
    }

    public MenuTask(Menu owner, CustomWebView owner2, String value, ActionMode actionMode) {
        this.type = 1;
        this.owner = owner;
        this.owner2 = owner2;
        this.value = value;
        this.actionMode = actionMode;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // Shows the combined text with a copy button
                final PageScriptBridge owner = (PageScriptBridge) this.owner;
                String set = this.value;
                String js = (String) this.owner2;
                String ad = (String) this.actionMode;
                MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(owner.context, 0);
                // The concatenation adds no separators, so a, b and c display as abc; the copy
                // listener still receives the three parts separately.
                materialAlertDialogBuilder.setMessage(set + js + ad);
                materialAlertDialogBuilder.setPositiveButton(android.R.string.copy, new DialogClickListener(owner, set, js, ad));
                materialAlertDialogBuilder.show();
                return;
            default:
                Menu menu = (Menu) this.owner;
                final CustomWebView webView = (CustomWebView) this.owner2;
                final String text = this.value;
                final ActionMode actionMode2 = (ActionMode) this.actionMode;
                // Search and find share MenuClickHandler, told apart by mode 0 and 1; each gets
                // the selected text and the action mode.
                menu.add(webView.getContext().getString(R.string.action_menu_search)).setOnMenuItemClickListener(new MenuClickHandler(webView, text, actionMode2, 0));
                menu.add(webView.getContext().getString(R.string.context_menu_find)).setOnMenuItemClickListener(new MenuClickHandler(webView, text, actionMode2, 1));
                // Translate uses its own action, which gets the web view and the mode but not the
                // selected text.
                menu.add(R.string.action_translate).setOnMenuItemClickListener(new MenuItemAction(webView, actionMode2));
        }
    }
}
