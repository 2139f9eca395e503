/*
 * Holds process-wide request settings in static fields: a test-mode flag and a mutable list of
 * test device identifiers.
 */
package com.garvevo.adtechmobile;

import java.util.ArrayList;
import java.util.List;

public final class ADTRequestConfiguration {
    public static final ADTRequestConfiguration INSTANCE = new ADTRequestConfiguration();
    public static boolean testMode = false;
    public static final List testDeviceIdentifiers = new ArrayList();

    private ADTRequestConfiguration() {
    }

}
