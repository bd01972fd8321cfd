/*
 * One order-status row with the order number, order date and status text. The values are set once
 * by the constructor and read through getters.
 */
package com.example.lenovo.tektayapoint;

public class konten_status {

    private String noorder, tglorder, status;

    public konten_status(String noorder, String tglorder, String status) {
        this.noorder = noorder;
        this.tglorder = tglorder;
        this.status = status;
    }

    public String getNoorder() {
        return noorder;
    }

    public String getTglorder() {
        return tglorder;
    }

    public String getStatus() {
        return status;
    }
}
