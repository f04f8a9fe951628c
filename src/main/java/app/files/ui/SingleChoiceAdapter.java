/*
 * Lists UserAgent entries as radio rows, and selectedIndex is the only place the selection is
 * kept. onBindViewHolder checks the radio of the row whose index equals it, and setSelectedIndex
 * stores a new index and rebinds every row so the previously checked row clears. selectedIndex
 * starts at 0, so the first row is checked until another index is set; a negative or past-the-end
 * index checks no row.
 */
package app.files.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import java.util.List;

import org.dalvolor.b2.R;

import app.bookmark.model.UserAgent;
import app.databinding.SingleChoiceBinding;
import kotlin.jvm.internal.Intrinsics;

public final class SingleChoiceAdapter extends RecyclerView.Adapter {
    public int selectedIndex;
    public final List<UserAgent> choices;

    public final class ChoiceHolder extends RecyclerView.ViewHolder {
        public final SingleChoiceBinding binding;

        public ChoiceHolder(SingleChoiceBinding binding) {
            // The binding's root is the inflated RelativeLayout, which becomes the holder's item
            // view.
            super((RelativeLayout) binding.root);
            this.binding = binding;
        }
    }

    public SingleChoiceAdapter(Context context, List<UserAgent> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.choices = list;
    }

    @Override
    public int getItemCount() {
        return this.choices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ChoiceHolder choiceHolder = (ChoiceHolder) holder;
        Intrinsics.checkNotNullParameter(choiceHolder, "holder");
        UserAgent userAgent = this.choices.get(i);
        ((TextView) choiceHolder.binding.title).setText(userAgent.title);
        ((TextView) choiceHolder.binding.url).setText(userAgent.url);
        ((RadioButton) choiceHolder.binding.radio).setChecked(this.selectedIndex == i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_single_choice, viewGroup, false);
        // i2 always holds the id currently being looked up, so the exception below names the first
        // child that is missing from item_single_choice.
        int i2 = R.id.single_item_radio;
        RadioButton radioButton = (RadioButton) ViewBindings.findChildViewById(inflate, i2);
        if (radioButton != null) {
            i2 = R.id.single_item_title;
            TextView textView = (TextView) ViewBindings.findChildViewById(inflate, i2);
            if (textView != null) {
                i2 = R.id.single_item_url;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, i2);
                if (textView2 != null) {
                    return new ChoiceHolder(new SingleChoiceBinding((RelativeLayout) inflate, radioButton, textView, textView2));
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i2)));
    }

    /**
     * notifyDataSetChanged rebinds all rows. Both the old and the new checked rows must redraw,
     * and the old index is not kept.
     */
    public final void setSelectedIndex(int i) {
        this.selectedIndex = i;
        notifyDataSetChanged();
    }
}
