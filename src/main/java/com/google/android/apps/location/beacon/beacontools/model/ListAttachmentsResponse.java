package com.google.android.apps.location.beacon.beacontools.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Body of an attachments list response; attachments is null when the beacon has none.
 */
public class ListAttachmentsResponse {

    @Expose
    public List<Attachment> attachments;
}
