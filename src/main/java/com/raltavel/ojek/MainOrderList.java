/*
 * Lists the driver's orders in a vertical RecyclerView that OrderCardRepo fills, using the "pekan"
 * argument.
 */
package com.raltavel.ojek;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The driver's orders of this week.
 */
public class MainOrderList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        ProgressBar progressBar = findViewById(R.id.progressBar);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The repository gets the activity, the list and an OrderCardLoading. Its sebelum and
        // sesudah callbacks show and hide the progress bar, so the bar stays visible until the
        // repository calls sesudah.
        new OrderCardRepo("pekan", this).getData(this, recyclerView, new OrderCardLoading() {
            @Override
            public void sebelum() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void sesudah() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
