/*
 * Plays one video from a URL taken from the launching intent, using a VideoView driven by a
 * PlayerController. onCreate adds state, error, button, title and back components to the
 * controller, enables orientation handling, then configures and starts the player at the speed
 * from AppSettings. Pause and resume stop and restart the media engine, and onDestroy releases the
 * engine, render surfaces, asset descriptor and audio focus. Back presses go to the controller
 * first, and a locked player or a landscape screen consumes them.
 */
package org.dalvolor.b2.ui.activities;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import base.BaseActivity;

import common.AppSettings;
import common.PlayerController;

import components.BackListener;
import components.ButtonListener;
import components.ErrorListener;
import components.StateListener;
import components.TitleBar;

import controller.BaseVideoController;

import core.Lazy;
import core.LazyKt;

import databinding.ActivityVideoplayer2Binding;

import events.BackClickListener;

import java.io.IOException;

import org.dalvolor.b2.R;

import playback.AudioFocusManager;
import playback.MediaEngine;
import playback.PlayerView;

import render.PlayerRenderer;
import render.TextureRenderer;

import support.ViewBindings;

import xyz.doikki.videoplayer.player.VideoView;

public final class VideoPlayerActivity2 extends BaseActivity {
   public static final int DEFAULT_FLAG;
   /**
    * Inflated on the first getBinding call; throws NullPointerException naming the player view if
    * the layout lacks it.
    */
   public final Lazy binding$delegate;
   public PlayerController controller;

   public VideoPlayerActivity2() {
      this.binding$delegate = LazyKt.lazy(() -> {
         View view = LayoutInflater.from(VideoPlayerActivity2.this).inflate(R.layout.activity_videoplayer2, null, false);
         VideoView player = (VideoView)ViewBindings.findChildViewById(view, R.id.player2);
         if (player != null) {
            return new ActivityVideoplayer2Binding((ConstraintLayout)view, player);
         } else {
            String resourceName = view.getResources().getResourceName(R.id.player2);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
         }
      });
   }

   public final ActivityVideoplayer2Binding getBinding() {
      return (ActivityVideoplayer2Binding)this.binding$delegate.getValue();
   }

   @Override
   public void onBackPressed() {
      PlayerController playerController = this.controller;
      boolean handled = false;
      if (playerController != null) {
         // While locked, back only reveals the controls and shows the lock hint.
         if (playerController.locked) {
            playerController.show();
            Toast.makeText(playerController.getContext(), R.string.dkplayer_lock_tip, 0).show();
            handled = true;
         } else {
            Activity activity = playerController.activity;
            // leave landscape before leaving the screen
            if (activity != null && activity.getRequestedOrientation() == 0) {
               // Orientation values 0 and 1 are landscape and portrait, so this press only rotates
               // the screen.
               playerController.activity.setRequestedOrientation(1);
               handled = true;
            }
         }
      }

      // Normal back navigation runs only when the controller did not consume the press.
      if (!handled) {
         this.getOnBackPressedDispatcher().onBackPressed();
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(this.getBinding().rootView);
      // The intent's data URI takes precedence over the url extra; with neither, or an empty
      // string, the layout stays shown with no player set up.
      String url = this.getIntent().getDataString();
      if (url == null) {
         url = this.getIntent().getStringExtra("url");
      }

      if (url == null || url.length() == 0) {
         return;
      }

      String title = this.getIntent().getStringExtra("title");
      (this.controller = new PlayerController(this)).addControlComponent(new StateListener(this));
      BaseVideoController videoController = this.controller;
      if (videoController != null) {
         videoController.addControlComponent(new ErrorListener(this));
      }

      videoController = this.controller;
      if (videoController != null) {
         videoController.addControlComponent(new ButtonListener(this));
      }

      TitleBar titleBar = new TitleBar(this);
      // The title comes from the title extra, which may be absent.
      titleBar.findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
      titleBar.setTitle(title);
      videoController = this.controller;
      if (videoController != null) {
         videoController.addControlComponent(titleBar);
      }

      videoController = this.controller;
      if (videoController != null) {
         videoController.addControlComponent(new BackListener(this));
      }

      videoController = this.controller;
      if (videoController != null) {
         videoController.setEnableOrientation(true);
      }

      // The player is reset and then given the URL, controller and scale type before it is
      // started.
      this.getBinding().player2.reset();
      this.getBinding().player2.setUrl(url);
      this.getBinding().player2.setVideoController(this.controller);
      this.getBinding().player2.setScreenScaleType(1);
      PlayerView player = this.getBinding().player2;
      // The speed setting is stored as a string; Float.parseFloat throws NumberFormatException if
      // it is not numeric.
      player.setSpeed(Float.parseFloat(AppSettings.getPlaybackSpeed()));
      this.getBinding().player2.start();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      PlayerView player = this.getBinding().player2;
      // Teardown runs only when playState is not 0 and ends by setting state 0, so a repeated call
      // does nothing.
      if (player.playState != 0) {
         // The engine, renderer and audio focus manager fields are nulled after release; the asset
         // descriptor is closed but its field kept.
         MediaEngine mediaPlayer = player.mediaPlayer;
         if (mediaPlayer != null) {
            mediaPlayer.release();
            player.mediaPlayer = null;
         }

         PlayerRenderer renderView = player.renderView;
         if (renderView != null) {
            // The render view leaves the container before its Surface and SurfaceTexture are
            // released; the renderer is cast to TextureRenderer to reach them.
            player.playerContainer.removeView(((TextureRenderer)renderView).getView());
            TextureRenderer textureRenderer = (TextureRenderer)player.renderView;
            Surface surface = textureRenderer.surface;
            if (surface != null) {
               surface.release();
            }

            SurfaceTexture surfaceTexture = textureRenderer.surfaceTexture;
            if (surfaceTexture != null) {
               surfaceTexture.release();
            }

            player.renderView = null;
         }

         AssetFileDescriptor assetFileDescriptor = player.assetFileDescriptor;
         if (assetFileDescriptor != null) {
            try {
               assetFileDescriptor.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

         AudioFocusManager audioFocusManager = player.audioFocusManager;
         if (audioFocusManager != null) {
            AudioManager audioManager = audioFocusManager.audioManager;
            if (audioManager != null) {
               // startRequested is cleared before audio focus is given up.
               audioFocusManager.startRequested = false;
               audioManager.abandonAudioFocus(audioFocusManager);
            }

            player.audioFocusManager = null;
         }

         player.playerContainer.setKeepScreenOn(false);
         player.currentPosition = 0L;
         player.setPlayState(0);
      }

   }

   @Override
   public void onPause() {
      super.onPause();
      this.getBinding().player2.pause();
   }

   @Override
   public void onResume() {
      super.onResume();
      PlayerView player = this.getBinding().player2;
      // Resumes only a player that is in a playback state and not already playing, then sets state
      // 3, regains audio focus unless muted, and keeps the screen on.
      if (player.isInPlaybackState() && !player.mediaPlayer.isPlaying()) {
         player.mediaPlayer.start();
         player.setPlayState(3);
         AudioFocusManager audioFocusManager = player.audioFocusManager;
         if (audioFocusManager != null && !player.muted) {
            audioFocusManager.requestFocus();
         }

         player.playerContainer.setKeepScreenOn(true);
      }
   }

   static {
      DEFAULT_FLAG = 0;
   }
}
