/*
 * Plays a video in a floating overlay window that sits above other apps and can be dragged,
 * resized and tapped to show its controls. Launcher.start either starts the service, asking for
 * overlay permission first on Android M and later, or, when the service is already running, sends
 * the new url and start time by local broadcast to the receiver, which changes the source.
 * onCreate registers that receiver and builds the window parameters from the screen width and a
 * saved position. onStartCommand inflates the player, wires its controls and adds the window.
 * onDestroy saves the playback position and tears everything down.
 */
package org.dalvolor.b2.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.URLUtil
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import binding.PlayerLayoutBinding
import listener.ClickListener
import listener.CompletionListener
import listener.InfoListener
import listener.PreparedListener
import listener.SeekListener
import listener.SpeedItemBinder
import listener.SpeedSelectListener
import org.dalvolor.b2.BrowserApp
import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase
import kotlin.jvm.internal.Ref
import app.util.ToastUtils
import app.download.PrefsKt as AppPrefs
import app.files.ui.ActionClickListener
import app.files.ui.ItemListAdapter
import app.download.BitmapUtils.getScreenHeight
import app.download.BitmapUtils.getScreenWidth
import java.util.Timer
import kotlin.math.abs

class FloatingVideoService : Service() {
    companion object Launcher {
        /**
         * Set true in onCreate and false in onDestroy, and read by start to choose between
         * starting the service and broadcasting to the running instance.
         */
        var isRunning = false

        @JvmStatic
        fun start(context: Context, url: String, lastTime: Int?) {
            val intent = Intent(context, FloatingVideoService::class.java)
            intent.putExtra("url", url)
            intent.putExtra("lastTime", lastTime)
            // A running instance is never started again, so a second video replaces the current
            // source and no second window is opened.
            if (!isRunning) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(context)) {
                        context.startService(intent)
                    } else {
                        val intent3 = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.packageName)
                        )
                        // Some devices have no activity for the overlay settings screen, so the
                        // intent is checked before launching it, and a toast is shown instead.
                        if (intent3.resolveActivity(context.packageManager) != null) {
                            context.startActivity(intent3)
                        } else {
                            context.getString(R.string.toast_intent_failed)
                                .let { ToastUtils.show(context, it) }
                        }
                    }
                } else {
                    context.startService(intent)
                }

            } else {
                val intent3 = Intent("action_intent_filter_fvs")
                intent3.putExtra("url", url)
                intent3.putExtra("lastTime", lastTime)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent3)
            }
        }
    }

    /**
     * Null until the first onStartCommand inflates the layout, and replaced on every later start
     * command.
     */
    @JvmField var views: PlayerLayoutBinding? = null
    @JvmField var windowManager: WindowManager? = null
    @JvmField var layoutParams: WindowManager.LayoutParams? = null
    @JvmField val timer = Timer()
    private var currentTime = 0
    private var url: String? = null
    private var wasPlaying = false
    /**
     * These hold the current window size, which the resize gesture changes step by step and copies
     * into layoutParams.
     */
    @JvmField var windowWidth = 0
    @JvmField var windowHeight = 0
    private var resizeEnabled = false
    private val receiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            } else if (intent.action == "action_intent_filter_fvs") {
                url = intent.getStringExtra("url")
                views?.videoView?.setDataSource(Uri.parse(url))
                // A positive time is used as it is; otherwise the position stored for this url in
                // the database is used, and if no row exists the seek value is the received time,
                // normally 0.
                val lastT = intent.getIntExtra("lastTime", 0)
                views?.videoView?.let {
                    it.setSeekWhenPrepared(
                        if (lastT > 0) {
                            lastT
                        } else {
                            AppDatabase.getInstance().videoInfoDao()
                                .findByUrl(url!!)?.position ?: lastT
                        }
                    )
                }
            } else if (intent.action == "timer_receiver") {
                // This updates currentTime and the seek target that applies when the video is next
                // prepared; it does not move the playing video itself.
                currentTime = intent.getIntExtra("currentTime", 0)
                views?.videoView?.let {
                    it.setSeekWhenPrepared(
                        if (currentTime > 0) {
                            currentTime
                        } else {
                            AppDatabase.getInstance().videoInfoDao()
                                .findByUrl(url!!)?.position ?: currentTime
                        }
                    )
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Stopping the service here runs onDestroy, so the playback position is still saved before
        // the window goes away.
        this.stopSelf()
    }

    override fun onCreate() {
        super.onCreate()
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(receiver, IntentFilter().apply {
                addAction("action_intent_filter_fvs")
                addAction("timer_receiver")
            })
        isRunning = true
        // For a 1080 px wide screen, the width is 648 and the height is 648 * 9 / 16 = 364.5,
        // truncated to 364, which gives a 16:9 window.
        windowWidth = (getScreenWidth() * 0.6f).toInt()
        windowHeight = (getScreenWidth() * 0.6f * 9 / 16).toInt()

        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        layoutParams = WindowManager.LayoutParams()
        layoutParams?.apply {
            // TYPE_APPLICATION_OVERLAY is required for overlays from Android O on, and TYPE_PHONE
            // is used on older versions.
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }
            format = PixelFormat.RGBA_8888
            gravity = Gravity.START or Gravity.TOP
            // NOT_TOUCH_MODAL lets touches outside the window reach the apps behind it, and
            // NOT_FOCUSABLE keeps key input and the keyboard with those apps.
            flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            width = windowWidth
            height = windowHeight
            // The position saved by the touch listener on ACTION_UP is restored here, so the
            // window reopens where it was last left.
            x = AppPrefs.getPrefs().getInt("fvs_point_x", 0)
            y = AppPrefs.getPrefs().getInt("fvs_point_y", 0)
        }
    }

    override fun onDestroy() {
        try {
            // The position is read before the video view is released, because after release it can
            // no longer report playback progress.
            if (!url.isNullOrEmpty()) {
                AppDatabase.getInstance().videoInfoDao()
                    .updatePosition(url!!, views!!.videoView.currentPosition)
            }
            isRunning = false
            // Cancelling the timer stops any tasks scheduled on it, and a cancelled Timer cannot
            // be used again.
            timer.purge()
            timer.cancel()
            views?.videoView?.release()
            if (views?.root != null && windowManager != null) {
                windowManager!!.removeView(views!!.root)
            }
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        } catch (_: Exception) {
        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        url = intent?.getStringExtra("url")
        currentTime = intent?.getIntExtra("lastTime", 0) ?: 0
        // With no url there is nothing to play, so the service stops at once; this also covers a
        // restart by the system that passes a null intent.
        if (url == null) {
            stopSelf()
            return super.onStartCommand(intent, flags, startId)
        }
        // The old view is released and removed before the new one is inflated, so repeated start
        // commands do not stack several overlay windows.
        views?.let {
            it.videoView.release()
            windowManager?.removeView(it.root)
        }
        views = View.inflate(this, R.layout.video_display_floating, null).run {
            PlayerLayoutBinding.bind(this)
        }
        views!!.root.setOnTouchListener(TouchListener())
        views!!.tvName.text = URLUtil.guessFileName(url, null, "*/*")
        views!!.videoFinish.setOnClickListener(ClickListener(this, 0))
        // A mutable holder passed to the fullscreen listener, so that it can keep a flag across
        // clicks.
        val config = Ref.BooleanRef()
        views!!.fullscreen.setOnClickListener(ActionClickListener(config, this))
        views!!.startBtn.setOnClickListener(ClickListener(this, 1))
        // This one holder of the current speed text is shared by the item binder and the select
        // listener, so a selection made by one is seen by the other.
        val s = Ref.ObjectRef<String>()
        s.element = "${AppPrefs.getPlayerSpeed()}"
        val dataset = arrayListOf(
            "0.5",
            "0.75",
            "1.0",
            "1.25",
            "1.5",
            "1.75",
            "2.0",
            "3.0",
            "4.0"
        )
        val speedListAdapter = ItemListAdapter<String>(null)
        speedListAdapter.layoutRes = R.layout.item_wrap_width
        speedListAdapter.setLists(dataset)
        speedListAdapter.setItemBind(SpeedItemBinder(s, this))
        speedListAdapter.onItemClick = SpeedSelectListener(s, dataset, speedListAdapter, this)

        views!!.speedRecyclerView.run {
            layoutManager = LinearLayoutManager(
                this@FloatingVideoService,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            adapter = speedListAdapter
        }
        views!!.tvCurrentSpeed.text = "${s.element}X"
        views!!.tvCurrentSpeed.setOnClickListener(ClickListener(this, 2))

        // A fully cached url gets its secondary progress set to Int.MAX_VALUE, which the progress
        // bar clamps to its maximum so the buffer track shows as full.
        if (BrowserApp.getCacheService().isCached(url)) {
            views!!.seekBar.secondaryProgress = Int.MAX_VALUE
        }
        views!!.videoView.setDataSource(Uri.parse(url))
        // The start position follows the same rule as in the receiver: the passed time if it is
        // positive, else the stored position for this url, else the passed time.
        views!!.videoView.setSeekWhenPrepared(
            if (currentTime > 0) {
                currentTime
            } else {
                AppDatabase.getInstance().videoInfoDao()
                    .findByUrl(url!!)?.position ?: currentTime
            }
        )
        views!!.videoView.setOnPreparedListener(PreparedListener(this))
        views!!.videoView.setOnCompletionListener(CompletionListener(this))
        views!!.videoView.setOnInfoListener(InfoListener(this))
        views!!.seekBar.setOnSeekBarChangeListener(SeekListener(this))
        // The window is shown only after the listeners are attached, so the first prepared, info
        // and seek events reach them.
        if (windowManager != null) {
            windowManager!!.addView(views?.root, layoutParams)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    inner class TouchListener : View.OnTouchListener {
        /**
         * lastX and lastY track the previous move event for step deltas, downX and downY keep the
         * press point for choosing the direction, and startParamX and startParamY keep the window
         * position at the press so a tap can be told from a drag.
         */
        private var lastX = 0
        private var lastY = 0
        private var startParamX = 0
        private var startParamY = 0
        private var resizing = false
        private var downX = 0
        private var downY = 0

        /**
         * 处理拖动事件
         */
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                    startParamX = layoutParams!!.x
                    startParamY = layoutParams!!.y

                    downX = event.rawX.toInt()
                    downY = event.rawY.toInt()
                    if (resizeEnabled) {
                        // 如果在右下角朝一定范围内拖动则进入尺寸调整模式
                        // 只检测右下角是因为视频窗口始终以左上角作为支撑点
                        val range = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 36F, resources.displayMetrics
                        )
                        // event.x and event.y are relative to the touched view, so this checks
                        // whether the press lies within 36 dp of the video view's right and bottom
                        // edges.
                        if (views!!.videoView.width - event.x.toInt() <= range
                            && views!!.videoView.height - event.y.toInt() <= range
                        ) {
                            resizing = true
                        }
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    val nowX = event.rawX.toInt()
                    val nowY = event.rawY.toInt()
                    val movedX = nowX - lastX
                    val movedY = nowY - lastY
                    lastX = nowX
                    lastY = nowY
                    // The direction is fixed by the first threshold that is crossed, tested in the
                    // order up, down, left, right. Up and left allow shrinking only while the size
                    // is above 1/6 of the screen height or 1/3 of its width, and down and right
                    // allow growing only below half the height or the full width.
                    if (resizing) {
                        // The 25 px margin from the press point ignores small jitter; a finger
                        // that moves 30 px up from the press takes the up branch, where movedY is
                        // negative and the height shrinks.
                        if (downY - event.rawY > 25) {
                            // 上划
                            if (windowHeight > getScreenHeight() / 6) {
                                // The bound is checked before the step is added, so a single fast
                                // move can carry the size a little past it.
                                windowHeight += movedY
                            }
                            if (windowWidth > getScreenWidth() / 3) {
                                windowWidth += movedX
                            }
                        } else if (event.rawY - downY > 25) {
                            // 下划
                            if (windowHeight < getScreenHeight() / 2) {
                                windowHeight += movedY
                            }
                            if (windowWidth < getScreenWidth()) {
                                windowWidth += movedX
                            }
                        } else if (downX - event.rawX > 25) {
                            // 左划
                            if (windowHeight > getScreenHeight() / 6) {
                                windowHeight += movedY
                            }
                            if (windowWidth > getScreenWidth() / 3) {
                                windowWidth += movedX
                            }
                        } else if (event.rawX - downX > 25) {
                            // 右划
                            if (windowHeight < getScreenHeight() / 2) {
                                windowHeight += movedY
                            }
                            if (windowWidth < getScreenWidth()) {
                                windowWidth += movedX
                            }
                        }
                        layoutParams?.width = windowWidth
                        layoutParams?.height = windowHeight
                        // The video view is resized to match the new window size, and
                        // requestLayout makes it measure again.
                        views!!.videoView.resize(windowWidth, windowHeight)
                        views!!.videoView.requestLayout()
                    } else {
                        // In drag mode the window keeps its size and its origin moves by the step
                        // delta.
                        layoutParams!!.x += movedX
                        layoutParams!!.y += movedY
                    }
                    // The window manager only applies new parameters through updateViewLayout;
                    // changing layoutParams alone does not move the window.
                    windowManager?.updateViewLayout(view, layoutParams)
                }

                MotionEvent.ACTION_UP -> {
                    val lx = layoutParams!!.x
                    val ly = layoutParams!!.y
                    if (resizing) {
                        resizing = false
                    }
                    // The position is saved on every release, whether or not the window moved, and
                    // onCreate reads it back.
                    AppPrefs.getPrefs().edit().putInt("fvs_point_x", layoutParams!!.x).apply()
                    AppPrefs.getPrefs().edit().putInt("fvs_point_y", layoutParams!!.y).apply()
                    // A release counts as a tap when the window moved at most 20 px on each axis;
                    // a start x of 100 and an end x of 115 give 15, which is a tap.
                    if (abs(lx - startParamX) <= 20 && abs(ly - startParamY) <= 20) {
                        // 用户只是点击屏幕
                        views!!.controlLayout?.run {
                            visibility = if (visibility == View.GONE) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                        views!!.bottomProgressBar?.run {
                            // The bottom progress bar takes the opposite visibility to the control
                            // layout, so exactly one of them is shown after a tap.
                            visibility = if (views!!.controlLayout.visibility == View.GONE) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                        views?.speedRecyclerView?.visibility = View.GONE
                    }
                }
            }
            // Returning false does not consume the event, so the view's own touch handling still
            // runs after this listener.
            return false
        }
    }
}
