/*
 * iconToString turns a drawable into Base64 PNG text, saveIcon stores that text under a key, and
 * loadIcon reverses both steps into a bitmap. removeApp deletes the entry by package name, so an
 * icon is forgotten only if it was saved with the package name as its key. launchApp starts an app
 * through its launcher intent in a new task.
 */
package com.dorritor.smartdot.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * App shortcuts: keeps the icons of picked apps as Base64 PNG text in the private preferences
 * file "app_icons", keyed by package name, and launches or forgets those apps.
 */
public class ActivityLauncher {

    private static SharedPreferences icons(Context context) {
        return context.getSharedPreferences("app_icons", Context.MODE_PRIVATE);
    }

    /**
     * Draws the drawable at its own size into a bitmap and returns its PNG bytes in Base64.
     */
    public static String iconToString(Drawable icon) {
        // The drawable needs an intrinsic size. A drawable that reports -1, such as a plain
        // ColorDrawable, makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // DEFAULT adds line breaks to the text. Decoding with DEFAULT accepts them, so the stored
        // text round-trips.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static void saveIcon(Context context, String icon, String key) {
        // commit writes synchronously and blocks the caller until the preferences file is written.
        icons(context).edit().putString(key, icon).commit();
    }

    /**
     * Returns null when no icon is saved under the key.
     */
    public static Bitmap loadIcon(Context context, String key) {
        String icon = icons(context).getString(key, null);
        if (icon == null) {
            return null;
        }
        byte[] bytes = Base64.decode(icon, Base64.DEFAULT);
        // decodeByteArray returns null for bytes that are not an image, so callers get null in
        // that case too.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static void launchApp(Context context, String packageName) {
        // The package must be installed and have a launcher activity, because
        // getLaunchIntentForPackage returns null otherwise.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // NEW_TASK allows the start from a context that is not an activity, such as a service or
        // the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Forgets the icon saved for the package.
     */
    public static void removeApp(Context context, String packageName) {
        icons(context).edit().remove(packageName).commit();
    }
}
