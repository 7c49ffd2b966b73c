/*
 * Stores and reads the app's user settings in one private SharedPreferences file named "myapp",
 * through static methods that take a Context on every call and keep no state of their own beyond
 * the key strings. Public getters and setters turn a slot number (1 to 9 for app icons, main-page
 * tasks and setting-page tasks; 1 to 3 for gestures) into one key per slot with a switch, pass it
 * to private per-slot helpers, and those call the generic readX and saveX methods at the bottom.
 * Every getter supplies a default, either a fixed literal or an entry of the list_task or
 * list_task_gestures string arrays, so a fresh install gets usable values before anything is
 * saved. One stored index from 1 to 20 picks both a panel background and a matching border
 * drawable. Each save commits at once, so settings persist as soon as a setter returns.
 */
package com.dorritor.smartdot.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.dorritor.smartdot.R;

public class AppPrefs {

    /**
     * Key strings for the preferences file, one per setting or slot; changing a value here leaves
     * data saved under the old key unread, and a key must always be read with the same type it was
     * saved with.
     */
    private static String iconSizeKey = "icon_size";
    private static String iconTransparentKey = "icon_transparent";
    private static String posBgColorKey = "pos_bg_color";
    private static String bgColorKey = "bg_color";
    /**
     * The nine setting-page keys back getSettingPageTask and setSettingPageTask; slot 5 holds an
     * icon name rather than a task string.
     */
    private static String settingPage1Key = "setting_page1";
    private static String settingPage2Key = "setting_page2";
    private static String settingPage3Key = "setting_page3";
    private static String settingPage4Key = "setting_page4";
    private static String settingPage5Key = "setting_page5";
    private static String settingPage6Key = "setting_page6";
    private static String settingPage7Key = "setting_page7";
    private static String settingPage8Key = "setting_page8";
    private static String settingPage9Key = "setting_page9";
    private static String iconNameKey = "icon_name";
    private static String flashLightKey = "flash_light";
    private static String switchKey = "switch";
    private static String gesturesOneClickKey = "gestures_one_click";
    private static String gesturesDoubleClickKey = "gestures_double_click";
    private static String gesturesLongClickKey = "gestures_long_click";
    private static String pageChangeSpeedKey = "page_change_speed";
    /**
     * The nine main-page keys and the nine app-page keys back the slots reached through
     * getMainPageTask and getAppIcon, one key per slot.
     */
    private static String mainPage1Key = "main_page1";
    private static String mainPage2Key = "main_page2";
    private static String mainPage3Key = "main_page3";
    private static String mainPage4Key = "main_page4";
    private static String mainPage5Key = "main_page5";
    private static String mainPage6Key = "main_page6";
    private static String mainPage7Key = "main_page7";
    private static String mainPage8Key = "main_page8";
    private static String mainPage9Key = "main_page9";
    private static String appPage1Key = "app_page1";
    private static String appPage2Key = "app_page2";
    private static String appPage3Key = "app_page3";
    private static String appPage4Key = "app_page4";
    private static String appPage5Key = "app_page5";
    private static String appPage6Key = "app_page6";
    private static String appPage7Key = "app_page7";
    private static String appPage8Key = "app_page8";
    private static String appPage9Key = "app_page9";
    /**
     * min_size and max_size use inline key literals rather than fields, so setMinSize and
     * setMaxSize must spell them identically; with nothing saved they return 74 and 220.
     */
    public static int getMinSize(Context context) {
        return readInt(context, "min_size", 74);
    }

    public static int getMaxSize(Context context) {
        return readInt(context, "max_size", 220);
    }

    /**
     * Defaults to true, so the switch reads as on until false is stored through setSwitch.
     */
    public static boolean getSwitch(Context context) {
        return readBoolean(context, switchKey, true);
    }

    public static void setSwitch(Context context, boolean value) {
        saveBoolean(context, switchKey, value);
    }

    /**
     * Returns "ic_m11" until another name is saved; the value is kept as a name string, not a
     * resource id.
     */
    public static String getIconName(Context context) {
        return readString(context, iconNameKey, "ic_m11");
    }

    public static void setIconName(Context context, String iconName) {
        saveString(context, iconNameKey, iconName);
    }

    /**
     * Defaults to true, so a fresh install reports the torch as off; setTorchOff writes the same
     * flashLightKey.
     */
    public static boolean isTorchOff(Context context) {
        return readBoolean(context, flashLightKey, true);
    }

    public static void setTorchOff(Context context, boolean torchOff) {
        saveBoolean(context, flashLightKey, torchOff);
    }

    /**
     * Defaults to 0, which is what callers get before the first setIconSize call.
     */
    public static int getIconSize(Context context) {
        return readInt(context, iconSizeKey, 0);
    }

    public static void setIconSize(Context context, int size) {
        saveInt(context, iconSizeKey, size);
    }

    /**
     * Defaults to 50; setIconOpacity stores whatever int it is given, with no range check before
     * the write.
     */
    public static int getIconOpacity(Context context) {
        return readInt(context, iconTransparentKey, 50);
    }

    public static void setIconOpacity(Context context, int percent) {
        saveInt(context, iconTransparentKey, percent);
    }

    /**
     * Maps page 1 to 9 onto its own key; any other page, such as 0 or 10, matches no case and
     * falls through to slot 1. Example: getAppIcon(ctx, 5) with nothing saved returns
     * "ic_back_new", while every other slot defaults to "ic_action_new".
     */
    public static String getAppIcon(Context context, int page) {
        switch (page) {
            case 1:
                return getAppPage1Icon(context);
            case 2:
                return getAppPage2Icon(context);
            case 3:
                return getAppPage3Icon(context);
            case 4:
                return getAppPage4Icon(context);
            case 5:
                return getAppPage5Icon(context);
            case 6:
                return getAppPage6Icon(context);
            case 7:
                return getAppPage7Icon(context);
            case 8:
                return getAppPage8Icon(context);
            case 9:
                return getAppPage9Icon(context);

        }
        return getAppPage1Icon(context);
    }    public static String getBgColor(Context context) {
        // Returns the stored color string exactly as saved, or "#000000" when the key is absent;
        // nothing here parses it.
        return readString(context, bgColorKey, "#000000");
    }
    /**
     * Per-slot readers reached only through getAppIcon; they differ only in key and in the default
     * name.
     */
    private static String getAppPage1Icon(Context context) {
        return readString(context, appPage1Key, "ic_action_new");
    }

    private static String getAppPage2Icon(Context context) {
        return readString(context, appPage2Key, "ic_action_new");
    }

    private static String getAppPage3Icon(Context context) {
        return readString(context, appPage3Key, "ic_action_new");
    }

    private static String getAppPage4Icon(Context context) {
        return readString(context, appPage4Key, "ic_action_new");
    }

    private static String getAppPage5Icon(Context context) {
        return readString(context, appPage5Key, "ic_back_new");
    }

    private static String getAppPage6Icon(Context context) {
        return readString(context, appPage6Key, "ic_action_new");
    }

    private static String getAppPage7Icon(Context context) {
        return readString(context, appPage7Key, "ic_action_new");
    }

    private static String getAppPage8Icon(Context context) {
        return readString(context, appPage8Key, "ic_action_new");
    }

    private static String getAppPage9Icon(Context context) {
        return readString(context, appPage9Key, "ic_action_new");
    }

    /**
     * Pages outside 1 to 9 match no case and nothing is saved, unlike getAppIcon, which falls back
     * to slot 1 for such pages.
     */
    public static void setAppIcon(Context context, String iconName, int page) {
        switch (page) {
            case 1:
                setAppPage1Icon(context, iconName);
                break;
            case 2:
                setAppPage2Icon(context, iconName);
                break;
            case 3:
                setAppPage3Icon(context, iconName);
                break;
            case 4:
                setAppPage4Icon(context, iconName);
                break;
            case 5:
                setAppPage5Icon(context, iconName);
                break;
            case 6:
                setAppPage6Icon(context, iconName);
                break;
            case 7:
                setAppPage7Icon(context, iconName);
                break;
            case 8:
                setAppPage8Icon(context, iconName);
                break;
            case 9:
                setAppPage9Icon(context, iconName);
                break;
        }
    }

    /**
     * Per-slot writers reached only through setAppIcon, each committing one key.
     */
    private static void setAppPage1Icon(Context context, String iconName) {
        saveString(context, appPage1Key, iconName);
    }

    private static void setAppPage2Icon(Context context, String iconName) {
        saveString(context, appPage2Key, iconName);
    }

    private static void setAppPage3Icon(Context context, String iconName) {
        saveString(context, appPage3Key, iconName);
    }

    private static void setAppPage4Icon(Context context, String iconName) {
        saveString(context, appPage4Key, iconName);
    }

    private static void setAppPage5Icon(Context context, String iconName) {
        saveString(context, appPage5Key, iconName);
    }

    private static void setAppPage6Icon(Context context, String iconName) {
        saveString(context, appPage6Key, iconName);
    }

    private static void setAppPage7Icon(Context context, String iconName) {
        saveString(context, appPage7Key, iconName);
    }

    private static void setAppPage8Icon(Context context, String iconName) {
        saveString(context, appPage8Key, iconName);
    }

    private static void setAppPage9Icon(Context context, String iconName) {
        saveString(context, appPage9Key, iconName);
    }

    /**
     * Turns the stored index into one of twenty panel drawables; with nothing saved the index is
     * 20, and a stored value outside 1 to 20 returns null, so callers must handle null. Example:
     * after setPosBgColor(ctx, 3) this returns bg_panel_3 and getBorderDrawable returns
     * bg_border_task_3.
     */
    public static Drawable getPosBackground(Context context) {

        switch (readInt(context, posBgColorKey, 20)) {

            case 1:
                return context.getResources().getDrawable(R.drawable.bg_panel_1);

            case 2:
                return context.getResources().getDrawable(R.drawable.bg_panel_2);

            case 3:
                return context.getResources().getDrawable(R.drawable.bg_panel_3);

            case 4:
                return context.getResources().getDrawable(R.drawable.bg_panel_4);

            case 5:
                return context.getResources().getDrawable(R.drawable.bg_panel_5);

            case 6:
                return context.getResources().getDrawable(R.drawable.bg_panel_6);

            case 7:
                return context.getResources().getDrawable(R.drawable.bg_panel_7);

            case 8:
                return context.getResources().getDrawable(R.drawable.bg_panel_8);

            case 9:
                return context.getResources().getDrawable(R.drawable.bg_panel_9);

            case 10:
                return context.getResources().getDrawable(R.drawable.bg_panel_10);

            case 11:
                return context.getResources().getDrawable(R.drawable.bg_panel_11);

            case 12:
                return context.getResources().getDrawable(R.drawable.bg_panel_12);

            case 13:
                return context.getResources().getDrawable(R.drawable.bg_panel_13);

            case 14:
                return context.getResources().getDrawable(R.drawable.bg_panel_14);

            case 15:
                return context.getResources().getDrawable(R.drawable.bg_panel_15);

            case 16:
                return context.getResources().getDrawable(R.drawable.bg_panel_16);

            case 17:
                return context.getResources().getDrawable(R.drawable.bg_panel_17);

            case 18:
                return context.getResources().getDrawable(R.drawable.bg_panel_18);

            case 19:
                return context.getResources().getDrawable(R.drawable.bg_panel_19);

            case 20:
                return context.getResources().getDrawable(R.drawable.bg_panel_20);
        }

        // Reached for any index no case covers, including 0, negatives and values above 20.
        return null;
    }

    /**
     * Slot 5 holds an icon name under settingPage5Key, with default "ic_back_new", rather than an
     * entry from list_task. Positions outside 1 to 9 read slot 1.
     */
    public static String getSettingPageTask(Context context, int position) {
        // The empty starting value is always replaced, because the default branch catches every
        // position the numbered cases miss.
        String task = "";
        // With nothing saved, positions 1 to 4 and 6 to 9 default to list_task entries 11, 14, 6,
        // 10, 19, 13, 17 and 20 in that order.
        switch (position) {
            case 1:
                task = getSettingPage1Task(context);
                break;
            case 2:
                task = getSettingPage2Task(context);
                break;
            case 3:
                task = getSettingPage3Task(context);
                break;
            case 4:
                task = getSettingPage4Task(context);
                break;
            case 5:
                task = getSettingPage5Icon(context);
                break;
            case 6:
                task = getSettingPage6Task(context);
                break;
            case 7:
                task = getSettingPage7Task(context);
                break;
            case 8:
                task = getSettingPage8Task(context);
                break;
            case 9:
                task = getSettingPage9Task(context);
                break;
            default:
                task = getSettingPage1Task(context);
                break;
        }

        return task;
    }

    /**
     * Like getSettingPageTask, positions outside 1 to 9 read slot 1. With nothing saved, slots 1
     * to 8 default to list_task entries 0, 8, 0, 9, 16, 7, 0 and 1, and slot 9 to entry 0 of
     * list_task_gestures.
     */
    public static String getMainPageTask(Context context, int page) {
        String task = "";
        switch (page) {
            case 1:
                task = getMainPage1Task(context);
                break;
            case 2:
                task = getMainPage2Task(context);
                break;
            case 3:
                task = getMainPage3Task(context);
                break;
            case 4:
                task = getMainPage4Task(context);
                break;
            case 5:
                task = getMainPage5Task(context);
                break;
            case 6:
                task = getMainPage6Task(context);
                break;
            case 7:
                task = getMainPage7Task(context);
                break;
            case 8:
                task = getMainPage8Task(context);
                break;
            case 9:
                task = getMainPage9Task(context);
                break;
            default:
                task = getMainPage1Task(context);
                break;
        }
        return task;
    }

    /**
     * Reads the same posBgColorKey as getPosBackground, so one stored index picks a matching
     * border and panel; when nothing is saved this method uses index 19, and values outside 1 to
     * 20 return null.
     */
    public static Drawable getBorderDrawable(Context context) {
        switch (readInt(context, posBgColorKey, 19)) {
            case 1:
                return context.getResources().getDrawable(R.drawable.bg_border_task_1);
            case 2:
                return context.getResources().getDrawable(R.drawable.bg_border_task_2);
            case 3:
                return context.getResources().getDrawable(R.drawable.bg_border_task_3);
            case 4:
                return context.getResources().getDrawable(R.drawable.bg_border_task_4);
            case 5:
                return context.getResources().getDrawable(R.drawable.bg_border_task_5);
            case 6:
                return context.getResources().getDrawable(R.drawable.bg_border_task_6);
            case 7:
                return context.getResources().getDrawable(R.drawable.bg_border_task_7);
            case 8:
                return context.getResources().getDrawable(R.drawable.bg_border_task_8);
            case 9:
                return context.getResources().getDrawable(R.drawable.bg_border_task_9);
            case 10:
                return context.getResources().getDrawable(R.drawable.bg_border_task_10);
            case 11:
                return context.getResources().getDrawable(R.drawable.bg_border_task_11);
            case 12:
                return context.getResources().getDrawable(R.drawable.bg_border_task_12);
            case 13:
                return context.getResources().getDrawable(R.drawable.bg_border_task_13);
            case 14:
                return context.getResources().getDrawable(R.drawable.bg_border_task_14);
            case 15:
                return context.getResources().getDrawable(R.drawable.bg_border_task_15);
            case 16:
                return context.getResources().getDrawable(R.drawable.bg_border_task_16);
            case 17:
                return context.getResources().getDrawable(R.drawable.bg_border_task_17);
            case 18:
                return context.getResources().getDrawable(R.drawable.bg_border_task_18);
            case 19:
                return context.getResources().getDrawable(R.drawable.bg_border_task_19);
            case 20:
                return context.getResources().getDrawable(R.drawable.bg_border_task_20);
        }
        return null;
    }

    /**
     * colorIndex is the 1 to 20 index read by getPosBackground and getBorderDrawable, not a color
     * value.
     */
    public static void setPosBgColor(Context context, int colorIndex) {
        saveInt(context, posBgColorKey, colorIndex);
    }

    /**
     * Defaults to 1 when no speed has been saved.
     */
    public static int getPageChangeSpeed(Context context) {
        return readInt(context, pageChangeSpeedKey, 1);
    }

    /**
     * Writes the literal key that getMinSize reads; the size is stored as given, and setMaxSize
     * below works the same way for max_size.
     */
    public static void setMinSize(Context context, int size) {
        saveInt(context, "min_size", size);
    }

    public static void setMaxSize(Context context, int size) {
        saveInt(context, "max_size", size);
    }

    /**
     * Private per-slot writers reached only through setMainPageTask, each committing one key.
     */
    private static void setMainPage1Task(Context context, String task) {
        saveString(context, mainPage1Key, task);
    }

    private static void setMainPage2Task(Context context, String task) {
        saveString(context, mainPage2Key, task);
    }

    private static void setMainPage3Task(Context context, String task) {
        saveString(context, mainPage3Key, task);
    }

    private static void setMainPage4Task(Context context, String task) {
        saveString(context, mainPage4Key, task);
    }

    private static void setMainPage5Task(Context context, String task) {
        saveString(context, mainPage5Key, task);
    }

    private static void setMainPage6Task(Context context, String task) {
        saveString(context, mainPage6Key, task);
    }

    private static void setMainPage7Task(Context context, String task) {
        saveString(context, mainPage7Key, task);
    }

    private static void setMainPage8Task(Context context, String task) {
        saveString(context, mainPage8Key, task);
    }

    private static void setMainPage9Task(Context context, String task) {
        saveString(context, mainPage9Key, task);
    }
    /**
     * Positions outside 1 to 9 are ignored. Position 5 goes through the icon setter, which uses
     * the same key that getSettingPageTask reads for position 5.
     */
    public static void setSettingPageTask(Context context, String task, int position) {
        switch (position) {
            case 1:
                setSettingPage1Task(context, task);
                break;
            case 2:
                setSettingPage2Task(context, task);
                break;
            case 3:
                setSettingPage3Task(context, task);
                break;
            case 4:
                setSettingPage4Task(context, task);
                break;
            case 5:
                setSettingPage5Icon(context, task);
                break;
            case 6:
                setSettingPage6Task(context, task);
                break;
            case 7:
                setSettingPage7Task(context, task);
                break;
            case 8:
                setSettingPage8Task(context, task);
                break;
            case 9:
                setSettingPage9Task(context, task);
                break;
        }
    }

    /**
     * Positions outside 1 to 9 save nothing. A null task removes the slot's key through
     * saveString, so the next read returns that slot's default again.
     */
    public static void setMainPageTask(Context context, String task, int position) {
        switch (position) {
            case 1:
                setMainPage1Task(context, task);
                break;
            case 2:
                setMainPage2Task(context, task);
                break;
            case 3:
                setMainPage3Task(context, task);
                break;
            case 4:
                setMainPage4Task(context, task);
                break;
            case 5:
                setMainPage5Task(context, task);
                break;
            case 6:
                setMainPage6Task(context, task);
                break;
            case 7:
                setMainPage7Task(context, task);
                break;
            case 8:
                setMainPage8Task(context, task);
                break;
            case 9:
                setMainPage9Task(context, task);
                break;
        }
    }

    /**
     * The default array is loaded from resources on every call, even when a value is stored,
     * because Java evaluates the default argument before readString runs; list_task needs at least
     * 17 entries for slot 5's index 16.
     */
    private static String getMainPage1Task(Context context) {
        return readString(context, mainPage1Key, context.getResources().getStringArray(R.array.list_task)[0]);

    }

    private static String getMainPage2Task(Context context) {
        return readString(context, mainPage2Key, context.getResources().getStringArray(R.array.list_task)[8]);

    }

    private static String getMainPage3Task(Context context) {
        return readString(context, mainPage3Key, context.getResources().getStringArray(R.array.list_task)[0]);

    }

    private static String getMainPage4Task(Context context) {
        return readString(context, mainPage4Key, context.getResources().getStringArray(R.array.list_task)[9]);
    }

    private static String getMainPage5Task(Context context) {
        return readString(context, mainPage5Key, context.getResources().getStringArray(R.array.list_task)[16]);

    }

    private static String getMainPage6Task(Context context) {
        return readString(context, mainPage6Key, context.getResources().getStringArray(R.array.list_task)[7]);

    }

    private static String getMainPage7Task(Context context) {
        return readString(context, mainPage7Key, context.getResources().getStringArray(R.array.list_task)[0]);

    }

    private static String getMainPage8Task(Context context) {
        return readString(context, mainPage8Key, context.getResources().getStringArray(R.array.list_task)[1]);

    }

    private static String getMainPage9Task(Context context) {
        // Slot 9 alone takes its default from list_task_gestures rather than list_task.
        return readString(context, mainPage9Key, context.getResources().getStringArray(R.array.list_task_gestures)[0]);
    }

    /**
     * Setting-page defaults reach list_task index 20 in slot 9, so that array needs at least 21
     * entries or the default lookup throws ArrayIndexOutOfBoundsException before the stored value
     * is read.
     */
    private static String getSettingPage1Task(Context context) {
        return readString(context, settingPage1Key, context.getResources().getStringArray(R.array.list_task)[11]);


    }

    private static void setSettingPage1Task(Context context, String task) {
        saveString(context, settingPage1Key, task);
    }

    private static String getSettingPage2Task(Context context) {
        return readString(context, settingPage2Key, context.getResources().getStringArray(R.array.list_task)[14]);
    }

    private static void setSettingPage2Task(Context context, String task) {
        saveString(context, settingPage2Key, task);

    }

    private static String getSettingPage3Task(Context context) {
        return readString(context, settingPage3Key, context.getResources().getStringArray(R.array.list_task)[6]);
    }

    private static void setSettingPage3Task(Context context, String task) {
        saveString(context, settingPage3Key, task);
    }

    private static String getSettingPage4Task(Context context) {
        return readString(context, settingPage4Key, context.getResources().getStringArray(R.array.list_task)[10]);

    }

    private static void setSettingPage4Task(Context context, String task) {
        saveString(context, settingPage4Key, task);
    }

    /**
     * Its default matches the name app slot 5 uses in getAppPage5Icon.
     */
    private static String getSettingPage5Icon(Context context) {
        return readString(context, settingPage5Key, "ic_back_new");
    }

    private static void setSettingPage5Icon(Context context, String task) {
        saveString(context, settingPage5Key, task);
    }

    private static String getSettingPage6Task(Context context) {
        return readString(context, settingPage6Key, context.getResources().getStringArray(R.array.list_task)[19]);

    }

    private static void setSettingPage6Task(Context context, String task) {
        saveString(context, settingPage6Key, task);
    }

    private static String getSettingPage7Task(Context context) {
        return readString(context, settingPage7Key, context.getResources().getStringArray(R.array.list_task)[13]);

    }

    private static void setSettingPage7Task(Context context, String task) {
        saveString(context, settingPage7Key, task);
    }

    private static String getSettingPage8Task(Context context) {
        return readString(context, settingPage8Key, context.getResources().getStringArray(R.array.list_task)[17]);

    }

    private static void setSettingPage8Task(Context context, String task) {
        saveString(context, settingPage8Key, task);

    }

    private static String getSettingPage9Task(Context context) {
        return readString(context, settingPage9Key, context.getResources().getStringArray(R.array.list_task)[20]);
    }

    private static void setSettingPage9Task(Context context, String task) {
        saveString(context, settingPage9Key, task);
    }

    /**
     * Gestures 1, 2 and 3 select one click, double click and long click; any other number returns
     * the empty string without reading preferences. With nothing saved, one click defaults to
     * list_task_gestures entry 1, double click to entry 0, and long click to list_task entry 0.
     */
    public static String getGestureTask(Context context, int gesture) {
        String task = "";
        if (gesture == 1) {
            task = getGestureOneClick(context);
        } else if (gesture == 2) {
            task = getGestureDoubleClick(context);

        } else if (gesture == 3) {
            task = getGestureLongClick(context);
        }

        return task;
    }    public static String getLanguage(Context context) {
        // Returns "en" until setLanguage stores another value under the inline "language" key.
        return readString(context, "language","en");
    }
    private static String getGestureOneClick(Context context) {
        return readString(context, gesturesOneClickKey, context.getResources().getStringArray(R.array.list_task_gestures)[1]);
    }

    private static void setGestureOneClick(Context context, String task) {
        saveString(context, gesturesOneClickKey, task);

    }

    private static String getGestureDoubleClick(Context context) {
        return readString(context, gesturesDoubleClickKey, context.getResources().getStringArray(R.array.list_task_gestures)[0]);
    }

    private static void setGestureDoubleClick(Context context, String task) {
        saveString(context, gesturesDoubleClickKey, task);
    }

    private static String getGestureLongClick(Context context) {
        return readString(context, gesturesLongClickKey, context.getResources().getStringArray(R.array.list_task)[0]);
    }

    private static void setGestureLongClick(Context context, String task) {
        saveString(context, gesturesLongClickKey, task);
    }

    /**
     * Gestures other than 1 to 3 save nothing.
     */
    public static void setGestureTask(Context context, String task, int gesture) {
        if (gesture == 1) {
            setGestureOneClick(context, task);
        } else if (gesture == 2) {
            setGestureDoubleClick(context, task);
        } else if (gesture == 3) {
            setGestureLongClick(context, task);
        }
    }    public static void setProtocol(Context context, Boolean check) {
        // check is unboxed on the way into saveBoolean, so passing null throws
        // NullPointerException.
        saveBoolean(context, "protocol", check);
    }
    public static void setLanguage(Context context, String language) {
        saveString(context, "language", language);
    }    public static Boolean getProtocol(Context context) {
        // Reads false until setProtocol stores true; the primitive result is boxed into the
        // Boolean return type.
        return readBoolean(context, "protocol", false);
    }


    /**
     * Every write opens a fresh Editor on the private "myapp" file and commits one key
     * synchronously on the calling thread, so a read right after sees the value; the boolean
     * result of commit is discarded, and saving several settings means several separate commits. A
     * null value removes the key, so later reads return their default.
     */
    public static void saveString(Context context, String key, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("myapp", Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Same single-key synchronous commit as saveString, for booleans.
     */
    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("myapp", Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("myapp", Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * Reads the same "myapp" file; defaultVal is returned only when the key is absent. If the key
     * holds a value of another type, SharedPreferences throws ClassCastException, so each key must
     * keep one type.
     */
    public static String readString(Context context, String key, String defaultVal) {
        SharedPreferences prefs = context.getSharedPreferences("myapp",
                Context.MODE_PRIVATE);
        return prefs.getString(key, defaultVal);
    }

    public static boolean readBoolean(Context context, String key, boolean defaultVal) {
        SharedPreferences prefs = context.getSharedPreferences("myapp",
                Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultVal);
    }

    /**
     * Same lookup as readString for ints; an absent key gives defaultVal, which is how every int
     * default in this class takes effect.
     */
    public static int readInt(Context context, String key, int defaultVal) {
        SharedPreferences prefs = context.getSharedPreferences("myapp",
                Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultVal);
    }

    // Returns true only on the first call, then clears the flag.
    public static boolean consumeFirstRun(Context context)
    {
        // An absent key counts as true, so a fresh install or cleared app data reports a first
        // run.
        boolean firstRun = readBoolean(context, "first_run_app",true);
        // Writing false only while the flag is still true avoids a commit on every later call.
        if(firstRun)
            saveBoolean(context, "first_run_app", false);
        return firstRun;
    }



}
