/*
 * Turns swipes on a bottom control into toolbar button clicks. A press records the start point.
 * While the finger moves, the first direction to pass its threshold sets a flag and shifts a
 * gesture icon that way with a matching image. On release the icon resets, the tab, reload, left
 * or right button for that direction is clicked, and the flags are cleared. A direction fires only
 * if no other direction flag was set during the gesture.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.databinding.BrowserBinding;

import org.dalvolor.b2.R;

/* Swipes on the bottom menu button move its icon and, on release, click the toolbar button for that direction. */
public final class GestureTouchListener implements View.OnTouchListener {
    public final BrowserFragment fragment;
    /**
     * Set by any move event, however small, and read on release to decide whether to consume it.
     */
    public boolean moved;
    public float startX;
    public float startY;
    /**
     * Direction flags stay set until release; once one is set, the icon change and click for every
     * other direction are suppressed for the rest of the gesture.
     */
    public boolean swipeDown;
    public boolean swipeLeft;
    public boolean swipeRight;
    public boolean swipeUp;
    /**
     * Raw x at release, used only by the horizontal checks there.
     */
    public float lastX;

    public GestureTouchListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Compared with MotionEvent constants: 0 is ACTION_DOWN, 1 is ACTION_UP and 2 is
        // ACTION_MOVE; other actions such as cancel change nothing and return false.
        int action = motionEvent.getAction();
        if (action == 0) {
            this.moved = false;
            this.startX = motionEvent.getRawX();
            this.startY = motionEvent.getRawY();
        } else if (action != 1) {
            if (action == 2) {
                this.moved = true;
                // Vertical checks come first, so a diagonal move passing both thresholds counts as
                // vertical. Up needs more than 50 pixels, down only more than 25: from y 500, y
                // 440 gives 60 and marks up, while y 530 gives 30 and marks down.
                if (this.startY - motionEvent.getRawY() > 50.0f) {
                    this.swipeUp = true;
                    if (!this.swipeDown && !this.swipeLeft && !this.swipeRight) {
                        BrowserBinding binding = this.fragment.binding;
                        ImageView imageView = binding == null ? null : binding.gestureIcon;
                        if (imageView != null) {
                            // The icon slides by its own height; the horizontal cases below also
                            // use its height rather than its width.
                            imageView.setTranslationY(-imageView.getHeight());
                        }
                        BrowserBinding binding2 = this.fragment.binding;
                        ImageView imageView2 = binding2 == null ? null : binding2.gestureIcon;
                        if (imageView2 != null) {
                            imageView2.setImageResource(R.drawable.ic_bottom_tab2);
                        }
                    }
                } else if (motionEvent.getRawY() - this.startY > 25.0f) {
                    this.swipeDown = true;
                    if (!this.swipeUp && !this.swipeLeft && !this.swipeRight) {
                        BrowserBinding binding3 = this.fragment.binding;
                        ImageView imageView3 = binding3 == null ? null : binding3.gestureIcon;
                        if (imageView3 != null) {
                            imageView3.setTranslationY(imageView3.getHeight());
                        }
                        BrowserBinding binding4 = this.fragment.binding;
                        ImageView imageView4 = binding4 == null ? null : binding4.gestureIcon;
                        if (imageView4 != null) {
                            imageView4.setImageResource(R.drawable.ic_toolbar_reload);
                        }
                    }
                } else if (this.startX - motionEvent.getRawX() > 50.0f) {
                    this.swipeLeft = true;
                    if (!this.swipeUp && !this.swipeDown && !this.swipeRight) {
                        BrowserBinding binding5 = this.fragment.binding;
                        ImageView imageView5 = binding5 == null ? null : binding5.gestureIcon;
                        if (imageView5 != null) {
                            imageView5.setTranslationX(-imageView5.getHeight());
                        }
                        BrowserBinding binding6 = this.fragment.binding;
                        ImageView imageView6 = binding6 == null ? null : binding6.gestureIcon;
                        if (imageView6 != null) {
                            imageView6.setImageResource(R.drawable.ic_bottom_left);
                        }
                    }
                } else if (motionEvent.getRawX() - this.startX > 50.0f) {
                    this.swipeRight = true;
                    if (!this.swipeUp && !this.swipeDown && !this.swipeLeft) {
                        BrowserBinding binding7 = this.fragment.binding;
                        ImageView imageView7 = binding7 == null ? null : binding7.gestureIcon;
                        if (imageView7 != null) {
                            imageView7.setTranslationX(imageView7.getHeight());
                        }
                        BrowserBinding binding8 = this.fragment.binding;
                        ImageView imageView8 = binding8 == null ? null : binding8.gestureIcon;
                        if (imageView8 != null) {
                            imageView8.setImageResource(R.drawable.ic_bottom_right);
                        }
                    }
                }
            }
        } else {
            // Release first restores the icon's position and default image, whatever the gesture
            // was.
            BrowserBinding binding9 = this.fragment.binding;
            ImageView imageView9 = binding9 == null ? null : binding9.gestureIcon;
            if (imageView9 != null) {
                imageView9.setTranslationX(0.0f);
            }
            BrowserBinding binding10 = this.fragment.binding;
            ImageView imageView10 = binding10 == null ? null : binding10.gestureIcon;
            if (imageView10 != null) {
                imageView10.setTranslationY(0.0f);
            }
            BrowserBinding binding11 = this.fragment.binding;
            ImageView imageView11 = binding11 == null ? null : binding11.gestureIcon;
            if (imageView11 != null) {
                imageView11.setImageResource(R.drawable.ic_bottom_menu);
            }
            this.lastX = motionEvent.getRawX();
            // Thresholds are tested again from the release point alone, so a swipe that passed a
            // threshold and then came back fires nothing, though its flag still blocked other
            // directions.
            if (this.startY - motionEvent.getRawY() > 50.0f) {
                if (!this.swipeDown && !this.swipeLeft && !this.swipeRight) {
                    BrowserBinding binding12 = this.fragment.binding;
                    ImageButton imageButton = binding12 == null ? null : binding12.tabButton;
                    if (imageButton != null) {
                        imageButton.performClick();
                    }
                }
            } else if (motionEvent.getRawY() - this.startY > 25.0f) {
                if (!this.swipeUp && !this.swipeLeft && !this.swipeRight) {
                    BrowserBinding binding13 = this.fragment.binding;
                    ImageButton imageButton2 = binding13 == null ? null : binding13.reloadButton;
                    if (imageButton2 != null) {
                        imageButton2.performClick();
                    }
                }
            } else if (this.startX - this.lastX > 50.0f) {
                if (!this.swipeUp && !this.swipeDown && !this.swipeRight) {
                    BrowserBinding binding14 = this.fragment.binding;
                    ImageButton imageButton3 = binding14 == null ? null : binding14.leftButton;
                    if (imageButton3 != null) {
                        imageButton3.performClick();
                    }
                }
            } else if (this.lastX - this.startX > 50.0f && !this.swipeUp && !this.swipeDown && !this.swipeLeft) {
                BrowserBinding binding15 = this.fragment.binding;
                ImageButton imageButton4 = binding15 == null ? null : binding15.rightButton;
                if (imageButton4 != null) {
                    imageButton4.performClick();
                }
            }
            // Cleared on release so the next gesture starts with no direction set.
            this.swipeUp = false;
            this.swipeDown = false;
            this.swipeLeft = false;
            this.swipeRight = false;
            // Returning true after movement consumes the release, so the view does not also treat
            // the swipe as a click; a tap without movement falls through to normal click handling.
            if (this.moved) {
                return true;
            }
        }
        return false;
    }
}
