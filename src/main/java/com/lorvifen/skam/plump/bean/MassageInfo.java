/*
 * Holds five integer fields of one session, of which only power and model can change after
 * construction, and flattens them to and from a Parcel.
 */
package com.lorvifen.skam.plump.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One massage session as the device reports it, or as the app starts it. It travels between the
 * service and the screens as a Parcelable broadcast extra.
 */
public class MassageInfo implements Parcelable {

    private int onOff;
    private int power;
    private int model;
    private int minute;
    private int second;

    public MassageInfo(int onOff, int power, int model, int minute, int second) {
        this.onOff = onOff;
        this.power = power;
        this.model = model;
        this.minute = minute;
        this.second = second;
    }

    public int getOnOff() {
        return onOff;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    @Override
    public String toString() {
        return "MassageInfo [onOff=" + onOff + ", power=" + power + ", model=" + model
                + ", minute=" + minute + ", second=" + second + "]";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel. Swapping two writes
        // would silently exchange those fields on the receiving side.
        dest.writeInt(onOff);
        dest.writeInt(power);
        dest.writeInt(model);
        dest.writeInt(minute);
        dest.writeInt(second);
    }

    public static final Parcelable.Creator<MassageInfo> CREATOR = new Parcelable.Creator<MassageInfo>() {
        @Override
        public MassageInfo createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the five reads fill onOff, power, model,
            // minute and second in the order writeToParcel wrote them.
            return new MassageInfo(source.readInt(), source.readInt(), source.readInt(),
                    source.readInt(), source.readInt());
        }

        @Override
        public MassageInfo[] newArray(int size) {
            return new MassageInfo[size];
        }
    };
}
