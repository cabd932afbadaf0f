/*
 * Holds one order as plain strings, with public fields plus a getter and setter for each.
 * OrderCardRepo.setDataCard fills the id, cost text, service type, note, date, status and status
 * text from the server's JSON, and OrderAdapter reads them to draw a card. The start and
 * destination locations, their texts, the duration and the distance are not filled there, so they
 * keep their default null.
 */
package com.raltavel.ojek;

public class OrderModel {
    /**
     * Shown on the card after a "#" prefix.
     */
    public String orderId;
    public String jenisJasa;
    /**
     * OrderAdapter shows the ok icon only for "3" and the cancel icon otherwise; it must be
     * non-null by the time a card is bound.
     */
    public String orderStatus;
    public String orderStatusTeks;
    public String keterangan;
    public String tglTransaksi;
    /**
     * Shown verbatim after "Rp.", so any thousands separators or other formatting come from the
     * server's biaya_teks value.
     */
    public String biayaTeks;
    public String lokasiAwal;
    public String lokasiTujuan;
    public String lokasiAwalTeks;
    public String lokasiTujuanTeks;
    public String durasiTeks;
    public String jarakTeks;

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusTeks() {
        return orderStatusTeks;
    }

    public void setOrderStatusTeks(String orderStatusTeks) {
        this.orderStatusTeks = orderStatusTeks;
    }

    public String getLokasiAwal() {
        return lokasiAwal;
    }

    public void setLokasiAwal(String lokasiAwal) {
        this.lokasiAwal = lokasiAwal;
    }

    public String getLokasiTujuan() {
        return lokasiTujuan;
    }

    public void setLokasiTujuan(String lokasiTujuan) {
        this.lokasiTujuan = lokasiTujuan;
    }

    public String getLokasiAwalTeks() {
        return lokasiAwalTeks;
    }

    public void setLokasiAwalTeks(String lokasiAwalTeks) {
        this.lokasiAwalTeks = lokasiAwalTeks;
    }

    public String getLokasiTujuanTeks() {
        return lokasiTujuanTeks;
    }

    public void setLokasiTujuanTeks(String lokasiTujuanTeks) {
        this.lokasiTujuanTeks = lokasiTujuanTeks;
    }

    public String getDurasiTeks() {
        return durasiTeks;
    }

    public void setDurasiTeks(String durasiTeks) {
        this.durasiTeks = durasiTeks;
    }

    public String getJarakTeks() {
        return jarakTeks;
    }

    public void setJarakTeks(String jarakTeks) {
        this.jarakTeks = jarakTeks;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getJenisJasa() {
        return jenisJasa;
    }

    public void setJenisJasa(String jenisJasa) {
        this.jenisJasa = jenisJasa;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }

    public String getTglTransaksi() {
        return tglTransaksi;
    }

    public void setTglTransaksi(String tglTransaksi) {
        this.tglTransaksi = tglTransaksi;
    }

    public String getBiayaTeks() {
        return biayaTeks;
    }

    public void setBiayaTeks(String biayaTeks) {
        this.biayaTeks = biayaTeks;
    }
}
