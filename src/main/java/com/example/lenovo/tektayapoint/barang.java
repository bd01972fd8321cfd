/*
 * Holds one item record from the shop's item list as nine strings in the order the record gives
 * them. Prices stay as text, and the fields are set only by the constructor and read back through
 * getters, so a barang does not change after it is built.
 */
package com.example.lenovo.tektayapoint;

public class barang {

    private String kdkategori, kdbarang, nmbarang, harga, hargajual, diskon, ket, urlbarang, status;

    /**
     * Arguments are stored as given, with no parsing or checks. A price such as "5000" stays text,
     * and anyone who needs a number must parse it.
     */
    public barang(String kdkategori, String kdbarang, String nmbarang, String harga, String hargajual, String diskon, String ket, String urlbarang, String status) {
        this.kdkategori = kdkategori;
        this.kdbarang = kdbarang;
        this.nmbarang = nmbarang;
        this.harga = harga;
        this.hargajual = hargajual;
        this.diskon = diskon;
        this.ket = ket;
        this.urlbarang = urlbarang;
        this.status = status;
    }

    public String getKdkategori() {
        return kdkategori;
    }

    public String getKdbarang() {
        return kdbarang;
    }

    public String getNmbarang() {
        return nmbarang;
    }

    public String getHarga() {
        return harga;
    }

    public String getHargajual() {
        return hargajual;
    }

    public String getDiskon() {
        return diskon;
    }

    public String getKet() {
        return ket;
    }

    public String getUrlbarang() {
        return urlbarang;
    }

    public String getStatus() {
        return status;
    }
}
