/*
 * One click listener class serves several buttons of CustomUiFragment, and the action code picks
 * what a click does. Code 0 goes back, 1 removes the stored wallpaper and resets the background, 2
 * and the default case launch image pickers, 3 opens a color grid dialog, and 4 removes the logo
 * file. The branches share state only through the fragment's fields (homeGrid, wallpaperPicker,
 * logoPicker) and through files in the app's private files directory.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.DialogActionListener;
import app.download.PrefsKt;
import app.files.ui.ItemListAdapter;
import app.util.ToastUtils;
import java.io.File;
import java.util.List;
import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.HomeGridLayout;

public final class HomeGridClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 4 have their own cases, and any other value,
     * negative ones included, falls to the logo-picker default; for example, action 7 opens the
     * logo picker.
     */
    public final int action;
    public final CustomUiFragment fragment;

    public HomeGridClickListener(CustomUiFragment customUiFragment, int i) {
        this.action = i;
        this.fragment = customUiFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                CustomUiFragment customUiFragment = this.fragment;
                int marker = CustomUiFragment.INIT_MARKER;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(customUiFragment, "this$0");
                androidx.fragment.app.FragmentActivity activity = customUiFragment.getActivity();
                if (activity != null) {
                    // Returns to the previous back-stack entry. Nothing happens when the fragment
                    // is no longer attached to an activity.
                    FragmentManager manager = activity.getSupportFragmentManager();
                    if (manager != null) {
                        manager.popBackStack();
                    }
                }
                return;
            }
            case 1: {
                CustomUiFragment customUiFragment = this.fragment;
                int marker = CustomUiFragment.INIT_MARKER;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(customUiFragment, "this$0");
                // Both wallpaper files live in the app's private files directory. Each is removed
                // only when it exists as a regular file, so a directory of the same name is left
                // in place.
                File file = new File(customUiFragment.requireContext().getFilesDir(), "wallpaper_normal.jpg");
                File file2 = new File(customUiFragment.requireContext().getFilesDir(), "wallpaper.jpg");
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
                if (file2.isFile() && file2.exists()) {
                    file2.delete();
                }
                Activity activity = customUiFragment.getActivity();
                if (activity != null) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        View decorView = window.getDecorView();
                        if (decorView != null) {
                            // -1 is opaque white as an ARGB int. Both the window background and
                            // the grid below are reset, so neither keeps showing the old
                            // wallpaper.
                            decorView.setBackgroundColor(-1);
                        }
                    }
                }
                FrameLayout frameLayout = customUiFragment.homeGrid;
                // homeGrid is a late-initialized property; reading it before the fragment sets it
                // throws instead of yielding null.
                if (frameLayout == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("homeGrid");
                    throw null;
                }
                frameLayout.setBackgroundColor(-1);
                Context context = customUiFragment.requireContext();
                String message = customUiFragment.getString(R.string.toast_successful);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.toast_successful)");
                ToastUtils.showToastText(context, message);
                return;
            }
            case 2: {
                CustomUiFragment customUiFragment = this.fragment;
                int marker = CustomUiFragment.INIT_MARKER;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(customUiFragment, "this$0");
                try {
                    // Opens a content picker filtered to image MIME types, and the chosen item
                    // goes to the callback registered with wallpaperPicker. If launching throws,
                    // for example when no app can handle the request, a failure toast is shown
                    // instead of crashing.
                    customUiFragment.wallpaperPicker.launch("image/*", null);
                } catch (Exception e) {
                    ToastUtils.showToast(customUiFragment.requireContext(), R.string.toast_intent_failed);
                }
                return;
            }
            case 3: {
                CustomUiFragment customUiFragment = this.fragment;
                int marker = CustomUiFragment.INIT_MARKER;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(customUiFragment, "this$0");
                // A mutable int box shared by the item binder and the OK handler, so a color
                // chosen in the grid is the value the OK button later reads. It starts at a fixed
                // default value.
                kotlin.jvm.internal.Ref.IntRef colorRef = new kotlin.jvm.internal.Ref.IntRef();
                colorRef.element = -7829368;
                List colors = kotlin.collections.CollectionsKt.listOf(new Integer[]{-3355444, -65536, -256, -16711936, -16776961, -16777216});
                RecyclerView recyclerView = new RecyclerView(customUiFragment.requireContext(), null);
                // Four columns, so the six colors lay out as one full row of four and a second row
                // of two.
                recyclerView.setLayoutManager(new GridLayoutManager(customUiFragment.requireContext(), 4));
                ItemListAdapter itemListAdapter = new ItemListAdapter<>();
                itemListAdapter.layoutRes = R.layout.item_wrap_width;
                itemListAdapter.items = colors;
                itemListAdapter.bindAction = new ColorBindLambda(colorRef);
                recyclerView.setAdapter(itemListAdapter);
                com.google.android.material.dialog.MaterialAlertDialogBuilder dialogBuilder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(customUiFragment.requireContext(), 0);
                dialogBuilder.setView(recyclerView);
                dialogBuilder.setPositiveButton(android.R.string.ok, new DialogActionListener(colorRef, customUiFragment));
                dialogBuilder.show();
                return;
            }
            case 4: {
                CustomUiFragment customUiFragment = this.fragment;
                int marker = CustomUiFragment.INIT_MARKER;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(customUiFragment, "this$0");
                File file = new File(customUiFragment.requireContext().getFilesDir(), "logo.png");
                if (file.exists()) {
                    file.delete();
                }
                PrefsKt prefsKt = PrefsKt.instance;
                // Position 0 of the grid adapter is re-bound only when the logo is not hidden.
                // With the logo hidden, the file is still deleted but no item is refreshed.
                if (!PrefsKt.isLogoHidden()) {
                    HomeGridLayout homeGridLayout = customUiFragment.homeGrid;
                    if (homeGridLayout == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("homeGrid");
                        throw null;
                    }
                    homeGridLayout.adapter.notifyItemChanged(0);
                }
                return;
            }
            default: {
                CustomUiFragment customUiFragment = this.fragment;
                int marker = CustomUiFragment.INIT_MARKER;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(customUiFragment, "this$0");
                try {
                    // Follows the same pattern as the wallpaper picker, but the chosen image goes
                    // to the logoPicker callback.
                    customUiFragment.logoPicker.launch("image/*", null);
                } catch (Exception e) {
                    ToastUtils.showToast(customUiFragment.requireContext(), R.string.toast_intent_failed);
                }
                return;
            }
        }
    }
}
