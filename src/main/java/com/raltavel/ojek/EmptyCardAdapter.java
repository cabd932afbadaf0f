/*
 * Binds a list of EmptyCardModel items to item_empty_card rows, one row per item, and puts each
 * item's text into tvStatusTeks.
 */
package com.raltavel.ojek;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows each EmptyCardModel's text in tvStatusTeks, the view MainActivity's item click reads.
 */
public class EmptyCardAdapter extends RecyclerView.Adapter<EmptyCardAdapter.ViewHolder> {
    private ArrayList<EmptyCardModel> data;
    Context context;

    public EmptyCardAdapter(Context context, ArrayList<EmptyCardModel> data) {
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so later changes to that list appear
        // once the adapter is notified.
        this.data = data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvStatusTeks;

        public ViewHolder(View itemView) {
            super(itemView);
            tvStatusTeks = itemView.findViewById(R.id.tvStatusTeks);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's params apply.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvStatusTeks.setText(data.get(position).getIsi());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
