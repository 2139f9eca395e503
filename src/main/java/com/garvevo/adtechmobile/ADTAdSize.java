/*
 * Three ad height options, each carrying an integer size code.
 */
package com.garvevo.adtechmobile;

public enum ADTAdSize {
    HEIGHT_50(0),
    HEIGHT_90(1),
    HEIGHT_250(2);

    private final int sizeCode;

    ADTAdSize(int value) {
        this.sizeCode = value;
    }

    /**
     * Equals the ordinal here: HEIGHT_250 gives 2.
     */
    public final int getValue() {
        return this.sizeCode;
    }
}
