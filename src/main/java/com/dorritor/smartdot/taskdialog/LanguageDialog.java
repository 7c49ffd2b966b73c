/*
 * Lets the user switch between Chinese and English. On open, the radio button for the stored
 * language code is checked. Tapping a checked button asks the hosting HomeActivity to change
 * language and then closes the dialog.
 */
package com.dorritor.smartdot.taskdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

import com.dorritor.smartdot.R;
import com.dorritor.smartdot.ui.activities.HomeActivity;
import com.dorritor.smartdot.utils.AppPrefs;

public class LanguageDialog extends Dialog {

	public Context context;
	private RadioButton chineseButton;
	private RadioButton englishButton;

	public LanguageDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(true);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_choose_language);
		chineseButton = (RadioButton) findViewById(R.id.txt_language_chinese);
		englishButton = (RadioButton) findViewById(R.id.txt_language_english);
		String locale = AppPrefs.getLanguage(context);
		// Only "zh" and "en" are matched, and any other stored code leaves both buttons unchecked;
		// a switch on a String throws NullPointerException if getLanguage returns null.
		switch (locale) {
			case "zh":
				chineseButton.setChecked(true);
				break;

			case "en":
				englishButton.setChecked(true);
				break;
		}
		chineseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (chineseButton.isChecked()) {
					((HomeActivity) context).changeLanguage("zh");
					dismiss();
				}
			}
		});
		englishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (englishButton.isChecked()) {
					((HomeActivity) context).changeLanguage("en");
					dismiss();
				}
			}
		});
	}

}
