/*
 * Mutable pair of two strings, nno and idpel. The constructor sets them together, and getters and
 * setters read or replace them one at a time.
 */
package com.example.lenovo.tektayapoint;

public class idpel {
    private String nno;
    private String idpel;

    public idpel(String nno, String idpel) {
        this.nno = nno;
        this.idpel = idpel;
    }

    public String getNno() {
        return nno;
    }

    public void setNno(String nno) {
        this.nno = nno;
    }

    public String getIdpel() {
        return idpel;
    }

    public void setIdpel(String idpel) {
        this.idpel = idpel;
    }
}
