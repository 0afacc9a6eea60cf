/*
 * Holds the service ECDH public key and the minimum and maximum rotation period exponents, all as
 * strings that Gson reads through @Expose.
 */
package com.google.android.apps.location.beacon.beacontools.model;

import com.google.gson.annotations.Expose;

public class EidParamsResponse {

    @Expose
    public final String serviceEcdhPublicKey;

    @Expose
    public final String maxRotationPeriodExponent;

    @Expose
    public final String minRotationPeriodExponent;

    /**
     * Takes the minimum exponent before the maximum.
     */
    public EidParamsResponse(String serviceEcdhPublicKey, String minRotationPeriodExponent, String maxRotationPeriodExponent) {
        this.serviceEcdhPublicKey = serviceEcdhPublicKey;
        this.minRotationPeriodExponent = minRotationPeriodExponent;
        this.maxRotationPeriodExponent = maxRotationPeriodExponent;
    }
}
