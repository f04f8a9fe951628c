/*
 * Builds the screen for customizing the home page, with a preview grid behind a bottom sheet that
 * holds three tabbed pages of controls. Each control writes its value through PrefsKt, then asks
 * the grid adapter's model to refresh, so the preview follows every change. Image picks go through
 * launchers registered in the constructor. Results of activities started with request codes come
 * back to onActivityResult, which copies cropped files from the cache directory into the files
 * directory. homeGrid is set in onViewCreated before the pages are built, and every page listener
 * reads it later.
 */
package app.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.base.BaseFragment;
import app.download.PrefsKt;
import app.files.ui.ViewPagerAdapter;
import kotlin.io.FilesKt;
import app.settings.ActionClickListener;
import app.util.ToastUtils;
import app.ui2.ErrorToast;
import app.download.BitmapUtils;
import androidx.activity.result.contract.ActivityResultContracts.GetContent;
import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.HomeGridLayout;
import org.dalvolor.b2.widget.VerticalViewPager;

public final class CustomUiFragment extends BaseFragment {
   public static final int INITIAL_PAGE = 0;
   public static final int INIT_MARKER = 0;
   /**
    * Assigned in onViewCreated before createPage runs. The seek bar listeners and
    * WallpaperBlurListener reach the preview through this field, to refresh its model or to
    * replace its background.
    */
   public HomeGridLayout homeGrid;
   /**
    * Takes a MIME type string and hands the picked content to a CropResultCallback built with
    * index 0. The logo launcher below uses index 1.
    */
   public final ActivityResultLauncher<String> wallpaperPicker;
   public final ActivityResultLauncher<String> logoPicker;

   /**
    * Launchers are registered here because the AndroidX result API only accepts registration
    * before the fragment reaches the created state. A later call throws.
    */
   public CustomUiFragment() {
      ActivityResultLauncher<String> wallpaperLauncher =
              registerForActivityResult(new GetContent(), new CropResultCallback(this, 0));

      this.wallpaperPicker = wallpaperLauncher;
      ActivityResultLauncher<String> logoLauncher =
              registerForActivityResult(new GetContent(), new CropResultCallback(this, 1));

      this.logoPicker = logoLauncher;
      this.registerForActivityResult(new GetContent(), new CropResultCallback(this, 2));
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      // Raises the PrefsKt change flag as soon as the screen opens, before any control is touched.
      PrefsKt.setSpChange(true);
      Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
      toolbar.setTitle(this.getString(R.string.setting_title_homepage_customized));
      toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
      // Case 0 of HomeGridClickListener serves the back arrow. The page buttons use cases 1 to 5
      // of the same listener.
      toolbar.setNavigationOnClickListener(new HomeGridClickListener(this, 0));
      FloatingActionButton btn = (FloatingActionButton)view.findViewById(R.id.switcher_fab);
      BottomSheetBehavior sheet = BottomSheetBehavior.from(view.findViewById(R.id.bottomSheet));
      // State 3 is BottomSheetBehavior.STATE_EXPANDED, so the controls show fully on entry.
      // SheetFabCallback then keeps the FAB icon in step with later state changes.
      sheet.setState(3);
      sheet.addBottomSheetCallback(new SheetFabCallback(btn));

      btn.setOnClickListener(new ActionClickListener(sheet));

      View gridView = view.findViewById(R.id.home_grid);
      this.homeGrid = (HomeGridLayout)gridView;
      // The preview grid is put in design mode and loaded, so it shows the settings without acting
      // as a live home page.
      this.homeGrid.setDesignMode(true);
      this.homeGrid.resume();
      // WallpaperBlurListener rewrites this same file, so the preview opens with whatever blur
      // level was last applied. Without the file the grid keeps its own background.
      File wallpaperFile = new File(this.requireContext().getFilesDir(), "wallpaper.jpg");
      if (wallpaperFile.isFile() && wallpaperFile.exists()) {
         this.homeGrid.setBackground(new BitmapDrawable(this.getResources(), BitmapFactory.decodeFile(wallpaperFile.getAbsolutePath())));
      }

      TabLayout tab = (TabLayout)view.findViewById(R.id.tabLayout);
      // Selecting a tab while the sheet is collapsed expands it again.
      tab.addOnTabSelectedListener(new SheetTabListener(sheet));
      VerticalViewPager pager = (VerticalViewPager)view.findViewById(R.id.viewPager);
      // Pages are added in tab order. createPage returns null for any index outside 0 to 2, so
      // only these three are valid.
      ArrayList<View> pages = new ArrayList<>();
      View page = this.createPage(0);
      pages.add(page);
      page = this.createPage(1);
      pages.add(page);
      page = this.createPage(2);
      pages.add(page);
      ViewPagerAdapter adapter = new ViewPagerAdapter(pages);
      pager.setAdapter(adapter);
      // setupWithViewPager rebuilds the tabs from the adapter, so icons and texts must be set
      // after this call. getTabAt returns null for a position the adapter lacks, which the checks
      // below allow for.
      tab.setupWithViewPager(pager);
      TabLayout.Tab tabItem = tab.getTabAt(0);
      if (tabItem != null) {
         tabItem.setIcon(R.drawable.ic_baseline_image_auto);
      }

      tabItem = tab.getTabAt(0);
      if (tabItem != null) {
         tabItem.setText("\u80cc\u666f");
      }

      tabItem = tab.getTabAt(1);
      if (tabItem != null) {
         tabItem.setIcon(R.drawable.ic_earth);
      }

      tabItem = tab.getTabAt(1);
      if (tabItem != null) {
         tabItem.setText("Logo");
      }

      tabItem = tab.getTabAt(2);
      if (tabItem != null) {
         tabItem.setIcon(R.drawable.ic_content_cut_black_24dp);
      }

      tabItem = tab.getTabAt(2);
      if (tabItem != null) {
         tabItem.setText("\u56fe\u6807");
      }

   }

   /**
    * Inflates one control page by index. 0 holds the wallpaper buttons and blur slider, 1 the logo
    * buttons, simple-home toggle and top distance slider, and 2 the icon toggles and the radius,
    * transparency and size sliders. Each control starts from the value stored in PrefsKt, and its
    * listener writes back and refreshes the preview.
    */
   public final View createPage(int index) {
      int checkedIcon;
      TextView button;
      if (index != 0) {
         // Radio drawables serve as check marks. The checked one marks a true preference and the
         // unchecked one a false one, placed at the end side by the relative compound drawable
         // call.
         checkedIcon = R.drawable.ic_baseline_radio_button_checked_24;
         View page;
         if (index != 1) {
            if (index != 2) {
               return null;
            }

            page = View.inflate(this.requireContext(), R.layout.view_custom_ui2, null);
            button = (TextView)page.findViewById(R.id.btn_hide_add);
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, PrefsKt.getHomepageHideAddIcon() ? checkedIcon : R.drawable.ic_baseline_radio_button_unchecked_24, 0);
            // The listener gets the button itself and case index 1. The white icon toggle below
            // uses index 2 on the same listener type.
            button.setOnClickListener(new HomeSettingClickListener(this, button, 1));
            button = (TextView)page.findViewById(R.id.btn_white_icon);
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, PrefsKt.getHomepageWhiteIcon() ? checkedIcon : R.drawable.ic_baseline_radio_button_unchecked_24, 0);
            button.setOnClickListener(new HomeSettingClickListener(this, button, 2));
            final TextView tv = (TextView)page.findViewById(R.id.sb_icon_radius_tip);
            String format = this.getString(R.string.action_icon_radius);
            // The one-element array is the varargs list for String.format. Copying it to length 1
            // leaves it unchanged.
            String text = String.format(format, Arrays.copyOf(new Object[]{PrefsKt.getHomepageIconRadius()}, 1));
            tv.setText(text);
            AppCompatSeekBar radiusBar = (AppCompatSeekBar)page.findViewById(R.id.sb_icon_radius);
            // Bar and tip both start from the stored radius, so reopening the page shows the saved
            // value.
            radiusBar.setProgress(PrefsKt.getHomepageIconRadius());
            radiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
               @Override
               public void onStopTrackingTouch(SeekBar seekBar) {
                  // Values are saved only when the finger lifts, not at each progress step, so the
                  // model refreshes once per drag. A null seek bar stores 0.
                  int progress = seekBar == null ? 0 : seekBar.getProgress();
                  PrefsKt.putInt("sp_homepage_icon_radius", progress);
                  // The refresh makes the preview grid read the new radius at once.
                  CustomUiFragment.this.homeGrid.getAdapter().model.refresh();
                  String tipFormat = CustomUiFragment.this.getString(R.string.action_icon_radius);
                  String tipText = String.format(tipFormat, Arrays.copyOf(new Object[]{progress}, 1));
                  tv.setText(tipText);
               }

               @Override
               public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               }

               @Override
               public void onStartTrackingTouch(SeekBar seekBar) {
               }
            });
            final TextView transparencyTip = (TextView)page.findViewById(R.id.sb_icon_transparency_tip);
            format = this.getString(R.string.action_icon_transparency);
            text = String.format(format, Arrays.copyOf(new Object[]{PrefsKt.getHomepageIconTransparency()}, 1));
            transparencyTip.setText(text);
            AppCompatSeekBar transparencyBar = (AppCompatSeekBar)page.findViewById(R.id.sb_icon_transparency);
            transparencyBar.setProgress(PrefsKt.getHomepageIconTransparency());
            transparencyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
               @Override
               public void onStopTrackingTouch(SeekBar seekBar) {
                  int progress = seekBar == null ? 0 : seekBar.getProgress();
                  PrefsKt.putInt("sp_homepage_icon_transparency", progress);
                  // As with the radius, the preview is refreshed right after the value is stored.
                  CustomUiFragment.this.homeGrid.getAdapter().model.refresh();
                  String tipFormat = CustomUiFragment.this.getString(R.string.action_icon_transparency);
                  String tipText = String.format(tipFormat, Arrays.copyOf(new Object[]{progress}, 1));
                  transparencyTip.setText(tipText);
               }

               @Override
               public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               }

               @Override
               public void onStartTrackingTouch(SeekBar seekBar) {
               }
            });
            final TextView sizeTip = (TextView)page.findViewById(R.id.sb_icon_size_tip);
            format = this.getString(R.string.action_icon_size);
            // The stored size is a code, not a pixel value. For example, 2 gives the action_large
            // name in the tip.
            int iconSize = PrefsKt.getHomepageIconSize();

            // 0 is small, 2 is large, anything else is middle
            String sizeName;
            if (iconSize != 0) {
               if (iconSize != 1) {
                  if (iconSize != 2) {
                     sizeName = this.getString(R.string.action_middle);
                  } else {
                     sizeName = this.getString(R.string.action_large);
                  }
               } else {
                  sizeName = this.getString(R.string.action_middle);
               }
            } else {
               sizeName = this.getString(R.string.action_small);
            }

            text = String.format(format, Arrays.copyOf(new Object[]{sizeName}, 1));
            sizeTip.setText(text);
            AppCompatSeekBar sizeBar = (AppCompatSeekBar)page.findViewById(R.id.sb_icon_size);
            // The bar's progress is the size code itself, so the value that picks the tip name is
            // also the one that gets saved.
            sizeBar.setProgress(PrefsKt.getHomepageIconSize());
            sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
               @Override
               public void onStopTrackingTouch(SeekBar seekBar) {
                  int progress = seekBar == null ? 0 : seekBar.getProgress();
                  // Unlike the other sliders, size is saved with putString, so progress 2 is
                  // stored as the text "2" rather than as an int.
                  PrefsKt.putString("sp_homepage_icon_size", String.valueOf(progress));
                  CustomUiFragment.this.homeGrid.getAdapter().model.refresh();
                  String tipFormat = CustomUiFragment.this.getString(R.string.action_icon_size);
                  String selectedName;
                  if (progress != 0) {
                     if (progress != 1) {
                        if (progress != 2) {
                           selectedName = CustomUiFragment.this.getString(R.string.action_middle);
                        } else {
                           selectedName = CustomUiFragment.this.getString(R.string.action_large);
                        }
                     } else {
                        selectedName = CustomUiFragment.this.getString(R.string.action_middle);
                     }
                  } else {
                     selectedName = CustomUiFragment.this.getString(R.string.action_small);
                  }

                  String tipText = String.format(tipFormat, Arrays.copyOf(new Object[]{selectedName}, 1));
                  sizeTip.setText(tipText);
               }

               @Override
               public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               }

               @Override
               public void onStartTrackingTouch(SeekBar seekBar) {
               }
            });
            return page;
         } else {
            // Logo page. Its reset and image buttons share ids with the wallpaper page but are
            // bound to different listener cases.
            page = View.inflate(this.requireContext(), R.layout.view_custom_ui1, null);
            button = (TextView)page.findViewById(R.id.button_reset);
            TextView button_img = (TextView)page.findViewById(R.id.button_img);
            // Cases 4 and 5 serve this page's reset and image buttons. The wallpaper page uses
            // cases 1 to 3 for its buttons with the same ids.
            button.setOnClickListener(new HomeGridClickListener(this, 4));
            button_img.setOnClickListener(new HomeGridClickListener(this, 5));
            button = (TextView)page.findViewById(R.id.btn_simple);
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, PrefsKt.getSimpleHomepage() ? checkedIcon : R.drawable.ic_baseline_radio_button_unchecked_24, 0);
            // This listener is built from the button and the fragment, with no case index, unlike
            // the icon page toggles.
            button.setOnClickListener(new HomeSettingClickListener(button, this));
            final TextView tv = (TextView)page.findViewById(R.id.sb_top_distance_tip);
            String format = this.getString(R.string.action_top_distance);
            String text = String.format(format, Arrays.copyOf(new Object[]{PrefsKt.getHomepageTopDistance()}, 1));
            tv.setText(text);
            AppCompatSeekBar distanceBar = (AppCompatSeekBar)page.findViewById(R.id.sb_top_distance);
            // setMax comes before setProgress because SeekBar clamps progress to the current max.
            // A stored distance above the default max of 100 would otherwise be cut down. For
            // example, a screen height of 2400 gives a max of 800.
            distanceBar.setMax(BitmapUtils.getScreenHeight() / 3);
            distanceBar.setProgress(PrefsKt.getHomepageTopDistance());
            distanceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
               @Override
               public void onStopTrackingTouch(SeekBar seekBar) {
                  int progress = seekBar == null ? 0 : seekBar.getProgress();
                  PrefsKt.putInt("sp_homepage_top_distance", progress);
                  // Each stored top distance is followed at once by a model refresh, so the
                  // preview shows the new spacing.
                  CustomUiFragment.this.homeGrid.getAdapter().model.refresh();
                  String tipFormat = CustomUiFragment.this.getString(R.string.action_top_distance);
                  String tipText = String.format(tipFormat, Arrays.copyOf(new Object[]{progress}, 1));
                  tv.setText(tipText);
               }

               @Override
               public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               }

               @Override
               public void onStartTrackingTouch(SeekBar seekBar) {
               }
            });
            return page;
         }
      } else {
         // Wallpaper page. Its slider goes to WallpaperBlurListener, which re-renders
         // wallpaper.jpg itself instead of refreshing the grid model.
         View rootView = View.inflate(this.requireContext(), R.layout.view_custom_ui0, null);
         ((TextView)rootView.findViewById(R.id.button_reset)).setOnClickListener(new HomeGridClickListener(this, 1));
         ((TextView)rootView.findViewById(R.id.button_img)).setOnClickListener(new HomeGridClickListener(this, 2));
         ((TextView)rootView.findViewById(R.id.button_color)).setOnClickListener(new HomeGridClickListener(this,3));
         TextView tv = (TextView)rootView.findViewById(R.id.sb_wallpaper_blur_tip);
         String format = this.getString(R.string.action_wallpaper_blur);
         // Blur is read straight from the shared preferences, defaulting to 0, under the same key
         // that WallpaperBlurListener writes.
         String text = String.format(format, Arrays.copyOf(new Object[]{PrefsKt.getPrefs().getInt("sp_homepage_wallpaper_blur", 0)}, 1));
         tv.setText(text);
         AppCompatSeekBar blurBar = (AppCompatSeekBar)rootView.findViewById(R.id.sb_wallpaper_blur);
         blurBar.setProgress(PrefsKt.getPrefs().getInt("sp_homepage_wallpaper_blur", 0));
         blurBar.setOnSeekBarChangeListener(new WallpaperBlurListener(tv, this));
         return rootView;
      }
   }

   /**
    * Launcher results go to their CropResultCallback. This method handles request codes 1, 2, 3
    * and 96, and resultCode -1 is Activity.RESULT_OK.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      switch(requestCode) {
         case 1:
            // The crop is expected at crop.jpg in the cache directory. It is copied, overwriting,
            // to wallpaper_normal.jpg, the unblurred base that WallpaperBlurListener blurs from.
            // The cache file is then opened in a CropFragment.
            if (resultCode == -1 && data != null) {
               File cacheDir = this.requireContext().getCacheDir();
               File src = new File(cacheDir, "crop.jpg");
               File filesDir = this.requireContext().getFilesDir();
               FilesKt.copyTo(src, new File(filesDir, "wallpaper_normal.jpg"),
                       true, 8192);
               String absolutePath = src.getAbsolutePath();
               BitmapUtils.addFragment(this, new CropFragment(absolutePath), null);
            } else {
               ToastUtils.showToast(this.requireContext(), R.string.toast_failed);
            }
            break;
         case 2:
            // Logo result: crop.png is copied over logo.png, and outside simple home mode the grid
            // adapter's first item is selected. Any failure in those steps shows an error toast
            // instead of the success one.
            if (resultCode == -1) {
               try {
                  File cacheDir = this.requireContext().getCacheDir();
                  File src = new File(cacheDir, "crop.png");
                  File filesDir = this.requireContext().getFilesDir();
                  FilesKt.copyTo(src,
                          new File(filesDir, "logo.png"),
                          true, 8192);
                  if (!PrefsKt.getSimpleHomepage()) {
                     homeGrid.getAdapter().selectItem(0);
                  }

                  ToastUtils.showToast(this.requireContext(), R.string.toast_successful);
               } catch (Exception e) {
                  ErrorToast.showError(e, this.requireContext());
               }
            } else {
               ToastUtils.showToast(this.requireContext(), R.string.toast_failed);
            }
            break;
         // Only a failure is reported here. A good result needs no further work in this method.
         case 3:
            if (resultCode != -1 || data == null) {
               ToastUtils.showToast(this.requireContext(), R.string.toast_failed);
            }
            break;
         default:
            // For code 96 a Throwable is read from the intent's error extra. Its message is shown,
            // or the text "null" when the extra or its message is absent, since String.valueOf
            // turns a null into that word.
            if (requestCode == 96) {
               if (data == null) {
                  return;
               }

               Throwable error = (Throwable)data.getSerializableExtra("com.yalantis.ucrop.Error");
               String msg = null;
               ToastUtils.showMessage(this.requireContext(), String.valueOf(error != null ? error.getMessage() : msg));
            }
      }

   }

   /**
    * The layout is inflated without being attached to the container, as fragments require. It is
    * passed through wrapView inherited from BaseFragment before being returned.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      View contentView = inflater.inflate(R.layout.fragment_custom_ui, container, false);
      return this.wrapView(contentView);
   }
}
