// Stand-in for AMap's GeocodeResult (address -> point); the app starts no such search, so the
// stand-in never delivers one.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
