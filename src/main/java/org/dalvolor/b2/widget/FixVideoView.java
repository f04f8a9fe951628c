/*
 * Plays one media URI through a MediaPlayer drawn onto this TextureView, with currentState gating
 * every call into the player. setDataSource stores the URI, and openVideo builds a new player only
 * once both that URI and the surfaceTexture field are present, wiring callback objects that each
 * receive this view. Looping, volume, speed, pitch and scale live in fields first and are pushed
 * to the player whenever one exists, so they carry over when the video is reopened. releasePlayer
 * drops the player, its Surface and the equalizer before each reopen, while release also frees the
 * visualizer and gives up audio focus.
 */
package org.dalvolor.b2.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.browser.ui.VideoCompletionListener;
import app.browser.ui.VideoErrorListener;
import app.browser.ui.VideoInfoListener;
import app.browser.ui.VideoPreparedListener;
import app.browser.ui.VideoSurfaceListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import player.listeners.BufferingUpdateListener;

/**
 * A video player view: a TextureView that plays one media URI with a MediaPlayer. Used by the
 * player screen (activity_player), the floating window (video_display_floating) and the page
 * video controls. State codes in currentState: -1 error, 0 idle, 1 preparing, 2 prepared,
 * 3 playing, 4 paused, 5 completed.
 */
public class FixVideoView extends TextureView {
    /**
     * isInPlaybackState treats ERROR, IDLE and PREPARING as not ready; with these codes only
     * PREPARED, PLAYING, PAUSED and COMPLETED let calls reach the player.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    public SurfaceTexture surfaceTexture;
    public MediaPlayer mediaPlayer;
    public int currentState = STATE_IDLE;
    /** The audio focus this view asked for; AUDIOFOCUS_NONE means it holds none. */
    public int audioFocusMode = AudioManager.AUDIOFOCUS_GAIN;
    public AudioManager audioManager;
    public int videoWidth;
    public int videoHeight;
    /** Position in ms to seek to once prepared; 0 means none. */
    public int seekWhenPrepared;
    /**
     * Reset to 0 by openVideo for each new player.
     */
    public int bufferPercentage;

    private Uri uri;
    /**
     * Kept here so a player created or started later receives them: looping is applied at open,
     * volume and playback params at start().
     */
    private boolean looping;
    private float leftVolume = 1.0f;
    private float rightVolume = 1.0f;
    private float speed = 1.0f;
    private float pitch = 1.0f;
    /** 0 original size, 1 fit inside the view keeping the ratio, 2 fill the view. */
    private int scaleType = 1;
    private VisualizerView3 visualizer;
    private Equalizer equalizer;
    /**
     * Wraps surfaceTexture for the current player and is released together with it in
     * releasePlayer.
     */
    private Surface surface;
    /**
     * These three are only stored and returned by the getters; nothing in this class calls them or
     * hands them to the player.
     */
    private Function1<MediaPlayer, Unit> onPreparedListener;
    private Function1<MediaPlayer, Unit> onCompletionListener;
    private Function3<MediaPlayer, Integer, Integer, Unit> onInfoListener;

    public FixVideoView(Context context) {
        this(context, null);
    }

    public FixVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Surface texture events go to a VideoSurfaceListener bound to this view; until
        // surfaceTexture is non-null, openVideo returns without doing anything.
        setSurfaceTextureListener(new VideoSurfaceListener(this));
    }

    public Function1<MediaPlayer, Unit> getOnPreparedListener() {
        return onPreparedListener;
    }

    public void setOnPreparedListener(Function1<MediaPlayer, Unit> listener) {
        onPreparedListener = listener;
    }

    public Function1<MediaPlayer, Unit> getOnCompletionListener() {
        return onCompletionListener;
    }

    public void setOnCompletionListener(Function1<MediaPlayer, Unit> listener) {
        onCompletionListener = listener;
    }

    public Function3<MediaPlayer, Integer, Integer, Unit> getOnInfoListener() {
        return onInfoListener;
    }

    public void setOnInfoListener(Function3<MediaPlayer, Integer, Integer, Unit> listener) {
        onInfoListener = listener;
    }

    /** Plays uri from the start (or from the seekWhenPrepared position) once the surface exists. */
    public void setDataSource(Uri uri) {
        this.uri = uri;
        // If the surface is not ready yet, this returns at once and the stored uri waits for a
        // later openVideo call.
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setSeekWhenPrepared(int position) {
        seekWhenPrepared = position;
    }

    /** Opens the current uri in a new MediaPlayer; needs both a uri and a surface. */
    public void openVideo() {
        if (uri == null || surfaceTexture == null) {
            return;
        }
        // Any previous player is reset and released first, so at most one MediaPlayer and one
        // Surface exist per view.
        releasePlayer();
        // Focus is requested with a null listener, so a loss of focus is never reported back to
        // this view.
        if (audioFocusMode != AudioManager.AUDIOFOCUS_NONE && audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, audioFocusMode);
        }
        try {
            MediaPlayer player = new MediaPlayer();
            // Assigned before setup: if a later step throws, the field still holds this player in
            // STATE_ERROR, and the next openVideo or release frees it.
            mediaPlayer = player;
            player.setOnPreparedListener(new VideoPreparedListener(this));
            player.setOnCompletionListener(new VideoCompletionListener(this));
            player.setOnInfoListener(new VideoInfoListener(this));
            player.setOnErrorListener(new VideoErrorListener(this, getContext()));
            player.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
            bufferPercentage = 0;
            player.setDataSource(getContext(), uri);
            surface = new Surface(surfaceTexture);
            player.setSurface(surface);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setScreenOnWhilePlaying(true);
            player.setLooping(looping);
            // prepareAsync returns immediately; until the prepared callback arrives the state
            // stays PREPARING, so start is ignored and seekTo stores its position instead.
            player.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            e.printStackTrace();
            currentState = STATE_ERROR;
        }
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            // Volume is reapplied because setVolume may have run while no player existed; playback
            // params follow start() because applyPlaybackParams acts only on a playing or prepared
            // player.
            mediaPlayer.setVolume(leftVolume, rightVolume);
            mediaPlayer.start();
            applyPlaybackParams();
            currentState = STATE_PLAYING;
            // Links the visualizer, if one is set, to the session of the player just started.
            linkAudioEffects();
        }
    }

    /** Same as start(). */
    public void play() {
        start();
    }

    public void pause() {
        // Only a player that is actually playing is paused, so a PREPARED or COMPLETED state is
        // never turned into PAUSED.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public int getDuration() {
        // -1 marks an unknown duration while no player is ready; getCurrentPosition reports 0 in
        // the same case.
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Before the player is ready the position goes into seekWhenPrepared; a direct seek clears any
     * stored one. Example: seekTo(5000) while PREPARING leaves seekWhenPrepared at 5000.
     */
    public void seekTo(int position) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(position);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = position;
        }
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getAudioSessionId() {
        // 0 means no player; linkAudioEffects relies on this to skip the visualizer.
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    public void setPlayerSpeed(float speed) {
        this.speed = speed;
        applyPlaybackParams();
    }

    public float getPlayerSpeed() {
        return speed;
    }

    public float getPlayerPitch() {
        return pitch;
    }

    public void setPlayerPitch(float pitch) {
        this.pitch = pitch;
        applyPlaybackParams();
    }

    /**
     * Setting PlaybackParams on a paused player starts it, so while not playing the values are
     * only kept and applied by the next start().
     */
    private void applyPlaybackParams() {
        // PlaybackParams exists from API 23; the current params are read first so that only speed
        // and pitch change and their other settings stay.
        if (Build.VERSION.SDK_INT >= 23 && mediaPlayer != null && isInPlaybackState()
                && (mediaPlayer.isPlaying() || currentState == STATE_PREPARED)) {
            try {
                PlaybackParams params = mediaPlayer.getPlaybackParams();
                params.setSpeed(speed);
                params.setPitch(pitch);
                mediaPlayer.setPlaybackParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 0 original size, 1 fit inside the view keeping the ratio, 2 fill (stretch to) the view. */
    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
        // Takes effect at once when both sizes are known; otherwise updateSize returns without
        // changing anything.
        updateSize(videoWidth, videoHeight);
    }

    public int getScaleType() {
        return scaleType;
    }

    /** Called once the video size is known: records it and fits the picture into the view. */
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        updateSize(width, height);
        requestLayout();
    }

    /** Scales the picture by the view transform after the view's own size or the video size changed. */
    public void updateSize(int width, int height) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // A zero or negative size means the video or the view has not been measured yet; the
        // previous transform is left in place.
        if (width <= 0 || height <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // TextureView already stretches the frame across the whole view, so each factor scales
        // that stretched image, pivoting on the view's centre.
        float sx;
        float sy;
        if (scaleType == 2) {
            sx = 1.0f;
            sy = 1.0f;
        } else if (scaleType == 0) {
            // Original size: a 640x360 video in a 1280x720 view gives sx = 0.5 and sy = 0.5, so
            // the video shows at its own pixel size.
            sx = (float) width / viewWidth;
            sy = (float) height / viewHeight;
        } else {
            // Fit: a 1920x1080 video in a 1080x1920 view gives ratio = min(0.5625, 1.78) = 0.5625,
            // so sx = 1.0 and sy = 607.5/1920 ≈ 0.316, which letterboxes the picture.
            float ratio = Math.min((float) viewWidth / width, (float) viewHeight / height);
            sx = width * ratio / viewWidth;
            sy = height * ratio / viewHeight;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy, viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
        invalidate();
    }

    /** Gives the view a fixed size (the floating window resizes it with the window). */
    public void resize(int width, int height) {
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        // getWidth and getHeight still report the old size until layout runs, so the update is
        // posted rather than run now; onSizeChanged also updates once the size really changes.
        post(() -> updateSize(videoWidth, videoHeight));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the transform matched to the view whenever layout changes its size.
        updateSize(videoWidth, videoHeight);
    }

    /** Links the visualizer to this player's audio session (now, or when playback starts). */
    public void setVisualizer(VisualizerView3 visualizer) {
        this.visualizer = visualizer;
        linkAudioEffects();
    }

    private void linkAudioEffects() {
        int session = getAudioSessionId();
        // Does nothing without a visualizer or a player; start() calls this again, so a visualizer
        // set before playback still gets linked.
        if (visualizer != null && session != 0) {
            visualizer.setAudioSessionId(session);
        }
    }

    /**
     * An in-app equalizer for the current audio session: one seek bar per band of
     * android.media.audiofx.Equalizer. Without a session or effect support it shows a note.
     */
    public View getEqualizerView() {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp of padding, converted to pixels using the display density.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        try {
            if (equalizer == null) {
                // Created once and reused until releasePlayer or release frees it; with no player,
                // the session id passed is 0.
                equalizer = new Equalizer(0, getAudioSessionId());
            }
            equalizer.setEnabled(true);
            short[] range = equalizer.getBandLevelRange();
            // Band levels are in millibels and seek bars start at 0, so progress equals level
            // minus the lower bound. Example: a range of -1500..1500 gives max 3000, and level 0
            // shows as progress 1500.
            final short min = range[0];
            short bands = equalizer.getNumberOfBands();
            for (short band = 0; band < bands; band++) {
                TextView label = new TextView(context);
                // getCenterFreq returns milliHertz, hence the division by 1000.
                label.setText((equalizer.getCenterFreq(band) / 1000) + " Hz");
                layout.addView(label);
                SeekBar seekBar = new SeekBar(context);
                seekBar.setMax(range[1] - range[0]);
                seekBar.setProgress(equalizer.getBandLevel(band) - min);
                final short bandIndex = band;
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                        // Only user drags change the band, not the setProgress call above; the
                        // null check covers an equalizer released after this panel was built.
                        if (fromUser && equalizer != null) {
                            equalizer.setBandLevel(bandIndex, (short) (progress + min));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar bar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar bar) {
                    }
                });
                layout.addView(seekBar);
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            TextView note = new TextView(context);
            note.setGravity(Gravity.CENTER);
            note.setText(android.R.string.unknownName);
            layout.addView(note);
        }
        return layout;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            // The state returns to IDLE only when a player existed; otherwise currentState keeps
            // its value.
            currentState = STATE_IDLE;
            if (surface != null) {
                surface.release();
                surface = null;
            }
            // The equalizer is tied to this player's audio session, so it goes with the player,
            // and getEqualizerView builds a new one next time.
            if (equalizer != null) {
                equalizer.release();
                equalizer = null;
            }
        }
    }

    /** Stops playback, frees the player and effects and gives up audio focus. */
    public void release() {
        releasePlayer();
        // Also frees an equalizer created while no player existed, which releasePlayer skips.
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        if (visualizer != null) {
            visualizer.release();
        }
        // Matches the request in openVideo; abandoning with a null listener pairs with the null
        // listener used there.
        if (audioFocusMode != AudioManager.AUDIOFOCUS_NONE && audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }
}
