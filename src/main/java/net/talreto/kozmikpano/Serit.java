/*
 * Builds and draws an information strip of capsules for the widget. `haplar` turns each enabled
 * bit of the "serit_oge" setting into a label, value and colour triple, reading cached weather,
 * device, calendar, prayer, currency and earthquake data. `uygula` draws that list into a
 * density-scaled bitmap through `ciz` and puts it on the "uyari" image view. `ciz` shrinks labels
 * or drops trailing items until the row fits. `acik` decides from per-widget and global settings
 * whether the strip appears, and `yukseklik` gives the row height that `ciz` is drawn into.
 */
package net.talreto.kozmikpano;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

// Widget üzerinde kapsüller halinde gösterilen bilgi şeridi.
final class Serit {
    /**
     * Bit i enables item i of the parallel arrays below, so the value 199 selects indices 0, 1, 2,
     * 6 and 7.
     */
    static final int VARSAYILAN = 0b11000111; // güneş, hissedilen, nem, ay, pil

    /**
     * OGE, ETIKET and RENK are parallel 17-entry arrays indexed by the same bit number; `haplar`
     * reads ETIKET and RENK at the loop index.
     */
    static final String[] OGE = {"Gün doğumu ve batımı", "Hissedilen sıcaklık", "Nem",
            "Rüzgâr", "UV indeksi", "Hava kalitesi", "Ay evresi", "Pil", "Boş depo",
            "Yılın günü ve hafta", "Yaklaşan özel gün", "Sonraki vakit",
            "Dolar", "Gram altın", "Son deprem", "Kıble yönü", "Yarın hava"};
    /**
     * Entries 10 and 11 are empty because `haplar` replaces their label with the event or prayer
     * name.
     */
    static final String[] ETIKET =
            {"Güneş", "Hissedilen", "Nem", "Rüzgâr", "UV", "Hava kalitesi",
            "Ay", "Pil", "Depo", "Gün", "", "", "Dolar", "Gram", "Deprem", "Kıble", "Yarın"};
    static final int[] RENK = {-14249, -24710, -8398624, -6369025,
            -19641, -8396624, -1515265, -7609461, -7421185, -3692801, -24889,
            -15750, -8396624, -11410, -30080, -6363393, -7421185};
    /**
     * Display names for the three "serit_yer" modes that `acik` clamps to 0–2.
     */
    static final String[] YER = {"Kapalı", "Büyük widget'larda (4x4)", "Her widget'ta"};

    private Serit() {}

    static int secim(Context c) {
        return Ayar.p(c).getInt("serit_oge", VARSAYILAN);
    }

    static boolean secili(Context c, int bit) {
        return (secim(c) & (1 << bit)) != 0;
    }

    // Şeridin bu hazne için açık olup olmadığı.
    static boolean acik(Context c, int oge, float hazne) {
        // Widgets with an item number of 2 or less never show the strip.
        if (oge <= 2) return false;
        // 1: hazne 110'a ulaşınca açık, 2: kapalı, diğerleri genel "serit_yer" ayarına uyar
        int yer = Ayar.p(c).getInt("serit_" + oge, 0);
        if (yer == 1) return hazne >= 110f;
        if (yer == 2) return false;
        // The global mode is clamped to 0–2; mode 1 needs a much larger area than mode 2. For
        // example, with a text factor of 1.2, mode 1 needs 300 × 1.44 = 432 and mode 2 needs 180.
        int modu = Math.max(0, Math.min(2, Ayar.p(c).getInt("serit_yer", 1)));
        if (modu == 0 || secim(c) == 0) return false;
        // The text factor is floored at 1 so small fonts never lower the thresholds.
        float o = Math.max(1f, Ayar.yazi(c));
        if (modu == 1) return hazne >= 300f * o * o;
        return hazne >= 150f * o;
    }

    // Satır yüksekliği (dp) — kırpılmasın.
    static float yukseklik(Context c) {
        if (Build.VERSION.SDK_INT < 31) return 36f;
        // This matches `ciz`: a capsule is 12.5 × factor + 10 tall with a 5 dp bottom margin, plus
        // 5 dp of headroom. For example, factor 1.3 gives ceil(36.25) = 37.
        return (float) Math.ceil(12.5f * Ayar.yazi(c) + 12 + 8);
    }

    // Seçili öğelerin güncel "etiket, değer, renk" üçlüleri.
    static List<Object[]> haplar(Context c) {
        List<Object[]> r = new ArrayList<>();
        int m = secim(c);
        JSONObject hv = Hava.yukle(c);
        Calendar bugun = Calendar.getInstance();
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm", Locale.US);
        // Items are checked in bit order, so the strip order follows the array order, not the
        // order of selection.
        for (int i = 0; i < OGE.length; i++) {
            if ((m & (1 << i)) == 0) continue;
            String ad = ETIKET[i], deger = null;
            // Any exception from one item's data source leaves its value null, so only that item
            // is dropped from the strip.
            try {
                switch (i) {
                    case 0: {
                        long sr = hv.optLong("dogus", 0), ss = hv.optLong("batis", 0);
                        // Stored sunrise and sunset are used only when both are positive;
                        // otherwise they are computed from the saved coordinates.
                        if (sr > 0 && ss > 0) deger = "↑" + sf.format(sr) + " ↓" + sf.format(ss);
                        else {
                            double[] gg = Takvim.gunes(Ayar.lat(c), Ayar.lon(c), bugun);
                            deger = "↑" + Takvim.saat(gg[0]) + " ↓" + Takvim.saat(gg[1]);
                        }
                        break;
                    }
                    case 1:
                        if (hv.has("his")) deger = Hava.derece(hv.optDouble("his"));
                        break;
                    case 2:
                        // The default of -1 marks missing humidity, while 0 is still shown.
                        if (hv.optInt("nem", -1) >= 0) deger = "%" + hv.optInt("nem");
                        break;
                    case 3:
                        if (hv.has("ruzgar")) deger = Math.round(hv.optDouble("ruzgar")) + " km/sa";
                        break;
                    case 4:
                        if (hv.has("uv")) deger = String.valueOf(Math.round(hv.optDouble("uv")));
                        break;
                    case 5:
                        if (hv.has("aqi")) {
                            long q = Math.round(hv.optDouble("aqi"));
                            deger = q + " " + aqiAd(q);
                        }
                        break;
                    case 6:
                        deger = "%" + Math.round(Takvim.ayEvresi(System.currentTimeMillis())[1] * 100);
                        break;
                    case 7: {
                        Cihaz cz = Cihaz.oku(c);
                        if (cz.pil >= 0) deger = "%" + cz.pil + (cz.sarj ? " ⚡" : "");
                        break;
                    }
                    case 8: {
                        Cihaz cz = Cihaz.oku(c);
                        if (cz.depoBos > 0) deger = Cihaz.gb(cz.depoBos);
                        break;
                    }
                    case 9:
                        deger = bugun.get(Calendar.DAY_OF_YEAR) + ". gün · "
                                + bugun.get(Calendar.WEEK_OF_YEAR) + ". hafta";
                        // The label is cleared so only the combined value is drawn.
                        ad = "";
                        break;
                    case 10: {
                        Object[] tt = Tatil.sonraki(bugun);
                        List<Takvim.Olay> dg = Takvim.diniGunler(c, bugun, 1);
                        String a = null;
                        // MAX_VALUE stands for "no religious day", so any holiday wins. Because
                        // the comparison is strict, a religious day wins a tie.
                        int k = Integer.MAX_VALUE;
                        if (!dg.isEmpty()) {
                            a = dg.get(0).ad;
                            k = dg.get(0).kalan;
                        }
                        if (tt != null && (int) tt[2] < k) {
                            a = (String) tt[1];
                            k = (int) tt[2];
                        }
                        if (a != null) {
                            ad = a;
                            deger = Sahne.kalanMetin(k);
                        }
                        break;
                    }
                    case 11: {
                        long[] nk = Namaz.sonraki(c);
                        int v = (int) nk[0];
                        // Index 6 is read as index 0 before the name lookup in Namaz.AD.
                        if (v == 6) v = 0;
                        long kal = nk[1] - System.currentTimeMillis();
                        ad = Namaz.AD[v];
                        // Remaining time is clamped at zero minutes if the next time has already
                        // passed.
                        deger = sf.format(nk[1]) + " · " + Sahne.sureMetin(Math.max(0, kal / 60000));
                        break;
                    }
                    case 12:
                    case 13: {
                        JSONObject k = Doviz.yukle(c).optJSONObject(i == 12 ? "USD" : "GRA");
                        if (k != null && k.has("s")) deger = Doviz.fiyat(i == 12 ? "USD" : "GRA", k.optDouble("s"));
                        break;
                    }
                    case 14: {
                        JSONArray ls = Deprem.yukle(c).optJSONArray("l");
                        JSONObject lk = ls == null ? null : ls.optJSONObject(0);
                        if (lk != null) {
                            String yer = lk.optString("y", "");
                            int p2 = yer.indexOf('(');
                            // The cut is made only when the parenthesis is not at position 0, so a
                            // name that starts with one is kept whole.
                            if (p2 > 0) yer = yer.substring(0, p2).trim(); // "(Şehir)" ayracı
                            // Names over 16 characters become 15 characters plus an ellipsis, e.g.
                            // 20 characters become 16.
                            if (yer.length() > 16) yer = yer.substring(0, 15) + "…";
                            deger = String.format(new Locale("tr", "TR"),
                                    "%.1f", lk.optDouble("m")) + " " + yer;
                        }
                        break;
                    }
                    case 15: {
                        double kb = Takvim.kible(Ayar.lat(c), Ayar.lon(c));
                        deger = Math.round(kb) + "° " + Takvim.yon(kb);
                        break;
                    }
                    case 16: {
                        JSONArray gn = hv.optJSONArray("gunler");
                        // Index 1 of "gunler" is used as the next day; the rain share is appended
                        // only when it is above zero.
                        JSONObject g1 = gn == null ? null : gn.optJSONObject(1);
                        if (g1 != null && g1.has("max")) {
                            int yg = g1.optInt("yagis", -1);
                            deger = Hava.derece(g1.optDouble("max")) + " / "
                                    + Hava.derece(g1.optDouble("min"))
                                    + (yg > 0 ? " · %" + yg + " yağış" : "");
                        }
                        break;
                    }
                }
            } catch (Throwable ignored) {
            }
            // Both null and empty values are dropped, so an item with no data takes no room.
            if (deger != null && !deger.isEmpty()) r.add(new Object[]{ad, deger, RENK[i]});
        }
        return r;
    }

    static String aqiAd(long q) {
        // The upper bounds are inclusive, e.g. 40 gives "iyi" and 45 gives "orta".
        return q <= 20 ? "çok iyi" : q <= 40 ? "iyi" : q <= 60 ? "orta"
                : q <= 80 ? "kötü" : "çok kötü";
    }

    // Şeridi ekran yoğunluğuna göre ölçeklenmiş bir bitmap'e çizip "uyari" görünümüne basar.
    static void uygula(Context c, RemoteViews g, float genislik, float yukseklik, List<Object[]> haplar) {
        int hyd = Cizici.id(c, "uyari");
        if (hyd == 0) return;
        // An empty list hides the view instead of drawing an empty bitmap.
        if (haplar.isEmpty()) {
            g.setViewVisibility(hyd, View.GONE);
            return;
        }
        float den = c.getResources().getDisplayMetrics().density;
        // The pixel scale is the screen density clamped to at least 1 and at most 1.5 or 2.5. For
        // example, density 3 with Gorsel.olcek ≥ 1 gives 2.5, so a 300 × 33 dp strip becomes a 750
        // × 83 px bitmap.
        float es = Math.min(Gorsel.olcek < 1 ? 1.5f : 2.5f, Math.max(1f, den));
        int bw = Math.max(1, Math.round(genislik * es));
        int bh = Math.max(1, Math.round(yukseklik * es));
        Bitmap bm = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas can = new Canvas(bm);
        // Scaling the canvas lets `ciz` work entirely in dp units.
        can.scale(es, es);
        ciz(c, can, genislik, yukseklik, haplar);
        g.setImageViewBitmap(hyd, bm);
        g.setViewVisibility(hyd, View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 31)
            g.setViewLayoutHeight(hyd, yukseklik, TypedValue.COMPLEX_UNIT_DIP);
    }

    // Şeridi (w × h) alana kapsüller halinde çizer (renk noktası + etiket + kalın değer).
    static void ciz(Context c, Canvas can, float w, float h, List<Object[]> haplar) {
        boolean acikTema = Ayar.acik(c);
        int zemin = acikTema ? 0xE6FFFFFF : 0xCC16131F; // cam hissi
        int snr = acikTema ? 0x33000000 : 0x40FFFFFF; // ince kenarlık
        int ink = acikTema ? 0xFF22202A : 0xFFF1EEF8;
        int soluk = acikTema ? 0xFF6A6478 : 0xFFB4ABC8;
        // Text is capped at h − 20 so the capsule (text + 10) plus the 5 dp bottom margin still
        // fits the height.
        float yazi = Math.min(12.5f * Ayar.yazi(c), h - 20);
        float kap = yazi + 10;
        float yD = yazi * 0.42f;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        Typeface kal = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        Typeface zl = Typeface.create("sans-serif", Typeface.NORMAL);
        p.setTextSize(yazi);
        // Sığmıyorsa kademeli sıkılaş: önce etiketleri kısalt → sonra son öğeleri at.
        List<Object[]> pick = new ArrayList<>(haplar);
        int mod = 0; // 0 uzun, 1 kısa, 2 yok
        float gt;
        // The budget is w − 14, leaving 7 dp on each side. Labels are first shortened; items
        // beyond three are then dropped from the end; then labels are removed; then items are
        // dropped until one remains. Every pass either changes the mode or shrinks the list, so
        // the loop ends.
        while (true) {
            gt = 0;
            for (Object[] cf : pick) gt += gen(p, cf, mod, kal, zl, 8, yD) + 5;
            // Removes the gap counted after the last capsule.
            gt -= 5;
            if (gt <= w - 14 || pick.size() <= 1) break;
            if (mod == 0) mod = 1;
            else if (mod == 1 && pick.size() > 3) pick.remove(pick.size() - 1);
            else if (mod == 1) mod = 2;
            else pick.remove(pick.size() - 1);
        }
        // The row is centred but never starts closer than 7 dp to the left edge.
        float gx = Math.max(7, (w - gt) / 2f);
        float ustY = h - 5 - kap;
        for (Object[] cf : pick) {
            // A single capsule wider than the budget is clamped here, and its value is then cut
            // with an ellipsis below.
            float cw = Math.min(gen(p, cf, mod, kal, zl, 8, yD), w - 14);
            RectF r = new RectF(gx, ustY, gx + cw, ustY + kap);
            p.setStyle(Paint.Style.FILL);
            p.setColor(zemin);
            can.drawRoundRect(r, kap / 2f, kap / 2f, p);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(0.8f);
            p.setColor(snr);
            can.drawRoundRect(r, kap / 2f, kap / 2f, p);
            p.setStyle(Paint.Style.FILL);
            // In the light theme the item colour is passed through Gorsel.vurguKoyu before drawing
            // the dot.
            p.setColor(acikTema ? Gorsel.vurguKoyu(((Integer) cf[2])) : (Integer) cf[2]);
            can.drawCircle(gx + 8 + yD / 2f, ustY + kap / 2f, yD / 2f, p);
            float ix = gx + 8 + yD + 5;
            // The baseline sits 0.36 of the text size below the capsule centre to roughly centre
            // the glyphs vertically.
            float bas = ustY + kap / 2f + yazi * 0.36f;
            String et = etiket((String) cf[0], mod), dg = (String) cf[1];
            if (!et.isEmpty()) {
                p.setTypeface(zl);
                p.setColor(soluk);
                can.drawText(et, ix, bas, p);
                ix += p.measureText(et) + 4;
            }
            p.setTypeface(kal);
            p.setColor(ink);
            float son = gx + cw - 8, kalan = son - ix;
            if (p.measureText(dg) > kalan) {
                // Characters are removed from the end until the value plus "…" fits, keeping at
                // least one character.
                while (dg.length() > 1 && p.measureText(dg + "…") > kalan)
                    dg = dg.substring(0, dg.length() - 1);
                dg += "…";
            }
            can.drawText(dg, ix, bas, p);
            gx += cw + 5;
        }
    }

    /**
     * Mode 0 keeps labels, mode 1 swaps in shorter forms or drops some, and mode 2 or higher drops
     * every label.
     */
    static String etiket(String ad, int mod) {
        if (mod == 0) return ad;
        if (mod >= 2) return "";
        switch (ad) {
            case "Hissedilen":
                return "His";
            case "Hava kalitesi":
                return "HK";
            case "Güneş":
            case "Rüzgâr":
            case "Deprem":
                return "";
            case "Gram":
                return "Altın";
            default:
                return ad;
        }
    }

    /**
     * The width must match the drawing offsets in `ciz`: 8 dp padding on each side, the dot, a 5
     * dp gap, the label plus 4, then the value. For example, text 12.5 gives a 5.25 dp dot, so an
     * unlabelled value measuring 40 needs 66.25 dp. This leaves the paint's typeface set to the
     * bold face.
     */
    private static float gen(Paint p, Object[] cf, int mod, Typeface kal, Typeface zl, float bosluk, float yD) {
        float cw = 2 * bosluk + yD + 5;
        String et = etiket((String) cf[0], mod);
        if (!et.isEmpty()) {
            p.setTypeface(zl);
            cw += p.measureText(et) + 4;
        }
        p.setTypeface(kal);
        return cw + p.measureText((String) cf[1]);
    }
}
