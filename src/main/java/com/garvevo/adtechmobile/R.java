package com.garvevo.adtechmobile;

public final class R {
    private R() {
        // No public constructor
    }
}
