package com.dorritor.smartdot.taskdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorritor.smartdot.R;
import com.dorritor.smartdot.adapter.AppSettingAdapter;
import com.dorritor.smartdot.utils.ActivityLauncher;
import com.dorritor.smartdot.utils.AppItem;
import com.dorritor.smartdot.utils.AppPrefs;

import java.util.ArrayList;

/**
 * Grid of apps. Picking one stores it as the action for the slot given by taskType.
 */
public class AppActionDialog extends Dialog {

	private GridView gridView;
	public Context context;
	public int source;
	public ArrayList<AppItem> actions;

	public AppActionDialog(Context context, ArrayList<AppItem> actions, int taskType) {
		super(context);
		this.context = context;
		this.actions = actions;
		this.source = taskType;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_setting_layout);
		gridView = (GridView) findViewById(R.id.gridview);
		final AppSettingAdapter adapter = new AppSettingAdapter(context, actions);

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// pos indexes the same list that the adapter was built from.
				AppItem item = actions.get(pos);
				// Stores the prefix, package and label joined by the separator literal. For
				// example, package "a.b" and label "Mail" are stored with the separator between
				// each part.
				AppPrefs.setAppIcon(context, "app_action-jdoe-"+item.getPackageName()+"-jdoe-"+item.getLabel(), source);
				
				// The icon is saved under the package name, the key TaskDialog loads it by.
				String appIcon = ActivityLauncher.iconToString(
				item.getIcon());
				ActivityLauncher.saveIcon(context, appIcon, item.getPackageName());
				AppActionDialog.this.dismiss();
			}
		});

	}

}
