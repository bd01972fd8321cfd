/*
 * Adds nothing to kontenlinkaja; it only passes denom to the parent constructor.
 */
package com.example.lenovo.tektayapoint;

public class menu_emoney extends kontenlinkaja {

    public menu_emoney(String denom) {
        super(denom);
    }
}
