/*
 * Refreshes the widget data. It resolves the device location and a place name, runs each enabled
 * data section's update in parallel, then records the refresh time, redraws the widgets and sets
 * the next alarm. Location goes from sonKonum, which may call konumiOtomatikBul for a fresh fix,
 * to konum, which stores the coordinates, and to adBul, which turns them into province and
 * district names. These values live in shared preferences under lat, lon, il, ilce and yer.
 * sehirAra is separate and searches place names for the settings screen. All refreshes share one
 * static lock, so a second caller waits until the running refresh ends.
 */
package net.talreto.kozmikpano;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Konumu ve açık bölümlerin verilerini çekip günceller.
 */
final class Veri {

    private static final String TAG = "KozmikPano";

    // Aynı anda gelen yenileme çağrıları sırayla çalışsın.
    private static final Object LOCK = new Object();

    private Veri() {
    }

    /** Açık olan her bölümü paralel çeker, sonra widget'ları ve alarmı yeniler. */
    static void yenile(final Context ctx, final boolean zorla) {
        // The whole refresh holds the lock, including the wait of up to 150 seconds below, so
        // overlapping callers block rather than run in parallel.
        synchronized (LOCK) {
            try {
                // Location runs first and on the calling thread, so the section updates read the
                // newly saved coordinates and place name. A failure here is logged and does not
                // stop the refresh.
                konum(ctx);
            } catch (Throwable t) {
                Hata.kaydet(ctx, "konum", t);
            }

            // Five threads cover the five possible sections, so all enabled ones start at once.
            ExecutorService pool = Executors.newFixedThreadPool(5);
            // Each enabled section submits one task, and Hata.guvenli wraps each task under its
            // own label so that one failing section does not affect the others.
            if (Ayar.bolum(ctx, 1)) pool.submit(new Runnable() { public void run() { Hata.guvenli(ctx, "hava", new Hata.Is() { public void yap() { Hava.guncelle(ctx); } }); } });
            if (Ayar.bolum(ctx, 2)) pool.submit(new Runnable() { public void run() { Hata.guvenli(ctx, "namaz", new Hata.Is() { public void yap() { Namaz.guncelle(ctx, zorla); } }); } });
            if (Ayar.bolum(ctx, 3)) pool.submit(new Runnable() { public void run() { Hata.guvenli(ctx, "döviz", new Hata.Is() { public void yap() { Doviz.guncelle(ctx, zorla); } }); } });
            if (Deprem.acik(ctx)) pool.submit(new Runnable() { public void run() { Hata.guvenli(ctx, "deprem", new Hata.Is() { public void yap() { Deprem.guncelle(ctx); } }); } });
            if (Eczane.acik(ctx)) pool.submit(new Runnable() { public void run() { Hata.guvenli(ctx, "eczane", new Hata.Is() { public void yap() { Eczane.guncelle(ctx, zorla); } }); } });
            // shutdown accepts no new tasks but lets the submitted ones finish.
            pool.shutdown();
            try {
                // Waits up to 150 seconds in total. On timeout or interrupt the method goes on to
                // stamp and redraw with whatever data has been written by then.
                pool.awaitTermination(150, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }

            // Records the wall-clock time of this refresh under "son", even if some sections
            // failed or timed out.
            Ayar.p(ctx).edit()
                    .putLong("son", System.currentTimeMillis())
                    .apply();

            // Widgets are redrawn only after the sections, so they show the updated values, and
            // the alarm is set again afterwards.
            Hata.guvenli(ctx, "yenileme çizim", new Hata.Is() { public void yap() { PanoWidget.hepsi(ctx); } });
            Zaman.alarm(ctx);
        }
    }

    /** Kaba ya da hassas konum izni var mı? */
    static boolean izin(Context ctx) {
        // Either coarse or fine location permission is enough.
        return ctx.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ctx.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sağlayıcılardaki en taze son bilinen konumu döndürür. Yoksa ya da 30 dakikadan eskiyse bir kez
     * anlık konum ister; o da gelmezse eldeki eski konumla yetinir.
     */
    static Location sonKonum(Context ctx) {
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        Location enIyi = null;
        try {
            // Only enabled providers are checked. The fix with the latest timestamp is kept,
            // whichever provider it comes from.
            for (String saglayici : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(saglayici);
                if (l == null) continue;
                // En taze olanı tut.
                if (enIyi == null || l.getTime() > enIyi.getTime()) enIyi = l;
            }
        } catch (SecurityException ignored) {
            // İzin bu arada geri alınmış olabilir.
        }

        // With no fix at all, the age is Long.MAX_VALUE, so the freshness test below fails and a
        // new request is made.
        long yas = enIyi == null ? Long.MAX_VALUE : System.currentTimeMillis() - enIyi.getTime();
        // 30 × 60,000 = 1,800,000 ms. For example, a 10-minute-old fix is returned as it is, while
        // a 45-minute-old fix triggers a new request.
        if (enIyi != null && yas < 30 * 60_000L) return enIyi;
        Location taze = konumiOtomatikBul(lm);
        // If the fresh request returns nothing, the stale fix (possibly null) is still used.
        return taze != null ? taze : enIyi;
    }

    /**
     * Uygun bir sağlayıcıdan en çok 20 saniye bekleyerek anlık konum ister (Android 11+).
     */
    private static Location konumiOtomatikBul(LocationManager lm) {
        String saglayici = null;
        try {
            // Provider preference order: network first, then fused (API 31+ only), then GPS.
            if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                saglayici = LocationManager.NETWORK_PROVIDER;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && lm.isProviderEnabled(LocationManager.FUSED_PROVIDER)) {
                saglayici = LocationManager.FUSED_PROVIDER;
            } else if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                saglayici = LocationManager.GPS_PROVIDER;
            }
        } catch (Exception ignored) {
            // Konum ayarları kısıtlanmış ya da hizmet çökmüş olabilir.
        }
        // getCurrentLocation needs API 30, so older versions and devices with no enabled provider
        // get null without a request.
        if (saglayici == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return null;

        final Location[] sonuc = new Location[1];
        final CountDownLatch bekle = new CountDownLatch(1);
        final CancellationSignal iptal = new CancellationSignal();
        // Geri çağrı ayrı bir iş parçacığında gelsin; bu iş parçacığı onu bekliyor.
        ExecutorService yurutucu = Executors.newSingleThreadExecutor();

        try {
            // The callback writes the result into the one-element array and releases the latch.
            // The result may be null if the platform has no fix.
            lm.getCurrentLocation(saglayici, iptal, yurutucu, new Consumer<Location>() {
                public void accept(Location l) {
                    sonuc[0] = l;
                    bekle.countDown();
                }
            });
            // If the latch is not released within 20 seconds, the request is cancelled and the
            // array stays null.
            if (!bekle.await(20, TimeUnit.SECONDS)) iptal.cancel();
        } catch (Throwable t) {
            Log.w(TAG, "konum", t);
        } finally {
            // The executor is shut down in every case, so no idle thread is left behind for each
            // request.
            yurutucu.shutdown();
        }
        return sonuc[0] != null ? sonuc[0] : null;
    }

    /**
     * Otomatik konum açıksa son konumu kaydeder; konum belirgin değiştiyse ya da yer adı yoksa
     * il/ilçeyi yeniden çözer.
     */
    static void konum(Context ctx) {
        // Does nothing unless automatic location is on in settings and permission has been
        // granted.
        if (!Ayar.konumOto(ctx)) return;
        if (!izin(ctx)) return;

        Location l = sonKonum(ctx);
        if (l == null) return; // Henüz alınmamış; il zaten doluysa dokunmayalım.

        SharedPreferences p = Ayar.p(ctx);
        // Koordinat hiç değişmediyse aynı yeri tekrar "çözmeye" gerek yok.
        float eski = p.getFloat("lat", 0f);
        float eskiB = p.getFloat("lon", 0f);
        // A move of more than 0.02 degrees on either axis, or a missing "yer" entry, triggers a
        // new name lookup. For example, stored 41.000 and new 41.015 differ by 0.015, so there is
        // no lookup.
        boolean yeniKonum = Math.abs(eski - l.getLatitude()) > 0.02
                || Math.abs(eskiB - l.getLongitude()) > 0.02
                || !p.contains("yer");
        // The coordinates are stored only with a new lookup, so the next call compares against the
        // fix the place name belongs to, and slow movement adds up until it passes 0.02 degrees.
        if (yeniKonum) p.edit()
                .putFloat("lat", (float) l.getLatitude())
                .putFloat("lon", (float) l.getLongitude())
                .apply();

        if (yeniKonum) adBul(ctx, l.getLatitude(), l.getLongitude());
    }

    /** Koordinattan il/ilçeyi çıkarır: önce Android çözümleyici, olmazsa BigDataCloud. */
    static void adBul(Context ctx, double lat, double lon) {
        String il = null, ilce = null;
        try {
            if (Geocoder.isPresent()) {
                // Results are requested in Turkish for Turkey, and only the first match is used.
                Geocoder g = new Geocoder(ctx, new Locale("tr", "TR"));
                List<Address> sonuc = g.getFromLocation(lat, lon, 1);
                if (sonuc != null && !sonuc.isEmpty()) {
                    Address a = sonuc.get(0);
                    il = a.getAdminArea();
                    // İlçe: önce subAdminArea, yoksa locality.
                    ilce = a.getSubAdminArea();
                    // The district falls back to locality when the sub-admin area is missing.
                    if (ilce == null) ilce = a.getLocality();
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "geocoder", e);
        }

        // The fallback runs whenever the province is still unknown: no Geocoder, an empty result
        // or an exception.
        if (il == null) {
            // Yedek: BigDataCloud ters jeokodlama.
            try {
                // Locale.US keeps a dot as the decimal separator in the query, and coordinates are
                // rounded to 4 decimals.
                String s = Ag.get(String.format(Locale.US,
                        "https://api.bigdatacloud.net/data/reverse-geocode-client?"
                                + "latitude=%.4f&longitude=%.4f&localityLanguage=tr", lat, lon));
                JSONObject j = new JSONObject(s);
                il = j.optString("principalSubdivision", null);
                // The district prefers "city" and falls back to "locality". Either may be null.
                ilce = j.optString("city", j.optString("locality", null));
            } catch (Exception e) {
                Log.w(TAG, "bigdatacloud", e);
            }
        }

        // If no province was found, nothing is saved. "yer" then stays missing, and the next konum
        // call tries again.
        if (il != null) {
            // Removes the " İli" and " Province" suffixes, so "Ankara İli" becomes "Ankara".
            String ilTemiz = il.replace(" İli", "").replace(" Province", "").trim();
            // The district is used as the place name unless it is empty, equals the province
            // ignoring case, or contains "merkez". For example, "Çankaya" gives yer "Çankaya",
            // while "Merkez" gives yer "Ankara".
            String yer = (ilce != null && !ilce.isEmpty() && !ilce.equalsIgnoreCase(ilTemiz)
                    && !ilce.toLowerCase(Locale.ROOT).contains("merkez")) ? ilce : ilTemiz;
            Ayar.p(ctx).edit()
                    .putString("il", ilTemiz)
                    .putString("ilce", ilce == null ? "" : ilce)
                    .putString("yer", yer)
                    .apply();
        }
    }

    // --- Şehir arama (ayarlardaki seçim için) ---
    static List<String[]> sehirAra(String ad) throws Exception {
        // Open-Meteo geocoding: {ad, admin (il), lat, lon, ülke kodu}
        String url = "https://geocoding-api.open-meteo.com/v1/search?count=10&language=tr&name="
                + Ag.kodla(ad);
        // Network and JSON errors propagate to the caller through throws Exception.
        JSONObject j = new JSONObject(Ag.get(url));
        // A missing "results" array gives an empty list.
        JSONArray sonuclar = j.optJSONArray("results");
        List<String[]> liste = new ArrayList<>();
        if (sonuclar != null) {
            for (int i = 0; i < sonuclar.length(); i++) {
                JSONObject s = sonuclar.getJSONObject(i);
                String etiket = s.optString("name");
                // The second field prefers "admin1" and falls back to the country name or "".
                String ilce = s.optString("admin1", s.optString("country", ""));
                // Each entry is {name, region, latitude, longitude, country code}, with the
                // coordinates as strings. A result without latitude or longitude makes getDouble
                // throw, and the whole search fails.
                liste.add(new String[]{
                        etiket,
                        ilce,
                        String.valueOf(s.getDouble("latitude")),
                        String.valueOf(s.getDouble("longitude")),
                        s.optString("country_code")
                });
            }
        }
        return liste;
    }
}
