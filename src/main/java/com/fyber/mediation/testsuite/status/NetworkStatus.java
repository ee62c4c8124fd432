/*
 * Mutable per-network record that buildMediationStatus fills and the list and detail screens read.
 * The three state flags are ints where 1 means yes. isReady requires all three to equal exactly 1,
 * while enabled is a separate flag that defaults to true.
 */
package com.fyber.mediation.testsuite.status;

import com.fyber.mediation.MediationAdapter;

import java.util.Map;

public class NetworkStatus {
    private String networkName;
    private int sdkAvailable;
    private int configPresent;
    private MediationAdapter adapter;
    private Map<String, Object> config;
    private int sdkStarted;
    private boolean enabled = true;


    public NetworkStatus(String networkName) {
        this.networkName = networkName;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getNetworkName() {
        return networkName;
    }

    public int getSdkAvailable() {
        return sdkAvailable;
    }

    public int getConfigPresent() {
        return configPresent;
    }

    public void setConfigPresent(int configPresent) {
        this.configPresent = configPresent;
    }

    public void setSdkAvailable(int sdkAvailable) {
        this.sdkAvailable = sdkAvailable;
    }

    /**
     * An SDK that is available and configured but not started gives false, which the network list
     * shows in red.
     */
    public boolean isReady() {
        return sdkAvailable == 1 && configPresent == 1 && sdkStarted == 1;
    }

    public MediationAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(MediationAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Also overwrites configPresent, so it wins over any earlier setConfigPresent call.
     */
    public void setConfig(Map<String, Object> config) {
        this.config = config;
        if (this.config != null) {
            configPresent = 1;
        } else {
            configPresent = 0;
        }
    }

    public Map<String, Object> getConfig() {
        return config;
    }

    public void setSdkStarted(int sdkStarted) {
        this.sdkStarted = sdkStarted;
    }

    public int getSdkStarted() {
        return sdkStarted;
    }
}
