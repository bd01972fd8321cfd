/*
 * Immutable row of four strings (tanggal, produk, jumlah, nominal) set once by the constructor.
 * The getters return them as given, with no parsing, so numeric values stay text.
 */
package com.example.lenovo.tektayapoint;

public class rekap {

    private String tanggal, produk, jumlah, nominal;

    public rekap(String tanggal, String produk, String jumlah, String nominal) {
        this.tanggal = tanggal;
        this.produk = produk;
        this.jumlah = jumlah;
        this.nominal = nominal;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getProduk() {
        return produk;
    }

    public String getJumlah() {
        return jumlah;
    }

    public String getNominal() {
        return nominal;
    }
}
