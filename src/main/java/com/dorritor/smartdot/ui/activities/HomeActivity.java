/*
 * Main settings screen for the floating assistive-touch button. onCreate inflates the layout and
 * then must call findViews, bindListeners and initDeviceAdmin in that order, because the later two
 * use the view fields that findViews fills. The start switch drives setAssistiveEnabled, which
 * saves the switch preference and starts and binds AssistiveTouchService. If overlay permission is
 * missing, it goes through the system overlay settings instead, and onActivityResult (request code
 * 12) finishes that path. The bound service reference is shared with dialog callbacks that ask it
 * to redraw the icon. Gesture rows open a task chooser and show the stored task name, and an
 * update check runs in the background on every create.
 */
package com.dorritor.smartdot.ui.activities;

import com.gyf.immersionbar.ImmersionBar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.king.app.dialog.AppDialog;
import com.king.app.dialog.AppDialogConfig;
import com.king.app.updater.AppUpdater;
import com.suke.widget.SwitchButton;
import com.dorritor.smartdot.CustomFont;
import com.dorritor.smartdot.PermissionRequester;
import com.dorritor.smartdot.R;
import com.dorritor.smartdot.model.VersionInfo;
import com.dorritor.smartdot.network.VersionRepository;
import com.dorritor.smartdot.receivers.MyAdmin;
import com.dorritor.smartdot.services.AssistiveTouchService;
import com.dorritor.smartdot.taskdialog.ChooseTaskDialog;
import com.dorritor.smartdot.taskdialog.ColorSettingDialog;
import com.dorritor.smartdot.taskdialog.IconColorDialog;
import com.dorritor.smartdot.taskdialog.IconSettingDialog;
import com.dorritor.smartdot.taskdialog.LanguageDialog;
import com.dorritor.smartdot.taskdialog.AboutDialog;
import com.dorritor.smartdot.utils.AppPrefs;
import com.dorritor.smartdot.utils.DeviceUtils;

import java.util.Locale;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressLint("WrongConstant")
public class HomeActivity extends AppCompatActivity {




    /**
     * Set only in onServiceConnected and never cleared, so it can still be non-null after a
     * disconnect or unbind. Callers check serviceBound or the switch before using it.
     */
    public AssistiveTouchService service;
    /**
     * Built in initDeviceAdmin and passed as the admin to activate in the add-admin request.
     */
    private ComponentName adminComponent;

    LinearLayout topLevelMenuLayout;
    LinearLayout singleTapLayout;
    LinearLayout doubleTapLayout;
    LinearLayout longPressLayout;
    LinearLayout customizeIconLayout;
    LinearLayout idleOpacityLayout;
    LinearLayout sizeLayout;

    LinearLayout customizeMenuColorLayout;
    LinearLayout languageLayout;
    LinearLayout customizeIconColorLayout;

    CustomFont singleTapText;
    CustomFont doubleTapText;
    CustomFont longPressText;

    CustomFont shareButton;
    CustomFont rateUsButton;
    CustomFont feedbackButton;
    CustomFont aboutButton;

    SwitchButton startSwitch;

    ImageView backImage;

    /**
     * Kept as a field so onRequestPermissionsResult can pass the system's answer back to the
     * requester that asked. A new one replaces it on each share tap.
     */
    PermissionRequester permissionHelper;

    /**
     * Caches the service instance from the local binder and sets serviceBound, so the unbind calls
     * in onStop and stopAssistiveService run only while a binding is live.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            AssistiveTouchService.LocalBinder localBinder = (AssistiveTouchService.LocalBinder) binder;
            service = localBinder.getService();
            serviceBound = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };


    /**
     * True from a successful connect until an unbind or disconnect. It guards unbindService, which
     * throws if the connection is not currently bound.
     */
    public boolean serviceBound = false;

    /**
     * Sends a version query on an IO thread and handles the reply on the main thread. Completion
     * and errors are ignored, so a failed check shows nothing. The dialog appears only when the
     * reply is non-null and reports an update.
     */
    private void checkUpdate() {
        String versionName = DeviceUtils.getVersionName(this);
        DeviceUtils.initDevice(this);
        String channelName = DeviceUtils.getChannelName(this);
        VersionRepository.getInstance().checkVersion("com.dorritor.smartdot", versionName, channelName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VersionInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(final VersionInfo versionInfo) {
                        if (versionInfo != null && versionInfo.isHasUpdate()) {
                            showUpdateDialog(versionInfo);
                        }
                    }
                });
    }


    /**
     * If this activity was started with the boolean extra adminRequired set to true, it asks the
     * user to activate MyAdmin with request code 1. onActivityResult finishes this activity for
     * that code, whatever the user chose. After that, the floating button is turned back on if the
     * saved switch preference is on.
     */
    private void initDeviceAdmin() {
        adminComponent = new ComponentName(this, MyAdmin.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getBoolean("adminRequired")) {
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                        adminComponent);
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                        getString(R.string.device_admin_description));
                startActivityForResult(intent, 1);
            }
        }

        // Turning the switch on in code keeps the UI in step with the stored state.
        // setAssistiveEnabled checks overlay permission again, so a permission lost since the
        // preference was saved sends the user back to the permission flow.
        if (AppPrefs.getSwitch(this)) {
            startSwitch.setChecked(true);
            setAssistiveEnabled(true);
        }

    }


    /**
     * startService keeps the service running on its own, apart from this activity. bindService
     * with BIND_AUTO_CREATE delivers the LocalBinder to serviceConnection. Because of this,
     * unbinding in onStop does not remove the floating button.
     */
    private void startAssistiveService() {
        Intent serviceIntent = new Intent(this, AssistiveTouchService.class);
        startService(serviceIntent);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds first (only if bound) and then stops the service. Both steps are needed because a
     * started and bound service stays alive until it has been stopped and has no bound clients.
     */
    private void stopAssistiveService() {

        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }

        Intent intent = new Intent(this, AssistiveTouchService.class);
        stopService(intent);
    }


    /**
     * Wires every row and button. It must run after findViews, because every field used here is
     * null before that.
     */
    public void bindListeners() {

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedbackEmail(HomeActivity.this);
            }
        });


        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });


        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAboutDialog();

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new requester is made for each tap and stored in the field, so the result that
                // arrives through onRequestPermissionsResult reaches this callback.
                permissionHelper = new PermissionRequester(HomeActivity.this);


                permissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                }, new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted() {

                        shareApp();

                    }

                    @Override
                    public void onDenied() {
                        String message = "Please grant the Permission";
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                    }
                });


            }
        });


        // Both branches go through setAssistiveEnabled, which also saves the choice to preferences
        // and handles the overlay-permission detour.
        startSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    setAssistiveEnabled(true);
                } else {
                    setAssistiveEnabled(false);
                }
            }
        });


        topLevelMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PanelSettingActivity.class);
                startActivity(intent);

            }
        });


        singleTapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gesture ids 1, 2 and 3 stand for single tap, double tap and long press. The same
                // ids key the stored task in AppPrefs and pick which label showTaskChooser
                // updates.
                int gestureId = 1;
                showTaskChooser(gestureId);
            }
        });


        doubleTapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int gestureId = 2;
                showTaskChooser(gestureId);
            }
        });


        longPressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int gestureId = 3;
                showTaskChooser(gestureId);
            }
        });


        customizeIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new IconSettingDialog(HomeActivity.this);

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {  // refresh the floating icon once the icon setup dialog closes
                        // Skipped when the switch is off or no binding has happened yet, because
                        // service is set only by onServiceConnected.
                        if (startSwitch.isChecked() && service != null) {
                            service.updateImage();
                        }

                    }
                });

                dialog.show();

            }
        });


        // Idle opacity and size are full activities rather than dialogs. They save their values
        // themselves and bind to the service on their own to push changes.
        idleOpacityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, IdleOpacity.class);

                startActivity(intent);

            }
        });

        sizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, SizeIcon.class);
                startActivity(intent);
            }
        });


        // Unlike the icon dialog, the menu and icon colour dialogs get no dismiss listener here,
        // so this activity does not ask the running service to refresh after them.
        customizeMenuColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ColorSettingDialog(HomeActivity.this).show();
            }
        });

        customizeIconColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new IconColorDialog(HomeActivity.this).show();
            }
        });

        // onBackPressed is overridden to show the exit confirmation, so the back image asks before
        // closing.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LanguageDialog(HomeActivity.this).show();
            }
        });


    }


    /**
     * Exit confirmation shown with a transparent window background, so only the layout's own
     * background is visible. "Yes" dismisses the dialog and finishes the activity. "No", a tap
     * outside or back (the dialog is cancelable) only dismisses it.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(this, R.style.WideDialog);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_exit_ios);
        TextView noText = dialog.findViewById(R.id.notxt);
        TextView yesTxt = dialog.findViewById(R.id.yestxt);

        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        yesTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                finish();
            }
        });
        dialog.show();

    }

    /**
     * Looks up every view this screen uses, then fills the three gesture labels from the stored
     * task strings.
     */
    public void findViews() {
        topLevelMenuLayout = (LinearLayout) findViewById(R.id.toplevelmenuLinear);
        singleTapLayout = (LinearLayout) findViewById(R.id.singletapLinear);
        doubleTapLayout = (LinearLayout) findViewById(R.id.doubletaplinear);
        longPressLayout = (LinearLayout) findViewById(R.id.LongPressLinear);
        customizeIconLayout = (LinearLayout) findViewById(R.id.CustomizeIconLinear);
        idleOpacityLayout = (LinearLayout) findViewById(R.id.idelOpacityLinear);
        sizeLayout = (LinearLayout) findViewById(R.id.SizeLinear);
        startSwitch = (SwitchButton) findViewById(R.id.StartSwitch);
        customizeMenuColorLayout = (LinearLayout) findViewById(R.id.Customizemenucolor);
        shareButton = (CustomFont) findViewById(R.id.bottomShare);
        rateUsButton = (CustomFont) findViewById(R.id.bottomRateUs);
        feedbackButton = (CustomFont) findViewById(R.id.bottomFeedBack);
        aboutButton = (CustomFont) findViewById(R.id.bottomAbout);
        customizeIconColorLayout = (LinearLayout) findViewById(R.id.Customizeiconcolor);
        backImage = (ImageView) findViewById(R.id.backimg);
        singleTapText = findViewById(R.id.singleTaptxt);
        doubleTapText = findViewById(R.id.doubleTaptxt);
        longPressText = findViewById(R.id.longPresstxt);
        languageLayout = findViewById(R.id.Language);

        // The label is the second dot-separated part of the stored task. For example, "task.Home"
        // splits into ["task", "Home"] and shows "Home". A value without a dot, or a missing
        // value, throws here; the empty catch then leaves that label and the ones after it with
        // their layout text.
        try {
            singleTapText.setText(AppPrefs.getGestureTask(getApplicationContext(), 1).split("[.]")[1]);
            doubleTapText.setText(AppPrefs.getGestureTask(getApplicationContext(), 2).split("[.]")[1]);
            longPressText.setText(AppPrefs.getGestureTask(getApplicationContext(), 3).split("[.]")[1]);
        } catch (Exception exception) {

        }


    }

    /**
     * Opens the store page through the market scheme. NO_HISTORY keeps it out of the back stack,
     * and NEW_DOCUMENT with MULTIPLE_TASK open it as its own task. When no app handles the scheme,
     * the web page opens instead under request code 103, which onActivityResult ignores. The about
     * dialog is shown after either path.
     */
    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {


            startActivityForResult(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + getPackageName())),
                    103);

        }
        new AboutDialog(this).show();


    }

    /**
     * insertImage copies the logo into the shared image store and returns a content URI string, or
     * null if the insert fails. In that case a null stream extra is sent and the share carries
     * only the subject and text. Request code 102 is not handled in onActivityResult.
     */
    public void shareApp(){
        String path = MediaStore.Images.Media.insertImage(
                getContentResolver(),
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo),
                null, null);

        Uri imageUri = path == null ? null : Uri.parse(path);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share));
        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_share) + getResources().getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivityForResult(Intent.createChooser(share, getResources().getString(R.string.share)), 102);

    }

    /**
     * Opens the overlay-permission page for this package with request code 12. It then starts the
     * PermissionDislayActivity guide, which is launched second and so sits above the settings page
     * until the user presses OK. NewApi is suppressed because Settings.canDrawOverlays exists only
     * from API 23.
     */
    @SuppressLint("NewApi")
    public void requestOverlayPermission() {
        if (!Settings.canDrawOverlays(this)) {

            String packageName = getPackageName();
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + packageName));
            startActivityForResult(intent, 12);
            Intent guideIntent = new Intent(this, PermissionDislayActivity.class);
            startActivity(guideIntent);

        }
    }

    /**
     * Request code 1 (the device-admin request) always finishes this screen. Request code 12
     * (overlay settings) checks the permission again. If granted, the switch is turned on and the
     * service is started. Otherwise the saved switch is cleared, the switch is turned off and a
     * reminder is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            finish();
        } else if (requestCode == 12) {
            if (canDrawOverlays(HomeActivity.this)) {
                startSwitch.setChecked(true);
                startAssistiveService();
            } else {
                AppPrefs.setSwitch(HomeActivity.this, false);
                startSwitch.setChecked(false);
                Toast.makeText(this, R.string.str_permission_remind, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Results are forwarded to the requester from the last share tap. They are dropped if no share
     * has been tapped yet.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only the binding is released; the service started with startService keeps running after this
     * screen stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (serviceBound) {

            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * Back always asks for confirmation through showExitDialog instead of finishing at once.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * The steps run in a fixed order: layout, views, listeners, admin setup, switch sync, then the
     * update check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.navigationBarColor(R.color.white);
        mImmersionBar.navigationBarDarkIcon(true);
        mImmersionBar.init();

        setContentView(R.layout.app_bar_home);
        findViews();
        bindListeners();
        initDeviceAdmin();

        //update start switch
        if (isServiceRunning(AssistiveTouchService.class)) {
            // The switch is set from whether the service is really running. This replaces any
            // value initDeviceAdmin set from preferences.
            startSwitch.setChecked(true);
        } else {
            startSwitch.setChecked(false);
        }

        //check for an application update
        checkUpdate();
    }

    /**
     * Matches running services by full class name. getRunningServices still reports the caller's
     * own services on newer Android versions, which is enough for AssistiveTouchService.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningService : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(runningService.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Turning off stops the service and clears the saved switch. Turning on saves the switch and
     * starts the service only when overlays are allowed. Otherwise it just opens the permission
     * flow and leaves the preference as it was, for onActivityResult to settle.
     */
    private void setAssistiveEnabled(boolean enabled) {
        if (!enabled) { // switch turn off
            stopAssistiveService();
            AppPrefs.setSwitch(HomeActivity.this, false);
        } else {
            if (canDrawOverlays(this)) {
                AppPrefs.setSwitch(HomeActivity.this, true);
                startAssistiveService();
            } else {
                requestOverlayPermission();
            }
        }
    }

    /**
     * Below API 23, overlay permission is granted at install, so the SDK check returns true before
     * the API 23 method is reached. This short-circuit is what keeps the NewApi suppression sound.
     */
    @SuppressLint("NewApi")
    public static boolean canDrawOverlays(Context context) { // Only checked on Android M or higher.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Saves the language and swaps the locale on the current resources. It then starts a new
     * HomeActivity and finishes this one, so every string is read again under the new locale.
     */
    public void changeLanguage(String language) {
        AppPrefs.setLanguage(this, language);
        Locale myLocale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        startActivity(new Intent(HomeActivity.this, HomeActivity.class));
        finish();
    }

    /**
     * ACTION_SENDTO with a mailto URI matches only email apps. If none is installed, the exception
     * is swallowed and the tap does nothing.
     */
    public static void sendFeedbackEmail(Context context) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        //hand over the data
        emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
        try {
            context.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
        }


    }

    /**
     * The dismiss listener runs on every close, including a cancel. It reads the stored task again
     * and updates only the label that matches gestureId.
     */
    private void showTaskChooser(final int gestureId) {

        Dialog dialog = new ChooseTaskDialog(this, gestureId, 3);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                String task = AppPrefs.getGestureTask(getApplicationContext(), gestureId);
                String name = task.split("[.]")[1];
                if (gestureId == 1) {
                    singleTapText.setText(name);
                } else if (gestureId == 2) {
                    doubleTapText.setText(name);

                } else if (gestureId == 3) {
                    longPressText.setText(name);
                }
            }
        });
        dialog.show();
    }

    public void showAboutDialog() {
        new AboutDialog(this).show();
    }

    /**
     * Builds the update prompt from the server's update text. OK starts AppUpdater on the given
     * URL and closes the dialog. No cancel handler is set here.
     */
    private void showUpdateDialog(final VersionInfo versionInfo) {
        final AppDialogConfig config = new AppDialogConfig(this);
        config.setTitle(getResources().getString(R.string.update_title))
                .setOk(getResources().getString(R.string.yes))
                .setCancel(getResources().getString(R.string.no))
                .setContent(versionInfo.getUpdateContent())
                .setOnClickOk(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AppUpdater.Builder()
                                .setUrl(versionInfo.getUrl())
                                .build(HomeActivity.this)
                                .start();
                        AppDialog.INSTANCE.dismissDialog();
                    }
                });
        AppDialog.INSTANCE.showDialog(this, config);
    }

}
