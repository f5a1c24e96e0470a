/*
 * Gson fills it from one object of DatabaseHelper.queryJson; the SerializedName values must match
 * the info columns, or the fields keep null and 0.
 */
package com.cydanix.diamondFriends;

import com.google.gson.annotations.SerializedName;

/**
 * The row of DatabaseHelper.infoTable that Start stores: the first phone number and the country code.
 */
public class PhoneRecord {
    @SerializedName("phone_number")
    private String phoneNumber;
    @SerializedName("country_key")
    private int countryKey;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getCountryKey() {
        return countryKey;
    }
}
