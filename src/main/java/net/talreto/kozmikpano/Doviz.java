/*
 * Fetches Turkish-lira prices for currencies, gold coins, silver and ounce gold from up to seven
 * public sources and merges them into one JSON cache stored under the "doviz" preference. guncelle
 * orders the sources from the settings and calls them one by one while any target item is still
 * missing; the first source to supply an item keeps it. It then derives a percent change against
 * the previous day and saves the result. Next, gecmisKaydet appends to a per-item daily series
 * under "kur_gecmis", and tohumla backfills that series from dated endpoints. fiyat and degisim
 * turn stored numbers into display strings.
 */
package net.talreto.kozmikpano;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Kalemler (döviz/altın/BIST/petrol) ve onları süren güncelleyiciler.
 */
final class Doviz {

    /**
     * Grams per troy ounce. Sources give gold as ounces per TRY, so the gram price is
     * 1/xau/ONS_GRAM; for example, xau = 0.00001 gives 100000 TL per ounce, or about 3215 TL per
     * gram.
     */
    private static final double ONS_GRAM = 31.1034768;
    private static final String TAG = "KozmikPano";

    private Doviz() {}

    /**
     * Column 0 is the key used in every stored JSON, columns 1 and 2 are short and long labels,
     * column 3 is the key in the Truncgil v4 response and column 4 the key in its older
     * today.json.
     */
    static final String[][] KALEM = {
            {"USD",   "USD",       "ABD doları",         "USD",           "USD"},
            {"EUR",   "EUR",       "Euro",               "EUR",           "EUR"},
            {"GBP",   "GBP",       "İngiliz sterlini",   "GBP",           "GBP"},
            {"CHF",   "CHF",       "İsviçre frangı",     "CHF",           "CHF"},
            {"SAR",   "SAR",       "Suudi riyali",       "SAR",           "SAR"},
            {"RUB",   "RUB",       "Rus rublesi",        "RUB",           "RUB"},
            {"AZN",   "AZN",       "Azerbaycan manatı",  "AZN",           "AZN"},
            {"JPY",   "JPY",       "Japon yeni (100)",   "JPY",           "JPY"},
            {"GRA",   "Gram",      "Gram altın",         "GRA",           "gram-altin"},
            {"CEYREK","Çeyrek",    "Çeyrek altın",       "CEYREKALTIN",   "ceyrek-altin"},
            {"YARIM", "Yarım",     "Yarım altın",        "YARIMALTIN",    "yarim-altin"},
            {"TAM",   "Tam",       "Tam altın",          "TAMALTIN",      "tam-altin"},
            {"CUMHURIYET", "Cumhur.", "Cumhuriyet altını","CUMHURIYETALTINI","cumhuriyet-altini"},
            {"ONS",   "Ons $",     "Ons altın (dolar)",  "ONS",           "ons"},
            {"GUMUS", "Gümüş",     "Gram gümüş",         "GUMUS",         "gumus"},
            {"BIST",  "BIST",      "BIST 100 endeksi",   "XU100",         "BIST 100"},
            {"BRENT", "Brent",     "Brent petrol (dolar)","BRENT",        "brent"},
    };

    /**
     * An unknown key gets a row that repeats the key in all five columns, so callers can index any
     * column without a null check.
     */
    static String[] kalem(String ad) {
        for (String[] k : KALEM) if (k[0].equals(ad)) return k;
        return new String[]{ad, ad, ad, ad, ad};
    }

    static JSONObject yukle(Context c) { return Ayar.json(c, "doviz"); }

    /** Eksikleri öncelik sırasına göre tamamla. zorla=true → süre bakılmaz. */
    static String guncelle(Context c, boolean zorla) {
        // The previous cache supplies z (save time), tur (signature), log, v (prices), gun (save
        // day) and dun (reference prices) to the checks below.
        JSONObject eski = Ayar.jsonTaze(c, "doviz");
        // The source setting is clamped to the last index of KAYNAK_KISA; 0 means no preferred
        // source.
        int kaynak = Math.min(KAYNAK_KISA.length - 1, Ayar.kurKaynak(c));
        // Önbellek imzası: kur türü ve seçili kaynak.
        int imza = Ayar.kurTur(c) + kaynak * 10;
        // Unless zorla is set, data younger than 14 minutes with a matching signature is reused,
        // and only its last log text is returned.
        if (!zorla && System.currentTimeMillis() - eski.optLong("z", 0) < 14 * 60_000
                && eski.optInt("tur", -1) == imza) {
            return eski.optString("log");
        }
        List<String> hedef = new ArrayList<>();
        // USD, EUR, GBP and GRA are always targets; user-selected items are appended without
        // duplicates.
        for (String k : new String[]{"USD", "EUR", "GBP", "GRA"}) hedef.add(k);
        for (String z : Ayar.kurlar(c)) if (!hedef.contains(z)) hedef.add(z);
        // The numbers match the branches below and the KAYNAK_KISA indexes; kur type 1 puts TCMB
        // ahead of Truncgil.
        int[] sira = Ayar.kurTur(c) == 1 ? new int[]{2, 1, 3, 4, 5, 6, 7}
                : new int[]{1, 2, 3, 4, 5, 6, 7};
        // The preferred source moves to the front and the rest keep their order; for example,
        // source 4 with the default order gives {4,1,2,3,5,6,7}.
        if (kaynak > 0) {
            int[] b = new int[sira.length]; b[0] = kaynak; int j = 1;
            for (int s : sira) if (s != kaynak) b[j++] = s;
            sira = b;
        }
        JSONObject v = new JSONObject();
        StringBuilder log = new StringBuilder();
        String ilk = null;
        for (int s : sira) {
            // A source is called only while some target is missing, so sources after the point of
            // completeness are neither called nor logged.
            if (!eksik(v, hedef).isEmpty()) {
                try {
                    JSONObject p = s == 1 ? truncgil() : s == 2 ? tcmb() : s == 3 ? currencyApi()
                            : s == 4 ? frankfurter() : s == 5 ? erApi()
                            : s == 6 ? floatRates() : coinbase();
                    int n = 0;
                    for (Iterator<String> it = p.keys(); it.hasNext(); ) {
                        String k = it.next();
                        // Only items not yet present are taken, including non-target extras, and
                        // each one is tagged with its source name under "kk".
                        if (!v.has(k)) { JSONObject kr = p.getJSONObject(k);
                            kr.put("kk", KAYNAK_KISA[s]); v.put(k, kr); n++; }
                    }
                    // A source that adds nothing new is logged as failed (✗), the same as one that
                    // threw.
                    if (n == 0) throw new Exception("boş");
                    // The first source that contributed anything is saved as "k".
                    if (ilk == null) ilk = KAYNAK_KISA[s];
                    log.append(KAYNAK_KISA[s]).append(" ✓ · ");
                } catch (Exception e) { Log.w(TAG, "doviz " + s, e);
                    log.append(KAYNAK_KISA[s]).append(" ✗ · "); }
            }
        }
        // Drops the trailing " · " separator, which is three characters long.
        String logs = log.length() > 3 ? log.substring(0, log.length() - 3) : log.toString();
        try {  // hiç veri gelmezse yalnızca log kaydedilir
            // With no data at all, the old prices and timestamp stay and only the log is replaced,
            // so the next call fetches again instead of hitting the cache.
            if (v.length() == 0) {
                eski.put("log", logs);
                Ayar.p(c).edit().putString("doviz", eski.toString()).apply();
                return logs;
            }
            String bugun = Namaz.gunFmt().format(new Date());
            JSONObject dun = eski.optJSONObject("dun");
            JSONObject eskiFiyat = eski.optJSONObject("v");
            // If the saved prices come from an earlier day, they become the reference; on the same
            // day, the stored dun is kept, so every refresh that day compares against the same
            // prices.
            JSONObject oFiyat = eskiFiyat != null && !bugun.equals(eski.optString("gun")) ? eskiFiyat : dun;
            if (oFiyat == null) oFiyat = new JSONObject();
            for (Iterator<String> it = v.keys(); it.hasNext(); ) {
                String k = it.next();
                JSONObject kr = v.getJSONObject(k);
                JSONObject op = oFiyat.optJSONObject(k);
                // A change given by the source is kept. Otherwise d = (new − old)/old × 100; for
                // example, old 30 and new 30.6 give 2.0.
                if (!kr.has("d") && op != null && op.optDouble("s", 0) > 0)
                    kr.put("d", (kr.getDouble("s") - op.getDouble("s")) / op.getDouble("s") * 100.0);
            }
            JSONObject yaz = new JSONObject();
            yaz.put("k", ilk); yaz.put("z", System.currentTimeMillis());
            yaz.put("tur", imza);
            // dun is stored so that later refreshes on the same day still find the reference from
            // the earlier day.
            yaz.put("v", v); yaz.put("log", logs); yaz.put("gun", bugun); yaz.put("dun", oFiyat);
            Ayar.p(c).edit().putString("doviz", yaz.toString()).apply();
            gecmisKaydet(c, v, bugun);
        } catch (Exception e) { Log.w(TAG, "doviz kayit", e); }
        // Backfill runs even if saving failed; its own 20-hour throttle limits network calls.
        try { tohumla(c); } catch (Exception e) { Log.w(TAG, "doviz gecmis", e); }
        return logs;
    }

    // ---- kur geçmişi (kur_gecmis önbelleği) ----
    static JSONObject gecmis(Context c) { return Ayar.json(c, "kur_gecmis"); }

    /**
     * Writes each fetched item's selling price under today's date; later calls on the same day
     * overwrite it, so each day keeps its last price.
     */
    static void gecmisKaydet(Context c, JSONObject kurlar, String bugun) throws Exception {
        JSONObject g = Ayar.jsonTaze(c, "kur_gecmis");  // {kalem: {tarih: fiyat}}
        for (Iterator<String> it = kurlar.keys(); it.hasNext(); ) {
            String k = it.next();
            JSONObject seri = g.optJSONObject(k);
            if (seri == null) { seri = new JSONObject(); g.put(k, seri); }
            seri.put(bugun, kurlar.getJSONObject(k).getDouble("s")); budayin(seri);
        }
        Ayar.p(c).edit().putString("kur_gecmis", g.toString()).apply();
    }

    /**
     * Keeps the 40 greatest date keys. Sorting them as strings orders them by date only as far as
     * gunFmt's format allows.
     */
    private static void budayin(JSONObject seri) {
        List<String> gunler = new ArrayList<>();
        for (Iterator<String> it = seri.keys(); it.hasNext(); ) gunler.add(it.next());
        Collections.sort(gunler);
        for (int i = 0; i < gunler.size() - 40; i++) seri.remove(gunler.get(i));
    }

    /** Kalemin en eski → en yeni günlük kapanışları (en fazla 31 gün). */
    static double[] seri(Context c, String kalem) {
        JSONObject s = gecmis(c).optJSONObject(kalem);
        if (s == null) return new double[0];
        List<String> gunler = new ArrayList<>();
        for (Iterator<String> it = s.keys(); it.hasNext(); ) gunler.add(it.next());
        Collections.sort(gunler);
        // Only the newest 31 days are returned, oldest first, which suits plotting left to right.
        if (gunler.size() > 31) gunler = gunler.subList(gunler.size() - 31, gunler.size());
        double[] d = new double[gunler.size()];
        for (int i = 0; i < d.length; i++) d[i] = s.optDouble(gunler.get(i));
        return d;
    }

    /** USD/GRA geçmişi kısaysa geriye dönük seriyi doldur (en fazla 20 saatte bir). */
    static void tohumla(Context c) throws Exception {
        SharedPreferences p = Ayar.p(c);
        // Skips the backfill if it ran within 20 hours. The stamp is written before the network
        // calls, so a failed attempt also waits.
        if (System.currentTimeMillis() - p.getLong("kur_tohum", 0) < 20 * 3600_000) return;
        JSONObject g = Ayar.jsonTaze(c, "kur_gecmis");
        JSONObject u = g.optJSONObject("USD"), gr = g.optJSONObject("GRA");
        // Backfill is needed only while USD has fewer than 10 days or GRA fewer than 6.
        if (u != null && u.length() >= 10 && gr != null && gr.length() >= 6) return;
        p.edit().putLong("kur_tohum", System.currentTimeMillis()).apply();
        SimpleDateFormat sdf = Namaz.gunFmt();
        Calendar cal = Calendar.getInstance();
        String bugun = sdf.format(cal.getTime());
        // Requests a 30-day window ending today.
        cal.add(Calendar.DATE, -30);
        String baslangic = sdf.format(cal.getTime());
        try {  // frankfurter: günlük seri (USD,EUR,GBP,CHF,JPY)
            JSONObject r = new JSONObject(Ag.get("https://api.frankfurter.dev/v1/"
                    + baslangic + ".." + bugun + "?base=TRY&symbols=USD,EUR,GBP,CHF,JPY"));
            JSONObject rates = r.getJSONObject("rates");
            for (Iterator<String> it = rates.keys(); it.hasNext(); ) {
                String gun = it.next(); JSONObject o = rates.getJSONObject(gun);
                for (Iterator<String> it2 = o.keys(); it2.hasNext(); ) {
                    String sem = it2.next();
                    double d = o.getDouble(sem);
                    if (d <= 0) continue;
                    JSONObject seri = g.optJSONObject(sem);
                    if (seri == null) { seri = new JSONObject(); g.put(sem, seri); }
                    // Frankfurter gives units per TRY, so the rate is inverted to TL per unit,
                    // with JPY per 100; for example, 0.03 becomes 33.33. Existing days are not
                    // overwritten, so prices saved by gecmisKaydet take precedence.
                    if (!seri.has(gun)) seri.put(gun, (sem.equals("JPY") ? 100 : 1) / d);
                }
            }
        } catch (Exception e) { Log.w(TAG, "frankfurter seri", e); }
        // Altın/gümüş: eksik günler için tarihli currency-api kayıtları
        for (int gun : new int[]{28, 21, 14, 10, 7, 4, 2}) {
            // Probes only these fixed offsets, which bounds the number of requests, and skips a
            // day GRA already has; silver is filled only alongside gold.
            Calendar cg = Calendar.getInstance(); cg.add(Calendar.DATE, -gun);
            String tarih = sdf.format(cg.getTime());
            JSONObject seri = g.optJSONObject("GRA");
            if (seri != null && seri.has(tarih)) continue;  // bu gün zaten var
            try {
                JSONObject r = new JSONObject(Ag.get("https://cdn.jsdelivr.net/npm/@fawazahmed0/currency-api@" + tarih + "/v1/currencies/try.json"));
                JSONObject t = r.getJSONObject("try");
                double xau = t.optDouble("xau", 0), xagD = t.optDouble("xag", 0);
                // The same ounce-to-gram conversion as currencyApi; ekle never replaces an
                // existing day.
                if (xau > 0) { ekle(g, "GRA", tarih, 1.0 / xau / ONS_GRAM); }
                if (xagD > 0) { ekle(g, "GUMUS", tarih, 1.0 / xagD / ONS_GRAM); }
            } catch (Exception e) { Log.w(TAG, "altin seri " + tarih, e); }
        }
        // Every series is trimmed to 40 days before the single write.
        for (Iterator<String> it = g.keys(); it.hasNext(); ) budayin(g.getJSONObject(it.next()));
        p.edit().putString("kur_gecmis", g.toString()).apply();
    }

    /**
     * Creates the item's series on first use and ignores dates that are already present.
     */
    private static void ekle(JSONObject g, String kalem, String tarih, double deger) throws Exception {
        JSONObject s = g.optJSONObject(kalem);
        if (s == null) { s = new JSONObject(); g.put(kalem, s); }
        if (!s.has(tarih)) s.put(tarih, deger);
    }

    /**
     * Lists the targets still absent from v, in target order; an empty result ends the fetching in
     * guncelle.
     */
    static List<String> eksik(JSONObject v, List<String> hedef) {
        List<String> e = new ArrayList<>();
        for (String k : hedef) if (!v.has(k)) e.add(k);
        return e;
    }

    /**
     * Builds a record with "a" for buying, "s" for selling, "d" for change percent and "y" to flag
     * metal priced by the gram. A NaN argument leaves its key out.
     */
    static JSONObject kayit(double al, double sat, double degisim, boolean altin) throws Exception {
        JSONObject o = new JSONObject();
        if (!Double.isNaN(al)) o.put("a", al);
        o.put("s", sat);
        if (!Double.isNaN(degisim)) o.put("d", degisim);
        if (altin) o.put("y", true);
        return o;
    }

    /** 1: Truncgil — altınları doğrudan verir. */
    static JSONObject truncgil() throws Exception {
        JSONObject v = new JSONObject();
        // önce v4, veri çıkmazsa eski today.json
        try {
            // v4 is read through column 3 with English field names; the fallback below uses column
            // 4 and Turkish field names.
            JSONObject t = new JSONObject(Ag.get("https://finans.truncgil.com/v4/today.json"));
            for (String[] k : KALEM) {
                JSONObject o = t.optJSONObject(k[3]);
                if (o == null) continue;
                double sat = Ag.sayi(o.opt("Selling")), al = Ag.sayi(o.opt("Buying"));
                // If the selling price is missing or not positive, the buying price is used in its
                // place.
                if (!(sat > 0)) sat = al;  // Selling yoksa Buying
                if (sat > 0) v.put(k[0], kayit(al, sat, Ag.sayi(o.opt("Change")), false));
            }
        } catch (Exception e) { Log.w(TAG, "truncgil v4", e); }
        // The old endpoint is tried only when v4 yields nothing. Its failure propagates, and
        // guncelle logs the source as ✗.
        if (v.length() > 0) return v;
        JSONObject t = new JSONObject(Ag.get("https://finans.truncgil.com/today.json"));
        for (String[] k : KALEM) {
            JSONObject o = t.optJSONObject(k[4]);
            if (o == null) continue;
            double sat = Ag.sayi(o.opt("Satış")), al = Ag.sayi(o.opt("Alış"));
            if (!(sat > 0)) sat = al;
            if (sat > 0) v.put(k[0], kayit(al, sat, Ag.sayi(o.opt("Değişim")), false));
        }
        return v;
    }

    /** 2: TCMB — resmi döviz kurları (ForexBuying/ForexSelling). */
    static JSONObject tcmb() throws Exception {
        String xml = Ag.get("https://www.tcmb.gov.tr/kurlar/today.xml");
        JSONObject v = new JSONObject();
        // Scans the XML with a regex, capturing each Currency element's Kod attribute and its
        // inner block.
        Matcher m = Pattern
                .compile("<Currency[^>]*Kod=\"([A-Z]+)\"[^>]*>(.*?)</Currency>", Pattern.DOTALL)
                .matcher(xml);
        while (m.find()) {
            String kod = m.group(1), blok = m.group(2);
            double birim = Ag.sayi(etiket(blok, "Unit"));
            double al = Ag.sayi(etiket(blok, "ForexBuying"));
            double sat = Ag.sayi(etiket(blok, "ForexSelling"));
            if (!(sat > 0)) continue;
            if (!(birim > 0)) birim = 1;
            // TCMB quotes per Unit, so prices are divided down to one unit, and JPY is scaled to
            // 100; for example, Unit 100 with selling 25 gives 25 TL per 100 yen.
            double carpan = kod.equals("JPY") ? 100.0 / birim : 1.0 / birim;
            boolean var = false;
            // Only codes listed in KALEM are kept.
            for (String[] k : KALEM) if (k[0].equals(kod)) var = true;
            if (var) v.put(kod, kayit(al * carpan, sat * carpan, Double.NaN, false));
        }
        return v;
    }
    private static String etiket(String blok, String ad) {
        // A missing tag yields an empty string; the sat > 0 check in tcmb then drops that
        // currency.
        Matcher mm = Pattern.compile("<" + ad + ">([^<]*)</" + ad + ">").matcher(blok);
        return mm.find() ? mm.group(1) : "";
    }

    /** 3: currency-api — TRY bazlı oranlar; XAU/XAG'den gram altın/gümüş. */
    static JSONObject currencyApi() throws Exception {
        String m;
        // If the jsDelivr copy fails, the pages.dev mirror is tried; a second failure propagates.
        try { m = Ag.get("https://cdn.jsdelivr.net/npm/@fawazahmed0/currency-api@latest/v1/currencies/try.json"); }
        catch (Exception e) { m = Ag.get("https://latest.currency-api.pages.dev/v1/currencies/try.json"); }
        JSONObject d = new JSONObject(m).getJSONObject("try");
        JSONObject v = new JSONObject();
        for (String c : new String[]{"USD", "EUR", "GBP", "CHF", "SAR", "RUB", "AZN", "JPY"}) {
            double r = d.optDouble(c.toLowerCase(Locale.US), 0);
            // Rates are units per TRY, so they are inverted, with JPY per 100.
            if (r > 0) v.put(c, kayit(Double.NaN, (c.equals("JPY") ? 100 : 1) / r, Double.NaN, false));
        }
        double xau = d.optDouble("xau", 0), xag = d.optDouble("xag", 0), usd = d.optDouble("usd", 0);
        if (xau > 0) {
            double gram = (1.0 / xau) / ONS_GRAM;
            v.put("GRA", kayit(Double.NaN, gram, Double.NaN, true));
            // Coin prices are the gram price times the ZIYNET factor; for example, a gram price of
            // 3000 gives a CEYREK price of 4812.
            for (Object[] z : ZIYNET) v.put((String) z[0], kayit(Double.NaN, gram * (Double) z[1], Double.NaN, true));
            // usd/xau equals dollars per ounce, because both rates are per one TRY.
            if (usd > 0) v.put("ONS", kayit(Double.NaN, usd / xau, Double.NaN, false));
        }
        if (xag > 0) v.put("GUMUS", kayit(Double.NaN, (1.0 / xag) / ONS_GRAM, Double.NaN, true));
        return v;
    }

    /** 4: Frankfurter — TRY bazından. Altın yok. */
    static JSONObject frankfurter() throws Exception {
        JSONObject d = new JSONObject(Ag.get("https://api.frankfurter.dev/v1/latest?base=TRY"));
        return tlBazli(d.getJSONObject("rates"));
    }

    /** 6: FloatRates — TRY bazlı günlük oranlar; altın yok. */
    static JSONObject floatRates() throws Exception {
        JSONObject d = new JSONObject(Ag.get("https://www.floatrates.com/daily/try.json"));
        JSONObject tl = new JSONObject();
        for (String c : new String[]{"USD", "EUR", "GBP", "CHF", "SAR", "RUB", "AZN", "JPY"}) {
            JSONObject o = d.optJSONObject(c.toLowerCase(Locale.US));
            if (o != null && o.optDouble("rate", 0) > 0) tl.put(c, o.optDouble("rate"));
        }
        return tlBazli(tl);
    }

    /** 7: Coinbase — TRY bazlı güncel oranlar (?currency=TRY → 1 TRY kaç
     *  birim). XAU/XAG ile altın da türetilir. */
    static JSONObject coinbase() throws Exception {
        JSONObject d = new JSONObject(Ag.get("https://api.coinbase.com/v2/exchange-rates?currency=TRY"));
        JSONObject rates = d.getJSONObject("data").getJSONObject("rates");
        JSONObject tl = new JSONObject();
        for (Iterator<String> it = rates.keys(); it.hasNext(); ) {
            // Every positive rate is kept under its code, so tlBazli and the metal lookups below
            // share one table.
            String k = it.next(); double r = Ag.sayi(rates.opt(k));
            if (r > 0) tl.put(k, r);
        }
        JSONObject v = tlBazli(tl);
        // XAU and XAG come from the same TRY-based table, so gold and silver are derived the same
        // way as in currencyApi.
        double xau = tl.optDouble("XAU", 0), xag = tl.optDouble("XAG", 0), usd = tl.optDouble("USD", 0);
        if (xau > 0) {
            double gram = (1.0 / xau) / ONS_GRAM;
            v.put("GRA", kayit(Double.NaN, gram, Double.NaN, true));
            for (Object[] z : ZIYNET) v.put((String) z[0], kayit(Double.NaN, gram * (Double) z[1], Double.NaN, true));
            if (usd > 0) v.put("ONS", kayit(Double.NaN, usd / xau, Double.NaN, false));
        }
        if (xag > 0) v.put("GUMUS", kayit(Double.NaN, (1.0 / xag) / ONS_GRAM, Double.NaN, true));
        return v;
    }

    /** 5: ExchangeRate-API (open er-api) — döviz oranları (TRY bazlı). */
    static JSONObject erApi() throws Exception {
        JSONObject d = new JSONObject(Ag.get("https://open.er-api.com/v6/latest/TRY"));
        return tlBazli(d.getJSONObject("rates"));
    }

    /** TRY bazlı oranları (1 TL kaç birim) birim başına TL'ye çevir; JPY 100 birim için. */
    private static JSONObject tlBazli(JSONObject r) throws Exception {
        JSONObject v = new JSONObject();
        for (String c : new String[]{"USD", "EUR", "GBP", "CHF", "SAR", "RUB", "AZN", "JPY"}) {
            double oran = r.optDouble(c, 0);
            if (oran > 0) v.put(c, kayit(Double.NaN, (c.equals("JPY") ? 100 : 1) / oran, Double.NaN, false));
        }
        return v;
    }

    /**
     * Gram multipliers for the gold coins, applied to the gram price; each row holds a key and a
     * Double, cast where used.
     */
    private static final Object[][] ZIYNET = {
            {"CEYREK", 1.604}, {"YARIM", 3.208}, {"TAM", 6.416}, {"CUMHURIYET", 6.615}
    };

    static String fiyat(String kalem, double d) {
        NumberFormat nf = NumberFormat.getNumberInstance(new Locale("tr", "TR"));
        // Decimal places: 0 for BIST, ONS and values of 1000 or more, 1 from 100 up, otherwise 2;
        // for example, 34.5678 formats as "34,57" in the Turkish locale.
        int h = kalem.equals("BIST") ? 0 : d >= 1000 ? 0 : d >= 100 ? 1 : 2;
        if (kalem.equals("ONS")) h = 0;
        nf.setMinimumFractionDigits(h); nf.setMaximumFractionDigits(h);
        return nf.format(d);
    }

    /**
     * Indexed by source number, so index 0 is an empty placeholder and real sources start at 1.
     */
    static final String[] KAYNAK_KISA = {"", "Trunçgil", "TCMB", "currency-api",
            "Frankfurter", "ExchangeRate-API", "FloatRates", "Coinbase"};

    static String degisim(double d) {
        if (Double.isNaN(d)) return "";
        // Changes within ±0.004 would print as 0.00, so they show a dot; for example, -0.5 gives
        // "▼ %0,50".
        String ok = d > 0.004 ? "▲" : d < -0.004 ? "▼" : "•";
        return ok + " %" + String.format(new Locale("tr", "TR"), "%.2f", Math.abs(d));
    }
}
