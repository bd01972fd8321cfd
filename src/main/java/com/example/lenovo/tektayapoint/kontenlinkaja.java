/*
 * Holds one denom string, set in the constructor and read through getDenom.
 */
package com.example.lenovo.tektayapoint;

public class kontenlinkaja {

    private String denom;

    public kontenlinkaja(String denom) {
        this.denom = denom;
    }

    public String getDenom() {
        return denom;
    }
}
