/*
 * Describes one payment channel by its display name, numeric type and icon, and can travel between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel form a pair that
 * must use the same field order.
 */
package com.sysaria.sdk.base.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SZPayChannelInfo implements Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them: string, int, string. Reordering
     * either side would shift the values into the wrong fields when the object is rebuilt.
     */
    protected SZPayChannelInfo(Parcel in) {
        displayName = in.readString();
        channelType = in.readInt();
        channelIcon = in.readString();
    }

    public SZPayChannelInfo(String displayName, int channelType, String channelIcon) {
        this.displayName = displayName;
        this.channelType = channelType;
        this.channelIcon = channelIcon;
    }

    /**
     * Android rebuilds instances through this static CREATOR field, so it must stay public, static
     * and named exactly CREATOR.
     */
    public static final Creator<SZPayChannelInfo> CREATOR = new Creator<SZPayChannelInfo>() {
        @Override
        public SZPayChannelInfo createFromParcel(Parcel in) {
            return new SZPayChannelInfo(in);
        }

        @Override
        public SZPayChannelInfo[] newArray(int size) {
            return new SZPayChannelInfo[size];
        }
    };

    public String getChannelIcon() {
        return channelIcon;
    }

    public void setChannelIcon(String channelIcon) {
        this.channelIcon = channelIcon;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    private String displayName;//显示的名称
    private int channelType;//渠道类型

    private String channelIcon;//渠道图标


    public SZPayChannelInfo() {
    }


    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and an int, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeInt(channelType);
        dest.writeString(channelIcon);
    }
}
