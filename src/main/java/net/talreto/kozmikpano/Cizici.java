/*
 * Builds the home-screen board as RemoteViews from stored settings and cached weather,
 * prayer-time, currency and device data. olustur picks the compact or full layout from the window
 * size, decides which of the five sections and their separators are visible, then calls one filler
 * per section and the footer. Each filler reads its own cache and sets text, colours, icons and
 * visibility on the shared RemoteViews. After the fillers, small icons and separators are tinted
 * for the theme and click targets are bound last. The class holds no state, and every call
 * rebuilds the view from scratch.
 */
package net.talreto.kozmikpano;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** Pano görünümünü pencere boyutuna göre kurar ve bölümleri doldurur. */
final class Cizici {

    /**
     * Turkish locale, used so that case mapping in bas and number formatting follow Turkish rules,
     * for example a dotted capital İ.
     */
    static final Locale TR = new Locale("tr", "TR");
    /**
     * In the light theme text uses KOYU and KOYU_SOLUK, in the dark theme BEYAZ and SOLUK; YESIL
     * and KIRMIZI colour rising and falling currency changes.
     */
    private static final int BEYAZ = 0xFFFFFFFF, KOYU = 0xFF1B1F2A, KOYU_SOLUK = 0xFF5A6475, SOLUK = 0xFFA9B4C6,
            YESIL = 0xFF5FD39A, KIRMIZI = 0xFFFF7B7B;
    /** Geri sayım metni: imsaka / güneşe / öğleye / ikindiye / akşama / yatsıya kalan. */
    static final String[] KALAN = {"İmsaka", "Güneşe", "Öğleye", "İkindiye", "Akşama", "Yatsıya"};

    /**
     * Only static helpers, so no instance is ever created.
     */
    private Cizici() {}

    /** Ada göre görünüm kimliğini bulur; yoksa 0 döner. */
    static int id(Context c, String ad) {
        // Resolves the id by name at run time, so callers can probe for views that one of the two
        // layouts may not contain and skip them when the result is 0.
        return c.getResources().getIdentifier(ad, "id", c.getPackageName());
    }

    /** İç yükseklik tam yüksekliğe eşitken görünümü kurar. */
    static RemoteViews olustur(Context c, boolean ozet, float wDp, float hTamDp) {
        // Used when nothing reduces the inner area, so the full height serves for both layout
        // choice and background size.
        return olustur(c, ozet, wDp, hTamDp, hTamDp);
    }

    static RemoteViews olustur(Context c, boolean ozet, float wDp, float icHDp, float hTamDp) {
        // alçak pencerede her zaman kompakt düzen
        if (!ozet && icHDp < 235) ozet = true;
        RemoteViews v = new RemoteViews(c.getPackageName(),
                ozet ? R.layout.pano_kompakt : R.layout.pano_tam);
        Ayar.tema(c);
        boolean acik = Ayar.acik(c);
        int koyu = acik ? KOYU : BEYAZ;
        int soluk = acik ? KOYU_SOLUK : SOLUK;
        // The light theme always uses a fixed purple accent; the user's accent colour applies only
        // in the dark theme.
        int vurgu = acik ? 0xFF5B2FC9 : Ayar.vurgu(c);

        // The background bitmap is sized to the full height, while the section decisions below use
        // the inner height.
        zemin(c, v, wDp, hTamDp);
        boolean[] goster = new boolean[5];
        // Index order is clock, weather, prayer, currency, device, matching the b_* visibility
        // calls below.
        for (int i = 0; i < 5; i++) goster[i] = Ayar.bolum(c, i);
        // iç yükseklik belirgin biçimde kısalmışsa cihaz bölümü gizlenir
        if (!ozet && hTamDp - icHDp > 30 && icHDp < 356) goster[4] = false;
        // In the compact layout the clock block also holds the weather line, so it stays visible
        // when only weather is on; the clock view inside it is then hidden separately.
        v.setViewVisibility(R.id.b_saat, (goster[0] || ozet && goster[1]) ? View.VISIBLE : View.GONE);
        if (ozet) v.setViewVisibility(R.id.saat, goster[0] ? View.VISIBLE : View.GONE);
        v.setViewVisibility(R.id.b_hava, goster[1] ? View.VISIBLE : View.GONE);
        v.setViewVisibility(R.id.b_namaz, goster[2] ? View.VISIBLE : View.GONE);
        v.setViewVisibility(R.id.b_doviz, goster[3] ? View.VISIBLE : View.GONE);
        v.setViewVisibility(R.id.b_cihaz, goster[4] ? View.VISIBLE : View.GONE);
        if (!ozet) {
            // ustte records whether any earlier section is visible. For example, with the clock
            // off and weather on, a1/s1 stay gone; if prayer is also on, a2/s2 appear.
            boolean ustte = goster[0];
            for (int i = 1; i <= 4; i++) {
                // ayraç yalnızca bölüm görünür ve üstünde görünür bir bölüm varsa
                int g = (goster[i] && ustte) ? View.VISIBLE : View.GONE;
                v.setViewVisibility(id(c, "a" + i), g);
                v.setViewVisibility(id(c, "s" + i), g);
                ustte |= goster[i];
            }
        } else {
            // cihaz bölümünün ayracı yalnızca üstünde başka bir bölüm varsa görünür
            v.setViewVisibility(R.id.a1, goster[4] && (goster[0] || goster[1] || goster[2] || goster[3]) ? View.VISIBLE : View.GONE);
            // In compact mode s1 appears when either the prayer or the currency section is shown.
            v.setViewVisibility(id(c, "s1"), goster[2] || goster[3] ? View.VISIBLE : View.GONE);
        }

        // Runs even when the clock section is off, because the compact clock block may still be
        // showing weather.
        saat(c, v, ozet, wDp, icHDp, koyu, soluk);
        if (goster[1]) hava(c, v, ozet, wDp, icHDp, koyu, soluk);
        if (goster[2]) namaz(c, v, ozet, koyu, soluk, vurgu, acik);
        if (goster[3]) doviz(c, v, ozet, wDp, icHDp, koyu, soluk);
        if (goster[4]) cihaz(c, v, ozet, wDp, koyu, soluk);
        // The footer decides its own visibility from the inner height.
        alt(c, v, ozet, icHDp, soluk);

        // küçük simgeler soluk renge boyanır
        for (String ad : new String[]{"yenile", "hicri_ikon", "n_ikon", "c_i0", "c_i1", "c_i2"}) {
            // Looked up by name because some of these views may be absent from the chosen layout;
            // an id of 0 is skipped.
            int i = id(c, ad);
            if (i != 0) v.setInt(i, "setColorFilter", soluk);
        }
        // ayraçlar temaya göre siyah ya da beyaz
        for (String ad : new String[]{"a1", "a2", "a3", "a4"}) {
            int i = id(c, ad);
            if (i != 0) v.setInt(i, "setColorFilter", acik ? 0xFF000000 : 0xFFFFFFFF);
        }
        // Bound after all content is set; each binding depends only on which views exist in the
        // layout.
        tiklamalar(c, v);
        return v;
    }

    /** Arka planı döşer; bitmap yoksa zemini görünmez yapar. */
    static void zemin(Context c, RemoteViews v, float wDp, float hDp) {
        // A null bitmap hides the background but keeps its space.
        Bitmap b = Gorsel.zemin(c, wDp, hDp);
        if (b == null) v.setViewVisibility(R.id.zemin, View.INVISIBLE);
        else {
            v.setViewVisibility(R.id.zemin, View.VISIBLE);
            v.setImageViewBitmap(R.id.zemin, b);
        }
    }

    /** Hava simgesini seçili simge setine göre kaynak ya da bitmap olarak döşer; SDK 31+ boyutu da ayarlar. */
    static void havaIkon(Context c, RemoteViews v, int viewId, int kod, boolean gunduz, float boyDp, int renk) {
        // Set 0 uses a bundled drawable; any other set draws a bitmap at the scaled size in colour
        // renk. Explicit sizing is done only from API 31, because setViewLayoutWidth/Height first
        // appear there.
        int set = Gorsel.ikonSet(c);
        float boyut = boyDp * Gorsel.ikonOlcek(c);
        if (set == 0) v.setImageViewResource(viewId, Hava.ikon(kod, gunduz));
        else v.setImageViewBitmap(viewId, Gorsel.havaBitmap(c, kod, gunduz, boyut, set, renk));
        if (Build.VERSION.SDK_INT >= 31) {
            v.setViewLayoutWidth(viewId, boyut, TypedValue.COMPLEX_UNIT_DIP);
            v.setViewLayoutHeight(viewId, boyut, TypedValue.COMPLEX_UNIT_DIP);
        }
    }

    /** Saat bölümü: yuva + tarih + hicri + (büyükte) hafta + yenile simgesi. */
    static void saat(Context c, RemoteViews v, boolean ozet, float wDp, float hDp, int koyu, int soluk) {
        Calendar cal = Calendar.getInstance();
        int tur = Ayar.saatTur(c);
        float olcek = Ayar.yazi(c);
        float h;
        // Clock height scales with width and is clamped. Compact at 300 dp gives 0.12×300 = 36;
        // full at 300 dp gives 43.5, within 40–62. Face type 3 then shrinks it to 62%.
        if (ozet) h = Math.max(32, Math.min(46, 0.12f * wDp));
        else h = Math.max(40, Math.min(62, 0.145f * wDp));
        // yuva türüne göre boyut küçültülür
        if (tur == 2 || tur == 4) h *= 0.86f;
        if (tur == 3) h *= 0.62f;
        boolean ac = Ayar.acik(c);
        SaatYuvasi.uygula(c, v, tur, h, koyu, ac ? 0xFF5B2FC9 : Ayar.vurgu(c), ac);

        String pat = Ayar.tarihKalip(c);
        // Narrow compact windows drop the weekday. "EEEE, d MMMM" becomes ", d MMMM", then the
        // comma is removed and the result trimmed to "d MMMM"; note that every comma in the
        // pattern is removed.
        if (ozet && wDp < 340 && pat.contains("EEEE")) pat = pat.replace("EEEE", "").replace(",", "").trim();
        // Both formats are set so the same pattern is used whatever the system's 12/24-hour
        // setting.
        v.setCharSequence(R.id.tarih, "setFormat24Hour", pat);
        v.setCharSequence(R.id.tarih, "setFormat12Hour", pat);
        // Base size is 15 dp in compact mode, and 16 dp below 360 dp or 17 dp otherwise in full
        // mode, multiplied by the user's text scale.
        v.setTextViewTextSize(R.id.tarih, TypedValue.COMPLEX_UNIT_DIP, (ozet ? 15 : wDp < 360 ? 16 : 17) * olcek);
        v.setTextColor(R.id.tarih, koyu);
        // ikinci takvim metni boşsa satır ve simgesi gizlenir
        String ikinciMetin = SaatYuvasi.ikinciTakvim(c, cal);
        boolean ikinciVar = !ikinciMetin.isEmpty();
        v.setViewVisibility(R.id.hicri, ikinciVar ? View.VISIBLE : View.GONE);
        v.setViewVisibility(R.id.hicri_ikon, ikinciVar ? View.VISIBLE : View.GONE);
        if (ikinciVar) {
            v.setTextViewText(R.id.hicri, ikinciMetin);
            v.setTextColor(R.id.hicri, soluk);
            v.setTextViewTextSize(R.id.hicri, TypedValue.COMPLEX_UNIT_DIP, (ozet ? 13 : 15) * olcek);
            // Second-calendar types 0 and 2 get the crescent icon, type 6 the calendar icon, and
            // all others the clock icon.
            v.setImageViewResource(R.id.hicri_ikon,
                    Ayar.takvim2(c) == 0 || Ayar.takvim2(c) == 2 ? R.drawable.ic_hilal
                            : Ayar.takvim2(c) == 6 ? R.drawable.ic_takvim : R.drawable.ic_saat);
        }

        if (!ozet) {
            // The week line needs 290 dp scaled by text size (for example 348 dp at scale 1.2) and
            // is never shown for second-calendar type 3; its text is still set when hidden.
            boolean haftaGor = hDp >= 290 * olcek && Ayar.takvim2(c) != 3;
            v.setViewVisibility(R.id.hafta, haftaGor ? View.VISIBLE : View.GONE);
            v.setTextViewText(R.id.hafta, haftaSatiri(cal));
            v.setTextColor(R.id.hafta, soluk);
            v.setViewVisibility(R.id.yenile, View.VISIBLE);
        }
    }

    /** Hafta satırı: "14. hafta", önüne bugünkü ya da sıradaki tatil eklenir. */
    static String haftaSatiri(Calendar cal) {
        // Works on a clone so that changing week rules does not alter the caller's calendar.
        Calendar w = (Calendar) cal.clone();
        w.setFirstDayOfWeek(Calendar.MONDAY);
        w.setMinimalDaysInFirstWeek(4); // ISO 8601 hafta numarası
        // ISO week, so a date in the fourteenth ISO week yields "14. hafta".
        String s = w.get(Calendar.WEEK_OF_YEAR) + ". hafta";
        String bugun = Tatil.ad(cal);
        if (bugun != null) {
            s = "Bugün " + bugun + " · " + s;
        } else {
            // Index 1 holds the holiday name and index 2 the days until it. With 3 days the result
            // is "Name: 3 gün · 14. hafta"; with 1 it reads "Name yarın · 14. hafta".
            Object[] yk = Tatil.sonraki(cal);
            if (yk != null) {
                int gun = (Integer) yk[2];
                s = yk[1] + (gun == 1 ? " yarın" : ": " + gun + " gün") + " · " + s;
            }
        }
        return s;
    }

    /** Hava bölümü. */
    static void hava(Context c, RemoteViews v, boolean ozet, float wDp, float hDp, int koyu, int soluk) {
        // A cache without "sicak" means no reading yet; the placeholder branch then shows "--°"
        // and a prompt chosen by whether a location is set.
        JSONObject h = Hava.yukle(c);
        v.setTextColor(R.id.h_sicak, koyu);
        v.setTextColor(R.id.h_durum, soluk);
        String yer = Ayar.yer(c);

        if (!h.has("sicak")) {
            v.setTextViewText(R.id.h_sicak, "--°");
            v.setTextViewText(R.id.h_durum, Ayar.konumVar(c) ? "Hava bekleniyor" : "Konum seçin");
            // Code 3, daytime, stands in for the icon while no data exists.
            havaIkon(c, v, R.id.h_ikon, 3, true, ozet ? 48 : 66, koyu);
            if (!ozet) {
                v.setViewVisibility(R.id.h_gunler, View.INVISIBLE);
                v.setViewVisibility(R.id.h_ek, View.GONE);
            }
            return;
        }
        int kod = h.optInt("kod", 3);
        boolean g = h.optBoolean("gunduz", true);
        havaIkon(c, v, R.id.h_ikon, kod, g, ozet ? 48 : 66, koyu);
        v.setTextViewText(R.id.h_sicak, Hava.derece(h.optDouble("sicak")));
        // Marks data older than 3 hours (10,800,000 ms) by the "z" timestamp; a missing "z" reads
        // as 0 and so always counts as stale.
        boolean eski = System.currentTimeMillis() - h.optLong("z") > 3 * 60 * 60 * 1000L;

        // Compact mode shows only the icon, the temperature and one line: the place name, or the
        // condition text when no place is set.
        if (ozet) {
            v.setTextViewText(R.id.h_durum, yer.isEmpty() ? Hava.metin(kod, g) : yer);
            return;
        }
        v.setTextViewText(R.id.h_durum, Hava.metin(kod, g) + (yer.isEmpty() ? "" : " · " + yer) + (eski ? " (eski)" : ""));
        JSONArray gn = h.optJSONArray("gunler");
        // Entry 0 of "gunler" is today and supplies the high/low range; the forecast columns below
        // use entries 1–4.
        JSONObject bugun = gn != null && gn.length() > 0 ? gn.optJSONObject(0) : null;
        String aralik = bugun != null ? "↑" + Hava.derece(bugun.optDouble("max", Double.NaN)) + " ↓" + Hava.derece(bugun.optDouble("min", Double.NaN)) : "";
        int nem = h.optInt("nem", -1);
        v.setTextViewText(R.id.h_ek, nem >= 0 ? aralik + " · Nem %" + nem : aralik);
        v.setTextColor(R.id.h_ek, soluk);
        v.setViewVisibility(R.id.h_ek, hDp >= 240 ? View.VISIBLE : View.GONE);

        // Column count by width: under 230 dp none, under 340 dp two, under 400 dp three,
        // otherwise four.
        int gunSay = wDp < 230 ? 0 : wDp < 340 ? 2 : wDp < 400 ? 3 : 4;
        v.setViewVisibility(R.id.h_gunler, gunSay == 0 ? View.GONE : View.VISIBLE);
        // durum metni simge ve gün kolonlarından kalan genişlikle sınırlanır
        float ikon = 66 * Gorsel.ikonOlcek(c);
        // Example: 360 dp wide, icon 66 dp, 3 columns gives 360−32−66−14−150 = 98 dp, inside the
        // 90–170 clamp, then converted to pixels by density.
        v.setInt(R.id.h_durum, "setMaxWidth",
                Math.round(c.getResources().getDisplayMetrics().density * Math.max(90, Math.min(170, wDp - 32 - ikon - 14 - gunSay * 50))));
        // Locale.US keeps parsing of the fixed yyyy-MM-dd dates independent of device language.
        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (int i = 0; i < 4; i++) {
            JSONObject gunVeri = gn != null && gn.length() > i + 1 ? gn.optJSONObject(i + 1) : null;
            int kol = id(c, "h_k" + i);
            // A column is hidden when its day has no data or its index is past the width-based
            // count.
            if (gunVeri == null || i >= gunSay) {
                v.setViewVisibility(kol, View.GONE);
                continue;
            }
            v.setViewVisibility(kol, View.VISIBLE);
            String gis = "";
            // If the date is missing or unparsable, the day label stays empty instead of failing
            // the whole update.
            try {
                Calendar d = Calendar.getInstance();
                d.setTime(fm.parse(gunVeri.getString("t")));
                gis = Gorsel.gun4(d);
            } catch (Exception ignored) {
            }
            v.setTextViewText(id(c, "h_g" + i), gis);
            v.setTextColor(id(c, "h_g" + i), soluk);
            havaIkon(c, v, id(c, "h_i" + i), gunVeri.optInt("kod", 3), true, 36, koyu);
            // en düşük derece soluk renkte ve biraz küçük yazılır
            String mx = Hava.derece(gunVeri.optDouble("max", Double.NaN)), mn = Hava.derece(gunVeri.optDouble("min", Double.NaN));
            SpannableString tt = new SpannableString(mx + " " + mn);
            // Both spans start after the high value and its space, so they cover only the low
            // value.
            tt.setSpan(new ForegroundColorSpan(soluk), mx.length() + 1, tt.length(), 0);
            tt.setSpan(new RelativeSizeSpan(0.88f), mx.length() + 1, tt.length(), 0);
            v.setTextViewText(id(c, "h_t" + i), tt);
            v.setTextColor(id(c, "h_t" + i), koyu);
        }
    }

    /** Namaz bölümü. Küçük halde yalnızca sonraki vakit satırı; büyük halde altı hücre + geri sayım. */
    static void namaz(Context c, RemoteViews v, boolean ozet, int koyu, int soluk, int vurgu, boolean acik) {
        // Element 0 is the next slot index, where 6 means tomorrow's first time; element 1 is its
        // wall-clock time in milliseconds.
        long[] s = Namaz.sonraki(c);
        int i = (int) s[0];
        long hedef = s[1];
        Calendar yarin = Calendar.getInstance();
        if (i == 6) yarin.add(Calendar.DAY_OF_MONTH, 1); // sıradaki vakit yarının imsakı
        Namaz.Gun g = Namaz.gun(c, yarin);
        // Maps slot 6 to 0 so names, KALAN and the highlight all use tomorrow's first time.
        int sv = i == 6 ? 0 : i;
        // Converts the wall-clock target into the elapsedRealtime base the chronometer counts
        // from. A target 90 minutes away gives a base of now-elapsed plus 5,400,000 ms, which
        // reaches zero exactly at the target.
        v.setChronometer(R.id.n_sayac, hedef - System.currentTimeMillis() + SystemClock.elapsedRealtime(), null, true);
        v.setChronometerCountDown(R.id.n_sayac, true);
        v.setTextColor(R.id.n_sonraki, ozet ? koyu : soluk);
        if (ozet) {
            v.setTextViewText(R.id.n_sonraki, Namaz.AD[sv] + " " + g.vakit[sv]);
            v.setTextColor(R.id.n_sayac, vurgu);
            return;
        }
        v.setTextColor(R.id.n_sayac, koyu);
        v.setTextViewText(R.id.n_sonraki, (i == 6 ? "Yarın " : "") + KALAN[sv] + " kalan");
        // A place from the day's data is title-cased; otherwise the saved place setting is used.
        String yer = g.yer.isEmpty() ? Ayar.yer(c) : bas(g.yer);
        // True when the times come from the source listed at index 5 of KAYNAK_KISA, which adds
        // the calculated marker.
        boolean hesapli = g.kaynak.equals(Namaz.KAYNAK_KISA[5]);
        v.setTextViewText(R.id.n_yer, yer.isEmpty() ? (hesapli ? "Hesaplandı" : "")
                : yer + (hesapli ? " · hesap" : ""));
        v.setTextColor(R.id.n_yer, soluk);
        for (int k = 0; k < 6; k++) {
            boolean sonraki = k == sv;
            v.setTextViewText(id(c, "n_v" + k), g.vakit[k]);
            v.setTextColor(id(c, "n_v" + k), sonraki ? vurgu : koyu);
            v.setTextColor(id(c, "n_a" + k), sonraki ? vurgu : soluk);
            // sıradaki vakit hap zeminiyle öne çıkar
            v.setInt(id(c, "n_k" + k), "setBackgroundResource", sonraki ? (acik ? R.drawable.hap_acik : R.drawable.hap) : R.drawable.hucre);
        }
    }

    /** Her sözcüğün ilk harfini Türkçe kurallarıyla büyütür. */
    static String bas(String s) {
        // Lower-cases everything first with Turkish rules, then capitalises after each space or
        // hyphen; "KADIKÖY-istanbul" becomes "Kadıköy-İstanbul".
        if (s == null || s.isEmpty()) return "";
        String k = s.toLowerCase(TR);
        StringBuilder sb = new StringBuilder();
        boolean bas = true;
        for (char ch : k.toCharArray()) {
            sb.append(bas ? Character.toString(ch).toUpperCase(TR) : Character.toString(ch));
            bas = ch == ' ' || ch == '-';
        }
        return sb.toString();
    }

    /** Döviz kolonları; dar genişlikte sondaki kolonlar gizlenir. */
    static void doviz(Context c, RemoteViews v, boolean ozet, float wDp, float hDp, int koyu, int soluk) {
        JSONObject kur = Doviz.yukle(c).optJSONObject("v");
        String[] ks = Ayar.kurlar(c);
        // Compact mode shows 2 columns below 340 dp, otherwise 3; full mode shows 3 below 285 dp,
        // otherwise 4. The number of chosen currencies caps both.
        int kol = ozet ? (wDp < 340 ? 2 : 3) : (wDp < 285 ? 3 : 4);
        for (int i = 0; i < 4; i++) {
            int kolId = id(c, "d_k" + i);
            // Columns missing from the current layout are skipped.
            if (kolId == 0) continue;
            if (i >= kol || i >= ks.length) {
                v.setViewVisibility(kolId, View.GONE);
                continue;
            }
            v.setViewVisibility(kolId, View.VISIBLE);
            String[] k = Doviz.kalem(ks[i]);
            v.setTextViewText(id(c, "d_a" + i), k[1]);
            // Looks for a drawable named "kur_" plus the lower-cased code; 0, whether from a
            // failed lookup or the disabled setting, leaves the label without an icon.
            int ikon = Ayar.p(c).getBoolean("kur_ikon", true)
                    ? c.getResources().getIdentifier("kur_" + ks[i].toLowerCase(Locale.ENGLISH), "drawable", c.getPackageName()) : 0;
            v.setTextViewCompoundDrawables(id(c, "d_a" + i), ikon, 0, 0, 0);
            v.setTextColor(id(c, "d_a" + i), soluk);
            JSONObject d = kur == null ? null : kur.optJSONObject(ks[i]);
            v.setTextColor(id(c, "d_v" + i), koyu);
            int degId = id(c, "d_d" + i);
            if (d == null) {
                v.setTextViewText(id(c, "d_v" + i), "-");
                if (degId != 0) v.setViewVisibility(degId, View.INVISIBLE);
            } else {
                // A true "y" flag prefixes the price with "≈".
                v.setTextViewText(id(c, "d_v" + i), (d.optBoolean("y") ? "≈" : "") + Doviz.fiyat(ks[i], d.optDouble("s")));
                if (degId != 0) {
                    double dg = d.optDouble("d", Double.NaN);
                    // değişim satırı yalnızca yeterli yükseklikte gösterilir
                    float esik = 260 * Ayar.yazi(c);
                    boolean ok = !Double.isNaN(dg) && hDp >= esik;
                    // When tall enough but the change is missing, the row is INVISIBLE so columns
                    // stay aligned; when too short it is GONE.
                    v.setViewVisibility(degId, ok ? View.VISIBLE : hDp >= esik ? View.INVISIBLE : View.GONE);
                    if (ok) {
                        v.setTextViewText(degId, Doviz.degisim(dg));
                        // Changes within ±0.004 count as flat. For example 0.003 stays muted and
                        // 0.01 turns green.
                        v.setTextColor(degId, dg > 0.004 ? YESIL : dg < -0.004 ? KIRMIZI : soluk);
                    }
                }
            }
        }
    }

    /** Cihaz bölümü: pil yüzdesi+şarj, boş depo, seçilebilir üçüncü metrik (RAM/sıcaklık/açık süre). */
    static void cihaz(Context c, RemoteViews v, boolean ozet, float wDp, int koyu, int soluk) {
        Cihaz ci = Cihaz.oku(c);
        // Third metric: 1 is temperature, 2 is uptime, and any other value is RAM usage.
        int m = Ayar.p(c).getInt("cihaz3", 0);
        String pilM = ci.pil >= 0 ? "%" + ci.pil : "-";
        v.setTextViewText(R.id.c_t0, (ozet ? "" : "Pil ") + pilM + (ci.sarj ? " ⚡" : ""));
        v.setImageViewResource(R.id.c_i0, ci.sarj ? R.drawable.ic_sarj : R.drawable.ic_pil);
        v.setTextViewText(R.id.c_t1, Cihaz.gb(ci.depoBos) + " boş");
        String ucuncuMetin;
        int ucuncuYuzde;
        if (m == 1) {
            // Formatted with the Turkish locale, so 36.5 shows as "36,5°C"; its bar then reads 73.
            ucuncuMetin = Double.isNaN(ci.sicaklik) ? "-" : String.format(TR, "%.1f°C", ci.sicaklik);
            ucuncuYuzde = Double.isNaN(ci.sicaklik) ? 0 : (int) Math.min(100, ci.sicaklik * 2); // ≤50°C → çubuk doğrudan yüzde
            v.setImageViewResource(R.id.c_i2, R.drawable.ic_pil);
        } else if (m == 2) {
            ucuncuMetin = "Açık " + ci.acikSure();
            // -1 marks a metric without a bar; the bar is then kept invisible.
            ucuncuYuzde = -1;
            v.setImageViewResource(R.id.c_i2, R.drawable.ic_saat);
        } else {
            ucuncuMetin = "RAM %" + ci.ramYuzde();
            ucuncuYuzde = ci.ramYuzde();
            v.setImageViewResource(R.id.c_i2, R.drawable.ic_ram);
        }
        v.setTextViewText(R.id.c_t2, ucuncuMetin);
        for (int i = 0; i < 3; i++) v.setTextColor(id(c, "c_t" + i), ozet ? soluk : koyu);
        if (ozet) return;
        boolean bar = wDp >= 260;
        boolean kritik = ci.pil >= 0 && ci.pil <= 20 && !ci.sarj; // şarj olurken kritik sayılmaz
        // Exactly one of the normal and red battery bars appears. For example 15% while not
        // charging shows the red one.
        v.setViewVisibility(R.id.c_p0, bar && !kritik ? View.VISIBLE : View.GONE);
        v.setViewVisibility(R.id.c_p0r, bar && kritik ? View.VISIBLE : View.GONE);
        // An unknown battery level, which is negative, is clamped to 0 for the bar.
        v.setProgressBar(R.id.c_p0, 100, Math.max(0, ci.pil), false);
        v.setProgressBar(R.id.c_p0r, 100, Math.max(0, ci.pil), false);
        v.setViewVisibility(R.id.c_p1, bar ? View.VISIBLE : View.GONE);
        v.setProgressBar(R.id.c_p1, 100, ci.depoYuzde(), false);
        // With bars enabled, a metric without a bar keeps its space as INVISIBLE so rows line up.
        v.setViewVisibility(R.id.c_p2, bar && ucuncuYuzde >= 0 ? View.VISIBLE : bar ? View.INVISIBLE : View.GONE);
        v.setProgressBar(R.id.c_p2, 100, Math.max(0, ucuncuYuzde), false);
    }

    /** Alt durum satırı. */
    static void alt(Context c, RemoteViews v, boolean ozet, float hDp, int soluk) {
        if (ozet) return;
        // Needs at least 340 dp of inner height and the "alt_satir" setting, which defaults to on.
        boolean goster = hDp >= 340 && Ayar.p(c).getBoolean("alt_satir", true);
        v.setViewVisibility(R.id.alt, goster ? View.VISIBLE : View.GONE);
        if (!goster) return;
        StringBuilder sb = new StringBuilder();
        long son = Ayar.p(c).getLong("son", 0);
        // Shows the last update time from "son" when one is stored.
        if (son > 0) sb.append(new SimpleDateFormat("HH:mm", TR).format(son)).append(" · ");
        String hk = Hava.yukle(c).optString("k"), nk = Namaz.yukle(c).optString("k"), dk = Doviz.yukle(c).optString("k");
        // yalnızca açık bölümlerin kaynak damgaları eklenir
        if (!hk.isEmpty() && Ayar.bolum(c, 1)) sb.append(hk).append(" · ");
        if (!nk.isEmpty() && Ayar.bolum(c, 2)) sb.append(nk).append(" · ");
        if (!dk.isEmpty() && Ayar.bolum(c, 3)) sb.append(dk).append(" · ");
        // Strips the trailing " · " (3 characters); if nothing was appended, a settings hint is
        // shown instead.
        v.setTextViewText(R.id.alt, sb.length() > 3 ? sb.substring(0, sb.length() - 3) : "Dokunun: ayarlar");
        v.setTextColor(R.id.alt, soluk);
    }

    /** Pano üzerindeki dokunma hedeflerini bağlar. */
    static void tiklamalar(Context c, RemoteViews v) {
        // Each PendingIntent below uses its own request code 1–5 so that FLAG_UPDATE_CURRENT does
        // not merge them.
        Intent ana = new Intent(c, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        v.setOnClickPendingIntent(R.id.kok, PendingIntent.getActivity(c, 1, ana,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        // Each target is bound only when the layout has that view; the alarms, calendar and
        // battery actions fall back to the main screen through varsa.
        if (id(c, "saat") != 0)
            v.setOnClickPendingIntent(R.id.saat, PendingIntent.getActivity(c, 2,
                    varsa(c, new Intent(AlarmClock.ACTION_SHOW_ALARMS), ana),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        // takvim uygulaması yoksa ana ekran açılır
        Intent takvim = new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.android.calendar/time/" + System.currentTimeMillis()));
        if (id(c, "tarih") != 0)
            v.setOnClickPendingIntent(R.id.tarih, PendingIntent.getActivity(c, 3, varsa(c, takvim, ana),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        if (id(c, "yenile") != 0)
            v.setOnClickPendingIntent(R.id.yenile, PendingIntent.getBroadcast(c, 4,
                    new Intent(c, Olaylar.class).setAction(Olaylar.YENILE),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        if (id(c, "b_cihaz") != 0) {
            Intent piller = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            v.setOnClickPendingIntent(R.id.b_cihaz, PendingIntent.getActivity(c, 5, varsa(c, piller, ana),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /** İstenen amacı karşılayan bir etkinlik varsa onu, yoksa yedeği döndürür. */
    static Intent varsa(Context c, Intent birinci, Intent yedek) {
        // The flag is added to the caller's intent itself, since it is launched from outside an
        // activity. Both a failed lookup and a thrown exception lead to the fallback.
        birinci.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (birinci.resolveActivity(c.getPackageManager()) != null) return birinci;
        } catch (Exception ignored) {
        }
        return yedek;
    }
}
