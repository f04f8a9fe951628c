/*
 * An edit text that attaches an AutoCompleteWatcher to itself when constructed and keeps a
 * suggestion list, which callers replace through setResultsValues.
 */
package org.dalvolor.b2.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.browser.ui.AutoCompleteWatcher;

import java.util.ArrayList;

public class AutoCompleteEditText extends AppCompatEditText {
   public ArrayList<String> suggestions = new ArrayList<>();
   public String query = null;

   public AutoCompleteEditText(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      addTextChangedListener(new AutoCompleteWatcher(this));
   }

   public void setResultsValues(ArrayList<String> results)
   {
      // Stores the given list reference in place of the old list; nothing is appended.
      this.suggestions = results;
   }
}
