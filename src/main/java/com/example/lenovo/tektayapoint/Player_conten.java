/*
 * Holds one content row as four string fields with getters and setters, all of them filled by the
 * constructor.
 */
package com.example.lenovo.tektayapoint;

public class Player_conten {
    private String name;
    private String url;
    private String kdprod;
    private String titelprod;

    /**
     * Arguments come in the order name, kdprod, url, titelprod, which differs from the field
     * declaration order, so callers must pass url third.
     */
    public Player_conten(String name, String kdprod, String url, String titelprod) {
        this.name = name;
        this.kdprod = kdprod;
        this.url = url;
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
