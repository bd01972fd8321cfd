/*
 * Immutable pair of a url string and its ket text, set once in the constructor.
 */
package com.example.lenovo.tektayapoint;

public class promo {

    private String url, ket;

    public promo(String url, String ket) {
        this.url = url;
        this.ket = ket;
    }

    public String getUrl() {
        return url;
    }

    public String getKet() {
        return ket;
    }
}
