/*
 * Connects the TextureView's surface to the FixVideoView and keeps that surface across view
 * changes.
 */
package app.browser.ui;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.dalvolor.b2.widget.FixVideoView;

public final class VideoSurfaceListener implements TextureView.SurfaceTextureListener {
	public final FixVideoView video;
	
	public VideoSurfaceListener(FixVideoView video) {
		this.video = video;
	}
	
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		SurfaceTexture targetTexture = video.surfaceTexture;
		// The first surface is stored and opens the video. Later calls put the stored texture
		// back, so playback stays on the same surface.
		if (targetTexture == null) {
			video.surfaceTexture = surface;
			video.openVideo();
		} else {
			video.setSurfaceTexture(targetTexture);
		}
	}
	
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning false while a texture is stored tells TextureView not to release it, so it can
		// be attached again.
		return video.surfaceTexture == null;
	}
	
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}
	
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
