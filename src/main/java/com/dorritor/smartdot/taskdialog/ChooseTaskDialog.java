/*
 * Offers a grid of tasks and saves the one tapped for a given slot. mode picks both the list shown
 * and the preference the choice is written to. source is the slot number passed to that setter.
 * The dialog closes after any tap.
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
import com.dorritor.smartdot.adapter.TaskChooserAdapter;
import com.dorritor.smartdot.utils.AppPrefs;
import com.dorritor.smartdot.utils.DeviceUtils;

public class ChooseTaskDialog extends Dialog {

	private GridView gridView;
	public Context context;
	public int source, mode;

	public ChooseTaskDialog(Context context, int source, int mode) {
		super(context);
		setCanceledOnTouchOutside(true);
		this.context = context;
		this.source = source;
		this.mode = mode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.choose_task_layout);

		// Both lists are loaded and filtered on every open, though only one is shown; the click
		// handler indexes the same array the shown adapter was built from, so pos matches the
		// tapped item.
		final String[] taskNames = DeviceUtils.filterSupportedIcons(
				context.getResources().getStringArray(R.array.list_task));
		final String[] gestureNames = DeviceUtils.filterSupportedIcons(
				context.getResources().getStringArray(R.array.list_task_gestures));
		gridView = (GridView) findViewById(R.id.gridview);

		TaskChooserAdapter taskChooserAdapter = new TaskChooserAdapter(
				context, taskNames);

		TaskChooserAdapter gestureChooserAdapter = new TaskChooserAdapter(
				context, gestureNames);
		// mode 1: main page, 2: setting page, 3: gestures
		if (mode == 3) {
			gridView.setAdapter(gestureChooserAdapter);
		} else {
			gridView.setAdapter(taskChooserAdapter);
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Modes 1 and 2 both index taskNames because they share the task grid; any other
				// mode saves nothing but still closes the dialog.
				switch (mode) {
				case 1:
					AppPrefs.setMainPageTask(context, taskNames[pos], source);
					break;

				case 2:
					AppPrefs.setSettingPageTask(context, taskNames[pos], source);
					break;

				case 3:
					AppPrefs.setGestureTask(context, gestureNames[pos], source);
					break;
				}
				ChooseTaskDialog.this.dismiss();
			}
		});

	}

}
