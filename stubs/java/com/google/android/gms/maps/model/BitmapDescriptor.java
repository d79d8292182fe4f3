// Stand-in for Google Play services: an image for a marker.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
