/*
 * Shows a full-screen blinking splash image, turns on Firebase Messaging auto-initialization, then
 * after two seconds opens MainActivity when the saved "isLogin" flag is true and MainLogin
 * otherwise. On the logged-in path, an "act" extra on the launching intent is copied with
 * "order_id" into two preference stores before MainActivity starts, so that screen can read them
 * later. Both routes finish this activity, so Back does not return to the splash.
 */
package com.raltavel.ojek;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;

public class SplashScreen extends AppCompatActivity {

    private static int SPLASH_TIME_OUT = 3000;
    Context context;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        context = this;

        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        ImageView iv = findViewById(R.id.fullscreen_content);

        iv.setVisibility(View.VISIBLE);
        iv.startAnimation(myAnim);

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        // A no-argument Handler binds to this thread's Looper, the main one here, so the redirect
        // runs on the UI thread about 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                redirectIfNotLogin();
            }
        }, 2000);

    }

    public void redirectIfNotLogin() {
        SharedPreferences pref = Session.login(this);
        // A missing key yields false, so a first launch with no saved session goes to MainLogin.
        Boolean isLogin = pref.getBoolean("isLogin", false);

        if (isLogin) {
            Intent intent = new Intent(context, MainActivity.class);
            // Failures while saving the extras are only logged, and MainActivity still opens.
            try {
                SharedPreferences sharedPref;
                // If "order_id" is absent, putString with null removes that key, which clears any
                // earlier value.
                if (getIntent().getStringExtra("act") != null) {
                    // Keep the notification action for the main screen in both preference stores
                    sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPref.edit()
                            .putString("act", getIntent().getStringExtra("act"))
                            .putString("order_id", getIntent().getStringExtra("order_id"));
                    editor.apply();

                    sharedPref = getApplicationContext().getSharedPreferences("fcm", Context.MODE_PRIVATE);
                    editor = sharedPref.edit();
                    editor.putString("act", getIntent().getStringExtra("act"));
                    editor.putString("order_id", getIntent().getStringExtra("order_id"));
                    // commit writes synchronously, so this copy is on disk before MainActivity
                    // starts, unlike the apply above.
                    editor.commit();

                    MyLog.e("main fcm background", getIntent().getStringExtra("act"));
                }
            } catch (Exception e) {
                MyLog.e("fcm back", e.toString());
            }
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(context, MainLogin.class));
            finish();
        }
    }

    /**
     * Vibrates for one second, then plays the system notification sound; getRingtone can return
     * null, and that or a missing vibrate permission lands in the catch, which only logs.
     */
    private void vibrationAndPlaySound() {
        try {
            Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibe.vibrate(1000);

            Uri notification = Uri.parse("content://settings/system/notification_sound");
            Ringtone r = RingtoneManager.getRingtone(this, notification);
            r.play();
        } catch (Exception e) {
            MyLog.e("fcm", e.toString());
        }
    }
}
