/*
 * Bundles every input of one nearby search into one Parcelable so it can be handed between Android
 * components: the kind of search, its category id and name, a keyword and a position. The getters
 * and setters do not check which fields matter for the chosen searchType, so unused ones simply
 * travel as 0 or null.
 */
package com.pritelor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A nearby search: searchType 1 by category (searchTypeId/Name), 2 by keyword, 3 by a local special.
 */
public class DirectSearchParams implements Parcelable {
    private int searchType;
    private int searchTypeId;
    private String searchTypeName;
    private String searchKeyWord;
    private double latitude;
    /**
     * latitude and longitude default to 0.0, which is a real point on the globe rather than a
     * marker for no position, so a caller must set both before the params are used.
     */
    private double longitude;

    public DirectSearchParams() {
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getSearchTypeId() {
        return searchTypeId;
    }

    public void setSearchTypeId(int searchTypeId) {
        this.searchTypeId = searchTypeId;
    }

    public String getSearchTypeName() {
        return searchTypeName;
    }

    public void setSearchTypeName(String searchTypeName) {
        this.searchTypeName = searchTypeName;
    }

    public String getSearchKeyWord() {
        return searchKeyWord;
    }

    public void setSearchKeyWord(String searchKeyWord) {
        this.searchKeyWord = searchKeyWord;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six values go out in field order, and the Parcel constructor reads them in exactly this
        // order. A null name or keyword is written and read back as null.
        dest.writeInt(this.searchType);
        dest.writeInt(this.searchTypeId);
        dest.writeString(this.searchTypeName);
        dest.writeString(this.searchKeyWord);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    protected DirectSearchParams(Parcel in) {
        this.searchType = in.readInt();
        this.searchTypeId = in.readInt();
        this.searchTypeName = in.readString();
        this.searchKeyWord = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Creator<DirectSearchParams> CREATOR = new Creator<DirectSearchParams>() {
        @Override
        public DirectSearchParams createFromParcel(Parcel source) {
            return new DirectSearchParams(source);
        }

        @Override
        public DirectSearchParams[] newArray(int size) {
            return new DirectSearchParams[size];
        }
    };
}
