/*
 * Carries an app's ApplicationInfo, its running-process info, a label, a selected flag and a
 * memory size through a Parcel. Only memorySize is public; the other fields have no accessors here
 * and are filled only by the Parcel constructor that CREATOR calls.
 */
package com.dorritor.smartdot.utils;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class TaskInfo implements Parcelable {
    private ApplicationInfo appInfo;
    private ActivityManager.RunningAppProcessInfo processInfo;
    private String label;
    private boolean selected;
    public long memorySize;

    protected TaskInfo(Parcel in) {
        // Read order must mirror writeToParcel: appInfo, memorySize, processInfo, label, selected;
        // a mismatch shifts every later read.
        this.appInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        this.memorySize = in.readLong();
        this.processInfo = in.readParcelable(ActivityManager.RunningAppProcessInfo.class.getClassLoader());
        this.label = in.readString();
        this.selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.appInfo, flags);
        dest.writeLong(this.memorySize);
        dest.writeParcelable(this.processInfo, flags);
        dest.writeString(this.label);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TaskInfo> CREATOR = new Creator<TaskInfo>() {
        @Override
        public TaskInfo createFromParcel(Parcel source) {
            return new TaskInfo(source);
        }

        @Override
        public TaskInfo[] newArray(int size) {
            return new TaskInfo[size];
        }
    };
}
