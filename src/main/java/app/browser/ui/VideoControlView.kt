/*
 * Overlays a full-screen WebView video with a black control layer that turns touch gestures into
 * page scripts and system volume or brightness changes. Every touch passes through
 * dispatchTouchEvent to a GestureDetector whose callbacks share mutable state. onDown sets
 * gestureActive and queries the page, the first onScroll of a drag picks a gesture mode, later
 * scrolls adjust a seek offset, the media volume or the window brightness, and lifting the finger
 * applies the seek and restores a long-press speed. A main-looper handler hides the controls three
 * seconds after attach or a tap, and detaching restores the volume and brightness read at
 * construction.
 */
package app.browser.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.VideoH5ExpandBinding
import app.download.ImageUtils
import app.files.ui.ItemListAdapter
import app.download.BitmapUtils as BitmapUtil
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToLong
import org.dalvolor.b2.R

/**
 * The context must be an Activity, because the constructor and several callbacks cast it to read
 * and write the window's brightness.
 */
class VideoControlView(context: Context) : FrameLayout(context), GestureDetector.OnGestureListener {
    /**
     * Fed from dispatchTouchEvent with this view as the listener, so the gesture callbacks below
     * run for every touch sequence.
     */
    val gestureDetector = GestureDetector(context, this)
    /**
     * Only message 0 is handled, and it hides the auto-hiding controls; callers remove any pending
     * copy before posting it with a 3000 ms delay, so each tap restarts the countdown.
     */
    val hideHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    binding?.topLayout?.visibility = GONE
                    binding?.extendSpeedRecyclerView?.visibility = GONE
                    binding?.extendLock?.visibility = GONE
                }
            }
        }
    }
    /**
     * Set once in init after inflation; the nullable reads elsewhere skip the view update when it
     * is absent.
     */
    var binding : VideoH5ExpandBinding? = null
    var webView: CustomWebView? = null
    /**
     * Gates every page query, seek and speed change; when false, gestures only toggle controls or
     * change volume and brightness.
     */
    @JvmField
    var hasVideo = false
    /**
     * True from onDown until the first onScroll, which is the only scroll allowed to choose
     * gestureMode, so later scrolls of the same drag keep that mode.
     */
    var gestureActive = false
    /**
     * When true, scrolls are swallowed and single taps only toggle the lock button.
     */
    var locked = false
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Values for gestureMode; 0 means no mode, for example a vertical drag that starts in the
     * middle fifth of the screen width.
     */
    val MODE_SEEK = 1
    val MODE_VOLUME = 2
    val MODE_BRIGHTNESS = 3
    @JvmField
    var duration: String? = null
    @JvmField
    var currentTime: String? = null
    @JvmField
    var playbackRate = "1.0"
    /**
     * Seek offset in whole seconds, changed by one for each horizontal scroll event that moves far
     * enough; it is applied and reset when the finger lifts.
     */
    var seekSeconds = 0
    /**
     * Set by a long press so that lifting the finger writes playbackRate back to the page.
     */
    var pendingSpeedRestore = false
    /**
     * Base for brightness drags; -1 means not yet read, and it is read only on the first
     * brightness drag and then kept.
     */
    var savedBrightness = -1.0f
    /**
     * Minimum distance, in dp, that one scroll event must move to count as one seek or volume
     * step.
     */
    var seekSensitivity = 2f
    var volumeSensitivity = 2f
    /**
     * This and savedScreenBrightness are the values restored on detach.
     */
    var savedVolume = 0
    var savedScreenBrightness = 0f
    var maxVolume = 0
    /**
     * Re-read from AudioManager on each volume scroll, so changes made outside this view are
     * picked up.
     */
    var currentVolume = 0
    var gestureMode = 0

    init {
        setBackgroundColor(Color.BLACK)
        isLongClickable = true
        // Long press must be enabled for onLongPress to run the slow and fast speed gestures.
        gestureDetector.setIsLongpressEnabled(true)
        // Stream 3 is AudioManager.STREAM_MUSIC; the starting volume is kept so it can be restored
        // on detach.
        this.savedVolume = audioManager.getStreamVolume(3)
        val activity = context as Activity
        // A window with no brightness override reports a negative value, so restoring it on detach
        // returns control to the system setting.
        this.savedScreenBrightness = activity.window.attributes.screenBrightness
        this.maxVolume = audioManager.getStreamMaxVolume(3)
        this.currentVolume = audioManager.getStreamVolume(3)

        val pb = VideoH5ExpandBinding.bind(inflate(context, R.layout.video_h5_expand, this))
        binding = pb

        // Speeds are kept as text, and the chosen string is placed directly in the script as the
        // playbackRate literal.
        val items = arrayListOf("0.5", "0.75", "1.0", "1.25", "1.5", "1.75", "2.0", "3.0", "4.0")
        val mAdapter = ItemListAdapter<String>()
        mAdapter.layoutRes = R.layout.item_wrap_width
        mAdapter.items = items
        // A row is drawn in the accent colour when its text equals the speed label.
        mAdapter.bindAction = {
                holder: android.view.View, item: String ->
            val textView = holder.findViewById<TextView>(R.id.wrap_text1)
            textView.text = item
            if (item == binding?.topLayoutSpeed?.text) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.text_secondary_night))
            }
        }
        // Redraws every row, updates the label, hides the list, then sets the first video element
        // in the page to the chosen speed and plays it.
        mAdapter.clickAction = {
            _: android.view.View, position: Int ->
            mAdapter.notifyDataSetChanged()
            binding?.topLayoutSpeed?.text = items[position]
            binding?.extendSpeedRecyclerView?.visibility = GONE
            webView?.evaluateJavascript(
                "var video=document.querySelector('video');" +
                        "if(video){ video.playbackRate =${items[position]}; video.play(); }", null
            )
        }
        // Orientation 0 is horizontal, not reversed.
        val horizontalManager = LinearLayoutManager(context, 0, false)
        pb.extendSpeedRecyclerView.layoutManager = horizontalManager
        pb.extendSpeedRecyclerView.adapter = mAdapter

        // The picture-in-picture button is shown only on API 26 or later when the device declares
        // that feature.
        if ((context as Activity).packageManager.hasSystemFeature(
                "android.software.picture_in_picture"
            ) && Build.VERSION.SDK_INT >= 26
        ) {
            pb.topLayoutPip.visibility = VISIBLE
        }

        pb.topLayoutPip.setOnClickListener(app.files.ui.ActionClickListener(context, this))
        pb.topDownload.setOnClickListener(app.settings.ActionClickListener(context))

        // Each ControlClickListener gets this view and a distinct code for its control.
        binding?.topLayoutSpeed?.setOnClickListener(ControlClickListener(this, 0))
        // A mutable boolean that starts true and is shared with the loop button's listener.
        val mLayoutShow = Ref.BooleanRef()
        mLayoutShow.element = true
        binding?.topLayoutLoop?.setOnClickListener(
            app.ui.ActionClickListener(
                mLayoutShow,
                context, this
            )
        )
        binding?.bottomLayoutExitFullscreen?.setOnClickListener(ControlClickListener(this, 1))
        binding?.bottomLayoutMuted?.setOnClickListener(ControlClickListener(this, 2))
        binding?.topLayoutResize?.setOnClickListener(ControlClickListener(this, 3))
        binding?.extendLock?.setOnClickListener(ControlClickListener(this, 4))
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Action 1 is ACTION_UP and 3 is ACTION_CANCEL. At the end of a drag the tip is cleared,
        // the seek offset is applied as a relative currentTime change, and the speed saved before
        // a long press is restored; for example five steps to the right give seekSeconds 5 and run
        // currentTime+=5.
        if (ev.action == 1 || ev.action == 3) {
            binding?.extendTip?.text = null
            binding?.extendTip?.visibility = GONE
            if (this.gestureMode == MODE_SEEK && this.seekSeconds != 0) {
                this.webView?.evaluateJavascript(
                    "var video=document.querySelector('video');" +
                            "if(video){ video.currentTime+=${seekSeconds}; }", null
                )
                this.seekSeconds = 0
            }
            if (this.hasVideo && this.pendingSpeedRestore) {
                this.webView?.evaluateJavascript(
                    "var video=document.querySelector('video');" +
                            "if(video){ video.playbackRate=${playbackRate}; video.play(); }",
                    null
                )
                this.pendingSpeedRestore = false
            }
        }
        // The detector sees the event before normal dispatch, so child views still receive it.
        this.gestureDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Starts the auto-hide countdown each time the overlay is attached.
        this.hideHandler.removeMessages(0)
        this.hideHandler.sendEmptyMessageDelayed(0, 3000)
    }

    override fun onDetachedFromWindow() {
        // Undoes gesture changes to volume and brightness and drops pending hide messages, so the
        // handler holds no work after detach.
        this.audioManager.setStreamVolume(3, this.savedVolume, 0)
        val activity = context as Activity
        val attributes = activity.window.attributes
        attributes.screenBrightness = this.savedScreenBrightness
        activity.window.attributes = attributes
        this.hideHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    /**
     * Defines helper functions in the page and then calls them; evaluateJavascript returns results
     * asynchronously to JsValueCallback with tags 1 and 2, so the first scroll of a drag may still
     * see older duration and currentTime values.
     */
    override fun onDown(e: MotionEvent): Boolean {
        this.gestureActive = true
        if (this.hasVideo) {
            this.webView?.evaluateJavascript(
                "javascript:function getDuration(){var flag=0;" +
                        "var video=document.querySelector('video');if(video){" +
                        " flag=video.duration; } return flag;}",
                null
            )
            this.webView?.evaluateJavascript(
                "javascript:getDuration()",
                JsValueCallback(this, 1)
            )
            this.webView?.evaluateJavascript(
                "javascript:function getCurrentTime(){var flag=0;" +
                        "var video=document.querySelector('video');if(video){" +
                        " flag=video.currentTime; } return flag;}",
                null
            )
            this.webView?.evaluateJavascript(
                "javascript:getCurrentTime()",
                JsValueCallback(this, 2)
            )
        }
        return false
    }

    override fun onShowPress(e: MotionEvent) {}

    /**
     * When locked only the lock button toggles; otherwise the top bar and lock button toggle, the
     * speed list closes and the hide countdown restarts.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        if (locked) {
            binding?.extendLock?.apply {
                visibility = if (visibility == VISIBLE) GONE else VISIBLE
            }
        } else {
            binding?.topLayout?.apply {
                visibility = if (visibility == VISIBLE) GONE else VISIBLE
            }
            binding?.extendLock?.apply {
                visibility = if (visibility == VISIBLE) GONE else VISIBLE
            }
            binding?.extendSpeedRecyclerView?.visibility = GONE
            this.hideHandler.removeMessages(0)
            this.hideHandler.sendEmptyMessageDelayed(0, 3000)
        }
        return false
    }

    /**
     * Hands the current speed to JsValueCallback with tag 0 and sets the restore flag, then plays
     * at 0.5x in the left third or 4x in the right third. The middle third changes no speed but
     * still sets the flag; for example a width of 1080 gives slow for x up to 360 and fast from
     * 720.
     */
    override fun onLongPress(e: MotionEvent) {
        if (this.hasVideo) {
            this.webView?.evaluateJavascript(
                "javascript:function getVideoSpeed(){var flag=1.0;" +
                        "var video=document.querySelector('video');" +
                        "if(video){ flag=video.playbackRate; } return flag;}", null
            )
            this.webView?.evaluateJavascript(
                "javascript:getVideoSpeed()",
                JsValueCallback(this, 0)
            )
            this.pendingSpeedRestore = true
            val screenWidth: Int = BitmapUtil.getScreenWidth()
            if (e.x <= screenWidth / 3) {
                binding?.extendTip?.visibility = VISIBLE
                binding?.extendTip?.text = "慢进中...0.5X"
                this.webView?.evaluateJavascript(
                    "var video=document.querySelector('video');" +
                            "if(video){ video.playbackRate=0.5; video.play(); }",
                    null
                )
            } else if (e.x >= (screenWidth / 3) * 2) {
                binding?.extendTip?.visibility = VISIBLE
                binding?.extendTip?.text = "快进中...4X"
                this.webView?.evaluateJavascript(
                    "var video=document.querySelector('video');" +
                            "if(video){ video.playbackRate=4.0; video.play(); }",
                    null
                )
            }
        }
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // While locked, scrolls are consumed without any effect.
        if (this.locked) {
            return true
        }
        val downX = e1!!.x
        val downY = e1.y
        val currentY = e2.rawY.toInt()
        // Horizontal-dominant motion chooses seek, but only when a video is present. Otherwise the
        // start x chooses volume in the right two fifths and brightness in the left two fifths;
        // for example with a width of 1000, a start x of 700 gives volume.
        if (this.gestureActive) {
            this.gestureMode = 0
            if (abs(distanceX.toDouble()) >= abs(distanceY.toDouble())) {
                if (this.hasVideo) {
                    binding?.extendTip?.visibility = VISIBLE
                    this.gestureMode = MODE_SEEK
                }
            } else if (downX.toDouble() > BitmapUtil.getScreenWidth() * 3.0 / 5.0) {
                binding?.extendTip?.visibility = VISIBLE
                this.gestureMode = MODE_VOLUME
            } else if (downX.toDouble() < BitmapUtil.getScreenWidth() * 2.0 / 5.0) {
                binding?.extendTip?.visibility = VISIBLE
                this.gestureMode = MODE_BRIGHTNESS
            }
        }
        var progressText: String? = null

        // distanceX is the previous position minus the current one, so a positive value means
        // moving left and steps back one second; each qualifying event moves one second, however
        // far it went.
        if (this.gestureMode == MODE_SEEK) {
            if (abs(distanceX.toDouble()) > abs(distanceY.toDouble())) {
                if (distanceX >= BitmapUtil.dpToPx(this.seekSensitivity)) {
                    this.seekSeconds--
                } else if (distanceX <= -BitmapUtil.dpToPx(this.seekSensitivity)) {
                    this.seekSeconds++
                }
                if (this.seekSeconds > 0) {
                    progressText = "+${this.seekSeconds}s"
                } else {
                    progressText = "${this.seekSeconds}s"
                }
                if (this.duration.isNullOrEmpty() && this.currentTime.isNullOrEmpty() && duration != "null" && currentTime != "null") {
                    binding?.extendTip?.text = "进度：$progressText"
                } else {
                    try {
                        // formatDuration is given milliseconds as an Int. For example duration
                        // 120.4, currentTime 50.6 and seekSeconds -3 give a target of 51 - 3 = 48
                        // seconds, formatted against 120400 ms.
                        val requiredDuration = ImageUtils.formatDuration((duration!!.toDouble() * 1000).roundToLong().toInt())
                        val targetSeconds = currentTime!!.toDouble().roundToLong() + this.seekSeconds
                        // If the target passes the end, both sides of the tip show the total
                        // duration.
                        if (targetSeconds > duration!!.toDouble()) {
                            binding?.extendTip?.text = "进度：$requiredDuration / $requiredDuration "
                        } else {
                            binding?.extendTip?.text =
                                "进度：" + ImageUtils.formatDuration((targetSeconds.coerceAtLeast(0L) * 1000).toInt()) + " / " + requiredDuration + " "
                        }
                    } catch (e: Exception) {
                        binding?.extendTip?.text = "进度：$progressText"
                    }
                }
            }
        } else if (this.gestureMode == MODE_VOLUME) {
            // A positive distanceY means the finger moved up, which raises the volume one step per
            // event within 0 to maxVolume; the tip shows an integer percentage, for example 7 of
            // 15 gives 46%.
            this.currentVolume = this.audioManager.getStreamVolume(3)
            if (abs(distanceY.toDouble()) > abs(distanceX.toDouble())) {
                if (distanceY >= BitmapUtil.dpToPx(this.volumeSensitivity)) {
                    if (this.currentVolume < this.maxVolume) {
                        this.currentVolume++
                    }
                } else if (distanceY <= -BitmapUtil.dpToPx(this.volumeSensitivity) && this.currentVolume > 0) {
                    this.currentVolume--
                }

                binding?.extendTip?.text = "音量：${currentVolume *100 / maxVolume}%"
                this.audioManager.setStreamVolume(3, this.currentVolume, 0)
            }
        } else if (this.gestureMode == MODE_BRIGHTNESS) {
            // The base is the window value if positive, otherwise 0.5, and never below 0.01.
            if (this.savedBrightness < 0.0f) {
                val activity = context as Activity
                this.savedBrightness = activity.window.attributes.screenBrightness
                if (this.savedBrightness <= 0.0f) {
                    this.savedBrightness = 0.5f
                }
                if (this.savedBrightness < 0.01f) {
                    this.savedBrightness = 0.01f
                }
            }
            val activity2 = context as Activity
            val attributes = activity2.window.attributes
            // Brightness follows the total drag from the down point rather than each event. For
            // example base 0.5, down y 1200, current raw y 600 and height 2400 give 0.75, clamped
            // to 0.01..1 and shown as 75%.
            attributes.screenBrightness =
                this.savedBrightness + (downY - currentY) / BitmapUtil.getScreenHeight()
            if (attributes.screenBrightness > 1.0f) {
                attributes.screenBrightness = 1.0f
            } else if (attributes.screenBrightness < 0.01f) {
                attributes.screenBrightness = 0.01f
            }
            activity2.window.attributes = attributes
            binding?.extendTip?.text = "亮度：${ceil((attributes.screenBrightness * 100).toDouble()).toInt()}%"
        }
        // Clearing the flag keeps the chosen mode for the rest of this drag.
        this.gestureActive = false
        return false
    }

    /**
     * Flings add nothing beyond what the scroll events already did.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    companion object {
        /** Read only as a leftover by ReceiveValueCallback. */
        const val DEFAULT_INT = 0
    }
}
