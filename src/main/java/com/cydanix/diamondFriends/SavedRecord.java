/*
 * Gson fills it from queryJson output; both columns are text, so the count comes back as a String,
 * and a NULL column leaves its field null.
 */
package com.cydanix.diamondFriends;

import com.google.gson.annotations.SerializedName;

/**
 * The row of DatabaseHelper.settingTable that a search leaves: the next number to try and the next
 * name's count.
 */
public class SavedRecord {
    @SerializedName("last_phone_saved")
    private String lastPhoneSaved;
    @SerializedName("count_last_num")
    private String countLastNum;

    public String getLastPhoneSaved() {
        return lastPhoneSaved;
    }

    public String getCountLastNum() {
        return countLastNum;
    }
}
