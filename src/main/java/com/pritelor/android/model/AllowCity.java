package com.pritelor.android.model;

/**
 * A city the service is open in. nameLetters is the pinyin group the city list sorts by.
 */
public class AllowCity {
    private String cityCode;
    private String nameLetters;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getNameLetters() {
        return nameLetters;
    }

    public void setNameLetters(String nameLetters) {
        this.nameLetters = nameLetters;
    }
}
