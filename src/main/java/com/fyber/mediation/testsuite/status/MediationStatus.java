/*
 * Result of one scan: a status for each listed network, and whether a configuration map existed at
 * scan time.
 */
package com.fyber.mediation.testsuite.status;

import java.util.List;

public class MediationStatus {
    public final List<NetworkStatus> networks;
    public final boolean configPresent;

    public MediationStatus(List<NetworkStatus> networks, boolean configPresent) {
        this.networks = networks;
        this.configPresent = configPresent;
    }
}
