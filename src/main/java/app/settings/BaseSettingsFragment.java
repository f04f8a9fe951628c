package app.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import app.download.PrefsKt;
import host.HostActivity;
import org.dalvolor.b2.R;
import org.dalvolor.b2.settings.preference.PageColorPreference;
import org.dalvolor.b2.settings.preference.WebDavPreference;
import prefui.ContainerView;
import prefui.PreferenceBaseFragment;
import runtime.Intrinsics;

/**
 * Common base for settings screens. It adds a toolbar with a back arrow above the preference list,
 * keeps the activity title in step, and flags any shared-preference change.
 */
public abstract class BaseSettingsFragment extends PreferenceBaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final int DEFAULT_FLAGS = 0;
    public Toolbar toolbar;

    @Override
    public void A0() {
        this.D = true;
        // This registration is undone in y0, and the two must stay paired so this fragment never
        // stays registered after that point.
        c0.g.i().registerOnSharedPreferenceChangeListener(this);
        Activity activity = J();
        if (activity != null) {
            activity.setTitle(c0.g.g);
        }
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        RecyclerView onCreateRecyclerView = super.onCreateRecyclerView(layoutInflater, viewGroup, bundle);
        onCreateRecyclerView.setVerticalFadingEdgeEnabled(true);
        return onCreateRecyclerView;
    }

    /**
     * Any change only sets a global flag; the key and value are ignored. Exceptions are swallowed,
     * so a preference write never fails because of this listener.
     */
    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        try {
            PrefsKt prefsKt = PrefsKt.INSTANCE;
            PrefsKt.setSpChange(true);
        } catch (Exception unused) {
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // PageColorPreference and WebDavPreference need their own dialog fragments. Each gets the
        // preference key under "key" and is linked back to this fragment. With no activity
        // attached, the dialog is quietly not shown.
        if (preference instanceof PageColorPreference) {
            String key = ((PageColorPreference) preference).k;
            PageColorPreference.RenderingColorDialog colorDialog = new PageColorPreference.RenderingColorDialog();
            Bundle bundle = new Bundle();
            bundle.putString("key", key);
            colorDialog.V0(bundle);
            colorDialog.b1(this, 0);
            HostActivity activity = J();
            if (activity != null) {
                FragmentManager manager = activity.getSupportFragmentManager();
                if (manager != null) {
                    colorDialog.i1(manager, "PageColorPreference");
                }
            }
        } else if (preference instanceof WebDavPreference) {
            String key = ((WebDavPreference) preference).k;
            WebDavPreference.WebDavDialogFragment webDavDialog = new WebDavPreference.WebDavDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("key", key);
            webDavDialog.V0(bundle);
            webDavDialog.b1(this, 0);
            HostActivity activity = J();
            if (activity != null) {
                FragmentManager manager = activity.getSupportFragmentManager();
                if (manager != null) {
                    webDavDialog.i1(manager, "WebDavPreference");
                }
            }
        } else {
            // Every other preference type uses the default dialog handling.
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // The toolbar is added only when the inflated view is a ViewGroup, at index 0 so it sits
        // above the list. Otherwise toolbar stays null.
        if (onCreateView instanceof ViewGroup) {
            Toolbar toolbar = new Toolbar(O0(), null);
            this.toolbar = toolbar;
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            toolbar.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            Toolbar toolbar2 = this.toolbar;
            if (toolbar2 != null) {
                toolbar2.setTitle(c0.g.g);
            }
            Toolbar toolbar3 = this.toolbar;
            if (toolbar3 != null) {
                toolbar3.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
            }
            Toolbar toolbar4 = this.toolbar;
            if (toolbar4 != null) {
                toolbar4.setNavigationOnClickListener(new BackClickListener(this));
            }
            ((ViewGroup) onCreateView).addView(this.toolbar, 0);
        }
        // The container is returned, not the inflated view. It wraps that view and keeps
        // references to this fragment and its content.
        ContainerView containerView = this.container;
        containerView.addView(onCreateView);
        containerView.fragment = this;
        containerView.content = onCreateView;
        return this.container;
    }

    /**
     * The title is reapplied on every change of hidden state, including when the fragment becomes
     * hidden.
     */
    @Override
    public void w0(boolean hidden) {
        super.w0(hidden);
        Activity activity = J();
        if (activity != null) {
            activity.setTitle(c0.g.g);
        }
    }

    @Override
    public void y0() {
        this.D = true;
        c0.g.i().unregisterOnSharedPreferenceChangeListener(this);
    }
}
