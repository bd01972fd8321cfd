/*
 * Immutable record of six strings in constructor order jam, idpel, nama, jumlah, nominal,
 * keterangan. Nothing is parsed or checked, so null or empty values pass straight to the getters.
 * Two swapped arguments would compile unnoticed, since all are String.
 */
package com.example.lenovo.tektayapoint;

public class rincian {

    private String jam, idpel, nama, jumlah, nominal, keterangan;

    public rincian(String jam, String idpel, String nama, String jumlah, String nominal, String keterangan) {
        this.jam = jam;
        this.idpel = idpel;
        this.nama = nama;
        this.jumlah = jumlah;
        this.nominal = nominal;
        this.keterangan = keterangan;
    }

    public String getJam() {
        return jam;
    }

    public String getIdpel() {
        return idpel;
    }

    public String getNama() {
        return nama;
    }

    public String getJumlah() {
        return jumlah;
    }

    public String getNominal() {
        return nominal;
    }

    public String getKeterangan() {
        return keterangan;
    }
}
