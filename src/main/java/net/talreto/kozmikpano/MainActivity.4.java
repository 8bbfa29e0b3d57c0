/*
 * Builds the main screen's panels and appends each to the root layout kok, so the order in which
 * the panel methods are called is the order on screen. The panels cover device status, data-source
 * status, a welcome card, gallery filter chips, appearance packs, and earthquake and pharmacy
 * lists. All of them read shared preferences through Ayar.p. Taps write a preference first and
 * then call kur, degisti or yenile, so the new value is stored before the screen is rebuilt or
 * refreshed.
 */
package net.talreto.kozmikpano;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Accent colour for selected chips, selected pack cards and buttons; it is static but not
     * final, so reassigning it changes every panel built afterwards.
     */
    static int MOR = 0xFFC7A6FF;
    /**
     * Indexed with the same i as the rows of PAKET in paketler and paketUygula, so it needs at
     * least as many names as PAKET has rows or those loops throw ArrayIndexOutOfBoundsException.
     */
    static final String[] PAKET_AD = {"Kozmik", "Neon gece", "Buzlu cam",
            "Klasik", "Sade açık", "Saydam", "Okyanus"};
    /** Varsayılanlara dönüşte silinen görünüm anahtarları. */
    static final String[] GORUNUM_ANAHTAR = {"tema", "zemin_tur", "saydam", "kose",
            "vurgu", "yazi", "ikon_set", "ikon_boy", "yazi_stil", "cerceve", "golge",
            "yazi_golge", "anim_hiz", "saat_tur", "doku", "ayrinti"};
    /**
     * Root container that every panel method appends to.
     */
    private LinearLayout kok;

    /**
     * Takes one Cihaz snapshot and shows it as four rows. A negative battery level shows "-", the
     * charging note appears only while charging, and a NaN temperature is dropped; otherwise the
     * temperature gets one decimal in the Cizici.TR locale.
     */
    void cihazPaneli() {
        LinearLayout k = panel();
        Cihaz c = Cihaz.oku(this);
        k.addView(bilgi("Pil", (c.pil >= 0 ? "%" + c.pil : "-")
                + (c.sarj ? " · şarj oluyor" : "")
                + (Double.isNaN(c.sicaklik) ? "" : String.format(Cizici.TR, " · %.1f°C", c.sicaklik))));
        // Used space is derived here as total minus free; Cihaz.gb formats all three figures.
        k.addView(bilgi("Depolama", Cihaz.gb(c.depoToplam - c.depoBos) + " dolu · " + Cihaz.gb(c.depoBos)
                + " boş (toplam " + Cihaz.gb(c.depoToplam) + ")"));
        k.addView(bilgi("Bellek (RAM)", Cihaz.gb(c.ramToplam - c.ramBos) + " / " + Cihaz.gb(c.ramToplam)
                + " · %" + c.ramYuzde()));
        k.addView(bilgi("Açık kalma süresi", c.acikSure()));
        kok.addView(k);
    }

    /**
     * Shows one status row per data source. Earthquake and pharmacy go through ekKaynak with their
     * last saved error text, which defaults to "" when no error was stored.
     */
    void kaynakPaneli() {
        LinearLayout k = panel();
        k.addView(kaynakSatir("Hava", Hava.yukle(this)));
        k.addView(kaynakSatir("Namaz", Namaz.yukle(this)));
        k.addView(kaynakSatir("Döviz", Doviz.yukle(this)));
        k.addView(ekKaynak("Deprem", Deprem.yukle(this),
                Ayar.p(this).getString("deprem_hata", "")));
        k.addView(ekKaynak("Nöbetçi eczane", Eczane.yukle(this),
                Ayar.p(this).getString("eczane_hata", "")));
        k.addView(yazi("✓ çalıştı · ✗ ulaşılamadı, sıradakine geçildi", 11, 0xFF6E7A8A));
        kok.addView(k);
    }

    /**
     * The "z" field is a millisecond time; missing or 0 (optLong's default) shows "henüz yok". A
     * non-empty "k" is appended to the title after a colon, and a non-empty "log" goes on a second
     * line under the time.
     */
    View kaynakSatir(String ad, JSONObject d) {
        String zaman = d.optLong("z") > 0
                ? new SimpleDateFormat("d MMM HH:mm", Cizici.TR).format(d.optLong("z")) : "henüz yok";
        String log = d.optString("k", "");
        return bilgi(ad + (log.isEmpty() ? "" : ": " + log),
                zaman + (d.optString("log").isEmpty() ? "" : "\n" + d.optString("log")));
    }

    /**
     * The welcome card is rebuilt on every kur until "Anladım" stores hosgeldin_tamam.
     */
    void hosgeldin() {
        LinearLayout k = panel();
        k.setBackground(yuvarlak(Sahne.saydam(MOR, 42), 20));
        k.addView(kalin("Hoş geldin", 17, 0xFFFFFFFF));
        k.addView(yazi("Üç adımda hazır:", 13, 0xFFA9B4C6));

        // Step 1 counts as done when automatic location is off or permission is already granted;
        // only then is the permission button hidden.
        boolean konum = !Ayar.konumOto(this) || Veri.izin(this);
        k.addView(bilgi("1. Konum izni",
                konum ? "Tamam. Hava, namaz, deprem ve eczane bulunduğun yere göre gelir."
                      : "Hava, namaz vakitleri, yakındaki depremler ve nöbetçi eczane için gerekir."));
        if (!konum) {
            TextView izin = kalin("Konum izni ver", 13, 0xFF1A1030);
            izin.setBackground(yuvarlak(MOR, 16));
            izin.setPadding(dp(14), dp(7), dp(14), dp(7));
            izin.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Coarse and fine location are requested together in one request with request
                    // code 1.
                    requestPermissions(new String[]{
                            "android.permission.ACCESS_COARSE_LOCATION",
                            "android.permission.ACCESS_FINE_LOCATION"}, 1);
                }
            });
            LinearLayout sira = satir();
            sira.addView(izin);
            k.addView(sira);
        }
        k.addView(bilgi("2. Bir tasarım seç", "Aşağıdaki listede boyuta göre süzebilirsin: 2x2, 4x1, 4x2, 4x3, 4x4."));
        k.addView(bilgi("3. Ekle'ye bas", "Widget ana ekrana gelir. Görünümü tek dokunuşla değiştirmek için Görünüm paketlerini dene."));
        TextView tamam = kalin("Anladım", 13, MOR);
        tamam.setPadding(0, dp(8), 0, dp(2));
        tamam.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // apply stores the flag asynchronously; kur runs right after to redraw the screen.
                Ayar.p(MainActivity.this).edit().putBoolean("hosgeldin_tamam", true).apply();
                kur();
            }
        });
        k.addView(tamam);
        kok.addView(k);
    }

    /**
     * One chip per Tasarim.GRUP_AD entry, each labelled with how many designs it covers. The
     * chosen index is kept in galeri_grup (default 0), and tapping a chip stores its index and
     * rebuilds.
     */
    void galeriSuzgec() {
        HorizontalScrollView yatay = new HorizontalScrollView(this);
        yatay.setHorizontalScrollBarEnabled(false);
        LinearLayout sira = satir();
        sira.setPadding(0, dp(8), 0, 0);
        int secili = Ayar.p(this).getInt("galeri_grup", 0);
        for (int i = 0; i < Tasarim.GRUP_AD.length; i++) {
            int sayi = 0;
            // Chip 0 counts every design; chip i counts designs whose group equals i. Example:
            // GRUP {1,2,1} gives counts 3, 2 and 1 for chips 0, 1 and 2.
            for (int g : Tasarim.GRUP) if (i == 0 || g == i) sayi++;
            TextView siz = kalin(Tasarim.GRUP_AD[i] + " · " + sayi, 13,
                    i == secili ? 0xFF1A1030 : 0xFFFFFFFF);
            siz.setBackground(yuvarlak(i == secili ? MOR : 0xFF161C2B, 16));
            siz.setPadding(dp(12), dp(7), dp(12), dp(7));
            final int grup = i;
            siz.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Ayar.p(MainActivity.this).edit().putInt("galeri_grup", grup).apply();
                    kur();
                }
            });
            // -2 is WRAP_CONTENT for both width and height.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -2);
            p.rightMargin = dp(8);
            sira.addView(siz, p);
        }
        yatay.addView(sira);
        kok.addView(yatay);
    }

    /**
     * One card per PAKET row. Row positions used here are 0 (theme name), 2 (frame), 4 (text
     * style), 5 (icon set) and 10 (texture, shown only when above 0). "paket" defaults to -1, so
     * no card is highlighted until a pack is applied.
     */
    void paketler() {
        HorizontalScrollView yatay = new HorizontalScrollView(this);
        yatay.setHorizontalScrollBarEnabled(false);
        LinearLayout sira = satir();
        int secili = Ayar.p(this).getInt("paket", -1);
        for (int i = 0; i < PAKET.length; i++) {
            final int[] p = PAKET[i];
            LinearLayout kart = sutun();
            kart.setPadding(dp(12), dp(10), dp(12), dp(10));
            kart.setBackground(yuvarlak(i == secili ? Sahne.saydam(MOR, 51) : 0xFF161C2B, 16));
            kart.addView(kalin(PAKET_AD[i], 14, i == secili ? MOR : 0xFFFFFFFF));
            kart.addView(yazi(Ayar.TEMA[p[0]] + " · " + Gorsel.CERCEVE[p[2]], 11, 0xFFA9B4C6));
            kart.addView(yazi(Sahne.YAZI_STIL[p[4]] + " · " + Gorsel.IKON_SET[p[5]], 11, 0xFF6E7A8A));
            if (p[10] > 0) kart.addView(yazi(Gorsel.DOKU[p[10]] + " doku", 11, 0xFF6E7A8A));
            final int no = i;
            kart.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) { paketUygula(no); }
            });
            LinearLayout.LayoutParams pr = new LinearLayout.LayoutParams(-2, -2);
            pr.rightMargin = dp(8);
            sira.addView(kart, pr);
        }
        yatay.addView(sira);
        kok.addView(yatay);
        kok.addView(yazi("Bir pakete dokununca tema, arka plan, çerçeve, gölge, doku, yazı ve ikonlar birlikte değişir. Sonra tek tek de ayarlayabilirsin.", 12, 0xFF6E7A8A));
    }

    /**
     * Maps the twelve row positions to their preference keys. Position 9 is stored as the boolean
     * yazi_golge, true only when it equals 1. commit writes synchronously, so the values are
     * stored before degisti runs.
     */
    void paketUygula(int i) {
        int[] p = PAKET[i];
        Ayar.p(this).edit()
                .putInt("tema", p[0]).putInt("zemin_tur", p[1]).putInt("cerceve", p[2])
                .putInt("golge", p[3]).putInt("yazi_stil", p[4]).putInt("ikon_set", p[5])
                .putInt("vurgu", p[6]).putInt("kose", p[7]).putInt("saat_tur", p[8])
                .putBoolean("yazi_golge", p[9] == 1).putInt("doku", p[10]).putInt("ayrinti", p[11])
                .putInt("paket", i).commit();
        Toast.makeText(this, PAKET_AD[i] + " uygulandı", Toast.LENGTH_SHORT).show();
        degisti(false);
    }

    /**
     * After confirmation, removes every appearance key plus "paket", so no pack card stays
     * highlighted. Readers of the removed keys fall back to their own defaults, while location,
     * rates and other settings are kept.
     */
    void varsayilan() {
        new AlertDialog.Builder(this).setTitle("Varsayılanlara dön")
            .setMessage("Tema, arka plan, çerçeve, gölge, yazı, ikon, animasyon ve saat türü ilk hâline döner. Konum, kurlar ve diğer ayarlar değişmez.")
            .setPositiveButton("Geri al", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface d, int w) {
                    SharedPreferences.Editor e = Ayar.p(MainActivity.this).edit();
                    for (String a : GORUNUM_ANAHTAR) e.remove(a);
                    // remove returns the same editor, so "paket" is removed in the same commit as
                    // the appearance keys.
                    e.remove("paket").commit();
                    degisti(false);
                }
            }).setNegativeButton("Vazgeç", null).show();
    }

    /**
     * When earthquakes are off, only a hint is shown. Otherwise a header shows the source name "k"
     * and the fetch time "t", followed by up to 8 records from Deprem.liste. If the list is empty,
     * the presence of "l" picks between "nothing within your limits" and "still waiting".
     */
    void depremPaneli() {
        LinearLayout k = panel();
        if (!Deprem.acik(this)) {
            k.addView(yazi("Kapalı. Açmak için aşağıdaki anahtarı kullan.", 12, 0xFFA9B4C6));
        } else {
            JSONObject d = Deprem.yukle(this);
            List<Deprem.Kayit> liste = Deprem.liste(this, 8, false);
            k.addView(yazi((d.optString("k").isEmpty() ? "" : d.optString("k") + " · ")
                    + (d.optLong("t") > 0 ? Deprem.once(d.optLong("t")) + " alındı"
                        : "henüz alınmadı"), 12, 0xFF6E7A8A));
            if (liste.isEmpty()) {
                k.addView(yazi(d.has("l") ? "Seçtiğin sınırlar içinde deprem yok."
                        : "Liste bekleniyor; internet varsa birkaç saniye sürer.", 13, 0xFFA9B4C6));
            }
            for (final Deprem.Kayit g : liste) {
                String uzaklik = Deprem.uzaklik(g.km);
                String satir = Deprem.once(g.zaman) + (uzaklik.isEmpty() ? "" : " · " + uzaklik)
                        + (Double.isNaN(g.derinlik) ? "" : String.format(Cizici.TR, " · %.0f km derinlik", g.derinlik));
                LinearLayout grid = satir();
                grid.setPadding(0, dp(6), 0, dp(6));
                TextView mag = kalin(Deprem.buyukluk(g.mag), 15, 0xFF101418);
                // 17 is Gravity.CENTER; setShape(1) below is GradientDrawable.OVAL, giving a 40dp
                // round badge coloured by magnitude.
                mag.setGravity(17);
                GradientDrawable top = new GradientDrawable();
                top.setShape(1); top.setColor(Deprem.renk(g.mag));
                mag.setBackground(top);
                grid.addView(mag, new LinearLayout.LayoutParams(dp(40), dp(40)));
                LinearLayout metin = sutun();
                metin.addView(yazi(Deprem.yerAd(g.yer), 14, 0xFFFFFFFF));
                metin.addView(yazi(satir, 12, 0xFFA9B4C6));
                grid.addView(metin, agirlik(12));
                // A map link is attached only when the latitude is known. Locale.US keeps a dot as
                // the decimal separator, so lat 38.5 and lon 27.1 give
                // "geo:38.5000,27.1000?q=38.5000,27.1000".
                if (!Double.isNaN(g.lat)) {
                    grid.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            disAc(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(
                                    Locale.US, "geo:%.4f,%.4f?q=%.4f,%.4f",
                                    g.lat, g.lon, g.lat, g.lon))));
                        }
                    });
                }
                k.addView(grid);
            }
        }
        // Only a source change triggers depremYenile; the minimum-magnitude and radius selectors
        // pass null, with defaults 0 and 2.
        k.addView(anahtar("Depremleri getir", "b_deprem", true));
        k.addView(tekSecim("Kaynak", Deprem.KAYNAK, "deprem_kaynak", 0, new Runnable() {
            @Override public void run() { depremYenile(); }
        }));
        k.addView(tekSecim("En küçük büyüklük", Deprem.ALT_SINIR, "deprem_min", 0, null));
        k.addView(tekSecim("Uzaklık", Deprem.CAP, "deprem_cap", 2, null));
        k.addView(yazi("Kaynaklar üyelik istemez. Seçilen çalışmazsa sıradakine geçilir. Uzaklık, konum izni ya da seçilen konuma göredir. Bir depreme dokununca haritada açılır.", 12, 0xFF6E7A8A));
        kok.addView(k);
    }

    /**
     * Rewrites the stored earthquake JSON with "t" set to 0, so the header reads "henüz alınmadı"
     * until a new time is stored. The JSONException that put can declare is swallowed, and
     * yenile(false) runs either way.
     */
    void depremYenile() {
        try { Ayar.p(this).edit()
                .putString("deprem", Deprem.yukle(this).put("t", 0).toString()).commit(); }
        catch (Exception sessiz) { }
        yenile(false);
    }

    /**
     * The same pattern as depremPaneli: a hint when the panel is off, otherwise a header, up to 10
     * entries, and the settings controls.
     */
    void eczanePaneli() {
        LinearLayout k = panel();
        if (!Eczane.acik(this)) {
            k.addView(yazi("Kapalı. Açmak için aşağıdaki anahtarı kullan.", 12, 0xFFA9B4C6));
        } else {
            JSONObject e = Eczane.yukle(this);
            // With no stored province, the province comes from Eczane.il; otherwise the label is
            // "ilce / il". The header skips the label when it is blank or reduces to a lone slash.
            String konum = e.optString("il").isEmpty() ? Eczane.il(this)
                    : e.optString("ilce") + " / " + e.optString("il");
            k.addView(yazi(Eczane.nobetMetin()
                    + (konum.trim().isEmpty() || konum.trim().equals("/") ? "" : " · " + konum)
                    + (e.optString("k").isEmpty() ? "" : " · " + e.optString("k")), 12, 0xFF6E7A8A));
            List<Eczane.Kayit> liste = Eczane.liste(this);
            // The messages are checked in order: unknown province first, then "l" present (a list
            // came but had nothing), and otherwise still waiting.
            if (liste.isEmpty()) {
                k.addView(yazi(Eczane.il(this).isEmpty()
                        ? "İl ve ilçe bilinmiyor. Konum izni ver ya da aşağıdan il ve ilçeyi yaz."
                        : e.has("l") ? "Bu ilçe için liste bulunamadı. İlçe adını kontrol et ya da başka kaynak seç."
                        : "Liste bekleniyor; internet varsa birkaç saniye sürer.", 13, 0xFFA9B4C6));
            }
            // subList with Math.min shows at most 10 pharmacies and also works for shorter lists.
            for (final Eczane.Kayit g : liste.subList(0, Math.min(10, liste.size()))) {
                LinearLayout satir = sutun();
                satir.setPadding(0, dp(7), 0, dp(7));
                String uzaklik = Eczane.mesafe(g.km);
                satir.addView(kalin(g.ad + (uzaklik.isEmpty() ? "" : "  ·  " + uzaklik), 14, 0xFFFFFFFF));
                if (!g.adres.isEmpty()) satir.addView(yazi(g.adres, 12, 0xFFA9B4C6));
                LinearLayout dugme = satir();
                dugme.setPadding(0, dp(5), 0, 0);
                dugme.addView(kucukDugme("Haritada aç", new Runnable() {
                    @Override public void run() { disAc(Eczane.harita(g)); }
                }));
                // The call button is added only when a phone number is present.
                if (!g.tel.isEmpty()) dugme.addView(kucukDugme("Ara: " + g.tel, new Runnable() {
                    @Override public void run() { disAc(Eczane.cevir(g)); }
                }));
                satir.addView(dugme);
                k.addView(satir);
            }
        }
        k.addView(anahtar("Nöbetçi eczaneleri getir", "b_eczane", true));
        // A blank saved ecz_il means the province and district come from location, and the row
        // shows those values in parentheses; tapping the row calls ilIlceYaz.
        String kayitli = Ayar.p(this).getString("ecz_il", "");
        k.addView(ayarSatiri("İl ve ilçe",
                kayitli.trim().isEmpty()
                    ? "Konumdan (" + (Eczane.il(this).isEmpty() ? "bilinmiyor"
                            : Eczane.ilce(this) + " / " + Eczane.il(this)) + ")"
                    : Ayar.p(this).getString("ecz_ilce", "") + " / " + kayitli,
                new Runnable() { @Override public void run() { ilIlceYaz(); } }));
        k.addView(tekSecim("Kaynak", Eczane.KAYNAK, "eczane_kaynak", 0, new Runnable() {
            @Override public void run() { eczaneYenile(); }
        }));
        k.addView(yazi("Liste, haber sitelerinin herkese açık nöbetçi eczane sayfalarından alınır; resmî kaynak değildir. Gitmeden önce eczaneyi aramanı öneririm. Ara düğmesi numarayı yalnız çeviriciye yazar.", 12, 0xFF6E7A8A));
        kok.addView(k);
    }

    /**
     * The button carries its own layout params with an 8dp right margin, so callers can add it
     * without passing params and still keep the gap.
     */
    TextView kucukDugme(String metin, final Runnable eylem) {
        TextView t = kalin(metin, 12, MOR);
        t.setBackground(yuvarlak(Sahne.saydam(MOR, 34), 14));
        t.setPadding(dp(10), dp(5), dp(10), dp(5));
        t.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { eylem.run(); } });
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -2);
        p.rightMargin = dp(8);
        t.setLayoutParams(p);
        return t;
    }

    /**
     * Any exception from startActivity, such as no app handling the intent, becomes a long toast
     * instead of a crash.
     */
    void disAc(Intent i) {
        try { startActivity(i); }
        catch (Exception e) { Toast.makeText(this, "Bunu açacak uygulama bulunamadı", Toast.LENGTH_LONG).show(); }
    }

    /**
     * Does for the pharmacy data what depremYenile does for earthquakes, but refreshes with
     * yenile(true).
     */
    void eczaneYenile() {
        try { Ayar.p(this).edit()
                .putString("eczane", Eczane.yukle(this).put("t", 0).toString()).commit(); }
        catch (Exception sessiz) { }
        yenile(true);
    }

}
