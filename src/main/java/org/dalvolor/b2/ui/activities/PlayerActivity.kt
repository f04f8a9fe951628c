/*
 * Plays the media at a URL taken from the intent's data or its "url" extra, starting from a passed
 * time or from the position the play-record database holds for that URL. onCreate wires the video
 * view, gestures, the speed, scale and rotation grids, the menu toggles and the toolbar to
 * listener objects that each receive this activity and work through its public fields and methods.
 * A main-thread Handler drives two message kinds: a delayed hide of the controls and a progress
 * refresh that reposts itself every second. Entering picture-in-picture sets an aspect ratio and
 * one remote action, and a receiver registered while in picture-in-picture switches play and pause
 * from that action. onPause stores the playback position, and onDestroy stops the handler,
 * releases the player and restores the stream volume captured at creation.
 */
package org.dalvolor.b2.ui.activities

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Icon
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Rational
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import android.webkit.URLUtil

import androidx.recyclerview.widget.GridLayoutManager

import app.download.PrefsKt.getPlayerSpeed
import app.download.PrefsKt.getPrefs
import app.files.ui.ItemListAdapter
import app.ui2.CallbackDispatcher

import kotlin.jvm.internal.Ref

import org.dalvolor.b2.BrowserApp
import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase
import org.dalvolor.b2.service.FloatingVideoService
import org.dalvolor.b2.databinding.ActivityPlayerBinding
import app.util.ToastUtils
import org.dalvolor.b2.util.AnimationHelper
import org.dalvolor.b2.util.Translation
import org.dalvolor.b2.util.randomColor

import java.util.Timer

import player.listeners.AutoPipListener
import player.listeners.PlayerButtonClickListener
import player.listeners.PlayerCompletionListener
import player.listeners.PlayerGestureListener
import player.listeners.PlayerInfoListener
import player.listeners.PlayerMenuClickListener
import player.listeners.PlayerPreparedListener
import player.listeners.PlayerSeekListener
import player.listeners.PlayerToggleListener
import player.listeners.PlayerTouchListener
import player.listeners.PreferenceToggleListener
import player.listeners.RotateBindListener
import player.listeners.RotateClickListener
import player.listeners.ScaleSelectListener
import player.listeners.SpeedSelectListener
import player.listeners.ControlClickListener
import player.listeners.JsCallback
import player.listeners.ThemedActivity

class PlayerActivity : ThemedActivity() {
    companion object {
        @JvmStatic @JvmOverloads
        fun start(context: Context, url: String, lastTime: Int? = 0) {
            val intent = Intent(context, PlayerActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, such
            // as a service or the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("url", url)
            intent.putExtra("lastTime", lastTime)
            context.startActivity(intent)
        }
        /**
         * Removing every pending message 1 ends the refresh loop, because handleMessage only
         * reposts 1 while it runs; pending hide messages (0) are untouched.
         */
        @JvmStatic
        fun stopProgressUpdate(activity: PlayerActivity) {
            activity.handler.removeMessages(1)
        }
    }
    lateinit var binding: ActivityPlayerBinding
    var controlsLocked = false
    var pipRequestCode = 0
    lateinit var gestureDetector: GestureDetector
    var volumeStreamMax = 0
    var maxVolume = 0
    var currentVolume = 0
    var seekStartSpeed = -1.0f
    var maxSpeed = 2.0f
    var defaultSpeed = 2.0f
    var wasPlayingBeforePause = false
    @JvmField
    var screenOrientation = 0
    @JvmField
    var scaleFit = 1
    var scaleFill = 2
    var scaleStretch = 3
    @JvmField
    var gestureStartValue = -1.0f
    @JvmField
    var hideTimer: Timer? = null
    @JvmField
    var url: String? = null
    /**
     * Start position requested by the caller; values of 0 or below mean that the saved play record
     * decides the start.
     */
    var lastTime = 0
    @JvmField
    var isLandscape = false
    lateinit var audioManager: AudioManager
    /**
     * Stream volume captured once in onCreate and written back in onDestroy, so volume changes
     * made while playing do not outlast the activity.
     */
    var savedVolume = 0
    /**
     * Assigned only in enterPipMode, and updatePipActions reads it, so updatePipActions must not
     * run on a PiP-capable device before enterPipMode, or the lateinit access throws.
     */
    lateinit var pictureInPictureParams: PictureInPictureParams.Builder
    /**
     * Non-null exactly while the receiver is registered, from entering picture-in-picture until
     * leaving it.
     */
    var mediaControlReceiver: BroadcastReceiver? = null
    var isFullscreen = false
    var isSpeedMenuOpen = false

    // what 0: hide the controls, what 1: refresh the progress every second
    @JvmField
    val handler = @SuppressLint("HandlerLeak")
    /**
     * Bound to the main looper, so both message kinds touch views on the UI thread. For what 1,
     * the seek bar gets the current position only when the player is playing and knows a positive
     * duration, but the message reposts in every case, so the loop keeps polling while paused.
     * Calling startProgressUpdate while a loop runs starts a second chain; one removeMessages(1)
     * ends them all. Any what other than 0 or 1 is ignored.
     */
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val what = msg.what
            if (what != 0) {
                if (what == 1) {
                    if (binding.videoView.isPlaying) {
                        if (binding.videoView.duration > 0) {
                            val seekBar = binding.playController.seekBar
                            seekBar.setProgress(binding.videoView.getCurrentPosition())
                            binding.progressTim.setBackgroundColor(randomColor())
                        }
                    }
                    sendEmptyMessageDelayed(1, 1000L)
                }
            } else {
                binding.layoutTim.setBackgroundColor(randomColor())
                binding.playController.bottomProgressBar.visibility = View.VISIBLE
                // In landscape only the lock icon goes; in portrait the toolbar and bottom bar are
                // also slid by Translation(48) and Translation(80) before being set GONE.
                if (isLandscape) {
                    binding.playController.lockIv.visibility = View.GONE
                } else {
                    binding.playController.lockIv.visibility = View.GONE
                    AnimationHelper.translate(binding.playController.toolbar, Translation(48))
                    binding.playController.toolbar.visibility = View.GONE
                    AnimationHelper.translate(binding.playController.bottomBar, Translation(80))
                    binding.playController.bottomBar.visibility = View.GONE
                }
                // With the controls hidden the seek bar stops refreshing; whatever shows them
                // again has to call startProgressUpdate to restart the loop.
                stopProgressUpdate(this@PlayerActivity)
            }
        }
    }

    /**
     * Does nothing without the picture-in-picture feature or below API 26, where RemoteAction and
     * PictureInPictureParams do not exist. It replaces the whole action list with one action that
     * broadcasts "media_control" carrying control_type = requestCode. The receiver built in
     * onPictureInPictureModeChanged answers code 1 by pausing and re-issuing the action with code
     * 0, and code 0 by playing and re-issuing it with code 1, so the one button alternates.
     */
    fun updatePipActions(iconRes: Int, requestCode: Int) {
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) &&
                Build.VERSION.SDK_INT >= 26) {
            val actions = arrayListOf<RemoteAction>()

            val preIntent = PendingIntent.getBroadcast(
                this,
                0,
                Intent(packageName).putExtra("action", "playorpause"),
                PendingIntent.FLAG_IMMUTABLE
            )
            // requestCode is also the PendingIntent request code, so codes 0 and 1 give two
            // distinct PendingIntents rather than one overwriting the other's extras;
            // FLAG_IMMUTABLE satisfies the mutability flag that API 31 and later demand.
            val intent = PendingIntent.getBroadcast(
                this,
                requestCode,
                Intent("media_control").putExtra("control_type", requestCode),
                PendingIntent.FLAG_IMMUTABLE
            )

            val preBuilder = RemoteAction(
                Icon.createWithResource(this@PlayerActivity, iconRes),
                "",
                "",
                intent
            )
            actions.add(preBuilder)
            pictureInPictureParams.setActions(actions)
            // Applies the rebuilt parameters to the current picture-in-picture window, or to the
            // next one if the activity is not in that mode.
            setPictureInPictureParams(pictureInPictureParams.build())
        }
    }

    /**
     * Finishing and removing the task, rather than only finishing, drops the task that start()
     * opens with FLAG_ACTIVITY_NEW_TASK from recents too.
     */
    override fun onBackPressed() {
        finishAndRemoveTask()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape ORs in immersive sticky fullscreen flags that hide the status and navigation
        // bars; any other orientation ANDs with the inverse of the same six flags, clearing only
        // those and keeping every other visibility flag set.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            binding.playController.fullscreenIv.setImageResource(R.drawable.ic_fullscreen_exit_black_24dp)
        } else {
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility and
                    (
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        ).inv()
            binding.playController.fullscreenIv.setImageResource(R.drawable.ic_fullscreen_black_24dp)
        }
    }

    /**
     * binding and audioManager are assigned before the early return on an empty URL, so onDestroy,
     * which uses both, never reaches an uninitialized lateinit; on that path no data source or
     * listener is attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation is requested before the layout is inflated, so an auto-fullscreen start lays
        // out in landscape from the start.
        if (getPrefs().getBoolean("sp_player_auto_fullscreen", false)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.statusBarColor = Color.BLACK
        // A VIEW intent's data string wins; the "url" extra set by start() is only read when there
        // is no data.
        url = intent.dataString
        if (url == null) {
            url = intent.getStringExtra("url")
        }
        lastTime = intent.getIntExtra("lastTime", 0)
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        savedVolume = audioManager.getStreamVolume(3)
        maxVolume = audioManager.getStreamMaxVolume(3)
        currentVolume = audioManager.getStreamVolume(3)
        if (url.isNullOrEmpty()) {
            ToastUtils.show(
                this,
                getString(R.string.toast_load_error)
            )
            return
        }
        val uri = Uri.parse(url)
        val scheme = uri.scheme
        if (!scheme.isNullOrEmpty()) {
            val isLocal = uri.scheme == "file"
        }
        val singleton = MimeTypeMap.getSingleton()
        // The extension is the text after the last dot, or empty when there is none. For
        // ".../song.mp3" it is "mp3", which maps to an audio type; for ".../song.mp3?x=1" it is
        // "mp3?x=1", which maps to nothing, so no cover art is looked up.
        val mIm = singleton.getMimeTypeFromExtension(url?.substringAfterLast('.', ""))
        if (!mIm.isNullOrEmpty() && mIm.startsWith("audio/")) {
            // audio files show their embedded cover art
            try {
                val path = url?.replace("file://", "")
                val mediaMetadataRetriever = MediaMetadataRetriever()
                // The inner catch turns an IllegalArgumentException from setDataSource into null,
                // finally releases the retriever on every path, and the outer catch takes any
                // other exception, so a file without readable art leaves the placeholder as it was
                // and setup goes on.
                val decode: Bitmap? = try {
                    try {
                        mediaMetadataRetriever.setDataSource(path)
                        val embeddedPicture = mediaMetadataRetriever.embeddedPicture
                        if (embeddedPicture != null) {
                            BitmapFactory.decodeByteArray(
                                embeddedPicture,
                                0,
                                embeddedPicture.size
                            )
                        } else {
                            null
                        }
                    } catch (illegalArgumentException: IllegalArgumentException) {
                        illegalArgumentException.printStackTrace()
                        null
                    }
                } finally {
                    mediaMetadataRetriever.release()
                }
                // decodeByteArray yields null for bytes it cannot decode, which also keeps the
                // placeholder.
                if (decode != null) {
                    binding.placeholder.setImageBitmap(decode)
                }
            } catch (error: Exception) {
            }
        }
        binding.videoView.setKeepScreenOn(true)
        binding.videoView.setDataSource(Uri.parse(url))
        val videoPlayer = binding.videoView
        // A positive lastTime wins; otherwise the saved record's position is used, falling back to
        // lastTime. With lastTime 0 and a saved 42000, playback starts at 42000; with lastTime
        // 15000 the record is not consulted.
        var seekTo = lastTime
        if (seekTo <= 0) {
            seekTo = AppDatabase.getInstance().getPlayRecordDao().findByUrl(url!!)?.position ?: lastTime
        }
        videoPlayer.setSeekWhenPrepared(seekTo)
        // The visualizer is attached only when the preference is on at creation time.
        if (getPrefs().getBoolean("sp_player_visualizer", false)) {
            binding.visualizerView.visibility = View.VISIBLE
            binding.videoView.setVisualizer(binding.visualizerView)
        }
        binding.videoView.setOnPreparedListener(
            PlayerPreparedListener(
                this
            )
        )
        binding.videoView.setOnCompletionListener(
            PlayerCompletionListener(
                this
            )
        )
        binding.videoView.setOnInfoListener(
            PlayerInfoListener(
                this
            )
        )

        val gestureListener =
            PlayerGestureListener(
                this
            )
        gestureDetector = GestureDetector(this, gestureListener)
        // Long presses are enabled on the detector and the root is made long-clickable, so
        // long-press gestures reach the detector through the touch listener.
        gestureDetector.setIsLongpressEnabled(true)
        binding.root.isLongClickable = true
        binding.root.setOnTouchListener(
            PlayerTouchListener(
                this
            )
        )
        // One mutable holder shared by the bind action and the click action, so a speed chosen in
        // one is seen by the other; it starts as the stored speed's toString, so a stored 1.25
        // becomes "1.25" and matches a list entry.
        val mdList = Ref.ObjectRef<String>()
        mdList.element = getPlayerSpeed().toString()
        // Nine speeds in the four-column grid below make rows of 4, 4 and 1.
        val listOf = arrayListOf(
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
        val itemListAdapter = ItemListAdapter<String>()
        itemListAdapter.layoutRes = android.R.layout.simple_list_item_1
        itemListAdapter.items = listOf
        itemListAdapter.bindAction =
            JsCallback(
                mdList,
                this
            )
        itemListAdapter.clickAction =
            SpeedSelectListener(
                mdList,
                listOf,
                itemListAdapter,
                this
            )
        binding.playController.speedRecyclerView.setLayoutManager(
            GridLayoutManager(
                this,
                4
            )
        )
        binding.playController.speedRecyclerView.setAdapter(itemListAdapter)
        // Three scale labels, one row in the three-column grid.
        val listOf2 = arrayListOf("原始", "自适应", "填充")
        val itemListAdapter2 = ItemListAdapter<String>()
        itemListAdapter2.layoutRes = android.R.layout.simple_list_item_1
        itemListAdapter2.items = listOf2
        itemListAdapter2.bindAction =
            ControlClickListener(
                listOf2,
                this
            )
        itemListAdapter2.clickAction = ScaleSelectListener(
            this,
            itemListAdapter2
        )
        binding.playController.scaleRecyclerView.setLayoutManager(
            GridLayoutManager(
                this,
                3
            )
        )
        binding.playController.scaleRecyclerView.setAdapter(itemListAdapter2)
        // Five rotation labels, rows of 3 and 2 in the three-column grid.
        val listOf3 = arrayListOf("0", "90", "180", "270", "360")
        val itemListAdapter3 = ItemListAdapter<String>()
        itemListAdapter3.layoutRes = android.R.layout.simple_list_item_1
        itemListAdapter3.items = listOf3
        itemListAdapter3.bindAction =
            RotateBindListener(this)
        itemListAdapter3.clickAction = RotateClickListener(
            this,
            listOf3,
            itemListAdapter3
        )
        binding.playController.rotateRecyclerView.setLayoutManager(
            GridLayoutManager(
                this,
                3
            )
        )
        binding.playController.rotateRecyclerView.setAdapter(itemListAdapter3)
        // The integer chooses which branch of the shared click listener runs; across onCreate,
        // codes 0 to 7 each go to exactly one control.
        binding.playController.controlMorePanel.setOnClickListener(
            PlayerButtonClickListener(
                this,
                5
            )
        )
        binding.playController.menuPlayerOpen.setOnClickListener(
            PlayerButtonClickListener(
                this,
                6
            )
        )
        binding.playController.menuPlayerScreenshot.setOnClickListener(
            PlayerButtonClickListener(
                this,
                7
            )
        )
        // Each checked state is set before its listener is attached, so restoring the stored value
        // does not fire the listener.
        binding.playController.menuPlayerLoop.isChecked =
            getPrefs().getBoolean("sp_player_loop", false)
        binding.playController.menuPlayerLoop.setOnCheckedChangeListener(
            PlayerToggleListener(
                this,
                0
            )
        )
        binding.playController.menuPlayerRevers.setOnCheckedChangeListener(
            PlayerToggleListener(
                this,
                1
            )
        )
        binding.playController.menuPlayerInBackground.isChecked =
            getPrefs().getBoolean("sp_player_in_background", true)
        // This default of true has to match the default read in onPause, or an unset preference
        // would show one state and behave as the other.
        binding.playController.menuPlayerInBackground.setOnCheckedChangeListener(
            PreferenceToggleListener.inBackground
        )
        // The default of true matches the one onUserLeaveHint reads.
        binding.playController.menuPlayerAutoPip.isChecked =
            getPrefs().getBoolean("sp_player_auto_pip", true)
        binding.playController.menuPlayerAutoPip.setOnCheckedChangeListener(
            AutoPipListener.INSTANCE
        )
        binding.playController.menuPlayerVisualizer.isChecked =
            getPrefs().getBoolean("sp_player_visualizer", false)
        binding.playController.menuPlayerVisualizer.setOnCheckedChangeListener(
            PlayerToggleListener(
                this,
                2
            )
        )
        binding.playController.menuPlayerAutoFullscreen.isChecked =
            getPrefs().getBoolean("sp_player_auto_fullscreen", false)
        binding.playController.menuPlayerAutoFullscreen.setOnCheckedChangeListener(
            PreferenceToggleListener.autoFullscreen
        )
        binding.playController.menuPlayerEqualizer.setOnClickListener(
            PlayerButtonClickListener(
                this,
                0
            )
        )
        // Fresh holders handed only to the dialog listener, so their values last across clicks for
        // the life of this activity; both floats start at 1.0.
        val booleanHolder = Ref.BooleanRef()
        val floatHolder = Ref.FloatRef()
        floatHolder.element = 1.0f
        val floatHolder2 = Ref.FloatRef()
        floatHolder2.element = 1.0f
        binding.playController.menuPlayerDialog.setOnClickListener(
            PlayerMenuClickListener(
                this, booleanHolder, floatHolder, floatHolder2
            )
        )
        binding.playController.toolbar.apply {
            title = URLUtil.guessFileName(url, null, "*/*")
            setTitleTextColor(Color.WHITE)
            setSubtitleTextColor(Color.WHITE)
            setNavigationIcon(R.drawable.ic_baseline_arrow_back_white_24)
            setNavigationOnClickListener(
                PlayerButtonClickListener(
                    this@PlayerActivity,
                    1
                )
            )
            // Item ids 0, 1 and 2 also set the order, and the dispatcher below receives these ids
            // on click.
            menu.add(Menu.NONE, 0, 0, getString(R.string.action_download))
                .setIcon(R.drawable.ic_baseline_download_white)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            menu.add(
                Menu.NONE, 1, 1, getString(R.string.action_pip)
            )
                .setIcon(R.drawable.ic_baseline_picture_in_picture_24)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            menu.add(
                Menu.NONE, 2, 2, getString(R.string.action_menu_more)
            )
                .setIcon(R.drawable.ic_baseline_more_vert_24)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnMenuItemClickListener(
                CallbackDispatcher(
                    this@PlayerActivity
                )
            )
        }
        // A cached URL gets the largest secondary progress, which the seek bar clamps to its max,
        // so the buffered track shows full; url!! holds because the empty check returned earlier.
        if (BrowserApp.getCacheService().isCached(url!!)) {
            binding.playController.seekBar.setSecondaryProgress(Int.MAX_VALUE)
        }
        binding.playController.seekBar.setOnSeekBarChangeListener(
            PlayerSeekListener(
                this
            )
        )
        binding.playController.startIv.setOnClickListener(
            PlayerButtonClickListener(
                this,
                2
            )
        )
        binding.playController.fullscreenIv.setOnClickListener(
            PlayerButtonClickListener(
                this,
                3
            )
        )
        binding.playController.lockIv.setOnClickListener(
            PlayerButtonClickListener(
                this,
                4
            )
        )
    }
    /**
     * The timer and all handler messages, both hide and progress, are cleared before the player is
     * released, so no pending tick reads a released view; the volume saved in onCreate is then
     * restored.
     */
    override fun onDestroy() {
        cancelTimer()
        handler.removeCallbacksAndMessages(null)
        binding.videoView.release()
        audioManager.setStreamVolume(3, savedVolume, 4)
        super.onDestroy()
    }
    override fun onPause() {
        super.onPause()
        // onPause also runs when the activity enters picture-in-picture, so in that mode playback
        // is resumed; otherwise it is paused only if background play is off.
        if (Build.VERSION.SDK_INT >= 24 && isInPictureInPictureMode) {
            if (!binding.videoView.isPlaying) {
                binding.videoView.play()
                binding.playController.startIv.setImageResource(R.drawable.ic_pause_black_24dp)
            }
        } else if (!getPrefs().getBoolean("sp_player_in_background", true)) {
            if (binding.videoView.isPlaying) {
                binding.videoView.pause()
                binding.playController.startIv.setImageResource(R.drawable.ic_play_arrow_black_24dp)
            }
        }
        // The saved position is what onCreate reads back with findByUrl when it gets no positive
        // lastTime.
        if (!url.isNullOrEmpty()) {
            val dao = AppDatabase.getInstance().getPlayRecordDao()
            val currentPosition = binding.videoView.getCurrentPosition()
            dao.savePosition(url!!, currentPosition)
        }
    }
    override fun onPictureInPictureModeChanged(isInPip: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPip, newConfig)
        // The controls are hidden in picture-in-picture, and the receiver is created and
        // registered only if none is registered yet.
        if (isInPip) {
            binding.playController.lockIv.visibility = View.GONE
            binding.playController.toolbar.visibility = View.GONE
            binding.playController.bottomBar.visibility = View.GONE
            if (mediaControlReceiver == null) {
                mediaControlReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent?) {
                        // A control_type of 0, or a missing one, plays and re-issues the action
                        // with code 1; 1 pauses and re-issues it with code 0; any other value does
                        // nothing.
                        if (intent != null && intent.action == "media_control") {
                            val intExtra = intent.getIntExtra("control_type", 0)
                            if (intExtra != 0) {
                                if (intExtra == 1) {
                                    binding.videoView.pause()
                                    updatePipActions(R.drawable.ic_pause_black_24dp, 0)
                                    return
                                }
                                return
                            }
                            binding.videoView.play()
                            updatePipActions(R.drawable.ic_play_arrow_black_24dp, 1)
                        }
                    }
                }
                // API 33 and later require an export flag for a receiver registered at runtime;
                // NOT_EXPORTED keeps it limited to broadcasts from this app.
                if (Build.VERSION.SDK_INT >= 33) registerReceiver(mediaControlReceiver, IntentFilter("media_control"), Context.RECEIVER_NOT_EXPORTED)
                else registerReceiver(mediaControlReceiver, IntentFilter("media_control"))
                return
            }
            return
        }
        // Leaving picture-in-picture unregisters the receiver and clears the field, so the next
        // entry registers a fresh one.
        unregisterReceiver(mediaControlReceiver)
        mediaControlReceiver = null
    }
    /**
     * The auto-PiP default of true matches the menu toggle; false means a device without
     * picture-in-picture gets no floating window and no toast on this path.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (getPrefs().getBoolean("sp_player_auto_pip", true)) {
            enterPipMode(false)
        }
    }
    // falls back to the floating window service when picture-in-picture is unavailable
    fun enterPipMode(fallbackToFloating: Boolean) {
        // Nothing happens until the player knows the video size. A wider-than-tall video gets 16:9
        // and any other, square included, 9:16, so 1280x720 gives 16:9 and 720x720 gives 9:16; the
        // ratio is one of these two, not the video's own.
        if (binding.videoView.getVideoWidth() > 0 && binding.videoView.getVideoHeight() > 0) {
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) &&
                    Build.VERSION.SDK_INT >= 26) {
                val rational =
                    if (binding.videoView.getVideoWidth() > binding.videoView.getVideoHeight()) {
                        Rational(16, 9)
                    } else {
                        Rational(9, 16)
                    }
                // The builder is assigned before updatePipActions reads it; that order is
                // required.
                pictureInPictureParams = PictureInPictureParams.Builder().setAspectRatio(rational)
                // The first action carries code 1, since the video plays in picture-in-picture.
                updatePipActions(R.drawable.ic_play_arrow_black_24dp, 1)
                enterPictureInPictureMode(pictureInPictureParams.build())
            } else if (fallbackToFloating) {
                // The local copy lets the null check hold for a mutable property.
                val currentUrl = url
                if (currentUrl != null) {
                    FloatingVideoService.Launcher.start(
                        this,
                        currentUrl,
                        binding.videoView.getCurrentPosition()
                    )
                }
                // The toast appears whether or not a URL was passed to the floating service.
                ToastUtils.show(this, getString(R.string.toast_not_support_pip))
            }
        }
    }
    /**
     * Each call removes any pending hide before queuing a new one, so the countdown restarts:
     * calls at 0 s and 3 s hide the controls at 8 s.
     */
    fun scheduleControlsHide() {
        cancelControlsHide()
        handler.sendEmptyMessageDelayed(0, 5000L)
    }
    /**
     * Sends the first tick right away; handleMessage then repeats it every second.
     */
    fun startProgressUpdate() {
        handler.sendEmptyMessage(1)
    }
    fun cancelControlsHide() {
        handler.removeMessages(0)
    }
    /** Same as cancelTimer(), under the name the channels dialog uses. */
    fun resetTimer() = cancelTimer()
    /** Same as the companion's stopProgressUpdate(this), for the Java listeners. */
    fun stopProgressUpdate() = stopProgressUpdate(this)
    /**
     * Cancels and purges the timer and clears the field, so a second call, or one with no timer
     * set, does nothing.
     */
    fun cancelTimer() {
        hideTimer?.let {
            it.cancel()
            it.purge()
            hideTimer = null
        }
    }
}
