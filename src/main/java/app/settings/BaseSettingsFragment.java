/*
 * Base class for the settings screens, built on the AndroidX preference fragment. It adds a
 * toolbar above the preference list, and the toolbar's back arrow is handled by
 * ActionClickListener. It keeps the activity title equal to the screen title on resume and
 * whenever the hidden state changes. While resumed, it records any shared-preference change
 * through PrefsKt.setSpChange. It also opens custom dialogs for PageColorPreference and
 * WebDavPreference, passing each dialog the preference key with this fragment as target.
 * Subclasses that override these lifecycle methods must call super to keep this behaviour.
 */
package app.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.download.PrefsKt;
import org.dalvolor.b2.R;
import org.dalvolor.b2.settings.preference.PageColorPreference;
import org.dalvolor.b2.settings.preference.WebDavPreference;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Set only in onCreateView, and only when the root view is a ViewGroup; otherwise it stays
     * null.
     */
    public Toolbar toolbar;

    @Override
    public void onResume() {
        super.onResume();
        // This registration is undone in onPause, and the two must stay paired so this fragment never
        // stays registered after that point.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(getPreferenceScreen().getTitle());
        }
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Turning on the vertical fading edge softens list rows as they scroll under the top or
        // bottom edge.
        RecyclerView onCreateRecyclerView = super.onCreateRecyclerView(layoutInflater, viewGroup, bundle);
        onCreateRecyclerView.setVerticalFadingEdgeEnabled(true);
        return onCreateRecyclerView;
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        try {
            PrefsKt.setSpChange(true);
        } catch (Exception unused) {
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // These two types get their dialogs built here because the default path throws
        // IllegalArgumentException for dialog preferences it does not know. Every other preference
        // goes to super.
        if (preference instanceof PageColorPreference) {
            String key = ((PageColorPreference) preference).getKey();
            PageColorPreference.RenderingColorDialog colorDialog = new PageColorPreference.RenderingColorDialog();
            Bundle bundle = new Bundle();
            // The key travels in the "key" argument, and setTargetFragment links the dialog back
            // to this screen.
            bundle.putString("key", key);
            colorDialog.setArguments(bundle);
            colorDialog.setTargetFragment(this, 0);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                FragmentManager manager = activity.getSupportFragmentManager();
                // When the fragment is detached, getActivity returns null and no dialog is shown.
                if (manager != null) {
                    colorDialog.show(manager, "PageColorPreference");
                }
            }
        } else if (preference instanceof WebDavPreference) {
            String key = ((WebDavPreference) preference).getKey();
            WebDavPreference.WebDavDialogFragment webDavDialog = new WebDavPreference.WebDavDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("key", key);
            webDavDialog.setArguments(bundle);
            webDavDialog.setTargetFragment(this, 0);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                FragmentManager manager = activity.getSupportFragmentManager();
                if (manager != null) {
                    webDavDialog.show(manager, "WebDavPreference");
                }
            }
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (onCreateView instanceof ViewGroup) {
            Toolbar toolbar = new Toolbar(requireContext(), null);
            this.toolbar = toolbar;
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the toolbar spans the full width and
            // is only as tall as its content.
            toolbar.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            Toolbar toolbar2 = this.toolbar;
            if (toolbar2 != null) {
                toolbar2.setTitle(getPreferenceScreen().getTitle());
            }
            Toolbar toolbar3 = this.toolbar;
            if (toolbar3 != null) {
                toolbar3.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
            }
            Toolbar toolbar4 = this.toolbar;
            if (toolbar4 != null) {
                toolbar4.setNavigationOnClickListener(new ActionClickListener(this));
            }
            ((ViewGroup) onCreateView).addView(this.toolbar, 0);
        }
        return onCreateView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This runs on both hide and show, so the title is also set to this screen's title when
        // the fragment becomes hidden.
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(getPreferenceScreen().getTitle());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This undoes the registration made in onResume, so preference changes made while paused
        // do not set the change flag through this fragment.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
}
