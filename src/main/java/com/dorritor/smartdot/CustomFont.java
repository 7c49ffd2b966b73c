/*
 * A TextView that, in every constructor, switches to the poppinslight font resource and then to
 * its bold style, so inflated and code-built instances match.
 */
package com.dorritor.smartdot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

@SuppressLint("AppCompatCustomView")
public class CustomFont extends TextView {

    public CustomFont(Context context){
        super(context);
        applyFont();
    }

    public CustomFont(Context context, AttributeSet attrs){
        super(context, attrs);
        applyFont();
    }

    public CustomFont(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        applyFont();
    }

    private void applyFont(){
        setTypeface(ResourcesCompat.getFont(getContext(), R.font.poppinslight));
        // Must follow the first call: this form derives the bold face from the font just set,
        // while the reverse order would leave plain poppinslight.
        setTypeface(getTypeface(), Typeface.BOLD);
    }

}
