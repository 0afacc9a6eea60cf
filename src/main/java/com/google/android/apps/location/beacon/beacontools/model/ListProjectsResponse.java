package com.google.android.apps.location.beacon.beacontools.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Body of a projects list response; projects is null when the account has none.
 */
public class ListProjectsResponse {

    @Expose
    public List<Project> projects;
}
