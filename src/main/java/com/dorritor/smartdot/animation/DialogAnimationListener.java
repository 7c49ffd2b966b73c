/*
 * Ties a view animation to a dialog: when the animation starts it starts the frame-by-frame
 * AnimationDrawable behind the image and hides the label, and when it ends it dismisses the dialog
 * and stops the frames. setup must run before the animation starts, since the callbacks use the
 * stored fields without null checks.
 */
package com.dorritor.smartdot.animation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dorritor.smartdot.CustomFont;

/**
 *  DialogAnimationListener runs the image's frame animation while the animation plays
 *  and dismisses the dialog when it ends
 */

public class DialogAnimationListener implements Animation.AnimationListener {
    ImageView imageView;
    CustomFont label;
    Dialog dialog;

    /**
     * The context argument is not stored.
     */
    public void setup(Context context, ImageView imageView, CustomFont label, Dialog dialog){
        this.imageView = imageView;
        this.label = label;
        this.dialog = dialog;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onAnimationStart(Animation animation) {
        ((AnimationDrawable) imageView.getBackground()).start();
        label.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        dialog.dismiss();
        ((AnimationDrawable) imageView.getBackground()).stop();
    }
}
