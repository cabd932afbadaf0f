/*
 * Builds the launcher activity under Robolectric and lets its queued work run for two simulated
 * seconds. It then builds whichever activity that started and prints that screen's texts.
 */
package com.raltavel.ojek;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The README's start command: launches the app as the launcher does and prints the screen it opens. */
public class AppStart extends AppTest {

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> type(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    @Test
    public void start() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Launched: " + launcher.getComponent().getClassName());
        Robolectric.buildActivity(type(launcher), launcher).setup();
        // Advances the main looper's clock, so work that the first screen posts with a delay of up
        // to two seconds runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // If nothing was started in that time, next is null and type throws, which fails the run.
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity opened = Robolectric.buildActivity(type(next), next).setup().get();
        System.out.println("Opened: " + opened.getClass().getName() + "\nTexts on screen:\n" + texts(opened.getWindow().getDecorView()));
    }
}
