/*
 * Applies the wallpaper blur slider when the finger lifts. It saves the level, updates the tip,
 * rewrites wallpaper.jpg from the unblurred wallpaper_normal.jpg, and sets the result as the
 * preview background. Keeping the unblurred copy lets the blur go up or down, and level 0 restores
 * that copy as is. The owner fragment supplies the context, the strings and homeGrid, so it must
 * be past onViewCreated.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.dalvolor.b2.R;
import app.download.PrefsKt;
import kotlin.io.FilesKt;

public final class WallpaperBlurListener implements SeekBar.OnSeekBarChangeListener {
      public final TextView label;
      public final CustomUiFragment owner;

      public WallpaperBlurListener(TextView label, CustomUiFragment owner) {
         this.label = label;
         this.owner = owner;
      }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
      try {
         int blur = seekBar == null ? 0 : seekBar.getProgress();
         PrefsKt.putInt("sp_homepage_wallpaper_blur", blur);
         TextView tipView = this.label;
         String format = owner.getString(R.string.action_wallpaper_blur);

         String text = String.format(format, Arrays.copyOf(new Object[]{blur}, 1));
         tipView.setText(text);
         File normalFile = new File(owner.requireContext().getFilesDir(), "wallpaper_normal.jpg");
         File file = new File(owner.requireContext().getFilesDir(), "wallpaper.jpg");
         // Nothing changes on disk or in the preview until wallpaper.jpg exists. The first run
         // copies it, without overwrite, to wallpaper_normal.jpg, and later runs start from that
         // copy.
         if (file.exists()) {
            if (!normalFile.exists()) {
               FilesKt.copyTo(file, normalFile, false, 8192);
            }

            if (blur == 0) {
               FilesKt.copyTo(normalFile, file, true, 8192);
            } else {
               Bitmap blurredBitmap = BitmapFactory.decodeFile(normalFile.getAbsolutePath());
               Context context = owner.requireContext();
               float radius = (float) blur;
               if (blurredBitmap != null) {
                  RenderScript script = RenderScript.create(context);
                  // blur a quarter-size copy
                  int width = blurredBitmap.getWidth() / 4;
                  int height = blurredBitmap.getHeight() / 4;
                  float scaleX = (float) width / blurredBitmap.getWidth();
                  float scaleY = (float) height / blurredBitmap.getHeight();
                  if (scaleX != 1.0F || scaleY != 1.0F) {
                     Matrix matrix = new Matrix();
                     matrix.postScale(scaleX, scaleY);
                     blurredBitmap = Bitmap.createBitmap(blurredBitmap, 0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight(), matrix, true);
                  }
                  // Flag 128 is Allocation.USAGE_SHARED. Output takes the same type as input, so
                  // both have the same size and format.
                  Allocation input = Allocation.createFromBitmap(script, blurredBitmap,
                          Allocation.MipmapControl.MIPMAP_FULL, 128);
                  Allocation output = Allocation.createTyped(script, input.getType());
                  ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(script, Element.U8_4(script));
                  blurScript.setInput(input);
                  // ScriptIntrinsicBlur accepts radii above 0 up to 25, so only slider levels in
                  // that range are valid here. Level 0 takes the restore branch and never reaches
                  // this call.
                  blurScript.setRadius(radius);
                  blurScript.forEach(output);
                  // Blurred pixels go back into the scaled bitmap, so the saved file is quarter
                  // size and is stretched to fill the grid as its background.
                  output.copyTo(blurredBitmap);
                  script.destroy();
               }
               // A copy that can't be decoded leaves wallpaper.jpg as it is.
               if (blurredBitmap != null) try (FileOutputStream stream = new FileOutputStream(file)) {
                  // JPEG at quality 100 overwrites wallpaper.jpg. The try-with-resources block
                  // closes the stream even if compress throws.
                  blurredBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                  stream.flush();
               }
            }

            // The image is reloaded from disk, so the grid shows exactly what was just written,
            // whether restored or blurred.
            owner.homeGrid.setBackground(
                               new BitmapDrawable(owner.getResources(),
                                       BitmapFactory.decodeFile(file.getAbsolutePath())));
         }
      } catch (Throwable error) {
         // sneakyThrow throws inside, so this outer throw is never reached and only marks the path
         // as ending. Checked errors escape even though this listener method declares none.
         throw sneakyThrow(error);
      }
   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
   }

   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
   }

   // Rethrows any exception unchanged, checked ones included
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Erasure turns the cast to T into a no-op, so the original Throwable leaves as is without
      // being wrapped.
      throw (T) thrown;
   }
}
