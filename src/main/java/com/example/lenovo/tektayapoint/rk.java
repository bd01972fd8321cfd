/*
 * Immutable row of four strings in constructor order tanggal, debet, kredit, keterangan. debet and
 * kredit stay text as given, so no sums or formatting happen here.
 */
package com.example.lenovo.tektayapoint;

public class rk {

    private String tanggal, debet, kredit, keterangan;

    public rk(String tanggal, String debet, String kredit, String keterangan) {
        this.tanggal = tanggal;
        this.debet = debet;
        this.kredit = kredit;
        this.keterangan = keterangan;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getDebet() {
        return debet;
    }

    public String getKredit() {
        return kredit;
    }

    public String getKeterangan() {
        return keterangan;
    }
}
