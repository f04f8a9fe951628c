/*
 * Runnable that does one of three page jobs for a BrowserWebViewClient, chosen by the type passed
 * in. Type 1 resolves the Material alert dialog theme, insets, surface color and corner shape in
 * the client's context; type 2 rewrites the WebView's current error page through injected
 * JavaScript; any other type hides the loading indicator through the browser controller. The
 * owner's context and webView are read when the task runs, not when it is built.
 */
package app.browser;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import org.dalvolor.b2.R;

public final class DialogTask implements Runnable {
    /**
     * Selects the branch in run; only 1 and 2 have their own cases, so 0 or any other value falls
     * to the default.
     */
    public final int type;
    public final BrowserWebViewClient owner;

    public DialogTask(BrowserWebViewClient browserWebViewClient, int type) {
        this.type = type;
        this.owner = browserWebViewClient;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 1:
                // Resolves the Material alert dialog theme and background; the results are not used further
                final BrowserWebViewClient owner = this.owner;
                Context context = owner.context;
                TypedValue materialAlertDialogThemeOverlay = MaterialAttributes.resolve(context, R.attr.materialAlertDialogTheme);
                // A missing materialAlertDialogTheme attribute leaves the overlay id at 0, and the
                // extra ContextThemeWrapper below is then skipped.
                int overlayResId = materialAlertDialogThemeOverlay == null ? 0 : materialAlertDialogThemeOverlay.data;
                Context wrappedContext = MaterialThemeOverlay.wrap(context, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
                if (overlayResId != 0) {
                    wrappedContext = new androidx.appcompat.view.ContextThemeWrapper(wrappedContext, overlayResId);
                }
                TypedValue materialAlertDialogThemeOverlay2 = MaterialAttributes.resolve(context, R.attr.materialAlertDialogTheme);
                int themeOverlayResId = materialAlertDialogThemeOverlay2 == null ? 0 : materialAlertDialogThemeOverlay2.data;
                // Unlike the wrap above, this wrapper is applied even when the resolved id is 0.
                Context themedContext = new ContextThemeWrapper(wrappedContext, themeOverlayResId);
                LayoutInflater layoutInflater = (LayoutInflater) themedContext.getSystemService("layout_inflater");
                Resources.Theme theme = themedContext.getTheme();
                int[] styleable = com.google.android.material.R.styleable.MaterialAlertDialog;
                int[] textAppearanceResIds = new int[0];
                // checkAppCompatTheme throws if the themed context lacks an AppCompat theme, so
                // the styled lookups below only run on a compatible theme.
                ThemeEnforcement.checkAppCompatTheme(themedContext);
                ThemeEnforcement.obtainStyledAttributes(themedContext, null, styleable, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents,
                        textAppearanceResIds);
                TypedArray attributes = themedContext.obtainStyledAttributes(null, styleable, R.attr.alertDialogStyle,
                        R.style.MaterialAlertDialog_MaterialComponents);
                // Indexes 0 to 3 of the MaterialAlertDialog styleable are read as the bottom, end,
                // start and top insets, each falling back to the matching
                // mtrl_alert_dialog_background_inset dimension; the array is recycled right after.
                int dimensionPixelSize = attributes.getDimensionPixelSize(2, themedContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));
                int dimensionPixelSize2 = attributes.getDimensionPixelSize(3, themedContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
                int dimensionPixelSize3 = attributes.getDimensionPixelSize(1, themedContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
                int dimensionPixelSize4 = attributes.getDimensionPixelSize(0, themedContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));
                attributes.recycle();
                // Layout direction 1 is right-to-left, where start and end swap so the first value
                // becomes the left edge: with start 24 and end 16, the Rect gets left 16 and right
                // 24.
                if (themedContext.getResources().getConfiguration().getLayoutDirection() == 1) {
                    int swap = dimensionPixelSize3;
                    dimensionPixelSize3 = dimensionPixelSize;
                    dimensionPixelSize = swap;
                }
                new Rect(dimensionPixelSize, dimensionPixelSize2, dimensionPixelSize3, dimensionPixelSize4);
                // colorSurface must resolve here; MaterialColors.getColor throws, naming
                // MaterialAlertDialogBuilder, when the theme does not define it.
                int surfaceColor = MaterialColors.getColor(themedContext, R.attr.colorSurface, MaterialAlertDialogBuilder.class.getCanonicalName());
                // The drawable takes its shape from alertDialogStyle and is then filled with the
                // surface color.
                MaterialShapeDrawable background = new MaterialShapeDrawable(themedContext, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
                background.initializeElevationOverlay(themedContext);
                background.setFillColor(ColorStateList.valueOf(surfaceColor));
                // dialogCornerRadius exists from API 28; on older versions the shape keeps the
                // corners from alertDialogStyle.
                if (Build.VERSION.SDK_INT >= 28) {
                    TypedValue typedValue = new TypedValue();
                    theme.resolveAttribute(android.R.attr.dialogCornerRadius, typedValue, true);
                    float dimension = typedValue.getDimension(themedContext.getResources().getDisplayMetrics());
                    // Type 5 is a dimension value; any other type, or a negative size, leaves the
                    // corners unchanged.
                    if (typedValue.type == 5 && dimension >= 0.0f) {
                        ShapeAppearanceModel shapeAppearanceModel = background.getShapeAppearanceModel().withCornerSize(dimension);
                        background.setShapeAppearanceModel(shapeAppearanceModel);
                        background.invalidateSelf();
                    }
                }
                themedContext.getText(android.R.string.ok);
                return;
            case 2:
                BrowserWebViewClient owner2 = this.owner;
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                Bitmap bitmap = null;
                // Try-with-resources closes the raw warning stream; decodeStream returns null for
                // data it cannot decode.
                try (InputStream rawStream = owner2.context.getResources().openRawResource(R.raw.warning)) {
                    bitmap = BitmapFactory.decodeStream(rawStream);
                } catch (IOException e) {
                    // A failure while closing leaves any decoded bitmap in place.
                }
                if (bitmap != null) {
                    // PNG is lossless, so the quality argument 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                }
                // NO_WRAP keeps the base64 on one line so the data URI fits in one JavaScript
                // string literal; without a bitmap the payload is empty.
                String png = "data:image/png;base64," + Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
                String tips = owner2.context.getString(R.string.dialog_error_tip);
                String tips2 = owner2.context.getString(R.string.dialog_error_tip2);
                // With no bitmap both sizes stay null and are written into the script as the
                // literal text null.
                Integer width = bitmap == null ? null : Integer.valueOf(bitmap.getWidth());
                Integer height = bitmap == null ? null : Integer.valueOf(bitmap.getHeight());
                // Replaces the content of the error page with the warning image and tips
                String jsCode = "\n                    (function() {\n                        document.getElementsByTagName('style')[0].innerHTML += \"body { pointer-events: none; user-select: none; margin: 30px; padding-top: 40px; text-align: center; background-color: #ffffff; color: #000000;} img{width: 128px; height: 128px; margin-bottom: 20px;}\"\n                        document.getElementsByTagName('p')[0].innerHTML = '"
                        + tips
                        + "';\n                        document.getElementsByTagName('p')[0].innerHTML += '<br><br>"
                        + tips2
                        + "';\n                        var img = document.getElementsByTagName('img')[0]\n                        img.src = \""
                        + png + "\"\n                        img.width = " + width
                        + "\n                        img.height = " + height
                        + "\n                    })()\n                ";
                // The null callback discards the script result; the script expects at least one
                // style, p and img element in the page, and the first missing one raises a script
                // error that stops the rest.
                owner2.webView.evaluateJavascript(jsCode, null);
                return;
            default:
                BrowserWebViewClient owner3 = this.owner;
                // The controller may be absent, in which case nothing is hidden.
                BrowserController Tab = owner3.webView.getBrowserController();
                if (Tab == null) {
                    return;
                }
                Tab.setLoadingVisible(false);
                return;
        }
    }
}
