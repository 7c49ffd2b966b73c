/*
 * Shows the names from the icon_name array in a grid, saves the tapped one with
 * AppPrefs.setIconName, and closes the dialog after the tap.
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

import com.dorritor.smartdot.R;
import com.dorritor.smartdot.adapter.IconSettingAdapter;
import com.dorritor.smartdot.utils.AppPrefs;

public class IconSettingDialog extends Dialog {

	private GridView gridView;
	public Context context;

	public IconSettingDialog(Context context) {
		super(context);
		// A touch outside the dialog closes it without saving anything.
		setCanceledOnTouchOutside(true);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.icon_setting_layout);
		final String[] iconNames = context.getResources().getStringArray(R.array.icon_name);

		gridView = (GridView) findViewById(R.id.gridview);

		IconSettingAdapter adapter = new IconSettingAdapter(context, iconNames);

		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

				// pos indexes the same array given to the adapter, so the saved name is the one
				// shown at that position.
				AppPrefs.setIconName(context, iconNames[pos]);
				IconSettingDialog.this.dismiss();

			}
		});

	}

}
