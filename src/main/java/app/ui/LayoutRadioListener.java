/*
 * Keeps a pair of radio buttons and their matching layouts in step when the app layout choice
 * changes. It highlights one side with the R.color.ripper colour, clears the other side's
 * background, and saves the choice as the string "0" or "1" under the sp_app_layout preference
 * key. The two constructors differ only in parameter order. They set kind to 0 or 1, and kind
 * decides which side is highlighted and which value is stored.
 */
package app.ui;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import app.download.PrefsKt;
import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.VDHLayout;
import app.util.ToastUtils;

public final class LayoutRadioListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * The first constructor sets 0 and the second sets 1. Any nonzero value takes the second
     * branch.
     */
    public final int kind;

    public final RadioButton radioOne;
    public final RadioButton radioTwo;
    public final AppLayoutFragment.ActionBarSortFragment owner;
    public final VDHLayout layoutOne;
    public final VDHLayout layoutTwo;

    public LayoutRadioListener(RadioButton radioButton, RadioButton radioButton2,
            AppLayoutFragment.ActionBarSortFragment actionBarSortFragment, VDHLayout vDHLayout, VDHLayout vDHLayout2) {
        this.kind = 0;
        this.radioOne = radioButton;
        this.radioTwo = radioButton2;
        this.owner = actionBarSortFragment;
        this.layoutOne = vDHLayout;
        this.layoutTwo = vDHLayout2;
    }

    public LayoutRadioListener(RadioButton radioButton, VDHLayout vDHLayout, RadioButton radioButton2,
            AppLayoutFragment.ActionBarSortFragment actionBarSortFragment, VDHLayout vDHLayout2) {
        this.kind = 1;
        this.radioOne = radioButton;
        this.layoutOne = vDHLayout;
        this.radioTwo = radioButton2;
        this.owner = actionBarSortFragment;
        this.layoutTwo = vDHLayout2;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        RadioButton radioOne = this.radioOne;
        RadioButton radioTwo = this.radioTwo;
        AppLayoutFragment.ActionBarSortFragment owner = this.owner;
        VDHLayout layoutOne = this.layoutOne;
        VDHLayout layoutTwo = this.layoutTwo;
        switch (kind) {
            // Kind 0 highlights radioTwo and layoutOne, clears radioOne and layoutTwo, and stores
            // 0.
            case 0:
                int i = AppLayoutFragment.ActionBarSortFragment.DEFAULT_INT;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
                // In both branches radioOne takes the opposite of the reported checked state.
                radioOne.setChecked(!isChecked);
                radioTwo.setBackgroundColor(ToastUtils.getColor(owner.requireContext(), R.color.ripper));
                layoutOne.setBackgroundColor(ToastUtils.getColor(owner.requireContext(), R.color.ripper));
                // A background colour of 0 is fully transparent, which removes any earlier
                // highlight.
                radioOne.setBackgroundColor(0);
                layoutTwo.setBackgroundColor(0);
                PrefsKt prefs = PrefsKt.INSTANCE;
                String string = PrefsKt.app.getString(R.string.sp_app_layout);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.sp_app_layout)");
                // Stores the text form of the index: "0" here and "1" in the other branch.
                PrefsKt.setStringPref(string, String.valueOf(0));
                return;
            default:
                int i3 = AppLayoutFragment.ActionBarSortFragment.DEFAULT_INT;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
                // Kind 1 highlights radioTwo and layoutTwo, clears radioOne and layoutOne, and
                // stores 1.
                radioOne.setChecked(!isChecked);
                radioOne.setBackgroundColor(0);
                layoutOne.setBackgroundColor(0);
                radioTwo.setBackgroundColor(ToastUtils.getColor(owner.requireContext(), R.color.ripper));
                layoutTwo.setBackgroundColor(ToastUtils.getColor(owner.requireContext(), R.color.ripper));
                PrefsKt prefs2 = PrefsKt.INSTANCE;
                String string2 = PrefsKt.app.getString(R.string.sp_app_layout);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.string.sp_app_layout)");
                PrefsKt.setStringPref(string2, String.valueOf(1));
                return;
        }
    }
}
