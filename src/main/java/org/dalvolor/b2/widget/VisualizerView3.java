/*
 * Holds at most one Visualizer at a time. setAudioSessionId builds it, onVisibilityChanged
 * switches its capture on or off through updateEnabled, and release or detaching from the window
 * frees it. The capture listener stores each waveform array and calls postInvalidate, which may be
 * called from any thread. onDraw then reads the latest array into 64 bars.
 */
package org.dalvolor.b2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the waveform of an audio session (android.media.audiofx.Visualizer) as bars along the
 * bottom of the view. It captures only while visible; the player links it with
 * FixVideoView.setVisualizer. Capturing needs the RECORD_AUDIO permission; without it (or without
 * effect support) the view stays empty.
 */
public class VisualizerView3 extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Visualizer visualizer;
    private int audioSessionId;
    private byte[] waveform;

    public VisualizerView3(Context context) {
        this(context, null);
    }

    public VisualizerView3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualizerView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.argb(160, 255, 255, 255));
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /** Follows the given session; a new session replaces the previous capture. */
    public void setAudioSessionId(int sessionId) {
        // For the same session with a live effect, it only re-syncs capture with visibility
        // instead of building a new one.
        if (sessionId == audioSessionId && visualizer != null) {
            updateEnabled();
            return;
        }
        // release resets audioSessionId to 0, so the new id must be stored after this call, not
        // before it.
        release();
        audioSessionId = sessionId;
        try {
            visualizer = new Visualizer(sessionId);
            // Index 0 of the range is the smallest capture size allowed.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
            // Capture is requested at half the maximum rate, with waveform data on and FFT data
            // off, so only onWaveFormDataCapture receives data.
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                    waveform = bytes;
                    postInvalidate();
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, false);
            updateEnabled();
        } catch (Exception | UnsatisfiedLinkError e) {
            // A failed construction or setup leaves no effect, so the view keeps drawing nothing
            // until a later call succeeds.
            visualizer = null;
        }
    }

    private void updateEnabled() {
        if (visualizer != null) {
            try {
                // Capture is on only while this view's own visibility is VISIBLE.
                visualizer.setEnabled(getVisibility() == VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateEnabled();
        if (visibility != VISIBLE) {
            // Dropping the last waveform stops stale bars from showing again when the view becomes
            // visible.
            waveform = null;
            invalidate();
        }
    }

    /** Stops capturing and frees the effect. */
    public void release() {
        if (visualizer != null) {
            try {
                visualizer.setEnabled(false);
                visualizer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            visualizer = null;
        }
        // Zeroing the id makes a later setAudioSessionId with the previous id build a fresh
        // effect.
        audioSessionId = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The effect is freed on detach, so a removed view does not keep capturing.
        release();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A local copy is taken because the capture callback can replace the field between the
        // check and the loop.
        byte[] data = waveform;
        if (data == null || data.length == 0) {
            return;
        }
        int bars = 64;
        float width = getWidth();
        float height = getHeight();
        float step = width / bars;
        for (int i = 0; i < bars; i++) {
            // The array is sampled evenly: for 128 bytes every second byte is read, and for fewer
            // than 64 bytes some bytes repeat.
            int index = i * data.length / bars;
            // Waveform bytes are unsigned 8-bit samples centred on 128.
            float amplitude = Math.abs((data[index] & 0xff) - 128) / 128f;
            float x = i * step + step / 2;
            // Bars grow up from the bottom edge: a byte of 64 gives |64 - 128| / 128 = 0.5, so the
            // bar reaches half the height.
            canvas.drawLine(x, height, x, height - amplitude * height, paint);
        }
    }
}
