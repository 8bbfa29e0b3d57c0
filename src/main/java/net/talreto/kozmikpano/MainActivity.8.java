/*
 * Builds the app's screen in code by appending cards, panels and dialogs to the root container
 * held in kok, using small helpers that make text views, rows, columns and rounded backgrounds
 * sized in dp. The battery-saver warning and compatibility panel read their state from Uyumluluk
 * and preferences from Ayar. Their buttons either open system pages through uyumAc or store a
 * preference and call kur() again, so the fields sekme and kok are shared across those calls. The
 * editing part measures editable areas of a preview view, returning boxes in dp relative to the
 * preview root, with nearby boxes merged and the list sorted largest first.
 */
package net.talreto.kozmikpano;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AnalogClock;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainActivity extends Activity {

    /**
     * Opaque ARGB colour shared by setting notes in ayarSatiri and the editing hint in duzenNotu;
     * it is static but not final.
     */
    static int MOR = 0xFFC7A6FF;

    /**
     * Root container that sponsorlar, uyumUyarisi, uyumlulukPaneli, baslik and duzenNotu append
     * to, so it must refer to a layout before any of them runs.
     */
    private LinearLayout kok;
    /**
     * May be null; the Adımlar button checks it before scrolling back to the top.
     */
    private ScrollView sv;
    /**
     * Selected tab index; the Adımlar button sets it to 2 and also stores it under the "sekme"
     * preference so the choice survives a restart.
     */
    private int sekme;

    // ---------------------------------------------------------------
    // Sponsor
    // ---------------------------------------------------------------

    void sponsorlar() {
        // Adds the two cards in order; each card carries its own layout params, so no params are
        // passed here.
        kok.addView(sponsorKart(R.drawable.ic_web, "orneksite.example",
                "Saat kadranları, Android uygulamaları ve adım adım rehberler.",
                "Siteye git",
                new int[]{0xFF3B2A7A, 0xFF1C1540}, 0xFFB79CFF,
                "https://www.orneksite.example"));
        kok.addView(sponsorKart(R.drawable.ic_telegram, "Kozmik Kadran · Telegram",
                "Yeni kadranlar, Kozmik Pano güncellemeleri ve ipuçları ilk burada.",
                "Kanala katıl",
                new int[]{0xFF1F86C8, 0xFF135A8C}, 0xFF9FDCFF,
                "https://t.me/ornekkanal"));
    }

    /**
     * The whole card is the click target and opens url through ac. Its width matches the parent,
     * its height wraps, and it has a 10 dp top margin set at the end, so callers can add it
     * without params.
     */
    View sponsorKart(int ikon, String baslik, String aciklama, String dugme,
                     int[] renkler, int vurgu, final String url) {
        LinearLayout kart = satir();
        kart.setPadding(dp(14), dp(14), dp(14), dp(14));
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TL_BR, renkler);
        bg.setCornerRadius(dp(18));
        // Math.max keeps the border at least one pixel wide even where dp(1) rounds to zero; for
        // example, at density 0.4, round(0.4) is 0, which becomes 1.
        bg.setStroke(Math.max(1, dp(1)), Sahne.saydam(vurgu, 85));
        kart.setBackground(bg);

        ImageView logo = new ImageView(this);
        logo.setImageResource(ikon);
        logo.setPadding(dp(8), dp(8), dp(8), dp(8));
        logo.setBackground(yuvarlak(0x26FFFFFF, 14));
        kart.addView(logo, new LinearLayout.LayoutParams(dp(52), dp(52)));

        LinearLayout metin = sutun();
        TextView rozet = kalin("SPONSOR", 10, 0xFF1B1530);
        rozet.setLetterSpacing(0.12f);
        rozet.setPadding(dp(7), dp(2), dp(7), dp(2));
        rozet.setBackground(yuvarlak(vurgu, 8));
        // WRAP_CONTENT keeps the badge background hugging its text. Without params, a vertical
        // LinearLayout child defaults to full width and the badge colour would span the whole
        // column.
        LinearLayout.LayoutParams rzp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rzp.bottomMargin = dp(4);
        metin.addView(rozet, rzp);
        metin.addView(kalin(baslik, 15, 0xFFFFFFFF));

        TextView aciklamaT = yazi(aciklama, 12, 0xFFE6E2F4);
        aciklamaT.setPadding(0, dp(2), 0, dp(8));
        metin.addView(aciklamaT);

        TextView dugmeT = kalin(dugme + "  ›", 13, 0xFF1B1530);
        dugmeT.setPadding(dp(12), dp(6), dp(12), dp(6));
        dugmeT.setBackground(yuvarlak(0xFFFFFFFF, 16));
        // Wrapped for the same reason as the badge, so the white pill stays the size of its label.
        metin.addView(dugmeT, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 lets the text column take whatever width the 52 dp logo leaves,
        // with a 12 dp gap.
        kart.addView(metin, agirlik(12));

        kart.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { ac(url); }
        });
        // The accessibility label joins title and button text, for example "Kozmik Kadran ·
        // Telegram, Kanala katıl".
        kart.setContentDescription(baslik + ", " + dugme);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -2);
        p.topMargin = dp(10);
        kart.setLayoutParams(p);
        return kart;
    }

    // ---------------------------------------------------------------
    // Uyumluluk (pil tasarrufu)
    // ---------------------------------------------------------------

    void uyumUyarisi() {
        // Only durum 2 or above shows the warning; 0 and 1 return here. The "uyum_kapat" flag set
        // by Gizle also suppresses it.
        int durum = Uyumluluk.durum(this);
        if (durum < 2) return;
        if (Ayar.p(this).getBoolean("uyum_kapat", false)) return;

        LinearLayout p = panel();
        p.setBackground(cizgiliYuvarlak(Sahne.saydam(0xFFFFB74D, 34), Sahne.saydam(0xFFFFB74D, 102), 16));
        p.addView(kalin("Widget'lar bu telefonda durabilir", 14, 0xFFFFC56E));
        p.addView(yazi(Uyumluluk.markaAd() + " pil tasarrufu, Kozmik Pano'yu arka planda "
                        + "durdurabiliyor. Saat yine çalışır ama hava, namaz ve kur geç tazelenir.",
                13, 0xFFFFFFFF));
        LinearLayout dugmeler = satir();
        dugmeler.setPadding(0, dp(8), 0, 0);
        // Index 0 asks uyumAc for the battery restriction page.
        dugmeler.addView(kucukDugme("Düzelt", new Runnable() {
            @Override public void run() { uyumAc(0); }
        }));
        dugmeler.addView(kucukDugme("Adımlar", new Runnable() {
            @Override public void run() {
                // Switches to tab 2, persists it, scrolls to the top if a scroll view exists, then
                // rebuilds with kur().
                sekme = 2;
                Ayar.p(MainActivity.this).edit().putInt("sekme", 2).apply();
                if (sv != null) sv.scrollTo(0, 0);
                kur();
            }
        }));
        dugmeler.addView(kucukDugme("Gizle", new Runnable() {
            @Override public void run() {
                // After this flag is stored, every later call returns at the preference check, so
                // kur() rebuilds without the warning.
                Ayar.p(MainActivity.this).edit().putBoolean("uyum_kapat", true).apply();
                kur();
            }
        }));
        p.addView(dugmeler);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = dp(10);
        kok.addView(p, lp);
    }

    void uyumlulukPaneli() {
        LinearLayout p = panel();
        int durum = Uyumluluk.durum(this);
        p.addView(kalin(Uyumluluk.markaAd(), 15, 0xFFFFFFFF));

        // Colour by state: 0 is green, 1 is amber, and any other value is orange-red.
        int renk = durum == 0 ? 0xFF7FE0B0
                : durum == 1 ? 0xFFFFD27A : 0xFFFF9E80;
        // State 0 gets the "free" text. Every other state asks Uyumluluk.kisitli to choose between
        // the restricted and the battery-saver message, so states 1 and 2 can show either one.
        String mesaj = durum == 0
                ? "Arka planda çalışma serbest. Widget'lar düzenli tazelenir."
                : Uyumluluk.kisitli(this)
                ? "Kozmik Pano arka planda kısıtlanmış. Widget'lar tazelenmeyebilir."
                : "Pil tasarrufu açık. Widget'lar geç tazelenebilir.";
        TextView mt = yazi(mesaj, 13, renk);
        mt.setPadding(0, dp(4), 0, dp(6));
        p.addView(mt);

        LinearLayout r1 = satir();
        r1.addView(kucukDugme("Pil kısıtlamasını kaldır", new Runnable() {
            @Override public void run() { uyumAc(0); }
        }));
        r1.addView(kucukDugme("Otomatik başlatma", new Runnable() {
            @Override public void run() { uyumAc(1); }
        }));
        p.addView(r1);
        LinearLayout r2 = satir();
        r2.setPadding(0, dp(8), 0, 0);
        r2.addView(kucukDugme("Uygulama bilgisi", new Runnable() {
            @Override public void run() { uyumAc(2); }
        }));
        // The extra shortcut-permission button appears only when xiaomi() returns true.
        if (xiaomi()) {
            r2.addView(kucukDugme("Kısayol izni", new Runnable() {
                @Override public void run() { izinSayfasi(); }
            }));
        }
        p.addView(r2);

        TextView el = kalin("Elle yapmak isterseniz", 13, 0xFFA9B4C6);
        el.setPadding(0, dp(12), 0, dp(2));
        p.addView(el);
        String[] adimlar = Uyumluluk.adimlar();
        // Steps are numbered from 1, for example "1. …", "2. …".
        for (int i = 0; i < adimlar.length; i++) {
            TextView a = yazi((i + 1) + ". " + adimlar[i], 13, 0xFFE8E4F5);
            a.setPadding(0, dp(3), 0, dp(3));
            p.addView(a);
        }
        // The hint about permissions being revoked appears only when Uyumluluk.otomatikIptalAcik
        // reports it is on.
        if (Uyumluluk.otomatikIptalAcik(this)) {
            p.addView(yazi("Uygulamayı uzun süre açmazsanız telefon konum iznini geri alabilir. "
                            + "Uygulama bilgisi › Kullanılmıyorsa izinleri kaldır seçeneğini "
                            + "kapatabilirsiniz.",
                    12, 0xFF6E7A8A));
        }
        p.addView(yazi("Saat ve tarih her durumda telefonun kendi saatiyle akar. Bu ayarlar yalnızca "
                        + "hava, namaz, kur ve resimli tasarımların zamanında tazelenmesi içindir. "
                        + "Hiçbir ayarı uygulama kendisi değiştirmez.",
                12, 0xFF6E7A8A));
        kok.addView(p);
    }

    /**
     * neresi 0 opens the battery page, 1 the autostart page and any other value the app info page;
     * each call reports success as a boolean.
     */
    void uyumAc(int neresi) {
        boolean olmadi;
        if (neresi == 0) olmadi = !Uyumluluk.pilSayfasi(this);
        else if (neresi == 1) olmadi = !Uyumluluk.otomatikBaslatSayfasi(this);
        else olmadi = !Uyumluluk.ac(this, Uyumluluk.uygulamaBilgisi(this));
        // When the page could not be opened, the same numbered manual steps are shown in a dialog;
        // the null listener on Tamam just dismisses it.
        if (olmadi) {
            StringBuilder sb = new StringBuilder("Bu sayfa bu telefonda açılamadı. Elle yapmak için:\n");
            String[] a = Uyumluluk.adimlar();
            for (int i = 0; i < a.length; i++) {
                sb.append("\n").append(i + 1).append(". ").append(a[i]);
            }
            new AlertDialog.Builder(this).setTitle("Telefon uyumluluğu")
                    .setView(kutu(yazi(sb.toString(), 14, 0xFFE8E4F5)))
                    .setPositiveButton("Tamam", null).show();
        }
    }

    void elleEkle(Class<?> sinif, String neden) {
        // sira is 1-based so that 0 means not found; identity comparison is used, and with
        // duplicates the last match wins. For example, a class at index 3 gives sira 4, which
        // reads AD[3].
        int sira = 0;
        for (int i = 0; i < Tasarim.SINIF.length; i++) {
            if (Tasarim.SINIF[i] == sinif) sira = i + 1;
        }
        String ad = sira > 0 ? Tasarim.AD[sira - 1] : "istediğiniz tasarım";
        // The group name is found through GRUP, which maps a design to an index into GRUP_AD. An
        // unknown class gets an empty group, so the parentheses below are skipped.
        String grup = sira > 0 ? Tasarim.GRUP_AD[Tasarim.GRUP[sira - 1]] : "";
        StringBuilder sb = new StringBuilder();
        // A null reason adds no leading paragraph, so the text starts directly with the steps.
        if (neden != null) sb.append(neden).append("\n\n");
        sb.append("Elle eklemek için:\n")
                .append("1. Ana ekranda boş bir yere parmağınızı basılı tutun.\n")
                .append("2. \"Widget'lar\" seçeneğine dokunun.\n")
                .append("3. Listede Kozmik Pano'yu bulun.\n")
                .append("4. \"").append(ad).append("\"");
        if (grup.length() > 0) sb.append(" (").append(grup).append(")");
        sb.append(" önizlemesini basılı tutup ana ekrana sürükleyin.");
        new AlertDialog.Builder(this).setTitle("Ana ekrana elle ekleme")
                .setView(kutu(yazi(sb.toString(), 14, 0xFFE8E4F5)))
                .setPositiveButton("Tamam", null).show();
    }

    void ac(String url) {
        // startActivity throws when no app can handle the link; the catch then shows the raw url
        // in a long toast so the user can still see it.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(this, url, Toast.LENGTH_LONG).show();
        }
    }

    // ---------------------------------------------------------------
    // Yardımcılar
    // ---------------------------------------------------------------

    int dp(float deger) {
        // Rounds to the nearest pixel; for example, 14 dp at density 2.75 is 38.5, which rounds to
        // 39 px.
        return Math.round(deger * getResources().getDisplayMetrics().density);
    }

    TextView yazi(CharSequence metin, float sp, int renk) {
        TextView t = new TextView(this);
        t.setText(metin);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setTextColor(renk);
        return t;
    }

    TextView kalin(CharSequence metin, float sp, int renk) {
        TextView t = yazi(metin, sp, renk);
        // Uses the medium-weight sans-serif family with NORMAL style instead of synthetic bold.
        t.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        return t;
    }

    LinearLayout satir() {
        LinearLayout l = new LinearLayout(this);
        l.setOrientation(LinearLayout.HORIZONTAL);
        // Children are centred vertically, which lines the logo up with the text column in cards.
        l.setGravity(Gravity.CENTER_VERTICAL);
        return l;
    }

    LinearLayout sutun() {
        LinearLayout l = new LinearLayout(this);
        l.setOrientation(LinearLayout.VERTICAL);
        return l;
    }

    LinearLayout.LayoutParams agirlik(int solMargin) {
        // Zero width with weight 1 fills the space left in a horizontal row; solMargin is given in
        // dp.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, -2, 1f);
        p.leftMargin = dp(solMargin);
        return p;
    }

    GradientDrawable yuvarlak(int renk, int yaricap) {
        GradientDrawable g = new GradientDrawable();
        g.setColor(renk);
        // yaricap is in dp and converted here, so 14 becomes 14 × density pixels.
        g.setCornerRadius(dp(yaricap));
        return g;
    }

    LinearLayout panel() {
        LinearLayout p = sutun();
        // Shared dark rounded panel background used by the warning and compatibility panels, which
        // may replace it.
        p.setBackground(yuvarlak(0xFF161C2B, 20));
        p.setPadding(dp(16), dp(12), dp(16), dp(12));
        return p;
    }

    void baslik(String ad) {
        TextView t = kalin(ad, 15, 0xFFA9B4C6);
        // The large top padding separates sections because the header is added straight into kok.
        t.setPadding(dp(4), dp(20), 0, dp(8));
        kok.addView(t);
    }

    View bilgi(String baslik, String not) {
        // Returned unattached; the caller decides where to add it.
        LinearLayout l = sutun();
        l.setPadding(0, dp(6), 0, dp(6));
        l.addView(yazi(baslik, 14, 0xFFFFFFFF));
        l.addView(yazi(not, 12, 0xFFA9B4C6));
        return l;
    }

    View ayarSatiri(String adi, String not, final Runnable tikla) {
        LinearLayout l = sutun();
        l.setPadding(0, dp(9), 0, dp(9));
        l.addView(yazi(adi, 15, 0xFFFFFFFF));
        l.addView(yazi(not, 12, MOR));
        // The whole column is the touch target; tikla must be non-null or a tap will throw.
        l.setClickable(true);
        final LinearLayout fl = l;
        fl.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { tikla.run(); }
        });
        return l;
    }

    View kutu(View v) {
        FrameLayout f = new FrameLayout(this);
        // Side padding indents dialog content passed to setView; there is no bottom padding
        // because the dialog buttons follow.
        f.setPadding(dp(20), dp(8), dp(20), 0);
        f.addView(v);
        return f;
    }

    // ---------------------------------------------------------------
    // Sahne düzenleme
    // ---------------------------------------------------------------

    static String alanAd(int t) {
        // 100 is a special code for the general look. Otherwise, only a valid index into
        // Sahne.ALAN_AD is used, and -1 or an out-of-range value gives "Alan".
        if (t == 100) return "Genel görünüm";
        return t >= 0 && t < Sahne.ALAN_AD.length ? Sahne.ALAN_AD[t] : "Alan";
    }

    void duzenNotu() {
        LinearLayout l = sutun();
        // Light tinted background made from MOR through Sahne.saydam with value 30.
        l.setBackground(yuvarlak(Sahne.saydam(MOR, 30), 16));
        l.setPadding(dp(14), dp(10), dp(14), dp(11));
        LinearLayout ust = satir();
        TextView ust1 = kalin("✎", 15, MOR);
        ust1.setPadding(0, 0, dp(8), 0);
        ust.addView(ust1);
        ust.addView(kalin("Önizlemeden değiştirin", 14, 0xFFFFFFFF));
        l.addView(ust);
        TextView a = yazi("Kesik çizgiyle çevrili her alan değiştirilebilir. Bir alana ya da "
                + "önizlemenin altındaki adlardan birine dokunun; o alanın ayarları hemen "
                + "altta açılır. Değişiklik önizlemede ve ana ekrandaki widget'ta hemen "
                + "görünür. Boş bir yere dokunursanız renk, arka plan ve çerçeve ayarları açılır.",
                12.5f, 0xFFE2DAF5);
        a.setPadding(0, dp(4), 0, 0);
        l.addView(a);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.bottomMargin = dp(10);
        kok.addView(l, lp);
    }

    /**
     * Önizlemedeki düzenlenebilir alanların kutularını çıkarır. Her öge
     * {tür, bölme, sol, üst, sağ, alt} biçimindedir; konumlar dp cinsindendir.
     * Sahne alanları ile önizlemedeki görünümlerden bulunan kutular toplanır,
     * biraz genişletilir, çok küçükler atılır, aynı alana ait örtüşenler
     * birleştirilir ve büyükten küçüğe sıralanır.
     */
    List<float[]> alanListesi(int genGoster, Sahne s, View onizleme, float en, float boy) {
        // Each array holds type at 0, section at 1, then left, top, right and bottom at 2 to 5.
        List<float[]> liste = new ArrayList<float[]>();
        if (s != null) {
            for (Sahne.Alan a : s.alanlar) {
                // Areas for which bos() returns true are not turned into boxes.
                if (a.bos()) continue;
                liste.add(new float[]{a.tur, a.bolme, a.l, a.t, a.r, a.b});
            }
        }
        if (onizleme != null) {
            float yogunluk = getResources().getDisplayMetrics().density;
            // Bilinen kimlikli görünümler yalnız 2 ve altındaki türlerde aranır.
            if (genGoster <= 2) {
                String[] kimlik = {"b_saat", "tarih", "b_hava", "b_namaz", "b_doviz", "b_cihaz"};
                int[] tur = {0, 1, 2, 3, 4, 5};
                for (int k = 0; k < kimlik.length; k++) {
                    // An id of 0 is treated as not found, and views found this way get section -1.
                    int id = Cizici.id(this, kimlik[k]);
                    View h = id != 0 ? onizleme.findViewById(id) : null;
                    float[] r = h != null ? kutuBul(h, onizleme, yogunluk) : null;
                    if (r != null) {
                        liste.add(new float[]{tur[k], -1, r[0], r[1], r[2], r[3]});
                    }
                }
            }
            // Görünür tüm saat görünümlerini kapsayan kutu.
            float[] sr = null;
            List<View> saatler = new ArrayList<View>();
            saatleriBul(onizleme, saatler);
            for (View h : saatler) {
                float[] r = kutuBul(h, onizleme, yogunluk);
                if (r == null) continue;
                // Union of clock boxes; for example, [10,20,50,40] and [30,5,80,30] give
                // [10,5,80,40].
                sr = sr == null ? r : new float[]{
                        Math.min(sr[0], r[0]), Math.min(sr[1], r[1]),
                        Math.max(sr[2], r[2]), Math.max(sr[3], r[3])};
            }
            // The combined clock box is added, as type 0 with section -1, only when genGoster is
            // above 2.
            if (sr != null && genGoster > 2) {
                liste.add(new float[]{0, -1,
                        sr[0], sr[1], sr[2], sr[3]});
            }
        }
        // Kutular her yönde 2 dp genişletilir, önizleme sınırında kesilir.
        final float pay = 2f;
        for (float[] a : liste) {
            // Clamping uses en and boy as the preview limits; for example, a left edge at 1 dp
            // becomes max(0, -1) = 0.
            a[2] = Math.max(0, a[2] - pay);
            a[3] = Math.max(0, a[3] - pay);
            a[4] = Math.min(en, a[4] + pay);
            a[5] = Math.min(boy, a[5] + pay);
        }
        // Çok küçük kutular atılır.
        for (int a = liste.size() - 1; a >= 0; a--) {
            // The size test runs after padding, so a 6 dp wide view becomes 10 dp and is kept,
            // while a 5 dp one becomes 9 dp and is dropped.
            if (liste.get(a)[4] - liste.get(a)[2] < 10
                    || liste.get(a)[5] - liste.get(a)[3] < 8) {
                liste.remove(a);
            }
        }
        // Aynı tür ve bölmedeki örtüşen ya da 3 dp'den yakın kutular birleştirilir.
        for (boolean degisti = true; degisti; ) {
            // The scan restarts after every merge because removal shifts indices and the grown box
            // may now touch an earlier one. The loop ends only after a full pass with no merge.
            degisti = false;
            for (int a = 0; a < liste.size(); a++) {
                for (int b = a + 1; b < liste.size(); b++) {
                    float[] x = liste.get(a), y = liste.get(b);
                    // Boxes of different type or section never merge.
                    if (x[0] != y[0] || x[1] != y[1]) continue;
                    // Boxes within 3 dp count as touching; for example, x right 50 and y left 53
                    // merge, but y left 54 does not.
                    if (x[2] > y[4] + 3 || y[2] > x[4] + 3
                            || x[3] > y[5] + 3 || y[3] > x[5] + 3) continue;
                    x[2] = Math.min(x[2], y[2]);
                    x[3] = Math.min(x[3], y[3]);
                    x[4] = Math.max(x[4], y[4]);
                    x[5] = Math.max(x[5], y[5]);
                    // x is grown in place, so the merged box stays in the list at index a.
                    liste.remove(b);
                    degisti = true;
                    break;
                }
                if (degisti) break;
            }
        }
        // Alana göre büyükten küçüğe.
        Collections.sort(liste, new Comparator<float[]>() {
            @Override public int compare(float[] q, float[] r) {
                float aq = (q[4] - q[2]) * (q[5] - q[3]);
                float ar = (r[4] - r[2]) * (r[5] - r[3]);
                // The arguments are reversed for descending area, so 100×20 (2000) comes before
                // 30×30 (900); Collections.sort is stable, so ties keep their order.
                return Float.compare(ar, aq);
            }
        });
        return liste;
    }

    /** Görünür ve boyutu olan TextClock ile AnalogClock görünümlerini toplar. */
    static void saatleriBul(View v, List<View> bulunan) {
        // A view that is not VISIBLE prunes its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextClock || v instanceof AnalogClock) {
            // Zero-size clocks, such as ones not yet laid out, are skipped, and children of a
            // clock are never searched.
            if (v.getWidth() > 0 && v.getHeight() > 0) bulunan.add(v);
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) {
                saatleriBul(g.getChildAt(k), bulunan);
            }
        }
    }

    /** Bir görünümün kutusunu köke göre dp olarak bulur. */
    static float[] kutuBul(View hedef, View kok, float yogunluk) {
        // Here kok is the preview root passed in, not the field. Positions are found by adding
        // each view's getLeft and getTop relative to its parent until the root is reached.
        if (hedef.getWidth() <= 0 || hedef.getHeight() <= 0) return null;
        float sx = 0, sy = 0;
        View c = hedef;
        while (c != kok) {
            // A null or non-visible view before reaching the root gives null; the root's own
            // visibility is not checked.
            if (c == null || c.getVisibility() != View.VISIBLE) return null;
            sx += c.getLeft();
            sy += c.getTop();
            // If the chain leaves the view hierarchy without meeting the root, the box cannot be
            // placed and null is returned.
            if (!(c.getParent() instanceof View)) return null;
            c = (View) c.getParent();
        }
        // Pixels are converted to dp; for example, an offset of 66 px at density 2.75 is 24 dp.
        return new float[]{sx / yogunluk, sy / yogunluk,
                (sx + hedef.getWidth()) / yogunluk, (sy + hedef.getHeight()) / yogunluk};
    }

}
