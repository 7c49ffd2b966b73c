/*
 * Shows eight configurable task shortcuts on a settings panel and lets the user change each one.
 * bindViews looks up the slot views and tints icons and titles with the configured icon color. It
 * then reads every stored slot value from AppPrefs and fills each slot. bindViews must run before
 * any click arrives, because onClick and showTaskChooser use the fields it sets. A slot click
 * opens ChooseTaskDialog in mode 2 for that slot number, and when that dialog is dismissed the
 * slot's stored value is read again and redrawn.
 */
package com.dorritor.smartdot.panel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorritor.smartdot.CustomFont;
import com.dorritor.smartdot.R;
import com.dorritor.smartdot.SettingsStore;
import com.dorritor.smartdot.taskdialog.ChooseTaskDialog;
import com.dorritor.smartdot.utils.AppPrefs;

public class TaskLayoutController implements View.OnClickListener {

	/**
	 * Views exist for slots 1 to 4 and 6 to 9; the number in each field name is the 1-based slot
	 * number passed to AppPrefs and ChooseTaskDialog.
	 */
	private CustomFont taskTitle1;
	private CustomFont taskTitle2;
	private CustomFont taskTitle3;
	private CustomFont taskTitle4;
	private CustomFont taskTitle6;
	private CustomFont taskTitle7;
	private CustomFont taskTitle8;
	private CustomFont taskTitle9;
	private LinearLayout taskLayout1;
	private LinearLayout taskLayout2;
	private LinearLayout taskLayout3;
	private LinearLayout taskLayout4;
	private LinearLayout taskLayout6;
	private LinearLayout taskLayout7;
	private LinearLayout taskLayout8;
	private LinearLayout taskLayout9;
	private ImageView taskImage1;
	private ImageView taskImage2;
	private ImageView taskImage3;
	private ImageView taskImage4;
	private ImageView taskImage6;
	private ImageView taskImage7;
	private ImageView taskImage8;
	private ImageView taskImage9;
	public Context context;
	private View rootView;
	SettingsStore settings;
	/**
	 * Row i holds the split stored value of slot i + 1, with index 0 the drawable name and index 1
	 * the title; bindViews fills every row and a dismissed chooser replaces one row.
	 */
	public String[][] taskParts;
	/**
	 * Read once at construction; setTaskContent compares it with Jelly Bean to pick the background
	 * setter.
	 */
	private int sdkVersion = Build.VERSION.SDK_INT;

	public TaskLayoutController(View rootView, Context context) {
		this.rootView = rootView;
		this.context = context;
		settings = new SettingsStore(context);
	}

	public void bindViews() {
		taskLayout1 = (LinearLayout) rootView.findViewById(R.id.task_layout1);
		taskLayout2 = (LinearLayout) rootView.findViewById(R.id.task_layout2);
		taskLayout3 = (LinearLayout) rootView.findViewById(R.id.task_layout3);
		taskLayout4 = (LinearLayout) rootView.findViewById(R.id.task_layout4);
		taskLayout6 = (LinearLayout) rootView.findViewById(R.id.task_layout6);
		taskLayout7 = (LinearLayout) rootView.findViewById(R.id.task_layout7);
		taskLayout8 = (LinearLayout) rootView.findViewById(R.id.task_layout8);
		taskLayout9 = (LinearLayout) rootView.findViewById(R.id.task_layout9);
		taskImage1 = (ImageView) rootView.findViewById(R.id.task_image1);
		taskImage2 = (ImageView) rootView.findViewById(R.id.task_image2);
		taskImage3 = (ImageView) rootView.findViewById(R.id.task_image3);
		taskImage4 = (ImageView) rootView.findViewById(R.id.task_image4);
		taskImage6 = (ImageView) rootView.findViewById(R.id.task_image6);
		taskImage7 = (ImageView) rootView.findViewById(R.id.task_image7);
		taskImage8 = (ImageView) rootView.findViewById(R.id.task_image8);
		taskImage9 = (ImageView) rootView.findViewById(R.id.task_image9);
		
		 // getIconColor returns a color resource id, resolved here to a color int; SRC_IN replaces
		 // the drawable's visible pixels with that color and keeps its alpha shape, so every icon
		 // shows in the one configured color.
		 taskImage1.setColorFilter(ContextCompat.getColor(context, settings.getIconColor()), android.graphics.PorterDuff.Mode.SRC_IN );
		 taskImage2.setColorFilter(ContextCompat.getColor(context, settings.getIconColor()), android.graphics.PorterDuff.Mode.SRC_IN );
		 taskImage3.setColorFilter(ContextCompat.getColor(context, settings.getIconColor()), android.graphics.PorterDuff.Mode.SRC_IN );
		 taskImage4.setColorFilter(ContextCompat.getColor(context, settings.getIconColor()), android.graphics.PorterDuff.Mode.SRC_IN );
		 taskImage6.setColorFilter(ContextCompat.getColor(context, settings.getIconColor()), android.graphics.PorterDuff.Mode.SRC_IN );
		 taskImage7.setColorFilter(ContextCompat.getColor(context, settings.getIconColor()), android.graphics.PorterDuff.Mode.SRC_IN );
		 taskImage8.setColorFilter(ContextCompat.getColor(context, settings.getIconColor()), android.graphics.PorterDuff.Mode.SRC_IN );
		 taskImage9.setColorFilter(ContextCompat.getColor(context, settings.getIconColor()), android.graphics.PorterDuff.Mode.SRC_IN );
		
		taskTitle1 = (CustomFont)rootView.findViewById(R.id.task_title1);
		taskTitle2 = (CustomFont)rootView.findViewById(R.id.task_title2);
		taskTitle3 = (CustomFont)rootView.findViewById(R.id.task_title3);
		taskTitle4 = (CustomFont)rootView.findViewById(R.id.task_title4);
		taskTitle6 = (CustomFont)rootView.findViewById(R.id.task_title6);
		taskTitle7 = (CustomFont)rootView.findViewById(R.id.task_title7);
		taskTitle8 = (CustomFont)rootView.findViewById(R.id.task_title8);
		taskTitle9 = (CustomFont)rootView.findViewById(R.id.task_title9);
		// Titles use the same color resource as the icons.
		taskTitle1.setTextColor(context.getResources().getColor(settings.getIconColor()));
		taskTitle2.setTextColor(context.getResources().getColor(settings.getIconColor()));
		taskTitle3.setTextColor(context.getResources().getColor(settings.getIconColor()));
		taskTitle4.setTextColor(context.getResources().getColor(settings.getIconColor()));
		taskTitle6.setTextColor(context.getResources().getColor(settings.getIconColor()));
		taskTitle7.setTextColor(context.getResources().getColor(settings.getIconColor()));
		taskTitle8.setTextColor(context.getResources().getColor(settings.getIconColor()));
		taskTitle9.setTextColor(context.getResources().getColor(settings.getIconColor()));

		// One listener serves all eight slots, and onClick tells them apart by view id.
		taskLayout1.setOnClickListener(this);
		taskLayout2.setOnClickListener(this);
		taskLayout3.setOnClickListener(this);
		taskLayout4.setOnClickListener(this);
		taskLayout6.setOnClickListener(this);
		taskLayout7.setOnClickListener(this);
		taskLayout8.setOnClickListener(this);
		taskLayout9.setOnClickListener(this);

		// Each row is replaced by the split result in the loop below, so the inner length of 2 is
		// only an initial size.
		taskParts = new String[9][2];

		// Each stored task is "<drawable name>.<title>"
		for (int i = 0; i < taskParts.length; i++) {
			// Splitting on the regex [.] cuts at every literal dot, so "icon.Label" gives {"icon",
			// "Label"}. A stored value needs at least one dot, otherwise the [1] reads below throw
			// ArrayIndexOutOfBoundsException. A title that contains another dot is cut at that
			// dot, and the later pieces are not shown.
			taskParts[i] = AppPrefs.getSettingPageTask(context, i + 1).split("[.]");
		}

		// The row index is the slot number minus one, so slot 6 reads taskParts[5].
		setTaskContent(taskImage1, taskTitle1, taskParts[0][0], taskParts[0][1]);
		setTaskContent(taskImage2, taskTitle2, taskParts[1][0], taskParts[1][1]);
		setTaskContent(taskImage3, taskTitle3, taskParts[2][0], taskParts[2][1]);
		setTaskContent(taskImage4, taskTitle4, taskParts[3][0], taskParts[3][1]);
		setTaskContent(taskImage6, taskTitle6, taskParts[5][0], taskParts[5][1]);
		setTaskContent(taskImage7, taskTitle7, taskParts[6][0], taskParts[6][1]);
		setTaskContent(taskImage8, taskTitle8, taskParts[7][0], taskParts[7][1]);
		setTaskContent(taskImage9, taskTitle9, taskParts[8][0], taskParts[8][1]);

	}

	@Override
	public void onClick(View view) {
		// Maps the clicked view id to its 1-based slot number and to the image and title views to
		// refresh.
		switch (view.getId()) {
		case R.id.task_layout1:
			showTaskChooser(1, taskImage1, taskTitle1);
			break;
		case R.id.task_layout2:
			showTaskChooser(2, taskImage2, taskTitle2);
			break;
		case R.id.task_layout3:
			showTaskChooser(3, taskImage3, taskTitle3);
			break;
		case R.id.task_layout4:
			showTaskChooser(4, taskImage4, taskTitle4);
			break;
		case R.id.task_layout6:
			showTaskChooser(6, taskImage6, taskTitle6);
			break;
		case R.id.task_layout7:
			showTaskChooser(7, taskImage7, taskTitle7);
			break;
		case R.id.task_layout8:
			showTaskChooser(8, taskImage8, taskTitle8);
			break;
		case R.id.task_layout9:
			showTaskChooser(9, taskImage9, taskTitle9);
			break;

		}
	}

	/**
	 * Resolves the drawable by name at run time, so the name must match a drawable resource in
	 * this package; getIdentifier returns 0 when none matches. The NewApi lint check is suppressed
	 * because setBackground is only reached behind the SDK check.
	 */
	@SuppressLint("NewApi")
	public void setTaskContent(ImageView taskImage, TextView taskTitle, String drawableName,
			String title) {

		int res = context.getResources().getIdentifier(drawableName, "drawable",
				context.getPackageName());
		taskImage.setImageResource(res);
		// Only ic_action_new gets the bordered background; every other icon gets a transparent
		// one, which also clears a border left from an earlier choice in the same slot.
		if (!"ic_action_new".equals(drawableName))
			taskImage.setBackgroundColor(Color.TRANSPARENT);
		else {
			// setBackground exists from API 16 (Jelly Bean); older devices use the deprecated
			// setBackgroundDrawable with the same drawable.
			if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
				taskImage.setBackground(ContextCompat.getDrawable(context,
						R.drawable.bg_border_task));
			} else {
				taskImage.setBackgroundDrawable(ContextCompat.getDrawable(
						context, R.drawable.bg_border_task));
			}
		}
		taskTitle.setText(title);
	}

	/**
	 * The dismiss listener captures all three parameters, so the refresh after the dialog closes
	 * targets the same slot and views.
	 */
	private void showTaskChooser(final int taskNumber, final ImageView taskImage,
			final TextView taskTitle) {
		// Mode 2 makes ChooseTaskDialog store the pick with AppPrefs.setSettingPageTask under this
		// slot number, the same key that getSettingPageTask reads back on dismiss.
		Dialog chooseTaskDialog = new ChooseTaskDialog(context, taskNumber,
				2);
		// Dismiss runs after a pick and also when an outside touch cancels the dialog; in that
		// second case the re-read value is unchanged and the slot is redrawn as it was.
		chooseTaskDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				taskParts[taskNumber - 1] = AppPrefs
						.getSettingPageTask(
								context, taskNumber).split("[.]");
				setTaskContent(taskImage, taskTitle, taskParts[taskNumber - 1][0],
						taskParts[taskNumber - 1][1]);
			}
		});
		// Called before show(), so the window is transparent when the dialog first appears.
		chooseTaskDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		chooseTaskDialog.show();
	}
}
