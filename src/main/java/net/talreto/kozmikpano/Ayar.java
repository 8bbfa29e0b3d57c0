/*
 * The app's settings: the stored preferences handed out through GuvenliTercih, typed readers for
 * each setting with the defaults the settings screens show, the option lists those screens store
 * as indexes, and the cached data replies that the fetchers write under their own keys.
 */
package net.talreto.kozmikpano;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

final class Ayar {
    private Ayar() {
    }

    static final String[] BOLUM = {"Saat ve tarih", "Hava durumu", "Namaz vakitleri", "Döviz ve altın",
            "Cihaz (pil, bellek, depolama)"};
    static final String[] BOLUM_ANAHTAR = {"b_saat", "b_hava", "b_namaz", "b_doviz", "b_cihaz"};
    // Gorsel.PALET satırlarıyla aynı sırada.
    static final String[] TEMA = {"Kozmik mor", "Gece mavisi", "Siyah", "Lacivert", "Açık", "Okyanus",
            "Orman", "Gün batımı", "Bordo", "Pastel açık"};
    static final String[] YAZI = {"Normal", "Küçük", "Büyük", "Çok büyük"};
    private static final float[] YAZI_OLCEK = {1f, 0.9f, 1.12f, 1.25f};
    static final String[] VURGU_AD = {"Lila", "Mavi", "Turkuaz", "Yeşil", "Altın", "Turuncu", "Pembe", "Kırmızı"};
    private static final int[] VURGU = {0xFFC7A6FF, 0xFF7AB8FF, 0xFF5FE0D0, 0xFF7EE08A, 0xFFFFD166,
            0xFFFFA45C, 0xFFFF8FC8, 0xFFFF6B6B};
    static final String[] TARIH_TUR = {"Pazartesi, 5 Mayıs", "5 Mayıs 2025", "05.05.2025", "5 May Pzt"};
    private static final String[] TARIH_KALIP = {"EEEE, d MMMM", "d MMMM yyyy", "dd.MM.yyyy", "d MMM EEE"};
    // SaatYuvasi'ndaki yuva türleriyle aynı sırada.
    static final String[] SAAT_TUR = {"İnce", "Kalın", "Saniyeli", "Saat üstte", "12 saat", "Analog klasik",
            "Analog sade", "Yoğun", "Tırnaklı", "Eş aralıklı", "Kara"};
    // SaatYuvasi.ikinciTakvim'deki seçeneklerle aynı sırada.
    static final String[] TAKVIM2 = {"Hicrî", "Rumî", "Hicrî ve Rumî", "Hafta", "Kasım / Hızır günü", "Yok",
            "Yılın günü"};
    static final String[] HICRI_DUZ = {"Bir gün geri", "Düzeltme yok", "Bir gün ileri"};
    static final String[] KUR_TUR = {"Piyasa", "TCMB"};
    // Kaynak listeleri Hava, Namaz ve Doviz'deki KAYNAK_KISA sırasını izler; 0 otomatiktir.
    static final String[] HAVA_KAYNAK = {"Otomatik", "Open-Meteo", "MET Norway", "wttr.in", "ECMWF",
            "DWD ICON", "NOAA GFS", "Météo-France", "UK Met Office", "JMA", "GEM"};
    static final String[] NAMAZ_KAYNAK = {"Otomatik", "İmsakiyem", "mtopal", "eMushaf", "Aladhan",
            "Telefon hesabı"};
    static final String[] KUR_KAYNAK = {"Otomatik", "Trunçgil", "TCMB", "currency-api", "Frankfurter",
            "ExchangeRate-API", "FloatRates", "Coinbase"};
    static final String[] ARALIK_AD = {"15 dakikada bir", "30 dakikada bir", "Saatte bir", "2 saatte bir",
            "3 saatte bir"};
    private static final int[] ARALIK = {15, 30, 60, 120, 180};

    static SharedPreferences p(Context c) {
        return new GuvenliTercih(c.getSharedPreferences("ayarlar", Context.MODE_PRIVATE));
    }

    private static int sec(Context c, String anahtar, int varsayilan, int adet) {
        return Math.max(0, Math.min(adet - 1, p(c).getInt(anahtar, varsayilan)));
    }

    static boolean konumOto(Context c) { return p(c).getBoolean("konum_oto", true); }

    /** Otomatik konumda son alınan, elle seçimde aranıp seçilen koordinat. */
    static boolean konumVar(Context c) { return p(c).contains(konumOto(c) ? "lat" : "m_lat"); }

    static double lat(Context c) {
        return konumVar(c) ? p(c).getFloat(konumOto(c) ? "lat" : "m_lat", 0f) : Double.NaN;
    }

    static double lon(Context c) {
        return konumVar(c) ? p(c).getFloat(konumOto(c) ? "lon" : "m_lon", 0f) : Double.NaN;
    }

    static String yer(Context c) { return p(c).getString(konumOto(c) ? "yer" : "m_yer", ""); }

    static boolean bolum(Context c, int i) { return p(c).getBoolean(BOLUM_ANAHTAR[i], true); }

    static String[] kurlar(Context c) { return p(c).getString("kurlar", "USD,EUR,GRA,CEYREK").split(","); }

    static int kurTur(Context c) { return sec(c, "kur_tur", 0, KUR_TUR.length); }

    static float yazi(Context c) { return YAZI_OLCEK[sec(c, "yazi", 0, YAZI.length)]; }

    static int vurgu(Context c) { return VURGU[sec(c, "vurgu", 0, VURGU.length)]; }

    static int takvim2(Context c) { return sec(c, "takvim2", 6, TAKVIM2.length); }

    static int tema(Context c) { return sec(c, "tema", 0, TEMA.length); }

    /** Zemini açık renkli temalarda koyu yazı kullanılır. */
    static boolean acik(Context c) { return Gorsel.acik(tema(c)); }

    /** Arka planın görünürlüğü, yüzde. */
    static int saydam(Context c) { return p(c).getInt("saydam", 100); }

    /** Otomatik güncelleme aralığı, dakika. */
    static int aralik(Context c) { return ARALIK[sec(c, "aralik", 1, ARALIK.length)]; }

    static String tarihKalip(Context c) { return TARIH_KALIP[sec(c, "tarih_tur", 0, TARIH_KALIP.length)]; }

    static int saatTur(Context c) { return sec(c, "saat_tur", 0, SAAT_TUR.length); }

    static int namazKaynak(Context c) { return sec(c, "namaz_kaynak", 0, NAMAZ_KAYNAK.length); }

    static int kurKaynak(Context c) { return sec(c, "kur_kaynak", 0, KUR_KAYNAK.length); }

    static int havaKaynak(Context c) { return sec(c, "hava_kaynak", 0, HAVA_KAYNAK.length); }

    /** Son kaydedilen yanıt; yoksa ya da bozuksa boş nesne. */
    static JSONObject json(Context c, String tur) { return jsonTaze(c, tur); }

    /** Kayıttan yeni okunmuş, değiştirilip geri yazılabilecek kopya. */
    static JSONObject jsonTaze(Context c, String tur) {
        try {
            return new JSONObject(p(c).getString(tur, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
