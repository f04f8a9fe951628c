/*
 * Collects the search panel's twenty views and exposes each one under its layout name. The input,
 * engine icon, single-line button, prompt bar, history list and prompt keys also get extra alias
 * names that point to the same objects. inflate creates the tree and calls bind, which looks every
 * view up, throws if any is absent, and passes them all to the public constructor. Because the
 * aliases share objects, a listener or text set through inputBox is the one seen through input,
 * searchInput, editText and suggestions.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.AutoCompleteEditText;

/**
 * View binding of res/layout/fragment_search.xml (the search panel, SearchFragment; Kotlin code
 * also calls it FragmentSearchBinding, a typealias). Besides the
 * layout's ids it carries the other names its callers use for the same views: the input box
 * (input, searchInput, editText, suggestions), the engine icon (engineIcon), the single-line
 * button (singleLineButton), the prompt bar (panel), the list (recyclerView) and the prompt keys
 * (label0..label4 = m. / .com .cn .org, label10 = http://, labelDefault = www.).
 */
public final class SearchBarBinding implements ViewBinding {
    /**
     * Set to the root passed in; bind casts it to LinearLayout before passing it.
     */
    public final LinearLayout rootView;
    public final ImageButton clear;
    public final TextView done;
    public final AutoCompleteEditText inputBox;
    public final CardView inputBoxLayout;
    public final FrameLayout mainContent;
    public final TextView promptCn;
    public final TextView promptCom;
    public final ImageButton promptFormatUrl;
    public final TextView promptHttp;
    public final ImageButton promptLast;
    public final LinearLayout promptLayout;
    public final TextView promptM;
    public final ImageButton promptNext;
    public final TextView promptOrg;
    public final ImageButton promptSingle;
    public final TextView promptSlash;
    public final ImageButton promptTransform;
    public final TextView promptWww;
    public final RecyclerView recyclerViewHistory;
    public final ImageView searchEngine;

    // Other names of the same views.
    public final AutoCompleteEditText input;
    public final AutoCompleteEditText searchInput;
    public final AutoCompleteEditText editText;
    public final AutoCompleteEditText suggestions;
    public final ImageView engineIcon;
    public final ImageButton singleLineButton;
    public final LinearLayout panel;
    public final RecyclerView recyclerView;
    public final TextView label0;
    public final TextView label1;
    public final TextView label2;
    public final TextView label3;
    public final TextView label4;
    public final TextView label10;
    public final TextView labelDefault;

    /**
     * Takes the views in the alphabetical order of their layout names, not grouped as the aliases
     * are. Swapping two TextView or two ImageButton arguments still compiles but wires the wrong
     * keys.
     */
    public SearchBarBinding(LinearLayout rootView, ImageButton clear, TextView done, AutoCompleteEditText inputBox,
                                 CardView inputBoxLayout, FrameLayout mainContent, TextView promptCn, TextView promptCom,
                                 ImageButton promptFormatUrl, TextView promptHttp, ImageButton promptLast,
                                 LinearLayout promptLayout, TextView promptM, ImageButton promptNext, TextView promptOrg,
                                 ImageButton promptSingle, TextView promptSlash, ImageButton promptTransform,
                                 TextView promptWww, RecyclerView recyclerViewHistory, ImageView searchEngine) {
        this.rootView = rootView;
        this.clear = clear;
        this.done = done;
        this.inputBox = inputBox;
        this.inputBoxLayout = inputBoxLayout;
        this.mainContent = mainContent;
        this.promptCn = promptCn;
        this.promptCom = promptCom;
        this.promptFormatUrl = promptFormatUrl;
        this.promptHttp = promptHttp;
        this.promptLast = promptLast;
        this.promptLayout = promptLayout;
        this.promptM = promptM;
        this.promptNext = promptNext;
        this.promptOrg = promptOrg;
        this.promptSingle = promptSingle;
        this.promptSlash = promptSlash;
        this.promptTransform = promptTransform;
        this.promptWww = promptWww;
        this.recyclerViewHistory = recyclerViewHistory;
        this.searchEngine = searchEngine;
        // The four input aliases are copied from the parameter rather than looked up again, so
        // they can never differ from inputBox.
        this.input = inputBox;
        this.searchInput = inputBox;
        this.editText = inputBox;
        this.suggestions = inputBox;
        this.engineIcon = searchEngine;
        this.singleLineButton = promptSingle;
        this.panel = promptLayout;
        this.recyclerView = recyclerViewHistory;
        // A key alias follows this mapping exactly; editing one line changes which prompt view
        // every caller of that label name touches.
        this.label0 = promptM;
        this.label1 = promptSlash;
        this.label2 = promptCom;
        this.label3 = promptCn;
        this.label4 = promptOrg;
        this.label10 = promptHttp;
        this.labelDefault = promptWww;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates unattached and adds the root afterwards, so bind always receives the layout's own
     * root. parent must be non-null when attachToParent is true.
     */
    public static SearchBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Pairs with inflate but also accepts a root inflated elsewhere, as long as it is the
     * fragment_search root.
     */
    public static SearchBarBinding bind(View rootView) {
        // Unlike ActionModeHolder.bind, every lookup runs before any check, and the exception
        // below names the layout rather than a view id.
        int id = R.id.clear;
        ImageButton clear = ViewBindings.findChildViewById(rootView, id);
        TextView done = ViewBindings.findChildViewById(rootView, id = R.id.done);
        AutoCompleteEditText inputBox = ViewBindings.findChildViewById(rootView, id = R.id.inputBox);
        CardView inputBoxLayout = ViewBindings.findChildViewById(rootView, id = R.id.inputBoxLayout);
        FrameLayout mainContent = ViewBindings.findChildViewById(rootView, id = R.id.mainContent);
        TextView promptCn = ViewBindings.findChildViewById(rootView, id = R.id.prompt_cn);
        TextView promptCom = ViewBindings.findChildViewById(rootView, id = R.id.prompt_com);
        ImageButton promptFormatUrl = ViewBindings.findChildViewById(rootView, id = R.id.prompt_format_url);
        TextView promptHttp = ViewBindings.findChildViewById(rootView, id = R.id.prompt_http);
        ImageButton promptLast = ViewBindings.findChildViewById(rootView, id = R.id.prompt_last);
        LinearLayout promptLayout = ViewBindings.findChildViewById(rootView, id = R.id.prompt_layout);
        TextView promptM = ViewBindings.findChildViewById(rootView, id = R.id.prompt_m);
        ImageButton promptNext = ViewBindings.findChildViewById(rootView, id = R.id.prompt_next);
        TextView promptOrg = ViewBindings.findChildViewById(rootView, id = R.id.prompt_org);
        ImageButton promptSingle = ViewBindings.findChildViewById(rootView, id = R.id.prompt_single);
        TextView promptSlash = ViewBindings.findChildViewById(rootView, id = R.id.prompt_slash);
        ImageButton promptTransform = ViewBindings.findChildViewById(rootView, id = R.id.prompt_transform);
        TextView promptWww = ViewBindings.findChildViewById(rootView, id = R.id.prompt_www);
        RecyclerView recyclerViewHistory = ViewBindings.findChildViewById(rootView, id = R.id.recyclerViewHistory);
        ImageView searchEngine = ViewBindings.findChildViewById(rootView, id = R.id.searchEngine);
        // All twenty lookups must succeed. A single null, for example when prompt_transform is
        // absent, makes the whole bind throw, so a partly filled binding is never returned.
        if (clear == null || done == null || inputBox == null || inputBoxLayout == null || mainContent == null
                || promptCn == null || promptCom == null || promptFormatUrl == null || promptHttp == null
                || promptLast == null || promptLayout == null || promptM == null || promptNext == null
                || promptOrg == null || promptSingle == null || promptSlash == null || promptTransform == null
                || promptWww == null || recyclerViewHistory == null || searchEngine == null) {
            // The message carries the layout's resource name from getResourceName, so to find the
            // absent view, check the ids above against that layout.
            throw new NullPointerException("Missing required view in " + rootView.getResources().getResourceName(R.layout.fragment_search));
        }
        // The root is cast to LinearLayout only after the null checks pass; a root of another type
        // fails here with ClassCastException.
        return new SearchBarBinding((LinearLayout) rootView, clear, done, inputBox, inputBoxLayout, mainContent,
                promptCn, promptCom, promptFormatUrl, promptHttp, promptLast, promptLayout, promptM, promptNext,
                promptOrg, promptSingle, promptSlash, promptTransform, promptWww, recyclerViewHistory, searchEngine);
    }
}
