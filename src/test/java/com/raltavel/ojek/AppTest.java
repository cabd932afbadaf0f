package com.raltavel.ojek;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Runs the app under Robolectric against the backend stand-in, started on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String TODAY = LocalDate.now().toString();
    final Application app = RuntimeEnvironment.getApplication();
    BackendServer backend;

    /** Starts the backend with the driver budi (active, not ready) and the given seed lines. */
    void startBackend(String seed) throws Exception {
        Path file = Files.createTempFile("seed", ".properties");
        Files.writeString(file, "driver.budi.password=rahasia\ndriver.budi.nama=Budi Santoso\ndriver.budi.hp=0811\n"
                + "driver.budi.aktif=true\ndriver.budi.status=0\n" + seed);
        backend = new BackendServer(file, 0);
        MyConfig.url = "http://127.0.0.1:" + backend.port() + "/";
    }

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    /** Seed lines of an order; given a driver, it is theirs with that status, dated today. */
    static String order(String id, String jasa, String driver, String status) {
        String lines = "order.ID.order_jasa=" + jasa + "\norder.ID.lokasi_jemput=-6.2,106.8\norder.ID.lokasi_jemput_teks=Stasiun\n"
                + "order.ID.lokasi_tujuan=-6.3,106.9\norder.ID.lokasi_tujuan_teks=Pasar\norder.ID.biaya=15000\n"
                + "order.ID.nama_customer=Andi\norder.ID.hp_customer=0812\norder.ID.nama_penerima=Dewi\norder.ID.nohp_penerima=0813\n"
                + "order.ID.barang=Kue\norder.ID.talangan=50000\norder.ID.talangan_dibayar=Penerima\norder.ID.jasa_dibayar=Pengirim\n"
                + "order.ID.patokan=Pagar hijau\n";
        if (driver != null) {
            lines += "order.ID.driver=" + driver + "\norder.ID.order_status=" + status + "\norder.ID.tgl=" + TODAY + "\norder.ID.lokasi_driver=-6.1,106.7\n";
        }
        return lines.replace("ID", id);
    }

    /** Logs in through MainLogin and returns it; a success starts MainActivity. */
    MainLogin login(String password) {
        MainLogin login = open(MainLogin.class);
        ((EditText) login.findViewById(R.id.editTextUsername)).setText("budi");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        waitFor(() -> login.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return login;
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The next activity the app started, of the given type, or a failure. */
    Intent started(Class<?> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) found[0] = intent;
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper until the condition holds, for at most 5 s, while answers arrive. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The texts of every TextView under the view, one a line; an empty field shows its hint in brackets. */
    static String texts(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            return (text.length() == 0 && text.getHint() != null ? "[" + text.getHint() + "]" : text.getText()) + "\n";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    static String dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static void clickDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final int OK = DialogInterface.BUTTON_POSITIVE;
}
