/*
 * Activity whose onCreate only runs the standard AppCompat setup and then sets the activity_main
 * layout as its content; it keeps no state of its own.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class EnablerHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
