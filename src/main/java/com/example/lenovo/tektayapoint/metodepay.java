/*
 * Holds eight strings for one payment method entry, kdbank, nmbank, url, persentasi,
 * nominalpersentasi, idpel, nominal and nmproduk, each with a getter and setter and no other
 * logic.
 */
package com.example.lenovo.tektayapoint;

public class metodepay {

    private String kdbank,nmbank, url, persentasi, idpel, nmproduk, nominal, nominalpersentasi;

    /**
     * The argument order differs from the field order: nominalpersentasi comes before idpel, and
     * nmproduk comes last. Callers must follow this constructor order, because every argument is a
     * String and a swap would not fail to compile.
     */
    public metodepay(String kdbank,String nmbank,String url,String persentasi,String nominalpersentasi, String idpel, String nominal, String nmproduk) {
        this.url = url;
        this.persentasi = persentasi;
        this.idpel = idpel;
        this.nmproduk = nmproduk;
        this.nominal = nominal;
        this.nominalpersentasi=nominalpersentasi;
        this.nmbank=nmbank;
        this.kdbank=kdbank;
    }

    public String getPersentasi () {
        return persentasi;
    }

    public void setPersentasi(String persentasi) {
        this.persentasi = persentasi;
    }

    public String getNominalpersentasi() {
        return nominalpersentasi;
    }

    public void setNominalpersentasi(String nominalpersentasi) {
        this.nominalpersentasi = nominalpersentasi;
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

    public String getNmbank() {
        return nmbank;
    }

    public void setNmbank(String nmbank) {
        this.nmbank = nmbank;
    }

    public String getKdbank() {
        return kdbank;
    }

    public void setKdbank(String kdbank) {
        this.kdbank = kdbank;
    }
}
