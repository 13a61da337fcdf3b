/*
 * Resolves pairs of coordinates into a short place name on its own background thread. The run loop
 * waits on the static request queue and, for each request that needs a lookup, calls
 * resolveLocationName. That method geocodes both ends through lookupAddress and compares them with
 * the device's last known location to pick the most specific name they share. lookupAddress keeps
 * each geocoded Address serialized in a static cache keyed by coordinates, and queries again when
 * the cached language differs from the default locale. The thread starts in the constructor, and
 * shutdown clears the cache and interrupts the loop.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.local.gallery;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;
import java.util.Locale;

import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toRadians;

public final class ReverseGeocoder extends Thread {
    /**
     * Shared by all instances: the last address geocoded for the device's last known location,
     * reused when a later lookup of that location returns null.
     */
    private static Address lastAddress;
    /**
     * Static, so every instance drains the same queue; run sleeps in wait() on this object until
     * next() returns a request, so adding a request must notify this monitor to wake the thread.
     */
    private static final RequestQueue requestQueue = new RequestQueue();
    /**
     * Static cache of serialized addresses shared by all instances, keyed by the long built from
     * coordinates in lookupAddress; clearCache and shutdown empty it.
     */
    private static final GeocoderCache geocoderCache =
            new GeocoderCache("geocoder-cache");
    private static Criteria criteria = new Criteria();
    /**
     * Created at the start of run, on this thread, before any request is taken, so lookupAddress,
     * called only from the run loop, finds it set.
     */
    private Geocoder geocoder;
    private final Context context;

    /**
     * Starts the thread at once, so context must be assigned first because run reads it.
     */
    public ReverseGeocoder(Context context) {
        super("ReverseGeocoder");
        this.context = context;
        start();
    }

    /**
     * Returns the first address for the coordinates, taken from the cache when an entry exists and
     * from the Geocoder otherwise, or null when there is no result or any step throws. The write
     * branch and the read branch must use the same field order: language, country, variant,
     * thoroughfare, line count, each line, then the nine remaining fields. If one side changes
     * without the other, every later field is read wrongly.
     */
    private Address lookupAddress(double latitude, double longitude) {
        try {
            // cache key derived from the coordinates
            long nonce = (long) (((90.0 + latitude) * 2.0 * 90.0 + (180.0 + longitude)) * 6378137.0);
            // For latitude 0 and longitude 0 the key above is (90*180 + 180) * 6378137 = 16380 *
            // 6378137 = 104473884060, and the cast truncates any fraction.
            byte[] cachedData = geocoderCache.get(nonce);
            // An empty byte array is treated like a missing entry and is fetched again.
            if (cachedData == null || cachedData.length == 0) {
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses.isEmpty()) {
                    return null;
                }
                Address address = addresses.get(0);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(
                        new BufferedOutputStream(baos, 256));
                Locale locale = address.getLocale();
                StreamUtils.writeString(dos, locale.getLanguage());
                StreamUtils.writeString(dos, locale.getCountry());
                StreamUtils.writeString(dos, locale.getVariant());
                StreamUtils.writeString(dos, address.getThoroughfare());
                // getMaxAddressLineIndex is -1 when there are no lines, which gives a count of 0,
                // so no lines are written and the reader's loop runs zero times.
                int index = address.getMaxAddressLineIndex() + 1;
                dos.writeInt(index);
                for (int i = 0; i < index; i++) {
                    StreamUtils.writeString(dos, address.getAddressLine(i));
                }
                StreamUtils.writeString(dos, address.getFeatureName());
                StreamUtils.writeString(dos, address.getLocality());
                StreamUtils.writeString(dos, address.getAdminArea());
                StreamUtils.writeString(dos, address.getSubAdminArea());
                StreamUtils.writeString(dos, address.getCountryName());
                StreamUtils.writeString(dos, address.getCountryCode());
                StreamUtils.writeString(dos, address.getPostalCode());
                StreamUtils.writeString(dos, address.getPhone());
                StreamUtils.writeString(dos, address.getUrl());
                // The 256-byte BufferedOutputStream may still hold data, so it must be flushed
                // before toByteArray or the cached bytes would be cut short.
                dos.flush();
                geocoderCache.put(nonce, baos.toByteArray(), 0L);
                dos.close();
                return address;
            }
            DataInputStream stream = new DataInputStream(
                    new BufferedInputStream(
                            new ByteArrayInputStream(cachedData), 256));
            String language = StreamUtils.readString(stream);
            String country = StreamUtils.readString(stream);
            String variant = StreamUtils.readString(stream);
            // Rebuilds the locale from the parts that were stored: language only, language and
            // country, or all three; a null language leaves locale null, the getLanguage call
            // below then throws, and the catch returns null.
            Locale locale = null;
            if (language != null) {
                if (country == null) {
                    locale = new Locale(language);
                } else {
                    if (variant == null) {
                        locale = new Locale(language, country);
                    } else {
                        locale = new Locale(language, country, variant);
                    }
                }
            }
            // Only the language is compared, so an entry cached under another country with the
            // same language is still used; on a mismatch the entry is removed and the lookup
            // starts over.
            String currentLanguage = Locale.getDefault().getLanguage();
            if (!locale.getLanguage().equals(currentLanguage)) {
                geocoderCache.remove(nonce);
                stream.close();
                return lookupAddress(latitude, longitude);
            }
            Address address = new Address(locale);
            address.setThoroughfare(StreamUtils.readString(stream));
            int index = stream.readInt();
            for (int i = 0; i < index; i++) {
                address.setAddressLine(i, StreamUtils.readString(stream));
            }
            address.setFeatureName(StreamUtils.readString(stream));
            address.setLocality(StreamUtils.readString(stream));
            address.setAdminArea(StreamUtils.readString(stream));
            address.setSubAdminArea(StreamUtils.readString(stream));
            address.setCountryName(StreamUtils.readString(stream));
            address.setCountryCode(StreamUtils.readString(stream));
            address.setPostalCode(StreamUtils.readString(stream));
            address.setPhone(StreamUtils.readString(stream));
            address.setUrl(StreamUtils.readString(stream));
            stream.close();
            return address;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns "" for a null address, and null when the locality is missing or the literal text
     * "null", so the caller can try the other address. Locality "Lyon" with admin area "Rhone"
     * gives "Lyon, Rhone"; with an empty admin area the result is "Lyon".
     */
    private static String formatAddress(Address address) {
        if (address == null) return "";
        String locality = address.getLocality();
        if (locality == null || "null".equals(locality)) return null;
        String adminArea = address.getAdminArea();
        if (adminArea != null && adminArea.length() > 0) {
            return locality + ", " + adminArea;
        }
        return locality;
    }

    /**
     * Tries names from most to least specific: a shared address line or thoroughfare, a shared
     * city, cities within the device's own area, a single address for short spans, a shared area,
     * a shared country code, and finally two country names. Returns null when neither end can be
     * geocoded. A country code is appended only when it differs from currentCountry.
     */
    private String resolveLocationName(LocationRequest request) {
        double latitude1;
        double longitude1;
        double latitude2;
        double longitude2;
        // Uses the alternate pair when the primary latitude span is smaller than the alternate
        // longitude span; for example, a span of 0.1 against 0.5 picks the alternate coordinates,
        // which the distance check below also uses.
        if (abs(request.endLat - request.startLat)
                < abs(request.altEndLng - request.altStartLng)) {
            latitude1 = request.altStartLat;
            longitude1 = request.altStartLng;
            latitude2 = request.altEndLat;
            longitude2 = request.altEndLng;
        } else {
            latitude1 = request.startLat;
            longitude1 = request.startLng;
            latitude2 = request.endLat;
            longitude2 = request.endLng;
        }
        Address startAddress = lookupAddress(latitude1, longitude1);
        Address endAddress = lookupAddress(latitude2, longitude2);
        // Each end falls back to the other, so one failed lookup still gives a name built from a
        // single address.
        if (startAddress == null) startAddress = endAddress;
        if (endAddress == null) endAddress = startAddress;
        if (startAddress == null || endAddress == null) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        // Takes the fix from the first provider in getAllProviders order that has one.
        List<String> providers = manager.getAllProviders();
        for (int i = 0; i < providers.size(); i++) {
            String provider = providers.get(i);
            if (provider != null) {
                location = manager.getLastKnownLocation(provider);
            } else {
                location = null;
            }
            if (location != null) break;
        }
        String lastCity = "";
        String lastArea = "";
        String currentCountry = Locale.getDefault().getCountry();
        // Without a fix, or when no usable address has a country code, lastCity and lastArea stay
        // empty and currentCountry stays the default locale's country.
        if (location != null) {
            Address address = lookupAddress(location.getLatitude(), location.getLongitude());
            if (address != null) {
                lastAddress = address;
            } else {
                address = lastAddress;
            }
            if (address != null && address.getCountryCode() != null) {
                lastCity = nullToEmpty(address.getLocality());
                currentCountry = nullToEmpty(address.getCountryCode());
                lastArea = nullToEmpty(address.getAdminArea());
            }
        }
        String startCity = nullToEmpty(startAddress.getLocality());
        String endCity = nullToEmpty(endAddress.getLocality());
        String startArea = nullToEmpty(startAddress.getAdminArea());
        String endArea = nullToEmpty(endAddress.getAdminArea());
        String startCountry = nullToEmpty(startAddress.getCountryCode());
        String endCountry = nullToEmpty(endAddress.getCountryCode());
        String firstCity;
        String secondArea;
        // At least one end is in the current city, so a finer name is tried first.
        if (lastCity.equals(startCity) || lastCity.equals(endCity)) {
            // An empty lastCity also matches an end that has no locality. When the start matches,
            // the end's city, or else its area (with its code if foreign), becomes the label after
            // " - ". In the other case the roles are swapped: the start* variables then describe
            // the matching end, and endArea holds the other end's label.
            if (lastCity.equals(startCity)) {
                if (endCity.length() == 0) {
                    if (!currentCountry.equals(endCountry)) {
                        endArea = endArea + " " + endCountry;
                    }
                } else {
                    endArea = endCity;
                }
                endCountry = startCountry;
                firstCity = startCity;
                secondArea = startArea;
            } else {
                if (startCity.length() == 0) {
                    startCity = startArea + " " + startCountry;
                    if (!currentCountry.equals(startCountry)) {
                        startCity = startCity + " " + startCountry;
                    }
                }
                startCountry = endCountry;
                startArea = endArea;
                firstCity = endCity;
                secondArea = endArea;
                endArea = startCity;
                startCity = endCity;
            }
            // A first address line that is the same at both ends, ignoring case, is returned with
            // " - " and the label unless the label equals lastCity; lines "Main Street" and "main
            // street" with label "Shelbyville" give "Main Street - Shelbyville".
            String addressLine = equalIgnoreCaseOrNull(
                    startAddress.getAddressLine(0), endAddress.getAddressLine(0));
            if (addressLine != null && !"null".equals(addressLine)) {
                String result1 = addressLine;
                if (!lastCity.equals(endArea)) {
                    result1 = addressLine + " - " + endArea;
                }
                return result1;
            }
            String feature = equalIgnoreCaseOrNull(
                    startAddress.getThoroughfare(), endAddress.getThoroughfare());
            if (feature != null && !"null".equals(feature)) {
                return feature;
            }
        } else {
            // Neither end is in the current city: startCity is reused to hold the end city, so the
            // check below compares the two ends' cities.
            firstCity = startCity;
            secondArea = endArea;
            startCity = endCity;
        }
        // If both cities are the same, returns that city with startArea, plus startCountry when it
        // differs from currentCountry, for example "Lyon, Rhone FR".
        String cityName = equalIgnoreCaseOrNull(firstCity, startCity);
        if (cityName != null && !"".equals(cityName)) {
            if (startArea != null && startArea.length() > 0) {
                if (!startCountry.equals(currentCountry)) {
                    return cityName + ", " + startArea + " " + startCountry;
                }
                return cityName + ", " + startArea;
            }
            return cityName;
        } else if (lastArea.equals(startArea)
                && lastArea.equals(secondArea)) {
            // Both areas equal the device's area here, so an empty city is filled from the other;
            // the same city gives "city, area" and different cities give "city1 - city2", while
            // two empty cities fall through.
            if ("".equals(firstCity)) {
                firstCity = startCity;
            }
            if ("".equals(startCity)) {
                startCity = firstCity;
            }
            if (!"".equals(firstCity)) {
                if (firstCity.equals(startCity)) {
                    return firstCity + ", " + lastArea;
                }
                return firstCity + " - " + startCity;
            }
        }
        // Haversine formula: a is the squared half-chord and c the central angle in radians; the
        // angle times 6378137.0 divided by 1609.0, truncated to an int, is compared with 20.
        double latitudeSpan = toRadians(latitude2 - latitude1);
        double longitudeSpan = toRadians(longitude2 - longitude1);
        double a = sin(latitudeSpan/2) * sin(latitudeSpan/2)
                + sin(longitudeSpan/2) * (cos(toRadians(latitude2)) * cos(toRadians(latitude1))
                * sin(longitudeSpan/2));
        double c = 2 * atan2(sqrt(a), sqrt(1-a));
        int miles = (int) (c * 6378137.0 / 1609.0);
        // For a short span, the start's single-address format is preferred over the end's, and a
        // null from both moves on to the area checks.
        if (miles < 20) {
            String formatted = formatAddress(startAddress);
            if (formatted != null) return formatted;
            formatted = formatAddress(endAddress);
            if (formatted != null) return formatted;
        }
        // If both ends share an area, returns it, with the start code appended when that code is
        // non-empty and differs from currentCountry.
        String areaName = equalIgnoreCaseOrNull(startArea, secondArea);
        if (areaName != null && !"".equals(areaName)) {
            if (!startCountry.equals(currentCountry)
                    && startCountry != null
                    && startCountry.length() > 0) {
                return areaName + " " + startCountry;
            }
            return areaName;
        }
        // If the country codes match, returns the code alone.
        String countryName = equalIgnoreCaseOrNull(startCountry, endCountry);
        if (countryName != null && !"".equals(countryName)) {
            return countryName;
        }

        // Full country names are joined with " - " when both have at most 8 characters, as in
        // "France - Spain"; otherwise the codes are joined, as in "GB - FR"; a missing full name
        // falls back to its code.
        String longCountryName1 = startAddress.getCountryName();
        String longCountryName2 = endAddress.getCountryName();
        if (longCountryName1 == null) {
            longCountryName1 = startCountry;
        }
        if (longCountryName2 == null) {
            longCountryName2 = endCountry;
        }
        if (longCountryName1 != null && longCountryName2 != null) {
            if (longCountryName1.length() <= 8 && longCountryName2.length() <= 8) {
                return longCountryName1 + " - " + longCountryName2;
            }
            return startCountry + " - " + endCountry;
        } else {
            return null;
        }
    }

    /**
     * Maps null and the literal text "null" to "", so the comparisons above never see null.
     */
    private static String nullToEmpty(String val) {
        if (val == null) {
            return "";
        } else {
            if (val.equals("null")) {
                return "";
            }
        }
        return val;
    }

    /**
     * Returns s1, with its own casing, when both strings are non-null and equal ignoring case;
     * otherwise returns null.
     */
    private static String equalIgnoreCaseOrNull(String s1, String s2) {
        return (s1 != null && s2 != null && s1.equalsIgnoreCase(s2)) ? s1 : null;
    }

    public static void clearCache() {
        geocoderCache.clear();
    }

    /**
     * After an interrupt, wait() in run throws InterruptedException and the loop ends; an
     * interrupt that arrives during a lookup leaves the flag set, so the next wait throws at once
     * unless something has cleared the flag.
     */
    public final void shutdown() {
        geocoderCache.clear();
        interrupt();
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        final RequestQueue queue = requestQueue;
        final Context context = this.context;
        geocoder = new Geocoder(context);
        queue.prepare();
        while (true) {
            try {
                LocationRequest request;
                // wait() requires holding the queue's monitor; next() is polled in a loop, so a
                // wake-up with nothing queued goes back to waiting.
                synchronized (queue) {
                    while ((request = (LocationRequest) queue.next()) == null) {
                        queue.wait();
                    }
                }
                // A request that needs no lookup is marked done and its result is left untouched.
                if (!request.needsLookup) {
                    request.done = true;
                    continue;
                }
                String name = resolveLocationName(request);
                // The name, which may be null, is stored before done is set.
                request.result = name;
                request.done = true;
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    static {
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setAltitudeRequired(false);
    }
}
