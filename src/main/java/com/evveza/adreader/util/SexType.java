/*
 * name() still gives the constant, e.g. BOY, while getName() and toString() give the lowercase
 * boy. valueOf therefore needs the constant form, not the stored name.
 */
package com.evveza.adreader.util;

/**
 * The user's sex as stored in prefs; toString() gives the same name as getName().
 */
public enum SexType {
    UNKNOWN("unknown"), GIRL("girl"), BOY("boy");

    private final String name;

    SexType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
