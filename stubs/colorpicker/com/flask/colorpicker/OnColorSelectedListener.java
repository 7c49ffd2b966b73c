// Stand-in for com.flask.colorpicker (QuadFlask colorpicker), which no registry here serves.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
