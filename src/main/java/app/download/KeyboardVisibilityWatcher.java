/*
 * Detects the soft keyboard opening and closing by checking the height of the window's visible
 * frame on each global layout of the decor view. The first layout records a baseline height. A
 * later layout that shrinks or grows the height by more than 200 pixels reports the difference to
 * the optional listener, and that height becomes the new baseline.
 */
package app.download;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityWatcher {

    public KeyboardListener listener;
    public View rootView;
    public int previousHeight;

    public KeyboardVisibilityWatcher(final Activity activity) {
        rootView = activity.getWindow().getDecorView();
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int currHeight = r.height();
                System.out.println("" + currHeight);
                // Zero means there is no baseline yet, so the first layout only records the
                // height.
                if (previousHeight == 0) {
                    previousHeight = currHeight;
                } else if(previousHeight == currHeight) {
                    return;
                } else {
                    // Changes of 200 or less leave the baseline as it was. For example, going from
                    // 1800 to 1100 reports shown with 700.
                    if(previousHeight - currHeight > 200) {
                        if(null != listener) {
                            listener.onKeyboardShown(previousHeight - currHeight);
                        }
                        previousHeight = currHeight;
                    } else if(currHeight - previousHeight > 200) {
                        if(null != listener) {
                            listener.onKeyboardHidden(currHeight - previousHeight);
                        }
                        previousHeight = currHeight;
                    }
                }
            }
        });
    }

    public interface KeyboardListener {
        void onKeyboardShown(int h);
        void onKeyboardHidden(int h);
    }
}
