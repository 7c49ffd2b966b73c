/*
 * Foreground service that draws a floating icon as a system overlay window, fades it to a saved
 * opacity 2 seconds after any touch or update, and turns single tap, double tap and long press
 * into actions chosen in AppPrefs slots 1, 2 and 3. onCreate starts the notification, builds the
 * TaskDialog and adds the overlay. TouchListener reads and writes this service's public fields
 * (layoutParams, handler, hideRunnable, screen size and touch origins) to drag and snap the icon.
 * Opening the panel removes the overlay, and the dialog's dismiss listener adds it back with the
 * same layoutParams.
 */
package com.dorritor.smartdot.services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dorritor.smartdot.R;
import com.dorritor.smartdot.taskdialog.TaskDialog;
import com.dorritor.smartdot.ui.activities.HomeActivity;
import com.dorritor.smartdot.ui.activities.PermissionSettingActivity;
import com.dorritor.smartdot.ui.activities.ScreenShotActivity;
import com.dorritor.smartdot.utils.AppPrefs;
import com.dorritor.smartdot.utils.DeviceUtils;

@SuppressLint("WrongConstant")
public class AssistiveTouchService extends Service {

    private final IBinder binder = new LocalBinder();
    public GestureDetector gestureDetector;
    public LinearLayout overlayLayout;
    public ImageView imageView;
    /**
     * Bound to the Looper of the thread that creates the service; every fade timer is posted here
     * so removeCallbacks can cancel it.
     */
    public Handler handler = new Handler();
    /**
     * A single shared instance, so removeCallbacks(hideRunnable) cancels exactly the fade that was
     * queued before.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            updateAlpha();
        }
    };
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    /**
     * Window position at ACTION_DOWN (start) and raw finger position at ACTION_DOWN (down);
     * TouchListener adds the finger's offset to the start position while dragging.
     */
    int startX, startY;
    int downX, downY;
    /**
     * Display size in pixels, used as the far edges when snapping; onConfigurationChanged
     * refreshes it.
     */
    int screenHeight;
    int screenWidth;
    private LayoutInflater inflater;
    /**
     * Holds a back reference to this service and changes its fields directly.
     */
    private View.OnTouchListener touchListener = new TouchListener(this);
    /**
     * Replaced by a new instance each time setupDialog runs.
     */
    private TaskDialog dialog;

    /**
     * The action is an icon-style name taken from a gesture slot; "clean_anim_list" and unknown
     * names do nothing. Any exception is swallowed, so a failing action never ends the service.
     */
    private void performAction(String action) {
        try {
            switch (action) {
                case "ic_action_back":
                    dialog.goBack();
                    break;
                case "ic_home_white":
                    dialog.goHome();
                    break;
                case "ic_recent_white":
                    dialog.openRecents();
                    break;
                case "ic_screen_lock_portrait_white":
                    dialog.lockScreen();
                    break;
                case "ic_flash_on_white":
                    dialog.toggleFlash();
                    break;
                case "clean_anim_list":
                    break;
                case "ic_action_screenshot":
                    openScreenShot();
                    break;
                case "ic_open_panel":
                    // Below API 23 there is no write-settings permission to check; otherwise the
                    // user is sent to PermissionSettingActivity instead of getting the panel.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || canWriteSettings()) {
                        // A fresh dialog is built, and the bubble is removed before showing it, so
                        // only the panel is visible; dismissing the panel restores the bubble.
                        setupDialog();
                        removeOverlayView();
                        dialog.show();
                    } else {
                        openPermissionSettings();
                    }
                    break;
                case "ic_action_power":
                    dialog.showPowerDialog();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }


    /**
     * Always true below API 23, where Settings.System.canWrite does not exist.
     */
    private boolean canWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(this);
        } else {
            return true;
        }
    }

    private void openPermissionSettings() {
        try {
            Intent intent = new Intent(this, PermissionSettingActivity.class);
            // NEW_TASK is required to start an activity from a service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            String channelId = "my_channel";
            NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(mChannel);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same overlay window type as addOverlayView, since TYPE_PHONE is refused for apps
     * from API 26 on.
     */
    private void setupDialog() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                dialog = new TaskDialog(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {
                        // Re-adds the bubble with the unchanged layoutParams, so it comes back
                        // where it was before the panel opened; adding a view that is already
                        // attached throws and is only logged.
                        windowManager.addView(overlayLayout, layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handler.postDelayed(hideRunnable, 2000);
                }
            });
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A transparent background with zero dim means no scrim is drawn behind the panel.
            dialog.getWindow().setDimAmount(0);
        } catch (Exception e) {
        }
    }

    private void openScreenShot() {
        try {
            Intent intent = new Intent(this, ScreenShotActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients call LocalBinder.getService to reach updateImage, updateSize and the slot
        // actions.
        return binder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the stored size changes on rotation; the window keeps its position until the next
        // drop snaps it against the new edges.
        super.onConfigurationChanged(newConfig);
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate() {
        // Order matters: the foreground notification comes first, windowManager must be set before
        // addOverlayView, and layoutParams exists only after addOverlayView, so the x/y writes
        // must follow it.
        super.onCreate();
        startForegroundNotification();
        setupDialog();
        try {
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            overlayLayout = (LinearLayout) inflater.inflate(R.layout.assistive_layout, null);
            gestureDetector = new GestureDetector(this, new GestureListener());
            imageView = overlayLayout.findViewById(R.id.assistive_image);
            // Both need imageView, so they must run after findViewById.
            updateImage();
            updateSize();
            overlayLayout.setOnTouchListener(touchListener);

            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            addOverlayView();
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
            // The window starts with x equal to the screen width and y a quarter of the height,
            // e.g. x = 1080 and y = 585 on a 1080 by 2340 display.
            layoutParams.x = screenWidth;
            layoutParams.y = screenHeight / 4;
            windowManager.updateViewLayout(overlayLayout, layoutParams);
        } catch (Exception e) {
        }
    }

    /**
     * Posts an ongoing minimum-priority notification with id 101 whose custom view opens
     * HomeActivity when tapped; the channel is created and attached only on API 26 and later.
     */
    private void startForegroundNotification() {
        try {
            Intent notifIntent = new Intent(this, HomeActivity.class);
            notifIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent notifPendingIntent = PendingIntent.getActivity(this, 0, notifIntent, 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setPriority(NotificationCompat.PRIORITY_MIN);
            // The launcher icon is decoded and scaled to 52 by 52 pixels for the large icon.
            builder.setLargeIcon(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), 52, 52, false));
            builder.setOngoing(true);
            builder.setContentTitle("AssistiveTouch is running").setTicker("Notification keeps app always run properly");

            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.custom_notification);
            remoteViews.setOnClickPendingIntent(R.id.notification_layout_main_container, notifPendingIntent);
            remoteViews.setTextViewText(R.id.notification_layout_tv_first, getResources().getString(R.string.app_name));
            remoteViews.setTextViewText(R.id.notification_layout_tv_second, "Touch to open");

            if (DeviceUtils.isOreoOrLater()) {
                createNotificationChannel();
                builder.setChannelId("my_channel");
            }
            builder.setCustomContentView(remoteViews);

            startForeground(101, builder.build());
        } catch (Exception e) {
        }
    }

    private void addOverlayView() {
        try {
            // Not focusable, so key input keeps going to the app underneath; wrap-content sizes
            // the window to the icon.
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // Top-left gravity makes x and y offsets from the screen's top-left corner, which is
            // why snapping uses 0 and screen size minus view size.
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            try {
                windowManager.addView(overlayLayout, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The first fade is scheduled 2 seconds after the overlay appears.
            handler.postDelayed(hideRunnable, 2000);
        } catch (Exception e) {
        }
    }

    /**
     * Removing a view that is not attached throws and is only logged, so calling this twice is
     * harmless.
     */
    private void removeOverlayView() {
        try {
            if (windowManager != null) {
                try {
                    windowManager.removeView(overlayLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // The overlay is removed before super.onDestroy so the window does not outlive the
        // service.
        removeOverlayView();
        super.onDestroy();
    }

    /**
     * Cancels the pending fade, shows the icon fully opaque, loads the drawable whose name is
     * saved in AppPrefs, then restarts the 2-second fade.
     */
    public void updateImage() {
        try {
            handler.removeCallbacks(hideRunnable);
            imageView.setAlpha(1f);
            imageView.setImageResource(getResources().getIdentifier(AppPrefs.getIconName(this), "drawable", getPackageName()));
            handler.postDelayed(hideRunnable, 2000);
        } catch (Exception e) {
        }
    }

    /**
     * Width and height both take the saved size; LayoutParams values are in pixels.
     */
    public void updateSize() {
        try {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            int iconSize = AppPrefs.getIconSize(this);
            params.height = iconSize;
            params.width = iconSize;
            imageView.setLayoutParams(params);
        } catch (Exception e) {
        }
    }

    public void updateAlpha() {
        try {
            if (imageView != null) {
                // Opacity is stored as a percentage, so a saved 40 becomes alpha 0.4f.
                float iconAlpha = AppPrefs.getIconOpacity(this) / 100f;
                imageView.setAlpha(iconAlpha);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Slot 1 is the single-tap action; the stored task is cut at its first dot, so
     * "ic_home_white.png" becomes "ic_home_white", and a value with no dot is used whole.
     */
    public void runSlot1Action() {
        performAction(AppPrefs.getGestureTask(this, 1).split("[.]")[0]);
    }

    /**
     * Slot 2 is the double-tap action, parsed the same way as slot 1.
     */
    public void runSlot2Action() {
        performAction(AppPrefs.getGestureTask(this, 2).split("[.]")[0]);
    }

    /**
     * Slot 3 is the long-press action, parsed the same way as slot 1.
     */
    public void runSlot3Action() {
        performAction(AppPrefs.getGestureTask(this, 3).split("[.]")[0]);
    }

    public class LocalBinder extends Binder {
        public AssistiveTouchService getService() {
            return AssistiveTouchService.this;
        }
    }

    /**
     * Returning true from onSingleTapUp and onDoubleTap makes gestureDetector.onTouchEvent report
     * those events as consumed, which sends TouchListener into its tap-counting branch.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Long press is reported through this callback, not through the detector's return
            // value, so it bypasses tap counting.
            runSlot3Action();
            super.onLongPress(e);
        }
    }
}
