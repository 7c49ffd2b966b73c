/*
 * Holds a set of battery-saving options (on/off flags, a mode string, screen timeout, brightness
 * and a level) and moves them through a Parcel. The fields are private with no setters here, so an
 * instance built with the no-argument constructor keeps Java defaults, and stored values arrive
 * only through the Parcel constructor that CREATOR calls.
 */
package com.dorritor.smartdot.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class BatterySaver implements Parcelable {
    private boolean enabled;
    private String mode;
    private boolean wifiOff;
    private boolean bluetoothOff;
    private int screenTimeout;
    private int brightness;
    private boolean gpsOff;
    private boolean mobileDataOff;
    private boolean syncOff;
    private boolean autoRotateOff;
    private boolean airplaneMode;
    private int level;

    public BatterySaver() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back exactly;
        // adding, removing or reordering a field must change both, or later fields read the wrong
        // bytes. Booleans travel as one byte, 1 or 0.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.mode);
        dest.writeByte(this.wifiOff ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bluetoothOff ? (byte) 1 : (byte) 0);
        dest.writeInt(this.screenTimeout);
        dest.writeInt(this.brightness);
        dest.writeByte(this.gpsOff ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mobileDataOff ? (byte) 1 : (byte) 0);
        dest.writeByte(this.syncOff ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoRotateOff ? (byte) 1 : (byte) 0);
        dest.writeByte(this.airplaneMode ? (byte) 1 : (byte) 0);
        dest.writeInt(this.level);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected BatterySaver(Parcel in) {
        this.enabled = in.readByte() != 0;
        // mode may be null, since Parcel writes a null string and reads it back as null.
        this.mode = in.readString();
        this.wifiOff = in.readByte() != 0;
        this.bluetoothOff = in.readByte() != 0;
        this.screenTimeout = in.readInt();
        this.brightness = in.readInt();
        this.gpsOff = in.readByte() != 0;
        this.mobileDataOff = in.readByte() != 0;
        this.syncOff = in.readByte() != 0;
        this.autoRotateOff = in.readByte() != 0;
        this.airplaneMode = in.readByte() != 0;
        this.level = in.readInt();
    }

    public static final Creator<BatterySaver> CREATOR = new Creator<BatterySaver>() {
        @Override
        public BatterySaver createFromParcel(Parcel source) {
            return new BatterySaver(source);
        }

        @Override
        public BatterySaver[] newArray(int size) {
            return new BatterySaver[size];
        }
    };
}
