/*
 * Shows a settings row containing a Spinner and reports which dropdown entry the user taps.
 * Tapping the row opens the spinner, whose list comes from an adapter that starts empty. A tap on
 * an entry looks up its text in items at the same position and passes both to the registered
 * SelectionListener, if any. The spinner and click handler are wired again on each bind.
 */
package org.dalvolor.b2.settings.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import org.dalvolor.b2.R;

public class ClickDropDownPreference extends Preference {
    public final ArrayAdapter adapter;
    public final Context context;
    public ClickDropDownPreference.SelectionListener listener;

    /**
     * Negative positions are ignored; the text is read from items, not the adapter, so items must
     * hold the entries in the adapter's order.
     */
    public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position >= 0) {
                String str = ClickDropDownPreference.this.items[position].toString();
                ClickDropDownPreference.SelectionListener listener = ClickDropDownPreference.this.listener;

                if (listener != null) {
                    listener.onItemSelected(position, str);
                }
            }
         }
    };
    public String[] items;
    public Spinner spinner;

    public ClickDropDownPreference(Context context) {
       this(context, (AttributeSet)null);
    }

    public ClickDropDownPreference(Context context, AttributeSet attrs) {
       // Falls back to the dropdown preference style attribute.
       this(context, attrs, R.attr.dropdownPreferenceStyle);
    }

    public ClickDropDownPreference(Context context, AttributeSet attrs, int defStyleAttr) {
       this(context, attrs, defStyleAttr, 0);
    }

    public ClickDropDownPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
       super(context, attrs, defStyleAttr, defStyleRes);
       this.context = context;
       this.adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public void onAttached() {
       super.onAttached();
       ArrayAdapter adapter = this.adapter;
       if (adapter != null) {
          // Refreshes a spinner already bound to this adapter.
          adapter.notifyDataSetChanged();
       }

    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
       View view = holder.itemView;
       Spinner spinner = (Spinner)view.findViewById(R.id.spinner);
       this.spinner = spinner;
       spinner.setAdapter(this.adapter);
       spinner.setOnItemClickListenerInt(this.itemClickListener);
       // -1 is AdapterView's invalid position, so no entry starts out selected.
       spinner.setSelection(-1);
       super.onBindViewHolder(holder);
    }

    @Override
    public void onClick() {
       // Opens the dropdown of the spinner found during the last bind.
       spinner.performClick();
    }

    public interface SelectionListener {
        void onItemSelected(int position, String item);
    }
 }
