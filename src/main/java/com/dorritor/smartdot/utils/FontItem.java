package com.dorritor.smartdot.utils;

import android.widget.ImageView;

import com.dorritor.smartdot.CustomFont;

/**
 * Pairs a font with its name and the ImageView that shows it.
 */
public  class FontItem {
    private ImageView view;
    private String name;
    private CustomFont font;

    public FontItem(String name, CustomFont font, ImageView view) {
        this.name = name;
        this.font = font;
        // The item keeps a reference to the view, so it shares the view's lifetime.
        this.view = view;
    }

    public ImageView getImage() {
        return view;
    }

    public String getKey() {
        return name;
    }

    public CustomFont getTitle() {
        return font;
    }


}
