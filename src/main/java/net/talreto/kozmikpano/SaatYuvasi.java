/*
 * Picks one clock view out of the fixed set of slots by style number, shows it and hides the rest,
 * then sets text sizes and colours for every clock text part from a shared scale. On API 31 and
 * later, the two analog styles can have their slot forced to a square of a given diameter.
 * `yukseklik` and `genislik` compute the block height and width for a style from the same base
 * size. `ikinciTakvim` builds the secondary calendar line from the stored setting.
 */
package net.talreto.kozmikpano;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;

// Ana saat yuvalarından seçili stile ait olanı gösterip boyutlandıran yardımcı.
final class SaatYuvasi {
    /**
     * Every slot name here is looked up on each call, and slots whose id resolves to 0 are
     * skipped, so a layout may omit any of them.
     */
    static final String[] PARCA = {"saat_ince", "saat_kalin", "saat_sn",
            "saat_ust", "saat_12", "saat_an1", "saat_an1k", "saat_an2",
            "saat_an2k", "saat_yog", "saat_ser", "saat_mono", "saat_kara"};

    private SaatYuvasi() {}

    static int id(Context c, String ad) {
        return Cizici.id(c, ad);
    }

    static void uygula(Context c, RemoteViews g, int stil, float olcek, int ana, int ikinci, boolean buyuk) {
        // Passing 0 for the diameter turns off the square sizing step.
        uygula(c, g, stil, olcek, ana, ikinci, buyuk, 0f);
    }

    // faceCapDp: analog stillerde yuvayi kare yapmak icin daire capi.
    static void uygula(Context c, RemoteViews g, int stil, float olcek,
                       int ana, int ikinci, boolean buyuk, float faceCapDp) {
        String etkin;
        // The large flag only changes the choice for styles 5 and 6; any style outside 1–10,
        // including 0, falls back to "saat_ince".
        switch (stil) {
            case 1: etkin = "saat_kalin"; break;
            case 2: etkin = "saat_sn"; break;
            case 3: etkin = "saat_ust"; break;
            case 4: etkin = "saat_12"; break;
            case 5: etkin = buyuk ? "saat_an1k" : "saat_an1"; break;
            case 6: etkin = buyuk ? "saat_an2k" : "saat_an2"; break;
            case 7: etkin = "saat_yog"; break;
            case 8: etkin = "saat_ser"; break;
            case 9: etkin = "saat_mono"; break;
            case 10: etkin = "saat_kara"; break;
            default: etkin = "saat_ince"; break;
        }
        // GONE rather than INVISIBLE, so the hidden slots take no space in the layout.
        for (String ad : PARCA) {
            int i = id(c, ad);
            if (i != 0) g.setViewVisibility(i, ad.equals(etkin) ? View.VISIBLE : View.GONE);
        }
        if (faceCapDp > 0f && analogMi(stil) && Build.VERSION.SDK_INT >= 31) {
            int i = id(c, etkin);
            g.setViewLayoutWidth(i, faceCapDp, TypedValue.COMPLEX_UNIT_DIP);
            g.setViewLayoutHeight(i, faceCapDp, TypedValue.COMPLEX_UNIT_DIP);
        }
        // Each pair is a child text id and a multiplier on the scale, e.g. "saat_sn_b" at scale 40
        // gets 0.42 × 40 = 16.8 dp; ids missing from the layout are skipped.
        for (String[] p : new String[][]{
                {"saat_ince", "1"}, {"saat_kalin", "1"},
                {"saat_sn_a", "1"}, {"saat_sn_b", "0.42"},
                {"saat_ust_a", "0.92"}, {"saat_ust_b", "0.92"},
                {"saat_12_a", "1"}, {"saat_12_b", "0.34"},
                {"saat_yog", "1.08"}, {"saat_ser", "0.95"},
                {"saat_mono", "0.86"}, {"saat_kara", "0.95"}}) {
            int i = id(c, p[0]);
            if (i == 0) continue;
            g.setTextViewTextSize(i, TypedValue.COMPLEX_UNIT_DIP,
                    Float.parseFloat(p[1]) * olcek);
            // Only the three "_b" parts take the secondary colour; every other text gets the main
            // colour.
            boolean kuc = p[0].endsWith("_b");
            g.setTextColor(i, kuc ? ikinci : ana);
        }
    }

    static boolean analogMi(int stil) {
        return stil == 5 || stil == 6;
    }

    // Ana saat blogunun yuksekligi; analog stillerde verilen deger aynen doner.
    static float yukseklik(int stil, float taban, float analogBoy) {
        if (analogMi(stil)) return analogBoy;
        // The factors repeat the text multipliers used in `uygula`, e.g. style 3 with base 40
        // gives 40 × 0.92 × 2.05 ≈ 75.4 dp.
        return stil == 3 ? taban * 0.92f * 2.05f
                : stil == 7 ? taban * 1.08f * 1.17f
                : stil == 9 ? taban * 0.86f * 1.20f
                : taban * 1.17f;
    }

    // Ana saat blogunun genisligi; analog stillerde verilen deger aynen doner.
    static float genislik(int stil, float taban, float varsayilan) {
        switch (stil) {
            // Main digits plus the smaller 0.42-scaled seconds part, e.g. base 40 gives 116 +
            // 28.56 = 144.56 dp.
            case 2: return 2.9f * taban + 0.42f * taban * 1.7f;
            case 3: return taban * 0.92f * 1.25f;
            case 4: return 2.5f * taban + 0.34f * taban * 1.6f;
            case 5: case 6:
                return varsayilan;
            case 7: return taban * 1.08f * 2.20f;
            case 8: return taban * 0.95f * 2.6f;
            case 9: return taban * 0.86f * 3.05f;
            case 10: return taban * 0.95f * 2.85f;
            default: return taban * 2.75f;
        }
    }

    static String yilinGunu(Calendar cal) {
        return "Yılın " + cal.get(Calendar.DAY_OF_YEAR) + ". günü";
    }

    // Ayardaki ikinci takvim secimine gore satir metni; bilinmeyen secimde bos.
    static String ikinciTakvim(Context c, Calendar cal) {
        // Choice 5 and any unknown choice give an empty line.
        switch (Ayar.takvim2(c)) {
            case 0: return Namaz.gun(c,
                    cal).hicri;
            case 1: return Takvim.rumi(cal);
            case 2: return Namaz.gun(c,
                    cal).hicri + " · " + Takvim.rumi(cal);
            case 3: return Cizici.haftaSatiri(cal);
            case 4: return Takvim.kasimHizir(cal) + ". gün";
            case 6: return yilinGunu(cal);
            default: return "";
        }
    }
}
