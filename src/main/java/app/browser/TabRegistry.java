/*
 * Process-wide registry of open tabs, kept in static fields: a linked list of MediaItem entries, a
 * current entry and the controller told about changes. The mutating methods are synchronized and
 * call updateTabState after each change, passing true only for an add. Entries that are
 * WebViewManagerView get destroyHistory before they leave the list. The lookup methods read the
 * list without locking.
 */
package app.browser;

import app.ui.WebViewManagerView;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds the open controllers and notifies the browser controller when the list changes.
 */
public final class TabRegistry {
    public static BrowserController browserController;
    public static final TabRegistry INSTANCE = new TabRegistry();
    /**
     * The order of this list is the tab order that the index methods report.
     */
    public static final List<MediaItem> controllers = new LinkedList();
    public static MediaItem currentController;

    public final synchronized void addController(MediaItem controller) {
        controllers.add(controller);
        BrowserController uiController = browserController;
        if (uiController != null) {
            uiController.updateTabState(true);
        }
    }

    public final synchronized void clearControllers() {
        for (MediaItem controller : controllers) {
            if (controller instanceof WebViewManagerView) {
                ((WebViewManagerView)controller).destroyHistory();
            }
        }
        controllers.clear();
        BrowserController uiController = browserController;
        if (uiController != null) {
            uiController.updateTabState(false);
        }
    }

    public final MediaItem getController(int index) {
        // A LinkedList lookup walks the list, so the cost grows with the index; an index out of
        // range throws.
        return controllers.get(index);
    }

    /**
     * Get current active controller index
     */
    public final int getCurrentIndex() {
        // Returns -1 when there is no current entry or it is no longer in the list.
        return currentController != null ? indexOf2(currentController) : -1;
    }

    /**
     * Find index of a controller
     */
    public final int indexOf2(MediaItem mController) {
        return controllers.indexOf(mController);
    }

    /**
     * An entry not in the list still has its history destroyed and still triggers a notification.
     */
    public final synchronized void removeController(MediaItem mController) {
        if (mController instanceof WebViewManagerView) {
            ((WebViewManagerView)mController).destroyHistory();
        }
        controllers.remove(mController);
        BrowserController uiController = browserController;
        if (uiController != null) {
            uiController.updateTabState(false);
        }
    }

    /**
     * Replacing the controller
     */
    public final synchronized void setController(MediaItem mController, int index) {
        // An index outside the list throws IndexOutOfBoundsException here, before anything is
        // destroyed or notified.
        if (controllers.get(index) instanceof WebViewManagerView) {
            ((WebViewManagerView)controllers.get(index)).destroyHistory();
        }
        controllers.set(index, mController);
        BrowserController uiController = browserController;
        if (uiController != null) {
            uiController.updateTabState(false);
        }
    }

    public static MediaItem getCurrentController() {
        return currentController;
    }

    public static int size2() {
        return controllers.size();
    }
}
