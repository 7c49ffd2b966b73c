/*
 * Lets the user pick the menu background color, either from twenty preset color resources in a
 * grid or from a free color picker. A preset tap saves its 1-based grid position, clears the
 * custom flag, stores the color resource id and closes the dialog. A confirmed picker choice sets
 * the custom flag and stores the picked color value itself, and leaves this dialog open.
 */
package com.dorritor.smartdot.taskdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.dorritor.smartdot.CustomFont;
import com.dorritor.smartdot.R;
import com.dorritor.smartdot.SettingsStore;
import com.dorritor.smartdot.adapter.ColorBackgroundAdapter;
import com.dorritor.smartdot.utils.AppPrefs;

public class ColorSettingDialog extends Dialog {

	private GridView gridView;
	public Context context;
	/**
	 * These are color resource ids, not color values; grid position pos maps to colors[pos], so
	 * the order here is the order shown in the grid.
	 */
	static int[] colors = { R.color.color1, R.color.color2, R.color.color3, R.color.color4,
			R.color.color5, R.color.color6, R.color.color7, R.color.color8, R.color.color9,
			R.color.color10, R.color.color11, R.color.color12, R.color.color13, R.color.color14,
			R.color.color15, R.color.color16, R.color.color17, R.color.color18, R.color.color19,
			R.color.color20
	
	};

	CustomFont customColorView;
	SettingsStore settings;
	CustomFont dialogTitle;

	public ColorSettingDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(true);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.color_bg_setting_layout);
		// Created before any listener below is attached, so both the picker and the grid handler
		// can write to it.
		settings = new SettingsStore(context);
		dialogTitle = (CustomFont) findViewById(R.id.dialogTitle);
		dialogTitle.setText(context.getResources().getString(R.string.customize_menu_color));
		customColorView = (CustomFont) findViewById(R.id.selectcustomcolor);
		customColorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(context);
				builder.setTitle(context.getResources().getString(R.string.color_picker));

				builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
				builder.density(12);
				builder.setOnColorSelectedListener(new OnColorSelectedListener() {
					@Override
					public void onColorSelected(int selectedColor) {
					}
				});
				builder.setPositiveButton((context.getResources().getString(R.string.yes)), new ColorPickerClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int selectedColor,
									Integer[] allColors) {
								// The label is tinted with the picked color as a preview. The flag
								// is set to true alongside a picked ARGB value, while a preset tap
								// sets it to false alongside a resource id.
								customColorView.setTextColor(selectedColor);
								settings.setCustomBackgroundColor(true);
								settings.setBackgroundColor(selectedColor);
							}

						});

				builder.setNegativeButton((context.getResources().getString(R.string.no)),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});

				// The picker opens as its own dialog on top of this one; its No button closes only
				// the picker.
				builder.build().show();
			}
		});

		gridView = (GridView) findViewById(R.id.gridview);

		ColorBackgroundAdapter adapter = new ColorBackgroundAdapter(context, colors);

		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

				// The position is stored 1-based, so the first swatch at pos 0 is saved as 1.
				AppPrefs.setPosBgColor(context, pos + 1);
				settings.setCustomBackgroundColor(false);
				settings.setBackgroundColor(colors[pos]);
				ColorSettingDialog.this.dismiss();

			}
		});

	}

}
