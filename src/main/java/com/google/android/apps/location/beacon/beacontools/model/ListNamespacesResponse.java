package com.google.android.apps.location.beacon.beacontools.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Body of a namespaces list response.
 */
public class ListNamespacesResponse {

    @Expose
    public List<Namespace> namespaces;

    /**
     * A namespace, named "namespaces/NAME".
     */
    public static class Namespace {

        @Expose
        public String namespaceName;
    }
}
