/*
 * Immutable triple of tanggal, jam and status strings, fixed by the constructor and returned
 * unchanged by the getters. No value is validated.
 */
package com.example.lenovo.tektayapoint;

public class statusdetail {

    private String tanggal, jam, status;

    public statusdetail(String tanggal, String jam, String status) {
        this.tanggal = tanggal;
        this.jam = jam;
        this.status = status;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getJam() {
        return jam;
    }

    public String getStatus() {
        return status;
    }
}
