/*
 * Fetches weather for the stored coordinates from several web services and turns each reply into
 * one JSON shape: current fields (sicak, his, nem, ruzgar, kod, gunduz, and for Open-Meteo also
 * basinc), a "gunler" array of daily entries and a "saatler" array of hourly entries keyed by
 * epoch milliseconds. guncelle picks an order of sources from the user preference and calls
 * openMeteo, openMeteoModel, met or wttr. It keeps the first result that has a temperature and at
 * least two days, optionally adds air quality, and stores it under the preference key "hava". MET
 * symbols and WorldWeatherOnline codes are mapped to WMO codes by wmo and wwo, so metin and ikon,
 * which switch on WMO codes, work for every source.
 */
package net.talreto.kozmikpano;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hava verisi — Open-Meteo (anlık+gün+saatlik), MET Norway, wttr.in, Open-Meteo ayrı modelleri
 * (ECMWF, ICON, GFS…) + Open-Meteo Hava Kalitesi (ayrı uç).
 */
final class Hava {
    private static final String TAG = "KozmikPano";

    /** Kaynak etiketleri: 0 Otomatik · 1 Open-Meteo · 2 MET Norway · 3 wttr.in · 4-10 ayrı modeller */
    static final String[] KAYNAK_KISA = {"", "Open-Meteo", "MET Norway", "wttr.in",
            "ECMWF", "DWD ICON", "NOAA GFS", "Météo-France", "UK Met Office", "JMA", "GEM"};
    /** kaynak → Open-Meteo model(ler)i; birincisi başarısızsa ikincisi denenir */
    static final String[][] MODEL = {{}, {}, {}, {}, {"ecmwf_ifs", "ecmwf_ifs025"},
            {"dwd_icon_seamless", "icon_seamless"}, {"ncep_gfs_seamless", "gfs_seamless"},
            {"meteofrance_seamless", "meteofrance_seamless"}, {"ukmo_seamless", "ukmo_seamless"},
            {"jma_seamless", "jma_seamless"}, {"gem_seamless", "gem_seamless"}};

    private Hava() {}

    /**
     * Reads the same "hava" key that guncelle writes, so it returns the last successful result
     * together with its source label, fetch time and attempt log.
     */
    static JSONObject yukle(Context ctx) { return Ayar.json(ctx, "hava"); }

    /** Kaynakları sırayla dener; en az 2 günlük veri veren ilk kaynağı kaydeder */
    static String guncelle(Context ctx) {
        double lat = Ayar.lat(ctx), lon = Ayar.lon(ctx);
        int tercih = Ayar.havaKaynak(ctx);
        // A stored preference past the last label index falls back to 0, which keeps
        // KAYNAK_KISA[k] and MODEL[k] below in range for large values.
        if (tercih >= KAYNAK_KISA.length) tercih = 0;
        // tercih edilen kaynak önce; sonra otomatik hiyerarşi
        int[] sira = tercih == 0 ? new int[]{1, 2, 3}
                : tercih == 1 ? new int[]{1, 2, 3}
                : tercih <= 3 ? new int[]{tercih, 1, tercih == 2 ? 3 : 2}
                                      : new int[]{tercih, 1, 2, 3};
        // Order examples: preference 0 or 1 gives 1,2,3; 2 gives 2,1,3; 3 gives 3,1,2; 5 gives 5
        // (ICON models), then 1,2,3. The log gets one entry per attempted source, for example "MET
        // Norway ✗ · Open-Meteo ✓ · Hava kalitesi ✓".
        StringBuilder log = new StringBuilder();
        for (int k : sira) {
            try {
                JSONObject o;
                // Source 3 has no case of its own and reaches wttr through default.
                switch (k) {
                    case 1: o = openMeteo(lat, lon, ""); break;
                    case 2: o = met(lat, lon); break;
                    case 4: case 5: case 6: case 7: case 8: case 9: case 10:
                        o = openMeteoModel(lat, lon, MODEL[k]); break;
                    default: o = wttr(lat, lon); break;
                }
                // A result without "sicak" or with fewer than two daily entries counts as a
                // failure; the thrown exception goes to the catch below, which logs it and moves
                // on to the next source.
                if (!o.has("sicak") || o.getJSONArray("gunler").length() < 2) throw new Exception("eksik");
                log.append(KAYNAK_KISA[k]).append(" ✓");
                // Air quality comes from a separate endpoint and is requested only while
                // "aqi_acik" is on, which it is by default. Its failure is only noted in the log
                // and does not reject the weather result.
                if (Ayar.p(ctx).getBoolean("aqi_acik", true)) {
                    try {
                        JSONObject q = new JSONObject(Ag.get(String.format(java.util.Locale.US,
                                "https://air-quality-api.open-meteo.com/v1/air-quality?latitude=%.4f&longitude=%.4f"
                                        + "&current=european_aqi,pm2_5,pm10", lat, lon)));
                        JSONObject c = q.getJSONObject("current");
                        // A missing AQI or PM2.5 value becomes NaN, which koy skips, so the key is
                        // absent rather than holding a bad number.
                        koy(o, "aqi", c.optDouble("european_aqi", Double.NaN));
                        koy(o, "pm25", c.optDouble("pm2_5", Double.NaN));
                        log.append(" · Hava kalitesi ✓");
                    } catch (Exception e) { log.append(" · Hava kalitesi ✗"); }
                }
                // The stored object adds the source label k, the fetch time z in epoch ms and the
                // log, and it replaces the previous "hava" value.
                o.put("k", KAYNAK_KISA[k]);
                o.put("z", System.currentTimeMillis());
                o.put("log", log.toString());
                Ayar.p(ctx).edit().putString("hava", o.toString()).apply();
                return log.toString();
            } catch (Exception e) {
                Log.w(TAG, "hava " + k, e);
                log.append(KAYNAK_KISA[k]).append(" ✗ · ");
            }
        }
        // When every source fails, the previously stored data is kept and only its log is
        // replaced, so the last forecast stays visible with a record of what was tried. Any error
        // here is swallowed and the log is still returned.
        try { JSONObject s = Ayar.jsonTaze(ctx, "hava"); s.put("log", log.toString());
            Ayar.p(ctx).edit().putString("hava", s.toString()).apply(); } catch (Exception ignore) {}
        return log.toString();
    }

    /** Ayrı model; birincisi başarısızsa ikinci model adı denenir */
    static JSONObject openMeteoModel(double lat, double lon, String[] models) throws Exception {
        // On failure, models[1] is tried unless it is the same name as models[0], in which case
        // the first exception is rethrown instead of repeating an identical request. guncelle
        // calls this only for sources 4-10, whose MODEL rows each have two names.
        try { return openMeteo(lat, lon, models[0]); }
        catch (Exception e) {
            if (models[1].equals(models[0])) throw e;
            return openMeteo(lat, lon, models[1]);
        }
    }

    /** Open-Meteo; model boşsa ortak tahmin */
    static JSONObject openMeteo(double lat, double lon, String model) throws Exception {
        // An empty model leaves out the models parameter, so the request gets the service's
        // default forecast.
        String m = model.isEmpty() ? "" : "&models=" + model;
        // timezone=auto returns times local to the coordinates, which is why utc_offset_seconds is
        // needed below. forecast_hours and forecast_days bound the hourly and daily arrays, and
        // Locale.US keeps a dot as the decimal separator in the coordinates.
        JSONObject r = new JSONObject(Ag.get(String.format(java.util.Locale.US,
                "https://api.open-meteo.com/v1/forecast?latitude=%.4f&longitude=%.4f" + m
                        + "&current=temperature_2m,relative_humidity_2m,apparent_temperature,is_day,weather_code,"
                        + "wind_speed_10m,pressure_msl"
                        + "&daily=weather_code,temperature_2m_max,temperature_2m_min,"
                        + "precipitation_probability_max,sunrise,sunset,uv_index_max"
                        + "&hourly=temperature_2m,weather_code,precipitation_probability,is_day"
                        + "&forecast_hours=26&timezone=auto&forecast_days=7", lat, lon)));
        JSONObject cur = r.getJSONObject("current");
        JSONObject out = new JSONObject();
        // The temperature and weather code use the throwing getters, so a current block without
        // them fails the source. The other fields fall back to defaults: humidity -1, wind 0,
        // daytime true.
        out.put("sicak", cur.getDouble("temperature_2m"));
        koy(out, "his", cur.optDouble("apparent_temperature", Double.NaN));
        out.put("nem", cur.optInt("relative_humidity_2m", -1));
        out.put("ruzgar", cur.optDouble("wind_speed_10m", 0));
        out.put("kod", cur.getInt("weather_code"));
        out.put("gunduz", cur.optInt("is_day", 1) == 1);
        // deniz seviyesine indirgenmiş basınç
        koy(out, "basinc", cur.optDouble("pressure_msl", Double.NaN));
        // yerel saatli zamanlar UTC gibi ayrıştırılır, utc_offset_seconds düşülerek epoch'a çevrilir
        long uoff = 1000L * r.optLong("utc_offset_seconds", 0);
        java.text.SimpleDateFormat isob = new java.text.SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm", java.util.Locale.US);
        isob.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        // saatlik: bir saat öncesinden itibaren en çok 25 kayıt
        JSONObject h = r.optJSONObject("hourly");
        if (h != null) {
            JSONArray sa = new JSONArray();
            JSONArray zt = h.getJSONArray("time");
            // Hours that ended more than one hour ago are skipped, so the current hour stays in
            // the list. The loop stops at 25 entries, at most 25 of the 26 hours requested.
            long sinir = System.currentTimeMillis() - 3_600_000L;
            for (int i = 0; i < zt.length() && sa.length() < 25; i++) {
                long tt = isob.parse(zt.getString(i)).getTime() - uoff;
                if (tt < sinir) continue;
                JSONObject s2 = new JSONObject();
                s2.put("t", tt);
                // A missing temperature index gives NaN, which koy skips, and the check below then
                // drops that hour; a missing code becomes 3 and a missing precipitation
                // probability becomes -1.
                koy(s2, "s", dizi(h, "temperature_2m").optDouble(i));
                s2.put("kod", dizi(h, "weather_code").optInt(i, 3));
                s2.put("yg", dizi(h, "precipitation_probability").optInt(i, -1));
                s2.put("g", dizi(h, "is_day").optInt(i, 1) == 1);
                if (s2.has("s")) sa.put(s2);
            }
            out.put("saatler", sa);
        }
        // bugünün gün doğumu/batımı (epoch) ve en yüksek UV; eksikse atlanır
        try {
            // This block is optional. The keys are set in order, so a failure at any step skips
            // the rest: a missing sunset, for example, leaves dogus set but no batis or uv.
            JSONObject gunluk = r.getJSONObject("daily");
            out.put("dogus", isob.parse(gunluk.getJSONArray("sunrise").getString(0)).getTime() - uoff);
            out.put("batis", isob.parse(gunluk.getJSONArray("sunset").getString(0)).getTime() - uoff);
            koy(out, "uv", dizi(gunluk, "uv_index_max").optDouble(0));
        } catch (Exception ignore) {}
        // Unlike the block above, a missing daily object or time array throws here and fails the
        // whole source.
        JSONObject d = r.getJSONObject("daily");
        JSONArray gunler = new JSONArray();
        for (int i = 0; i < d.getJSONArray("time").length(); i++) {
            JSONObject g = new JSONObject();
            // Daily t stays the date string from the reply, while hourly t is epoch ms.
            g.put("t", d.getJSONArray("time").getString(i));
            g.put("kod", dizi(d, "weather_code").optInt(i, 3));
            koy(g, "max", dizi(d, "temperature_2m_max").optDouble(i));
            koy(g, "min", dizi(d, "temperature_2m_min").optDouble(i));
            // When the probability array is absent, every day gets -1.
            JSONArray yg = d.optJSONArray("precipitation_probability_max");
            g.put("yagis", yg == null ? -1 : yg.optInt(i, -1));
            gunler.put(g);
        }
        out.put("gunler", gunler);
        return out;
    }

    /** alan dizisi; yoksa boş dizi (bazı modeller bazı değişkenleri vermeyebilir) */
    static JSONArray dizi(JSONObject o, String anahtar) {
        // Returning an empty array lets the callers' optDouble and optInt calls fall through to
        // their defaults for models that omit a variable.
        JSONArray a = o.optJSONArray(anahtar);
        return a == null ? new JSONArray() : a;
    }

    /** MET Norway Locationforecast 2.0 (compact); sembol için 1h varsa onu, yoksa 6h kullanılır */
    static JSONObject met(double lat, double lon) throws Exception {
        JSONObject r = new JSONObject(Ag.get(String.format(java.util.Locale.US,
                "https://api.met.no/weatherapi/locationforecast/2.0/compact?lat=%.4f&lon=%.4f", lat, lon)));
        JSONArray ts = r.getJSONObject("properties").getJSONArray("timeseries");
        // substring(0, 19) trims whatever follows the seconds, and the text is then read as UTC.
        java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US);
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        // gunFmt and cal use the device's default time zone, so days and hours are grouped by
        // device-local time.
        java.text.SimpleDateFormat gunFmt = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        java.util.Calendar cal = java.util.Calendar.getInstance();
        // Insertion order keeps days in the order they first appear in timeseries, and the daily
        // output loop relies on that.
        java.util.Map<String, double[]> gun = new java.util.LinkedHashMap<>();
        java.util.Map<String, Integer> gunKod = new java.util.LinkedHashMap<>();
        JSONObject out = new JSONObject();
        JSONArray saatler = new JSONArray();
        for (int i = 0; i < ts.length(); i++) {
            JSONObject e = ts.getJSONObject(i);
            java.util.Date tarih = iso.parse(e.getString("time").substring(0, 19));
            JSONObject data = e.getJSONObject("data");
            JSONObject details = data.getJSONObject("instant").getJSONObject("details");
            double s = details.getDouble("air_temperature");
            String gk = gunFmt.format(tarih);
            double[] m = gun.get(gk);
            // m[0] is the lowest and m[1] the highest temperature across all entries of that local
            // day, so a day with a single entry has min equal to max.
            if (m == null) gun.put(gk, new double[]{s, s});
            else { m[0] = Math.min(m[0], s); m[1] = Math.max(m[1], s); }
            cal.setTime(tarih);
            String sym = data.has("next_1_hours") ? data.getJSONObject("next_1_hours").getJSONObject("summary").optString("symbol_code")
                    : data.has("next_6_hours") ? data.getJSONObject("next_6_hours").getJSONObject("summary").optString("symbol_code") : null;
            // The first timeseries entry supplies current conditions. Wind in m/s times 3.6 gives
            // km/h, for example 5 m/s gives 18. This source sets no his or basinc.
            if (i == 0) {
                out.put("sicak", s);
                out.put("nem", (int) Math.round(details.optDouble("relative_humidity", -1)));
                out.put("ruzgar", details.optDouble("wind_speed", 0) * 3.6);
                out.put("kod", wmo(sym));
                out.put("gunduz", sym == null || !sym.endsWith("_night"));
            }
            // Only entries with a one-hour block become hourly items, limited to those less than
            // an hour old and to 25 items.
            if (data.has("next_1_hours") && tarih.getTime() > System.currentTimeMillis() - 3_600_000L
                    && saatler.length() < 25) {
                JSONObject sa = new JSONObject();
                sa.put("t", tarih.getTime());
                sa.put("s", s);
                sa.put("kod", wmo(sym));
                double mm = data.getJSONObject("next_1_hours").optJSONObject("details") == null ? 0
                        : data.getJSONObject("next_1_hours").getJSONObject("details").optDouble("precipitation_amount", 0);
                // MET gives a precipitation amount, not a probability, so it is turned into a
                // percentage: above 0.05 mm it is 40 + 30×mm rounded, capped at 95. For example
                // 0.5 mm gives 55 and 2 mm gives 100, capped to 95; 0.05 mm or less gives 0.
                sa.put("yg", mm > 0.05 ? Math.min(95, (int) Math.round(40 + mm * 30)) : 0);
                sa.put("g", sym == null || !sym.endsWith("_night"));
                saatler.put(sa);
            }
            // gün kodu: öğlen sembolü tercih; yoksa ilk
            int saat = cal.get(java.util.Calendar.HOUR_OF_DAY);
            if (sym != null && data.has("next_6_hours")
                    && (saat >= 9 && saat <= 14 || !gunKod.containsKey(gk)))
                gunKod.put(gk, wmo(data.getJSONObject("next_6_hours").getJSONObject("summary").optString("symbol_code")));
        }
        JSONArray gunler = new JSONArray();
        for (java.util.Map.Entry<String, double[]> en : gun.entrySet()) {
            JSONObject g = new JSONObject();
            g.put("t", en.getKey());
            // Days with no six-hour symbol get code 3, and yagis is -1 because this source gives
            // no daily probability.
            Integer k = gunKod.get(en.getKey());
            g.put("kod", k == null ? 3 : k);
            g.put("min", en.getValue()[0]);
            g.put("max", en.getValue()[1]);
            g.put("yagis", -1);
            gunler.put(g);
        }
        out.put("gunler", gunler);
        out.put("saatler", saatler);
        return out;
    }

    /** MET symbol_code → WMO kodu (arayüzdeki metin/ikon eşlemesi WMO'ya dayalı) */
    static int wmo(String s) {
        // Suffixes are stripped, then checks run in an order that matters. Thunder comes first, so
        // "rainandthunder" gives 95. Sleet comes before snow, so "heavysleet" gives 66. Snow comes
        // before showers, so "lightsnowshowers" gives 71. Showers come before rain, so
        // "heavyrainshowers" gives 82. Null or an unmatched symbol gives 3.
        if (s == null) return 3;
        String c = s.replace("_day", "").replace("_night", "").replace("_polartwilight", "");
        if (c.contains("thunder")) return 95;
        if (c.startsWith("clearsky")) return 0;
        if (c.startsWith("fair")) return 1;
        if (c.startsWith("partlycloudy")) return 2;
        if (c.startsWith("cloudy")) return 3;
        if (c.startsWith("fog")) return 45;
        if (c.contains("sleet")) return 66;
        if (c.contains("heavysnow")) return 75;
        if (c.contains("lightsnow")) return 71;
        if (c.contains("snow")) return 73;
        if (c.contains("showers")) return c.contains("heavy") ? 82 : c.contains("light") ? 80 : 81;
        if (c.contains("heavyrain")) return 65;
        if (c.contains("lightrain")) return 61;
        if (c.contains("rain")) return 63;
        return 3;
    }

    /** wttr.in j1: güncel + günlük; saatler yalnız ilk iki gün için alınır */
    static JSONObject wttr(double lat, double lon) throws Exception {
        // Numbers arrive as strings read by Ag.sayi. If the temperature is not a finite number,
        // koy leaves sicak out and guncelle rejects this source.
        JSONObject r = new JSONObject(Ag.get(String.format(java.util.Locale.US,
                "https://wttr.in/%.4f,%.4f?format=j1&lang=tr", lat, lon)));
        JSONObject cur = r.getJSONArray("current_condition").getJSONObject(0);
        JSONObject out = new JSONObject();
        koy(out, "sicak", Ag.sayi(cur.getString("temp_C")));
        koy(out, "his", Ag.sayi(cur.optString("FeelsLikeC")));
        out.put("nem", (int) Ag.sayi(cur.optString("humidity", "-1")));
        koy(out, "ruzgar", Ag.sayi(cur.optString("windspeedKmph", "0")));
        out.put("kod", wwo((int) Ag.sayi(cur.getString("weatherCode"))));
        // wttr'da gece/gündüz bayrağı yok; 07-18 arası gündüz sayılır
        int simdiSaat = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        out.put("gunduz", simdiSaat >= 7 && simdiSaat < 18);
        JSONArray weather = r.getJSONArray("weather"), gunler = new JSONArray(), saatler = new JSONArray();
        for (int i = 0; i < weather.length(); i++) {
            JSONObject wg = weather.getJSONObject(i);
            JSONObject g = new JSONObject();
            g.put("t", wg.getString("date"));
            koy(g, "max", Ag.sayi(wg.getString("maxtempC")));
            koy(g, "min", Ag.sayi(wg.getString("mintempC")));
            JSONArray sh = wg.optJSONArray("hourly");
            // The day code comes from hourly item 4, or from the last item when there are fewer;
            // with no hourly data it is 3.
            g.put("kod", sh == null || sh.length() == 0 ? 3
                    : wwo((int) Ag.sayi(sh.getJSONObject(Math.min(4, sh.length() - 1)).optString("weatherCode"))));
            g.put("yagis", -1);
            gunler.put(g);
            // The day is already added to gunler at this point, so every day is listed, but hourly
            // items come only from days 0 and 1.
            if (sh == null || i >= 2) continue; // saatler yalnız ilk iki gün
            java.util.Calendar tg = java.util.Calendar.getInstance();
            // The date is parsed in the device's default time zone, and each slot's hour is set on
            // a copy of it.
            tg.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).parse(wg.getString("date")));
            for (int j = 0; j < sh.length(); j++) {
                JSONObject sj = sh.getJSONObject(j);
                // The cast applies before the division, so "900" gives 9, "1500" gives 15 and a
                // missing time gives 0.
                int saat = (int) Ag.sayi(sj.optString("time", "0")) / 100;
                java.util.Calendar an = (java.util.Calendar) tg.clone();
                an.set(java.util.Calendar.HOUR_OF_DAY, saat);
                // Unlike the other sources, slots up to three hours old are kept here, and no
                // count limit applies.
                if (an.getTimeInMillis() < System.currentTimeMillis() - 3 * 3_600_000L) continue;
                JSONObject s = new JSONObject();
                s.put("t", an.getTimeInMillis());
                koy(s, "s", Ag.sayi(sj.optString("tempC")));
                s.put("kod", wwo((int) Ag.sayi(sj.optString("weatherCode"))));
                s.put("yg", (int) Ag.sayi(sj.optString("chanceofrain", "-1")));
                s.put("g", saat >= 7 && saat < 18);
                if (s.has("s")) saatler.put(s);
            }
        }
        out.put("gunler", gunler);
        out.put("saatler", saatler);
        return out;
    }

    /** WorldWeatherOnline kodu → WMO (metin/ikon eşlemesi buna dayalı) */
    static int wwo(int c) {
        // Groups WorldWeatherOnline condition codes into the WMO codes that metin and ikon handle,
        // for example 113 gives 0 and 389 gives 95; any unlisted code gives 3.
        switch (c) {
            case 113: return 0;
            case 116: return 2;
            case 119: case 122: return 3;
            case 143: case 248: case 260: return 45;
            case 176: case 263: case 266: case 293: case 296: case 353: return 61;
            case 179: case 227: case 323: case 326: case 368: return 71;
            case 182: case 185: case 281: case 284: case 311: case 314: case 317: case 320:
                case 350: case 362: case 365: case 374: case 377: return 66;
            case 200: case 386: case 389: case 392: return 95;
            case 230: case 329: case 332: case 371: return 73;
            case 299: case 302: case 356: return 63;
            case 305: case 308: case 359: return 65;
            case 335: case 338: case 395: return 75;
            default: return 3;
        }
    }

    /** JSON'a yalnız sonlu sayı koy (NaN/Infinity ⇒ atla; JSONObject.put zaten bunlarda fırlatır) */
    static void koy(JSONObject o, String k, double v) throws Exception {
        // Callers rely on this to leave optional fields absent instead of failing the whole parse;
        // guncelle and the hourly loops then test for those keys with has().
        if (!Double.isNaN(v) && !Double.isInfinite(v)) o.put(k, v);
    }

    /**
     * Only code 0 depends on gunduz. Codes not listed here fall to the same label as 3.
     */
    static String metin(int c, boolean gunduz) {
        switch (c) {
            case 0: return gunduz ? "Güneşli" : "Açık";
            case 1: return "Az bulutlu";
            case 2: return "Parçalı bulutlu";
            case 3: return "Bulutlu";
            case 45: case 48: return "Sisli";
            case 51: case 53: case 55: return "Çiseleme";
            case 56: case 57: return "Dondurucu yağmur";
            case 61: return "Hafif yağmur";
            case 63: return "Yağmurlu";
            case 65: return "Şiddetli yağmur";
            case 66: case 67: return "Dondurucu yağmur";
            case 71: return "Hafif kar";
            case 73: case 77: return "Karlı";
            case 75: return "Yoğun kar";
            case 80: case 81: return "Sağanak";
            case 82: return "Şiddetli sağanak";
            case 85: case 86: return "Kar sağanağı";
            case 95: return "Gök gürültülü";
            case 96: case 99: return "Dolulu fırtına";
            default: return "Bulutlu";
        }
    }

    /** Hava ikonu — WMO koduna göre, gece/gündüz ayrı */
    static int ikon(int c, boolean gunduz) {
        // Only codes 0–2 pick a different drawable at night; codes not listed get the cloudy
        // drawable.
        switch (c) {
            case 0: return gunduz ? R.drawable.grad_gunesli : R.drawable.grad_gece;
            case 1: case 2: return gunduz ? R.drawable.grad_parcali : R.drawable.grad_gece_bulutlu;
            case 45: case 48: return R.drawable.grad_sisli;
            case 51: case 53: case 55: return R.drawable.grad_ciseleme;
            case 56: case 57: case 61: case 63: case 66: case 67: return R.drawable.grad_yagmurlu;
            case 65: case 80: case 81: case 82: return R.drawable.grad_saganak;
            case 71: case 73: case 75: case 77: case 85: case 86: return R.drawable.grad_karli;
            case 95: case 96: case 99: return R.drawable.grad_gokgurultu;
            default: return R.drawable.grad_bulutlu;
        }
    }

    /** Avrupa AQI → seviye 0-5 (AQI_AD/AQI_RENK dizinleri) */
    static int aqiSeviye(double a) {
        // The result indexes AQI_AD and AQI_RENK, which both have six entries. Examples: 19.9
        // gives 0, 40 gives 2, 100 gives 4 and 100.1 gives 5.
        return a < 20 ? 0 : a < 40 ? 1 : a < 60 ? 2 : a < 80 ? 3 : a <= 100 ? 4 : 5;
    }
    static final String[] AQI_AD = {"İyi", "Makul", "Orta", "Kötü", "Çok kötü", "Aşırı kötü"};
    /** Avrupa AQI seviyelerinin renkleri */
    static final int[] AQI_RENK = {
            0xFF50D890, 0xFFB5E36A, 0xFFF2D15C, 0xFFF59A4E, 0xFFEB5A5A, 0xFFB05ED6};

    /**
     * Values are rounded half up, for example 21.5 gives "22°", -2.5 gives "-2°" and -0.4 gives
     * "0°"; NaN shows as "-".
     */
    static String derece(double d) {
        if (Double.isNaN(d)) return "-";
        long ir = Math.round(d);
        return (ir == 0 ? 0 : ir) + "°";
    }
}
