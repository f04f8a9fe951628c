package app.download;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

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
	
	
}
