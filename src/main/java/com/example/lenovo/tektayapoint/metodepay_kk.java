/*
 * A metodepay_gerai whose constructor takes one more string, biaya. biaya is kept in its own field
 * and read through getBiaya, and the other seven arguments go to the parent.
 */
package com.example.lenovo.tektayapoint;

public class metodepay_kk extends metodepay_gerai {

    private String biaya;

    public metodepay_kk(String kdbank, String nmbank, String url, String idpel, String nominal, String nmproduk, String admin, String biaya) {
        super(kdbank, nmbank, url, idpel, nominal, nmproduk, admin);
        this.biaya = biaya;
    }

    public String getBiaya() {
        return biaya;
    }
}
