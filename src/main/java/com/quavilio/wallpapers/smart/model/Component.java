/*
 * Parcelable value that describes a component by a type string, a drawable image id and a
 * double-click flag. Equality and hash use only the type, so components with the same type but a
 * different image or flag count as equal in sets and maps. The parcel constructor reads the fields
 * in the same order writeToParcel writes them: type, image, flag byte.
 */
package com.quavilio.wallpapers.smart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavilio.wallpapers.smart.R;

public class Component implements Parcelable {
    public String mComponentType = "CPU";
    public int mImage = R.drawable.app_indicator_cpu;
    public boolean doubleClickEnabled;

    public Component(String componentType, int image) {
        mComponentType = componentType;
        mImage = image;
    }

    public Component(String componentType, int image, boolean doubleClickEnabled) {
        this(componentType, image);
        this.doubleClickEnabled = doubleClickEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes means a subclass instance is never equal to a plain Component.
        if (o == null || getClass() != o.getClass()) return false;

        Component component = (Component) o;

        // Throws NullPointerException if mComponentType is null, for example after a null string
        // was read from a parcel.
        return mComponentType.equals(component.mComponentType);

    }

    @Override
    public int hashCode() {
        return mComponentType.hashCode();
    }

    @Override
    public String toString() {
        return "Component{" +
                "mComponentType='" + mComponentType + '\'' +
                ", mImage=" + mImage +
                ", doubleClickEnabled=" + doubleClickEnabled +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mComponentType);
        dest.writeInt(this.mImage);
        // The boolean is written as one byte, 1 or 0; the parcel constructor reads any nonzero
        // byte as true.
        dest.writeByte(this.doubleClickEnabled ? (byte) 1 : (byte) 0);
    }

    /**
     * These reads must stay in the order of writeToParcel, or the values shift into the wrong
     * fields.
     */
    protected Component(Parcel in) {
        this.mComponentType = in.readString();
        this.mImage = in.readInt();
        this.doubleClickEnabled = in.readByte() != 0;
    }

    /**
     * CREATOR is the static field Android uses to rebuild Components and Component arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<Component> CREATOR = new Parcelable.Creator<Component>() {
        @Override
        public Component createFromParcel(Parcel source) {
            return new Component(source);
        }

        @Override
        public Component[] newArray(int size) {
            return new Component[size];
        }
    };
}
