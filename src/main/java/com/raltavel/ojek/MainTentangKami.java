/*
 * Displays the activity_tentang_kami layout with no logic of its own; MainActivity's
 * action_tentang menu item opens it.
 */
package com.raltavel.ojek;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The about screen.
 */
public class MainTentangKami extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tentang_kami);
    }
}
