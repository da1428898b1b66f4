// Stand-in for a Google Play services API handle (com.google.android.gms.common.api.Api), added
// to the client by its builder.
package com.google.android.gms.common.api;

public class Api {
    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
