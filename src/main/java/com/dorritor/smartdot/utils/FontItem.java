package com.dorritor.smartdot.utils;

import android.widget.ImageView;

import com.dorritor.smartdot.CustomFont;

/**
 * Pairs a tile's key with its title and the ImageView that shows its icon.
 */
public  class FontItem {
    private ImageView image;
    private String key;
    private CustomFont title;

    public FontItem(String key, CustomFont title, ImageView image) {
        this.key = key;
        this.title = title;
        // The item keeps a reference to the view, so it shares the view's lifetime.
        this.image = image;
    }

    public ImageView getImage() {
        return image;
    }

    public String getKey() {
        return key;
    }

    public CustomFont getTitle() {
        return title;
    }


}
