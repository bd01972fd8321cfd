/*
 * One complaint summary: ticket number, date, category, description, status and a url. Each is
 * stored as the caller gives it and exposed only through getters. No value is parsed or checked,
 * so every field keeps its text form.
 */
package com.example.lenovo.tektayapoint;

public class konten_komplain {

    private String notiket, tgl, kategori, ket, status, url;

    public konten_komplain(String notiket, String tgl, String kategori, String ket, String status, String url) {
        this.notiket = notiket;
        this.tgl = tgl;
        this.kategori = kategori;
        this.ket = ket;
        this.status = status;
        this.url = url;
    }

    public String getNotiket() {
        return notiket;
    }

    public String getTgl() {
        return tgl;
    }

    public String getKategori() {
        return kategori;
    }

    public String getKet() {
        return ket;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
