/*
 * A metodepay_gerai with no members of its own; all seven constructor arguments pass straight to
 * the parent.
 */
package com.example.lenovo.tektayapoint;

public class metodepay_va extends metodepay_gerai {

    public metodepay_va(String kdbank, String nmbank, String url, String idpel, String nominal, String nmproduk, String admin) {
        super(kdbank, nmbank, url, idpel, nominal, nmproduk, admin);
    }
}
