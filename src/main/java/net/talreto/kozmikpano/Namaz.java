/*
 * Fetches, caches and computes daily prayer times. guncelle tries a chain of sources: three
 * district-based services, Aladhan by coordinates, then the built-in solar calculation in hesapla.
 * Each source's result becomes a map from a local "yyyy-MM-dd" key to a JSON array of six "HH:mm"
 * times plus a Hijri text. guncelle stores the first map with at least two days under "namaz",
 * together with a location signature. gun reads one day back from that store and falls back to
 * hesapla, and sonraki uses zaman to turn the strings into the next upcoming timestamp.
 */
package net.talreto.kozmikpano;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/** Namaz vakitleri: 5 kaynak (İmsakiyem, mtopal, emushaf, Aladhan, yerleşik hesap). */
final class Namaz {
    private Namaz() {}

    /**
     * The order matches indices 0 to 5 of every cached day array and of hesapla's output.
     */
    static final String[] AD = {"İmsak", "Güneş", "Öğle", "İkindi", "Akşam", "Yatsı"};
    /**
     * Indexed by the source number k used in guncelle; index 0 is empty because source numbers
     * start at 1, and index 5 is the built-in calculation.
     */
    static final String[] KAYNAK_KISA = {"", "İmsakiyem", "mtopal", "eMushaf", "Aladhan", "Telefon hesabı"};
    static final String[] HICRI_AY = {"Muharrem","Safer","Rebiülevvel","Rebiülahir","Cemaziyelevvel",
            "Cemaziyelahir","Recep","Şaban","Ramazan","Şevval","Zilkade","Zilhicce"};

    private static final String TAG = "KozmikPano";

    /**
     * Returns a new formatter on every call, using the device's current zone; every cache key and
     * lookup goes through this format.
     */
    static SimpleDateFormat gunFmt() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getDefault());
        return f;
    }

    static JSONObject yukle(Context c) { return Ayar.json(c, "namaz"); }

    /** İlçe arama: {id, ad, country_id, state_id} listesi. */
    static List<String[]> ilceAra(String q) throws Exception {
        String s = Ag.get("https://ezanvakti.imsakiyem.com/api/locations/search/districts?q=" + Ag.kodla(q));
        // A response without a data array yields an empty list instead of an exception.
        JSONArray a = new JSONObject(s).optJSONArray("data");
        List<String[]> out = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            out.add(new String[]{o.optString("_id"), o.optString("name"),
                    o.optString("country_id"), o.optString("state_id")});
        }
        return out;
    }

    /** Konumun il/ilçe adından ilçe kaydını bulur; bulunamazsa null. */
    static String[] ilceBul(String ilAdi, String ilceAdi) {
        // önce ilçe adıyla, sonra il adıyla dene
        for (String adAday : new String[]{ilceAdi, ilAdi}) {
            if (adAday == null || adAday.trim().isEmpty()) continue;
            // Removes "Merkez" in both spellings before normalizing. A name that was only that
            // word ends up empty and is skipped by the next check.
            String ad = Ag.buyukTr(adAday.replace("Merkez", "").replace("MERKEZ", ""));
            if (ad.isEmpty()) continue;
            // If the search for one name fails, the error is logged and the next name is tried.
            try {
                for (String[] e : ilceAra(ad)) {
                    // Only an exact normalized name match whose country_id is "2" is accepted, and
                    // the first such entry wins.
                    if (Ag.buyukTr(e[1]).equals(ad) && "2".equals(e[2])) return e;
                }
            } catch (Exception ex) { Log.w(TAG, "ilce", ex); }
        }
        return null;
    }

    /** Kaynak zincirini çalıştır, başarıyı kaydet. Dönüş: günlük kaynak metni. */
    static String guncelle(Context c, boolean zorla) {
        // The signature rounds coordinates to hundredths. For example, lat 41.0082 gives 4101, so
        // moving roughly a kilometre or more changes it and forces a refetch.
        SharedPreferences sp = Ayar.p(c);
        JSONObject n = yukle(c);
        double lat = Ayar.lat(c), lon = Ayar.lon(c);
        int oncelik = Ayar.namazKaynak(c);
        String ilceId = sp.getString("ilce_id", "");
        // İmza: konum değişince eski kaynak geçersiz sayılsın
        String imza = oncelik + "|" + ilceId + "|" + Math.round(lat * 100) + "|" + Math.round(lon * 100);
        // Yakın günler (bugün+10) önbellekte varsa, kaynak aynıysa atla
        Calendar cal = Calendar.getInstance();
        // The day ten days ahead serves as a probe: if it is cached, the cache is treated as
        // covering the near days.
        cal.add(Calendar.DAY_OF_MONTH, 10);
        boolean yakinDolu = n.optJSONObject("g") != null &&
                n.optJSONObject("g").has(gunFmt().format(cal.getTime()));
        long denge = System.currentTimeMillis() - sp.getLong("namaz_deneme", 0);
        // When not forced, the cache covers the probe day and the signature still matches, no
        // source is contacted and the previous log is returned.
        if (!zorla && yakinDolu && imza.equals(n.optString("imza"))) return n.optString("log");
        // Önbellek eksikse en fazla 3 saatte bir yeniden dene
        if (!zorla && !yakinDolu && imza.equals(n.optString("imza")) && denge < 3 * 3600000L) {
            return n.optString("log"); // son denemeden bu yana 3 saat geçmedi
        }
        // The attempt time is stamped before any source runs, so a chain that fails completely
        // still starts the 3-hour wait.
        sp.edit().putLong("namaz_deneme", System.currentTimeMillis()).apply();

        // İlçe konum adından kendiliğinden bulunur
        if (sp.getBoolean("ilce_oto", true) && Ayar.konumVar(c)) {
            String il = sp.getString("il", ""), ilce = sp.getString("ilce", "");
            String anahtar = il + "/" + ilce;
            // The id is resolved again when it is empty or the il/ilce pair differs from the pair
            // recorded in ilce_icin. If ilceBul returns null, the old id stays.
            if (ilceId.isEmpty() || !anahtar.equals(sp.getString("ilce_icin", ""))) {
                String[] e = ilceBul(il, ilce);
                if (e != null) {
                    ilceId = e[0];
                    sp.edit().putString("ilce_id", e[0]).putString("ilce_ad", e[1])
                            .putString("ilce_icin", anahtar).apply();
                }
            }
        }
        // For example, oncelik 4 gives the order 4, 1, 2, 3, 4, 5, and oncelik 0 uses the default
        // order.
        int[] zincir = (oncelik == 0) ? new int[]{1, 2, 3, 4, 5}
                : new int[]{oncelik, 1, 2, 3, 4, 5};
        StringBuilder log = new StringBuilder();
        for (int k : zincir) {
            // Sources 1 to 3 are addressed by district id, so without one they are skipped and
            // noted in the log.
            if (k <= 3 && ilceId.isEmpty()) { log.append(KAYNAK_KISA[k]).append(": ilçe yok · "); continue; }
            try {
                JSONObject gunler;
                switch (k) {
                    case 1: gunler = imsakiyem(ilceId); break;
                    case 2: gunler = diyanetListe("https://namazvakti.mtopal.dev/vakitler/" + ilceId); break;
                    case 3: gunler = diyanetListe("https://ezanvakti.emushaf.net/vakitler/" + ilceId); break;
                    case 4: gunler = aladhan(lat, lon); break;
                    default: gunler = hesapGunleri(lat, lon, 31); break;
                }
                // A map with fewer than two days counts as a failure, which moves the loop on to
                // the next source.
                if (gunler.length() < 2) throw new Exception("boş");
                log.append(KAYNAK_KISA[k]).append(" ✓");
                JSONObject yaz = new JSONObject();
                // The stored log keeps earlier failures, for example "İmsakiyem ✗ · mtopal ✓". The
                // place name is stored only for district-based sources.
                yaz.put("k", KAYNAK_KISA[k]).put("z", System.currentTimeMillis())
                        .put("imza", imza).put("g", gunler).put("log", log.toString())
                        .put("yer", k <= 3 ? sp.getString("ilce_ad", "") : "");
                sp.edit().putString("namaz", yaz.toString()).apply();
                return log.toString();
            } catch (Exception e) {
                Log.w(TAG, "namaz " + k, e);
                log.append(KAYNAK_KISA[k]).append(" ✗ · ");
            }
        }
        // Reached only when every source failed. Nothing is written, so the previous cache stays
        // in use.
        return log.toString();
    }

    /** ISO tarih/saatin (UTC) gün karşılığı; 12 saat eklenerek güne yuvarlanır. */
    static String isoGun(String iso) {
        try {
            SimpleDateFormat u = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            u.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Only the first 19 characters are parsed, as UTC, which drops any fraction or zone
            // suffix.
            Date d = u.parse(iso.substring(0, 19));
            SimpleDateFormat k = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            k.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Adding 12 hours turns a value such as "T21:00:00" on the previous day into the
            // intended calendar day.
            return k.format(new Date(d.getTime() + 12L * 3600000L)); // +12sa
        } catch (Exception e) {
            // On a parse failure the first ten characters are used as the day key unchanged.
            return iso.length() >= 10 ? iso.substring(0, 10) : iso;
        }
    }

    static JSONObject imsakiyem(String location) throws Exception {
        Calendar cal = Calendar.getInstance();
        String bas = gunFmt().format(cal.getTime());
        // The range runs from today to today plus 30, which is up to 31 days and within the limit
        // of 100.
        cal.add(Calendar.DAY_OF_MONTH, 30);
        String bit = gunFmt().format(cal.getTime());
        JSONArray d = new JSONObject(Ag.get(
                "https://ezanvakti.imsakiyem.com/api/prayer-times/" + location +
                        "/range?startDate=" + bas + "&endDate=" + bit + "&limit=100")).getJSONArray("data");
        JSONObject m = new JSONObject();
        for (int i = 0; i < d.length(); i++) {
            JSONObject o = d.getJSONObject(i);
            JSONObject ts = o.getJSONObject("times");
            JSONArray a = new JSONArray();
            String[] ana = {"imsak","gunes","ogle","ikindi","aksam","yatsi"};
            for (String x : ana) a.put(saat(ts.getString(x)));
            JSONObject hd = o.optJSONObject("hijri_date");
            // Index 6 holds the Hijri text, or an empty string, which lets gun() substitute its
            // own Hijri text.
            a.put(hd != null ? hd.optString("full_date", "") : "");
            m.put(isoGun(o.getString("date")), a);
        }
        return m;
    }

    /** mtopal/emushaf — aynı şema. */
    static JSONObject diyanetListe(String url) throws Exception {
        JSONArray d = new JSONArray(Ag.get(url));
        JSONObject m = new JSONObject();
        for (int i = 0; i < d.length(); i++) {
            JSONObject o = d.getJSONObject(i);
            JSONArray a = new JSONArray();
            String[] ana = {"Imsak","Gunes","Ogle","Ikindi","Aksam","Yatsi"};
            for (String x : ana) a.put(saat(o.getString(x)));
            a.put(o.optString("HicriTarihUzun", ""));
            // ISO alanı varsa onu kullan, yoksa GG.AA.YYYY biçimindeki kısa tarihi çevir
            String iso = o.optString("MiladiTarihUzunIso8601", "");
            String key;
            // The ISO field is used when present. Otherwise "DD.MM.YYYY" is split and reversed
            // into "YYYY-MM-DD".
            if (iso.length() >= 10) key = iso.substring(0, 10);
            else { String[] t = o.getString("MiladiTarihKisa").split("\\."); key = t[2] + "-" + t[1] + "-" + t[0]; }
            m.put(key, a);
        }
        return m;
    }

    static JSONObject aladhan(double lat, double lon) throws Exception {
        JSONObject m = new JSONObject();
        Calendar cal = Calendar.getInstance();
        // Fetches the current month and the next one, so the cache reaches past the end of the
        // month.
        for (int ay = 0; ay < 2; ay++) {
            String url = String.format(Locale.US,
                    "https://api.aladhan.com/v1/calendar/%d/%d?latitude=%.4f&longitude=%.4f&method=13",
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, lat, lon);
            JSONArray d = new JSONObject(Ag.get(url)).getJSONArray("data");
            for (int i = 0; i < d.length(); i++) {
                JSONObject o = d.getJSONObject(i), t = o.getJSONObject("timings");
                JSONArray a = new JSONArray();
                for (String x : new String[]{"Fajr","Sunrise","Dhuhr","Asr","Maghrib","Isha"}) a.put(saat(t.getString(x)));
                JSONObject hj = o.getJSONObject("date").getJSONObject("hijri");
                int hAy = hj.getJSONObject("month").getInt("number");
                // Strips one leading zero from the day, so "05" becomes "5". A month number of 9
                // selects HICRI_AY[8], "Ramazan".
                a.put(hj.getString("day").replaceFirst("^0", "") + " " + HICRI_AY[hAy - 1] + " " + hj.getString("year"));
                String[] g = o.getJSONObject("date").getJSONObject("gregorian").getString("date").split("-");
                // The Gregorian "DD-MM-YYYY" value is reversed into the same key format the other
                // sources use.
                m.put(g[2] + "-" + g[1] + "-" + g[0], a); // DD-MM-YYYY → ISO
            }
            cal.add(Calendar.MONTH, 1);
        }
        return m;
    }

    static String saat(String s) {
        s = s.trim();
        // Keeps the first five characters, so a value like "05:12 (+03)" becomes "05:12". Shorter
        // input is returned trimmed.
        return s.length() >= 5 ? s.substring(0, 5) : s;
    }

    /** Yerleşik hesapla bugünden başlayarak gün gün vakitler. */
    static JSONObject hesapGunleri(double lat, double lon, int gun) throws Exception {
        JSONObject m = new JSONObject();
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < gun; i++) {
            JSONArray a = new JSONArray();
            for (String v : hesapla(lat, lon, cal)) a.put(v);
            // Leaves the Hijri slot empty so gun() fills it in from Takvim.
            a.put("");
            m.put(gunFmt().format(cal.getTime()), a);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return m;
    }

    static final class Gun {
        String[] vakit = new String[6];
        String hicri = "", kaynak = "", yer = "";
    }

    static Gun gun(Context c, Calendar d) {
        Gun g = new Gun();
        JSONObject n = yukle(c);
        JSONObject gn = n.optJSONObject("g");
        JSONArray a = gn == null ? null : gn.optJSONArray(gunFmt().format(d.getTime()));
        // A missing day, or one with fewer than six times, is computed on the spot and reported as
        // the built-in source.
        if (a == null || a.length() < 6) {
            g.vakit = hesapla(Ayar.lat(c), Ayar.lon(c), d);  // önbellekte yoksa yerleşik hesap
            g.kaynak = KAYNAK_KISA[5];
        } else {
            for (int i = 0; i < 6; i++) g.vakit[i] = a.optString(i);
            g.hicri = a.optString(6, "");
            g.kaynak = n.optString("k");
            g.yer = n.optString("yer");
        }
        // The Hijri text is replaced when it is empty, or whenever the hicri_duzelt setting is
        // nonzero, even if a source supplied one.
        if (g.hicri.isEmpty() || Ayar.p(c).getInt("hicri_duzelt", 0) != 0) {
            g.hicri = Takvim.hicriMetin(c, d);
        }
        return g;
    }

    /** Sonraki vakit [indisi, millis]; indis 6 = yarının imsakı. */
    static long[] sonraki(Context c) {
        Calendar cal = Calendar.getInstance();
        Gun g = gun(c, cal);
        for (int i = 0; i < 6; i++) {
            long z = zaman(cal, g.vakit[i]);
            // The comparison is strict, so a time equal to the current millisecond already counts
            // as past.
            if (z > cal.getTimeInMillis()) return new long[]{i, z};
        }
        Calendar yarin = (Calendar) cal.clone();
        yarin.add(Calendar.DAY_OF_MONTH, 1);
        // When all six of today's times have passed, tomorrow's imsak is looked up through gun()
        // on the next calendar day.
        return new long[]{6, zaman(yarin, gun(c, yarin).vakit[0])};
    }

    static long zaman(Calendar gun, String s) {
        Calendar c = (Calendar) gun.clone();
        try {
            // Expects "HH:mm" at fixed positions. Text that cannot be parsed, such as "--:--",
            // yields Long.MAX_VALUE.
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(s.substring(0, 2)));
            c.set(Calendar.MINUTE, Integer.parseInt(s.substring(3, 5)));
        } catch (Exception e) {
            return Long.MAX_VALUE;
        }
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Konum ve güne göre 6 vakti "SS:dd" olarak hesaplar; hesaplanamayan vakit "--:--". */
    static String[] hesapla(double lat, double lon, Calendar d) {
        int yil = d.get(Calendar.YEAR), ay = d.get(Calendar.MONTH) + 1, gun = d.get(Calendar.DAY_OF_MONTH);
        Calendar nn = (Calendar) d.clone();
        nn.set(Calendar.HOUR_OF_DAY, 12);
        // The zone offset in hours is taken at local noon of that day, so daylight saving is
        // included; UTC+3 gives 3.0.
        double boy = d.getTimeZone().getOffset(nn.getTimeInMillis()) / 3600000.0;
        // The Julian day is shifted by longitude. hesapla undoes this later with lon/15 hours.
        double j = julian(yil, ay, gun) - lon / 360.0;
        // The fractions are first guesses of each time of day, used to evaluate the sun's position
        // near the moment being solved. The angles used are 18°, 0.833° and 17°.
        double[] t = {
                aci(j, lat, 18.0, 5.0 / 24, true),     // imsak
                aci(j, lat, 0.833, 6.0 / 24, true),    // güneş
                ogleVakti(j, 12.0 / 24),               // öğle
                ikindi(j, lat, 13.0 / 24),             // ikindi: gölge=1
                aci(j, lat, 0.833, 18.0 / 24, false),  // akşam
                aci(j, lat, 17.0, 18.0 / 24, false),   // yatsı
        };
        // dakika düzeltmeleri
        int[] duz = {0, -7, 5, 4, 7, 0};
        String[] out = new String[6];
        for (int i = 0; i < 6; i++) {
            // NaN comes from aci when the sun never reaches the angle that day, for example at
            // high latitudes.
            if (Double.isNaN(t[i])) { out[i] = "--:--"; continue; }
            // Worked example: t = 9.5, boy = 3, lon = 30 gives 9.5 + 3 - 2 = 10.5 h, which is 630
            // minutes. The öğle correction of +5 makes 635, shown as "10:35".
            int dk = (int) Math.round((t[i] + boy - lon / 15.0) * 60) + duz[i];
            // Wraps into 0 to 1439 minutes, so -30 becomes 1410, which is "23:30".
            dk = ((dk % 1440) + 1440) % 1440;
            out[i] = String.format(Locale.US, "%02d:%02d", dk / 60, dk % 60);
        }
        return out;
    }

    private static double julian(int y, int m, int d) {
        // January and February are counted as months 13 and 14 of the previous year.
        if (m <= 2) { y -= 1; m += 12; }
        double a = Math.floor(y / 100.0), b = 2 - a + Math.floor(a / 4);
        // Gives the Julian day at 0h UT, which is why the result ends in .5.
        return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + b - 1524.5;
    }

    /** {delta, eşitlik zamanı(saat)} */
    private static double[] gunes(double j) {
        // Counts days from J2000.0, then derives the mean anomaly, mean longitude, ecliptic
        // longitude and obliquity, all in degrees.
        double n = j - 2451545.0;
        double mm = norm(357.529 + 0.98560028 * n, 360);
        double cL = norm(280.459 + 0.98564736 * n, 360);
        double lam = norm(cL + 1.915 * sin(mm) + 0.020 * sin(2 * mm), 360);
        double e = 23.439 - 0.00000036 * n;
        double rai = norm(Math.toDegrees(Math.atan2(cos(e) * sin(lam), cos(lam))) / 15, 24);
        double delta = Math.toDegrees(Math.asin(sin(e) * sin(lam)));
        // The equation of time in hours, brought into the range -12 to 12 so it stays a small
        // offset.
        double eq = norm(cL / 15 - rai + 12, 24) - 12;
        return new double[]{delta, eq};
    }

    private static double ogleVakti(double j, double dilim) {
        // Solar noon is 12 minus the equation of time, wrapped into 0 to 24 hours.
        return norm(12 - gunes(j + dilim)[1], 24);
    }

    private static double aci(double j, double lat, double aci, double dilim, boolean sabah) {
        double delta = gunes(j + dilim)[0];
        // Hour-angle formula for the sun at the given depression angle. The angle is negated, so a
        // positive value means below the horizon.
        double c = (-sin(aci) - sin(delta) * sin(lat)) / (cos(delta) * cos(lat));
        // If the cosine falls outside -1 to 1, the sun never reaches that angle and NaN is
        // returned.
        if (c < -1 || c > 1) return Double.NaN;
        double hs = Math.toDegrees(Math.acos(c)) / 15;
        return ogleVakti(j, dilim) + (sabah ? -hs : hs);
    }

    /** Gölge oranı 1 (Hanefi değil, Şafi). */
    private static double ikindi(double j, double lat, double dilim) {
        double delta = gunes(j + dilim)[0];
        // The sun's altitude at which a shadow equals the object's length plus its noon shadow,
        // with shadow factor 1.
        double irtifa = Math.atan(1.0 / (1 + Math.tan(Math.toRadians(Math.abs(lat - delta)))));
        // The altitude is passed in negated because aci treats its angle as depth below the
        // horizon.
        return aci(j, lat, -Math.toDegrees(irtifa), dilim, false);
    }

    private static double sin(double d) { return Math.sin(Math.toRadians(d)); }
    private static double cos(double d) { return Math.cos(Math.toRadians(d)); }
    /**
     * A modulo that is always non-negative; for example, norm(-30, 360) is 330.
     */
    private static double norm(double v, double m) { return ((v % m) + m) % m; }
}
