/*
 * Reads username and password from the form and posts them to driver/login. On a true "success" it
 * writes the token, name, username and phone into the login preferences, then starts MainActivity
 * and closes itself. The progress bar is shown for the request and hidden on every outcome, which
 * AppTest.login waits for.
 */
package com.raltavel.ojek;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen: sends the credentials to the backend and, on success, stores the login session
 * and opens the dashboard.
 */
public class MainLogin extends AppCompatActivity {

    Context context;
    EditText editTextUsername;
    EditText editTextPassword;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;

        editTextUsername = findViewById(R.id.editTextUsername);
        editTextPassword = findViewById(R.id.editTextPassword);
        progressBar = findViewById(R.id.progressBar);
        findViewById(R.id.buttonLogin).setOnClickListener(view -> login());
    }

    public void login() {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", editTextUsername.getText().toString());
        params.put("password", editTextPassword.getText().toString());

        progressBar.setVisibility(View.VISIBLE);
        VolleyUtils.makeStringPostRequest(context, MyConfig.url + "driver/login", params, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("success")) {
                        // The getString calls run before commit, so if api_token, nama, username
                        // or hp is missing, the JSONException skips commit and nothing is stored.
                        // commit writes synchronously, so MainActivity already finds the session.
                        Session.loginEditor(context)
                                .putBoolean("isLogin", true)
                                .putString("apiToken", response.getString("api_token"))
                                .putString("nama", response.getString("nama"))
                                .putString("username", response.getString("username"))
                                .putString("hp", response.getString("hp"))
                                .commit();
                        startActivity(new Intent(context, MainActivity.class));
                        // Finishing removes the login screen from the back stack, so Back from the
                        // dashboard does not return here.
                        finish();
                    } else {
                        // A refused login shows the backend's "messages" text and leaves the
                        // fields as they are.
                        MyToast.toastIconInfo(context, response.getString("messages"));
                    }
                } catch (JSONException e) {
                    MyToast.toastIconInfo(context, "Afwan, Terjadi kesalahan, silahkan dicoba lagi.");
                }
                // Reached after success, refusal and malformed answers alike.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(String message) {
                MyToast.toastIconInfo(context, "Afwan, Terjadi kesalahan, silahkan dicoba lagi.");
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
