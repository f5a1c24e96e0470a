/*
 * Inflates activity_help and does nothing more; it keeps no state, so Back returns to the screen
 * that opened it.
 */
package com.cydanix.diamondFriends;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Tells how the app is used. The main screen's menu opens it.
 */
public class help extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
