// Stand-in for com.flask.colorpicker (QuadFlask colorpicker), which no registry here serves.
// Shows a row of `density` swatches spread across the hues; the tapped swatch is the selection.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, which draws a colour wheel, build() lays out density evenly spaced hues. The
 * positive button reports the last tapped swatch, or red at hue 0 if none was tapped.
 */
public class ColorPickerDialogBuilder {

    private final Context context;
    private final AlertDialog.Builder builder;
    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private int density = 10;
    private Integer[] colors;
    private int selectedColor;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    // Only one layout (a row of swatches) exists here, so the wheel type changes nothing.
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener onClickListener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClickListener.onClick(dialog, selectedColor, colors);
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        builder.setNegativeButton(text, onClickListener);
        return this;
    }

    public AlertDialog build() {
        colors = new Integer[density];
        final LinearLayout row = new LinearLayout(context);
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            final View swatch = new View(context);
            swatch.setBackgroundColor(colors[i]);
            swatch.setAlpha(i == 0 ? 1f : 0.3f);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int j = 0; j < row.getChildCount(); j++) {
                        row.getChildAt(j).setAlpha(0.3f);
                    }
                    swatch.setAlpha(1f);
                    selectedColor = colors[row.indexOfChild(swatch)];
                    for (OnColorSelectedListener listener : listeners) {
                        listener.onColorSelected(selectedColor);
                    }
                }
            });
            row.addView(swatch, new LinearLayout.LayoutParams(0, height, 1f));
        }
        selectedColor = colors[0];
        builder.setView(row);
        return builder.create();
    }
}
