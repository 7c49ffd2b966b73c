/*
 * Reuses the background-colour dialog layout, gives it a new title and hides its custom-colour
 * button, then fills the grid from ColorSettingDialog.colors through IconColorAdapter. A tap
 * stores the entry at the tapped position as the icon colour and closes the dialog. The adapter
 * and the click handler index the same array, so the grid positions and the stored values always
 * match.
 */
package com.dorritor.smartdot.taskdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorritor.smartdot.CustomFont;
import com.dorritor.smartdot.R;
import com.dorritor.smartdot.SettingsStore;
import com.dorritor.smartdot.adapter.IconColorAdapter;

/**
 * Picks the colour of the panel's icons and titles from the same 20 presets as
 * ColorSettingDialog. It stores a colour resource id, so there is no custom colour.
 */
public class IconColorDialog extends Dialog {

	public Context context;

	public IconColorDialog(Context context) {
		super(context);
		// A touch outside the dialog closes it without saving anything.
		setCanceledOnTouchOutside(true);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because the platform
		// throws an exception if it is requested after.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.color_bg_setting_layout);
		((CustomFont) findViewById(R.id.dialogTitle)).setText(context.getResources().getString(R.string.customize_icon_color));
		findViewById(R.id.selectcustomcolor).setVisibility(View.GONE);

		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new IconColorAdapter(context, ColorSettingDialog.colors));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				new SettingsStore(context).setIconColor(ColorSettingDialog.colors[pos]);
				IconColorDialog.this.dismiss();
			}
		});
	}

}
