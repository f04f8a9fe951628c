/*
 * Hosts the browser screen in a single BrowserFragment, which it finds by the tag
 * "fragment_browser". On first creation it checks that a WebView provider exists, clears the app
 * preferences once (guarded by a flag kept in "sp1") and adds the fragment. Later callbacks look
 * the fragment up by that tag and hand work to it: new intents, the first speech-recognition
 * result, and volume-key presses that page the web view or switch tabs, depending on the volume
 * preference. When "sp_keep_process" is on, leaving the app starts BackgroundService and resuming
 * stops it.
 */
package org.dalvolor.b2.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import androidx.fragment.app.FragmentTransaction;

import player.listeners.ThemedActivity;
import app.ui.BrowserFragment;
import app.ui.WebViewManagerView;
import kotlin.jvm.internal.Intrinsics;
import app.download.PrefsKt;
import org.dalvolor.b2.service.BackgroundService;
import app.browser.MediaItem;
import app.browser.TabRegistry;
import app.util.ToastUtils;
import app.webview.WebViewChecker;

public final class MainActivity extends ThemedActivity {
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // With no WebView package this returns before the fragment is added, so the activity stays
    // empty and every later lookup of "fragment_browser" finds null.
    if (WebViewChecker.getCurrentWebViewPackage(this) == null) {
      ToastUtils.showToast(this, "Feature android.webkit.* not available");
      return;
    }
    
    SharedPreferences preferences = PrefsKt.app.getSharedPreferences("sp1", Context.MODE_PRIVATE);
    Intrinsics.checkNotNullExpressionValue(preferences, "context.getSharedPrefere\u2026me, Context.MODE_PRIVATE)");
    // The flag defaults to true, so the reset below runs on a fresh install and then never again
    // once false has been stored.
    boolean firstEdit = preferences.getBoolean("menu_first_edit3", true);
    
    // One-time reset of the app preferences
    if (firstEdit) {
      // Clears every key in the store returned by getPrefs before the flag is written, so the flag
      // write is queued after the clear.
      SharedPreferences.Editor myEdit = PrefsKt.getPrefs().edit();
      myEdit.clear().apply();
      
      SharedPreferences preferences2 = PrefsKt.app.getSharedPreferences("sp1", Context.MODE_PRIVATE);
      Intrinsics.checkNotNullExpressionValue(preferences2, "context.getSharedPrefere\u2026me, Context.MODE_PRIVATE)");
      preferences2.edit().putBoolean("menu_first_edit3", false).apply();
    }
    
    // After a recreation the fragment manager restores the existing BrowserFragment, so adding it
    // again would stack a second copy over android.R.id.content.
    if (savedInstanceState == null) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.add(android.R.id.content, new BrowserFragment(), "fragment_browser");
      fragmentTransaction.commit();
    }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    Intrinsics.checkNotNullParameter(event, "event");
    // 24 and 25 are KEYCODE_VOLUME_UP and KEYCODE_VOLUME_DOWN, and only these two keys go to the
    // browser handling.
    if (keyCode == 24 || keyCode == 25) {
      BrowserFragment activeCustomView = (BrowserFragment) getSupportFragmentManager().findFragmentByTag("fragment_browser");
      if (activeCustomView != null) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Volume keys: mode 1 pages the current web view, mode 2 switches to the adjacent tab
        if (keyCode == 24) {
          // While a fullscreen or custom view is shown, returning false leaves the key to the
          // system, so it changes the volume as usual.
          if (activeCustomView.fullscreenView != null || activeCustomView.customView != null) {
            return false;
          } else {
            event.isLongPress();
            boolean isScrolled = false;
            PrefsKt prefsKt = PrefsKt.INSTANCE;
            // 1 pages the web view and 2 switches tabs; any other value leaves isScrolled false,
            // and the key falls through to the volume control.
            int volume = PrefsKt.getVolume();
            if (volume == 1) {
              TabRegistry tabRegistry = TabRegistry.INSTANCE;
              MediaItem currentController = TabRegistry.currentController;
              if (currentController instanceof WebViewManagerView) {
                WebViewManagerView browser = (WebViewManagerView) currentController;
                Intrinsics.checkNotNull(browser);
                // When the first pageUp reports that it moved, a second call follows, so one press
                // can scroll twice. isScrolled is then forced to true, so the key is consumed even
                // when nothing scrolled.
                isScrolled = browser.getCurrent().pageUp(false);
                if (isScrolled) {
                  browser.getCurrent().pageUp(false);
                }
                isScrolled = true;
              }
            } else if (volume == 2) {
              // false asks for the tab on one side (volume down passes true). The key is consumed
              // even when no adjacent tab exists.
              MediaItem adjacentTab = activeCustomView.getAdjacentTab(false);
              if (adjacentTab != null) {
                activeCustomView.selectTab(adjacentTab);
              }
              isScrolled = true;
            }
            return isScrolled;
          }
        } else if (keyCode != 25) {
          return false;
        } else if (activeCustomView.fullscreenView != null || activeCustomView.customView != null) {
          return false;
        } else {
          event.isLongPress();
          
          boolean isScrolled = false;
          PrefsKt prefsKt = PrefsKt.INSTANCE;
          int volume2 = PrefsKt.getVolume();
          if (volume2 == 1) {
            TabRegistry registry = TabRegistry.INSTANCE;
            MediaItem currentController = TabRegistry.currentController;
            if (currentController instanceof WebViewManagerView) {
              WebViewManagerView host = (WebViewManagerView) currentController;
              Intrinsics.checkNotNull(host);
              isScrolled = host.getCurrent().pageDown(false);
              if (isScrolled) {
                host.getCurrent().pageDown(false);
              }
              isScrolled = true;
            }
          } else if (volume2 == 2) {
            MediaItem downloadTab = activeCustomView.getAdjacentTab(true);
            if (downloadTab != null) {
              activeCustomView.selectTab(downloadTab);
            }
            isScrolled = true;
          }
          return isScrolled;
        }
      }
      // Without the fragment, the volume keys get default handling.
      return super.onKeyDown(keyCode, event);
    } else if (event.getKeyCode() == 4 && event.isLongPress()) {
      BrowserFragment clipBrowserFragment = (BrowserFragment) getSupportFragmentManager().findFragmentByTag("fragment_browser");
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }
  
  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes later getIntent calls see this newest intent, not the one the activity was
    // started with.
    setIntent(intent);
    
    BrowserFragment browser = ((BrowserFragment) getSupportFragmentManager().findFragmentByTag("fragment_browser"));
    
    if (browser != null) {
      browser.handleIntent(intent);
    }
  }
  
  /** Results of what this activity started: voice input (257, SpeechInput) and the wallpaper crop (69, UCrop.REQUEST_CROP). */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled results and results without data are dropped for both request codes.
    if (resultCode != RESULT_OK || data == null) {
      return;
    }
    BrowserFragment browser = (BrowserFragment) getSupportFragmentManager().findFragmentByTag("fragment_browser");
    // Only the first, highest-ranked recognition candidate is used; a null or empty list does
    // nothing.
    if (requestCode == 257 && browser != null) {
      ArrayList<String> words = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
      if (words != null && !words.isEmpty()) {
        browser.handleSpeechText(words.get(0));
      }
    } else if (requestCode == UCrop.REQUEST_CROP) {
      // The crop rewrote wallpaper.jpg in place: the home tab shows it when the browser resumes.
      PrefsKt.setSpChange(true);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }
  
  @Override
  public void onResume() {
    super.onResume();
    
    PrefsKt prefsKt = PrefsKt.INSTANCE;
    // Resuming stops the keep-alive service only when the option is on and the service reports
    // that it is running.
    if (PrefsKt.getPrefs().getBoolean("sp_keep_process", false)) {
      if (BackgroundService.running) {
        stopService(new Intent(this, BackgroundService.class));
      }
    }
  }
  
  @Override
  public void onUserLeaveHint() {
    super.onUserLeaveHint();
    PrefsKt prefsKt = PrefsKt.INSTANCE;
    // onUserLeaveHint fires when the user leaves through Home or recents, not on every pause. From
    // API 26, a service started for the background must go through startForegroundService.
    if (PrefsKt.getPrefs().getBoolean("sp_keep_process", false) && !BackgroundService.running) {
      Intent intent = new Intent(this, BackgroundService.class);
      if (Build.VERSION.SDK_INT >= 26) {
        startForegroundService(intent);
      } else {
        startService(intent);
      }
    }
  }
  
  public boolean handleBack() {
    // Goes through the dispatcher so that registered back callbacks run first; it always reports
    // the press as handled.
    getOnBackPressedDispatcher().onBackPressed();
    return true;
  }
}
