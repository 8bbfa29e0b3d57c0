/*
 * Fetches on-duty pharmacy listings for the chosen province and district from three web sources,
 * parses them out of HTML, caches them as JSON, and rebuilds them for display with distance, map
 * and dial intents. guncelle picks the source order and builds district URLs through slug,
 * ilceSlug and adresler. If those pages are empty it falls back to the province page filtered by
 * ilceyeSuz, and the first non-empty result is stored by kaydet. ayristir uses satirlar to turn
 * HTML into lines, finds name lines with adMi, then scans the following lines for phone,
 * coordinates, address and district. liste reads the cache back and sorts it by distance.
 */
package net.talreto.kozmikpano;

import android.content.Context;
import android.content.Intent;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/** Nöbetçi eczaneler: 3 kaynaktan çekme, listeleme, mesafe ve çevirme/harita seçimi. */
final class Eczane {

    private Eczane() {}

    /**
     * Index 0 means automatic, and indices 1 to 3 are the source numbers used by adresler and
     * ilAdres, where the default branch is source 3. KAYNAK_KISA uses the same index for the label
     * stored in the cache and in error text.
     */
    static final String[] KAYNAK = {"Otomatik (s\u0131rayla dene)", "T\u00fcrkg\u00fcn", "Gazete Vatan", "eczaneler.gen.tr"};
    static final String[] KAYNAK_KISA = {"", "T\u00fcrkg\u00fcn", "Gazete Vatan", "eczaneler.gen.tr"};
    /** Eczane kaydı. */
    static final class Kayit {
        /**
         * ad stays null until ayristir or liste sets it, while the other text fields start empty.
         * NaN marks missing coordinates or distance.
         */
        String ad, adres = "", tel = "", ilce = "";
        double lat = Double.NaN, lon = Double.NaN;
        double km = Double.NaN;
    }

    static JSONObject yukle(Context c) { return Ayar.json(c, "eczane"); }
    /**
     * When the key has never been written, the feature counts as on.
     */
    static boolean acik(Context c) { return Ayar.p(c).getBoolean("b_eczane", true); }

    static String il(Context c) {
        // Önce eczane için ayrıca seçilen il.
        String v = Ayar.p(c).getString("ecz_il", "").trim();
        if (v.isEmpty()) v = Ayar.p(c).getString("il", "").trim(); // genel il ayarı
        return v;
    }
    /**
     * Chooses which key to read: when no pharmacy-specific province is set, the general "ilce" key
     * is used. This keeps the district from the same settings group as the province returned by
     * il.
     */
    static String ilce(Context c) {
        // Eczane ili ayrıca seçildiyse ilçe de eczane ayarından alınır.
        String dogru = Ayar.p(c).getString("ecz_il", "").trim().isEmpty() ? "ilce" : "ecz_ilce";
        String v = Ayar.p(c).getString(dogru, "");
        return v == null ? "" : v.trim();
    }

    /** Önbellek bayat mı: il/ilçe farklı, 3 saatten eski, ya da gün/gece/sabah dilimi değişmiş. */
    static boolean eski(JSONObject o, String il, String ilce) {
        long t = o.optLong("t", 0);
        // A missing timestamp reads as 0 and counts as stale, as does a cache written for another
        // province or district, compared case-insensitively.
        if (t == 0 || !il.equalsIgnoreCase(o.optString("il")) || !ilce.equalsIgnoreCase(o.optString("ilce"))) return true;
        if (System.currentTimeMillis() - t > 3L * 3600_000) return true;
        // Gün değiştiyse ya da 18:00 sınırı geçildiyse liste yenilenir.
        Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
        a.setTimeInMillis(t);
        if (a.get(Calendar.DAY_OF_YEAR) != b.get(Calendar.DAY_OF_YEAR)) return true;
        // Example: a cache written at 17:30 and checked at 18:10 on the same day passes the
        // three-hour test, but the two hours fall on different sides of 18, so it is stale. One
        // written at 07:50 and checked at 08:05 is caught by the 8 o'clock test below.
        if ((a.get(Calendar.HOUR_OF_DAY) < 18) != (b.get(Calendar.HOUR_OF_DAY) < 18)) return true;
        // 08:00 sınırı geçildiyse de liste yenilenir.
        return (a.get(Calendar.HOUR_OF_DAY) < 8) != (b.get(Calendar.HOUR_OF_DAY) < 8);
    }

    /** Eczane listesini kaynaklardan çekip önbelleğe yazar; hepsi başarısızsa hatayı kaydeder. */
    static void guncelle(Context c, boolean zorla) {
        String il = il(c);
        String ilce = ilce(c);
        // An empty province stops here with an error message and no network access.
        if (il.isEmpty()) { Ayar.p(c).edit().putString("eczane_hata", "\u0130l bilinmiyor: konum izni verin ya da ili elle yaz\u0131n").apply(); return; }
        // With zorla set, the staleness check is skipped and a fetch is always attempted.
        if (!zorla && !eski(yukle(c), il, ilce)) return;
        // Otomatik: kaynaklar sırayla denenir; liste dönen ilk kaynak kaydedilir.
        int tercih = Math.min(KAYNAK.length - 1, Ayar.p(c).getInt("eczane_kaynak", 0));
        // Example: a preference of 2 gives {2,1,2,3}, and the denendi set skips the repeated 2, so
        // sources run in the order 2, 1, 3.
        int[] sira = tercih == 0 ? new int[]{1, 2, 3} : new int[]{tercih, 1, 2, 3};
        Set<Integer> denendi = new HashSet<>();
        StringBuilder hata = new StringBuilder();
        String ilS = slug(il), ilceS = ilceSlug(il, ilce);
        for (int k : sira) {
            if (!denendi.add(k)) continue;
            try {
                List<Kayit> liste = new ArrayList<>();
                // Önce ilçe sayfaları denenir.
                for (String adr : adresler(k, ilS, ilceS)) {
                    // A failing district URL is treated as empty so that the next spelling variant
                    // is tried.
                    try { liste = ayristir(Ag.sayfa(adr, "UTF-8")); } catch (Exception ignored) { liste = new ArrayList<>(); }
                    if (!liste.isEmpty()) break;
                }
                // İlçe sayfası boşsa il sayfası alınıp ilçeye göre süzülür.
                if (liste.isEmpty()) {
                    String ilAdr = ilAdres(k, ilS);
                    // A failure on the province page throws and is caught below, so it is recorded
                    // and the next source is tried.
                    if (ilAdr != null) liste = ilceyeSuz(ayristir(Ag.sayfa(ilAdr, "UTF-8")), ilce);
                }
                // An empty result becomes an exception so that it is logged in the error text like
                // a network failure.
                if (liste.isEmpty()) throw new Exception("eczane bulunamad\u0131");
                kaydet(c, k, il, ilce, liste);
                return;
            } catch (Exception e) {
                // Builds text of the form "label: message; " for each failed source.
                hata.append(KAYNAK_KISA[k]).append(": ").append(e.getMessage()).append("; ");
            }
        }
        // Reached only when every source in the order failed.
        Ayar.p(c).edit().putString("eczane_hata", hata.toString()).apply();
    }

    /** Bir kaynak için ilçe sayfası adresleri (tireli ilçede tiresiz biçim de). */
    static List<String> adresler(int k, String ilS, String ilceS) {
        List<String> a = new ArrayList<>();
        // A hyphenated district slug such as "yeni-mahalle" yields two URLs per source:
        // "yeni-mahalle" and then "yenimahalle".
        String[] dizgiler = ilceS.contains("-") ? new String[]{ilceS, ilceS.replace("-", "")} : new String[]{ilceS};
        for (String z : dizgiler) {
            switch (k) {
                case 1: a.add("https://www.turkgun.com/nobetci-eczaneler/" + ilS + "/" + z); break;
                case 2: a.add("https://www.gazetevatan.com/nobetci-eczaneler/" + ilS + "/" + z + "/"); break;
                default: a.add("https://www.eczaneler.gen.tr/nobetci-" + ilS + "-" + z);
            }
        }
        return a;
    }

    /** Bir kaynağın il geneli sayfa adresi. */
    static String ilAdres(int k, String ilS) {
        switch (k) {
            case 1: return "https://www.turkgun.com/nobetci-eczaneler/" + ilS;
            case 2: return "https://www.gazetevatan.com/nobetci-eczaneler/" + ilS + "/";
            default: return "https://www.eczaneler.gen.tr/nobetci-" + ilS;
        }
    }

    static void kaydet(Context c, int k, String il, String ilce, List<Kayit> liste) throws Exception {
        JSONArray arr = new JSONArray();
        // At most the first 30 records are cached.
        for (int i = 0; i < Math.min(30, liste.size()); i++) {
            Kayit q = liste.get(i);
            JSONObject o = new JSONObject().put("a", q.ad).put("ad", q.adres).put("tel", q.tel).put("i", q.ilce);
            // la and lo are written together only when lat is known, because koordinat always sets
            // both.
            if (!Double.isNaN(q.lat)) o.put("la", q.lat).put("lo", q.lon);
            arr.put(o);
        }
        JSONObject json = new JSONObject().put("k", KAYNAK_KISA[k]).put("t", System.currentTimeMillis())
                .put("il", il).put("ilce", ilce).put("l", arr);
        // A successful save also clears any earlier error message.
        Ayar.p(c).edit().putString("eczane", json.toString()).remove("eczane_hata").apply();
    }

    // ---------- URL / il slug'ı (Türkçe → ASCII) ----------
    static final Locale TR = new Locale("tr", "TR");

    static String slug(String s) {
        // Lowercasing with the Turkish locale turns "I" into dotless "ı" and "İ" into "i", and the
        // switch below then maps these to ASCII. For example, "Çiğli" becomes "cigli".
        s = s.toLowerCase(TR).trim();
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '\u00e7': b.append('c'); break; case '\u011f': b.append('g'); break;
                case '\u0131': case '\u00ee': b.append('i'); break; case '\u00f6': b.append('o'); break;
                case '\u015f': b.append('s'); break; case '\u00fc': case '\u00fb': b.append('u'); break;
                case '\u00e2': b.append('a'); break;
                case ' ': case '_': case '-': b.append('-'); break;
                // Any other character, such as an apostrophe, is dropped.
                default: if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) b.append(c);
            }
        }
        // Collapses runs of hyphens and trims hyphens at either end, so " a -- b " becomes "a-b".
        return b.toString().replaceAll("-+", "-").replaceAll("^-|-$", "");
    }

    /** İlçe slug'ı; "merkez" çıkarıldıktan sonra boşsa ya da il ile aynıysa "merkez". */
    static String ilceSlug(String il, String ilce) {
        // Every occurrence of "merkez" is removed, not only a trailing one. Example: province
        // "Ankara" with district "Ankara Merkez" gives raw "ankara", whose slug equals the
        // province slug, so the result is "merkez". A null or empty district also gives "merkez".
        String raw = (ilce == null ? "" : ilce.toLowerCase(TR)).replace("merkez", "").trim();
        String ilS = slug(il), s = slug(raw);
        return s.isEmpty() || s.equals(ilS) ? "merkez" : s;
    }

    /** İl listesinden seçili ilçeye ait eczaneleri ayıklar; eşleşen yoksa listeyi olduğu gibi döndürür. */
    static List<Kayit> ilceyeSuz(List<Kayit> k, String ilce) {
        // Hyphens are removed on both sides so the substring test ignores spacing. The district
        // "Yeni Mahalle" becomes "yenimahalle" and is searched for in each record's district plus
        // address.
        String h = (ilce == null ? "" : slug(ilce.toLowerCase(TR).replace("merkez", ""))).replace("-", "");
        // A district that is empty after removing "merkez" leaves the list unfiltered.
        if (h.isEmpty()) return k;
        List<Kayit> a = new ArrayList<>();
        for (Kayit q : k) {
            String m = slug(q.ilce + " " + q.adres).replace("-", "");
            if (m.contains(h)) a.add(q);
        }
        // When nothing matches, the whole province list is returned so that something is still
        // shown.
        return a.isEmpty() ? k : a;
    }

    // ---------- HTML ayrıştırma ----------
    /** HTML'i satır listesine çevirir; linkleri "[[url]]" olarak korur (telefon/konum çıkarmak için). */
    static List<String> satirlar(String h) {
        // The backreference \1 makes the closing tag match the opening one, so a script block is
        // removed as a unit.
        h = h.replaceAll("(?is)<(script|style|noscript|svg|head)[^>]*>.*?</\\1>", " ");
        h = h.replaceAll("(?is)<!--.*?-->", " ");
        // Linkleri etiketlerinden çıkarmadan önce koru (telefon / harita koordinatı buralarda).
        h = h.replaceAll("(?i)<a\\s[^>]*?href\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>", "\n[[$1]]\n");
        // Öğe sonları ve liste/başlık/paragraf açılışları → satır sonu.
        h = h.replaceAll("(?i)<br\\s*/?>|</(p|div|li|tr|td|th|h[1-6]|section|article|ul|ol|table|dd|dt|header|footer)>|<(h[1-6]|li|tr|p|dd|dt)(\\s[^>]*)?>", "\n");
        // Remaining tags become spaces so that adjacent words do not merge.
        h = h.replaceAll("<[^>]+>", " ");
        // Entities are decoded only after tags are stripped, so a decoded "<" cannot be taken for
        // a tag.
        h = varlik(h);
        List<String> out = new ArrayList<>();
        for (String s : h.split("\\n")) {
            // Non-breaking spaces are normalised first, so that whitespace-only lines are dropped.
            s = s.replace('\u00a0', ' ').replaceAll("[ \\t\\r]+", " ").trim();
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }

    static String varlik(String s) {
        s = s.replace("&nbsp;", " ").replace("&quot;", "\"").replace("&#39;", "'").replace("&apos;", "'").replace("&lt;", "<").replace("&gt;", ">");
        java.util.regex.Matcher m = Pattern.compile("&#(x?)([0-9a-fA-F]+);").matcher(s);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            String r;
            // Decimal or hex numeric references are parsed, and a value that fails to parse
            // becomes an empty string.
            try { r = String.valueOf((char) Integer.parseInt(m.group(2), m.group(1).isEmpty() ? 10 : 16)); } catch (Exception e) { r = ""; }
            // quoteReplacement stops a decoded "$" or "\" from being read as a group reference.
            m.appendReplacement(b, java.util.regex.Matcher.quoteReplacement(r));
        }
        m.appendTail(b);
        // &amp; is decoded last, so "&amp;lt;" ends as the text "&lt;" and not as "<".
        return b.toString().replace("&amp;", "&");
    }

    /**
     * Allows an optional +90, optional parentheses and leading 0, an area code starting with 2 to
     * 5, and then 3, 2 and 2 digits with optional separators. "+90 (212) 555 12 34" gives the
     * groups 212, 555, 12 and 34.
     */
    static final Pattern TEL = Pattern.compile("(?:\\+?90[\\s-]*)?\\(?0?\\s*([2-5]\\d{2})\\)?[\\s.-]*(\\d{3})[\\s.-]*(\\d{2})[\\s.-]*(\\d{2})");
    /**
     * Matches two decimals with 1 to 2 integer digits and at least 3 fraction digits, separated by
     * a comma.
     */
    static final Pattern KOOR = Pattern.compile("(-?\\d{1,2}\\.\\d{3,})\\s*,\\s*(-?\\d{1,2}\\.\\d{3,})");
    // Eczane adı: … ECZANESİ ile biten satır.
    static final Pattern AD = Pattern.compile("(?iu)^[\\p{L}0-9 .'\u2019&()-]{2,60}\\s+ECZANES[\u0130I]$");
    /** Adres satırını belli eden ipuçları. */
    static final Pattern ADRES_IZ = Pattern.compile("(?iu)(mah|mh\\.|cad|cd\\.|sok|sk\\.|bulv|blv|no\\s*[:.]|no\\d|mevki|kar\u015f\u0131s\u0131|yan\u0131|apt|kat\\s*:|meydan|sitesi|\u00e7ar\u015f\u0131|/)");

    static boolean adMi(String s) {
        if (s.startsWith("[[")) return false;
        // Trailing separators are stripped first, so "X ECZANESİ:" still counts as a name.
        s = s.replaceAll("[\\s:.,\u00b7\u2022|]+$", "").trim();
        if (s.length() > 64) return false;
        String l = s.toLowerCase(TR);
        // Page headings that mention on-duty status or the plural word are rejected even if they
        // end with the suffix.
        if (l.contains("n\u00f6bet\u00e7i") || l.contains("nobetci") || l.contains("eczaneler")) return false;
        return AD.matcher(s).matches();
    }

    /** HTML'den eczane kayıtlarını çıkarır; aynı adlı kayıt bir kez alınır. */
    static List<Kayit> ayristir(String html) {
        List<String> s = satirlar(html);
        List<Kayit> out = new ArrayList<>();
        Set<String> gor = new HashSet<>();
        for (int i = 0; i < s.size(); i++) {
            if (!adMi(s.get(i))) continue;
            Kayit k = new Kayit();
            k.ad = s.get(i).replaceAll("[\\s:.,\u00b7\u2022|]+$", "").trim();
            int son = i + 1;
            while (son < s.size() && son < i + 16 && !adMi(s.get(son))) son++;
            List<String> alanlar = new ArrayList<>();
            for (int j = i + 1; j < son; j++) {
                String t = s.get(j);
                if (t.startsWith("[[")) { // gömülü link: tel: veya harita koordinatı
                    // Strips "[[" and "]]", and Math.max keeps substring valid for very short
                    // lines.
                    String u = t.substring(2, Math.max(2, t.length() - 2));
                    try { u = URLDecoder.decode(u, "UTF-8"); } catch (Exception ignored) {}
                    // Only the first tel: link sets the phone. Other links are tried as map links
                    // until coordinates are found.
                    if (u.startsWith("tel:") && k.tel.isEmpty()) k.tel = telefon(u.substring(4));
                    else if (Double.isNaN(k.lat)) koordinat(k, u);
                    continue;
                }
                String v = t.replaceAll("(?iu)^(adres|telefon|tel|il\u00e7e|konum)\\s*:?\\s*", "").trim();
                if (v.isEmpty()) continue;
                // A line counts as a phone number when it matches TEL and has fewer than 3
                // characters other than digits, spaces, parentheses, "+", "." and "-". So "0212
                // 555 12 34" qualifies, but an address that contains a number does not.
                if (TEL.matcher(v).find() && v.replaceAll("[\\d\\s()+.-]", "").length() < 3) {
                    if (k.tel.isEmpty()) k.tel = telefon(v);
                    continue;
                }
                String l = v.toLowerCase(TR);
                // Skips link labels: map or route text, short "ara" buttons under 6 characters,
                // and bare URLs.
                if (l.contains("harita") || l.contains("yol tarifi")
                        || (l.contains("ara") && v.length() < 6) || l.startsWith("http")) continue;
                alanlar.add(v);
            }
            String adres = "";
            // Takes the longest line of at least 10 characters that contains an address hint. If
            // there is none, the first line of 12 or more characters is used.
            for (String a : alanlar) if (ADRES_IZ.matcher(a).find() && a.length() > adres.length() && a.length() >= 10) adres = a;
            if (adres.isEmpty()) for (String a : alanlar) if (a.length() >= 12) { adres = a; break; }
            k.adres = adres;
            for (String a : alanlar) // ilçe: "/" içeren, adres olmayan kısa satır
                if (a.length() < 40 && a.contains("/") && !a.equals(adres)) { k.ilce = a; break; }
            // A name seen before, ignoring case, is dropped, and the first occurrence is kept.
            if (gor.add(k.ad.toLowerCase(TR))) out.add(k);
        }
        return out;
    }

    static String telefon(String s) {
        java.util.regex.Matcher m = TEL.matcher(s);
        // Returns an empty string when no number is found, so callers can test the result with
        // isEmpty.
        if (!m.find()) return "";
        return "0" + m.group(1) + " " + m.group(2) + " " + m.group(3) + " " + m.group(4);
    }

    static void koordinat(Kayit k, String u) {
        String l = u.toLowerCase(Locale.ROOT);
        // Only URLs that look like map links are searched for a coordinate pair.
        if (!(l.contains("map") || l.contains("harita") || l.contains("geo:") || l.contains("yandex") || l.contains("ll=") || l.contains("q="))) return;
        java.util.regex.Matcher k2 = KOOR.matcher(u);
        if (!k2.find()) return;
        double a = Double.parseDouble(k2.group(1)), b = Double.parseDouble(k2.group(2));
        // For URLs containing "yandex", the first number is read as longitude.
        boolean ters = l.contains("yandex"); // Yandex: ll=boylam,enlem
        double lat = ters ? b : a, lon = ters ? a : b;
        // If the pair falls outside lat 34–43 / lon 24–46 but fits when swapped, the two values
        // are swapped. Otherwise it is discarded. Example: (32.85, 39.92) fails as it stands, fits
        // when swapped, and is stored as lat 39.92, lon 32.85.
        if (lat < 34 || lat > 43 || lon < 24 || lon > 46) { // tersse düzelt
            if (lon >= 34 && lon <= 43 && lat >= 24 && lat <= 46) { double g = lat; lat = lon; lon = g; } else return;
        }
        k.lat = lat; k.lon = lon;
    }

    // ---------- gösterim ----------
    /** Önbellekten liste; konum varsa en yakından uzağa sıralanır. */
    static List<Kayit> liste(Context c) {
        JSONArray arr = yukle(c).optJSONArray("l");
        List<Kayit> out = new ArrayList<>();
        if (arr == null) return out;
        double plat = Ayar.lat(c), plon = Ayar.lon(c);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o == null) continue;
            Kayit q = new Kayit();
            q.ad = o.optString("a"); q.adres = o.optString("ad"); q.tel = o.optString("tel");
            q.ilce = o.optString("i"); q.lat = o.optDouble("la", Double.NaN); q.lon = o.optDouble("lo", Double.NaN);
            // Distance is computed only when Ayar.konumVar reports a position, and stays NaN
            // otherwise.
            q.km = Ayar.konumVar(c) ? Deprem.km(plat, plon, q.lat, q.lon) : Double.NaN;
            out.add(q);
        }
        Collections.sort(out, new Comparator<Kayit>() {
            @Override
            public int compare(Kayit a, Kayit b) {
                // Unknown distances count as 1e9 so they sort last. Collections.sort is stable, so
                // entries with equal distances keep their cached order.
                double da = Double.isNaN(a.km) ? 1e9 : a.km, db = Double.isNaN(b.km) ? 1e9 : b.km;
                return Double.compare(da, db);
            }
        });
        return out;
    }

    static String kisaAd(String ad) {
        // Strips the trailing suffix, and returns the full name if nothing else would remain.
        String s = ad.replaceAll("(?iu)\\s+ECZANES[\u0130I]$", "").trim();
        return s.isEmpty() ? ad : s;
    }

    static String mesafe(double km) {
        if (Double.isNaN(km)) return "";
        // Rounds to the nearest 50 m: 0.437 km gives 437/50 = 8.74, which rounds to 9, so the text
        // is "450 m".
        if (km < 1) return (Math.round(km * 1000 / 50) * 50) + " m";
        // The Turkish locale gives a comma decimal separator, so 3.27 prints as "3,3 km" and 12.4
        // as "12 km".
        return String.format(TR, km < 10 ? "%.1f km" : "%.0f km", km);
    }

    /** Nöbetlik ibaresi: gece nöbetçi aslında ertesi sabah 08'e kadar sürer. */
    static String nobetMetin() {
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 18–23 show "tonight", 0–7 show "until morning", and 8–17 show "today".
        return h >= 18 ? "Bu gece n\u00f6bet\u00e7i" : h < 8 ? "Sabaha kadar n\u00f6bet\u00e7i" : "Bug\u00fcn n\u00f6bet\u00e7i";
    }

    /** Seçilen kaydı (varsa koordinatla) haritada gösteren niyet. */
    static Intent harita(Kayit q) {
        String sorgu = q.ad + (q.adres.isEmpty() ? "" : ", " + q.adres);
        android.net.Uri u;
        if (!Double.isNaN(q.lat) && !Double.isNaN(q.lon))
            u = android.net.Uri.parse(String.format(Locale.US, "geo:%.6f,%.6f?q=%.6f,%.6f(%s)", q.lat, q.lon, q.lat, q.lon, android.net.Uri.encode(q.ad)));
        else
            u = android.net.Uri.parse("geo:0,0?q=" + android.net.Uri.encode(sorgu));
        return new Intent(Intent.ACTION_VIEW, u);
    }

    /** Telefonu tuşlayan niyet (otomatik arama izni istemez). */
    static Intent cevir(Kayit q) {
        // Keeps only digits and "+". ACTION_DIAL opens the dialer without placing the call.
        return new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + q.tel.replaceAll("[^0-9+]", "")));
    }

    /** Listedeki ilk (en yakın) eczanenin harita niyeti; liste boşsa null. */
    static Intent haritaIntent(Context c) {
        List<Kayit> l = liste(c);
        // Returns null when the cache is empty. The first entry is the nearest only when distances
        // are known, and otherwise it is the first cached entry.
        if (l.isEmpty()) return null;
        return harita(l.get(0));
    }
}
