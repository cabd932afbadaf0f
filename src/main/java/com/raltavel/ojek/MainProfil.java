/*
 * Fills three TextViews from the login preferences that MainLogin wrote; nothing is fetched from
 * the backend.
 */
package com.raltavel.ojek;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the driver's profile as login stored it.
 */
public class MainProfil extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);

        // Missing keys default to "", so a driver with no stored phone still sees the label, as
        // "No. HP : ".
        SharedPreferences login = Session.login(this);
        ((TextView) findViewById(R.id.tvNama)).setText(login.getString("nama", ""));
        ((TextView) findViewById(R.id.tvUsername)).setText("Username : " + login.getString("username", ""));
        ((TextView) findViewById(R.id.tvHp)).setText("No. HP : " + login.getString("hp", ""));
    }
}
