/*
 * Loads the driver's transaction list from the server and shows it as cards in a RecyclerView.
 * getData calls sebelum on the loading callback and sends a GET request with jenisData as the
 * jenis parameter. When the reply arrives, it either fills an OrderAdapter through setDataCard or,
 * for an empty data array, shows a single EmptyCardAdapter card through emptyCardData. sesudah
 * runs after both a reply and an error, so the caller can hide its loader. The context and
 * RecyclerView passed to getData are stored in fields that the response callback reads later.
 */
package com.raltavel.ojek;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCardRepo {
    Context context;
    RecyclerView recyclerView;
    /**
     * Sent as the jenis query value; the no-argument and context-only constructors keep "pekan"
     * and leave the list null until setDataCard builds one.
     */
    String jenisData="pekan";
    OrderAdapter orderAdapter;
    ArrayList<OrderModel> orderModelArrayList;

    public OrderCardRepo(String jenisData, Context context){
        this.jenisData = jenisData;
        this.orderModelArrayList = new ArrayList<>();
        this.context = context;
    }

    public OrderCardRepo(){}

    public OrderCardRepo(String jenisData){
        this.jenisData = jenisData;
        this.orderModelArrayList = new ArrayList<>();
    }

    public OrderCardRepo(Context context) {
        this.context = context;
    }

    public String getJenisData() {
        return jenisData;
    }

    public void setJenisData(String jenisData) {
        this.jenisData = jenisData;
    }

    public void getData(Context context, final RecyclerView recyclerView, final OrderCardLoading orderCardLoading) {
        this.recyclerView = recyclerView;
        this.context = context;
        // Fires before the request is handed to VolleyUtils.
        orderCardLoading.sebelum();
        // With jenisData "pekan", the path ends in "driver/order?data=transaksi&jenis=pekan"; the
        // value is appended as is, with no URL encoding.
        String url = MyConfig.url+"driver/order?data=transaksi&jenis="+getJenisData();
        VolleyUtils.makeStringGetRequest(this.context, url, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject object) {
                try {
                    Boolean success = object.getBoolean("success");
                    // A false success flag leaves the RecyclerView as it was, and only sesudah
                    // runs.
                    if(success==true){
                        JSONArray dataArray = object.getJSONArray("data");
                        if(dataArray.length() == 0){
                            emptyCardData(OrderCardRepo.this.recyclerView, OrderCardRepo.this.context, "Data tidak ada");
                        }else{
                            setDataCard(dataArray, OrderCardRepo.this.recyclerView);
                        }
                    }
                }catch (JSONException ex){
                    // A missing or mistyped success or data key lands here; the error is only
                    // logged, and sesudah still runs below.
                    Log.e("card respon", "error "+ex.toString());
                }

                orderCardLoading.sesudah();
            }

            @Override
            public void onError(String message) {
                //Tidak bisa ditampilkan data
                Toast.makeText(OrderCardRepo.this.context, "Afwan, Terjadi kesalahan, silahkan dicoba lagi atau hubungi operator", Toast.LENGTH_SHORT).show();
                orderCardLoading.sesudah();
            }
        });


    }
    /**
     * Starts a new list and adds one OrderModel per JSON object; getString throws for any missing
     * key, and the catch then skips only that row.
     */
    public void setDataCard(JSONArray dataArray, RecyclerView recyclerView){
        orderModelArrayList = new ArrayList<>();
        for(int i=0; i<dataArray.length(); i++){
            try {
                JSONObject rs = dataArray.getJSONObject(i);
                String order_id = rs.getString("order_id");
                OrderModel orderModel = new OrderModel();
                orderModel.setOrderId(order_id);
                orderModel.setBiayaTeks(rs.getString("biaya_teks"));
                orderModel.setJenisJasa(rs.getString("jenis_jasa"));
                orderModel.setKeterangan(rs.getString("keterangan"));
                orderModel.setTglTransaksi(rs.getString("tgl_transaksi"));
                orderModel.setOrderStatus(rs.getString("order_status"));
                orderModel.setOrderStatusTeks(rs.getString("order_status_teks"));

                orderModelArrayList.add(orderModel);
                // The adapter is rebuilt and set after every row that parses, so after the loop
                // the RecyclerView shows all parsed rows; if no row parses, the previous adapter
                // stays.
                orderAdapter = new OrderAdapter(context, orderModelArrayList);
                recyclerView.removeAllViews();
                recyclerView.setAdapter(orderAdapter);
                orderAdapter.notifyDataSetChanged();
            }catch (JSONException e){
                Log.e("card","order card repo");
            }
        }
    }

    /**
     * Replaces whatever adapter is set with a single card showing pesan, for example "Data tidak
     * ada" when getData receives an empty array.
     */
    public void emptyCardData(RecyclerView recyclerView, Context context, String pesan){
        recyclerView.removeAllViews();
        EmptyCardModel emptyCardModel = new EmptyCardModel();
        emptyCardModel.setIsi(pesan);
        ArrayList<EmptyCardModel> emptyCardModelArrayList = new ArrayList<>();
        emptyCardModelArrayList.add(emptyCardModel);
        EmptyCardAdapter emptyCardAdapter = new EmptyCardAdapter(context, emptyCardModelArrayList);
        recyclerView.setAdapter(emptyCardAdapter);
    }

}
