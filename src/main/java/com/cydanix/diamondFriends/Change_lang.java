/*
 * Lets the user pick one of eight app languages and then moves on to Start. On launch it reads the
 * saved choice from the default SharedPreferences. If a choice exists and the caller did not pass
 * load_start_direct as false, it skips straight to Start. Each button passes its locale code to
 * LocaleHelper.setLocale, copies the same code into the shared AppState.language, and then opens
 * Start.
 */
package com.cydanix.diamondFriends;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class Change_lang extends AppCompatActivity {
    Button germanButton, hebrewButton, iranButton,
            turkishButton, hindiButton, arabicButton, englishButton, frenchButton;
    private String lastLanguage = "fr";
    /**
     * True by default, so a saved language sends the user straight on unless the launching intent
     * sets load_start_direct to false.
     */
    boolean loadStartDirect = true;
    /**
     * Reads the value under LocaleHelper.SELECTED_LANGUAGE, falling back to the literal string
     * "null" when none is saved. It also writes the result into AppState.language, so every call
     * resets that shared value.
     */
    String getSavedLanguage() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        AppState.language = prefs.getString(LocaleHelper.SELECTED_LANGUAGE, "null");
        return prefs.getString(LocaleHelper.SELECTED_LANGUAGE, "null");
    }
    /**
     * Finishing first removes this screen from the back stack, so pressing back in Start does not
     * return to the language list.
     */
    void openStartActivity() {
        finish();
        Intent intent = new Intent(this, Start.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_lang);
        if(getIntent().hasExtra("load_start_direct")) {
            loadStartDirect = getIntent().getExtras().getBoolean("load_start_direct");
        }
        // getSavedLanguage runs twice here, once for the log and once for the check. Both calls
        // read the same preference and both set AppState.language.
        Log.e("language=",getSavedLanguage());
        // The comparison with "null" works because that string is the default above; surrounding
        // spaces are trimmed away first. finish() does not end onCreate early, so the buttons
        // below are still wired even when Start is opened here.
        if ((!getSavedLanguage().trim().equals("null")) && loadStartDirect) {
            openStartActivity();
        }
        englishButton = findViewById(R.id.button_EN);
        arabicButton = findViewById(R.id.button_AR);
        frenchButton = findViewById(R.id.btn_FR);
        hindiButton = findViewById(R.id.btn_hind);
        turkishButton = findViewById(R.id.button_tr);
        iranButton = findViewById(R.id.button_iran);
        hebrewButton = findViewById(R.id.button_sirail);
        germanButton = findViewById(R.id.button_german);

        // Each listener sets both the locale and AppState.language before calling
        // openStartActivity, so both values are in place when Start is created.
        germanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocaleHelper.setLocale(Change_lang.this, "de");
                AppState.language = "de";
                openStartActivity();
            }
        });
        hebrewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // "iw" is the code Java's Locale uses for Hebrew.
                LocaleHelper.setLocale(Change_lang.this, "iw");
                AppState.language = "iw";

                openStartActivity();
            }
        });
        iranButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocaleHelper.setLocale(Change_lang.this, "fa");
                AppState.language = "fa";
                openStartActivity();
            }
        });
        turkishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocaleHelper.setLocale(Change_lang.this, "tr");
                AppState.language = "tr";
                openStartActivity();
            }
        });
        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocaleHelper.setLocale(Change_lang.this, "en");
                AppState.language = "en";
                openStartActivity();
            }
        });
        arabicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocaleHelper.setLocale(Change_lang.this, "ar");
                AppState.language = "ar";
                openStartActivity();
            }
        });
        frenchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lastLanguage = "fr";
                LocaleHelper.setLocale(Change_lang.this, "fr");
                AppState.language = "fr";
                openStartActivity();
            }
        });
        hindiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocaleHelper.setLocale(Change_lang.this, "hi");
                AppState.language = "hi";
                openStartActivity();
            }
        });

    }


}
