/*
 * Holds a wallpaper preset: name, text and primary colors, regular, bold and light font file
 * names, and large and small background drawable ids. A second group of fields, for online
 * presets, holds image URLs, author, title and color. The constructors set only some of these
 * fields, and the rest keep their initial values.
 */
package com.quavilio.wallpapers.smart.model;

import android.support.annotation.Keep;

import com.quavilio.wallpapers.smart.R;

@Keep
public class Preset {

    public String mPresetName = "preset_1";
    public String mTextColor = "#ffffff";
    public String mPrimaryColor = "#D90000";
    public String mFont = "roboto_regular.ttf";
    public String mFontBold = "roboto_bold.ttf";
    public String mFontLight = "roboto_light.ttf";
    public int mBgId = R.drawable.n1;
    public int mSmallBgId = R.drawable.n1;
    public boolean placeHolder = false;

    //Online presets
    public String imageUrl;
    public String imageUrlSmall;
    public String author;
    public String authorLink;
    public String title;
    public String color = "#ffffff";
    public boolean mDefaultPreset;

    /**
     * Leaves every field at its initial value.
     */
    public Preset() {
    }

    /**
     * Sets only text color, name, both background ids and the default flag; fonts, primary color
     * and the online fields keep their initial values.
     */
    public Preset(String textColor, String presetName, int smallBgId, int bgId, boolean isDefault) {
        mTextColor = textColor;
        mPresetName = presetName;
        mSmallBgId = smallBgId;
        mBgId = bgId;
        mDefaultPreset = isDefault;
    }

    /**
     * placeHolder comes before isDefault, so swapping the two booleans still compiles but changes
     * their meaning.
     */
    public Preset(String textColor, String presetName, int smallBgId, int bgId, boolean placeHolder, boolean isDefault) {
        this(textColor, presetName, smallBgId, bgId, isDefault);
        this.placeHolder = placeHolder;
    }

    /**
     * Leaves out author and authorLink.
     */
    @Override
    public String toString() {
        return "Preset{" +
                "mPresetName='" + mPresetName + '\'' +
                ", mTextColor='" + mTextColor + '\'' +
                ", mPrimaryColor='" + mPrimaryColor + '\'' +
                ", mFont='" + mFont + '\'' +
                ", mFontBold='" + mFontBold + '\'' +
                ", mFontLight='" + mFontLight + '\'' +
                ", mBgId=" + mBgId +
                ", mSmallBgId=" + mSmallBgId +
                ", placeHolder=" + placeHolder +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageUrlSmall='" + imageUrlSmall + '\'' +
                ", title='" + title + '\'' +
                ", color='" + color + '\'' +
                ", mDefaultPreset=" + mDefaultPreset +
                '}';
    }
}
