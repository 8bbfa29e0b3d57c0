/*
 * The four-part designs 13..17 and the content blocks they and other scenes share. Each design
 * splits the scene into four parts; what each part shows is a kind from TUR, stored per design and
 * part under "d{no}_{part}" by MainActivity's quad settings. hucre draws one kind into any box,
 * baslik draws the clock-and-date header row, and the countdown and note come from their own
 * settings (geri_tarih, geri_ad, not_metin).
 */
package net.talreto.kozmikpano;

import android.content.Context;
import android.graphics.Paint;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members, and the private constructor below keeps it from being instantiated.
 * The kinds a part can show are indexes into the TUR, BASLIK, RENK and ALAN arrays, which run in
 * parallel.
 */
final class Dortlu {
    private Dortlu() {
    }

    /**
     * The index of each kind is the value stored under d{no}_{part} and the case label in hucre's
     * switch. Index 9 (Eczane) has no case of its own and is drawn by the default branch.
     */
    static final String[] TUR = {"Saat", "Hava durumu", "Namaz vakitleri", "Döviz", "Cihaz", "Takvim", "Not",
            "Geri sayım", "Deprem", "Eczane", "Güneş ve ay", "Yaklaşan günler"};
    // Saatin başlığı yoktur.
    static final String[] BASLIK = {"", "Hava", "Namaz", "Döviz", "Cihaz", "Takvim", "Not", "Geri sayım",
            "Deprem", "Eczane", "Güneş ve ay", "Yaklaşan günler"};
    /**
     * One colour per TUR index. It is used for part headings, for the tinted boxes of design 16,
     * for the device bars (RENK[4]), for the countdown (RENK[7]), for religious-day marks
     * (RENK[2]) and for the upcoming-days counts (RENK[11]).
     */
    static final int[] RENK = {0xFFC7A6FF, 0xFF4FB3FF, 0xFFFFB347, 0xFF5FD39A, 0xFF7AD7F0, 0xFFFF8FA3,
            0xFFFFD166, 0xFFB388FF, 0xFFFF6B6B, 0xFF5EE0A0, 0xFFFFC857, 0xFFFF9EC4};
    // Her türün düzenleyicideki alan türü (Sahne.ALAN_AD).
    private static final int[] ALAN = {0, 2, 3, 4, 5, 9, 11, 12, 7, 8, 10, 9};
    /**
     * One row per design, 13..17, read as VARSAYILAN[no - 13]. Columns are parts 0..3 in reading
     * order: top-left, top-right, bottom-left, bottom-right. For example, design 15 defaults to
     * clock, calendar, weather and device.
     */
    private static final int[][] VARSAYILAN = {{0, 1, 2, 3}, {0, 1, 2, 3}, {0, 5, 1, 4}, {0, 1, 10, 11},
            {5, 2, 1, 3}};

    /**
     * True only for 13 through 17, both ends included.
     */
    static boolean dortlu(int no) { return no >= 13 && no <= 17; }

    /**
     * Out-of-range kinds are clamped to the nearest valid index, so -1 reads ALAN[0] and 20 reads
     * ALAN[11].
     */
    static int alanTur(int tur) { return ALAN[Math.max(0, Math.min(ALAN.length - 1, tur))]; }

    /** Tasarımın dört bölmesindeki türler; saat yalnız sol üstte (17'de hiç) olabilir. */
    static int[] bolmeler(Context c, int no) {
        int[] b = new int[4];
        for (int y = 0; y < 4; y++) {
            // The row index is clamped to 0..4, so a design number outside 13..17 falls back to
            // the first or last default row instead of throwing.
            int v = Ayar.p(c).getInt("d" + no + "_" + y, VARSAYILAN[Math.max(0, Math.min(4, no - 13))][y]);
            // The lower bound is 0 only for part 0 of designs other than 17, so kind 0 (clock)
            // survives only there. Anywhere else a stored 0 is raised to 1 (weather); for example,
            // design 17 with part 0 stored as 0 gives max(1, min(11, 0)) = 1.
            int bas = (y == 0 && no != 17) ? 0 : 1;
            b[y] = Math.max(bas, Math.min(TUR.length - 1, v));
        }
        return b;
    }

    /**
     * Target time in epoch milliseconds. The default 0 means no countdown is set, which hucre's
     * case 7 checks as <= 0.
     */
    static long geriHedef(Context c) { return Ayar.p(c).getLong("geri_tarih", 0); }

    static String geriAd(Context c) { return Ayar.p(c).getString("geri_ad", ""); }

    /** Açık zeminde okunması için rengin koyu tonu. */
    static int koyu(int renk) { return Gorsel.karisim(renk, 0xFF000000, 0.38f); }

    /**
     * Lays out a 2×2 grid under a top offset, then draws each part's box, heading and content in
     * part order. Part kinds come from bolmeler.
     */
    static void ciz(Sahne s) {
        int no = s.tasarimNo;
        int[] b = bolmeler(s.c, no);
        float W = s.W, H = s.H, yz = s.yz, ust = 6f;
        // For design 17 the header row from baslik takes the top, and the grid starts 6 units
        // below it. For the other designs the else branch hides the scene's clock whenever part 0
        // is not a clock, so the clock can appear only in the top-left part.
        if (no == 17) ust = baslik(s, 12f) + 6f;
        else s.saatGizle = b[0] != 0;
        // Width 18 covers two 6-unit side margins plus a 6-unit gap, and height 12 covers the gap
        // and the bottom margin. For example, W = 300 gives hw = 141, with boxes at x 6..147 and
        // 153..294.
        float hw = (W - 18f) / 2f, hh = (H - ust - 12f) / 2f;
        if (no == 15) {
            // Tek yüzey, artı biçimli ayraç.
            s.kutu(6f, ust, W - 6f, H - 6f, 14f, s.panel);
            s.cizgiCek(W / 2f, ust + 10f, W / 2f, H - 16f, 1f, s.cizgi);
            // The horizontal divider sits at ust + hh + 3, in the middle of the 6-unit gap between
            // the two rows.
            s.cizgiCek(16f, ust + hh + 3f, W - 16f, ust + hh + 3f, 1f, s.cizgi);
        }
        for (int y = 0; y < 4; y++) {
            // y % 2 picks the column and y / 2 the row. For example, part 3 gives x1 = 6 + hw + 6
            // and y1 = ust + hh + 6.
            float x1 = 6f + (y % 2) * (hw + 6f);
            float y1 = ust + (y / 2) * (hh + 6f);
            float x2 = x1 + hw, y2 = y1 + hh;
            int tur = b[y];
            // Records the index of the part being drawn on the scene. It is reset to -1 once the
            // loop ends.
            s.bolmeNo = y;
            s.alan(alanTur(tur));
            // Design 16 tints each box with its kind's colour at alpha 0x40 on light themes and
            // 0x50 on dark ones; other designs use the panel colour.
            if (no != 15) s.kutu(x1, y1, x2, y2, 14f, no == 16 ? Sahne.saydam(RENK[tur], s.acik ? 0x40 : 0x50) : s.panel);
            float iy = y1 + 6f;
            // A heading is drawn only for kinds with a non-empty BASLIK entry (so never for the
            // clock) and only when the box is taller than 60 scaled units. The content then starts
            // 15 scaled units lower.
            if (!BASLIK[tur].isEmpty() && y2 - y1 > 60f * yz) {
                s.yaz(BASLIK[tur].toUpperCase(Sahne.TR), x1 + 8f, iy, 10.5f, s.acik ? koyu(RENK[tur]) : RENK[tur], 3,
                        Paint.Align.LEFT, x2 - x1 - 16f);
                iy += 15f * yz;
            }
            // A RuntimeException in one part is logged with the design and part number, and the
            // loop goes on to draw the remaining parts.
            try {
                // Dörtlü listede hava gün gün gösterilir.
                if (no == 17 && tur == 1) s.gunSirasi(s.hava().optJSONArray("gunler"), x1 + 6f, iy, x2 - x1 - 12f, 4);
                else hucre(s, tur, x1 + 6f, iy, x2 - 6f, y2 - 6f);
            } catch (RuntimeException e) {
                Hata.kaydet(s.c, "dörtlü " + no + " bölme " + y, e);
            }
        }
        s.bolmeNo = -1;
    }

    /** Saat yuvasının yanına (sığmazsa altına) tarih ve ikinci takvim; satırın altını döner. */
    static float baslik(Sahne s, float y) {
        // sY and sG stay 0 when the clock is hidden, which puts the date left-aligned at the top.
        float W = s.W, yz = s.yz, sY = 0f, sG = 0f;
        if (!s.saatGizle) {
            // The clock is fitted to the width minus margins and to a height of at most the larger
            // of 30 and 40% of the scene height.
            s.saatSigdir(s.saatBoy, W - 24f, Math.max(30f, s.H * 0.4f));
            sY = s.saatY();
            sG = s.saatG();
            s.alanSabit(0, -1, 12f, 12f, 12f + sG, 12f + sY);
        }
        s.alan(1);
        // A clock wider than 55% of the width pushes the date below it. For example, with W = 300
        // and sG = 180, 180 > 165, so the date starts at 12 + sY + 4.
        boolean alta = sG > W * 0.55f;
        boolean sol = alta || sG == 0f;
        float x = sol ? 12f : 12f + sG + 14f;
        // Beside the clock, the two text lines (about 32 scaled units tall) are centred against
        // the clock's height. For example, sY = 60 and yz = 1 give ty = y + 14.
        float ty = alta ? 12f + sY + 4f : y + Math.max(0f, (sY - 32f * yz) / 2f);
        // The second line shows the alternate calendar text and falls back to the place name when
        // that text is empty.
        String alt = s.ikinci();
        if (alt.isEmpty()) alt = Ayar.yer(s.c);
        Paint.Align h = sol ? Paint.Align.LEFT : Paint.Align.RIGHT;
        // Right-aligned text is anchored at the right margin. The width limit W - 12 - x keeps it
        // clear of the clock in both alignments.
        float ax = sol ? 12f : W - 12f;
        s.yaz(s.tarih(Ayar.tarihKalip(s.c)), ax, ty, 16f, s.ana, 2, h, W - 12f - x);
        s.yaz(alt, ax, ty + 19f * yz, 12f, s.soluk, 1, h, W - 12f - x);
        // Returns the lower of the text bottom and the clock bottom. When the date sits below the
        // clock, only the text bottom counts.
        return Math.max(ty + 34f * yz, alta ? 0f : 12f + sY);
    }

    /** Bir türü verilen kutuya çizer. */
    static void hucre(Sahne s, int tur, float x1, float y1, float x2, float y2) {
        s.alan(alanTur(tur));
        float w = x2 - x1, h = y2 - y1, yz = s.yz;
        boolean serit = h < 64f * yz;
        switch (tur) {
            case 0: {
                s.saatSigdir(Math.min(56f, h * 0.45f), w, h * 0.5f);
                // The date row is placed from the top of the scene (12 plus the clock height)
                // rather than from y1.
                float ty = 12f + s.saatY() + 6f;
                s.alan(1);
                s.yaz(s.tarih(Ayar.tarihKalip(s.c)), x1, ty, 14f, s.ana, 2, Paint.Align.LEFT, w);
                s.yaz(s.ikinci(), x1, ty + 18f * yz, 12f, s.soluk, 1, Paint.Align.LEFT, w);
                break;
            }
            case 1: hava(s, x1, y1, x2, y2, serit); break;
            case 2: vakitler(s, x1, y1, x2, y2, serit); break;
            case 3: kurlar(s, x1, y1, x2, y2, serit); break;
            case 4: {
                // Battery, storage and a third selectable value are shown as three rows, each with
                // a thin bar.
                Cihaz ch = Cihaz.oku(s.c);
                Object[] u = ucuncu(s.c, ch);
                // A negative battery level leaves the percentage out of the label. The row still
                // gets its empty bar track, because the fill is drawn only for positive values.
                String[] sat = {"Pil" + (ch.pil < 0 ? "" : " %" + ch.pil) + (ch.sarj ? " · şarjda" : ""),
                        "Depolama %" + ch.depoYuzde(), u[0] + " " + u[1]};
                int[] deger = {ch.pil, ch.depoYuzde(), (Integer) u[2]};
                // Rows are 34 scaled units tall, or a third of the box when that is smaller.
                float sh = Math.min(34f * yz, h / 3f);
                for (int i = 0; i < 3; i++) {
                    int v = deger[i];
                    float y = y1 + i * sh;
                    s.yaz(sat[i], x1, y, 13f, s.ana, 2, Paint.Align.LEFT, w);
                    // Açık kalma süresinin çubuğu yoktur.
                    if (i == 2 && v < 0) continue;
                    s.kutu(x1, y + 17f * yz, x2, y + 22f * yz, 3f, s.cizgi);
                    // The fill is capped at 100%. For example, a battery at 45 fills to x1 + 0.45
                    // × w.
                    if (v > 0) s.kutu(x1, y + 17f * yz, x1 + w * Math.min(100, v) / 100f, y + 22f * yz, 3f, RENK[4]);
                }
                break;
            }
            case 5: takvim(s, x1, y1, x2, y2); break;
            case 6: {
                String not = Ayar.p(s.c).getString("not_metin", "");
                // Blank or whitespace-only notes show the placeholder instead.
                if (not.trim().isEmpty()) {
                    s.yaz("Not yazılmadı", x1, y1, 13f, s.soluk, 1, Paint.Align.LEFT, w);
                    break;
                }
                // The last argument is the number of 17-unit rows that fit. For example, h = 70
                // with yz = 1 gives 4.
                List<String> sat = s.satirla(not, w, 13f, 1, Math.max(1, (int) (h / (17f * yz))));
                for (int i = 0; i < sat.size(); i++) s.yaz(sat.get(i), x1, y1 + i * 17f * yz, 13f, s.ana, 1, Paint.Align.LEFT, w);
                break;
            }
            case 7: {
                long hedef = geriHedef(s.c);
                if (hedef <= 0) {
                    s.yaz("Geri sayım seçilmedi", x1, y1, 13f, s.soluk, 1, Paint.Align.LEFT, w);
                    break;
                }
                Calendar t = Calendar.getInstance();
                t.setTimeInMillis(hedef);
                // A negative day count is raised to 0.
                int gun = Math.max(0, Takvim.gun(s.simdi, t));
                // The day-count size starts at 34 or 45% of the box height, whichever is smaller,
                // and is fitted to the width. The name and date lines are placed relative to that
                // fitted size.
                float bb = s.sigBoy(Sahne.kalanMetin(gun), Math.min(34f, h * 0.45f / yz), 3, w, 14f);
                s.yaz(Sahne.kalanMetin(gun), x1, y1, bb, s.acik ? koyu(RENK[7]) : RENK[7], 3, Paint.Align.LEFT, w);
                s.yaz(geriAd(s.c), x1, y1 + bb * yz + 4f, 13f, s.ana, 2, Paint.Align.LEFT, w);
                s.yaz(new java.text.SimpleDateFormat("d MMMM yyyy", Sahne.TR).format(t.getTime()), x1,
                        y1 + bb * yz + 21f * yz, 12f, s.soluk, 1, Paint.Align.LEFT, w);
                break;
            }
            case 8: Bilgi.depremListe(s, x1, y1, x2, y2); break;
            case 10: {
                double lat = Ayar.lat(s.c), lon = Ayar.lon(s.c);
                // The moon phase comes from the current system time, while the sun times use the
                // scene's time.
                double[] ay = Takvim.ayEvresi(System.currentTimeMillis());
                // The moon sits at the top right with radius min(0.2w, 0.3h). The text widths on
                // the left are reduced by its diameter plus 8.
                float r = Math.min(w * 0.2f, h * 0.3f);
                s.ay(x2 - r - 2f, y1 + r + 2f, r, ay);
                if (Double.isNaN(lat)) s.yaz("Konum seçin", x1, y1, 13f, s.soluk, 1, Paint.Align.LEFT, w - 2f * r - 8f);
                else {
                    double[] g = Takvim.gunes(lat, lon, s.simdi);
                    s.yaz("↑ " + Takvim.saat(g[0]), x1, y1, 15f, s.ana, 3, Paint.Align.LEFT, w - 2f * r - 8f);
                    s.yaz("↓ " + Takvim.saat(g[1]), x1, y1 + 20f * yz, 15f, s.ana, 3, Paint.Align.LEFT, w - 2f * r - 8f);
                }
                // The phase name goes below the moon or 42 scaled units down, whichever is lower.
                s.yaz(Takvim.ayAdi(ay[0]), x1, y1 + Math.max(2f * r + 6f, 42f * yz), 12f, s.soluk, 1, Paint.Align.LEFT, w);
                break;
            }
            case 11: {
                // Sıradaki resmî tatil ve dinî günler, yakından uzağa.
                List<Object[]> liste = new java.util.ArrayList<>();
                // Each list entry is {name, days left}. For the public holiday these are taken
                // from elements 1 and 2 of Tatil.sonraki's result.
                Object[] t = Tatil.sonraki(s.simdi);
                if (t != null) liste.add(new Object[]{t[1], t[2]});
                for (Takvim.Olay o : Takvim.diniGunler(s.c, s.simdi, 4)) liste.add(new Object[]{o.ad, o.kalan});
                // Sorted by days left, soonest first.
                liste.sort((a, b) -> Integer.compare((Integer) a[1], (Integer) b[1]));
                float sh = 20f * yz;
                // A row is drawn only while it fits completely, with 2 units of slack. For
                // example, h = 70 and yz = 1 give 3 rows (60 ≤ 72 but 80 > 72).
                for (int i = 0; i < liste.size() && (i + 1) * sh <= h + 2f; i++) {
                    s.yaz(String.valueOf(liste.get(i)[0]), x1, y1 + i * sh, 13f, s.ana, 1, Paint.Align.LEFT, w * 0.62f);
                    s.yaz(Sahne.kalanMetin((Integer) liste.get(i)[1]), x2, y1 + i * sh, 13f, s.acik ? koyu(RENK[11]) : RENK[11], 3,
                            Paint.Align.RIGHT, w * 0.36f);
                }
                break;
            }
            default: Bilgi.eczaneListe(s, x1, y1, x2, y2); break;
        }
    }

    /** Cihaz bölümünün üçüncü değeri, Cizici'deki gibi cihaz3'ten: {ad, değer, çubuk yüzdesi (-1 çubuksuz)}. */
    static Object[] ucuncu(Context c, Cihaz ch) {
        // Setting 1 shows battery temperature with a bar of twice the Celsius value, capped at 100
        // (36.5°C gives 73). A missing reading gives "-" and an empty bar.
        int m = Ayar.p(c).getInt("cihaz3", 0);
        boolean yok = Double.isNaN(ch.sicaklik);
        if (m == 1) return new Object[]{"Pil sıcaklığı", yok ? "-" : String.format(Sahne.TR, "%.1f°C", ch.sicaklik),
                yok ? 0 : (int) Math.min(100, ch.sicaklik * 2)};
        // The -1 bar value makes hucre skip the bar for uptime. Any setting other than 1 or 2
        // shows memory.
        if (m == 2) return new Object[]{"Açık kalma", ch.acikSure(), -1};
        return new Object[]{"Bellek", "%" + ch.ramYuzde(), ch.ramYuzde()};
    }

    static void hava(Sahne s, float x1, float y1, float x2, float y2, boolean serit) {
        JSONObject h = s.hava();
        float w = x2 - x1, hg = y2 - y1, yz = s.yz;
        // Icon size: in strip mode the box height, up to 44 scaled units; otherwise the smallest
        // of 45% of the height, 35% of the width and 64 × io.
        float k = serit ? Math.min(hg, 44f * yz) : Math.min(Math.min(hg * 0.45f, w * 0.35f), 64f * s.io);
        // Without a stored temperature, a placeholder icon (code 3) is drawn. The message depends
        // on whether a location is set.
        if (!h.has("sicak")) {
            s.havaIkon(3, true, x1, y1, k);
            s.yaz(Ayar.konumVar(s.c) ? "Hava bekleniyor" : "Konum seçin", x1 + k + 8f, y1 + (k - 14f * yz) / 2f, 13f,
                    s.soluk, 1, Paint.Align.LEFT, w - k - 8f);
            return;
        }
        int kod = h.optInt("kod", 3);
        boolean gun = h.optBoolean("gunduz", true);
        s.havaIkon(kod, gun, x1, y1, k);
        String der = Hava.derece(h.optDouble("sicak"));
        float tb = s.sigBoy(der, Math.min(40f, k * 0.7f / yz), 3, w - k - 8f, 16f);
        s.yaz(der, x1 + k + 8f, y1 + (serit ? (k - tb * yz) / 2f : 0f), tb, s.ana, 3, Paint.Align.LEFT, 0);
        // The forecast columns and the description start 12 units past the measured temperature
        // text.
        float tx = x1 + k + 12f + s.olc(der, tb, 3);
        JSONObject bug = Sahne.bugunHava(h);
        // The range text is empty when the reply has no entry for today.
        String aralik = bug == null ? "" : "↑" + Hava.derece(bug.optDouble("max", Double.NaN)) + " ↓"
                + Hava.derece(bug.optDouble("min", Double.NaN));
        if (serit) {
            s.yaz(Hava.metin(kod, gun), tx, y1 + hg / 2f - 15f * yz, 13f, s.ana, 2, Paint.Align.LEFT, w * 0.3f);
            s.yaz(aralik, tx, y1 + hg / 2f + 2f, 12f, s.soluk, 1, Paint.Align.LEFT, w * 0.3f);
            JSONArray sa = h.optJSONArray("saatler");
            // Forecast columns start after a description column that takes 30% of the width.
            float sx = tx + w * 0.3f + 10f, gen = 44f * yz;
            // Hava şeridi (40) saatler yerine sonraki günleri gösterir.
            boolean gunluk = s.tasarimNo == 40;
            if (gunluk) {
                sa = h.optJSONArray("gunler");
                // Daily columns are between 34 and 44 scaled units wide, aiming for three in the
                // remaining space.
                gen = Math.max(34f * yz, Math.min(gen, (x2 - sx) / 3f));
            }
            java.text.SimpleDateFormat gf = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US),
                    ef = new java.text.SimpleDateFormat("EEE", Sahne.TR);
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("HH:mm", Sahne.TR);
            // Starts at index 1, so the first entry is skipped. Hourly data steps by 2 (every
            // other hour) and daily data by 1, stopping when the next column would pass x2. For
            // example, gen = 44, sx = 150 and x2 = 300 give columns at 150, 194 and 238.
            for (int i = 1; sa != null && i < sa.length() && sx + gen <= x2; i += gunluk ? 1 : 2, sx += gen) {
                JSONObject o = sa.optJSONObject(i);
                String ad;
                try {
                    // Daily "t" is a yyyy-MM-dd string shown as a short weekday; hourly "t" is
                    // epoch milliseconds shown as HH:mm. A date that fails to parse leaves the
                    // label empty.
                    ad = gunluk ? ef.format(gf.parse(o.optString("t")))
                            : f.format(new java.util.Date(o.optLong("t")));
                } catch (java.text.ParseException e) {
                    ad = "";
                }
                s.yaz(ad, sx + gen / 2f, y1, 10f, s.soluk, 1, Paint.Align.CENTER, gen);
                s.havaIkon(o.optInt("kod", 3), o.optBoolean("g", true), sx + gen / 2f - 9f * yz, y1 + 13f * yz, 18f * yz);
                s.yaz(gunluk ? Hava.derece(o.optDouble("max", Double.NaN)) + " " + Hava.derece(o.optDouble("min", Double.NaN))
                        : Hava.derece(o.optDouble("s")), sx + gen / 2f, y1 + 32f * yz, 11f, s.ana, 2, Paint.Align.CENTER, gen);
            }
            return;
        }
        // The text below starts under the taller of the icon and 44 scaled units.
        float my = y1 + Math.max(k, 44f * yz) + 4f;
        s.yaz(Hava.metin(kod, gun), x1 + k + 8f, y1 + 44f * yz - 14f * yz, 12f, s.soluk, 1, Paint.Align.LEFT, w - k - 8f);
        String yer = Ayar.yer(s.c);
        s.yaz(aralik + (yer.isEmpty() ? "" : " · " + yer), x1, my, 12f, s.ana, 1, Paint.Align.LEFT, w);
        float kalan = y2 - my - 18f * yz;
        // The hourly chart needs at least 150 scaled units of free space, and its height leaves 76
        // units for the day row below it.
        if (kalan >= 150f * yz) {
            s.saatlikGrafik(h, x1 + 4f, my + 18f * yz, w - 8f, kalan - 76f * yz);
        }
        // The day row is pinned to the bottom. Its count is the width over 46 scaled units,
        // clamped to 2..7; for example, w = 230 and yz = 1 give 5.
        if (kalan >= 66f * yz)
            s.gunSirasi(h.optJSONArray("gunler"), x1, y2 - 60f * yz, w, (int) Math.max(2, Math.min(7, w / (46f * yz))));
    }

    static void vakitler(Sahne s, float x1, float y1, float x2, float y2, boolean serit) {
        Namaz.Gun g = Namaz.gun(s.c, s.simdi);
        // Elements of nv as used here: [0] next prayer name, [1] its time, [2] remaining time as
        // Long, [3] its index as Integer.
        Object[] nv = s.sonrakiVakit();
        int sira = (Integer) nv[3];
        float w = x2 - x1, h = y2 - y1, yz = s.yz;
        // Strip boxes, and boxes more than 2.2 times wider than tall, get six side-by-side columns
        // with the next prayer's column tinted.
        if (serit || w > h * 2.2f) {
            float gen = w / 6f;
            for (int i = 0; i < 6; i++) {
                float cx = x1 + gen * i + gen / 2f;
                if (i == sira) s.kutu(cx - gen / 2f + 2f, y1, cx + gen / 2f - 2f, y1 + 36f * yz, 10f, Sahne.saydam(Sahne.VAKIT_RENK[i], 0x50));
                s.yaz(Namaz.AD[i], cx, y1 + 3f, 11f, s.soluk, 1, Paint.Align.CENTER, gen - 4f);
                s.yaz(g.vakit[i], cx, y1 + 17f * yz, 14f, s.ana, i == sira ? 3 : 2, Paint.Align.CENTER, gen - 4f);
            }
            // The remaining-time line appears only if the box is at least 56 scaled units tall.
            if (h >= 56f * yz)
                s.yaz(nv[0] + " vaktine " + Sahne.sureMetin((Long) nv[2]), x1 + w / 2f, y1 + 40f * yz, 12f, s.soluk, 1,
                        Paint.Align.CENTER, w);
            return;
        }
        float sh = Math.min(22f * yz, h / 6f);
        // When six rows would be shorter than 14 scaled units, only the next prayer and the time
        // left are shown. For example, h = 70 and yz = 1 give sh ≈ 11.7, so the compact form is
        // used.
        if (sh < 14f * yz) {
            s.yaz(nv[0] + " " + nv[1], x1, y1, 15f, s.ana, 3, Paint.Align.LEFT, w);
            s.yaz(Sahne.sureMetin((Long) nv[2]) + " kaldı", x1, y1 + 19f * yz, 12f, s.soluk, 1, Paint.Align.LEFT, w);
            return;
        }
        for (int i = 0; i < 6; i++) {
            float y = y1 + i * sh;
            if (i == sira) s.kutu(x1 - 4f, y - 2f, x2 + 4f, y + sh - 2f, 8f, Sahne.saydam(Sahne.VAKIT_RENK[i], 0x48));
            s.daire(x1 + 4f, y + sh / 2f - 2f, 3f, Sahne.VAKIT_RENK[i]);
            s.yaz(Namaz.AD[i], x1 + 12f, y + (sh - 14f * yz) / 2f - 1f, 13f, s.ana, i == sira ? 3 : 1, Paint.Align.LEFT, w * 0.55f);
            s.yaz(g.vakit[i], x2, y + (sh - 14f * yz) / 2f - 1f, 13f, s.ana, i == sira ? 3 : 2, Paint.Align.RIGHT, w * 0.4f);
        }
    }

    static void kurlar(Sahne s, float x1, float y1, float x2, float y2, boolean serit) {
        String[] ks = Ayar.kurlar(s.c);
        float w = x2 - x1, h = y2 - y1, yz = s.yz;
        // Without a "v" object in the stored rates, nothing but the waiting message is drawn.
        if (Doviz.yukle(s.c).optJSONObject("v") == null) {
            s.yaz("Kurlar bekleniyor", x1, y1, 13f, s.soluk, 1, Paint.Align.LEFT, w);
            return;
        }
        if (serit) {
            // Design 39 splits the width among all currencies. Other strips fit as many 80-unit
            // columns as the width allows, at least one. For example, w = 300 with four currencies
            // gives 3 columns of 100.
            float gen = w / Math.max(1, s.tasarimNo == 39 ? ks.length : Math.min(ks.length, (int) (w / (80f * yz))));
            for (int i = 0; i < ks.length && (i + 1) * gen <= w + 1f; i++) {
                float cx = x1 + gen * i + gen / 2f;
                s.kurAdOrtada(ks[i], Doviz.kalem(ks[i])[1], cx, y1 + (h - 34f * yz) / 2f, 12f, s.soluk, 1, gen - 4f);
                s.yaz(Yeni.kurMetin(s, ks[i]), cx, y1 + (h - 34f * yz) / 2f + 16f * yz, 15f, degRenk(s, Yeni.kurDegisim(s, ks[i])),
                        3, Paint.Align.CENTER, gen - 4f);
            }
            return;
        }
        // Döviz panosunda (9) her kalemin altında 30 günlük eğri.
        boolean egri = s.tasarimNo == 9;
        // Design 9 shares the height equally among currencies, clamped to 22..56 scaled units, so
        // there is room for the curve. Other designs use fixed 22-unit rows.
        float sh = egri ? Math.max(22f * yz, Math.min(56f * yz, h / ks.length)) : 22f * yz;
        for (int i = 0; i < ks.length && (i + 1) * sh <= h + 2f; i++) {
            float y = y1 + i * sh;
            double d = Yeni.kurDegisim(s, ks[i]);
            double[] seri = egri ? Doviz.seri(s.c, ks[i]) : new double[0];
            // A curve is drawn only with at least two points and at least 10 units under the
            // 22-unit text line.
            if (seri.length > 1 && sh - 22f * yz >= 10f) {
                double mn = Double.MAX_VALUE, mx = -Double.MAX_VALUE;
                for (double v : seri) { mn = Math.min(mn, v); mx = Math.max(mx, v); }
                float ey = y + 20f * yz, eh = sh - 24f * yz, dx = w / (seri.length - 1);
                android.graphics.Path yol = new android.graphics.Path();
                for (int j = 0; j < seri.length; j++) {
                    // The minimum maps to the bottom and the maximum to the top. A flat series
                    // (range under 1e-9) is drawn across the middle instead of dividing by zero.
                    float py = (float) (ey + eh - (mx - mn < 1e-9 ? 0.5 : (seri[j] - mn) / (mx - mn)) * eh);
                    if (j == 0) yol.moveTo(x1, py); else yol.lineTo(x1 + dx * j, py);
                }
                s.p.setShader(null);
                s.p.setStyle(Paint.Style.STROKE);
                s.p.setStrokeWidth(1.5f);
                // The curve colour follows the change from the first to the last point.
                s.p.setColor(degRenk(s, seri[seri.length - 1] - seri[0]));
                s.cv.drawPath(yol, s.p);
                // Restores the fill style on the shared Paint before the text and marks below are
                // drawn.
                s.p.setStyle(Paint.Style.FILL);
                s.isaret(x1, ey, x2, ey + eh);
            }
            float ig = s.kurIkon(ks[i], x1, y + 2f, 13f);
            s.yaz(Doviz.kalem(ks[i])[1], x1 + ig, y + 1f, 13f, s.ana, 1, Paint.Align.LEFT, w * 0.4f);
            // The change text's width plus 6 shifts the rate left. When the change is NaN, the
            // rate sits at the right edge.
            float dw = Double.isNaN(d) ? 0f : s.yaz(Doviz.degisim(d), x2, y + 2f, 11f, degRenk(s, d), 1, Paint.Align.RIGHT, w * 0.25f) + 6f;
            s.yaz(Yeni.kurMetin(s, ks[i]), x2 - dw, y, 14f, s.ana, 3, Paint.Align.RIGHT, w * 0.4f);
        }
    }

    /**
     * NaN or an absolute change below 0.004 counts as unchanged. Rises are green and falls red,
     * with darker tones on light themes.
     */
    private static int degRenk(Sahne s, double d) {
        return Double.isNaN(d) || Math.abs(d) < 0.004 ? s.ana : d > 0 ? (s.acik ? 0xFF1E8E55 : 0xFF5FD39A)
                : (s.acik ? 0xFFC62828 : 0xFFFF7B7B);
    }

    /** Ayın takvimi: bugün vurgulu, tatiller kırmızı, dinî günler noktalı. */
    static void takvim(Sahne s, float x1, float y1, float x2, float y2) {
        float w = x2 - x1, h = y2 - y1, yz = s.yz;
        Calendar t = (Calendar) s.simdi.clone();
        t.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs Sunday = 1 to Saturday = 7, so (value + 5) % 7 makes Monday 0 and
        // Sunday 6. For example, a month starting on Wednesday (4) gets bas = 2.
        int bas = (t.get(Calendar.DAY_OF_WEEK) + 5) % 7, gunS = t.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Row count is the ceiling of (leading blanks + days) / 7. For example, bas = 2 with 31
        // days gives 39 / 7 = 5.
        int satir = (bas + gunS + 6) / 7, bugun = s.simdi.get(Calendar.DAY_OF_MONTH);
        int kirmizi = s.acik ? 0xFFC62828 : 0xFFFF7B7B;
        // Religious days are looked up from the first of the month.
        List<Takvim.Olay> olaylar = Takvim.diniGunler(s.c, t, 6);
        s.yaz(Sayfa.ayAdi(s) + " " + s.tarih("yyyy"), x1, y1, 13f, s.ana, 3, Paint.Align.LEFT, w);
        // Height is split into one weekday-name row plus the week rows.
        float ust = y1 + 18f * yz, ch = (y2 - ust) / (satir + 1), cw = w / 7f;
        float fs = Math.max(8f, Math.min(12f, ch * 0.62f / yz));
        // If the rows would be under 9 units tall, only the month title is drawn.
        if (ch < 9f) return;
        for (int i = 0; i < 7; i++)
            s.yaz(Sahne.GUN2[i], x1 + cw * i + cw / 2f, ust, fs, i == 6 ? kirmizi : s.soluk, 2, Paint.Align.CENTER, cw);
        for (int d = 1; d <= gunS; d++) {
            int pos = bas + d - 1;
            float cx = x1 + cw * (pos % 7) + cw / 2f, y = ust + ch * (pos / 7 + 1);
            t.set(Calendar.DAY_OF_MONTH, d);
            // Column 6 (Sunday) and days with a holiday name are marked as holidays.
            boolean tatil = pos % 7 == 6 || Tatil.ad(t) != null;
            if (d == bugun) s.daire(cx, y + fs * yz * 0.45f, Math.min(cw, ch) * 0.48f, s.vurgu);
            // Dinî günler altın renkli bir noktayla işaretlenir.
            for (Takvim.Olay o : olaylar)
                if (o.tarih.get(Calendar.MONTH) == t.get(Calendar.MONTH) && o.tarih.get(Calendar.DAY_OF_MONTH) == d)
                    s.daire(cx, y + fs * yz + 2.5f, 2f, s.acik ? koyu(RENK[2]) : RENK[2]);
            s.yaz(String.valueOf(d), cx, y, fs, d == bugun ? (s.acik ? 0xFFFFFFFF : 0xFF10131A) : tatil ? kirmizi : s.ana,
                    d == bugun ? 3 : 1, Paint.Align.CENTER, cw);
        }
    }

    /** Haftalık: bu haftanın günleri, tahmini olan günlerde hava, tatil ve mübarek gün adları. */
    static void hafta(Sahne s, float x1, float y1, float x2, float y2) {
        s.alan(9);
        // The icon size is limited by the column width and by 30 × io.
        float gen = (x2 - x1) / 7f, yz = s.yz, k = Math.min(gen - 8f, 30f * s.io);
        Calendar t = (Calendar) s.simdi.clone();
        // Moves back to this week's Monday, using the same Monday = 0 numbering as takvim.
        t.add(Calendar.DAY_OF_MONTH, -((t.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        JSONArray gunler = s.hava().optJSONArray("gunler");
        List<Takvim.Olay> dini = Takvim.diniGunler(s.c, t, 3);
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        for (int i = 0; i < 7; i++, t.add(Calendar.DAY_OF_MONTH, 1)) {
            float cx = x1 + gen * i + gen / 2f;
            // Today is found by comparing only the day of the year.
            boolean bugun = t.get(Calendar.DAY_OF_YEAR) == s.simdi.get(Calendar.DAY_OF_YEAR);
            if (bugun) s.kutu(cx - gen / 2f + 2f, y1, cx + gen / 2f - 2f, y2, 12f, Sahne.saydam(s.vurgu, 0x40));
            String ozel = Tatil.ad(t);
            boolean tatil = i == 6 || ozel != null;
            s.yaz(Sahne.GUN2[i], cx, y1 + 6f, 12f, tatil ? (s.acik ? 0xFFC62828 : 0xFFFF7B7B) : s.soluk, 2, Paint.Align.CENTER, gen);
            s.yaz(String.valueOf(t.get(Calendar.DAY_OF_MONTH)), cx, y1 + 22f * yz, 16f, s.ana, 3, Paint.Align.CENTER, gen);
            for (Takvim.Olay o : dini)
                if (o.tarih.get(Calendar.DAY_OF_YEAR) == t.get(Calendar.DAY_OF_YEAR) && o.tarih.get(Calendar.YEAR) == t.get(Calendar.YEAR)) ozel = o.ad;
            List<String> ozelSat = ozel == null ? java.util.Collections.emptyList() : s.satirla(ozel, gen - 2f, 9f, 2, 2);
            for (int j = 0; j < ozelSat.size(); j++)
                s.yaz(ozelSat.get(j), cx, y2 - 26f * yz + j * 11f * yz, 9f, s.acik ? koyu(RENK[2]) : RENK[2], 2,
                        Paint.Align.CENTER, gen - 2f);
            String gs = f.format(t.getTime());
            // Forecasts are matched by their "t" date string, so days without a forecast show no
            // weather.
            for (int j = 0; gunler != null && j < gunler.length(); j++) {
                JSONObject g = gunler.optJSONObject(j);
                if (g == null || !gs.equals(g.optString("t"))) continue;
                s.havaIkon(g.optInt("kod", 3), true, cx - k / 2f, y1 + 46f * yz, k);
                s.yaz(Hava.derece(g.optDouble("max", Double.NaN)), cx, y1 + 50f * yz + k, 12f, s.ana, 2, Paint.Align.CENTER, gen);
                s.yaz(Hava.derece(g.optDouble("min", Double.NaN)), cx, y1 + 65f * yz + k, 11f, s.soluk, 1, Paint.Align.CENTER, gen);
            }
        }
    }
}
