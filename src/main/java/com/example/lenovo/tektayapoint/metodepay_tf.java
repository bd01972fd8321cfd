/*
 * A metodepay_gerai that adds nothing; its seven constructor arguments go unchanged to the parent.
 */
package com.example.lenovo.tektayapoint;

public class metodepay_tf extends metodepay_gerai {

    public metodepay_tf(String kdbank, String nmbank, String url, String idpel, String nominal, String nmproduk, String admin) {
        super(kdbank, nmbank, url, idpel, nominal, nmproduk, admin);
    }
}
