package com.raltavel.ojek;

/**
 * The text of the single card shown when a list has no data.
 */
public class EmptyCardModel {
    private String isi;

    public String getIsi() {
        return isi;
    }

    public void setIsi(String isi) {
        this.isi = isi;
    }
}
