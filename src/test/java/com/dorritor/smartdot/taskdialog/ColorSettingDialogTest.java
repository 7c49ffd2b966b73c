/*
 * Tests the colour dialogs opened from the home screen's menu-colour and icon-colour rows. It
 * covers choosing a preset swatch, choosing a custom colour through the picker, marking the saved
 * swatch and each swatch's fill. After each choice the stored value is read back through
 * SettingsStore. For the menu colour it is also compared with the background of a freshly shown
 * task panel.
 */
package com.dorritor.smartdot.taskdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dorritor.smartdot.R;
import com.dorritor.smartdot.SettingsStore;
import com.dorritor.smartdot.ui.activities.HomeActivity;
import com.dorritor.smartdot.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColorSettingDialogTest {

    /**
     * A fresh resumed HomeActivity per test instance. Its rows open the dialogs, and it serves as
     * context for stores and panels.
     */
    private final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

    private Dialog open(int row) {
        home.findViewById(row).performClick();
        // Idling lets the click's queued work show the dialog before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static int colour(Drawable background) {
        // Backgrounds are expected to be GradientDrawables, and the colour is the default of their
        // colour state list; any other drawable type fails the cast.
        return ((GradientDrawable) background).getColor().getDefaultColor();
    }

    // The colour of the panel the dot opens.
    private int panelColour() {
        TaskDialog panel = new TaskDialog(home);
        panel.show();
        return colour(panel.findViewById(R.id.parent_layout).getBackground());
    }

    @Test
    public void customColourFromPickerIsStoredAndShownOnPanel() {
        Dialog dialog = open(R.id.Customizemenucolor);
        assertTrue(dialog instanceof ColorSettingDialog);
        dialog.findViewById(R.id.selectcustomcolor).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker's content view is treated as a group of swatches. Child 4 is taken and its
        // ColorDrawable colour remembered, then it is chosen and confirmed with the positive
        // button.
        View swatch = ((ViewGroup) shadowOf(picker).getView()).getChildAt(4);
        int picked = ((ColorDrawable) swatch.getBackground()).getColor();
        swatch.performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SettingsStore settings = new SettingsStore(home);
        assertTrue(settings.hasCustomBackgroundColor());
        // With a custom colour, getBackgroundColor returns the colour value itself, whereas after
        // a preset it returns the colour resource id, as the next test shows.
        assertEquals(picked, settings.getBackgroundColor());
        assertEquals(picked, panelColour());
    }

    @Test
    public void presetStoresColourResourceAndPosition() {
        Dialog dialog = open(R.id.Customizemenucolor);
        GridView grid = dialog.findViewById(R.id.gridview);
        // Position 4 is the fifth swatch, so its resource is color5; names run color1 to color20
        // as position plus one.
        grid.performItemClick(grid.getChildAt(4), 4, 4);

        SettingsStore settings = new SettingsStore(home);
        assertFalse(dialog.isShowing());
        assertFalse(settings.hasCustomBackgroundColor());
        assertEquals(R.color.color5, settings.getBackgroundColor());
        assertEquals(home.getColor(R.color.color5), colour(AppPrefs.getPosBackground(home)));
        assertEquals(home.getColor(R.color.color5), panelColour());
    }

    // Only the swatch of the saved colour has its check overlay hidden, a recycled row included.
    @Test
    public void savedMenuAndIconColourAreMarkedInTheirLists() {
        Dialog menu = open(R.id.Customizemenucolor);
        GridView grid = menu.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        Dialog icons = open(R.id.Customizeiconcolor);
        grid = icons.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(7), 7, 7);
        assertEquals(R.color.color8, new SettingsStore(home).getIconColor());
        int[][] rows = {{R.id.Customizemenucolor, 4}, {R.id.Customizeiconcolor, 7}};
        for (int[] row : rows) {
            grid = open(row[0]).findViewById(R.id.gridview);
            for (int i = 0; i < 20; i++)
                assertEquals("swatch " + i, i == row[1] ? View.GONE : View.VISIBLE,
                        grid.getChildAt(i).findViewById(R.id.check_layout).getVisibility());
            // Position row[1] + 1 is requested with the marked row as convertView. This checks
            // that a reused view gets its check overlay shown again rather than keeping the hidden
            // state.
            View recycled = grid.getAdapter().getView(row[1] + 1, grid.getChildAt(row[1]), grid);
            assertEquals(View.VISIBLE, recycled.findViewById(R.id.check_layout).getVisibility());
        }
    }

    @Test
    public void eachSwatchOfMenuAndIconColourShowsItsOwnColour() {
        for (int row : new int[]{R.id.Customizemenucolor, R.id.Customizeiconcolor}) {
            GridView grid = open(row).findViewById(R.id.gridview);
            assertEquals(20, grid.getChildCount());
            for (int i = 0; i < 20; i++) {
                // Looks up colorN by name, with N the position plus one, the same mapping the
                // preset test relies on.
                int id = home.getResources().getIdentifier("color" + (i + 1), "color", home.getPackageName());
                assertEquals("swatch " + i, home.getColor(id), colour(grid.getChildAt(i).getBackground()));
            }
        }
    }
}
