/*
 * One cart line shown by Customdetailstatusbarang. It holds the item name, the quantity and the
 * line total as text, set once by the constructor.
 */
package com.example.lenovo.tektayapoint;

public class detailstatusbarang {

    private String nmbarang, qty, harga;

    public detailstatusbarang(String nmbarang, String qty, String harga) {
        this.nmbarang = nmbarang;
        this.qty = qty;
        this.harga = harga;
    }

    public String getNmbarang() {
        return nmbarang;
    }

    public String getQty() {
        return qty;
    }

    public String getHarga() {
        return harga;
    }
}
