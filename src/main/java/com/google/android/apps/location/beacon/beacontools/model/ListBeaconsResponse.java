package com.google.android.apps.location.beacon.beacontools.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Body of a beacons list response; beacons is null when the project has none.
 */
public class ListBeaconsResponse {

    @Expose
    public ArrayList<Beacon> beacons;
}
