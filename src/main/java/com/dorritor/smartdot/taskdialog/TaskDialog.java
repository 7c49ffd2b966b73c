/*
 * Builds a floating quick-action panel as a Dialog with four pages: a main grid of nine task
 * tiles, a second grid of nine settings tiles, a brightness and screen-timeout page, and a grid of
 * nine app shortcuts. Each tile's key is read from AppPrefs. onClick and onLongClick map a view id
 * to that key and a 1-based slot, and runTaskAction dispatches on the key to toggle a device
 * setting, open a system screen, run an accessibility global action or switch pages. onCreate must
 * create theme before initViews runs; it then registers broadcast receivers and settings observers
 * that recolor tiles found by key in taskViews, and onStop unregisters them. The torch state is
 * kept in AppPrefs, and before API 23 also in the static flashCamera, which every instance shares.
 */
package com.dorritor.smartdot.taskdialog;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.dorritor.smartdot.CustomFont;
import com.dorritor.smartdot.R;
import com.dorritor.smartdot.SettingsStore;
import com.dorritor.smartdot.animation.DialogAnimationListener;
import com.dorritor.smartdot.callback.AppLoadCallback;
import com.dorritor.smartdot.callback.AppLoadListener;
import com.dorritor.smartdot.receivers.MyAdmin;
import com.dorritor.smartdot.services.NavigationService;
import com.dorritor.smartdot.task.AppLoadTask;
import com.dorritor.smartdot.task.MemoryBooster;
import com.dorritor.smartdot.ui.activities.HomeActivity;
import com.dorritor.smartdot.ui.activities.PermissionBackActivity;
import com.dorritor.smartdot.ui.activities.PermissionVolumeActivity;
import com.dorritor.smartdot.ui.activities.ScreenRecorderActiivty;
import com.dorritor.smartdot.ui.activities.ScreenShotActivity;
import com.dorritor.smartdot.utils.ActivityLauncher;
import com.dorritor.smartdot.utils.AppItem;
import com.dorritor.smartdot.utils.AppPrefs;
import com.dorritor.smartdot.utils.DeviceUtils;
import com.dorritor.smartdot.utils.FontItem;

import java.util.ArrayList;

/**
 * The dialog implements every listener and callback interface itself, so tile clicks, long clicks,
 * seek bars, the auto-brightness box and the app loader all report back to methods of this one
 * object, which share its fields.
 */
@SuppressLint("WrongConstant")
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class TaskDialog extends Dialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        CompoundButton.OnCheckedChangeListener, AppLoadCallback, View.OnLongClickListener, AppLoadListener {

    /**
     * Static, so a camera opened by one dialog instance is still held when another instance
     * toggles the torch. Only the pre-API-23 torch path opens it, and releaseCamera or toggleFlash
     * set it back to null after releasing it.
     */
    private static Camera flashCamera;
    private ImageView appImage1;
    private CustomFont appTitle1;
    private LinearLayout appLayout1;
    private ImageView appImage2;
    private LinearLayout appLayout2;
    private ImageView appImage3;
    private LinearLayout appLayout3;
    private ImageView appImage4;
    private LinearLayout appLayout4;
    private ImageView appImage5;
    private LinearLayout appLayout5;
    private ImageView appImage6;
    private LinearLayout appLayout6;
    private ImageView appImage7;
    private LinearLayout appLayout7;
    private ImageView appImage8;
    private LinearLayout appLayout8;
    private ImageView appImage9;
    private LinearLayout appLayout9;

    /**
     * The four page containers are taskLayout for page 1, settingTaskLayouts for page 2,
     * brightnessLayout for page 3 and appLayouts for page 4. switchLayout animates from one to
     * another, and currentPage records which one is showing.
     */
    private TableLayout appLayouts;
    private TableLayout brightnessLayout;
    private ImageView backImage;
    private CustomFont timeoutText;
    /**
     * Holds screen brightness on a 0 to 100 scale, converted from the system's 0 to 255 value.
     * brightnessObserver keeps it in step when the setting is changed outside the dialog.
     */
    public SeekBar brightnessSeekBar;
    /**
     * Its positions 0 to 6 index the timeout steps 15 s, 30 s, 1 min, 2 min, 5 min, 10 min and 15
     * min. getTimeoutIndex and onProgressChanged must keep the same table, or the bar and the
     * written setting drift apart.
     */
    private SeekBar timeoutSeekBar;
    public CheckBox autoBrightnessCheckBox;
    public Context context;
    private TableLayout taskLayout;
    private LinearLayout taskLayout1;

    private TableLayout settingTaskLayouts;
    private LinearLayout settingTaskLayout1;
    private ImageView settingTaskImage1;
    private CustomFont settingTaskTitle1;
    private LinearLayout settingTaskLayout2;
    private ImageView settingTaskImage2;
    private CustomFont settingTaskTitle2;
    private LinearLayout settingTaskLayout3;
    private ImageView settingTaskImage3;
    private CustomFont settingTaskTitle3;
    private FrameLayout parentLayout;

    /**
     * Recolors the airplane tile whenever the mode flips. It is registered in onCreate and
     * unregistered in onStop, so it only reacts while the dialog is shown.
     */
    private BroadcastReceiver airplaneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.AIRPLANE_MODE")) {
                refreshAirplaneMode();
            }
        }
    };
    /**
     * Recolors the Bluetooth tile on adapter state changes. refreshBluetooth reads isEnabled, so
     * an adapter that is still turning on or off shows grey.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                refreshBluetooth();
            }
        }
    };
    /**
     * Mirrors screen_brightness_mode into the check box, and a missing setting leaves the box
     * unchanged. new Handler() binds to the looper of the thread running the field initializers,
     * so onChange runs on that thread and may touch the box.
     */
    private ContentObserver autoBrightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            try {
                // Calling setChecked triggers onCheckedChanged, which writes the same mode back.
                autoBrightnessCheckBox.setChecked(Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode") == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            } catch (Settings.SettingNotFoundException e) {
            }
        }
    };
    /**
     * Converts the 0 to 255 setting back to the bar's scale. A value of 128 gives 128 * 100 / 255
     * = 50 after integer division. setProgress reaches onProgressChanged with fromUser false, so
     * this update is not written back.
     */
    private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            try {
                brightnessSeekBar.setProgress((Settings.System.getInt(context.getContentResolver(), "screen_brightness") * 100) / 255);
            } catch (Settings.SettingNotFoundException e) {
            }
        }
    };
    private LinearLayout taskLayout2;
    /**
     * Cached result of the last refreshLocation; the location tile is lit when this or
     * networkEnabled is true.
     */
    private boolean gpsEnabled = false;
    /**
     * Cleared in onCreate when the device reports no camera flash feature. toggleFlash then only
     * shows the not-supported toast.
     */
    private boolean hasFlash = true;
    private ImageView taskImage1;
    /**
     * Set while a memory boost runs, so a repeated tap on the clean tile starts no second boost.
     * The MemoryBooster listener clears it. The field is public and can be read or changed from
     * outside the class.
     */
    public boolean actionBusy = false;
    private CustomFont taskTitle1;
    private LinearLayout taskLayout3;
    private LinearLayout taskLayout5;
    private ImageView taskImage2;
    private CustomFont taskTitle2;
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.location.PROVIDERS_CHANGED")) {
                refreshLocation();
            }
        }
    };
    /**
     * Tints the mobile-data tile from the active network. A null active network makes getType
     * throw NullPointerException, and the first catch turns that into a grey tile. A Wi-Fi or
     * other non-mobile network leaves the tile's tint as it was.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean networkConnected = false;
            try {
                // Uses the dialog's stored context, not the receiver's context argument, which has
                // the same name and shadows the field.
                ConnectivityManager conMan = (ConnectivityManager) TaskDialog.this.context.getSystemService("connectivity");
                NetworkInfo mInternetInfo = conMan.getActiveNetworkInfo();
                if (mInternetInfo != null && mInternetInfo.isConnectedOrConnecting()) {
                    networkConnected = true;
                }
                // Only a mobile connection updates the tile: white when connected or connecting,
                // grey otherwise.
                boolean mobileConnected = mInternetInfo.getType() == ConnectivityManager.TYPE_MOBILE;
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    if (mobileConnected) {
                        for (int i = 0; i < TaskDialog.this.taskViews.size(); i++) {
                            if (TaskDialog.this.taskViews.get(i).getKey().equals("ic_action_mobile_data")) {
                                if (networkConnected) {
                                    TaskDialog.this.taskViews.get(i).getImage().setColorFilter(TaskDialog.this.getContext().getResources().getColor(R.color.global_white));
                                } else {
                                    TaskDialog.this.taskViews.get(i).getImage().setColorFilter(TaskDialog.this.getContext().getResources().getColor(R.color.primary_gray));
                                }
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
                for (int i = 0; i < TaskDialog.this.taskViews.size(); i++) {
                    if (TaskDialog.this.taskViews.get(i).getKey().equals("ic_action_mobile_data")) {
                        TaskDialog.this.taskViews.get(i).getImage().setColorFilter(TaskDialog.this.getContext().getResources().getColor(R.color.primary_gray));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Kept from the last refreshLocation. If the network-provider query throws, the previous value
     * stays and still counts toward lighting the tile.
     */
    private boolean networkEnabled = false;
    /**
     * One row per app slot, split from AppPrefs.getAppIcon on the separator. Index 0 is the key
     * (app_action, ic_action_new or ic_back_new), index 1 the value handed to ActivityLauncher,
     * and index 2 the title. Rows of non-app slots can be shorter, so index 1 and 2 are only read
     * under app_action or after a length check.
     */
    public String[][] appItems;
    /**
     * The title and image arrays are indexed by slot minus one, so the picker's dismiss listener
     * and replaceAppItem can rebind a single slot without naming its fields.
     */
    public CustomFont[] appTitleViews;
    public ImageView[] appImageViews;


    /**
     * Shows the ringer state by swapping the icon rather than tinting it: silent, vibrate and
     * normal each get their own drawable.
     */
    private BroadcastReceiver ringerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.RINGER_MODE_CHANGED")) {
                for (int i = 0; i < TaskDialog.this.taskViews.size(); i++) {
                    if (TaskDialog.this.taskViews.get(i).getKey().equals("ic_volume_off_white")) {
                        // The tile keeps its stored key "ic_volume_off_white" whatever icon it
                        // shows, so lookups by key keep matching.
                        switch (TaskDialog.this.audioManager.getRingerMode()) {
                            case AudioManager.RINGER_MODE_SILENT:
                                TaskDialog.this.taskViews.get(i).getImage().setImageResource(R.drawable.ic_volume_off_white);
                                break;
                            case AudioManager.RINGER_MODE_VIBRATE:
                                TaskDialog.this.taskViews.get(i).getImage().setImageResource(R.drawable.ic_vibration_white);
                                break;
                            case AudioManager.RINGER_MODE_NORMAL:
                                TaskDialog.this.taskViews.get(i).getImage().setImageResource(R.drawable.ic_volume_up_white);
                                break;
                        }
                    }
                }
            }
        }
    };
    /**
     * Fires on accelerometer_rotation changes, including those made by the rotation tile itself,
     * and lets refreshAutoRotate redraw the tile.
     */
    private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            TaskDialog.this.refreshAutoRotate();
        }
    };
    /**
     * Mirrors AppPrefs.isTorchOff and is true while the torch is off. refreshFlashState reloads it
     * from prefs, and toggleFlash flips it and writes it back.
     */
    private boolean torchOff;
    /**
     * Key-to-view index used by every refresh method and receiver. It holds the nine main tiles,
     * then eight settings tiles, with the fifth settings slot left out. A key can appear on both
     * pages, so lookups scan the whole list and update each match.
     */
    public ArrayList<FontItem> taskViews;
    public AudioManager audioManager;
    /**
     * Read by wifiReceiver for tinting and used by the Wi-Fi tile to switch the radio; it is
     * public, so other classes can reach it too.
     */
    public WifiManager wifiManager;
    private BluetoothAdapter bluetoothAdapter;
    private CustomFont taskTitle3;

    private LocationManager locationManager;
    /**
     * An enabled radio gets the theme's icon color, anything else gets grey. isWifiEnabled is
     * false while Wi-Fi is still enabling, so the tile turns lit only once the enabled state is
     * broadcast.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED")) {
                for (int i = 0; i < TaskDialog.this.taskViews.size(); i++) {
                    if (TaskDialog.this.taskViews.get(i).getKey().equals("ic_signal_wifi_on_white")) {
                        if (TaskDialog.this.wifiManager.isWifiEnabled()) {
                            TaskDialog.this.taskViews.get(i).getImage().setColorFilter(TaskDialog.this.getContext().getResources().getColor(TaskDialog.this.theme.getIconColor()));
                        } else {
                            TaskDialog.this.taskViews.get(i).getImage().setColorFilter(TaskDialog.this.getContext().getResources().getColor(R.color.primary_gray));
                        }
                    }
                }
            }
        }
    };

    private CustomFont settingTaskTitle4;
    private LinearLayout settingTaskLayout7;
    private ImageView settingTaskImage7;
    private CustomFont settingTaskTitle9;

    private LinearLayout taskLayout6;
    /**
     * Created in onCreate before initViews, which reads getIconColor from it for every tile. It is
     * null until then, so initViews and the refresh methods must not run any earlier.
     */
    SettingsStore theme;
    /**
     * Both task tables hold rows split on periods: index 0 is the key used for dispatch and
     * lookup, index 1 the label. Each stored value needs a period, because initViews reads index 1
     * of every row.
     */
    private String[][] settingTaskItems;
    private String[][] taskItems;
    private CustomFont taskTitle4;
    private CustomFont taskTitle6;
    private LinearLayout settingTaskLayout8;
    private ImageView settingTaskImage8;
    private CustomFont settingTaskTitle5;
    private LinearLayout settingTaskLayout5;
    private CustomFont appTitle5;
    private ImageView settingTaskImage5;
    private ImageView taskImage3;
    /**
     * Used with adminComponent by lockScreen. lockNow works only while MyAdmin is an active device
     * admin; otherwise the user is sent to HomeActivity.
     */
    DevicePolicyManager devicePolicyManager;
    /**
     * Captured once in the constructor and compared by bindAppItem and isAirplaneModeOn. Other
     * methods read Build.VERSION.SDK_INT directly.
     */
    private int sdkVersion;
    private LinearLayout[] taskLayouts;
    private CustomFont appTitle6;
    private LinearLayout[] settingTaskLayoutArray;
    private Camera.Parameters cameraParams;
    private LinearLayout settingTaskLayout6;
    private ImageView taskImage4;
    private CustomFont appTitle7;
    private ImageView taskImage5;
    ComponentName adminComponent;
    private CustomFont settingTaskTitle7;
    private LinearLayout settingTaskLayout9;
    private ImageView settingTaskImage9;
    private LinearLayout taskLayout7;
    private ImageView taskImage6;
    private CustomFont appTitle8;
    private CustomFont taskTitle7;
    /**
     * Filled asynchronously by AppLoadTask through onAppsLoaded. It is null until then, and the
     * ic_action_new action does nothing while it is null.
     */
    private ArrayList<AppItem> shortcuts;
    private ImageView settingTaskImage6;
    private CustomFont appTitle4;
    private CustomFont appTitle9;
    private ImageView taskImage8;
    private ImageView taskImage7;
    private CustomFont taskTitle9;
    private LinearLayout taskLayout8;
    /**
     * The rocket animation plays on the clean tile's icon. clickAnimator, its listener, is given
     * that tile's views by runMemoryBoost before each run.
     */
    Animation rocketAnim;
    private CustomFont taskTitle5;
    private LinearLayout taskLayout9;
    /**
     * 1 is the main grid, 2 the settings grid, 3 the brightness page and 4 the app grid. The page
     * actions switch only when the target differs, and ic_back_new resets it to 1 from any page.
     */
    private int currentPage;
    private ImageView taskImage9;
    private ImageView settingTaskImage4;
    private CustomFont taskTitle8;
    private CustomFont settingTaskTitle6;
    private LinearLayout settingTaskLayout4;
    private CustomFont settingTaskTitle8;
    DialogAnimationListener clickAnimator;
    private LinearLayout taskLayout4;
    private CustomFont appTitle2;
    private CustomFont appTitle3;

    /**
     * Only looks up system services and loads the animation. Views are found later, in onCreate.
     * Any exception is swallowed, so fields assigned after the failing call stay null.
     */
    public TaskDialog(Context context) {
        super(context);
        this.context = context;
        try {
            devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            adminComponent = new ComponentName(context, MyAdmin.class);
            rocketAnim = AnimationUtils.loadAnimation(context, R.anim.rocket_anim);
            clickAnimator = new DialogAnimationListener();
            rocketAnim.setAnimationListener(clickAnimator);
            sdkVersion = Build.VERSION.SDK_INT;
            // The main grid is the page the layout shows first, so the page counter starts at 1.
            currentPage = 1;
            taskViews = new ArrayList<>();
            audioManager = (AudioManager) context.getSystemService("audio");
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Returns null on devices without Bluetooth, which refreshBluetooth checks before use.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            locationManager = (LocationManager) context.getSystemService("location");
        } catch (Exception e) { }
    }



    /**
     * Reads accelerometer_rotation with a default of 0, so a missing setting counts as rotation
     * off.
     */
    private boolean isAutoRotateOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation", 0) != 0;
    }


    /**
     * Returns true at once when notification-policy access is already granted. Otherwise it starts
     * PermissionVolumeActivity, closes the dialog and returns false, so the caller skips the
     * volume change. An exception also yields false.
     */
    @SuppressLint("NewApi")
    private boolean requestDndAccess() {
        try {
            NotificationManager notificationManager = (NotificationManager) getContext().getApplicationContext().getSystemService("notification");
            if (notificationManager.isNotificationPolicyAccessGranted()) {
                return true;
            }
            Intent intent = new Intent(context, PermissionVolumeActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context
            // such as this dialog's.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            dismiss();
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Draws one app slot from its key. ic_action_new shows a bordered placeholder with no title,
     * ic_back_new shows its drawable on a transparent background, and app_action loads the icon
     * and title from appItems[index]. Other keys leave the views unchanged. Drawables are found by
     * name with getIdentifier, so a key must equal a drawable resource name.
     */
    @SuppressLint("NewApi")
    public void bindAppItem(ImageView img, CustomFont txt, String key, int index) {
        try {
            if (key.equals("ic_action_new")) {
                img.setImageResource(context.getResources().getIdentifier(key, "drawable", context.getPackageName()));
                txt.setText("");
                // setBackground exists from API 16; older releases use the deprecated
                // setBackgroundDrawable to draw the same border.
                if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                    img.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_border_task));
                } else {
                    img.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_border_task));
                }
            } else if (key.equals("ic_back_new")) {
                img.setImageResource(context.getResources().getIdentifier(key, "drawable", context.getPackageName()));
                img.setBackgroundColor(Color.TRANSPARENT);
            } else if (key.equals("app_action")) {
                img.setBackgroundColor(Color.TRANSPARENT);
                try {
                    // index is zero-based here, unlike the 1-based position used by runTaskAction.
                    // A failure to load the icon leaves the title unset as well.
                    img.setImageBitmap(ActivityLauncher.loadIcon(context, appItems[index][1]));
                    txt.setText(appItems[index][2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * ic_action_new marks an empty slot and hides the tile with INVISIBLE, so the grid keeps its
     * cell. The clean tile, matched by key or by the label Clean, gets the animation list as its
     * background. Any other key is looked up as a drawable name and tinted white.
     */
    private void bindTaskItem(LinearLayout taskLayout, ImageView taskImage, CustomFont title, String key, String label) {
        try {
            if (key.equals("ic_action_new")) {
                taskLayout.setVisibility(View.INVISIBLE);
            } else if (key.equals("clean_anim_list") || label.equals("Clean")) {
                // The drawable goes into the background, and ImageView.setColorFilter tints only
                // the image drawable, so the theme tint applied later in initViews does not
                // recolor it.
                taskImage.setBackgroundResource(R.drawable.clean_anim_list);
                title.setText(label);
            }
            else {
                taskImage.setImageResource(context.getResources().getIdentifier(key, "drawable", context.getPackageName()));
                taskImage.setColorFilter(Color.WHITE);
                title.setText(label);

            }
        } catch (Exception e) {
        }
    }


    /**
     * Reads airplane_mode_on with a default of 0, and any nonzero value means on. Both version
     * branches read the same key, and any exception yields false.
     */
    @SuppressLint("InlinedApi")
    private boolean isAirplaneModeOn(Context context) {
        boolean airplaneModeOn = false;
        try {
            if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0) {
                    airplaneModeOn = true;
                }
                return airplaneModeOn;
            }
            if (Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0) {
                airplaneModeOn = true;
            }
        } catch (Exception e) {
        }
        return airplaneModeOn;

    }


    /**
     * Picks the stream a volume key would act on: voice during a call or VoIP, music while audio
     * is playing, the ringer otherwise. On failure it returns the voice-call stream.
     */
    private int getStreamMode(){
        try {
            int mode = audioManager.getMode();
            int streamMode = AudioManager.STREAM_RING;
            if (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION) {
                streamMode = AudioManager.STREAM_VOICE_CALL;
            } else if (mode == AudioManager.MODE_NORMAL && audioManager.isMusicActive()) {
                streamMode = AudioManager.STREAM_MUSIC;
            }

            return streamMode;
        }catch (Exception e){

        }
        return AudioManager.STREAM_VOICE_CALL;
    }



    /**
     * Maps the current screen_off_timeout to a seek bar position and, as a side effect, writes the
     * seconds label. Example: 120000 ms gives the label 120 with the seconds string and position
     * 3. A missing setting falls back to 15000 ms. A value not in the table, such as 45000, gives
     * position 0 while the label still shows 45.
     */
    private int getTimeoutIndex() {
        int timeout;
        try {
            timeout = Settings.System.getInt(context.getContentResolver(), "screen_off_timeout");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            timeout = 15000;
        }


        timeoutText.setText((timeout / 1000) + " " + context.getResources().getString(R.string.sec));
        switch (timeout) {
            case 15000:
                return 0;
            case 30000:
                return 1;
            case 60000:
                return 2;
            case 120000:
                return 3;
            case 300000:
                return 4;
            case 600000:
                return 5;
            case 900000:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * Requires setContentView and theme to be set first. It finds every view and attaches
     * listeners, fills the brightness page from the current settings, binds the three grids from
     * AppPrefs, and builds taskViews and the slot arrays.
     */
    private void initViews() {
        parentLayout = (FrameLayout) findViewById(R.id.parent_layout);
        taskLayout = (TableLayout) findViewById(R.id.task_layout);
        taskLayout1 = (LinearLayout) findViewById(R.id.task_layout1);
        taskLayout2 = (LinearLayout) findViewById(R.id.task_layout2);
        taskLayout3 = (LinearLayout) findViewById(R.id.task_layout3);
        taskLayout4 = (LinearLayout) findViewById(R.id.task_layout4);
        taskLayout5 = (LinearLayout) findViewById(R.id.task_layout5);
        taskLayout6 = (LinearLayout) findViewById(R.id.task_layout6);
        taskLayout7 = (LinearLayout) findViewById(R.id.task_layout7);
        taskLayout8 = (LinearLayout) findViewById(R.id.task_layout8);
        taskLayout9 = (LinearLayout) findViewById(R.id.task_layout9);


        taskImage1 = (ImageView) findViewById(R.id.task_image1);
        taskImage2 = (ImageView) findViewById(R.id.task_image2);
        taskImage3 = (ImageView) findViewById(R.id.task_image3);
        taskImage4 = (ImageView) findViewById(R.id.task_image4);
        taskImage5 = (ImageView) findViewById(R.id.task_image5);
        taskImage6 = (ImageView) findViewById(R.id.task_image6);
        taskImage7 = (ImageView) findViewById(R.id.task_image7);
        taskImage8 = (ImageView) findViewById(R.id.task_image8);
        taskImage9 = (ImageView) findViewById(R.id.task_image9);


        taskTitle1 = (CustomFont) findViewById(R.id.task_title1);
        taskTitle2 = (CustomFont) findViewById(R.id.task_title2);
        taskTitle3 = (CustomFont) findViewById(R.id.task_title3);
        taskTitle4 = (CustomFont) findViewById(R.id.task_title4);
        taskTitle5 = (CustomFont) findViewById(R.id.task_title5);
        taskTitle6 = (CustomFont) findViewById(R.id.task_title6);
        taskTitle7 = (CustomFont) findViewById(R.id.task_title7);
        taskTitle8 = (CustomFont) findViewById(R.id.task_title8);
        taskTitle9 = (CustomFont) findViewById(R.id.task_title9);

        // Every tile of all three grids reports to onClick, which picks the key from the matching
        // row at tap time.
        taskLayout1.setOnClickListener(this);
        taskLayout2.setOnClickListener(this);
        taskLayout3.setOnClickListener(this);
        taskLayout4.setOnClickListener(this);
        taskLayout5.setOnClickListener(this);
        taskLayout6.setOnClickListener(this);
        taskLayout7.setOnClickListener(this);
        taskLayout8.setOnClickListener(this);
        taskLayout9.setOnClickListener(this);

        settingTaskLayouts = (TableLayout) findViewById(R.id.task_layout_setting);
        settingTaskLayout1 = (LinearLayout) findViewById(R.id.task_layout1_setting);
        settingTaskLayout2 = (LinearLayout) findViewById(R.id.task_layout2_setting);
        settingTaskLayout3 = (LinearLayout) findViewById(R.id.task_layout3_setting);
        settingTaskLayout4 = (LinearLayout) findViewById(R.id.task_layout4_setting);
        settingTaskLayout5 = (LinearLayout) findViewById(R.id.task_layout5_setting);
        settingTaskLayout6 = (LinearLayout) findViewById(R.id.task_layout6_setting);
        settingTaskLayout7 = (LinearLayout) findViewById(R.id.task_layout7_setting);
        settingTaskLayout8 = (LinearLayout) findViewById(R.id.task_layout8_setting);
        settingTaskLayout9 = (LinearLayout) findViewById(R.id.task_layout9_setting);


        settingTaskImage1 = (ImageView) findViewById(R.id.task_image1_setting);
        settingTaskImage2 = (ImageView) findViewById(R.id.task_image2_setting);
        settingTaskImage3 = (ImageView) findViewById(R.id.task_image3_setting);
        settingTaskImage4 = (ImageView) findViewById(R.id.task_image4_setting);
        settingTaskImage5 = (ImageView) findViewById(R.id.task_image5_setting);
        settingTaskImage6 = (ImageView) findViewById(R.id.task_image6_setting);
        settingTaskImage7 = (ImageView) findViewById(R.id.task_image7_setting);
        settingTaskImage8 = (ImageView) findViewById(R.id.task_image8_setting);
        settingTaskImage9 = (ImageView) findViewById(R.id.task_image9_setting);

        settingTaskTitle1 = (CustomFont) findViewById(R.id.task_title1_setting);
        settingTaskTitle2 = (CustomFont) findViewById(R.id.task_title2_setting);
        settingTaskTitle3 = (CustomFont) findViewById(R.id.task_title3_setting);
        settingTaskTitle4 = (CustomFont) findViewById(R.id.task_title4_setting);
        settingTaskTitle5 = (CustomFont) findViewById(R.id.task_title5_setting);
        settingTaskTitle6 = (CustomFont) findViewById(R.id.task_title6_setting);
        settingTaskTitle7 = (CustomFont) findViewById(R.id.task_title7_setting);
        settingTaskTitle8 = (CustomFont) findViewById(R.id.task_title8_setting);
        settingTaskTitle9 = (CustomFont) findViewById(R.id.task_title9_setting);

        settingTaskLayout1.setOnClickListener(this);
        settingTaskLayout2.setOnClickListener(this);
        settingTaskLayout3.setOnClickListener(this);
        settingTaskLayout4.setOnClickListener(this);
        settingTaskLayout5.setOnClickListener(this);
        settingTaskLayout6.setOnClickListener(this);
        settingTaskLayout7.setOnClickListener(this);
        settingTaskLayout8.setOnClickListener(this);
        settingTaskLayout9.setOnClickListener(this);


        appLayouts = (TableLayout) findViewById(R.id.app_layout_setting);
        appLayout1 = (LinearLayout) findViewById(R.id.app_layout1_setting);
        appLayout2 = (LinearLayout) findViewById(R.id.app_layout2_setting);
        appLayout3 = (LinearLayout) findViewById(R.id.app_layout3_setting);

         appLayout4 = (LinearLayout) findViewById(R.id.app_layout4_setting);
        appLayout5 = (LinearLayout) findViewById(R.id.app_layout5_setting);
        appLayout6 = (LinearLayout) findViewById(R.id.app_layout6_setting);
        appLayout7 = (LinearLayout) findViewById(R.id.app_layout7_setting);
        appLayout8 = (LinearLayout) findViewById(R.id.app_layout8_setting);
        appLayout9 = (LinearLayout) findViewById(R.id.app_layout9_setting);

         appImage1 = (ImageView) findViewById(R.id.app_image1_setting);

         appImage2 = (ImageView) findViewById(R.id.app_image2_setting);
        appImage3 = (ImageView) findViewById(R.id.app_image3_setting);
         appImage4 = (ImageView) findViewById(R.id.app_image4_setting);
        appImage5 = (ImageView) findViewById(R.id.app_image5_setting);
         appImage6 = (ImageView) findViewById(R.id.app_image6_setting);
        appImage7 = (ImageView) findViewById(R.id.app_image7_setting);
        appImage8 = (ImageView) findViewById(R.id.app_image8_setting);
         appImage9 = (ImageView) findViewById(R.id.app_image9_setting);

         appTitle1 = (CustomFont) findViewById(R.id.app_title1_setting);
         appTitle2 = (CustomFont) findViewById(R.id.app_title2_setting);
         appTitle3 = (CustomFont) findViewById(R.id.app_title3_setting);
        appTitle4 = (CustomFont) findViewById(R.id.app_title4_setting);
         appTitle5 = (CustomFont) findViewById(R.id.app_title5_setting);
         appTitle6 = (CustomFont) findViewById(R.id.app_title6_setting);
         appTitle7 = (CustomFont) findViewById(R.id.app_title7_setting);
         appTitle8 = (CustomFont) findViewById(R.id.app_title8_setting);
         appTitle9 = (CustomFont) findViewById(R.id.app_title9_setting);

        appLayout1.setOnClickListener(this);
        appLayout2.setOnClickListener(this);
        appLayout3.setOnClickListener(this);
        appLayout4.setOnClickListener(this);
        appLayout5.setOnClickListener(this);
        appLayout6.setOnClickListener(this);
        appLayout7.setOnClickListener(this);
        appLayout8.setOnClickListener(this);
        appLayout9.setOnClickListener(this);


        // Only app slots take long clicks, and onLongClick routes them to replaceAppItem. The
        // fifth app slot is not registered here.
        appLayout1.setOnLongClickListener(this);
        appLayout2.setOnLongClickListener(this);
        appLayout3.setOnLongClickListener(this);
        appLayout4.setOnLongClickListener(this);
        appLayout6.setOnLongClickListener(this);
        appLayout7.setOnLongClickListener(this);
        appLayout8.setOnLongClickListener(this);
        appLayout9.setOnLongClickListener(this);

        brightnessLayout = (TableLayout) findViewById(R.id.brightnessLayout);
        backImage = (ImageView) findViewById(R.id.backImage);
        timeoutText = (CustomFont) findViewById(R.id.timeoutTextView);

        brightnessSeekBar = (SeekBar) findViewById(R.id.seekbarBrightness);
        timeoutSeekBar = (SeekBar) findViewById(R.id.seekbarTimeout);
        autoBrightnessCheckBox = (CheckBox) findViewById(R.id.checkbox);
        // Initial values are set before the listeners below are attached, so these setProgress and
        // setChecked calls write nothing back to Settings. If the brightness setting is missing,
        // the timeout and check box lines are skipped and a toast is shown.
        try {
            brightnessSeekBar.setProgress((Settings.System.getInt(context.getContentResolver(), "screen_brightness") * 100) / 255);
            timeoutSeekBar.setProgress(getTimeoutIndex());
            autoBrightnessCheckBox.setChecked(Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode") == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } catch (Settings.SettingNotFoundException e) {
            Toast.makeText(context, context.getResources().getString(R.string.device_not_support), Toast.LENGTH_SHORT).show();
        }


        autoBrightnessCheckBox.setOnCheckedChangeListener(this);
        backImage.setOnClickListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        timeoutSeekBar.setOnSeekBarChangeListener(this);
        // The 9 by 2 rows are replaced by the split results, so each row's length follows its
        // stored string. A value such as ic_home_white.Home splits into the key ic_home_white and
        // the label Home.
        taskItems = new String[9][2];
        for (int j = 0; j < this.taskItems.length; j++) {
            this.taskItems[j] = AppPrefs.getMainPageTask(this.context, j + 1).split("[.]");
        }



        // Main slot n uses row n minus 1, and onClick passes n as the position for the same tile.
        bindTaskItem(taskLayout1, taskImage1, taskTitle1, taskItems[0][0], taskItems[0][1]);

        bindTaskItem(taskLayout2, taskImage2, taskTitle2, taskItems[1][0], taskItems[1][1]);

        bindTaskItem(taskLayout3, taskImage3, taskTitle3, taskItems[2][0], taskItems[2][1]);

        bindTaskItem(taskLayout4, taskImage4, taskTitle4, taskItems[3][0], taskItems[3][1]);

        bindTaskItem(taskLayout5, taskImage5, taskTitle5, taskItems[4][0], taskItems[4][1]);

        bindTaskItem(taskLayout6, taskImage6, taskTitle6, taskItems[5][0], taskItems[5][1]);

        bindTaskItem(taskLayout7, taskImage7, taskTitle7, taskItems[6][0], taskItems[6][1]);

        bindTaskItem(taskLayout8, taskImage8, taskTitle8, taskItems[7][0], taskItems[7][1]);

        bindTaskItem(taskLayout9, taskImage9, taskTitle9, taskItems[8][0], taskItems[8][1]);

        // setting task
        settingTaskItems = new String[9][2];
        for (int j = 0; j < this.settingTaskItems.length; j++) {
            this.settingTaskItems[j] = AppPrefs.getSettingPageTask(this.context, j + 1).split("[.]");
        }
        bindTaskItem(settingTaskLayout1, settingTaskImage1, settingTaskTitle1, settingTaskItems[0][0], settingTaskItems[0][1]);
        bindTaskItem(settingTaskLayout2, settingTaskImage2, settingTaskTitle2, settingTaskItems[1][0], settingTaskItems[1][1]);

        bindTaskItem(settingTaskLayout3, settingTaskImage3, settingTaskTitle3, settingTaskItems[2][0], settingTaskItems[2][1]);

        bindTaskItem(settingTaskLayout4, settingTaskImage4, settingTaskTitle4, settingTaskItems[3][0], settingTaskItems[3][1]);

        // The fifth settings tile is bound with an empty label instead of its stored one.
        bindTaskItem(settingTaskLayout5, settingTaskImage5, settingTaskTitle5, settingTaskItems[4][0], "");

        bindTaskItem(settingTaskLayout6, settingTaskImage6, settingTaskTitle6, settingTaskItems[5][0], settingTaskItems[5][1]);

       bindTaskItem(settingTaskLayout7, settingTaskImage7, settingTaskTitle7, settingTaskItems[6][0], settingTaskItems[6][1]);

        bindTaskItem(settingTaskLayout8, settingTaskImage8, settingTaskTitle8, settingTaskItems[7][0], settingTaskItems[7][1]);
        bindTaskItem(settingTaskLayout9, settingTaskImage9, settingTaskTitle9, settingTaskItems[8][0], settingTaskItems[8][1]);

        // SRC_IN paints the theme color over the icon's opaque pixels and keeps its alpha,
        // replacing the white filter set in bindTaskItem.
        taskImage1.setColorFilter(ContextCompat.getColor(this.context, theme.getIconColor()), PorterDuff.Mode.SRC_IN);
        taskImage2.setColorFilter(ContextCompat.getColor(this.context, theme.getIconColor()), PorterDuff.Mode.SRC_IN);
        taskImage3.setColorFilter(ContextCompat.getColor(this.context, theme.getIconColor()), PorterDuff.Mode.SRC_IN);
        taskImage4.setColorFilter(ContextCompat.getColor(this.context, theme.getIconColor()), PorterDuff.Mode.SRC_IN);
        taskImage5.setColorFilter(ContextCompat.getColor(this.context, theme.getIconColor()), PorterDuff.Mode.SRC_IN);
        taskImage6.setColorFilter(ContextCompat.getColor(this.context, theme.getIconColor()), PorterDuff.Mode.SRC_IN);
        taskImage7.setColorFilter(ContextCompat.getColor(this.context, theme.getIconColor()), PorterDuff.Mode.SRC_IN);
        taskImage8.setColorFilter(ContextCompat.getColor(this.context, theme.getIconColor()), PorterDuff.Mode.SRC_IN);
        taskImage9.setColorFilter(ContextCompat.getColor(this.context, theme.getIconColor()), PorterDuff.Mode.SRC_IN);

        taskTitle1.setTextColor(this.context.getResources().getColor(theme.getIconColor()));
        taskTitle2.setTextColor(this.context.getResources().getColor(theme.getIconColor()));
        taskTitle3.setTextColor(this.context.getResources().getColor(theme.getIconColor()));
        taskTitle4.setTextColor(this.context.getResources().getColor(theme.getIconColor()));
        taskTitle5.setTextColor(this.context.getResources().getColor(theme.getIconColor()));
        taskTitle6.setTextColor(this.context.getResources().getColor(theme.getIconColor()));
        taskTitle7.setTextColor(this.context.getResources().getColor(theme.getIconColor()));
        taskTitle8.setTextColor(this.context.getResources().getColor(theme.getIconColor()));
        taskTitle9.setTextColor(this.context.getResources().getColor(theme.getIconColor()));
        // Each entry pairs a tile's key with its title and image, so receivers can find the tile
        // by key without knowing its slot.
        this.taskViews.add(new FontItem(taskItems[0][0], taskTitle1, taskImage1));

        this.taskViews.add(new FontItem(taskItems[1][0], taskTitle2, taskImage2));
        this.taskViews.add(new FontItem(taskItems[2][0], taskTitle3, taskImage3));
        this.taskViews.add(new FontItem(taskItems[3][0], taskTitle4, taskImage4));
        this.taskViews.add(new FontItem(taskItems[4][0], taskTitle5, taskImage5));
        this.taskViews.add(new FontItem(taskItems[5][0], taskTitle6, taskImage6));
        this.taskViews.add(new FontItem(taskItems[6][0], taskTitle7, taskImage7));
        this.taskViews.add(new FontItem(taskItems[7][0], taskTitle8, taskImage8));
        this.taskViews.add(new FontItem(taskItems[8][0], taskTitle9, taskImage9));

        settingTaskImage1.setColorFilter(ContextCompat.getColor(this.context, theme.getIconColor()), PorterDuff.Mode.SRC_IN);
        settingTaskImage2.setColorFilter(ContextCompat.getColor(this.context, theme.getIconColor()), PorterDuff.Mode.SRC_IN);
        settingTaskImage3.setColorFilter(ContextCompat.getColor(this.context, theme.getIconColor()), PorterDuff.Mode.SRC_IN);
        settingTaskImage4.setColorFilter(ContextCompat.getColor(this.context, theme.getIconColor()), PorterDuff.Mode.SRC_IN);
        settingTaskImage5.setColorFilter(ContextCompat.getColor(this.context, theme.getIconColor()), PorterDuff.Mode.SRC_IN);
        settingTaskImage6.setColorFilter(ContextCompat.getColor(this.context, theme.getIconColor()), PorterDuff.Mode.SRC_IN);
        settingTaskImage7.setColorFilter(ContextCompat.getColor(this.context, theme.getIconColor()), PorterDuff.Mode.SRC_IN);
        settingTaskImage8.setColorFilter(ContextCompat.getColor(this.context, theme.getIconColor()), PorterDuff.Mode.SRC_IN);
        settingTaskImage9.setColorFilter(ContextCompat.getColor(this.context, theme.getIconColor()), PorterDuff.Mode.SRC_IN);

        settingTaskTitle1.setTextColor(this.context.getResources().getColor(theme.getIconColor()));
        settingTaskTitle2.setTextColor(this.context.getResources().getColor(theme.getIconColor()));
        settingTaskTitle3.setTextColor(this.context.getResources().getColor(theme.getIconColor()));
        settingTaskTitle4.setTextColor(this.context.getResources().getColor(theme.getIconColor()));
        settingTaskTitle5.setTextColor(this.context.getResources().getColor(theme.getIconColor()));
        settingTaskTitle6.setTextColor(this.context.getResources().getColor(theme.getIconColor()));
        settingTaskTitle7.setTextColor(this.context.getResources().getColor(theme.getIconColor()));
        settingTaskTitle8.setTextColor(this.context.getResources().getColor(theme.getIconColor()));
        settingTaskTitle9.setTextColor(this.context.getResources().getColor(theme.getIconColor()));
        // Row index 4 of the settings page is not added, so no receiver or refresh method updates
        // that tile.
        this.taskViews.add(new FontItem(settingTaskItems[0][0], settingTaskTitle1, settingTaskImage1));
        this.taskViews.add(new FontItem(settingTaskItems[1][0], settingTaskTitle2, settingTaskImage2));
        this.taskViews.add(new FontItem(settingTaskItems[2][0], settingTaskTitle3, settingTaskImage3));
        this.taskViews.add(new FontItem(settingTaskItems[3][0], settingTaskTitle4, settingTaskImage4));
        this.taskViews.add(new FontItem(settingTaskItems[5][0], settingTaskTitle6, settingTaskImage6));
        this.taskViews.add(new FontItem(settingTaskItems[6][0], settingTaskTitle7, settingTaskImage7));
        this.taskViews.add(new FontItem(settingTaskItems[7][0], settingTaskTitle8, settingTaskImage8));
        this.taskViews.add(new FontItem(settingTaskItems[8][0], settingTaskTitle9, settingTaskImage9));
        // app shortcuts
        appItems = new String[9][3];
        for (int j = 0; j < this.appItems.length; j++) {
            this.appItems[j] = AppPrefs.getAppIcon(this.context, j + 1).split("-jdoe-");
        }

        // Passes zero-based indexes, unlike the 1-based positions used by onClick.
        bindAppItem(appImage1, appTitle1, appItems[0][0], 0);
        bindAppItem(appImage2, appTitle2, appItems[1][0], 1);
        bindAppItem(appImage3, appTitle3,appItems[2][0],2);
        bindAppItem(appImage4, appTitle4,appItems[3][0],3);
        bindAppItem(appImage5, appTitle5,appItems[4][0],4);
        bindAppItem(appImage6, appTitle6,appItems[5][0],5);
        bindAppItem(appImage7, appTitle7,appItems[6][0],6);
        bindAppItem(appImage8, appTitle8, appItems[7][0],7);
        bindAppItem(appImage9, appTitle9, appItems[8][0],8);
        // Filled after binding, so the dismiss listener and replaceAppItem can rebind slot n
        // through index n minus 1.
        this.appImageViews = new ImageView[9];
        this.appImageViews[0] = this.appImage1;


        this.appImageViews[1] = this.appImage2;
        this.appImageViews[2] = this.appImage3;
        this.appImageViews[3] = this.appImage4;
        this.appImageViews[4] = this.appImage5;
        this.appImageViews[5] = this.appImage6;
        this.appImageViews[6] = this.appImage7;
        this.appImageViews[7] = this.appImage8;
        this.appImageViews[8] = this.appImage9;
        this.appTitleViews = new CustomFont[9];
        this.appTitleViews[0] = this.appTitle1;
        this.appTitleViews[1] = this.appTitle2;
        this.appTitleViews[2] = this.appTitle3;
        this.appTitleViews[3] = this.appTitle4;
        this.appTitleViews[4] = this.appTitle5;
        this.appTitleViews[5] = this.appTitle6;
        this.appTitleViews[6] = this.appTitle7;
        this.appTitleViews[7] = this.appTitle8;
        this.appTitleViews[8] = this.appTitle9;


        this.taskLayouts = new LinearLayout[9];
        this.taskLayouts[0] = this.taskLayout1;


        this.taskLayouts[1] = this.taskLayout2;
        this.taskLayouts[2] = this.taskLayout3;
        this.taskLayouts[3] = this.taskLayout4;
        this.taskLayouts[4] = this.taskLayout5;
        this.taskLayouts[5] = this.taskLayout6;
        this.taskLayouts[6] = this.taskLayout7;
        this.taskLayouts[7] = this.taskLayout8;
        this.taskLayouts[8] = this.taskLayout9;
        this.settingTaskLayoutArray = new LinearLayout[9];
        this.settingTaskLayoutArray[0] = this.settingTaskLayout1;

        this.settingTaskLayoutArray[1] = this.settingTaskLayout2;
        this.settingTaskLayoutArray[2] = this.settingTaskLayout3;
        this.settingTaskLayoutArray[3] = this.settingTaskLayout4;
        this.settingTaskLayoutArray[4] = this.settingTaskLayout5;
        this.settingTaskLayoutArray[5] = this.settingTaskLayout6;
        this.settingTaskLayoutArray[6] = this.settingTaskLayout7;
        this.settingTaskLayoutArray[7] = this.settingTaskLayout8;
        this.settingTaskLayoutArray[8] = this.settingTaskLayout9;
    }

    /**
     * Releasing an already released camera is caught, and flashCamera is nulled only after a
     * successful release.
     */
    private void releaseCamera() {
        try {
            if (flashCamera != null) {
                flashCamera.release();
                flashCamera = null;
            }
        } catch (Exception exp) { }
    }

    /**
     * Cycles normal to vibrate, vibrate to silent and silent to normal. ringerReceiver updates the
     * tile icon when the change is broadcast, so nothing is redrawn here.
     */
    private void toggleRingerMode()   {
        try {
            int ringerMode = audioManager.getRingerMode();
            if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            }
        }catch (Exception e){

        }
    }



    /**
     * Before API 23 it turns the flash off on the shared camera and releases it. If the camera or
     * its parameters are null, nothing happens. From API 23 CameraManager.setTorchMode is called
     * on the first camera id, which needs no open camera.
     */
    private void turnOffTorch() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                if (flashCamera != null && cameraParams != null) {

                    try {
                        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        flashCamera.setParameters(cameraParams);
                        releaseCamera();

                    } catch (RuntimeException exp) {
                        exp.printStackTrace();
                    }
                }
            } else {
                try {
                    CameraManager cameraManager = (CameraManager) getContext().getSystemService("camera");
                    String cameraId = cameraManager.getCameraIdList()[0];
                    cameraManager.setTorchMode(cameraId, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Before API 23 the torch stays lit only while the shared camera is held with its preview
     * running, which is why startPreview follows setParameters. From API 23 it uses setTorchMode
     * on the first camera id.
     */
    private void turnOnTorch() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (flashCamera != null && cameraParams != null) {
                    try {
                        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        flashCamera.setParameters(cameraParams);
                        flashCamera.startPreview();
                    } catch (RuntimeException exp) {
                        exp.printStackTrace();
                    }
                }
            } else {
                try {
                    CameraManager cameraManager = (CameraManager) getContext().getSystemService("camera");
                    String cameraId = cameraManager.getCameraIdList()[0];
                    cameraManager.setTorchMode(cameraId, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * The stored flag is true while the torch is off, so grey means the torch is off and accent
     * means it is lit.
     */
    private void refreshFlashState() {
        try {
            this.torchOff = AppPrefs.isTorchOff(this.context);
            for (int i = 0; i < this.taskViews.size(); i++) {
                if (this.taskViews.get(i).getKey().equals("ic_flash_on_white")) {
                    if (this.torchOff) {
                        this.taskViews.get(i).getImage().setColorFilter(getContext().getResources().getColor(R.color.primary_gray));
                    } else {
                        this.taskViews.get(i).getImage().setColorFilter(getContext().getResources().getColor(theme.getIconColor()));
                    }
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Lowers the ring stream by one step. If that reaches 0, music is also muted. Otherwise music
     * drops by two: ring 5 and music 10 become ring 4 and music 8. If ring is already 0, it is set
     * to 0 again, which still shows the volume UI.
     */
    private void decreaseVolume() {
        try {
            int streamMode = AudioManager.STREAM_RING;
            int ringFlags = AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES
                    | AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_VIBRATE;
            if (audioManager.getStreamVolume(streamMode) > 0) {
                audioManager.setStreamVolume(streamMode, audioManager.getStreamVolume(streamMode) - 1, ringFlags);
                if (audioManager.getStreamVolume(streamMode) == 0) {
                    streamMode = AudioManager.STREAM_MUSIC;
                    int flag = AudioManager.FLAG_ALLOW_RINGER_MODES;
                    audioManager.setStreamVolume(streamMode, 0, flag);
                } else {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 2, AudioManager.FLAG_ALLOW_RINGER_MODES);
                }
            } else {
                audioManager.setStreamVolume(streamMode, 0, ringFlags);
            }
        }catch (Exception e){

        }
    }


    /**
     * Forces the ringer to normal first, so raising the volume also leaves silent or vibrate, then
     * raises the stream chosen by getStreamMode by one step.
     */
    private void increaseVolume() {
        // The ring stream also plays a sound and may change the ringer mode. Voice and music
        // streams only show the volume UI.
        int flags = AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND;
        try {
            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                audioManager.setRingerMode( AudioManager.RINGER_MODE_NORMAL);
            }
            int streamMode = getStreamMode();
            int adjustType = AudioManager.ADJUST_RAISE;
            int flag_music = AudioManager.FLAG_SHOW_UI;
            if (streamMode != AudioManager.STREAM_RING) {
                flags = flag_music;
            }
            audioManager.adjustStreamVolume(streamMode, adjustType, flags);
        }catch (Exception e){

        }
    }

    /**
     * Fallback for every accessibility action. When NavigationService.instance is missing or
     * throws, the permission screen is opened in a new task and the dialog closes.
     */
    public void openBackPermission() {
        try {
            Intent intent = new Intent(context, PermissionBackActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            dismiss();
        }catch (Exception e){ }
    }

     /**
      * Starts the launcher's home activity in a new task, since the dialog's context is not an
      * activity, then closes the dialog.
      */
     public void goHome() {
        try {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startMain);
            dismiss();
        } catch (Exception e) { }
    }

    /**
     * Locks immediately when MyAdmin is an active device admin. Otherwise it opens HomeActivity
     * and clears its task, with an extra asking for admin rights. runTaskAction dismisses the
     * dialog after this call.
     */
    public void lockScreen() {
        try {
            if (devicePolicyManager.isAdminActive(adminComponent)) {
                devicePolicyManager.lockNow();
                return;
            }
            Intent intent = new Intent(getContext(), HomeActivity.class);
            // The extra tells HomeActivity that device-admin rights are required for locking.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("adminRequired", true);
            getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses first and waits 50 ms before the global action, so the dialog is gone when the
     * shade opens. NavigationService.instance is a static field read when the runnable runs; if it
     * is null the call throws and openBackPermission runs instead.
     */
    public void openNotifications() {
        try {
            dismiss();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        NavigationService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                    } catch (Exception e) {
                        openBackPermission();
                        e.printStackTrace();
                    }
                }
            }, 50);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                Toast.makeText(context, context.getResources().getString(R.string.device_not_support), Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
            }
        }

    }

    /**
     * An exception from the global action, including a null NavigationService.instance, leads to
     * openBackPermission.
     */
    public void showPowerDialog() {
        try {
            dismiss();
            // It runs at once, with no delay after dismiss.
            NavigationService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
        } catch (Exception e) {
            e.printStackTrace();
            openBackPermission();
        }
    }

    /**
     * Same dismiss, then 50 ms delay, then global action sequence as openNotifications, with the
     * recents action instead.
     */
    public void openRecents() {
        try {
            dismiss();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        NavigationService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                    } catch (Exception e) {
                        e.printStackTrace();
                        openBackPermission();
                    }
                }
            }, 50);
        } catch (Exception e) {
            openBackPermission();
            e.printStackTrace();
        }

    }

    /**
     * The catch returns rather than continuing, so the first exception leaves all later matching
     * tiles unrefreshed.
     */
    public void refreshAirplaneMode() {
        for (int i = 0; i < this.taskViews.size(); i++) {
            try {
                if (this.taskViews.get(i).getKey().equals("ic_airplanemode_on_white")) {
                    if (isAirplaneModeOn(this.context)) {
                        this.taskViews.get(i).getImage().setColorFilter(getContext().getResources().getColor(theme.getIconColor()));
                    } else {
                        this.taskViews.get(i).getImage().setColorFilter(getContext().getResources().getColor(R.color.primary_gray));
                    }
                }
            } catch (Exception e) {

                return;
            }
        }
    }


    /**
     * Changes the icon and title rather than the tint: auto-rotate on shows the rotation icon, off
     * shows the portrait icon. The stored key stays ic_screen_rotation_white, so later lookups
     * still match.
     */
    public void refreshAutoRotate() {
        for (int i = 0; i < this.taskViews.size(); i++) {
            try {
                if (this.taskViews.get(i).getKey().equals("ic_screen_rotation_white")) {
                    if (isAutoRotateOn(this.context)) {
                        this.taskViews.get(i).getImage().setImageResource(R.drawable.ic_screen_rotation_white);
                        this.taskViews.get(i).getTitle().setText(this.context.getResources().getString(R.string.auto_rotate));
                    } else {
                        this.taskViews.get(i).getImage().setImageResource(R.drawable.ic_stay_current_portrait_white);
                        this.taskViews.get(i).getTitle().setText(this.context.getResources().getString(R.string.potrait));
                    }
                }
            } catch (Exception e) {

                return;
            }
        }
    }

    /**
     * With no adapter the tile keeps its initial tint; otherwise enabled gives the theme color and
     * anything else grey.
     */
    public void refreshBluetooth() {
        try {
            if (this.bluetoothAdapter != null) {
                for (int i = 0; i < this.taskViews.size(); i++) {
                    if (this.taskViews.get(i).getKey().equals("ic_bluetooth_white")) {
                        if (this.bluetoothAdapter.isEnabled()) {
                            this.taskViews.get(i).getImage().setColorFilter(getContext().getResources().getColor(theme.getIconColor()));
                        } else {
                            this.taskViews.get(i).getImage().setColorFilter(getContext().getResources().getColor(R.color.primary_gray));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * The tile is lit when either the gps or the network provider is enabled. The gps query is
     * outside the try, so an exception from it reaches the caller.
     */
    public void refreshLocation() {
        this.gpsEnabled = this.locationManager.isProviderEnabled("gps");

        try {
            this.networkEnabled = this.locationManager.isProviderEnabled("network");
        } catch (Exception ex) {
        }
        for (int i = 0; i < this.taskViews.size(); i++) {
            try {
                if (this.taskViews.get(i).getKey().equals("ic_location_on_white")) {
                    if (this.gpsEnabled || this.networkEnabled) {
                        this.taskViews.get(i).getImage().setColorFilter(getContext().getResources().getColor(theme.getIconColor()));
                    } else {
                        this.taskViews.get(i).getImage().setColorFilter(getContext().getResources().getColor(R.color.primary_gray));
                    }
                }
            } catch (Exception e) {
               return;
            }
        }
    }

    /**
     * Dispatches one tap by key. position is the 1-based slot from onClick, or -1 for the back
     * image. Each branch returns, so a tap runs at most one action, and any exception is
     * swallowed.
     */
    private void runTaskAction(View v, String key, int position) {
        try {
            switch (key) {
                case "ic_action_screenshot":
                    // The dialog closes even when the screenshot activity is not started.
                    if (DeviceUtils.isLollipopSupported(getContext())) {
                        Intent intent = new Intent(getContext(), ScreenShotActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                    dismiss();
                    return;
                // Shows the app grid, page 4, unless it is already showing.
                case "ic_star_white":
                    if (this.currentPage != 4) {
                        switchLayout(this.taskLayout, this.appLayouts);
                        this.currentPage = 4;
                    }
                    return;
                case "ic_recording": {
                    Intent intent = new Intent(getContext(), ScreenRecorderActiivty.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    dismiss();
                    return;
                }
                case "ic_volume_off_white":
                    toggleRingerMode();
                    return;
                case "ic_flash_on_white":
                    toggleFlash();
                    return;
                // Opens the system data-usage screen by an explicit component. If that activity
                // does not exist, startActivity throws and the dialog stays open.
                case "ic_action_mobile_data": {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    dismiss();
                    return;
                }
                case "ic_volume_down_white":
                    decreaseVolume();
                    return;
                case "ic_location_on_white": {
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                    dismiss();
                    return;
                }
                // v is the tapped tile, whose first two children are the icon and the title that
                // runMemoryBoost animates.
                case "clean_anim_list":
                    runMemoryBoost(v);
                    return;
                case "ic_settings_applications_white":
                    if (this.currentPage != 2) {
                        switchLayout(this.taskLayout, this.settingTaskLayouts);
                        this.currentPage = 2;
                    }
                    return;
                // Returning from page 3 also hides settingTaskLayouts directly. currentPage is
                // reset to 1 even when already on page 1, where no switch runs.
                case "ic_back_new":
                    if (this.currentPage == 2) {
                        switchLayout(this.settingTaskLayouts, this.taskLayout);
                    } else if (this.currentPage == 3) {
                        this.settingTaskLayouts.setVisibility(View.INVISIBLE);
                        switchLayout(this.brightnessLayout, this.taskLayout);
                    } else if (this.currentPage == 4) {
                        switchLayout(this.appLayouts, this.taskLayout);
                    }
                    this.currentPage = 1;
                    return;
                // From API 23 the volume raise waits for notification-policy access, because
                // increaseVolume also changes the ringer mode. Without access the permission
                // screen opens and the volume is left unchanged.
                case "ic_volume_up_white":
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        increaseVolume();
                        return;
                    }
                    if (requestDndAccess()) {
                        increaseVolume();
                    }
                    return;
                case "ic_action_back":
                    goBack();
                    return;
                case "ic_action_name":
                    openNotifications();
                    return;
                case "ic_recent_white":
                    openRecents();
                    return;
                case "ic_action_power":
                    if (DeviceUtils.isLollipopSupported(getContext())) {
                        showPowerDialog();
                    }
                    return;
                // Closes the dialog, then flips the adapter. The toast appears only when enabling,
                // and bluetoothReceiver updates the tile once the state changes.
                case "ic_bluetooth_white":
                    dismiss();
                    if (bluetoothAdapter.isEnabled()) {
                        bluetoothAdapter.disable();
                        return;
                    }
                    bluetoothAdapter.enable();
                    Toast.makeText(context, context.getString(R.string.bluetooth_is_enabling), Toast.LENGTH_SHORT).show();
                    return;
                // position minus 1 selects the app row, so slot 1 launches appItems[0]. A launch
                // failure is printed, and the dialog stays open.
                case "app_action":
                    try {
                        ActivityLauncher.launchApp(context, appItems[position - 1][1]);
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                // Writes the opposite of the current accelerometer_rotation value.
                // rotationObserver then refreshes the tile. The write fails without the system
                // write-settings permission, and the outer catch swallows it.
                case "ic_screen_rotation_white":
                    if (isAutoRotateOn(context)) {
                        Settings.System.putInt(context.getContentResolver(), "accelerometer_rotation", 0);
                        return;
                    }
                    Settings.System.putInt(context.getContentResolver(), "accelerometer_rotation", 1);
                    return;
                case "ic_home_white":
                    goHome();
                    return;
                // lockScreen either locks at once or starts HomeActivity; the dialog closes in
                // both cases.
                case "ic_screen_lock_portrait_white":
                    lockScreen();
                    dismiss();
                    return;
                case "ic_brightness_white":
                    if (this.currentPage != 3) {
                        switchLayout(this.taskLayout, this.brightnessLayout);
                        this.currentPage = 3;
                    }
                    return;
                // Airplane mode is not switched directly; the system settings screen is opened
                // instead.
                case "ic_airplanemode_on_white": {
                    Intent intent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    dismiss();
                    return;
                }
                // Closes the dialog, then sets Wi-Fi to the opposite of its current state, and
                // wifiReceiver recolors the tile.
                case "ic_signal_wifi_on_white":
                    dismiss();
                    if (this.wifiManager.isWifiEnabled()) {
                        this.wifiManager.setWifiEnabled(false);
                        return;
                    }
                    this.wifiManager.setWifiEnabled(true);
                    return;
                // Opens the app picker for an empty slot as an overlay window. The dismiss
                // listener re-reads that slot from AppPrefs and rebinds it, so a choice made in
                // the picker shows when it closes.
                case "ic_action_new":
                    if (this.shortcuts != null) {
                        Dialog appActionDialog = new AppActionDialog(context, shortcuts, position);
                        appActionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                try {
                                    // Re-reads only this slot, so the other eight rows keep their
                                    // loaded values.
                                    appItems[position - 1] = AppPrefs.getAppIcon(context, position).split("-jdoe-");
                                    bindAppItem(appImageViews[position - 1], appTitleViews[position - 1], appItems[position - 1][0], position - 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                        // API 26 and later require the application-overlay window type for windows
                        // drawn over other apps. Older releases use the phone window type. The
                        // dialog is shown over other apps, so it cannot use an ordinary activity
                        // window.
                        appActionDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
                        // A transparent window background lets the picker's own layout set its
                        // shape.
                        appActionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        appActionDialog.show();
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs at most one boost at a time. The tapped tile's first child must be the ImageView and
     * its second the CustomFont, because both are cast and handed to clickAnimator. The toast
     * reports the freed size when memory was freed, or an already-boosted message, and then
     * actionBusy is cleared.
     */
    private void runMemoryBoost(View v) {
        try {
            if (!this.actionBusy) {
                this.actionBusy = true;
                LinearLayout layout = (LinearLayout) v;
                this.clickAnimator.setup(getContext(), (ImageView) layout.getChildAt(0), (CustomFont) layout.getChildAt(1), this);
                layout.getChildAt(0).startAnimation(this.rocketAnim);
                new MemoryBooster(this.context, true, new MemoryBooster.BoostListener() {
                    @Override
                    public void onBoosted(boolean freed, long freedBytes) {
                        if (freed) {
                            Toast.makeText(TaskDialog.this.context, String.format(TaskDialog.this.context.getString(R.string.free_ram), DeviceUtils.formatSize(freedBytes)), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(TaskDialog.this.context, TaskDialog.this.context.getString(R.string.device_has_been_boosted), Toast.LENGTH_LONG).show();
                        }
                        TaskDialog.this.actionBusy = false;
                    }
                }).execute();

            }
        } catch (Exception e) {
        }
    }


    /**
     * Plays pulse on from, hides it when that ends, then plays pulse_reverse on to and shows it as
     * it starts. Each half lasts (page change speed + 1) * 100 ms, so a stored speed of 2 gives
     * 300 ms per half and 600 ms in all.
     */
    private void switchLayout(final TableLayout from, final TableLayout to) {
        try {
            Animation pulse_anim = AnimationUtils.loadAnimation( context, R.anim.pulse);
            pulse_anim.setDuration((AppPrefs.getPageChangeSpeed(context) + 1) * 100);
            pulse_anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    from.setVisibility(View.INVISIBLE);
                    Animation pulses_reverse_anim = AnimationUtils.loadAnimation( context, R.anim.pulse_reverse);
                    pulses_reverse_anim.setDuration((AppPrefs.getPageChangeSpeed(context) + 1) * 100);
                    pulses_reverse_anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            to.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }
                    });
                    to.startAnimation(pulses_reverse_anim);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });
            from.startAnimation(pulse_anim);
        }catch (Exception e){

        }
    }

    /**
     * Closes the dialog and sends the system back action through the accessibility service; on
     * failure it falls back to openBackPermission.
     */
    public void goBack() {

        try {
            dismiss();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // It is delayed by 50 ms like the other navigation actions, so it follows
                        // the dismiss.
                        NavigationService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                    } catch (Exception e) {
                        e.printStackTrace();
                        openBackPermission();
                    }
                }
            }, 50);
        } catch (Exception e) {
            openBackPermission();
            e.printStackTrace();
        }

    }

    /**
     * Reads the box's own state rather than the isChecked argument. Writing Settings.System needs
     * the system write-settings permission, and a failed write is swallowed.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        try {
            // Writes the automatic or the manual brightness mode. This also runs when
            // autoBrightnessObserver updates the box, not only on user taps.
            if (this.autoBrightnessCheckBox.isChecked()) {
                Settings.System.putInt(this.context.getContentResolver(), "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            } else {
                Settings.System.putInt(this.context.getContentResolver(), "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Exception e) { }
    }

    /**
     * Maps the 27 tile ids and the back image to a key and a 1-based position. Keys are read from
     * the arrays at tap time, so a slot rebound by the picker or by replaceAppItem dispatches its
     * new key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.task_layout1:
                runTaskAction(v, taskItems[0][0],1);
                return;
            case R.id.task_layout2:
                runTaskAction(v, taskItems[1][0],2);
                return;
            case R.id.task_layout3:
                runTaskAction(v, taskItems[2][0],3);
                return;
            case R.id.task_layout4:
                runTaskAction(v, taskItems[3][0],4);
                return;
            case R.id.task_layout5:
                runTaskAction(v, taskItems[4][0],5);
                return;
            case R.id.task_layout6:
                runTaskAction(v, taskItems[5][0],6);
                return;
            case R.id.task_layout7:
                runTaskAction(v, taskItems[6][0],7);
                return;
            case R.id.task_layout8:
                runTaskAction(v, taskItems[7][0],8);
                return;
            case R.id.task_layout9:
                runTaskAction(v, taskItems[8][0],9);
                return;





            case R.id.task_layout1_setting:
                runTaskAction(v, settingTaskItems[0][0],1);
                return;
            case R.id.task_layout2_setting:
                runTaskAction(v, settingTaskItems[1][0],2);
                return;
            case R.id.task_layout3_setting:
                runTaskAction(v, settingTaskItems[2][0],3);
                return;
            case R.id.task_layout4_setting:
                runTaskAction(v, settingTaskItems[3][0],4);
                return;
            case R.id.task_layout5_setting:
                runTaskAction(v, settingTaskItems[4][0],5);
                return;
            case R.id.task_layout6_setting:
                runTaskAction(v, settingTaskItems[5][0],6);
                return;
            case R.id.task_layout7_setting:
                runTaskAction(v, settingTaskItems[6][0],7);
                return;
            case R.id.task_layout8_setting:
                runTaskAction(v, settingTaskItems[7][0],8);
                return;
            case R.id.task_layout9_setting:
                runTaskAction(v, settingTaskItems[8][0],9);
                return;
            case R.id.app_layout1_setting:
                runTaskAction(v, appItems[0][0],1);
                return;
            case R.id.app_layout2_setting:
                runTaskAction(v, appItems[1][0],2);
                return;
            case R.id.app_layout3_setting:
                runTaskAction(v, appItems[2][0],3);
                return;
            case R.id.app_layout4_setting:
                runTaskAction(v, appItems[3][0],4);
                return;
            case R.id.app_layout5_setting:
                runTaskAction(v, appItems[4][0],5);
                return;
            case R.id.app_layout6_setting:
                runTaskAction(v, appItems[5][0],6);
                return;
            case R.id.app_layout7_setting:
                runTaskAction(v, appItems[6][0],7);
                return;
            case R.id.app_layout8_setting:
                runTaskAction(v, appItems[7][0],8);
                return;
            case R.id.app_layout9_setting:
                runTaskAction(v, appItems[8][0],9);
                return;

            // The back image has no slot, so -1 is passed; the back branch does not read position.
            case R.id.backImage:
                runTaskAction(v, "ic_back_new",-1);
                return;
            default:
                return;
        }
    }



    /**
     * Order matters: the layout must be set before initViews finds views, and theme must exist
     * before initViews tints them. The app list loads in the background and reaches onAppsLoaded
     * later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.assistive_task_layout);

        theme = new SettingsStore(this.context);
        initViews();
        new AppLoadTask(context,this).execute();

        // The cast requires the parent layout's background to be a GradientDrawable; setColor then
        // changes its fill while keeping its shape.
        GradientDrawable drawable = (GradientDrawable) parentLayout.getBackground();
        // A custom background is stored as a color value, otherwise getBackgroundColor is a color
        // resource id that must be resolved first.
        if(theme.hasCustomBackgroundColor()){
            drawable.setColor(theme.getBackgroundColor());
        }else {
            drawable.setColor(context.getResources().getColor(theme.getBackgroundColor()));
        }

        // 225 of 255 leaves the panel about 88 percent opaque.
        drawable.setAlpha(225);
        // Each receiver and observer registered here is unregistered in onStop, and the two lists
        // must stay paired.
        context.registerReceiver(this.ringerReceiver, new IntentFilter("android.media.RINGER_MODE_CHANGED"));
        context.registerReceiver(this.wifiReceiver, new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));
        context.registerReceiver(this.networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        context.registerReceiver(this.locationReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
        context.registerReceiver(this.bluetoothReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
        context.registerReceiver(this.airplaneReceiver, new IntentFilter("android.intent.action.AIRPLANE_MODE"));
        // Passing true also reports changes to descendant URIs of each setting.
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), true, this.rotationObserver);
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor("screen_brightness"), true, this.brightnessObserver);
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor("screen_brightness_mode"), true, this.autoBrightnessObserver);
        // Draws the current states once, since the receivers only react to later broadcasts.
        refreshLocation();

        refreshBluetooth();
        refreshAirplaneMode();
        refreshAutoRotate();

        // Without a flash feature, refreshFlashState is skipped, and toggleFlash later only shows
        // the not-supported toast.
        if (!context.getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
            hasFlash = false;
        } else {
            refreshFlashState();
        }
    }

    /**
     * Before API 23 any held camera is released and a new one is opened on every toggle, with its
     * parameters kept in cameraParams for turnOnTorch and turnOffTorch. Models whose name contains
     * Nexus also get a SurfaceTexture preview started. The torch is then switched by the stored
     * flag, saved back to AppPrefs and redrawn.
     */
    public void toggleFlash() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (flashCamera != null) {
                    try {
                        flashCamera.release();
                        flashCamera = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (flashCamera != null) {
                    return;
                }
                flashCamera = Camera.open();
                cameraParams = flashCamera.getParameters();
                if (Build.MODEL.contains("Nexus")) {
                    flashCamera.setPreviewTexture(new SurfaceTexture(0));
                    flashCamera.startPreview();
                }
            }

            // The stored flag is true while the torch is off.
            if (!this.hasFlash) {
                releaseCamera();
                Toast.makeText(this.context, this.context.getResources().getString(R.string.device_not_support), Toast.LENGTH_SHORT).show();

            } else if (this.torchOff) {
                this.turnOnTorch();
                this.torchOff = false;
                AppPrefs.setTorchOff(this.context, this.torchOff);
            } else {
                this.turnOffTorch();
                this.torchOff = true;
                AppPrefs.setTorchOff(this.context, this.torchOff);

            }
            this.refreshFlashState();
        } catch (Exception ex) {
        }
    }

    /**
     * Brightness is written only for user drags: progress 50 becomes 50 * 255 / 100 = 127. The
     * timeout is written on any change, and the label follows the table, for example position 3
     * writes 120000 ms and shows 2 min. A position outside 0 to 6 would write 0.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            String timeoutLabel = "";
            switch (seekBar.getId()) {
                case R.id.seekbarBrightness:
                    if (fromUser) {
                        Settings.System.putInt(this.context.getContentResolver(), "screen_brightness", (progress * 255) / 100);
                    }
                    break;
                case R.id.seekbarTimeout:
                    int timeout = 0;
                    switch (progress) {
                        case 0:
                            timeout = 15000;
                            timeoutLabel = "15 " + context.getResources().getString(R.string.sec);
                            break;
                        case 1:
                            timeout = 30000;
                            timeoutLabel = "30 " + context.getResources().getString(R.string.sec);
                            break;
                        case 2:
                            timeout = 60000;
                            timeoutLabel = "1 " + context.getResources().getString(R.string.min);
                            break;
                        case 3:
                            timeout = 120000;
                            timeoutLabel = "2 " + context.getResources().getString(R.string.min);
                            break;
                        case 4:
                            timeout = 300000;
                            timeoutLabel = "5 " + context.getResources().getString(R.string.min);
                            break;
                        case 5:
                            timeout = 600000;
                            timeoutLabel = "10 " + context.getResources().getString(R.string.min);
                            break;
                        case 6:
                            timeout = 900000;
                            timeoutLabel = "15 " + context.getResources().getString(R.string.min);
                            break;
                    }
                    Settings.System.putInt(this.context.getContentResolver(), "screen_off_timeout", timeout);
                    this.timeoutText.setText(timeoutLabel);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Required by the seek bar interface; settings are written while the bar moves in
     * onProgressChanged, not on touch start or release.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }



    /**
     * Undoes every registration made in onCreate. Only the last observer is guarded, so a failure
     * in an earlier unregister call skips the rest, including super.onStop.
     */
    @Override
    public void onStop() {
        context.unregisterReceiver(this.ringerReceiver);
        context.unregisterReceiver(this.wifiReceiver);
        context.unregisterReceiver(this.networkReceiver);
        context.unregisterReceiver(this.locationReceiver);
        context.unregisterReceiver(this.bluetoothReceiver);
        context.unregisterReceiver(this.airplaneReceiver);
        context.getContentResolver().unregisterContentObserver(this.rotationObserver);
        context.getContentResolver().unregisterContentObserver(this.brightnessObserver);
        try {
            context.getContentResolver().unregisterContentObserver(this.autoBrightnessObserver);
        } catch (Exception e) {
        }
        super.onStop();
    }





    /**
     * Callback from AppLoadTask. It stores the list for the app picker and redraws nothing.
     */
    @Override
    public void onAppsLoaded(ArrayList<AppItem> appList) {
        this.shortcuts=appList;
    }

    /**
     * Returns true in every case, so a long press is consumed and no click follows it.
     */
    @Override
    public boolean onLongClick(View view) {
        try {
            switch (view.getId()){
                case R.id.app_layout1_setting:
                    replaceAppItem(appItems[0][0], 1);
                    return true;
                case R.id.app_layout2_setting:
                    replaceAppItem(appItems[1][0], 2);
                    return true;
                case R.id.app_layout3_setting:
                    replaceAppItem(appItems[2][0], 3);
                    return true;
                case R.id.app_layout4_setting:
                    replaceAppItem(appItems[3][0], 4);
                    return true;
                case R.id.app_layout6_setting:
                    replaceAppItem(appItems[5][0], 6);
                    return true;
                case R.id.app_layout7_setting:
                    replaceAppItem(appItems[6][0], 7);
                    return true;
                case R.id.app_layout8_setting:
                    replaceAppItem(appItems[7][0], 8);
                    return true;
                case R.id.app_layout9_setting:
                    replaceAppItem(appItems[8][0], 9);
                    return true;
                default:
                    return true;
            }

        }catch (Exception e){return true;}
    }
    /**
     * Empties one app slot. Only app_action slots change: the slot is set back to ic_action_new in
     * AppPrefs, and the old value goes to ActivityLauncher.removeApp only when no other slot still
     * holds it. Example: slots 2 and 7 hold the same app; clearing slot 2 finds it in row 6 and
     * keeps it.
     */
    private void replaceAppItem(String key, int position)
    {
        try {
        if (key.equals("app_action")) {
            AppPrefs.setAppIcon(this.context,"ic_action_new",position);
            String oldPackage = appItems[position - 1][1];
            // The slot is overwritten before the scan below, so the slot being cleared no longer
            // counts as a user of oldPackage. Only the other eight slots can keep the app.
            appItems[position - 1] = AppPrefs.getAppIcon(this.context, position).split("-jdoe-");

            boolean unusedElsewhere = true;
            for (String[] item:appItems) {
                if(item.length>1 && oldPackage.equals(item[1])){
                    unusedElsewhere=false;
                    break;
                }
            }

            // remove the app only when no other slot still uses it
            if(unusedElsewhere){
                // Called with the value read from the slot before it was overwritten, since the
                // slot's row now holds the empty marker.
                ActivityLauncher.removeApp(context,oldPackage);

            }
            // Rebinds only this slot; bindAppItem draws the ic_action_new placeholder.
            bindAppItem(this.appImageViews[position - 1], this.appTitleViews[position - 1], this.appItems[position - 1][0], position - 1);

        }
        }catch (Exception e){}
    }
}
