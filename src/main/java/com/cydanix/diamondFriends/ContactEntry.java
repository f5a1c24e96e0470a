/*
 * Holds one added contact as two package-private fields that callers read directly, with no
 * getters and no checks.
 */
package com.cydanix.diamondFriends;

/**
 * One contact that the search added: its number (country code and number, no "+") and its name.
 */
public class ContactEntry {
    String phoneNumber;
    String name;

    public ContactEntry(String phoneNumber, String name) {
        this.phoneNumber = phoneNumber;
        this.name = name;
    }
}
