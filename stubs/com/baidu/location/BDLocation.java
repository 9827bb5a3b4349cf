// Stand-in for Baidu's BDLocation: one location fix, with the address that the Geocoder gave.
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    String city;
    String district;
    String country;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCountry() {
        return country;
    }
}
