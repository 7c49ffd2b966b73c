// Stand-in for com.flask.colorpicker (QuadFlask colorpicker), which no registry here serves.
package com.flask.colorpicker;

/**
 * Unlike the library's ColorPickerView, a view, this holds only the enum, with FLOWER alone.
 */
public class ColorPickerView {

    public enum WHEEL_TYPE {
        FLOWER
    }
}
