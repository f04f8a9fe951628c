package app.download;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {
	
	
	public static Bitmap captureView(View v, Bitmap.Config config) {
		if (!v.isDrawingCacheEnabled()) {
			v.setDrawingCacheEnabled(true);
		}
		float w = v.getWidth();
		float h = v.getHeight();
		if (w == 0 || h == 0) return null;
		// The snapshot is a quarter of the view in each dimension, so a 1080x1920 view gives a
		// 270x480 bitmap.
		Bitmap bitmap = Bitmap.createBitmap((int) w / 4, (int) h / 4, config);
		bitmap.eraseColor(PrefsKt.getNightMode() ? Color.BLACK : Color.WHITE);
		Canvas canvas = new Canvas(bitmap);
		int countBeforeTranslation = canvas.save();
		// Scroll offsets are divided by 4 to match the 0.25 scale applied next, so the visible
		// area lands at the origin.
		canvas.translate(-v.getScrollX() / 4, -v.getScrollY() / 4);
		canvas.scale(0.25f, 0.25f);
		v.draw(canvas);
		// Restoring undoes the translate and scale before the edge rectangles are drawn.
		canvas.restoreToCount(countBeforeTranslation);
		Paint paint = new Paint();
		paint.setColor(0);
		canvas.drawRect(0, 0, 1, h, paint);
		canvas.drawRect(w - 1, 0, w, h, paint);
		canvas.drawRect(0, 0, w, 1, paint);
		canvas.drawRect(0, h - 1, w, h, paint);
		canvas.setBitmap(null);
		return bitmap;
	}
	
	/**
	 * 1dp等于几px
	 *
	 * @param dp dp
	 *
	 * @return px
	 */
	public static int dpToPx(float dp) {
		// Adding 0.5 rounds to the nearest pixel: 1dp at density 2.625 gives 3px instead of 2.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
	
	/**
	 * 根据id获取Bitmap对象
	 *
	 * @param context
	 *         上下文
	 * @param drawableId
	 *         图片资源id
	 */
	public static Bitmap drawableToBitmap(Context context, int drawableId) {
		final Bitmap bitmap;
		Drawable drawable = context.getDrawable(drawableId);
		// The drawable needs a positive intrinsic width and height, since createBitmap rejects
		// zero or negative sizes.
		bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
	
	

	/** The authority of the app's FileProvider (declared in the manifest with xml/file_paths). */
	public static final String FILE_PROVIDER_AUTHORITY = "org.dalvolor.b2.fileprovider";

	/**
	 * A content:// URI for file that other apps may read (through the app's FileProvider), for
	 * share, open and install intents. The file must lie under a path of xml/file_paths.
	 */
	public static Uri getFileUri(File file, Context context) {
		return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
	}

	public static Uri getUriForFile(File file, Context context) {
		return getFileUri(file, context);
	}

	public static Uri getUri(File file, Context context) {
		return getFileUri(file, context);
	}

	/** dpToPx for a whole number of dp. */
	public static int dp(int dp) {
		return dpToPx(dp);
	}

	public static int toPx(int dp) {
		return dpToPx(dp);
	}

	/** The display's width in pixels. */
	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/** The display's height in pixels. */
	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	/** bitmap scaled (filtered) to width x height pixels. */
	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		return scale(bitmap, width, height);
	}

	/**
	 * bitmap as a drawable with rounded corners of cornerRadius pixels, or as a circle when
	 * circular is set.
	 */
	public static RoundedBitmapDrawable toDrawable(Bitmap bitmap, float cornerRadius, boolean circular) {
		RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(Resources.getSystem(), bitmap);
		drawable.setAntiAlias(true);
		if (circular) {
			drawable.setCircular(true);
		} else {
			drawable.setCornerRadius(cornerRadius);
		}
		return drawable;
	}

	public static RoundedBitmapDrawable createDrawable(Bitmap bitmap, float cornerRadius, boolean circular) {
		return toDrawable(bitmap, cornerRadius, circular);
	}

	/** The call form with a defaults mask: bit 1 means cornerRadius takes its default, 0. */
	public static RoundedBitmapDrawable toDrawable(Bitmap bitmap, float cornerRadius, boolean circular, int defaultsMask) {
		return toDrawable(bitmap, (defaultsMask & 1) != 0 ? 0f : cornerRadius, circular);
	}

	public static RoundedBitmapDrawable createDrawable(Bitmap bitmap, float cornerRadius, boolean circular, int defaultsMask) {
		return toDrawable(bitmap, cornerRadius, circular, defaultsMask);
	}

	/**
	 * Writes bitmap to file, creating its folder: JPEG (quality 100) for .jpg/.jpeg, WEBP for
	 * .webp, PNG otherwise.
	 */
	public static void saveToFile(Bitmap bitmap, File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		String name = file.getName().toLowerCase(java.util.Locale.ROOT);
		Bitmap.CompressFormat format;
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			format = Bitmap.CompressFormat.JPEG;
		} else if (name.endsWith(".webp")) {
			format = Bitmap.CompressFormat.WEBP;
		} else {
			format = Bitmap.CompressFormat.PNG;
		}
		try (OutputStream out = new FileOutputStream(file)) {
			if (!bitmap.compress(format, 100, out)) {
				throw new IOException("cannot encode the bitmap to " + file);
			}
		}
	}

	public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
		saveToFile(bitmap, file);
	}

	/**
	 * The RGB colour (0..255 each) of black-body light at kelvin degrees (1000..40000), by Tanner
	 * Helland's fit; used to tint pages warm or cold.
	 */
	public static int[] colorTemperatureToRgb(int kelvin) {
		double t = Math.max(1000, Math.min(40000, kelvin)) / 100.0;
		double r;
		double g;
		double b;
		if (t <= 66) {
			r = 255;
			g = 99.4708025861 * Math.log(t) - 161.1195681661;
		} else {
			r = 329.698727446 * Math.pow(t - 60, -0.1332047592);
			g = 288.1221695283 * Math.pow(t - 60, -0.0755148492);
		}
		if (t >= 66) {
			b = 255;
		} else if (t <= 19) {
			b = 0;
		} else {
			b = 138.5177312231 * Math.log(t - 10) - 305.0447927307;
		}
		return new int[]{clamp255(r), clamp255(g), clamp255(b)};
	}

	private static int clamp255(double v) {
		return (int) Math.round(Math.max(0, Math.min(255, v)));
	}

	/**
	 * Page script that reads the blob: URL url (which only the page can read) as a data: URL and
	 * hands it to the page bridge's download(url), which saves data: URLs like any download.
	 */
	public static String getBlobDownloadScript(Context context, String url) {
		String quoted = org.json.JSONObject.quote(url);
		return "(function(){var x=new XMLHttpRequest();x.open('GET'," + quoted + ",true);"
				+ "x.responseType='blob';x.onload=function(){if(this.status==200||this.status==0){"
				+ "var r=new FileReader();r.onloadend=function(){window._obj.download(r.result);};"
				+ "r.readAsDataURL(this.response);}};x.send();})();";
	}

	public static String buildBlobScript(Context context, String url) {
		return getBlobDownloadScript(context, url);
	}

	/**
	 * Opens target over the screen: a target that is only hidden is shown again; otherwise it is
	 * added on the activity's content view under tag, host is hidden, and the step goes on the back
	 * stack (back shows host again). Nothing happens when host has no activity.
	 */
	public static void navigate(Fragment host, Fragment target, String tag) {
		FragmentActivity activity = host.getActivity();
		if (activity == null) {
			return;
		}
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		if (target.isAdded() && target.isHidden()) {
			transaction.show(target);
		} else {
			transaction.add(android.R.id.content, target, tag);
			if (host.isAdded()) {
				transaction.hide(host);
			}
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	public static void navigate(Fragment host, Fragment target) {
		navigate(host, target, null);
	}

	public static void show(Fragment host, Fragment target, String tag) {
		navigate(host, target, tag);
	}

	public static void showFragment(Fragment host, Fragment target, String tag) {
		navigate(host, target, tag);
	}

	public static void addFragment(Fragment host, Fragment target, String tag) {
		navigate(host, target, tag);
	}

	/** The call form with a defaults mask: bit 2 means tag takes its default, null. */
	public static void addFragment(Fragment host, Fragment target, String tag, int defaultsMask) {
		navigate(host, target, (defaultsMask & 2) != 0 ? null : tag);
	}

	/**
	 * Brings the browser back to the front: pops every screen off the activity's back stack at
	 * once, e.g. before a "requestKey_browser" result is sent.
	 */
	public static void prepareBrowser(Fragment from) {
		FragmentActivity activity = from.getActivity();
		if (activity != null) {
			activity.getSupportFragmentManager().popBackStackImmediate(null,
					androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/** Leaves fragment's screen: pops the activity's back stack. */
	public static void navigateBack(Fragment fragment) {
		FragmentActivity activity = fragment.getActivity();
		if (activity != null) {
			activity.getSupportFragmentManager().popBackStack();
		}
	}
}
