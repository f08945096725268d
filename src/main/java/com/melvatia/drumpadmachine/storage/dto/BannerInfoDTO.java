package com.melvatia.drumpadmachine.storage.dto;

import java.io.Serializable;

/** A library top banner: its type ("new-pack", "subscription", "notifications", ...) and store link. */
public class BannerInfoDTO implements Serializable {
    private String type;
    private String appstoreURL;

    public String getType() { return type; }
    public String getAppstoreURL() { return appstoreURL; }
}
