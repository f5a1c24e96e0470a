package com.cydanix.diamondFriends;

import java.util.ArrayList;

/**
 * State that the screens share while the app runs.
 */
public class AppState {
    // The language code that the picker chose; every screen applies it through LocaleHelper.
    public static String language = "en";
    // True once Start has stored a first phone number, so Start goes straight on to the main screen.
    public static boolean hasPhoneSaved = false;
    // The "name~k\nnumber" entries that the last search added; the result screen lists them.
    public static ArrayList<String> pendingNumbers = new ArrayList<>();
    // The contacts that the last search added.
    public static ArrayList<ContactEntry> contactList = new ArrayList<>();
}
