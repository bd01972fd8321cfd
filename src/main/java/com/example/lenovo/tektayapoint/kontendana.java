/*
 * A kontenlinkaja that adds nothing and holds one denom string.
 */
package com.example.lenovo.tektayapoint;

public class kontendana extends kontenlinkaja {

    public kontendana(String denom) {
        super(denom);
    }
}
