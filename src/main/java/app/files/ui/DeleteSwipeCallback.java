/*
 * Swipe-to-delete callback for ItemTouchHelper that draws a background, a delete icon and a
 * growing circle under a row as it is swiped. Subclasses supply onSwiped. Moving is declined, and
 * swiping needs five times the default fling speed. onChildDraw paints into a clipped canvas
 * region, restores the canvas, then lets the base class translate the row.
 */
package app.files.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.dalvolor.b2.R;

public abstract class DeleteSwipeCallback extends ItemTouchHelper.SimpleCallback {

    public final Context context;

    public final int backgroundColor;

    public final int deleteColor;

    public final int iconPadding;

    @Nullable
    public Drawable icon;

    @Nullable
    public Paint backgroundPaint;

    /**
     * Only the icon padding comes from resources; both colors are fixed values.
     */
    public DeleteSwipeCallback(Context context, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        this.context = context;
        final var res = context.getResources();
        this.backgroundColor = Color.parseColor("#FFE5E5E5");
        this.deleteColor = Color.parseColor("#FFF44336");
        this.iconPadding = res.getDimensionPixelSize(R.dimen.padding_16dp);
    }

    @Override
    public boolean onMove(
            @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder,
            @NonNull RecyclerView.ViewHolder target
    ) {
        // Returning false means drag targets are never accepted, so rows are not reordered through
        // this callback.
        return false;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // Bigger value means it is harder to swipe
        return defaultValue * 5;
    }

    @Override
    public void onChildDraw(
            @NonNull Canvas c,
            @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder,
            float dX,
            float dY,
            int actionState,
            boolean isCurrentlyActive
    ) {
        final var itemView = viewHolder.itemView;
        // At rest nothing is exposed, so only the default drawing is done.
        if (dX == 0f) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }

        final var left = itemView.getLeft();
        final var top = itemView.getTop();
        final var right = itemView.getRight();
        final var bottom = itemView.getBottom();
        final var width = (float) (right - left);
        final var height = (float) (bottom - top);

        // The save count is restored after drawing so that the clip does not apply to the row
        // drawn by super.
        var saveCount = (float) c.save();
        // Clip canvas to the area uncovered by the swipe
        c.clipRect(right + dX, top, right, bottom);
        // Fill in the background
        c.drawColor(backgroundColor);

        // Load the delete icon and the circle paint
        icon = ContextCompat.getDrawable(context, R.drawable.ic_baseline_delete_outline_24);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(deleteColor);

        // Circle radius, positive once the swipe passes half of the item width
        var ratio = (-dX / width - .5f);
        // Example: with width 1000 and dX -700, the ratio is 0.7 - 0.5 = 0.2, and 0.2 × 1000 × 3
        // gives a radius of 600. At dX -500 or any smaller travel, the value is zero or negative
        // and no circle is drawn.
        ratio = ratio * width * 3f;

        if (icon != null) {
            // The icon is centred iconPadding plus half its width in from the right edge, and
            // centred vertically. Its bounds span half the intrinsic width on each side, so it is
            // drawn square at its intrinsic width.
            var iconX = right - iconPadding - icon.getIntrinsicWidth() / 2f;
            var iconY = top + height / 2f;

            final var defaultSize = 1f;
            final var iconSize = defaultSize * icon.getIntrinsicWidth() / 2f;

            icon.setBounds(
                    (int) (iconX - iconSize),
                    (int) (iconY - iconSize),
                    (int) (iconX + iconSize),
                    (int) (iconY + iconSize)
            );

            icon.setAlpha(Math.round(1f * 255f));

            // By default the icon is tinted gray with SRC_IN; once the circle appears, the tint is
            // replaced with white SRC_ATOP so the icon stands out on the circle.
            icon.setColorFilter(
                    new PorterDuffColorFilter(
                            ContextCompat.getColor(context, android.R.color.darker_gray),
                            PorterDuff.Mode.SRC_IN
                    )
            );

            if (ratio > 0f) {
                c.drawCircle(iconX, iconY, ratio, backgroundPaint);
                icon.setColorFilter(new PorterDuffColorFilter(
                        ContextCompat.getColor(context, android.R.color.white),
                        PorterDuff.Mode.SRC_ATOP
                ));
            }
            icon.draw(c);

        }

        c.restoreToCount(Math.round(saveCount));
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
