/*
 * Holds one billing row as plain string fields with getters and setters. The constructor fills
 * name, kdprod and titelprod.
 */
package com.example.lenovo.tektayapoint;

public class Player_billing {
    private String name;
    /**
     * The constructor does not set this field, so getUrl returns null until setUrl is called.
     */
    private String url;
    private String kdprod;
    private String titelprod;

    public Player_billing(String name, String kdprod,String titelprod) {
        this.name = name;
        this.kdprod = kdprod;
        this.titelprod = titelprod;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getKdprod() {
        return kdprod;
    }
    public void setKdprod(String kdprod) {
        this.kdprod = kdprod;
    }

    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitelprod() {
        return titelprod;
    }
    public void setTitelprod(String titelprod) {
        this.titelprod = titelprod;
    }
}
