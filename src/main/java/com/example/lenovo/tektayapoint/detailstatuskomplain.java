/*
 * One message in a complaint's history: date, time, text and status strings, set once in the
 * constructor and read back through getters. The second to fifth arguments map in order to
 * tanggal, jam, pesan and status.
 */
package com.example.lenovo.tektayapoint;

public class detailstatuskomplain {

    private String tanggal, jam, pesan, status;

    public detailstatuskomplain(String notiket, String tanggal, String jam, String pesan, String status) {
        this.tanggal = tanggal;
        this.jam = jam;
        this.pesan = pesan;
        this.status = status;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getJam() {
        return jam;
    }

    public String getPesan() {
        return pesan;
    }

    public String getStatus() {
        return status;
    }
}
