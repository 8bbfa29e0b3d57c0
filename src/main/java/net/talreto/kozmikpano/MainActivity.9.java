/*
 * Draws tappable outlines over a widget preview, offers a chip row for the same areas, and builds
 * an edit panel for whichever area is selected. The selection is the triple duzenNo, duzenAlan and
 * duzenBolme, and every outline, chip and close button goes through alanSec, which toggles it,
 * calls kur() and then scrolls the panel into view. The panel does not build its own rows: parca
 * points kok at a scratch column, runs an existing settings section, and moves the matching rows
 * across. For four-part designs, a dialog picks what a partition shows and stores that choice in
 * preferences.
 */
package net.talreto.kozmikpano;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
    /**
     * Shared accent colour for outlines, badges, chips and the panel border, used either solid or
     * through Sahne.saydam.
     */
    static int MOR = 0xFFC7A6FF;
    /**
     * Container that the builder methods add their views to; parca swaps it for a scratch column
     * while a section is built.
     */
    private LinearLayout kok;
    /**
     * Scroll view that alanSec scrolls so the edit panel is visible; that scroll is skipped while
     * it is null.
     */
    private ScrollView sv;

    // Düzenlenen widget, alan ve bölme; duzenAlan -1 ise seçim yok.
    int duzenAlan = -1, duzenBolme = -1, duzenNo = -1;

    // Son çizilen alan listesi; alan çiplerinde de kullanılır.
    List<float[]> sonAlanlar = new ArrayList<>();

    /** Önizlemedeki alanların üstüne dokunulabilir çerçeveler ve ad rozetleri çizer. */
    void alanlariCiz(final int no, Sahne sahne, View pencere, FrameLayout katman,
                     float oran, float px, float py) {
        // Each entry holds the area type at index 0, the partition at 1 (-1 when there is none)
        // and left, top, right, bottom at 2 to 5 in preview units; the list is kept in sonAlanlar
        // so alanCipleri can reuse it.
        final List<float[]> alanlar = sonAlanlar = alanListesi(no, sahne, pencere, px, py);
        // Clears the outlines from the previous draw, so calling this again does not stack
        // duplicates.
        katman.removeAllViews();
        // Boşluğa dokunmak genel alanı (100) seçer.
        katman.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { alanSec(no, 100, -1); }
        });
        float yog = getResources().getDisplayMetrics().density;
        for (final float[] a : alanlar) {
            final int tur = (int) a[0];
            final int bolme = (int) a[1];
            // An area counts as selected only when the widget number also matches, so the same
            // area type on another widget stays unhighlighted.
            final boolean secili = duzenNo == no && duzenAlan == tur && duzenBolme == bolme;

            FrameLayout alan = new FrameLayout(this);
            GradientDrawable kenar = new GradientDrawable();
            kenar.setCornerRadius(dp(8));
            kenar.setColor(secili ? Sahne.saydam(MOR, 56) : 0x00000000);
            // seçili olmayan alan kesikli kenarla çizilir
            kenar.setStroke(Math.max(2, dp(1.4f)), secili ? MOR : Sahne.saydam(MOR, 216),
                    secili ? 0 : dp(5), secili ? 0 : dp(3.5f));
            alan.setBackground(kenar);
            // Size in scaled units, before density: an area from 10 to 110 with oran 0.5 is 50
            // wide, which is below the 58 needed for a badge.
            float gen = (a[4] - a[2]) * oran, yuk = (a[5] - a[3]) * oran;
            if (gen >= 58 && yuk >= 26) { // yalnız anlamlı boyutta yaz
                TextView rozet = kalin(alanAd(tur), 9.5f, 0xFF15101F);
                rozet.setBackground(yuvarlak(secili ? MOR : Sahne.saydam(MOR, 0xE6), 8));
                rozet.setPadding(dp(6), dp(1), dp(6), dp(1));
                rozet.setMaxLines(1);
                FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP);
                rp.rightMargin = dp(6);
                // The negative top margin pushes the badge above the outline, which is why
                // clipping is turned off here and on the layer and its parent below.
                rp.topMargin = dp(-7); // rozet kenarın üzerine taşsın
                alan.addView(rozet, rp);
                alan.setClipChildren(false);
            }
            alan.setContentDescription(alanAd(tur) + " ayarlarını aç");
            alan.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) { alanSec(no, tur, bolme); }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    Math.max(1, Math.round(gen * yog)), Math.max(1, Math.round(yuk * yog)));
            // Margins are scaled the same way, so a left edge of 10 with oran 0.5 at density 2.0
            // starts 10 pixels in.
            lp.leftMargin = Math.round(a[2] * oran * yog);
            lp.topMargin = Math.round(a[3] * oran * yog);
            katman.addView(alan, lp);
        }
        katman.setClipChildren(false);
        if (katman.getParent() instanceof ViewGroup)
            ((ViewGroup) katman.getParent()).setClipChildren(false);
    }

    /** Bir alana dokununca onun düzen paneli açılır; aynı alana yeniden dokunmak kapatır. */
    void alanSec(int no, int tur, int bolme) {
        // Tapping the current selection again sets duzenAlan to -1, which closes the panel; any
        // other tap replaces all three fields at once.
        if (duzenNo == no && duzenAlan == tur && duzenBolme == bolme) duzenAlan = -1;
        else { duzenNo = no; duzenAlan = tur; duzenBolme = bolme; }
        kur();
        // Düzen paneli görünen alanın altında kaldıysa ona kaydır.
        if (duzenAlan >= 0 && sv != null) sv.postDelayed(new Runnable() {
            @Override public void run() {
                View panel = duzenGorunum;
                if (panel == null || sv == null) return;
                int ust = panel.getTop();
                int alt = panel.getBottom();
                int gorunen = sv.getScrollY() + sv.getHeight() - dp(90);
                if (alt > gorunen)
                    sv.smoothScrollTo(0, Math.max(0, Math.min(ust - dp(80), alt - sv.getHeight() + dp(110))));
            } }, 60);
    }

    /** Widget'taki alanlar için seçim çiplerini ekler. */
    void alanCipleri(int no) {
        HorizontalScrollView yan = new HorizontalScrollView(this);
        yan.setHorizontalScrollBarEnabled(false);
        LinearLayout satir = satir();
        satir.setPadding(0, dp(8), 0, 0);
        // Chip labels already added; duplicates are detected by label text rather than by type and
        // partition.
        List<String> yazildi = new ArrayList<>();
        // İlk iki widget'ta temel alanlar çizilmemiş olsalar da sunulur.
        List<float[]> liste = new ArrayList<>(sonAlanlar);
        // These entries carry partition -1, so on the first two widgets they merge, by label, with
        // drawn areas of the same type.
        if (no <= 2) for (int tur : new int[]{0, 1, 2, 3, 4, 5}) liste.add(new float[]{tur, -1});
        for (final float[] a : liste) {
            final int tur = (int) a[0];
            final int bolme = (int) a[1];
            String ad = alanAd(tur);
            // On four-part designs the lowercased position name is appended, so the same type in
            // two partitions still gets two separate chips.
            if (Dortlu.dortlu(no) && bolme >= 0) ad += " (" + YER[bolme].toLowerCase(Cizici.TR) + ")";
            if (yazildi.contains(ad)) continue;
            yazildi.add(ad);
            satir.addView(alanCipi(ad, duzenAlan == tur && duzenBolme == bolme, new Runnable() {
                @Override public void run() { alanSec(no, tur, bolme); }
            }));
        }
        // Saatli tasarımda alan 0 listede yoksa başa eklenir.
        if (!yazildi.contains(alanAd(0)) && no <= Tasarim.SAAT.length && Tasarim.SAAT[no - 1] && !Dortlu.dortlu(no))
            satir.addView(alanCipi(alanAd(0), duzenAlan == 0, new Runnable() {
                @Override public void run() { alanSec(no, 0, -1); }
            }), 0);
        // The strip chip (13) is offered on every widget after the second, even when it was not
        // drawn.
        if (no > 2 && !yazildi.contains(alanAd(13)))
            satir.addView(alanCipi(alanAd(13), duzenAlan == 13, new Runnable() {
                @Override public void run() { alanSec(no, 13, -1); }
            }));
        // The general chip (100) is always added last, and it selects the same thing as tapping
        // empty space in the preview.
        satir.addView(alanCipi(alanAd(100), duzenAlan == 100, new Runnable() {
            @Override public void run() { alanSec(no, 100, -1); }
        }));
        yan.addView(satir);
        kok.addView(yan);
    }

    /**
     * Selected chips are solid with dark text; the others get a faint fill and a dashed border.
     */
    TextView alanCipi(String ad, boolean secili, Runnable arka) {
        TextView b = kucukDugme(ad, arka);
        if (secili) {
            b.setTextColor(0xFF15101F);
            b.setBackground(yuvarlak(MOR, 14));
        } else {
            GradientDrawable k = yuvarlak(Sahne.saydam(MOR, 0x14), 14);
            k.setStroke(Math.max(1, dp(1)), Sahne.saydam(MOR, 0x99), dp(4), dp(3)); // seçilebilir chip → kesikli kenar
            b.setBackground(k);
        }
        return b;
    }

    // Düzen panelinin şimdiki görünümü; kaydırmak gerekirse buna göre inilir.
    View duzenGorunum;

    /** Seçili alanın ayar satırlarını toplayan panel. */
    void duzenPaneli(final int no) {
        // The type is captured once; the close button passes it back to alanSec, which matches the
        // current selection and so clears it.
        final int tur = duzenAlan;
        LinearLayout panelim = panel();
        GradientDrawable krm = yuvarlak(0xFF161C2B, 20);
        krm.setStroke(Math.max(2, dp(1.5f)), Sahne.saydam(MOR, 0xAA));
        panelim.setBackground(krm);

        LinearLayout ust = satir();
        ust.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout baslik = sutun();
        baslik.addView(yazi("Değiştiriliyor", 11.5f, 0xFFA9B4C6));
        baslik.addView(kalin(alanAd(tur), 17, MOR));
        ust.addView(baslik, agirlik(1));
        ust.addView(kucukDugme("Kapat", new Runnable() {
            @Override public void run() { alanSec(no, tur, duzenBolme); }
        }));
        panelim.addView(ust);

        // Eklenen ayar satırlarının sayısı
        int adet = 0;
        // Dörtlü bir bölme seçilmişse önce onun içeriği seçilir.
        if (Dortlu.dortlu(no) && duzenBolme >= 0) {
            final int yer = duzenBolme;
            // Index into Dortlu.TUR of what this partition currently shows.
            final int hane = Dortlu.bolmeler(this, no)[yer];
            panelim.addView(ayarSatiri("Bu bölmede ne gösterilsin", Dortlu.TUR[hane], new Runnable() {
                @Override public void run() { bolmeTurSec(no, yer); }
            }));
            // The partition row counts toward adet, so the panel is never reported as empty when
            // it is present.
            adet = 1;
        }
        // Her alanın ilgili ayar satırları kendi ayar bölümünden alınır.
        switch (tur) {
            case 0:
                // With no names given, every row of the section's first box is taken from index 0
                // onward.
                adet += parca(panelim, new Runnable() { public void run() { saatAyarlari(); } }, 0);
                adet += parca(panelim, new Runnable() { public void run() { gorunumAyarlari(); } }, 0, "Yazı stili");
                break;
            case 1: case 9:
                adet += parca(panelim, new Runnable() { public void run() { saatAyarlari(); } }, 0, "Tarih biçimi", "İkinci takvim satırı", "Hicrî tarih düzeltmesi");
                break;
            case 2:
                adet += parca(panelim, new Runnable() { public void run() { veriAyarlari(); } }, 0, "Konum", "Hava durumu kaynağı", "Hava kalitesi (AQI)");
                adet += parca(panelim, new Runnable() { public void run() { gorunumAyarlari(); } }, 0, "Hava ikon seti", "Hava ikon boyutu", "Hava animasyonu");
                break;
            case 3:
                adet += parca(panelim, new Runnable() { public void run() { veriAyarlari(); } }, 0, "Namaz ilçesi", "Namaz vakti kaynağı");
                break;
            case 4:
                adet += parca(panelim, new Runnable() { public void run() { dovizAyarlari(); } }, 0, "Kur türü", "Kur kaynağı", "Widget'taki kurlar", "Kur ikonları (dolar, euro, altın…)");
                break;
            case 5:
                adet += parca(panelim, new Runnable() { public void run() { bolumAyarlari(); } }, 0, "Cihaz bölümündeki 3. kutu");
                break;
            case 6:
                // Skips the first row of the section's first box and takes the rest.
                adet += parca(panelim, new Runnable() { public void run() { yaprakAyarlari(); } }, 1);
                break;
            case 7:
                adet += parca(panelim, new Runnable() { public void run() { depremPaneli(); } }, 0, "Depremleri getir", "Kaynak", "En küçük büyüklük", "Uzaklık");
                break;
            case 8:
                adet += parca(panelim, new Runnable() { public void run() { eczanePaneli(); } }, 0, "Nöbetçi eczaneleri getir", "İl ve ilçe", "Kaynak");
                break;
            case 10:
                adet += parca(panelim, new Runnable() { public void run() { veriAyarlari(); } }, 0, "Konum");
                break;
            case 11:
                adet += parca(panelim, new Runnable() { public void run() { dortluAyarlari(); } }, 0, "Notum");
                break;
            case 12:
                adet += parca(panelim, new Runnable() { public void run() { dortluAyarlari(); } }, 0, "Geri sayım günü");
                break;
            case 13: // şerit: bu widget'a özel seçim de burada
                // Per-widget choice kept under a key that includes the widget number, which is why
                // it is added directly rather than taken from seritAyarlari.
                panelim.addView(tekSecim("Bu widget'ta bilgi şeridi", SERIT_OZEL, "serit_" + no, 0, false));
                adet += 1;
                adet += parca(panelim, new Runnable() { public void run() { seritAyarlari(); } }, 0, "Bilgi şeridi nerede", "Şeritteki bilgiler");
                break;
            default:
                adet += parca(panelim, new Runnable() { public void run() { gorunumAyarlari(); } }, 0);
                break;
        }
        // When no rows were moved, an explanation that the area has no settings of its own is
        // shown instead of the pointer to the Settings tab.
        if (adet != 0) {
            TextView not = yazi("Ayarların tamamı Ayarlar sekmesinde.", 11.5f, 0xFF6E7A8A);
            not.setPadding(0, dp(6), 0, 0);
            panelim.addView(not);
        } else {
            TextView nt = yazi("Bu alanın ayrı bir ayarı yok; içeriği telefondan ve internetten kendiliğinden gelir.", 12.5f, 0xFFA9B4C6);
            nt.setPadding(0, dp(8), 0, dp(4));
            panelim.addView(nt);
        }

        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(-1, -2);
        pp.topMargin = dp(10);
        kok.addView(panelim, pp);
        duzenGorunum = panelim;
    }

    /**
     * Verilen ayar bölümünü geçici bir kutuya kurar ve oradan satırları panele taşır.
     * Ad verilmişse ilk yazısı bu adlardan biri olan satırlar, verilmemişse ilk
     * kutunun atlanacak sayısından sonraki satırları alınır. Taşınan satır sayısını döner.
     */
    int parca(LinearLayout panelim, Runnable diyalog, int atlanacak, String... adlar) {
        // kok is restored in finally, so it is put back even if the section builder throws; the
        // error is logged and whatever was built up to that point is still scanned.
        LinearLayout eski = kok;
        LinearLayout gecici = sutun();
        kok = gecici;
        try {
            diyalog.run(); // bölüm satırlarını kök öbeğe değil, geçici kutuya döşesin
        } catch (Throwable t) {
            Hata.kaydet(this, "düzen paneli", t);
        } finally {
            kok = eski;
        }
        List<View> alinacak = new ArrayList<>();
        // Only LinearLayout children of the scratch column are searched; other views are passed
        // over.
        for (int i = 0; i < gecici.getChildCount(); i++) {
            View satir = gecici.getChildAt(i);
            if (!(satir instanceof LinearLayout)) continue;
            LinearLayout kutu = (LinearLayout) satir;
            for (int j = 0; j < kutu.getChildCount(); j++) {
                View oge = kutu.getChildAt(j);
                // With names, rows are matched by their first text across all boxes; without
                // names, rows from index atlanacak onward are taken from the first box only,
                // because of the break below.
                if (adlar.length != 0) {
                    String ilk = ilkYazi(oge);
                    for (String ad : adlar) if (ad.equals(ilk)) { alinacak.add(oge); break; }
                } else if (j >= atlanacak) alinacak.add(oge);
            }
            if (adlar.length == 0) break;
        }
        // Rows are detached only after the scan, so removing them cannot shift the indices being
        // walked; with atlanacak 1 and four rows, three are moved and 3 is returned.
        for (View oge : alinacak) {
            ((ViewGroup) oge.getParent()).removeView(oge);
            panelim.addView(oge);
        }
        return alinacak.size();
    }

    /**
     * Depth-first search for the first TextView's text. That text ends the search even when it is
     * empty; null is returned only when no TextView is found.
     */
    static String ilkYazi(View v) {
        if (v instanceof TextView) return String.valueOf(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) {
                String x = ilkYazi(g.getChildAt(k));
                if (x != null) return x;
            }
        }
        return null;
    }

    /** Dörtlü bir bölmede ne gösterileceğini seçtirir. */
    void bolmeTurSec(final int no, final int yer) {
        final int[] liste = Dortlu.bolmeler(this, no);
        // TUR'un ilk öğesi yalnız sol üst bölmede sunulur (17. tasarım hariç).
        final int bas = yer == 0 && no != 17 ? 0 : 1;
        String[] secenek = new String[Dortlu.TUR.length - bas];
        for (int k = 0; k < secenek.length; k++) secenek[k] = Dortlu.TUR[k + bas];
        new AlertDialog.Builder(this).setTitle(YER[yer] + " bölme")
                .setSingleChoiceItems(secenek, Math.max(0, liste[yer] - bas), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface d, int i) {
                        Ayar.p(MainActivity.this).edit()
                                .putInt("d" + no + "_" + yer, bas + i).commit();
                        d.dismiss();
                        // After the change, the selection moves to the area type that
                        // Dortlu.alanTur gives for the new content.
                        duzenAlan = 1; duzenAlan = Dortlu.alanTur(bas + i);
                        degisti(false);
                    }
                }).setNegativeButton("Vazgeç", null).show();
    }

    /**
     * Partition position names, indexed by the partition numbers 0 to 3 used above.
     */
    static final String[] YER = {"Sol üst", "Sağ üst", "Sol alt", "Sağ alt"};
    /**
     * Three options for the per-widget strip choice shown in case 13.
     */
    static final String[] SERIT_OZEL = {"Genel ayara uy", "Açık", "Kapalı"};

    /**
     * Work that yields a single Object and may throw a checked exception.
     */
    interface Is { Object yap() throws Exception; }

    /**
     * Receives a single Object result.
     */
    interface Sonuc { void al(Object sonuc); }

}
