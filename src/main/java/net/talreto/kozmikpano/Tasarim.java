/*
 * Holds one entry per widget design in parallel arrays indexed by design number minus one, and
 * turns a design number into the RemoteViews that the widget host shows. hepsi finds the installed
 * widgets of each provider class in SINIF, ciz works out a size in dp for each one and calls
 * olustur, and olustur combines a warning or info strip, a layout, a bitmap drawn by Sahne, click
 * targets, a clock slot and a countdown. ciz changes the static Gorsel.olcek around every build
 * and is synchronized, so two draws never overlap on that value. olustur also publishes its scene
 * in sonSahne.
 */
package net.talreto.kozmikpano;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

/**
 * Masaüstü widget tasarımlarının merkezi: ad, açıklama, sınıf, düzen,
 * varsayılan boyut ve grup bilgileri tasarım numarasıyla (1 tabanlı) tutulur.
 * Ortak görünüm üreticisi de buradadır: arka plan, uyarı ya da bilgi şeridi,
 * resimli çizim, saat yuvaları, sayaç ve dokunma alanları tek yerde kurulur.
 */
final class Tasarim {

    /**
     * Only static members are used, so no instance is ever created.
     */
    private Tasarim() {
    }

    /** Son çizilen resimli tasarımın sahnesi. */
    static volatile Sahne sonSahne;

    /**
     * Display names; the name of design n is at index n-1, in the same order as SINIF.
     */
    static final String[] AD = {
            "Tam pano",
            "Kompakt pano",
            "Takvim yaprağı",
            "Aylık takvim",
            "Analog saat ve hava",
            "Hava grafiği",
            "Namaz halkası",
            "Güneş ve ay",
            "Döviz panosu",
            "Cihaz panosu",
            "Büyük saat",
            "Bento mozaik",
            "Dörtlü pano",
            "Dörtlü kompakt",
            "Dörtlü takvim",
            "Dörtlü renkli",
            "Dörtlü liste",
            "Cam pano",
            "Vakit şeridi",
            "Haftalık",
            "Zaman çarkı",
            "Mini hava",
            "Mini vakit",
            "Şerit",
            "Bilgi şeridi",
            "Son depremler",
            "Nöbetçi eczane",
            "Hava sahnesi",
            "Deprem haritası",
            "Gün özeti",
            "Neon pano",
            "Mini yaprak",
            "Kare saat",
            "Kare takvim",
            "Kare vakitler",
            "Dikey saat",
            "Dikey hava",
            "Dikey kurlar",
            "Kur şeridi",
            "Hava şeridi",
            "Açık ajanda",
            "Masa takvimi",
            "Flip saat",
            "Büyük takvim yaprağı",
            "Vakitli takvim yaprağı",
            "Aylık takvim yaprağı"

    };
    /**
     * One-line descriptions, aligned with AD entry for entry.
     */
    static final String[] ACIKLAMA = {
            "Saat, takvim, hava, namaz, döviz ve cihaz bir arada",
            "Saat, hava, sonraki vakit, kurlar ve pil, küçük boyut",
            "Eski saatli maarif takvimi: Hicrî, Rumî, vakitler, günün sözü",
            "Ayın tamamı: bugün, resmî tatiller ve dini günler işaretli",
            "Kadranlı saat yanında hava, tarih ve sonraki vakit",
            "24 saatlik sıcaklık eğrisi, yağış ihtimali, 5 günlük tahmin, hava kalitesi",
            "Günün vakitleri halka üzerinde, canlı geri sayım ve kıble yönü",
            "Güneşin gökteki yeri, doğuş ve batış, ayın evresi",
            "Kurlar ve altın, 30 günlük eğri ve günlük değişim",
            "Pil, depolama ve RAM halkaları, şarj süresi, bağlantı",
            "Okunaklı dev saat, tarih, hava ve sonraki vakit",
            "Saat, hava, vakitler, kurlar ve pil karolar halinde",
            "4x4, dört bölme: saat, hava, vakitler, kurlar. Bölmeler seçilebilir",
            "4x3, dört bölme: aynı içerik, kısa boy. Bölmeler seçilebilir",
            "4x4, tek yüzey, artı ayraç: saat, ay takvimi, hava, cihaz",
            "4x3, renkli kartlar: saat, hava, güneş ve ay, yaklaşan günler",
            "Kare 4x4: üstte canlı saat ve tarih; aylık takvim, alt alta vakitler, hava günleri, kurlar",
            "4x2, buzlu cam: büyük saat, tarih, hava; vakit, kur ve pil hapları",
            "4x2, canlı geri sayım ve günün vakitleri bir zaman çizgisinde",
            "4x3, yedi gün yan yana: tarih, hava, tatil ve mübarek günler",
            "4x3, gün, hafta, ay ve yılın ne kadarı geçti, halkalarla",
            "2x2, canlı saat, hareketli hava ikonu, sıcaklık ve gün",
            "2x2, sonraki vakte canlı geri sayım, halka üzerinde",
            "4x1, ince şerit: saat, tarih, Hicrî, sonraki vakit ve hava",
            "4x1, yan yana kutular: vakit, hava, kurlar ve son deprem",
            "4x2, yakındaki son depremler: büyüklük, uzaklık, harita",
            "4x2, bulunduğun ilçenin bugünkü nöbetçi eczaneleri, dokununca harita",
            "4x3, büyük hareketli hava, nem, rüzgâr, yağış ve saatlik eğri",
            "4x3, Türkiye haritasında son depremler ve yakındakilerin listesi",
            "4x4, günün özeti: saat, hava, vakit, deprem, eczane ve kurlar",
            "4x4, neon çerçeveli dört kutu ve ortada büyük saat",
            "2x2, küçük takvim yaprağı: ay, büyük gün, gün adı, Hicrî",
            "3x3, büyük saat ve tarih, altında hava ve sonraki vakit",
            "3x3, ayın tamamı ve yaklaşan tatil ya da mübarek gün",
            "3x3, altı vakit, sonraki vakte kalan süre ve ilerleme çubuğu",
            "2x3, ortada saat ve tarih, altında hava ve sonraki vakit",
            "2x3, bugünün havası ve gün gün tahmin",
            "2x3, döviz ve altın, günlük değişim okları",
            "4x1, ince şerit: dolar, avro, gram ve çeyrek altın yan yana",
            "4x1, ince şerit: anlık hava ve sonraki günler",
            "4x3, deri kapaklı açık defter: solda ayın tamamı, sağda bugünün sayfası",
            "4x3, tel ciltli masa takvimi: büyük gün, hava, altı vakit, kurlar ve günün sözü",
            "4x2, animasyonlu flip saat: saat ve dakika kartları, saniye kartı döner, iki nokta yanıp söner",
            "4x3, en sevilen büyük yaprak: dev gün, yılın günü, gün gün hava, kurlar ve altı vakit",
            "4x3, gece mavisi yaprak: büyük gün, bugünün havası, alt alta altı vakit ve kalan süre",
            "4x3, zümrüt yaprak: büyük gün, ayın tamamı bugün işaretli, yaklaşan özel gün"
    };
    /**
     * Widget provider classes; the position of a class fixes its design number (index + 1), and
     * hepsi and adet(Context, int) look up installed widgets through these classes.
     */
    static final Class<?>[] SINIF = {
        PanoWidget.class, PanoKompakt.class, P03.class, P04.class, P05.class, P06.class, P07.class, P08.class, P09.class, P10.class, P11.class, P12.class, P13.class, P14.class, P15.class, P16.class, P17.class, P18.class, P19.class, P20.class, P21.class, P22.class, P23.class, P24.class, P25.class, P26.class, P27.class, P28.class, P29.class, P30.class, P31.class, P32.class, P33.class, P34.class, P35.class, P36.class, P37.class, P38.class, P39.class, P40.class, P41.class, P42.class, P43.class, P44.class, P45.class, P46.class    };
    /**
     * Layout per design; designs 44, 45 and 46 reuse the same layout as design 3 and differ only
     * in what Sahne draws into it.
     */
    static final int[] YERLESIM = {
        R.layout.pano_tam, R.layout.pano_kompakt, R.layout.t_yaprak, R.layout.t_aylik, R.layout.t_analog,
        R.layout.t_grafik, R.layout.t_halka, R.layout.t_gunes, R.layout.t_doviz, R.layout.t_cihaz,
        R.layout.t_buyuk, R.layout.t_bento, R.layout.t_dortlu, R.layout.t_dortlu_k, R.layout.t_dortlu_t,
        R.layout.t_dortlu_r, R.layout.t_dortlu_l, R.layout.t_cam, R.layout.t_vakit, R.layout.t_hafta,
        R.layout.t_ilerleme, R.layout.t_mini_hava, R.layout.t_mini_vakit, R.layout.t_serit, R.layout.t_bilgi_serit,
        R.layout.t_deprem, R.layout.t_eczane, R.layout.t_hava_sahne, R.layout.t_deprem_harita, R.layout.t_ozet,
        R.layout.t_neon, R.layout.t_mini_yaprak, R.layout.t_kare_saat, R.layout.t_kare_takvim, R.layout.t_kare_vakit,
        R.layout.t_dikey_saat, R.layout.t_dikey_hava, R.layout.t_dikey_kur, R.layout.t_kur_serit, R.layout.t_hava_serit,
        R.layout.t_sayfa_ajanda, R.layout.t_sayfa_masa, R.layout.t_flip, R.layout.t_yaprak, R.layout.t_yaprak,
        R.layout.t_yaprak
    };
    // Canlı saat yuvası kullanan tasarımlar (dizin = tasarım numarası - 1).
    static final boolean[] SAAT = {
        true, true, true, true, true,
        true, false, true, false, false,
        true, true, true, true, true,
        true, true, true, true, true,
        true, true, false, true, false,
        false, false, true, false, true,
        true, false, true, false, false,
        true, false, false, false, false, false, false, false, true, true, true
    };
    // Varsayılan yerleşim boyutları, dp: en, boy.
    static final float[][] BOYUT = {
        {320, 340}, {310, 140}, {200, 310}, {320, 290}, {320, 170},
        {330, 250}, {320, 230}, {320, 190}, {310, 260}, {320, 175},
        {320, 240}, {330, 370}, {330, 350}, {330, 250}, {330, 350},
        {330, 250}, {330, 380}, {330, 175}, {330, 185}, {330, 230},
        {330, 230}, {165, 165}, {165, 165},
        {330, 80}, {330, 80}, {330, 180}, {330, 180},
        {330, 250}, {330, 250}, {330, 330},
        {330, 330}, {165, 165}, {250, 250},
        {250, 250},
        {250, 250},
        {165, 250},
        {165, 250},
        {165, 250},
        {330, 80},
        {330, 80},
        {330, 250},
        {330, 250},
        {330, 170},
        {330, 250},
        {330, 250},
        {330, 250}
    };
    /**
     * Index 0 stands for all designs, and every GRUP value is between 1 and 7; for example design
     * 1 has group 7, which is "4x4".
     */
    static final String[] GRUP_AD = {
        "Hepsi", "2x2", "2x3", "3x3", "4x1", "4x2", "4x3", "4x4"
    };
    // Her tasarımın GRUP_AD içindeki boyut grubu.
    static final int[] GRUP = {
        7, 5, 2, 6, 5, 6, 1, 5, 3, 5,
        5, 7, 7, 6, 7, 6, 7, 5, 5, 6,
        6, 1, 1, 4, 4, 5, 5, 6, 6, 7,
        7, 1, 3, 3, 3, 2, 2, 2, 4, 4,
        6, 6, 5, 6, 6, 6
    };

    /**
     * Tasarımların gösterim sırası: öne alınanlar önce, kalanlar numara
     * sırasıyla ardından.
     */
    static int[] sira() {
        // Each number here must be a distinct design number within 1..adet(); a duplicate or
        // out-of-range entry makes k run past the array end and throws.
        final int[] ONCELIK = {44, 45, 46, 42, 41, 3};
        // The result has exactly one slot per design: the six preferred numbers plus the 40 that
        // remain.
        int[] sonuc = new int[adet()];
        int k = 0;
        for (int o : ONCELIK) {
            sonuc[k++] = o;
        }
        // Adds every other design in ascending order, so the result starts 44, 45, 46, 42, 41, 3,
        // 1, 2, 4, 5, …
        for (int i = 1; i <= adet(); i++) {
            boolean oncelikli = false;
            for (int o : ONCELIK) {
                if (o == i) {
                    oncelikli = true;
                }
            }
            if (!oncelikli) {
                sonuc[k++] = i;
            }
        }
        return sonuc;
    }

    /**
     * The design count comes from SINIF; the other per-design arrays are indexed with the same
     * numbers and must be the same length.
     */
    static int adet() {
        return SINIF.length;
    }

    /**
     * Tasarımın görünümünü üretir: önce uyarı ya da bilgi şeridi alınır,
     * sonra düzen ve resim kurulur, dokunma alanları bağlanır ve animasyon
     * uygulanır.
     */
    static RemoteViews olustur(Context context, int tasarim, float en, float boy) {
        // Reset first, so a build that fails or takes the path for designs 1 and 2 does not leave
        // an older scene visible to readers.
        sonSahne = null;
        List uyari = Uyari.liste(context);
        float seritBoy = Uyari.yukseklik(context, uyari);
        // Alan darsa en fazla iki uyarı gösterilir.
        if (seritBoy > 0 && boy - seritBoy < 90) {
            // Example: with 150 dp of height and a 70 dp warning strip, only 80 dp remain, which
            // is under 90, so only the first two warnings are kept.
            uyari = new ArrayList<>(uyari.subList(0, Math.min(uyari.size(), 2)));
        }
        // Bilgi şeridi yalnızca uyarı yokken çizilir.
        List bilgiHaber = null;
        // When this branch is skipped, seritBoy keeps the warning strip height; when an info
        // strip is used, its own height replaces it.
        if (uyari.isEmpty() && Serit.acik(context, tasarim, boy)) {
            try {
                // A failure here is only logged and the widget is drawn without the strip; an
                // empty list counts as no strip.
                bilgiHaber = Serit.haplar(context);
            } catch (Throwable e) {
                Hata.kaydet(context, "bilgi şeridi", e);
            }
            if (bilgiHaber != null && bilgiHaber.isEmpty()) {
                bilgiHaber = null;
            }
            if (bilgiHaber != null) {
                seritBoy = Serit.yukseklik(context);
            }
        } else {
            bilgiHaber = null;
        }
        // The height left for the design itself once the strip below it is subtracted.
        float panoBoy = boy - seritBoy;
        RemoteViews g;
        if (tasarim <= 2) {
            // Eski çizici: tam ve kompakt pano.
            g = Cizici.olustur(context, tasarim == 2, en, seritBoy > 0 ? panoBoy - 24 : panoBoy, boy);
            if (seritBoy > 0) {
                // Şerit için içeriğin altında yer bırakılır.
                float yo = context.getResources().getDisplayMetrics().density;
                // Side padding is 12 dp for the compact pano and 14 dp for the full one, converted
                // to pixels; e.g. at density 2.625, 14 dp becomes 37 px and a 40 dp strip gives
                // 105 px of bottom padding.
                int bosluk = Math.round((tasarim == 2 ? 12 : 14) * yo);
                g.setViewPadding(R.id.icerik, bosluk, bosluk, bosluk,
                        Math.round(seritBoy * yo));
            }
            if (bilgiHaber != null) {
                Serit.uygula(context, g, en, seritBoy, bilgiHaber);
            } else {
                Uyari.uygula(context, g, en, uyari);
            }
        } else {
            g = new RemoteViews(context.getPackageName(), YERLESIM[tasarim - 1]);
            if (bilgiHaber != null) {
                Serit.uygula(context, g, en, seritBoy, bilgiHaber);
            } else {
                Uyari.uygula(context, g, en, uyari);
            }
            Sahne[] saha = new Sahne[1];
            // saha is a one-slot out-parameter that returns the scene along with the bitmap; from
            // here on s is used without a null check, so Sahne.resim must fill it for every design
            // from 3 upward.
            Bitmap bmp = Sahne.resim(context, tasarim, en, boy, panoBoy, saha);
            Sahne s = saha[0];
            // Bilgi şeridinin alanı sahneye sabit alan olarak eklenir.
            if (bilgiHaber != null && s != null) {
                // Registers the strip band, from panoBoy down to the full height across the whole
                // width, as a fixed area in the scene.
                s.alanSabit(13, -1, 0, panoBoy, en, boy);
            }
            sonSahne = s;
            // A paper-style scene hides the shared background view; otherwise Cizici draws it.
            if (s.kagit) {
                g.setViewVisibility(R.id.zemin, View.GONE);
            } else {
                Cizici.zemin(context, g, en, boy);
            }
            g.setImageViewBitmap(R.id.resim, bmp);
            try {
                // Animation errors are logged and do not stop the widget from being shown.
                Anim.uygula(context, g, s, seritBoy);
            } catch (Throwable e) {
                Hata.kaydet(context, "animasyon " + tasarim, e);
            }
            Intent app = new Intent(context, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("kozmikpano.tasarim", tasarim);
            // Using 100 + design number as the request code keeps each design's app intent and its
            // extra in a separate PendingIntent, and these codes never collide with the small
            // codes 2, 3, 5 and 6 used below.
            g.setOnClickPendingIntent(R.id.kok,
                    PendingIntent.getActivity(context, 100 + tasarim, app,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // The pharmacy design replaces the root click when a map intent exists, wrapped by
            // Cizici.varsa together with the app intent.
            if (tasarim == 27) {
                Intent h = Eczane.haritaIntent(context);
                if (h != null) {
                    g.setOnClickPendingIntent(R.id.kok,
                            PendingIntent.getActivity(context, 6, Cizici.varsa(context, h, app),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                }
            }
            if (tasarim == 43) {
                // Both flip cards share one PendingIntent with request code 3.
                Flip.uygula(context, g, en, panoBoy, seritBoy);
                // Flip kartlarına dokununca alarmlar açılır.
                PendingIntent flipK = PendingIntent.getActivity(context, 3, Cizici.varsa(context,
                        new Intent(AlarmClock.ACTION_SHOW_ALARMS), app),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                g.setOnClickPendingIntent(R.id.flip_hh, flipK);
                g.setOnClickPendingIntent(R.id.flip_mm, flipK);
            }
            // Only designs marked in SAAT have clock-slot views; ids that Cizici.id cannot resolve
            // come back as 0 and are skipped.
            if (SAAT[tasarim - 1] && s.saatGizle) {
                // Sahne saati gizlemek istiyorsa saat yuvasının parçaları saklanır.
                for (String p : SaatYuvasi.PARCA) {
                    int id = Cizici.id(context, p);
                    if (id != 0) {
                        g.setViewVisibility(id, View.GONE);
                    }
                }
            } else if (SAAT[tasarim - 1]) {
                SaatYuvasi.uygula(context, g, s.saatTur, s.saatBoy, s.saatRenk, s.saatVurgu, s.saatAcik, s.analogBoy);
                // setViewLayoutMargin exists only from API 31, so on older devices the analog
                // design keeps its clock without the bottom margin for the strip.
                if (seritBoy > 0 && tasarim == 5 && Build.VERSION.SDK_INT >= 31) {
                    g.setViewLayoutMargin(R.id.saat, RemoteViews.MARGIN_BOTTOM, seritBoy, TypedValue.COMPLEX_UNIT_DIP);
                }
                g.setOnClickPendingIntent(R.id.saat,
                        PendingIntent.getActivity(context, 2, Cizici.varsa(context,
                        new Intent(AlarmClock.ACTION_SHOW_ALARMS), app),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            // Designs 7, 19 and 23 have a countdown view.
            if (tasarim == 7 || tasarim == 19 || tasarim == 23) {
                // Sonraki vakte geri sayım.
                long sonraki = Namaz.sonraki(context)[1];
                // No next time, or a time already past, is clamped to now, so the countdown shows
                // zero and MAX_VALUE never enters the sum below, where it would overflow.
                if (sonraki == Long.MAX_VALUE || sonraki < System.currentTimeMillis()) {
                    sonraki = System.currentTimeMillis();
                }
                // The chronometer base is on the elapsedRealtime clock, so the wall-clock gap is
                // added to it; e.g. a time 25 minutes ahead gives a base 1,500,000 ms ahead, and
                // the countdown starts at 25:00.
                g.setChronometer(R.id.sayac,
                        SystemClock.elapsedRealtime() + (sonraki - System.currentTimeMillis()),
                        null, true);
                g.setChronometerCountDown(R.id.sayac, true);
                g.setTextViewTextSize(R.id.sayac, TypedValue.COMPLEX_UNIT_DIP, s.sayacBoy);
                g.setTextColor(R.id.sayac, s.sayacRenk);
                if (s.sayacX > 0) {
                    // Ortalı kapsayıcı, dolgularla sayacın sahnedeki yerine kaydırılır.
                    float yo = context.getResources().getDisplayMetrics().density;
                    // Unequal padding moves the center of the content by half the difference; e.g.
                    // en 330 and sayacX 100 give sag 130 dp of right padding, moving the center
                    // from 165 to 100 dp.
                    int sag = Math.round((en - 2f * s.sayacX) * yo);
                    // Adding the strip height makes the vertical offset refer to the full height
                    // boy, so the same halving puts the center at sayacY; a negative value goes to
                    // the opposite side, because each side takes only the positive part.
                    int uKart = Math.round((panoBoy - 2f * s.sayacY) * yo)
                            + Math.round(seritBoy * yo);
                    g.setViewPadding(R.id.sayac_kap, Math.max(0, -sag), Math.max(0, -uKart),
                            Math.max(0, sag), Math.max(0, uKart));
                }
            }
            // The device design sends root clicks to the battery usage screen instead of the app,
            // with request code 5.
            if (tasarim == 10) {
                g.setOnClickPendingIntent(R.id.kok,
                        PendingIntent.getActivity(context, 5, Cizici.varsa(context,
                        new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), app),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
        }
        return g;
    }

    /**
     * Tek widget'ı çizer; tam ölçekte olmazsa küçültülmüş ölçekle yeniden
     * dener, ikisi de olmazsa ilk hatayı kaydeder.
     */
    static synchronized void ciz(Context context, AppWidgetManager wm, int id, int tip) {
        // The design number is clamped into BOYUT, so 0 uses the first entry and anything past 46
        // uses the last; these defaults stay if reading the real size throws.
        float[] bd = BOYUT[Math.max(0, Math.min(BOYUT.length - 1, tip - 1))];
        try {
            bd = PanoWidget.boyut(wm, id, bd[0], bd[1]);
        } catch (Throwable skip) {
        }
        Throwable son = null;
        // A first attempt at full scale; if building or updating throws, a second attempt at 0.45
        // scale follows.
        for (float olcek : new float[]{1f, 0.45f}) {
            Gorsel.olcek = olcek;
            try {
                wm.updateAppWidget(id, olustur(context, tip, bd[0], bd[1]));
                // The scale is reset to 1 after a success and after both failures, so no later
                // drawing keeps the reduced value.
                Gorsel.olcek = 1f;
                return;
            } catch (Throwable yetmedi) {
                // Only the full-scale error is kept for the log entry, which also records the size
                // in whole dp.
                if (son == null) {
                    son = yetmedi;
                }
            }
        }
        Gorsel.olcek = 1f;
        Hata.kaydet(context, "çizim tasarım " + tip + " (" + Math.round(bd[0]) + "x" + Math.round(bd[1]) + " dp)", son);
    }

    /** Eklenmiş tüm tasarımları yeniden çizer. */
    static void hepsi(Context context) {
        AppWidgetManager wm = AppWidgetManager.getInstance(context);
        if (wm == null) {
            return;
        }
        // The design number is the position in SINIF plus one; a class whose lookup throws or
        // returns null is skipped without stopping the others.
        for (int i = 0; i < SINIF.length; i++) {
            int[] idler;
            try {
                idler = wm.getAppWidgetIds(new ComponentName(context, SINIF[i]));
                if (idler == null) {
                    continue;
                }
            } catch (Throwable e) {
                continue;
            }
            for (int id : idler) {
                ciz(context, wm, id, i + 1);
            }
        }
    }

    /** s numaralı tasarımdan başlayarak eklenmiş widget sayısı. */
    static int adet(Context context, int s) {
        int n = 0;
        AppWidgetManager m = AppWidgetManager.getInstance(context);
        if (m != null) {
            // Counts designs s through adet(); a lookup that throws, including one on a null id
            // array, adds nothing.
            for (int i = s - 1; i < SINIF.length; i++) {
                try {
                    n += m.getAppWidgetIds(new ComponentName(context, SINIF[i])).length;
                } catch (Throwable ignored) {
                }
            }
        }
        return n;
    }

    /** En az bir widget ekli mi. */
    static boolean varMi(Context context) {
        // Starting at 1 counts the widgets of every design.
        return adet(context, 1) > 0;
    }

    /** Resimli tasarımlardan en az biri ekli mi. */
    static boolean resimliVar(Context context) {
        // Starting at 3 leaves out designs 1 and 2, the only ones olustur builds through
        // Cizici.olustur instead of a Sahne picture.
        return adet(context, 3) > 0;
    }
}
