/*
 * Asks the user to accept the user agreement and privacy policy, and each title opens its full
 * text screen. Agreeing stores the acceptance flag and closes the dialog. Disagreeing closes
 * without writing anything, so a flag already stored stays as it was.
 */
package com.dorritor.smartdot.taskdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorritor.smartdot.R;
import com.dorritor.smartdot.ui.activities.AgreementActivity;
import com.dorritor.smartdot.ui.activities.PrivacyActivity;
import com.dorritor.smartdot.utils.AppPrefs;

public class ProtocolDialog extends Dialog {

	public Context context;

	public ProtocolDialog(Context context) {
		super(context);
		// An outside touch also closes the dialog without storing acceptance.
		setCanceledOnTouchOutside(true);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_protocol);
		TextView tvAgree = (TextView) findViewById(R.id.tv_agree);
		TextView tvDisgree = (TextView) findViewById(R.id.tv_disagree);
		TextView tvAgreement = (TextView) findViewById(R.id.tv_agreement);
		TextView tvPrivacy = (TextView) findViewById(R.id.tv_privacy);

		// Each title wraps its localized string in the 《 》 title brackets.
		tvAgreement.setText("《" + context.getResources().getString(R.string.user_agreement) + "》");
		tvPrivacy.setText("《" + context.getResources().getString(R.string.privacy_policy) + "》");
		tvAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The activity is started from the constructor's context without
				// FLAG_ACTIVITY_NEW_TASK, so that context needs to be an Activity.
				context.startActivity(new Intent(context, AgreementActivity.class));
			}
		});

		tvPrivacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				context.startActivity(new Intent(context, PrivacyActivity.class));
			}
		});

		tvAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppPrefs.setProtocol(context, true);
				dismiss();
			}
		});

		tvDisgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

}
