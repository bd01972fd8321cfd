/*
 * Holds seven strings for one payment method entry, kdbank, nmbank, url, idpel, nominal, nmproduk
 * and admin, each with a getter and setter and no other logic.
 */
package com.example.lenovo.tektayapoint;

public class metodepay_cod {

    private String kdbank,nmbank, url, idpel, nmproduk, nominal,admin;

    /**
     * Arguments are positional Strings in the order kdbank, nmbank, url, idpel, nominal, nmproduk,
     * admin, so a swapped argument would still compile.
     */
    public metodepay_cod(String kdbank,String nmbank,String url,String idpel, String nominal, String nmproduk,String admin) {
        this.url = url;
        this.idpel = idpel;
        this.nmproduk = nmproduk;
        this.nominal = nominal;
        this.nmbank=nmbank;
        this.kdbank=kdbank;
        this.admin=admin;
    }

    public String getNmbank() {
        return nmbank;
    }

    public void setNmbank(String nmbank) {
        this.nmbank = nmbank;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getNominal() {
        return nominal;
    }

    public void setNominal(String nominal) {
        this.nominal = nominal;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNmproduk() {
        return nmproduk;
    }

    public void setNmproduk(String nmproduk) {
        this.nmproduk = nmproduk;
    }

    public String getIdpel() {
        return idpel;
    }

    public void setIdpel(String idpel) {
        this.idpel = idpel;
    }

    public String getKdbank() {
        return kdbank;
    }

    public void setKdbank(String kdbank) {
        this.kdbank = kdbank;
    }
}
