/*
 * Holds four strings, denom, kddenom, harga and deskripsi, with a getter and setter for each and
 * no other logic.
 */
package com.example.lenovo.tektayapoint;

public class kontengame {

    private String denom, kddenom, harga, deskripsi;

    /**
     * The fourth argument, spelled deskrpsi, is stored in deskripsi. Arguments are taken in the
     * same order as the fields are declared.
     */
    public kontengame(String denom, String kddenom, String harga, String deskrpsi) {
        this.denom = denom;
        this.kddenom = kddenom;
        this.harga = harga;
        this.deskripsi = deskrpsi;
    }

    public String getDenom() {
        return denom;
    }

    public void setDenom(String denom) {
        this.denom = denom;
    }

    public String getKddenom() {
        return kddenom;
    }

    public void setKddenom(String kddenom) {
        this.kddenom = kddenom;
    }

    public String getHarga() {
        return harga;
    }

    public void setHarga(String harga) {
        this.harga = harga;
    }

    public String getDeskripsi() {
        return deskripsi;
    }

    public void setDeskripsi(String deskripsi) {
        this.deskripsi = deskripsi;
    }
}
