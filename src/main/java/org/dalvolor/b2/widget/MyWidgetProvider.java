/*
 * Home-screen widget provider that fills a toolbar layout with four tap targets, each opening
 * MainActivity with its own action string, and pushes that layout to every widget id it is given.
 * onReceive first lets AppWidgetProvider dispatch the standard widget broadcasts. It then matches
 * the same actions itself and calls onUpdate, onDeleted, onAppWidgetOptionsChanged, onEnabled or
 * onDisabled with the ids and options read from the extras.
 */
package org.dalvolor.b2.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import org.dalvolor.b2.R;
import org.dalvolor.b2.ui.activities.MainActivity;

public final class MyWidgetProvider extends AppWidgetProvider {
  public void onAppWidgetOptionsChanged(Context paramContext, AppWidgetManager paramAppWidgetManager, int paramInt, Bundle paramBundle) {
    super.onAppWidgetOptionsChanged(paramContext, paramAppWidgetManager, paramInt, paramBundle);
    // The bundle passed in is replaced by the options the manager currently holds for that widget
    // id.
    paramBundle = paramAppWidgetManager.getAppWidgetOptions(paramInt);
    paramBundle.getInt("appWidgetMinWidth");
    paramBundle.getInt("appWidgetMinHeight");
  }

  public void onDeleted(Context paramContext, int[] paramArrayOfint) {
    super.onDeleted(paramContext, paramArrayOfint);
  }

  public void onDisabled(Context paramContext) {
    super.onDisabled(paramContext);
  }

  public void onEnabled(Context paramContext) {
    super.onEnabled(paramContext);
  }

  public void onReceive(Context paramContext, Intent paramIntent) {
    super.onReceive(paramContext, paramIntent);
    // A null intent gives a null action, which matches none of the actions here, so nothing more
    // happens. Because super.onReceive already routes an update broadcast to onUpdate, this branch
    // makes a second onUpdate call for the same ids.
    if ("android.appwidget.action.APPWIDGET_UPDATE".equals((paramIntent == null) ? null : paramIntent.getAction())) {
      Bundle bundle = paramIntent.getExtras();
      if (bundle != null) {
        int[] arrayOfInt = bundle.getIntArray("appWidgetIds");
        // Only a present, non-empty id array leads to onUpdate.
        if (arrayOfInt != null && true ^ ((arrayOfInt.length == 0))) {
          onUpdate(paramContext, AppWidgetManager.getInstance(paramContext), arrayOfInt);
          return;
        } 
      } 
    } else {
      if ("android.appwidget.action.APPWIDGET_DELETED".equals((paramIntent == null) ? null : paramIntent.getAction())) {
        Bundle bundle = paramIntent.getExtras();
        if (bundle != null && bundle.containsKey("appWidgetId")) {
          // The single id from the extras is wrapped in a one-element array, the form onDeleted
          // takes.
          super.onDeleted(paramContext, new int[] { bundle.getInt("appWidgetId") });
        } 
        return;
      } 
      if ("android.appwidget.action.APPWIDGET_UPDATE_OPTIONS".equals((paramIntent == null) ? null : paramIntent.getAction())) {
        Bundle extras = paramIntent.getExtras();
        // Both the id and the options bundle must be present before the callback runs.
        if (extras != null && extras.containsKey("appWidgetId") && extras.containsKey("appWidgetOptions")) {
          int i = extras.getInt("appWidgetId");
          Bundle bundle = extras.getBundle("appWidgetOptions");
          onAppWidgetOptionsChanged(paramContext, AppWidgetManager.getInstance(paramContext), i, bundle);
        } 
        return;
      } 
      if ("android.appwidget.action.APPWIDGET_ENABLED".equals((paramIntent == null) ? null : paramIntent.getAction())) {
        super.onEnabled(paramContext);
        return;
      } 
      if ("android.appwidget.action.APPWIDGET_DISABLED".equals((paramIntent == null) ? null : paramIntent.getAction()))
        super.onDisabled(paramContext); 
    } 
  }

  public void onRestored(Context paramContext, int[] paramArrayOfint1, int[] paramArrayOfint2) {
    super.onRestored(paramContext, paramArrayOfint1, paramArrayOfint2);
  }

  public void onUpdate(Context paramContext, AppWidgetManager paramAppWidgetManager, int[] paramArrayOfint) {
    super.onUpdate(paramContext, paramAppWidgetManager, paramArrayOfint);
    // One RemoteViews is built and its click targets are set before the loop, then the same
    // instance is applied to every id.
    RemoteViews remoteViews = new RemoteViews((paramContext == null) ? null : paramContext.getPackageName(), R.layout.widget_layout_toolbar);
    Intent intent = (new Intent(paramContext, MainActivity.class)).setAction("asd");
    // 134217728 is PendingIntent.FLAG_UPDATE_CURRENT. All four intents share request code 0, yet
    // their action strings differ, so each tap target gets a distinct PendingIntent rather than
    // sharing one.
    PendingIntent pendingIntent = PendingIntent.getActivity(paramContext, 0, intent, 134217728 | PendingIntent.FLAG_IMMUTABLE);
    remoteViews.setOnClickPendingIntent(R.id.toolbar_widget, pendingIntent);
    pendingIntent = PendingIntent.getActivity(paramContext, 0, (new Intent(paramContext, MainActivity.class)).setAction("org.dalvolor.b2.BOOKMARK"), 134217728 | PendingIntent.FLAG_IMMUTABLE);
    remoteViews.setOnClickPendingIntent(R.id.iv_book, pendingIntent);
    pendingIntent = PendingIntent.getActivity(paramContext, 0, (new Intent(paramContext, MainActivity.class)).setAction("org.dalvolor.b2.HISTORY"), 134217728 | PendingIntent.FLAG_IMMUTABLE);
    remoteViews.setOnClickPendingIntent(R.id.iv_history, pendingIntent);
    pendingIntent = PendingIntent.getActivity(paramContext, 0, (new Intent(paramContext, MainActivity.class)).setAction("org.dalvolor.b2.SEARCH"), 134217728 | PendingIntent.FLAG_IMMUTABLE);
    remoteViews.setOnClickPendingIntent(R.id.iv_search, pendingIntent);
    // A null id array updates nothing, and a null manager skips every id.
    if (paramArrayOfint != null) {
      int i = paramArrayOfint.length;
      for (int b = 0; b < i; b++) {
        int j = paramArrayOfint[b];
        if (paramAppWidgetManager != null) {
          paramAppWidgetManager.updateAppWidget(j, remoteViews);
          continue;
        } 
        continue;
      } 
    } 
  }
}
