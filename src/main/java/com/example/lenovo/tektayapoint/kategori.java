/*
 * One category entry: its code, display name and a url string. The values are fixed at
 * construction and exposed only through getters.
 */
package com.example.lenovo.tektayapoint;

public class kategori {

    private String kdkategori, nmkategori, url;

    public kategori(String kdkategori, String nmkategori, String url) {
        this.kdkategori = kdkategori;
        this.nmkategori = nmkategori;
        this.url = url;
    }

    public String getKdkategori() {
        return kdkategori;
    }

    public String getNmkategori() {
        return nmkategori;
    }

    public String getUrl() {
        return url;
    }
}
