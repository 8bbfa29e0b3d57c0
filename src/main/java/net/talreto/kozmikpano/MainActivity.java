/*
 * Builds the whole app screen in code and rebuilds it whenever state changes. onCreate sets up a
 * FrameLayout holding a column with a scrolling content column (kok) above a bottom bar. kur()
 * empties kok and adds the header and the sections of the selected tab, then restores the scroll
 * position. It runs on resume, on configuration change, on a new intent and after a data refresh.
 * niyet turns intent extras into a tab choice, a refresh request or a design to preview. yenile
 * runs Veri.yenile through Arka.ag, uses the yenileniyor flag to block overlapping runs, and posts
 * back to the main-thread Handler to clear the flag and redraw.
 */
package net.talreto.kozmikpano;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MainActivity extends Activity {
    /**
     * Colours are packed ARGB ints written in signed decimal, so they are negative because the
     * alpha byte sets the sign bit; -1 is opaque white.
     */
    static final int ARKA = -16052454;
    static final int BEYAZ = -1;
    static final String EKLENDI = "net.example.kozmikpano.EKLENDI";
    static final int GENEL = 100;
    static final int GRI = -5655354;
    static final int OP_KISAYOL = 10017;
    static final int PANEL = -15328213;
    static final String SEKME = "kozmikpano.sekme";
    static final int SOLUK = -9536886;
    static final String TASARIM = "kozmikpano.tasarim";
    static final String TELEGRAM = "https://t.me/ornekkanal";
    static final String WEB = "https://www.kozmikpano.example";
    static final int YEDEK_OKU = 42;
    static final int YEDEK_YAZ = 41;
    static final String YENILE = "kozmikpano.yenile";
    /**
     * Not final: onCreate and every kur() reload it from Ayar.vurgu, so an accent change takes
     * effect on the next rebuild for every view that reads it.
     */
    static int MOR = -3692801;
    /**
     * Its length bounds the tab index in onCreate and niyet to 0..3; kur's final else branch
     * handles index 3.
     */
    static final String[] SEKME_AD = {"Pano", "Bugün", "Ayarlar", "Hakkında"};

    // Basılan görünümü küçültüp bırakınca yaylanarak geri büyütür
    static final View.OnTouchListener BASMA = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    view.animate().scaleX(0.96f).scaleY(0.96f).setDuration(90).start();
                    view.performHapticFeedback(1);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.animate().scaleX(1f).scaleY(1f).setDuration(160)
                            .setInterpolator(new OvershootInterpolator(2f)).start();
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so click listeners on the same view
            // still fire after the scale animation starts.
            return false;
        }
    };

    // Tasarım imzasına katılmayan ayar anahtarları
    static final HashSet<String> IMZA_DISI = new HashSet<>(Arrays.asList("onizleme_no", "galeri_grup",
            "hosgeldin_tamam", "zorla", "namaz_deneme", "kur_tohum", "hata", "hata_say"));
    /**
     * Index-aligned with the rows of PAKET: seven names for seven rows.
     */
    static final String[] PAKET_AD = {"Kozmik", "Neon gece", "Buzlu cam", "Klasik", "Sade açık", "Saydam",
            "Okyanus"};
    // Her paket, GORUNUM_ANAHTAR sırasındaki ayarların değerleri
    static final int[][] PAKET = {{0, 2, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1}, {2, 1, 5, 2, 6, 4, 4, 2, 10, 0, 3, 2},
            {1, 4, 2, 1, 7, 6, 1, 2, 0, 0, 0, 2}, {8, 0, 6, 1, 2, 1, 2, 1, 8, 0, 4, 2},
            {4, 1, 1, 1, 0, 5, 1, 1, 0, 0, 0, 0}, {0, 6, 1, 0, 6, 6, 0, 1, 1, 1, 0, 1},
            {5, 3, 4, 1, 4, 7, 1, 2, 7, 0, 7, 1}};
    static final String[] GORUNUM_ANAHTAR = {"tema", "zemin_tur", "saydam", "kose", "vurgu", "yazi", "ikon_set",
            "ikon_boy", "yazi_stil", "cerceve", "golge", "yazi_golge", "anim_hiz", "saat_tur", "doku", "ayrinti"};
    static final String[] YER = {"Sol üst", "Sağ üst", "Sol alt", "Sağ alt"};
    static final String[] SERIT_OZEL = {"Genel ayara uy", "Açık", "Kapalı"};

    private LinearLayout altCubuk;
    boolean durduruldu;
    View duzenGorunum;
    BroadcastReceiver ekleAlici;
    int ekleSayac;
    long ekleZamani;
    private FrameLayout govde;
    private LinearLayout kok;
    int kucukImza;
    int kucukKusak;
    private int sekme;
    private ScrollView sv;
    private boolean yenileniyor;
    /**
     * Bound to the main looper so background work in yenile and the thumbnail queue can post UI
     * changes back to the main thread.
     */
    private final Handler h = new Handler(Looper.getMainLooper());
    /**
     * Thumbnail views and their pending build jobs; kur() calls kucukSifirla before rebuilding.
     */
    final HashMap<Integer, View> kucukler = new HashMap<>();
    final ArrayDeque<Runnable> kucukSira = new ArrayDeque<>();

    // Küçük önizlemeleri sıradan birer birer, her karede bir tane kurar
    final Runnable kucukSiradaki = new Runnable() {
        @Override
        public void run() {
            Runnable is = kucukSira.poll();
            // An empty queue ends the chain, so posting this runnable when nothing is queued is
            // harmless.
            if (is == null) return;
            try {
                is.run();
            } catch (Throwable t) {
                Hata.kaydet(MainActivity.this, "galeri", t);
            }
            // The runnable re-posts itself only while jobs remain, so each handler turn builds one
            // thumbnail and the UI thread is never held for the whole gallery.
            if (!kucukSira.isEmpty()) h.post(kucukSiradaki);
        }
    };
    /**
     * -1 means no area is open for editing; kur adds duzenPaneli only when this is 0 or more and
     * resets it when duzenNo differs from the previewed design.
     */
    int duzenAlan = -1;
    int duzenBolme = -1;
    int duzenNo = -1;
    List<float[]> sonAlanlar = new ArrayList<>();

    @Override protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        if (Build.VERSION.SDK_INT >= 29) {
            // Turns off forced dark mode on API 29+ so the system does not recolour the app's own
            // dark palette; failures are ignored.
            try { getWindow().getDecorView().setForceDarkAllowed(false); } catch (Throwable ignored) { }
        }
        MOR = Ayar.vurgu(this);
        // Clamps the stored tab into range: a stored 7 becomes min(3, 7) = 3, and -2 becomes 0.
        sekme = Math.max(0, Math.min(SEKME_AD.length - 1, Ayar.p(this).getInt("sekme", 0)));
        getWindow().setStatusBarColor(Gorsel.karisim(ARKA, MOR, 0.10f));
        getWindow().setNavigationBarColor(PANEL);

        govde = new FrameLayout(this);
        govde.setBackground(arkaPlan());

        LinearLayout dikey = sutun();
        sv = new ScrollView(this);
        sv.setFillViewport(true);
        sv.setVerticalScrollBarEnabled(false);
        kok = new LinearLayout(this);
        kok.setOrientation(LinearLayout.VERTICAL);
        kok.setPadding(dp(16), dp(20), dp(16), dp(32));
        sv.addView(kok);
        // Width -1 (MATCH_PARENT), height 0 with weight 1 makes the scroll view fill whatever
        // height the bottom bar leaves.
        dikey.addView(sv, new LinearLayout.LayoutParams(-1, 0, 1));

        altCubuk = satir();
        dikey.addView(altCubuk, new LinearLayout.LayoutParams(-1, -2));
        govde.addView(dikey, new FrameLayout.LayoutParams(-1, -1));
        setContentView(govde);
        // The opening animation plays only on a fresh start, not when the activity is recreated
        // with saved state.
        if (saved == null && Ayar.p(this).getBoolean("acilis_anim", true)) acilis();
        kisayollar();
        // Otomatik konum istenmişse ve izin henüz yoksa sor
        if (Ayar.konumOto(this) && !Veri.izin(this))
            requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 1);
        niyet(getIntent());
    }

    @Override public void onConfigurationChanged(Configuration c) {
        super.onConfigurationChanged(c);
        // Rebuilds for the new configuration; an exception is logged as a rotation error instead
        // of crashing.
        try { kur(); } catch (Throwable t) { Hata.kaydet(this, "ekran dönüşü", t); }
    }

    @Override protected void onNewIntent(Intent i) {
        // setIntent makes getIntent return the newest intent; niyet applies its extras before kur
        // redraws.
        super.onNewIntent(i); setIntent(i); niyet(i); kur();
    }

    // Gelen niyeti uygular: sekme seçimi, yenileme isteği ve önizlemede açılacak tasarım
    void niyet(Intent i) {
        if (i != null && i.hasExtra(SEKME)) {
            sekme = Math.max(0, Math.min(SEKME_AD.length - 1, i.getIntExtra(SEKME, 0)));
            Ayar.p(this).edit().putInt("sekme", sekme).apply();
            // Each extra is removed once applied so the same intent does not switch the tab again
            // later.
            i.removeExtra(SEKME); if (sv != null) sv.scrollTo(0, 0);
        }
        if (i != null && i.getBooleanExtra(YENILE, false)) {
            // Posted rather than called directly so the refresh starts after the current lifecycle
            // callback finishes.
            i.removeExtra(YENILE); h.post(() -> yenile(true));
        }
        // Design numbers are 1-based; a missing extra reads as 0 and, like any out-of-range value,
        // is ignored. With n = 3, preview 3 is stored, the gallery group resets to 0 and tab 0
        // opens at the top.
        int n = i == null ? 0 : i.getIntExtra(TASARIM, 0);
        if (n >= 1 && n <= Tasarim.adet()) {
            sekme = 0;
            Ayar.p(this).edit().putInt("onizleme_no", n).putInt("galeri_grup", 0).putInt("sekme", 0).apply();
            i.removeExtra(TASARIM);
            if (sv != null) sv.scrollTo(0, 0);
        }
    }

    @Override public void onRequestPermissionsResult(int istek, String[] izinler, int[] sonuclar) {
        yenile(true);
    }

    @Override protected void onResume() {
        super.onResume();
        // Veri on dakikadan eskiyse yenile, değilse yalnız yeniden çiz
        if (!yenileniyor && System.currentTimeMillis() - Ayar.p(this).getLong("son", 0) > 10 * 60_000L) yenile(false);
        else kur();
        Uyari.kaydol(this);
        Context u = getApplicationContext();
        // Uses the application context so the scheduled work does not keep the activity alive.
        Arka.ag(() -> { Zaman.planla(u); Zaman.alarm(u); });
    }

    void yenile(boolean zorla) {
        // A second call while a refresh is running returns at once, so repeated taps start only
        // one background job.
        if (yenileniyor) return;
        yenileniyor = true;
        // Redraws first so the header shows "Yenileniyor…" while the flag is set.
        kur();
        Context a = getApplicationContext();
        Arka.ag(() -> {
            try {
                Veri.yenile(a, zorla);
            } catch (Throwable t) {
                Hata.kaydet(a, "uygulama yenileme", t);
            } finally {
                // The finally block posts back even when Veri.yenile throws, so the flag is always
                // cleared on the main thread; the redraw is skipped once the activity is finishing
                // or destroyed.
                h.post(() -> {
                    yenileniyor = false;
                    if (!isFinishing() && !isDestroyed()) {
                        try { kur(); } catch (IllegalArgumentException ignored) { }
                    }
                });
            }
        });
    }

    void kur() {
        // Scroll position is read before removeAllViews, because emptying kok resets it.
        int y = sv == null ? 0 : sv.getScrollY();
        MOR = Ayar.vurgu(this);
        kucukSifirla();
        kok.removeAllViews();
        ust();

        if (sekme == 0) {
            bolum("giris", this::giris);
            if (!Ayar.p(this).getBoolean("hosgeldin_tamam", false)) bolum("hosgeldin", this::hosgeldin);
            // The stored preview number (default 44) is clamped into 1..adet(); the name index
            // below is one less because AD is 0-based.
            int secili = Math.max(1, Math.min(Tasarim.adet(), Ayar.p(this).getInt("onizleme_no", 44)));
            baslik("Önizleme · " + Tasarim.AD[secili - 1]);
            if (duzenNo != secili) { duzenAlan = -1; }
            duzenGorunum = null;
            bolum("duzenNotu", this::duzenNotu);
            bolum("buyukOnizleme", () -> buyukOnizleme(secili));
            bolum("alanCipleri", () -> alanCipleri(secili));
            if (duzenAlan >= 0) bolum("duzenPaneli", () -> duzenPaneli(secili));
            baslik(Tasarim.adet() + " hazır tasarım");
            kok.addView(yazi("Önizlemek için dokunun, ana ekrana koymak için Ekle'ye basın. Ayarlar hepsine birden uygulanır.", 12, SOLUK));
            bolum("ekleIpucu", this::ekleIpucu);
            bolum("uyumUyarisi", this::uyumUyarisi);
            bolum("galeriSuzgec", this::galeriSuzgec);
            bolum("galeri", () -> galeri(secili));
            baslik("Görünüm paketleri");
            bolum("paketler", this::paketler);
            baslik("Sponsorlu");
            bolum("sponsorlar", this::sponsorlar);
        } else if (sekme == 1) {
            kok.addView(new View(this), new LinearLayout.LayoutParams(1, dp(16)));
            bolum("bugunPaneli", this::bugunPaneli);
            baslik("Son depremler");
            bolum("depremPaneli", this::depremPaneli);
            baslik("Nöbetçi eczane");
            bolum("eczanePaneli", this::eczanePaneli);
            baslik("Döviz ve altın");
            bolum("dovizPaneli", this::dovizPaneli);
            baslik("TL çevirici");
            bolum("cevirici", this::cevirici);
            baslik("Yaklaşan dini günler");
            bolum("diniGunPaneli", this::diniGunPaneli);
            baslik("Gök ve yön");
            bolum("gokPaneli", this::gokPaneli);
            baslik("Cihaz");
            bolum("cihazPaneli", this::cihazPaneli);
        } else if (sekme == 2) {
            baslik("Telefon uyumluluğu");
            bolum("uyumlulukPaneli", this::uyumlulukPaneli);
            baslik("Görünüm");
            bolum("gorunumAyarlari", this::gorunumAyarlari);
            baslik("Takvim yaprağı");
            bolum("yaprakAyarlari", this::yaprakAyarlari);
            baslik("Flip saat");
            bolum("flipAyarlari", this::flipAyarlari);
            baslik("Bilgi şeridi");
            bolum("seritAyarlari", this::seritAyarlari);
            baslik("Uyarılar");
            bolum("uyariAyarlari", this::uyariAyarlari);
            baslik("Saat ve takvim");
            bolum("saatAyarlari", this::saatAyarlari);
            baslik("Konum, hava ve namaz");
            bolum("veriAyarlari", this::veriAyarlari);
            baslik("Döviz ve altın");
            bolum("dovizAyarlari", this::dovizAyarlari);
            baslik("Dört bölmeli tasarımlar");
            bolum("dortluAyarlari", this::dortluAyarlari);
            baslik("Tam ve kompakt panoda");
            bolum("bolumAyarlari", this::bolumAyarlari);
            baslik("Yedekleme");
            bolum("yedekleme", this::yedekleme);
        } else {
            bolum("hakkinda", this::hakkinda);
            baslik("Veri kaynakları");
            bolum("kaynakPaneli", this::kaynakPaneli);
            baslik("Hata kaydı");
            bolum("hataPaneli", this::hataPaneli);
        }
        // The bottom bar is rebuilt on every pass, whatever the tab.
        bolum("altCubuk", this::altCubukKur);
        canlandir(kok);
        // Yeniden çizimden sonra kaydırma konumunu geri getir
        if (sv != null && y > 0) sv.post(() -> sv.scrollTo(0, y));
    }

    View icerik() { return kok; }

    /**
     * Three-stop vertical gradient: the top stop mixes ARKA with MOR at 0.10 and the lower two
     * stay ARKA, so it follows the current accent.
     */
    GradientDrawable arkaPlan() { return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Gorsel.karisim(ARKA, MOR, 0.10f), ARKA, ARKA}); }

    void ust() {
        LinearLayout ust = satir();
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.mipmap.ic_launcher);
        ust.addView(logo, new LinearLayout.LayoutParams(dp(40), dp(40)));
        LinearLayout metin = sutun();
        LinearLayout adSatir = satir();
        // Tab 0 shows the app title; other tabs show their own label.
        adSatir.addView(kalin(sekme == 0 ? "Kozmik Pano" : SEKME_AD[sekme], 22, BEYAZ));
        TextView surum = kalin(Hata.surum(this), 10, MOR);
        surum.setBackground(cizgiliYuvarlak(Sahne.saydam(MOR, 0x1E), Sahne.saydam(MOR, 0x70), 10));
        surum.setPadding(dp(7), dp(1), dp(7), dp(1));
        LinearLayout.LayoutParams sm = new LinearLayout.LayoutParams(-2, -2);
        sm.leftMargin = dp(8);
        adSatir.addView(surum, sm);
        metin.addView(adSatir);
        // Reads yenileniyor, so the header shows "Yenileniyor…" during a refresh and otherwise the
        // last update text.
        metin.addView(yazi(yenileniyor ? "Yenileniyor…" : sonGuncelleme(), 13, GRI));
        ust.addView(metin, agirlik(12));
        ImageView yenile = new ImageView(this);
        yenile.setImageResource(R.drawable.ic_yenile);
        yenile.setColorFilter(GRI);
        yenile.setPadding(dp(10), dp(10), dp(10), dp(10));
        yenile.setBackground(yuvarlak(0x14FFFFFF, 22));
        yenile.setContentDescription("Verileri yenile");
        // The icon always spins, but the refresh starts only if none is already running, because
        // yenile returns early otherwise.
        yenile.setOnClickListener(v -> {
            v.animate().rotationBy(360f).setDuration(600).start();
            yenile(true);
        });
        ust.addView(yenile, new LinearLayout.LayoutParams(dp(44), dp(44)));
        kok.addView(ust);
    }

    /**
     * Hour ranges are half-open: 5–10 morning, 11–16 day, 17–21 evening. All other hours, such as
     * 22 or 4, fall through to the night greeting.
     */
    static String selam(int saat) {
        if (saat >= 5 && saat < 11) return "Günaydın";
        if (saat >= 11 && saat < 17) return "İyi günler";
        if (saat >= 17 && saat < 22) return "İyi akşamlar";
        return "İyi geceler";
    }

}
