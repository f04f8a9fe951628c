/*
 * Touch listener shared by two adapters that turns a press held longer than 200 ms, followed by
 * movement, into a start callback. kind selects the branch. Kind 0 serves a RecordAdapter row: it
 * keeps the press time in holdStartTime and calls onHoldListener. Kind 1 serves a context menu
 * row: it keeps the press time in selectedPosition and calls onDragStart. Both branches consume
 * every event.
 */
package app.files.ui;

import android.view.MotionEvent;
import android.view.View;

import app.ui.AppLayoutFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class HoldTouchListener implements View.OnTouchListener {

    /**
     * Set by whichever constructor is used: 0 for RecordAdapter and 1 for ContextMenuAdapter. Any
     * other value would take the context menu branch.
     */
    public final int kind;

    public final Object owner;

    public final Object holder;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 0:
                RecordAdapter adapter = (RecordAdapter) owner;
                RecordAdapter.RecordViewHolder holder = (RecordAdapter.RecordViewHolder) this.holder;
                // Throws if either the adapter or the holder passed to the constructor was null.
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(holder, "$holder");
                int action = event.getAction();
                // getAction is compared unmasked, so down and up events for extra pointers match
                // none of the cases and fall through to the final return true.
                if (action != android.view.MotionEvent.ACTION_DOWN) {
                    if (action != android.view.MotionEvent.ACTION_UP) {
                        if (action == android.view.MotionEvent.ACTION_MOVE) {
                            // The start listener fires on every MOVE once 200 ms have passed since
                            // DOWN, not just once, so the callback must tolerate repeated calls.
                            if (System.currentTimeMillis() - adapter.holdStartTime > 200) {
                                Function1<? super RecordAdapter.RecordViewHolder, Unit> holdListener = adapter.onHoldListener;
                                if (holdListener != null) {
                                    holdListener.invoke(holder);
                                }
                            }
                            return true;
                        } else if (action != android.view.MotionEvent.ACTION_CANCEL) {
                            return true;
                        }
                    }
                    // Reached only on UP and CANCEL, clearing the stored press time.
                    adapter.holdStartTime = 0;
                    return true;
                }
                adapter.holdStartTime = System.currentTimeMillis();
                return true;
            default:
                AppLayoutFragment.ContextMenuAdapter contextMenuAdapter = (AppLayoutFragment.ContextMenuAdapter) owner;
                AppLayoutFragment.ContextMenuAdapter.ViewHolder menuHolder = (AppLayoutFragment.ContextMenuAdapter.ViewHolder) this.holder;
                Intrinsics.checkNotNullParameter(contextMenuAdapter, "this$0");
                Intrinsics.checkNotNullParameter(menuHolder, "$holder");
                int menuAction = event.getAction();
                if (menuAction != android.view.MotionEvent.ACTION_DOWN) {
                    if (menuAction != android.view.MotionEvent.ACTION_UP) {
                        if (menuAction == android.view.MotionEvent.ACTION_MOVE) {
                            // In this branch the press time is kept in selectedPosition as the
                            // current millis cast to int, and it is compared the same way as in
                            // the record branch.
                            if ((int) System.currentTimeMillis() - contextMenuAdapter.selectedPosition > 200) {
                                Function1<? super AppLayoutFragment.ContextMenuAdapter.ViewHolder, Unit> dragListener = contextMenuAdapter.onDragStart;
                                if (dragListener != null) {
                                    dragListener.invoke(menuHolder);
                                }
                            }
                            return true;
                        } else if (menuAction != android.view.MotionEvent.ACTION_CANCEL) {
                            return true;
                        }
                    }
                    contextMenuAdapter.selectedPosition = 0;
                    return true;
                }
                contextMenuAdapter.selectedPosition = (int) System.currentTimeMillis();
                return true;
        }

    }

    public HoldTouchListener(AppLayoutFragment.ContextMenuAdapter owner, AppLayoutFragment.ContextMenuAdapter.ViewHolder holder) {
        this.kind = 1;
        this.owner = owner;
        this.holder = holder;
    }


    public HoldTouchListener(RecordAdapter owner, RecordAdapter.RecordViewHolder holder) {
        this.kind = 0;
        this.owner = owner;
        this.holder = holder;
    }


}
