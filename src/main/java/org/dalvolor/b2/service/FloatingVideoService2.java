/*
 * Plays a video in an overlay window from a started, unbound service. start() puts the address
 * into the intent and, unless the static running flag is set, either starts the service or sends
 * the user to the overlay-permission screen. onStartCommand builds the player, the player view
 * with its controls and listeners, and the floating container, then adds it to the window manager
 * and sets running. onDestroy clears running, releases the player and detaches the window, and
 * dismiss() and onLowMemory route there by stopping the service. The running flag is the only link
 * between start() calls and the live instance.
 */
package org.dalvolor.b2.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import d8.DisplayUtils;

import f9.ToastUtils;

import l9.FloatingView;
import l9.PlayerManager;

import m9.ButtonClickListener;
import m9.PlayerListener;
import m9.ScaleListener;

import org.dalvolor.b2.R;
import org.dalvolor.b2.module.video.ScaleImage;

import s9.AppSettings;

import t2.u_2;

import y8.SpeedClickListener;

/**
 * 悬浮视频服务
 * <p>
 */
public final class FloatingVideoService2 extends Service {
  /**
   * 是否运行
   */
  public static boolean running = false;

  /**
   * 开启服务
   *
   * @param context 上下文
   * @param path    视频地址
   */
  public static void start(Context context, String path) {
    // The "url" extra is read back in onStartCommand, where a missing or empty value stops the
    // service.
    Intent intent = new Intent(context, FloatingVideoService2.class);
    intent.putExtra("url", path);
    // While an instance is running, the call does nothing, so a new path does not replace the
    // video already playing.
    if (!running) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        //检查是否已经授予权限
        if (Settings.canDrawOverlays(context)) {
          context.startService(intent);
        } else {
          // The settings screen for this package is opened instead of starting the service, so
          // start() has to be called again once permission is granted.
          intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse(
              "package:" + context.getPackageName()));
          if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
          } else {
            // Shown when no settings activity can take the permission request.
            ToastUtils.show(context, R.string.toast_intent_failed,
                "context.getString(R.string.toast_intent_failed)", context);
          }
        }
      } else {
        // Before Android M the overlay permission is granted at install time, so the service
        // starts directly.
        context.startService(intent);
      }
    }
  }

  public String url;/* 视频地址 */
  public PlayerManager playerManager;
  public FloatingView floatingView;
  public StyledPlayerView playerView;

  public final void dismiss() {
    // stopForeground(true) removes any foreground notification, and stopSelf leads to onDestroy,
    // which does the cleanup.
    stopForeground(true);
    stopSelf();
  }

  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onDestroy() {
    // Cleared first so that start() can launch a new instance even if the cleanup below throws.
    running = false;
    try {
      if (playerManager != null) {
        playerManager.release();
      }
      if (floatingView != null) {
        // Child views are removed before the container leaves the window.
        floatingView.removeAllViews();
      }
      // Removal is attempted only while attached, because the window manager throws for a view it
      // does not hold.
      if (floatingView != null && floatingView.windowManager != null
          && floatingView.isAttachedToWindow()) {
        //noinspection ConstantConditions
        floatingView.windowManager.removeViewImmediate(floatingView);
      }
    } catch (Exception e) {
      // Cleanup failures are printed, and super.onDestroy still runs.
      e.printStackTrace();
    }
    super.onDestroy();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    // Low memory closes the overlay through the normal stop path.
    dismiss();
  }

  @Override
  public int onStartCommand(final Intent intent, final int flags, final int startId) {
    // The intent is null when the system restarts the service. With no address, the service stops
    // instead of building a player.
    // A player already shown by this instance keeps playing; a later start does nothing.
    if (playerManager != null) {
      return super.onStartCommand(intent, flags, startId);
    }
    url = (intent == null) ? null : intent.getStringExtra("url");
    if (url == null || url.length() == 0) {
      dismiss();
    } else {
      // The saved overlay position, default 0,0, is passed to the floating container.
      int x = AppSettings.preferences().getInt("fvs_point_x", 0);
      int y = AppSettings.preferences().getInt("fvs_point_y", 0);
      floatingView = new FloatingView(this, x, y);
      View videoView = View.inflate(this, R.layout.video_floating, null);
      playerView = videoView.findViewById(R.id.playerView);
      // The player for the address comes from PlayerManager and may be null, so each use below is
      // guarded.
      playerManager = new PlayerManager(this, url);
      u_2 player = playerManager.getPlayer();
      if (player != null) {
        player.r(new PlayerListener(this));
      }
      if (playerView != null) {
        playerView.setPlayer(player);
      }
      if (playerView != null) {
        playerView.setShowNextButton(false);
        playerView.setShowPreviousButton(false);
        playerView.setShowFastForwardButton(false);
        playerView.setShowRewindButton(false);
        playerView.setRepeatToggleModes(1);
        playerView.setControllerHideOnTouch(true);
        playerView.setControllerAutoShow(true);
      }
      if (playerView != null) {
        playerView.requestFocus();
      }
      if (playerView != null) {
        ImageButton closeBtn = playerView.findViewById(R.id.close_button);
        if (closeBtn != null)
          closeBtn.setOnClickListener(new ButtonClickListener(this, 0));
        ImageButton fullBtn = playerView.findViewById(R.id.full_button);
        if (fullBtn != null)
          fullBtn.setOnClickListener(new ButtonClickListener(this, 1));
      }
      // 获取布局控件对象
      final TextView mSpeedTextView = playerView == null ? null :
          playerView.findViewById(R.id.speed_tv);
      // The label shows the current setting with an X suffix; for example, a speed of 1.5 reads
      // "1.5X".
      if (mSpeedTextView != null) mSpeedTextView.setText(AppSettings.getPlaybackSpeed() + "X");
      // 点击事件
      if (mSpeedTextView != null) {
        mSpeedTextView.setOnClickListener(new SpeedClickListener(mSpeedTextView, player));
      }
      // The open size is full width by half height; for example, a 1080x2340 screen gives
      // 1080x1170, which is passed to the scale listener.
      int openWidth = DisplayUtils.screenWidth();
      int closeWidth = DisplayUtils.screenWidth() / 4;
      int closeHeight = DisplayUtils.screenHeight() / 4;
      int openHeight = DisplayUtils.screenHeight() / 2;
      final ScaleImage scale = playerView == null ? null : playerView.findViewById(R.id.scale);
      if (scale != null)
        scale.setOnScaledListener(new ScaleListener(this, openWidth, openHeight, videoView));
      if (floatingView != null) {
        floatingView.addView(videoView);
      }
      // The container is added only when not already attached, so a repeated add cannot throw.
      if (floatingView != null
          && floatingView.windowManager != null
          && !floatingView.isAttachedToWindow()) {
        //noinspection ConstantConditions
        floatingView.windowManager.addView(floatingView, floatingView.layoutParams);
      }
      // Set only after the overlay is built, so an empty address leaves running false.
      running = true;
    }
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means clients cannot bind; the service is used only through startService.
    return null;
  }
}
