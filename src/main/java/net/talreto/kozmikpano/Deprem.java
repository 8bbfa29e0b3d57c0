/*
 * Fetches recent earthquake lists from several public feeds, converts each into a common Kayit
 * record, and caches the newest ones as JSON in the app's preferences, with helpers that read that
 * cache back, filter it and format it for display. guncelle picks the sources in order, calls the
 * matching fetcher and parser, and passes the first non-empty result to kaydet. liste, enBuyuk and
 * the formatting helpers work only from that cache, so they show nothing until a fetch has
 * succeeded. Error text from a failed round is kept under "deprem_hata".
 */
package net.talreto.kozmikpano;

import android.content.Context;

import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class Deprem {
    /**
     * Index 0 means "try all in turn". Indices 1 to 5 match the cases of the switch in guncelle,
     * and KAYNAK_KISA holds the short name stored for each index.
     */
    static final String[] KAYNAK = {
        "Otomatik (sırayla dene)", "AFAD", "Kandilli Rasathanesi",
        "Kandilli ve AFAD aynası (orhanaydogdu)",
        "EMSC (Avrupa-Akdeniz)", "USGS (ABD Jeoloji Araştırmaları)" };
    static final String[] KAYNAK_KISA = {"", "AFAD", "Kandilli", "Kandilli (ayna)", "EMSC", "USGS"};
    static final String[] ALT_SINIR = {"Hepsi", "3,0 ve üstü", "4,0 ve üstü", "5,0 ve üstü"};
    /**
     * Runs parallel to ALT_SINIR. The preference "deprem_min" picks the index, and the value is
     * the lowest magnitude that liste keeps.
     */
    static final double[] ALT_SINIR_D = {0, 3.0, 4.0, 5.0};
    static final String[] CAP = {"100 km içinde", "250 km içinde", "500 km içinde", "Tüm Türkiye"};
    /**
     * Runs parallel to CAP. The last entry is a sentinel: liste applies a radius only when it is
     * below 1e8, so "all of Turkey" means no distance check.
     */
    static final double[] CAP_KM = {100, 250, 500, 1e9};
    // Kandilli listesindeki bir satır: tarih, saat, enlem, boylam, derinlik, MD, ML, Mw, yer, çözüm niteliği.
    private static final Pattern KANDILLI = Pattern.compile(
        "^(\\d{4}\\.\\d{2}\\.\\d{2})\\s+(\\d{2}:\\d{2}:\\d{2})\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+([\\d.]+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(.+?)\\s{2,}(\\S.*)?$");

    private Deprem() {}

    static JSONObject yukle(Context c) { return Ayar.json(c, "deprem"); }
    static boolean acik(Context c) { return Ayar.p(c).getBoolean("b_deprem", true); }

    /**
     * Returns early if the cached data is under 10 minutes old. Otherwise it tries sources in
     * order and saves the first non-empty list. For example, a stored choice of 3 gives the order
     * 3,1,2,4,5, and the second 3 is skipped by the denenen set.
     */
    static void guncelle(Context ctx) {
        JSONObject mevcut = yukle(ctx);
        if (System.currentTimeMillis() - mevcut.optLong("t", 0) < 10 * 60_000L) return;
        int secilen = Math.min(KAYNAK.length - 1, Ayar.p(ctx).getInt("deprem_kaynak", 0));
        int[] sira = secilen == 0 ? new int[]{1, 2, 3, 4, 5} : new int[]{secilen, 1, 2, 3, 4, 5};
        StringBuilder hata = new StringBuilder();
        java.util.Set<Integer> denenen = new java.util.HashSet<>();
        for (int k : sira) {
            if (!denenen.add(k)) continue;
            try {
                java.util.List<Kayit> liste;
                switch (k) {
                    case 1: liste = afad(); break;
                    case 2: liste = kandilli(Ag.sayfa(
                            "http://www.koeri.boun.edu.tr/scripts/lst0.asp", "windows-1254")); break;
                    case 3: liste = ayna(Ag.get(
                            "https://api.orhanaydogdu.com.tr/deprem/kandilli/live")); break;
                    case 4: liste = emsc(); break;
                    default: liste = usgs(); break;
                }
                // An empty list counts as a failure so that the next source is tried.
                if (liste.isEmpty()) throw new Exception("boş liste");
                kaydet(ctx, k, liste);
                return;
            } catch (Exception e) {
                hata.append(KAYNAK_KISA[k]).append(": ").append(e.getMessage()).append("; ");
            }
        }
        // Reached only when every source failed. The old cache is left as it was and its "t" is
        // not updated, so the next call retries at once.
        Ayar.p(ctx).edit().putString("deprem_hata", hata.toString()).apply();
    }

    /**
     * Sorts the caller's list in place, newest first, and stores at most 80 entries. The stored
     * object is {k: source short name, t: save time, l: entries}. A successful save clears the
     * previous error text.
     */
    static void kaydet(Context ctx, int kaynakKodu, java.util.List<Kayit> liste) throws Exception {
        java.util.Collections.sort(liste, new java.util.Comparator<Kayit>() {
            public int compare(Kayit a, Kayit b) { return Long.compare(b.zaman, a.zaman); }
        });
        JSONArray arr = new JSONArray();
        for (int i = 0; i < Math.min(80, liste.size()); i++) {
            Kayit v = liste.get(i);
            JSONObject o = new JSONObject().put("y", v.yer).put("m", v.mag).put("z", v.zaman);
            // JSON has no NaN: an unknown depth or position is left out, and liste reads it back as NaN.
            if (!Double.isNaN(v.derinlik)) o.put("d", v.derinlik);
            if (!Double.isNaN(v.lat)) o.put("la", v.lat);
            if (!Double.isNaN(v.lon)) o.put("lo", v.lon);
            arr.put(o);
        }
        JSONObject kok = new JSONObject().put("k", KAYNAK_KISA[kaynakKodu])
            .put("t", System.currentTimeMillis()).put("l", arr);
        Ayar.p(ctx).edit().putString("deprem", kok.toString()).remove("deprem_hata").apply();
    }

    /**
     * Asks for events from 3 days before now to 1 hour after now. The times are formatted in UTC
     * and encoded with Ag.kodla.
     */
    static java.util.List<Kayit> afad() throws Exception {
        java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        long simdi = System.currentTimeMillis();
        String url = "https://deprem.afad.gov.tr/apiv2/event/filter?start="
            + Ag.kodla(fmt.format(simdi - 3 * 86400_000L))
            + "&end=" + Ag.kodla(fmt.format(simdi + 3_600_000L))
            + "&orderby=timedesc&limit=150&format=json";
        return afadAyristir(Ag.get(url));
    }

    /**
     * Accepts either a bare JSON array or an object holding the array under "result". If neither
     * is present, it returns an empty list.
     */
    static java.util.List<Kayit> afadAyristir(String gövde) throws Exception {
        gövde = gövde.trim();
        JSONArray dizi = gövde.startsWith("[") ? new JSONArray(gövde) : new JSONObject(gövde).optJSONArray("result");
        java.util.List<Kayit> liste = new java.util.ArrayList<>();
        if (dizi == null) return liste;
        java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (int i = 0; i < dizi.length(); i++) {
            JSONObject o = dizi.optJSONObject(i);
            if (o == null) continue;
            Kayit k = new Kayit();
            k.yer = o.optString("location", "");
            // Falls back to "district (province)". If both are empty, the result is "()".
            if (k.yer.isEmpty()) k.yer = (o.optString("district", "") + " (" + o.optString("province", "") + ")").trim();
            k.mag = Ag.sayi(o.opt("magnitude")); k.derinlik = Ag.sayi(o.opt("depth"));
            k.lat = Ag.sayi(o.opt("latitude")); k.lon = Ag.sayi(o.opt("longitude"));
            String t = o.optString("date", "");
            // Only the first 19 characters are parsed, as UTC, so any fraction or zone suffix is
            // ignored. If parsing fails, zaman stays 0 and the entry is dropped below.
            if (t.length() >= 19) try { k.zaman = fmt.parse(t.substring(0, 19)).getTime(); } catch (Exception ignored) {}
            if (k.zaman > 0 && !Double.isNaN(k.mag)) liste.add(k);
        }
        return liste;
    }

    /**
     * Reads the Kandilli list page line by line after removing HTML tags and non-breaking spaces.
     * Times are read as Istanbul local time.
     */
    static java.util.List<Kayit> kandilli(String html) {
        java.util.List<Kayit> liste = new java.util.ArrayList<>();
        java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("Europe/Istanbul"));
        for (String sat : html.split("\\r?\\n")) {
            sat = sat.replaceAll("<[^>]+>", "").replace('\u00A0', ' ').trim();
            // Skips header and decoration lines: these are shorter than 40 characters or do not
            // start with a digit.
            if (sat.length() < 40 || !Character.isDigit(sat.charAt(0))) continue;
            Matcher m = KANDILLI.matcher(sat + "  ");
            if (!m.find()) continue;
            Kayit k = new Kayit();
            // A line whose date cannot be parsed is skipped instead of being kept with time 0.
            try { k.zaman = fmt.parse(m.group(1) + " " + m.group(2)).getTime(); } catch (Exception e) { continue; }
            k.lat = Ag.sayi(m.group(3)); k.lon = Ag.sayi(m.group(4)); k.derinlik = Ag.sayi(m.group(5));
            double md = Ag.sayi(m.group(6)), ml = Ag.sayi(m.group(7)), mw = Ag.sayi(m.group(8));
            // Prefers Mw, then ML, then MD, taking the first positive value. For example, MD 0.0,
            // ML 3.2 and Mw 0.0 give 3.2.
            k.mag = !Double.isNaN(mw) && mw > 0 ? mw : (!Double.isNaN(ml) && ml > 0 ? ml : md);
            k.yer = m.group(9).trim();
            if (!Double.isNaN(k.mag)) liste.add(k);
        }
        return liste;
    }

    /**
     * Parses the mirror API's JSON, whose "result" array holds one object per event.
     */
    static java.util.List<Kayit> ayna(String gövde) throws Exception {
        JSONArray dizi = new JSONObject(gövde).optJSONArray("result");
        java.util.List<Kayit> liste = new java.util.ArrayList<>();
        if (dizi == null) return liste;
        java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("Europe/Istanbul"));
        for (int i = 0; i < dizi.length(); i++) {
            JSONObject o = dizi.optJSONObject(i);
            if (o == null) continue;
            Kayit k = new Kayit();
            k.yer = o.optString("title", "");
            k.mag = Ag.sayi(o.opt("mag")); k.derinlik = Ag.sayi(o.opt("depth"));
            JSONObject geo = o.optJSONObject("geojson");
            JSONArray koor = geo == null ? null : geo.optJSONArray("coordinates");
            // GeoJSON coordinates are ordered [lon, lat]. If they are missing, the position is
            // NaN, and liste later drops such entries when a radius applies.
            if (koor != null && koor.length() >= 2) { k.lon = koor.optDouble(0); k.lat = koor.optDouble(1); }
            else { k.lat = Double.NaN; k.lon = Double.NaN; }
            // Turns a dotted date or ISO "T" form into "yyyy-MM-dd HH:mm:ss", then parses it as
            // Istanbul time.
            String t = o.optString("date_time", o.optString("date", "")).replace('.', '-').replace('T', ' ');
            if (t.length() >= 19) try { k.zaman = fmt.parse(t.substring(0, 19)).getTime(); } catch (Exception ignored) {}
            // Falls back to "created_at", read as epoch seconds and converted to milliseconds.
            if (k.zaman == 0 && o.has("created_at")) k.zaman = o.optLong("created_at") * 1000L;
            if (k.zaman > 0 && !Double.isNaN(k.mag)) liste.add(k);
        }
        return liste;
    }

    static java.util.List<Kayit> emsc() throws Exception {
        // The bounding box, latitude 34.5 to 43.5 and longitude 24.5 to 46, covers Turkey and its
        // surroundings.
        String url = "https://www.seismicportal.eu/fdsnws/event/1/query?format=json"
            + "&minlat=34.5&maxlat=43.5&minlon=24.5&maxlon=46&limit=120&orderby=time";
        return emscAyristir(Ag.get(url));
    }

    static java.util.List<Kayit> usgs() throws Exception {
        java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Starts the query 7 days back (UTC date) with a minimum magnitude of 2.5, inside the same
        // box as emsc.
        String bas = fmt.format(new java.util.Date(System.currentTimeMillis() - 7 * 86400_000L));
        String url = "https://earthquake.usgs.gov/fdsnws/event/1/query?format=geojson"
            + "&starttime=" + bas + "&minlatitude=34.5&maxlatitude=43.5"
            + "&minlongitude=24.5&maxlongitude=46&minmagnitude=2.5&limit=120&orderby=time";
        JSONArray ozellikler = new JSONObject(Ag.get(url)).optJSONArray("features");
        java.util.List<Kayit> liste = new java.util.ArrayList<>();
        if (ozellikler == null) return liste;
        for (int i = 0; i < ozellikler.length(); i++) {
            JSONObject o = ozellikler.optJSONObject(i);
            JSONObject p = o == null ? null : o.optJSONObject("properties");
            if (p == null) continue;
            Kayit k = new Kayit();
            String yer = p.optString("place", "");
            int kac = yer.indexOf(" of ");
            // Keeps the text after the first " of ", so "12 km NW of Foo, Turkey" becomes "Foo,
            // Turkey".
            k.yer = kac >= 0 ? yer.substring(kac + 4) : yer;
            k.mag = Ag.sayi(p.opt("mag"));
            // USGS "time" is already epoch milliseconds.
            k.zaman = p.optLong("time", 0);
            JSONObject geo = o.optJSONObject("geometry");
            JSONArray koor = geo == null ? null : geo.optJSONArray("coordinates");
            if (koor != null && koor.length() >= 3) {
                // Coordinates are [lon, lat, depth], and all three are needed. Otherwise all three
                // become NaN.
                k.lon = koor.optDouble(0); k.lat = koor.optDouble(1); k.derinlik = koor.optDouble(2);
            } else { k.lat = Double.NaN; k.lon = Double.NaN; k.derinlik = Double.NaN; }
            if (k.zaman > 0 && !Double.isNaN(k.mag)) liste.add(k);
        }
        return liste;
    }

    static java.util.List<Kayit> emscAyristir(String gövde) throws Exception {
        JSONArray ozellikler = new JSONObject(gövde).optJSONArray("features");
        java.util.List<Kayit> liste = new java.util.ArrayList<>();
        if (ozellikler == null) return liste;
        java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (int i = 0; i < ozellikler.length(); i++) {
            JSONObject p = ozellikler.optJSONObject(i) == null ? null : ozellikler.optJSONObject(i).optJSONObject("properties");
            if (p == null) continue;
            Kayit k = new Kayit();
            // The region name is lowercased before it is passed to Cizici.bas.
            k.yer = Cizici.bas(p.optString("flynn_region", "").toLowerCase(Locale.ROOT));
            k.mag = Ag.sayi(p.opt("mag"));
            k.derinlik = Ag.sayi(p.opt("depth"));
            k.lat = Ag.sayi(p.opt("lat"));
            k.lon = Ag.sayi(p.opt("lon"));
            String t = p.optString("time", "");
            // Like AFAD, only the first 19 characters are parsed, as UTC.
            if (t.length() >= 19) try { k.zaman = fmt.parse(t.substring(0, 19)).getTime(); } catch (Exception ignored) {}
            if (k.zaman > 0 && !Double.isNaN(k.mag)) liste.add(k);
        }
        return liste;
    }

    /**
     * Haversine distance on a sphere of radius 6371 km. For example, 1° of latitude along a
     * meridian gives about 111.2 km. It returns NaN early if either latitude is NaN, and a NaN
     * longitude also gives NaN through the arithmetic.
     */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        if (Double.isNaN(lat1) || Double.isNaN(lat2)) return Double.NaN;
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
            * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double altSinir(Context c) {
        // Clamps a stored index that is too large to the last entry.
        return ALT_SINIR_D[Math.min(ALT_SINIR_D.length - 1, Ayar.p(c).getInt("deprem_min", 0))];
    }
    static double cap(Context c) {
        // With no stored choice, the default index 2 gives 500 km.
        return CAP_KM[Math.min(CAP_KM.length - 1, Ayar.p(c).getInt("deprem_cap", 2))];
    }

    /**
     * Rebuilds records from the cache, newest first, and stops after adet records have been kept.
     * Records below the magnitude floor are dropped. When a radius applies, records with an
     * unknown or larger distance are dropped too.
     */
    static java.util.List<Kayit> liste(Context c, int adet, boolean etkin) {
        JSONArray arr = yukle(c).optJSONArray("l");
        java.util.List<Kayit> liste = new java.util.ArrayList<>();
        if (arr == null) return liste;
        double altS = altSinir(c), ben_lat = Ayar.lat(c), ben_lon = Ayar.lon(c);
        // etkin true ise uzaklık sınırı uygulanmaz.
        double cap = !etkin && !Double.isNaN(ben_lat) && Ayar.konumVar(c) ? cap(c) : 1e9;
        for (int i = 0; i < arr.length() && liste.size() < adet; i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o == null) continue;
            Kayit k = new Kayit();
            // A missing "m" reads as 0, so it fails any floor above 0.
            k.yer = o.optString("y"); k.mag = o.optDouble("m", 0); k.derinlik = o.optDouble("d", Double.NaN);
            k.zaman = o.optLong("z"); k.lat = o.optDouble("la", Double.NaN); k.lon = o.optDouble("lo", Double.NaN);
            k.km = Ayar.konumVar(c) ? km(ben_lat, ben_lon, k.lat, k.lon) : Double.NaN;
            if (k.mag < altS) continue;
            if (cap < 1e8 && (Double.isNaN(k.km) || k.km > cap)) continue;
            liste.add(k);
        }
        return liste;
    }

    static Kayit enBuyuk(Context c) {
        // Picks the largest magnitude in the last 24 hours, with no radius limit but with the
        // magnitude floor applied. Ties keep the newer record because of the strict > and the
        // newest-first order. It returns null when nothing qualifies.
        long gun = System.currentTimeMillis() - 24 * 3_600_000L;
        Kayit en = null;
        for (Kayit k : liste(c, 80, true))
            if (k.zaman >= gun && (en == null || k.mag > en.mag)) en = k;
        return en;
    }

    /**
     * Chooses one of four colours using the thresholds 5, 4 and 3.
     */
    static int renk(double mag) { return mag >= 5 ? 0xFFFF5A5A : mag >= 4 ? 0xFFFF9A4A : mag >= 3 ? 0xFFFFD25A : 0xFF6FD99A; }
    /**
     * The Turkish locale uses a decimal comma, so 3.14 becomes "3,1".
     */
    static String buyukluk(double m) { return String.format(new Locale("tr", "TR"), "%.1f", m); }
    static String once(long z) {
        // Future times give negative minutes, which also count as "şimdi". Hours use integer
        // division, so 150 minutes gives "2 sa önce". From one day on, a date and time are shown.
        long dk = (System.currentTimeMillis() - z) / 60_000;
        if (dk < 1) return "şimdi"; if (dk < 60) return dk + " dk önce";
        if (dk < 1440) return dk / 60 + " sa önce";
        return new java.text.SimpleDateFormat("d MMM HH:mm", new Locale("tr", "TR")).format(z);
    }
    /**
     * Distances under 10 km get a "near you" text, and others are rounded, so 123.6 becomes "124
     * km".
     */
    static String uzaklik(double km) { return Double.isNaN(km) ? "" : km < 10 ? "yakınınızda" : Math.round(km) + " km"; }

    /** Sunucudan gelen yer adını okunaklı düzene çevir:
     *  " [" ile başlayan sondaki eki kırp, tireyi boşluğa çevir, "Yer (İl)" biçimini
     *  "Yer, İl" yap, yalnız BÜYÜK HARFLE gelen adda her kelimenin yalnız ilk harfini
     *  büyük bırak. Başka biçimdeki adların harflerine dokunma. */
    static String yerAd(String ham) {
        if (ham == null) return "";
        String s = ham.replaceAll("\\s+", " ").trim();
        int koseli = s.indexOf(" [");
        // Cuts only when " [" comes after some text, so a name that starts with it is kept.
        if (koseli > 0) s = s.substring(0, koseli);
        s = s.replace("-", " ").replaceAll("\\s+", " ").trim();
        // "Kedizmerkez (Adıyaman)" → "Kedizmerkez, Adıyaman"
        Matcher m = Pattern.compile("^(.*?)\\s*\\((.+)\\)$").matcher(s);
        // Requires a non-empty part before the brackets, so "(X)" on its own is left as it is.
        if (m.find() && !m.group(1).isEmpty()) s = m.group(1).trim() + ", " + m.group(2).trim();
        // Yalnız büyük harfle yazılmış ad → okunaklı hâle.
        boolean tumBuyuk = s.equals(s.toUpperCase(new Locale("tr", "TR")))
            && s.matches(".*\\p{L}.*");
        if (tumBuyuk) {
            StringBuilder sb = new StringBuilder();
            for (String kelime : s.toLowerCase(new Locale("tr", "TR")).split(" ")) {
                if (kelime.isEmpty()) continue;
                if (sb.length() > 0) sb.append(' ');
                sb.append(kelime.substring(0, 1).toUpperCase(new Locale("tr", "TR")))
                    .append(kelime.substring(1));
            }
            s = sb.toString();
        }
        return s;
    }

    /**
     * One earthquake. zaman is epoch milliseconds, and the parsers reject 0. km starts as NaN
     * until liste computes it. lat, lon and derinlik may be NaN.
     */
    static final class Kayit {
        double mag, derinlik, lat, lon, km = Double.NaN;
        long zaman;
        String yer;
    }
}
