/*
 * Holds one cooking menu entry and lets it travel between Android components as a Parcelable. The
 * entry has a name, an attribute string that selects the cooking mode, an integer tag, a name tag
 * and an icon selector string. getModeName turns the attribute into a localized label from string
 * resources. The five fields are written to a Parcel in a fixed order. The Parcel constructor and
 * readFromParcel both read them back in that same order, so all three must change together.
 */
package com.smart.fryer.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.smart.common.utils.LogUtil;
import com.smart.fryer.R;

public class CookMenu implements Parcelable {
    private String name;
    private String attribute;
    private int tag; //标签
    private String nameTag;
    private String iconSelector;

    /**
     * nameTag and iconSelector stay null until their setters run, and a null string still
     * round-trips through the Parcel as null.
     */
    public CookMenu(String name, String attribute, int tag) {
        this.name = name;
        this.attribute = attribute;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    /**
     * Matches the attribute case-sensitively against fixed keys and returns the matching string
     * resource from the given context. Any unmatched value, for example "chicken" in lower case,
     * falls to baking_mode_default. A null attribute makes the String switch throw
     * NullPointerException, and every call logs the attribute first.
     */
    public String getModeName(Context context) {
        LogUtil.logggerD("CookMenu", "attribute: " + attribute);
        String modeName;
        switch (attribute) {
            case "Chicken":
                modeName = context.getString(R.string.baking_mode_chicken);
                break;
            case "beef":
                modeName = context.getString(R.string.baking_mode_beef);
                break;
            case "seafood":
                modeName = context.getString(R.string.baking_mode_seafood);
                break;
            case "vagetable":
                modeName = context.getString(R.string.baking_mode_vegetable);
                break;
            case "dessert":
                modeName = context.getString(R.string.baking_mode_dessert);
                break;
            case "recipe":
                modeName = context.getString(R.string.baking_mode_recipe);
                break;
            case "frech":
                modeName = context.getString(R.string.baking_mode_french_chip);
                break;
            case "reheat":
                modeName = context.getString(R.string.baking_mode_reheat);
                break;
            case "defrost":
                modeName = context.getString(R.string.baking_mode_defrost);
                break;
            case "dehydrate":
                modeName = context.getString(R.string.baking_mode_dehydrate);
                break;
            case "Toast":
                modeName = context.getString(R.string.baking_mode_toast);
                break;
            case "Preheat":
                modeName = context.getString(R.string.baking_mode_preheat);
                break;
            default:
                modeName = context.getString(R.string.baking_mode_default);
        }
        return modeName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getNameTag() {
        return nameTag;
    }

    public void setNameTag(String nameTag) {
        this.nameTag = nameTag;
    }

    public String getIconSelector() {
        return iconSelector;
    }

    public void setIconSelector(String iconSelector) {
        this.iconSelector = iconSelector;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order is name, attribute, tag, nameTag, iconSelector. readFromParcel and the
        // Parcel constructor depend on exactly this sequence, and any mismatch would shift every
        // later field.
        parcel.writeString(this.name);
        parcel.writeString(this.attribute);
        parcel.writeInt(this.tag);
        parcel.writeString(this.nameTag);
        parcel.writeString(this.iconSelector);

    }

    /**
     * Refills an existing instance from a Parcel, using the same read order as the Parcel
     * constructor.
     */
    public void readFromParcel(Parcel parcel) {
        this.name = parcel.readString();
        this.attribute = parcel.readString();
        this.tag = parcel.readInt();
        this.nameTag = parcel.readString();
        this.iconSelector = parcel.readString();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays when this object is
     * unmarshalled, for example from a Bundle or Intent extra.
     */
    public static final Parcelable.Creator<CookMenu> CREATOR = new Parcelable.Creator<CookMenu>() {
        @Override
        public CookMenu createFromParcel(Parcel source) {
            return new CookMenu(source);
        }

        @Override
        public CookMenu[] newArray(int size) {
            return new CookMenu[size];
        }
    };
    protected CookMenu(Parcel parcel){
        this.name = parcel.readString();
        this.attribute = parcel.readString();
        this.tag = parcel.readInt();
        this.nameTag = parcel.readString();
        this.iconSelector = parcel.readString();
    }
}
