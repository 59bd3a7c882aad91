package com.wellelin.al8aleez.Models;

/**
 * A series of lessons, known by its name.
 */
public class Selsela {
    private String sName;

    public Selsela(String sName) {
        this.sName = sName;
    }

    public String getsName() {
        return sName;
    }
}
