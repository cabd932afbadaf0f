/*
 * Binds a list of OrderModel rows to RecyclerView cards inflated from item_transaksi. Each
 * ViewHolder looks its views up once when it is created, and onBindViewHolder copies the row at
 * the given position into them, prefixing the cost with "Rp." and the id with "#". The list is
 * kept by reference, not copied, so changes OrderCardRepo makes to that same list show up after
 * notifyDataSetChanged.
 */
package com.raltavel.ojek;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {
    private ArrayList<OrderModel> orderModelArrayList;
    Context context;
    /**
     * Kept for callers through getJenis and setJenis; binding never reads it.
     */
    private String jenis;

    private List<Integer> selectedIds = new ArrayList<>();

    public OrderAdapter(Context context, ArrayList<OrderModel> orderModelArrayList) {
        this.orderModelArrayList = orderModelArrayList;
        this.context = context;
    }


    public String getJenis() {
        return jenis;
    }

    public void setJenis(String jenis) {
        this.jenis = jenis;
    }

    //Class to Bind TextView
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTgl;
        public TextView textViewJasa;
        public TextView textViewBiaya;
        public TextView textViewOrderId;
        public ImageView imageViewStatusIcon;
        public TextView textViewStatusTeks;

        public ViewHolder(View itemView) {
            super(itemView);
            this.textViewTgl = itemView.findViewById(R.id.textViewTgl);
            this.textViewJasa = itemView.findViewById(R.id.textViewJasa);
            this.textViewBiaya = itemView.findViewById(R.id.textViewBiaya);
            this.textViewOrderId = itemView.findViewById(R.id.textViewOrderId);
            this.imageViewStatusIcon = itemView.findViewById(R.id.textViewStatusIcon);
            this.textViewStatusTeks = itemView.findViewById(R.id.tvStatusTeks);


        }
    }

    //Overriding onCreateViewHolder method
    @Override
    public OrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent ViewGroup, so the view is not attached here; RecyclerView
        // attaches it when it lays the item out.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaksi, null);
        return new OrderAdapter.ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final OrderAdapter.ViewHolder holder, final int position) {
        // For example, a cost text of "15.000" is shown as "Rp.15.000"; a null cost text would
        // appear as "Rp.null" through string concatenation.
        holder.textViewBiaya.setText(String.valueOf("Rp."+orderModelArrayList.get(position).getBiayaTeks()));
        holder.textViewJasa.setText(String.valueOf(orderModelArrayList.get(position).getJenisJasa()));
        holder.textViewTgl.setText(String.valueOf(orderModelArrayList.get(position).getTglTransaksi()));
        holder.textViewOrderId.setText("#"+orderModelArrayList.get(position).getOrderId());
        holder.textViewStatusTeks.setText(orderModelArrayList.get(position).getOrderStatusTeks());
        // Only status "3" gets the ok icon, while "0" and every other value get the cancel icon;
        // the status must be non-null here or equals throws.
        String status = orderModelArrayList.get(position).getOrderStatus();
        if(status.equals("3")) {
            holder.imageViewStatusIcon.setImageResource(R.drawable.ok);
        }else if(status.equals("0")) {
            holder.imageViewStatusIcon.setImageResource(R.drawable.cancel);
        }else{
            holder.imageViewStatusIcon.setImageResource(R.drawable.cancel);
        }

    }




    //Overriding getItemCount
    @Override
    public int getItemCount() {
        // Reads the size on every call, so rows added to the shared list are counted once
        // notifyDataSetChanged runs.
        return orderModelArrayList.size();
    }


    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView's default, which returns NO_ID, so items have no stable ids.
        return super.getItemId(position);
    }
}
