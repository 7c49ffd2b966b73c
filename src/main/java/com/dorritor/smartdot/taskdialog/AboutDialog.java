/*
 * Shows an about dialog with six shimmering text lines, two of which open the user agreement and
 * privacy policy screens. onCreate builds the content and the click handlers, then starts one
 * Shimmer configuration on each of the six lines.
 */
package com.dorritor.smartdot.taskdialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.dorritor.smartdot.R;
import com.dorritor.smartdot.ui.activities.AgreementActivity;
import com.dorritor.smartdot.ui.activities.PrivacyActivity;

public class AboutDialog extends Dialog {

	public Context context;

	public AboutDialog(Context context) {
		super(context);
		// A touch outside the dialog closes it.
		setCanceledOnTouchOutside(true);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because window features
		// cannot change once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_about);
		ShimmerTextView txtAppName = (ShimmerTextView) findViewById(R.id.app_name);
		ShimmerTextView txtAppVersion = (ShimmerTextView) findViewById(R.id.app_version);
		ShimmerTextView txtAppCopyright = (ShimmerTextView) findViewById(R.id.app_copyright);
		ShimmerTextView txtAppEmail = (ShimmerTextView) findViewById(R.id.app_email);
		ShimmerTextView userAgreement = (ShimmerTextView) findViewById(R.id.app_agreement);
		ShimmerTextView privacyPolicy = (ShimmerTextView) findViewById(R.id.app_privacy);
		userAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The activity is started from the constructor's context without
				// FLAG_ACTIVITY_NEW_TASK, so that context needs to be an Activity.
				context.startActivity(new Intent(context, AgreementActivity.class));
			}
		});
		privacyPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				context.startActivity(new Intent(context, PrivacyActivity.class));
			}
		});

		// Each sweep runs left to right for 2000 ms after a 300 ms start delay, with a repeat
		// count of 2. The same settings apply to all six views started below.
		Shimmer builder = new Shimmer();
		builder.setRepeatCount(2);
		builder.setDuration(2000L);
		builder.setStartDelay(300L);
		builder.setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
		builder.setAnimatorListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		builder.start(txtAppName);
		builder.start(txtAppVersion);
		builder.start(txtAppCopyright);
		builder.start(txtAppEmail);
		builder.start(userAgreement);
		builder.start(privacyPolicy);
	}

}
