// Stand-in for Google Maps' marker image (the stand-in map draws no markers).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
