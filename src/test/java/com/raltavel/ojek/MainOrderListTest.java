/*
 * Checks the week's order history screen. Each test reaches it the way a driver does, from login
 * through the dashboard, and waits for the progress bar to go as the sign that the request has
 * ended. It then reads the list rows, the empty card, or the toast left by a stopped backend.
 */
package com.raltavel.ojek;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainOrderListTest extends AppTest {

    /** Opens the history from the dashboard and waits until its request has ended. */
    private MainOrderList history(String seed) throws Exception {
        startBackend(seed);
        login("rahasia");
        started(MainActivity.class);
        open(MainActivity.class).openOrderList(null);
        started(MainOrderList.class);
        MainOrderList list = open(MainOrderList.class);
        // The progress bar is hidden whether the request succeeded or failed, so rows may still be
        // arriving after this and callers wait for them separately.
        waitFor(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return list;
    }

    private static int icon(RecyclerView recycler, int position) {
        ImageView view = recycler.getChildAt(position).findViewById(R.id.textViewStatusIcon);
        // Robolectric records which resource a drawable was built from, so the icon is checked by
        // resource id rather than by comparing drawables.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheWeeksOrdersWithTheirIcons() throws Exception {
        // Order 1 has status 3 and order 2 status 0; the expected text and icons show 3 as Selesai
        // with the ok icon and 0 with the cancel icon.
        RecyclerView recycler = history(order("1", "ojek", "budi", "3") + order("2", "kurir", "budi", "0")).findViewById(R.id.recyclerView);
        waitFor(() -> recycler.getChildCount() == 2);
        assertEquals("#1\nOjek\n" + TODAY + "\nRp.15.000\nSelesai\n", texts(recycler.getChildAt(0)));
        assertEquals(R.drawable.ok, icon(recycler, 0));
        assertEquals(R.drawable.cancel, icon(recycler, 1));
    }

    @Test
    public void noOrdersShowsTheEmptyCard() throws Exception {
        RecyclerView recycler = history("").findViewById(R.id.recyclerView);
        waitFor(() -> recycler.getChildCount() == 1);
        assertEquals("Data tidak ada\n", texts(recycler.getChildAt(0)));
    }

    @Test
    public void networkErrorShowsAToast() throws Exception {
        startBackend("");
        // Stopping the backend before the screen opens makes its request fail, which must still
        // hide the progress bar and show the generic error toast.
        backend.stop();
        MainOrderList list = open(MainOrderList.class);
        waitFor(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("Afwan, Terjadi kesalahan, silahkan dicoba lagi atau hubungi operator", ShadowToast.getTextOfLatestToast());
    }
}
