package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Scope: an OAuth scope name. */
public class Scope {
    public final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
