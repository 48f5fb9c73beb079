/*
 * Holds the parameters of an image-viewing request (a Uri, two flags, a tuid string and an int
 * source type) so they can pass through a Parcel between Android components. writeToParcel and
 * CREATOR.createFromParcel must match exactly in order and width: Uri, byte, byte, string, int.
 */
package com.talribex.swingers.model.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ImageBrowseParam implements Parcelable {
    public Uri uri;
    public boolean isRemoveWhenFinish;
    public boolean hasTimer;
    public String tuid;
    public int imageSourceType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.uri, flags);
        // Each boolean is written as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (isRemoveWhenFinish ? 1 : 0));
        dest.writeByte((byte) (hasTimer ? 1 : 0));
        dest.writeString(this.tuid);
        dest.writeInt(imageSourceType);
    }

    /**
     * Android rebuilds instances through the public static field named CREATOR.
     */
    public static final Creator<ImageBrowseParam> CREATOR = new Creator<ImageBrowseParam>() {
        @Override
        public ImageBrowseParam createFromParcel(Parcel source) {
            ImageBrowseParam imageBrowseParam = new ImageBrowseParam();
            imageBrowseParam.uri = source.readParcelable(Uri.class.getClassLoader());
            imageBrowseParam.isRemoveWhenFinish = source.readByte() != 0;
            imageBrowseParam.hasTimer = source.readByte() != 0;
            imageBrowseParam.tuid = source.readString();
            imageBrowseParam.imageSourceType = source.readInt();
            return imageBrowseParam;
        }

        @Override
        public ImageBrowseParam[] newArray(int size) {
            return new ImageBrowseParam[size];
        }
    };
}
