/*
 * onCreate either forwards at once or shows the form, and the button's listener checks both
 * fields, rewrites the database and forwards. Both paths go through openMainWindow, which closes
 * this screen and opens search_main_window. AppState.hasPhoneSaved alone decides between the
 * paths, and it lives only in memory.
 */
package com.cydanix.diamondFriends;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Takes the first phone number to try and the country code, stores them as the one row of
 * DatabaseHelper.infoTable and opens the main screen. When a number is already stored
 * (AppState.hasPhoneSaved) it goes straight on.
 */
public class Start extends AppCompatActivity {
    EditText phoneInput, countryCodeInput;
    Button startButton;

    /**
     * Finishing keeps Start off the back stack, so Back from the main screen does not return to
     * this form.
     */
    void openMainWindow() {
        finish();
        Intent intent = new Intent(this, search_main_window.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView so that no form is built when the screen only forwards;
        // the return skips the view lookups below.
        if (AppState.hasPhoneSaved) {
            openMainWindow();
            return;
        }
        setContentView(R.layout.activity_start);
        phoneInput = findViewById(R.id.edt_first_phone);
        countryCodeInput = findViewById(R.id.edt_country_code);
        startButton = findViewById(R.id.btn_start);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = phoneInput.getText().toString().trim();
                String countryCode = countryCodeInput.getText().toString().trim();
                // Both values are trimmed first, so a field of only spaces, such as " ", counts as
                // empty; the first empty field gets the error and nothing is stored.
                if (phone.length() == 0) {
                    phoneInput.setError(getString(R.string.empty_field));
                    return;
                }
                if (countryCode.length() == 0) {
                    countryCodeInput.setError(getString(R.string.empty_field));
                    return;
                }
                DatabaseHelper dbHelper = new DatabaseHelper(Start.this);
                // Clearing the table first keeps infoTable at one row, which holds only the latest
                // number.
                dbHelper.executeSql("delete from " + dbHelper.infoTable);
                // A next number saved by an earlier search would override the new first number.
                dbHelper.executeSql("delete from " + dbHelper.settingTable);
                ContentValues row = new ContentValues();
                row.put("phone_number", phone);
                row.put("country_key", countryCode);
                dbHelper.insertRow(row, dbHelper.infoTable);
                AppState.hasPhoneSaved = true;
                openMainWindow();
            }
        });
    }
}
