package app.download;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;

import kotlin.io.FilesKt;

public final class ShareHelper {
	
	public static final ShareHelper INSTANCE = new ShareHelper();
	
	public final void share(final Context context, File file) {
		try {
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilesKt.getExtension(file));
			if (mimeType == null) mimeType = "*/*";
			final Intent intent = new Intent().setAction("android.intent.action.SEND");
			// The same value goes under both extra keys, so readers of either support library find
			// it.
			intent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", context.getPackageName());
			intent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE",
			               context.getPackageName());
			intent.addFlags(524288);
			Context context1 = context;
			ComponentName componentName = null;
			Activity activity = null;
			// 沿ContextWrapper链查找所属的Activity
			for (;
					context1 instanceof ContextWrapper;
					context1 = ((ContextWrapper) context1).getBaseContext()) {
				if (context1 instanceof Activity) {
					activity = (Activity) context1;
					break;
				}
			}
			// If no Activity is found, for example with an application context, the activity
			// extras are left out.
			if (activity != null) {
				componentName = activity.getComponentName();
				intent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY",
				               componentName);
				intent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY",
				               componentName);
			}
			intent.setType(mimeType);
			// A file outside the FileProvider's configured paths makes this throw, which the catch
			// below turns into a printed error.
			final Uri uri = BitmapUtils.getFileUri(file, context);
			final ArrayList<Uri> uris = new ArrayList<>();
			uris.add(uri);
			// The list holds exactly the one URI, so the single-item SEND path with EXTRA_STREAM
			// is taken.
			final boolean isMultiple = uris.size() > 1;
			if (!isMultiple) {
				intent.setAction("android.intent.action.SEND");
				if (!uris.isEmpty()) {
					intent.putExtra("android.intent.extra.STREAM", uris.get(0));
					migrateExtraStreamToClipData(intent, uris);
				} else {
					intent.removeExtra("android.intent.extra.STREAM");
					intent.setClipData(null);
					intent.setFlags(intent.getFlags() & ~1);
				}
			} else {
				intent.setAction("android.intent.action.SEND_MULTIPLE");
				intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
				migrateExtraStreamToClipData(intent, uris);
			}
			context.startActivity(Intent.createChooser(intent, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the shared URIs into the intent's ClipData as well and grants read access, so the
	 * receiving app may open them (what ShareCompat does; core 1.5.0 keeps that step private).
	 */
	private static void migrateExtraStreamToClipData(Intent intent, ArrayList<Uri> uris) {
		String type = intent.getType();
		ClipData clipData = new ClipData(null, new String[]{type != null ? type : "*/*"},
				new ClipData.Item(uris.get(0)));
		for (int i = 1; i < uris.size(); i++) {
			clipData.addItem(new ClipData.Item(uris.get(i)));
		}
		intent.setClipData(clipData);
		// Without this grant the receiver could not read the FileProvider URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}
}
