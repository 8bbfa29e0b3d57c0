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

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AnalogClock;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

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

    /*
     * Builds the app's main screen in code: a greeting card that sums up weather, the next prayer time
     * and the first tracked exchange rate, a bottom tab bar, a splash overlay, the about page and
     * launcher shortcuts, plus a backup export and import of settings. A tab switch stores the chosen
     * index under "sekme", redraws through kur() and fades the content root kok back in. The tab bar
     * gets touch feedback by walking its view tree with canlandir. kok and govde are used without null
     * checks, so they must be assigned before giris, hakkinda, sekmeAc or acilis run. The backup
     * writes each preference with a one-letter type code, and the import reads them back through the
     * same yedekDisi filter, so cache and state keys never go either way.
     */

    // Karşılama kartı: saate göre selam, tarih (varsa hicrî tarihle), altında hava,
    // sonraki vakit ve ilk takip edilen kurun özet hapları.
    void giris() {
        // One Calendar snapshot feeds the greeting hour, the date text and the prayer-day lookup,
        // so all three agree even near midnight.
        final Calendar c = Calendar.getInstance();
        LinearLayout box = sutun();
        box.setPadding(dp(18), dp(16), dp(18), dp(16));
        GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{
                Gorsel.karisim(0xFF0B0F1A, MOR, 0.42f),
                Gorsel.karisim(0xFF0B0F1A, MOR, 0.18f),
                Gorsel.karisim(0xFF0B0F1A, 0xFF2B6CB0, 0.22f)});
        d.setCornerRadius(dp(24));
        // The max keeps the stroke at least 1 pixel, whatever dp(1) returns.
        d.setStroke(Math.max(1, dp(1)), Sahne.saydam(MOR, 85));
        box.setBackground(d);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(-1, -2);
        bp.topMargin = dp(16);

        // Selam: saate göre.
        box.addView(kalin(selam(c.get(Calendar.HOUR_OF_DAY)), 24, 0xFFFFFFFF));
        Namaz.Gun g = Namaz.gun(this, c);
        String tarih = new SimpleDateFormat("d MMMM EEEE", Cizici.TR).format(c.getTime());
        // The Hijri date is appended after a middle dot only when it is non-null and non-empty;
        // otherwise only the formatted Gregorian date is shown.
        box.addView(yazi(g.hicri == null || g.hicri.isEmpty() ? tarih : tarih + " · " + g.hicri, 13, 0xFFE2DAF5));

        LinearLayout row = satir();
        row.setGravity(Gravity.TOP);
        row.setPadding(0, dp(14), 0, 0);
        JSONObject hava = Hava.yukle(this);
        // The weather pill appears only when the cached weather has "sicak". "kod" and "gunduz"
        // pick the icon and text, with gunduz defaulting to true. Tint 0 leaves the icon's own
        // colors.
        if (hava.has("sicak"))
            row.addView(ozetHap(Hava.ikon(hava.optInt("kod"), hava.optBoolean("gunduz", true)), 0,
                            Hava.derece(hava.optDouble("sicak")),
                            Hava.metin(hava.optInt("kod"), hava.optBoolean("gunduz", true))),
                            agirlik(0));

        // Element 0 is the index of the next prayer time and element 1 its epoch milliseconds.
        long[] sonraki = Namaz.sonraki(this);
        // Clamped to 0..6. The value 6 marks that the next time falls on the following day.
        int vi = (int) Math.max(0, Math.min(6, sonraki[0]));
        // Whole minutes left, truncated and never negative. For example 150,000 ms left gives 2,
        // and a timestamp already passed gives 0.
        long kalan = Math.max(0, (sonraki[1] - System.currentTimeMillis()) / 60000);
        g = vi == 6 ? null : g;  // ertesi günün vakti: saat, bugünün tablosu yerine zaman damgasından
        // For index 6 the label is AD[0] with the HH:mm of the timestamp. Otherwise it is today's
        // table entry; for example vi 2 gives AD[2] + " " + g.vakit[2].
        String vakit = (vi == 6 ? Namaz.AD[0] : Namaz.AD[vi]) + " "
                + (g != null ? g.vakit[vi]
                   : new SimpleDateFormat("HH:mm", Cizici.TR).format(sonraki[1]));
        // The color index maps 6 to 0 and caps at 5. agirlik gets 8 only when a weather pill comes
        // before this one, and 0 when this pill is first.
        row.addView(ozetHap(R.drawable.ic_cami, Sahne.VAKIT_RENK[Math.min(5, vi == 6 ? 0 : vi)], vakit,
                Sahne.sureMetin(kalan) + " kaldı"), agirlik(hava.has("sicak") ? 8 : 0));

        // Dövizin en önemlisi tek bakışta: ilk takip edilen kur ve günlük yön.
        String[] kh = Ayar.kurlar(this);
        JSONObject dv = Doviz.yukle(this).optJSONObject("v");
        // The rate pill needs at least one tracked code, a cached "v" object and an entry for the
        // first code; if any is missing the pill is left out.
        if (kh.length > 0 && dv != null && dv.optJSONObject(kh[0]) != null) {
            JSONObject o = dv.optJSONObject(kh[0]);
            double d1 = o.optDouble("d", Double.NaN);
            // The arrow follows the daily change "d". Above 0.004 shows up, below -0.004 shows
            // down, and anything in between or missing shows nothing. For example 0.01 gives "▲ "
            // and 0.002 gives "".
            String ok = Double.isNaN(d1) ? "" : d1 > 0.004 ? "▲ " : d1 < -0.004 ? "▼ " : "";
            row.addView(ozetHap(R.drawable.ic_doviz, 0,
                    Doviz.fiyat(kh[0], o.optDouble("s")),
                    ok + Doviz.kalem(kh[0])[1]), agirlik(8));
        }
        box.addView(row);
        kok.addView(box, bp);
    }

    // Açılış özetindeki küçük hap: simge, değer ve altında ince not. Ağırlıkla eşit paylaşır.
    View ozetHap(int ikon, int tint, String du, String alt) {
        // The local h shadows the Handler field inside this method.
        LinearLayout h = sutun();
        h.setPadding(dp(10), dp(9), dp(10), dp(9));
        h.setBackground(yuvarlak(0x1FFFFFFF, 16));
        ImageView s = new ImageView(this);
        s.setImageResource(ikon);
        // Tint 0 skips the filter, which the weather and rate pills rely on to keep their icons'
        // colors.
        if (tint != 0) s.setColorFilter(tint);
        h.addView(s, new LinearLayout.LayoutParams(dp(24), dp(24)));
        TextView v = kalin(du, 15, 0xFFFFFFFF);
        // Value and note stay on one line with an end ellipsis, so long text cannot make one pill
        // taller than its neighbors.
        v.setSingleLine(true); v.setEllipsize(TextUtils.TruncateAt.END);
        v.setPadding(0, dp(5), 0, 0);
        h.addView(v);
        TextView a = yazi(alt, 11, 0xFFD5CDEB);
        a.setSingleLine(true); a.setEllipsize(TextUtils.TruncateAt.END);
        h.addView(a);
        return h;
    }

    // Alt çubuğu sekmelerle yeniden çiz; etkin sekme vurgu rengiyle gösterilir.
    void altCubukKur() {
        if (altCubuk == null) return;
        // Cleared first so repeated calls rebuild the tabs instead of stacking them.
        altCubuk.removeAllViews();
        GradientDrawable cub = new GradientDrawable();
        cub.setColor(0xFF161C2B);
        altCubuk.setBackground(cub);
        altCubuk.setPadding(dp(6), dp(8), dp(6), dp(10));
        // Icons are matched to SEKME_AD by index. The array holds four entries, so adding a tab
        // name without an icon throws ArrayIndexOutOfBoundsException.
        int[] ikon = {R.drawable.ic_saat, R.drawable.ic_takvim, R.drawable.ic_ayarlar, R.drawable.ic_web};
        for (int i = 0; i < SEKME_AD.length; i++) {
            // A final copy of i so each listener opens its own tab.
            final int s = i;
            boolean etkin = i == sekme;
            LinearLayout sek = sutun();
            sek.setGravity(Gravity.CENTER_HORIZONTAL);
            // Etkin sekmede simge için hafif vurgu rengi "hap". Etiket her sekmede görünür.
            FrameLayout hapx = new FrameLayout(this);
            if (etkin)
                hapx.setBackground(yuvarlak(Sahne.saydam(MOR, 51), 16));
            ImageView simge = new ImageView(this);
            simge.setImageResource(ikon[i]);
            // SRC_IN paints the icon's shape in the accent color for the active tab and in grey
            // for the others.
            simge.setColorFilter(etkin ? MOR : 0xFFA9B4C6, PorterDuff.Mode.SRC_IN);
            hapx.addView(simge, new FrameLayout.LayoutParams(dp(22), dp(22), Gravity.CENTER));
            sek.addView(hapx, new LinearLayout.LayoutParams(dp(60), dp(32)));
            TextView etiket = etkin ? kalin(SEKME_AD[i], 12, MOR) : yazi(SEKME_AD[i], 12, 0xFFA9B4C6);
            etiket.setPadding(0, dp(3), 0, 0);
            sek.addView(etiket);
            sek.setClickable(true);
            // Ekran okuyucu sekmenin adını söylesin.
            sek.setContentDescription(SEKME_AD[i]);
            sek.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { sekmeAc(s); } });
            altCubuk.addView(sek, agirlik(0));
        }
        // Runs after the listeners are attached, because canlandir only touches views that already
        // have click listeners.
        canlandir(altCubuk);
    }

    // Sekme geçişi: içerik yeniden çizilir, kısa bir solma-kayma animasyonuyla gelir.
    void sekmeAc(int i) {
        // A repeat tap only scrolls to the top and keeps the current content.
        if (i == sekme) { // zaten buradayız: başa kaydır, yeniden çizme
            if (sv != null) sv.smoothScrollTo(0, 0);
            return;
        }
        final int sonraki = i;
        sekme = sonraki;
        // Persisted with apply(), which writes in the background; yedekDisi keeps this key out of
        // backups.
        Ayar.p(this).edit().putInt("sekme", sekme).apply();
        // Jumps to the top without animation so the new tab starts at its beginning.
        if (sv != null) sv.scrollTo(0, 0);
        kur();
        // Set after kur() so the new content starts hidden and 14 dp lower, then slides and fades
        // in over 240 ms.
        kok.setAlpha(0f);
        kok.setTranslationY(dp(14));
        kok.animate().alpha(1f).translationY(0).setDuration(240)
           .setInterpolator(new DecelerateInterpolator()).start();
    }

    // Tıklanabilir her öğeye hapti ve basma tepkisi ver; kaydırıcılar, metin alanları ve kaydırma alanları atlanır.
    void canlandir(View v) {
        // Returning here skips the view and its whole subtree, so children of a ScrollView are not
        // visited either.
        if (v instanceof SeekBar || v instanceof EditText
                || v instanceof ScrollView || v instanceof HorizontalScrollView) return;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth-first: children are handled before the view itself.
            for (int i = 0; i < g.getChildCount(); i++) canlandir(g.getChildAt(i));
        }
        // Only views that are both clickable and have a click listener get BASMA.
        // setOnTouchListener replaces any touch listener set earlier.
        if (v.isClickable() && v.hasOnClickListeners()) {
            v.setHapticFeedbackEnabled(true);
            v.setOnTouchListener(BASMA);
        }
    }

    // Açılış perdesi: zemin gradyanı üzerinde logo ve başlık kısa bir animasyonla gelir,
    // 900 ms sonra perde solup kaldırılır.
    void acilis() {
        final FrameLayout perde = new FrameLayout(this);
        perde.setBackground(arkaPlan());
        // While the overlay is clickable, it takes the taps meant for views under it until it is
        // removed.
        perde.setClickable(true);
        LinearLayout ic = sutun();
        ic.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.mipmap.ic_launcher);
        ic.addView(logo, new LinearLayout.LayoutParams(dp(96), dp(96)));
        TextView baslik = kalin("Kozmik Pano", 26, 0xFFFFFFFF);
        baslik.setPadding(0, dp(16), 0, dp(2));
        ic.addView(baslik, new LinearLayout.LayoutParams(-1, -2));
        TextView alt = yazi("Saat · Takvim · Hava · Namaz · Döviz", 13, 0xFFA9B4C6);
        alt.setGravity(Gravity.CENTER);
        ic.addView(alt, new LinearLayout.LayoutParams(-1, -2));
        baslik.setGravity(Gravity.CENTER);
        perde.addView(ic, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
        // Added last to govde, so it draws above what is already there.
        govde.addView(perde, new FrameLayout.LayoutParams(-1, -1));
        // The logo starts invisible at 60% scale and overshoots into place over 520 ms, well
        // before the fade starts at 900 ms.
        logo.setScaleX(0.6f); logo.setScaleY(0.6f); logo.setAlpha(0f);
        ic.setTranslationY(dp(10));
        logo.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(520)
                .setInterpolator(new OvershootInterpolator(1.4f)).start();
        ic.animate().translationY(0).setDuration(520).start();
        // After 900 ms the overlay fades for 300 ms, so the splash lasts about 1.2 s in all.
        h.postDelayed(new Runnable() {
            public void run() {
                perde.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
                    // The parent check skips the removal if the overlay is already detached.
                    public void run() { if (perde.getParent() != null) ((ViewGroup) perde.getParent()).removeView(perde); }
                }).start();
            }
        }, 900);
    }

    // Uygulama simgesine uzun basınca çıkan kısayollar.
    void kisayollar() {
        // Catching Throwable keeps any shortcut failure, errors included, from reaching the
        // caller; it is handed to Hata.kaydet with a label.
        try {
            ShortcutManager sm = getSystemService(ShortcutManager.class);
            // Returns quietly when the system gives no ShortcutManager.
            if (sm == null) return;
            List<ShortcutInfo> liste = new ArrayList<>();
            // Each shortcut carries the tab index in "kozmikpano.sekme" (0 to 2). The refresh
            // shortcut also sets "kozmikpano.yenile" to true, and two shortcuts both open tab 0.
            liste.add(kisayol("bugun", "Bugün", "Bugünün özeti", R.drawable.ic_takvim,
                    new Intent().putExtra("kozmikpano.sekme", 1)));
            liste.add(kisayol("yenile", "Yenile", "Verileri şimdi yenile", R.drawable.ic_yenile,
                    new Intent().putExtra("kozmikpano.sekme", 0).putExtra("kozmikpano.yenile", true)));
            liste.add(kisayol("gorunum", "Görünüm", "Görünüm ayarları", R.drawable.ic_ayarlar,
                    new Intent().putExtra("kozmikpano.sekme", 2)));
            liste.add(kisayol("galeri", "Tasarımlar", "Widget galerisi", R.drawable.ic_saat,
                    new Intent().putExtra("kozmikpano.sekme", 0)));
            // setDynamicShortcuts replaces the whole dynamic list, so calling this again does not
            // add duplicates.
            sm.setDynamicShortcuts(liste);
        } catch (Throwable t) { Hata.kaydet(this, "kısayollar", t); }
    }

    ShortcutInfo kisayol(String id, String kisa, String uzun, int ikon, Intent gidis) {
        // Every shortcut targets this activity with ACTION_VIEW and CLEAR_TOP. The passed intent
        // adds only its extras through putExtras.
        Intent git = new Intent(Intent.ACTION_VIEW).setClass(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        git.putExtras(gidis);
        return new ShortcutInfo.Builder(this, id)
                .setShortLabel(kisa).setLongLabel(uzun)
                .setIcon(Icon.createWithResource(this, ikon))
                .setIntent(git).build();
    }

    // Hakkında: uygulamanın kimlik kartı, yenilikler, sponsorlar ve bağlantılar.
    void hakkinda() {
        LinearLayout k = sutun();
        k.setGravity(Gravity.CENTER_HORIZONTAL);
        k.setPadding(dp(18), dp(22), dp(18), dp(18));
        GradientDrawable dr = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                Gorsel.karisim(0xFF0B0F1A, MOR, 0.34f),
                Gorsel.karisim(0xFF0B0F1A, MOR, 0.10f)});
        dr.setCornerRadius(dp(24));
        dr.setStroke(Math.max(1, dp(1)), Sahne.saydam(MOR, 80));
        k.setBackground(dr);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.mipmap.ic_launcher);
        k.addView(logo, new LinearLayout.LayoutParams(dp(72), dp(72)));
        TextView ad = kalin("Kozmik Pano", 22, 0xFFFFFFFF);
        ad.setPadding(0, dp(10), 0, 0);
        k.addView(ad);
        // The version text comes from Hata.surum.
        k.addView(yazi("Sürüm " + Hata.surum(this) + " · Örnek Yapımcı", 13, 0xFFE2DAF5));
        TextView on = yazi("Saat, takvim, hava, namaz vakitleri, döviz, deprem ve nöbetçi eczane; "
                + Tasarim.adet() + " hazır widget tasarımında.", 13, 0xFFA9B4C6);
        on.setGravity(Gravity.CENTER);
        on.setPadding(0, dp(8), 0, 0);
        k.addView(on);
        LinearLayout.LayoutParams kp = new LinearLayout.LayoutParams(-1, -2);
        kp.topMargin = dp(16);
        kok.addView(k, kp);

        baslik("Bu sürümde yeni");
        LinearLayout gy = panel();
        // Each row is a {title, description} pair that madde turns into one bullet.
        for (String[] y : new String[][]{
            {"Bilgi şeridi", "Her widget'ın altına seçtiğiniz bilgileri ekler: gün doğumu, hissedilen sıcaklık, nem, rüzgâr, UV, hava kalitesi, ay evresi, pil, depo, yılın günü, özel gün, sonraki vakit, dolar, altın, son deprem, kıble ve yarının havası. Ayarlar > Bilgi şeridi."},
            {"Widget başına şerit", "Önizlemede şeride dokunup o widget için açık, kapalı ya da genel ayar seçilir."},
            {"Yeni bölme türleri", "Dörtlü widget'larda bölmelere Hava ayrıntıları ve Bilgi listesi konabilir."},
            {"Büyük takvim yaprağı ailesi", "En sevilen 4x3 yaprak artık galerinin başında. Yanına iki kardeş geldi: altı vakitli gece mavisi yaprak ve ayın tamamını gösteren zümrüt yaprak."},
            {"Hızlı ve uyumlu", "Önbellekli önizlemeler, tek kuyruklu arka plan işleri, Xiaomi, Samsung, OnePlus ve diğerleri için pil ayarı kısayolları."}}) {
            gy.addView(madde(y[0], y[1]));
        }
        kok.addView(gy);

        baslik("Sponsorlu");
        sponsorlar();

        baslik("Bağlantılar");
        LinearLayout bg = panel();
        bg.addView(ayarSatiri("Telegram kanalı", "kanal.example", new Runnable() {
            public void run() { ac("https://kanal.example"); } }));
        bg.addView(ayarSatiri("Web sitesi", "www.yapimci.example", new Runnable() {
            public void run() { ac("https://www.yapimci.example"); } }));
        // A boolean preference under "acilis_anim" that defaults to true. It matches no yedekDisi
        // rule, so it goes into backups.
        bg.addView(anahtar("Açılış animasyonu", "acilis_anim", true));
        bg.addView(yazi("Hiçbir kaynak üyelik ya da API anahtarı istemez. Biri çalışmazsa uygulama sıradakine geçer; hepsi çalışmazsa son kayıtlı veriyi gösterir. Namaz vakitleri Diyanet'in ilçe çizelgesinden alınır ve 30 gün saklanır; internet yoksa telefonda Diyanet yöntemiyle hesaplanır.",
                12, 0xFFA9B4C6));
        kok.addView(bg);
    }

    // Yenilik listesinde bir madde: vurgu renkli nokta + başlık + açıklama.
    View madde(String baslik, String aciklama) {
        LinearLayout r = satir();
        // Top gravity and the 7 dp top margin line the dot up with the title line, even when the
        // description wraps.
        r.setGravity(Gravity.TOP);
        r.setPadding(0, dp(6), 0, dp(6));
        View nokta = new View(this);
        nokta.setBackground(yuvarlak(MOR, 4));
        LinearLayout.LayoutParams np = new LinearLayout.LayoutParams(dp(8), dp(8));
        np.topMargin = dp(7);
        r.addView(nokta, np);
        LinearLayout kol = sutun();
        kol.addView(kalin(baslik, 14, 0xFFFFFFFF));
        kol.addView(yazi(aciklama, 12, 0xFFA9B4C6));
        r.addView(kol, agirlik(12));
        return r;
    }

    // İnce çerçeveli yuvarlak zemin.
    GradientDrawable cizgiliYuvarlak(int renk, int cerceve, int yaricap) {
        // Same as yuvarlak, with an added stroke in the given frame color that is at least 1 pixel
        // wide.
        GradientDrawable d = yuvarlak(renk, yaricap);
        d.setStroke(Math.max(1, dp(1)), cerceve);
        return d;
    }

    // ===== Ayarların dışa/içe aktarılması =====
    // Yedeğe yalnız ayar değerleri girer. Önbellekler, durum ve zaman kayıtları ile
    // 300 karakterden uzun metinler dışarıda tutulur.
    static boolean yedekDisi(String k, Object o) {
        // Any string longer than 300 characters is left out whatever its key; 301 characters is
        // already too long.
        if (o instanceof String && ((String) o).length() > 300) return true;
        // These names are matched exactly, so "hava" is left out but a key such as "hava_birim" is
        // not.
        for (String d : new String[]{"hava", "doviz", "deprem", "eczane", "son", "sekme",
                "hosgeldin_tamam", "hata", "onizleme_no", "galeri_grup"})
            if (d.equals(k)) return true;
        // Prefix and suffix rules: for example "kaynak_hava", "son_x" and "x_zaman" are all left
        // out.
        return k.startsWith("namaz") || k.startsWith("cache") || k.startsWith("son_")
                || k.endsWith("_zaman") || k.startsWith("kaynak_");
    }

    static JSONObject yedekJson(Context c) throws Exception {
        JSONObject ay = new JSONObject();
        // Walks every stored preference. Each kept one becomes {"t": code, "v": value}.
        for (Map.Entry<String, ?> e : Ayar.p(c).getAll().entrySet()) {
            Object v = e.getValue();
            if (v == null || yedekDisi(e.getKey(), v)) continue;
            // Değer tipi kısaltmayla saklanır; tanınmayan tipler yedeğe girmez.
            String t = v instanceof Boolean ? "b" : v instanceof Integer ? "i" : v instanceof Long ? "l"
                    : v instanceof Float ? "f" : v instanceof String ? "s" : null;
            if (t != null) ay.put(e.getKey(), new JSONObject().put("t", t).put("v", v));
        }
        // The envelope holds the app-name marker, format number 1 and the settings under
        // "ayarlar".
        return new JSONObject().put("uygulama", "Kozmik Pano").put("surum", 1).put("ayarlar", ay);
    }

    static int yedekYukle(Context c, String json) throws Exception {
        // Malformed JSON makes this constructor throw JSONException to the caller, and a missing
        // "ayarlar" makes getJSONObject throw, both before anything is written.
        JSONObject yedek = new JSONObject(json);
        if (!"Kozmik Pano".equals(yedek.optString("uygulama")))
            throw new IllegalArgumentException("Kozmik Pano yedeği değil");
        JSONObject a = yedek.getJSONObject("ayarlar");
        SharedPreferences.Editor r = Ayar.p(c).edit();
        int sayi = 0;
        for (Iterator<String> it = a.keys(); it.hasNext(); ) {
            String k = it.next();
            JSONObject eleman = a.optJSONObject(k);
            // Entries that are not objects, and keys longer than 60 characters, are skipped
            // without counting.
            if (eleman == null || k.length() > 60) continue;
            String t = eleman.optString("t");
            // The same filter as on export runs on the stored value, so excluded keys and strings
            // over 300 characters are refused even in a hand-edited file.
            if (yedekDisi(k, eleman.opt("v"))) continue; // yedeğe girmeyen anahtarlar yüklenmez
            // Unknown type codes are skipped and not counted. The opt getters coerce values, so
            // "v":"12" under "i" is stored as 12.
            if ("b".equals(t)) { r.putBoolean(k, eleman.optBoolean("v")); sayi++; }
            else if ("i".equals(t)) { r.putInt(k, eleman.optInt("v")); sayi++; }
            else if ("l".equals(t)) { r.putLong(k, eleman.optLong("v")); sayi++; }
            else if ("f".equals(t)) { r.putFloat(k, (float) eleman.optDouble("v")); sayi++; }
            else if ("s".equals(t)) { r.putString(k, eleman.optString("v")); sayi++; }
        }
        // All puts land together and synchronously here. Keys absent from the backup keep their
        // current values.
        r.commit();
        // Counts the values written; for example three valid entries and one with an unknown type
        // return 3.
        return sayi;
    }

    /*
     * Builds the main screen's panels and design previews, each appending itself to the shared root
     * layout kok, so call order sets screen order. The backup panel launches document pickers, and
     * onActivityResult writes or reads the settings JSON depending on the request code. Gallery
     * thumbnails are built lazily, one per queued task on the main-thread handler, and cached in
     * kucukler while the settings signature from imza stays the same. kucukKusak is a generation
     * counter that lets kucukSifirla cancel pending thumbnail tasks. Each preview is rendered at full
     * design size and then scaled down, with the shared Gorsel.olcek changed only while holding the
     * lock on Tasarim.class.
     */

    /**
     * Request codes 41 and 42 link each picker to its branch in onActivityResult. If no picker can
     * be started, a toast is shown instead of an exception escaping the click handler.
     */
    void yedekleme() {
        LinearLayout k = panel();
        k.addView(ayarSatiri("Ayarları dosyaya kaydet",
                "Görünüm, konum, kurlar ve uyarılar tek dosyada",
                () -> {
                    Intent i = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                            .addCategory(Intent.CATEGORY_OPENABLE)
                            .setType("application/json")
                            .putExtra(Intent.EXTRA_TITLE, "kozmikpano-ayarlar.json");
                    try { startActivityForResult(i, 41); }
                    catch (Exception e) { Toast.makeText(this, "Dosya seçici açılamadı", Toast.LENGTH_LONG).show(); }
                }));
        k.addView(ayarSatiri("Yedekten geri yükle", "Daha önce kaydettiğin dosyayı seç",
                () -> {
                    // Any MIME type is accepted here; the content itself is checked by yedekYukle.
                    Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                            .addCategory(Intent.CATEGORY_OPENABLE)
                            .setType("*/*");
                    try { startActivityForResult(i, 42); }
                    catch (Exception e) { Toast.makeText(this, "Dosya seçici açılamadı", Toast.LENGTH_LONG).show(); }
                }));
        k.addView(yazi("Yedekte indirilen veriler ve hata kaydı yer almaz; yalnız senin seçimlerin kaydedilir.",
                12, 0xFF6E7A8A));
        kok.addView(k);
    }

    // 41: yedeği dosyaya yazar, 42: seçilen dosyadan ayarları geri yükler.
    @Override
    protected void onActivityResult(int no, int sonuc, Intent veri) {
        super.onActivityResult(no, sonuc, veri);
        // A cancelled picker or a result without a URI returns without any message.
        if (sonuc != Activity.RESULT_OK || veri == null || veri.getData() == null) return;
        Uri u = veri.getData();
        try {
            if (no == 41) {
                // Mode "wt" truncates the target, so a shorter backup does not leave trailing
                // bytes from an older file.
                try (OutputStream os = getContentResolver().openOutputStream(u, "wt")) {
                    os.write(yedekJson(this).toString(2).getBytes("UTF-8"));
                }
                Toast.makeText(this, "Ayarlar kaydedildi", Toast.LENGTH_SHORT).show();
            } else if (no == 42) {
                StringBuilder sb = new StringBuilder();
                try (java.io.Reader is = new java.io.InputStreamReader(getContentResolver().openInputStream(u), "UTF-8")) {
                    char[] b = new char[8192];
                    int k;
                    // The size check runs before each append, so the text can pass 200000 chars by
                    // up to one chunk, for example 199999 + 8192.
                    while ((k = is.read(b)) > 0 && sb.length() < 200_000)
                        sb.append(b, 0, k);
                }
                // yedekYukle returns the number of restored settings, which is shown in the toast.
                int say = yedekYukle(this, sb.toString());
                Toast.makeText(this, say + " ayar geri yüklendi", Toast.LENGTH_SHORT).show();
                // degisti(true) is called only after a restore, not after a save.
                degisti(true);
            }
        } catch (Throwable t) {
            Hata.kaydet(this, "yedek", t);
            Toast.makeText(this, "Yedek işlenemedi: " + t.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // Her bölüm yalıtılır: tek bölümün hatası ekranın tamamını düşürmesin;
    // o bölüm yerine bir açıklama düşsün.
    void bolum(String ad, Runnable kur) {
        // Views added by kur before it throws stay in place, and the notice is added after them.
        try {
            kur.run();
        } catch (Throwable t) {
            Hata.kaydet(this, "ekran " + ad, t);
            kok.addView(yazi("Bu bölüm açılamadı. Ayrıntı Hata kaydı bölümünde.",
                    12, 0xFFA9B4C6));
        }
    }


    /** Önizleme için tam ölçekli bir çizim üretir ve verilen sınıra sığdırır. */
    View tasarimGorunumu(int no, float istenenGen, float azamiYuk) {
        return tasarimGorunumu(no, istenenGen, azamiYuk, false);
    }

    /**
     * carpan is the smaller of the two ratios, so the result fits both limits and keeps its aspect
     * ratio. For example, a 300x200 design in a 150x140 box gives min(0.5, 0.7) = 0.5, which is
     * 150x100.
     */
    View tasarimGorunumu(int no, float istenenGen, float azamiYuk, boolean alanlari) {
        float[] b = Tasarim.BOYUT[no - 1];
        float carpan = Math.min(istenenGen / b[0], azamiYuk / b[1]);
        FrameLayout dis = new FrameLayout(this);
        try {
            Sahne sahne;
            RemoteViews views;
            // Gorsel.olcek and Tasarim.sonSahne are static, so sonSahne is read inside the same
            // lock and belongs to this build.
            synchronized (Tasarim.class) {
                // Görseller önizleme ölçeğine göre küçük üretilir; paylaşılan
                // ölçek yalnız çizim süresince değiştirilir.
                Gorsel.olcek = Math.max(0.05f, Math.min(1f, carpan * carpan * 1.2f));
                // The finally block puts the scale back to 1 even if olustur throws. The scale
                // itself is carpan squared times 1.2, clamped to 0.05..1; for example, 0.5 gives
                // 0.3.
                try {
                    views = Tasarim.olustur(this, no, b[0], b[1]);
                    sahne = Tasarim.sonSahne;
                } finally {
                    Gorsel.olcek = 1f;
                }
            }
            // The RemoteViews are applied locally to inflate a real view tree, with dis given as
            // the parent for layout parameters.
            View icerik = views.apply(this, dis);
            FrameLayout ol = new FrameLayout(this);
            ol.addView(icerik, new FrameLayout.LayoutParams(-1, -1));
            // With a pivot of 0,0, the full-size drawing shrinks toward the top-left corner and
            // fits inside dis, which is sized to the scaled dimensions.
            ol.setPivotX(0);
            ol.setPivotY(0);
            ol.setScaleX(carpan);
            ol.setScaleY(carpan);
            // The inner frame keeps the full design size in dp, so the layout matches what the
            // widget would get before scaling.
            dis.addView(ol, new FrameLayout.LayoutParams(dp(b[0]), dp(b[1])));
            if (alanlari) {
                FrameLayout hit = new FrameLayout(this);
                // A transparent layer at the scaled size sits above the drawing and holds the
                // touch-area views.
                dis.addView(hit, new FrameLayout.LayoutParams(dp(b[0] * carpan), dp(b[1] * carpan)));
                // The areas are computed at full design size; alanlariCiz maps them onto the
                // scaled layer.
                sonAlanlar = alanListesi(no, sahne, null, b[0], b[1]);
                // Dokunma alanları, görünüm yerleştikten sonra çizilir.
                ol.post(() -> {
                    try { alanlariCiz(no, sahne, icerik, hit, carpan, b[0], b[1]); }
                    catch (Throwable t) { Hata.kaydet(this, "önizleme alanları", t); }
                });
            }
        } catch (Throwable t) {
            // On failure, a short notice replaces the drawing, but the frame still gets the scaled
            // size below, so the layout does not jump.
            Hata.kaydet(this, "önizleme " + no, t);
            dis.addView(yazi("Önizleme çizilemedi", 11, 0xFFA9B4C6));
        }
        // Dış çerçeve ölçeklenmiş boyuta ayarlanır.
        dis.setLayoutParams(new LinearLayout.LayoutParams(
                dp(b[0] * carpan), dp(b[1] * carpan)));
        return dis;
    }

    void buyukOnizleme(int no) {
        // The usable width is the screen width in dp minus 60 dp of padding, capped at 340. For
        // example, 411 dp gives 351, which is capped to 340, and 360 dp gives 300.
        float maks = Math.min(MainActivity.this.getResources().getDisplayMetrics().widthPixels
                / MainActivity.this.getResources().getDisplayMetrics().density - 32 - 28, 340f);
        View ornek = tasarimGorunumu(no, maks, 360f, true);

        LinearLayout gövde = sutun();
        gövde.setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout kart = new FrameLayout(this);
        GradientDrawable zemin = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{Gorsel.karisim(0xFF1B2440, MOR, 0.45f), 0xFF1B2440,
                        Gorsel.karisim(0xFF0E1426, 0xFF2B6CB0, 0.35f)});
        zemin.setCornerRadius(dp(26));
        kart.setBackground(zemin);
        kart.setPadding(dp(14), dp(18), dp(14), dp(18));
        // The card reuses the preview's scaled width and height, so the drawing stays centred at
        // its fitted size.
        FrameLayout.LayoutParams ol = new FrameLayout.LayoutParams(
                ornek.getLayoutParams().width, ornek.getLayoutParams().height, Gravity.CENTER);
        kart.addView(ornek, ol);
        gövde.addView(kart, new LinearLayout.LayoutParams(-1, -2));

        LinearLayout alt = satir();
        alt.setPadding(0, dp(10), 0, 0);
        // The description takes the free width through its weight, and the button keeps its
        // natural width.
        alt.addView(yazi(Tasarim.ACIKLAMA[no - 1], 12, 0xFFA9B4C6), agirlik(0));
        alt.addView(dugme("Ana ekrana ekle", Tasarim.SINIF[no - 1]));
        gövde.addView(alt, new LinearLayout.LayoutParams(-1, -2));
        kok.addView(gövde);
    }

    /**
     * galeri_grup 0 shows every design; any other value keeps only the designs in that group.
     * kaydirilacak is the selected card's position among the shown cards, not its design number.
     */
    void galeri(int secili) {
        HorizontalScrollView yatay = new HorizontalScrollView(this);
        yatay.setHorizontalScrollBarEnabled(false);
        LinearLayout satir = satir();
        satir.setGravity(Gravity.TOP);
        satir.setPadding(0, dp(10), 0, 0);

        int grup = Ayar.p(this).getInt("galeri_grup", 0);
        int kaydirilacak = 0;
        int sayi = 0;
        for (int no : Tasarim.sira()) {
            if (grup > 0 && Tasarim.GRUP[no - 1] != grup) continue;
            if (no == secili) kaydirilacak = sayi;
            sayi++;

            LinearLayout kart = sutun();
            kart.setGravity(Gravity.CENTER_HORIZONTAL);
            kart.setPadding(dp(8), dp(8), dp(8), dp(8));
            kart.setBackground(yuvarlak(no == secili
                    ? Sahne.saydam(MOR, 0x33) : 0xFF161C2B, 18));

            FrameLayout onizleme = new FrameLayout(this);
            // Only a placeholder is added here; the real thumbnail arrives later from the queue.
            kucukYerlestir(onizleme, no);
            kart.addView(onizleme, new LinearLayout.LayoutParams(dp(150), dp(140)));

            TextView ad = kalin(no + ". " + Tasarim.AD[no - 1], 13,
                    no == secili ? MOR : -1);
            ad.setMaxLines(1);
            ad.setEllipsize(TextUtils.TruncateAt.END);
            ad.setPadding(0, dp(6), 0, dp(4));
            kart.addView(ad, new LinearLayout.LayoutParams(dp(150), -2));
            kart.addView(dugme("Ekle", Tasarim.SINIF[no - 1]));
            // A click saves the choice and rebuilds the whole screen through kur from the top.
            kart.setOnClickListener(v -> {
                Ayar.p(this).edit().putInt("onizleme_no", no).apply();
                if (sv != null) sv.scrollTo(0, 0);
                kur();
            });

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -2);
            p.rightMargin = dp(10);
            satir.addView(kart, p);
        }

        yatay.addView(satir);
        kok.addView(yatay);
        // Scrolling happens only from the third shown card on. For index 4 the offset is 3 ×
        // dp(176), so the previous card stays visible. It is posted so that the row's width is
        // known first.
        if (kaydirilacak > 1) {
            // Seçili kartın bir öncesine kaydırılır; her kart 150 dp genişlik ve kenar boşluklarını kaplar.
            int adim = dp(150 + 26);
            int konum = (kaydirilacak - 1) * adim;
            yatay.post(() -> yatay.scrollTo(konum, 0));
        }
    }

    int imza() {
        // Önizlemeyi etkileyen ayarlardan, beş dakikalık zaman diliminden ve
        // ekran genişliğinden bir imza üretilir; değişince önbellek boşaltılır.
        int s = (int) (System.currentTimeMillis() / 300_000L);
        try {
            for (Map.Entry<String, ?> e : Ayar.p(this).getAll().entrySet()) {
                if (IMZA_DISI.contains(e.getKey())) continue;
                Object v = e.getValue();
                // By operator precedence, only the key hash is multiplied by 31 before the XOR.
                s += (v == null ? 0 : v.hashCode()) ^ e.getKey().hashCode() * 31;
            }
        } catch (Throwable ignored) {
        }
        return 31 * s + getResources().getConfiguration().screenWidthDp;
    }

    void kucukYerlestir(FrameLayout kap, int no) {
        int im = imza();
        if (im != kucukImza) {
            kucukler.clear();
            kucukImza = im;
        }
        // A view can have only one parent, so a cached thumbnail is first detached from its old
        // card.
        View v = kucukler.get(no);
        if (v != null) {
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            kap.addView(v, new FrameLayout.LayoutParams(
                    v.getLayoutParams().width, v.getLayoutParams().height, Gravity.CENTER));
        } else {
            // The "…" placeholder fills the frame until the queued task replaces it.
            TextView sur = yazi("…", 18, 0xFFA9B4C6);
            sur.setGravity(Gravity.CENTER);
            kap.addView(sur, new FrameLayout.LayoutParams(-1, -1));
            final int kusak = kucukKusak;
            kucukSira.add(new Runnable() {
                @Override
                public void run() {
                    // This stops stale work after kucukSifirla or once the activity is finishing.
                    if (kusak != kucukKusak || isFinishing()) return;
                    // The 150x140 limits match the card frame size used in galeri.
                    View küçük = tasarimGorunumu(no, 150, 140);
                    // Thumbnails are kept still so that many flipping previews do not animate at
                    // once.
                    durgun(küçük);
                    kucukler.put(no, küçük);
                    kap.removeView(sur);
                    kap.addView(küçük, new FrameLayout.LayoutParams(
                            küçük.getLayoutParams().width, küçük.getLayoutParams().height, Gravity.CENTER));
                }
            });
            // The handler runnable is posted only when this is the first pending task; later tasks
            // rely on the one already posted.
            if (kucukSira.size() == 1) h.post(kucukSiradaki);
        }
    }

    /**
     * Pending tasks are dropped and made inert, but views already cached in kucukler are kept.
     */
    void kucukSifirla() {
        kucukKusak++;
        kucukSira.clear();
        h.removeCallbacks(kucukSiradaki);
    }

    /** Görünüm ağacındaki geçiş animasyonlarını durdurur. */
    static void durgun(View view) {
        // The check recurses through every child, so animators nested at any depth are stopped.
        if (view instanceof ViewAnimator) {
            ViewAnimator animator = (ViewAnimator) view;
            if (view instanceof ViewFlipper) {
                ((ViewFlipper) view).setAutoStart(false);
                ((ViewFlipper) view).stopFlipping();
            }
            animator.setInAnimation(null);
            animator.setOutAnimation(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++)
                durgun(group.getChildAt(index));
        }
    }

    TextView dugme(String yazi, final Class<?> sinif) {
        TextView d = kalin(yazi, 13, 0xFF1A1030);
        d.setBackground(yuvarlak(MOR, 16));
        d.setPadding(dp(14), dp(7), dp(14), dp(7));
        d.setGravity(Gravity.CENTER);
        // Each button passes its widget class to ekle.
        d.setOnClickListener(v -> ekle(sinif));
        return d;
    }

    String sonGuncelleme() {
        // The stored "son" timestamp is in milliseconds; 0 means no update has happened yet.
        long son = Ayar.p(this).getLong("son", 0);
        return son == 0 ? "Henüz güncellenmedi"
                : "Son güncelleme " + new SimpleDateFormat("d MMM HH:mm", Cizici.TR).format(son);
    }

    void bugunPaneli() {
        LinearLayout k = panel();
        Calendar bugun = Calendar.getInstance();
        Namaz.Gun gun = Namaz.gun(this, bugun);
        k.addView(kalin(new SimpleDateFormat("d MMMM yyyy EEEE", Cizici.TR).format(bugun.getTime()), 15, -1));
        k.addView(yazi(gun.hicri + " · " + Cizici.haftaSatiri(bugun), 12, 0xFFA9B4C6));
        long[] sonraki = Namaz.sonraki(this);
        // Index 6 from Namaz.sonraki matches none of the six cells, so odak becomes -1 and no cell
        // is highlighted.
        int odak = sonraki[0] == 6 ? -1 : (int) sonraki[0];
        LinearLayout vakitler = satir();
        vakitler.setPadding(0, dp(10), 0, dp(4));
        for (int vakit = 0; vakit < 6; vakit++) {
            LinearLayout hucre = sutun();
            hucre.setGravity(Gravity.CENTER_HORIZONTAL);
            hucre.setPadding(0, dp(6), 0, dp(6));
            if (vakit == odak) hucre.setBackground(yuvarlak(0x30FFFFFF, 12));
            hucre.addView(yazi(Namaz.AD[vakit], 12, vakit == odak ? MOR : 0xFFA9B4C6));
            hucre.addView(kalin(gun.vakit[vakit], 16, vakit == odak ? MOR : -1));
            vakitler.addView(hucre, agirlik(0));
        }
        k.addView(vakitler);
        // When the day's data has no place name, the place saved in settings is shown instead.
        String yer = gun.yer.isEmpty() ? Ayar.yer(this) : Cizici.bas(gun.yer);
        k.addView(yazi("Kaynak: " + gun.kaynak
                        + (yer.isEmpty() ? "" : " · " + yer),
                11, 0xFF6E7A8A));
        JSONObject hava = Hava.yukle(this);
        // The whole weather row is shown only when a temperature is present.
        if (hava.has("sicak")) {
            LinearLayout satir = satir();
            satir.setPadding(0, dp(12), 0, 0);
            ImageView ikon = new ImageView(this);
            ikon.setImageResource(Hava.ikon(hava.optInt("kod"), hava.optBoolean("gunduz", true)));
            satir.addView(ikon, new LinearLayout.LayoutParams(dp(42), dp(42)));
            LinearLayout iki = sutun();
            iki.addView(kalin(Hava.derece(hava.optDouble("sicak"))
                    + "  " + Hava.metin(hava.optInt("kod"), hava.optBoolean("gunduz", true)), 16, -1));
            String detay = hava.has("his") ? "Hissedilen " + Hava.derece(hava.optDouble("his")) + " · " : "";
            // The default of -1 leaves out humidity when it is missing.
            if (hava.optInt("nem", -1) >= 0) detay += "Nem %" + hava.optInt("nem") + " · ";
            detay += "Rüzgâr " + Math.round(hava.optDouble("ruzgar", 0)) + " km/sa";
            iki.addView(yazi(detay, 12, 0xFFA9B4C6));
            // Hava kalitesi, ayarda kapatılmadıysa seviyesinin rengiyle gösterilir
            double aqi = hava.optDouble("aqi", Double.NaN);
            // A missing AQI reads as NaN and hides this line, as does turning off "aqi_acik".
            if (!Double.isNaN(aqi) && Ayar.p(this).getBoolean("aqi_acik", true)) {
                int sv = Hava.aqiSeviye(aqi);
                String hav = "Hava kalitesi: " + Hava.AQI_AD[sv] + " (AQI " + Math.round(aqi) + ")"
                        + (hava.has("uv") ? " · UV " + String.format(Cizici.TR, "%.1f", hava.optDouble("uv")) : "");
                iki.addView(yazi(hav, 12, Hava.AQI_RENK[sv]));
            }
            satir.addView(iki, agirlik(10));
            k.addView(satir);
        }
        kok.addView(k);
    }

    void dovizPaneli() {
        LinearLayout k = panel();
        JSONObject tum = Doviz.yukle(this);
        JSONObject deger = tum.optJSONObject("v");
        // With no rates stored, the panel still appears, holding only the notice.
        if (deger == null || deger.length() == 0) {
            k.addView(yazi("Kurlar henüz alınmadı.", 13, 0xFFA9B4C6));
            kok.addView(k);
            return;
        }
        // In each KALEM entry, index 0 is the JSON key and index 2 is the label shown.
        for (String[] kalem : Doviz.KALEM) {
            JSONObject d = deger.optJSONObject(kalem[0]);
            if (d == null) continue;
            LinearLayout satir = satir();
            satir.setPadding(0, dp(5), 0, dp(5));
            LinearLayout sol = sutun();
            sol.addView(yazi(kalem[2], 14, -1));
            sol.addView(yazi(d.optString("kk")
                            + (d.optBoolean("y") ? " · ons fiyatından yaklaşık" : ""),
                    10, 0xFF6E7A8A));
            satir.addView(sol, agirlik(0));

            LinearLayout saga = sutun();
            saga.setGravity(Gravity.END);
            String alis = d.has("a") ? "Alış " + Doviz.fiyat(kalem[0], d.optDouble("a")) + "  " : "";
            saga.addView(kalin((d.optBoolean("y") ? "≈" : "")
                    + Doviz.fiyat(kalem[0], d.optDouble("s")), 15, -1));
            double degisim = d.optDouble("d", Double.NaN);
            TextView yuzde = yazi(alis + Doviz.degisim(degisim), 11,
                    Double.isNaN(degisim) ? 0xFFA9B4C6 : degisim > 0.004 ? 0xFF5FD39A : degisim < -0.004 ? 0xFFFF7B7B : 0xFFA9B4C6);
            yuzde.setGravity(Gravity.END);
            saga.addView(yuzde);
            satir.addView(saga);
            k.addView(satir);
        }
        k.addView(yazi("Satış fiyatı gösterilir. "
                + (Ayar.kurTur(this) == 1 ? "TCMB kurları iş günleri 15:30'da yayımlanır." : "Piyasa verisi gün içinde değişir."), 11, 0xFF6E7A8A));
        kok.addView(k);
    }

    /*
     * Builds the main screen's panels and appends each to the root layout kok, so the order in which
     * the panel methods are called is the order on screen. The panels cover device status, data-source
     * status, a welcome card, gallery filter chips, appearance packs, and earthquake and pharmacy
     * lists. All of them read shared preferences through Ayar.p. Taps write a preference first and
     * then call kur, degisti or yenile, so the new value is stored before the screen is rebuilt or
     * refreshed.
     */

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

    /*
     * Builds the app's settings and tools screen out of small panels, each appended to the root layout
     * kok by its own method. Setting rows read and write SharedPreferences obtained from Ayar.p, and
     * after a change they usually call degisti(false). Dialogs use commit, so each value is stored
     * before the code that follows reads it. Beyond settings, it offers a currency-to-TL converter
     * built from cached rates in Doviz, a list of upcoming religious days, and a sky panel with qibla,
     * moon and sun figures.
     */

  /**
   * Both buttons call eczaneYenile only after commit, so the refresh sees the new il/ilçe.
   * "Kaydet" stores trimmed text, so a blank il is saved as empty. "Konumdan bul" removes both
   * keys outright.
   */
  void ilIlceYaz() {
    final EditText il = new EditText(this), ilce = new EditText(this);
    il.setHint("İl (örnek: Karaman). Boş bırakırsan konumdan bulunur");
    ilce.setHint("İlçe (örnek: Merkez, Ermenek)");
    il.setSingleLine(true); ilce.setSingleLine(true);
    il.setText(Ayar.p(this).getString("ecz_il", ""));
    ilce.setText(Ayar.p(this).getString("ecz_ilce", ""));
    LinearLayout c = sutun(); c.addView(il); c.addView(ilce);
    new AlertDialog.Builder(this).setTitle("Nöbetçi eczane için il ve ilçe")
      .setView(kutu(c)).setPositiveButton("Kaydet", new DialogInterface.OnClickListener() { public void onClick(DialogInterface d, int w) {
        Ayar.p(MainActivity.this).edit().putString("ecz_il", il.getText().toString().trim())
          .putString("ecz_ilce", ilce.getText().toString().trim()).commit();
        eczaneYenile();
      }}).setNeutralButton("Konumdan bul", new DialogInterface.OnClickListener() { public void onClick(DialogInterface d, int w) {
        Ayar.p(MainActivity.this).edit().remove("ecz_il").remove("ecz_ilce").commit();
        eczaneYenile();
      }}).setNegativeButton("Vazgeç", null).show();
  }

  /** Bir veri kaynağının son güncelleme bilgisi. */
  View ekKaynak(String ad, JSONObject o, String parca) {
    // optLong gives 0 when "t" is missing, so a source that has never updated shows "henüz yok".
    long t = o.optLong("t");
    String zaman = t > 0 ? new SimpleDateFormat("d MMM HH:mm", Cizici.TR).format(t) : "henüz yok";
    String kaynak = o.optString("k", "");
    // The title gets ": source" only when "k" is non-empty. The detail line is added only when
    // parca is non-null and non-empty, e.g. "Hava: X" over "3 Mar 14:05\nparca".
    return bilgi(ad + (kaynak.isEmpty() ? "" : ": " + kaynak),
      zaman + (parca == null || parca.isEmpty() ? "" : "\n" + parca));
  }

  /** Tek seçimli bir listeyi açılır pencere olarak seçtirir. */
  View tekSecim(final String ad, final String[] sec, final String key, final int vars, final Runnable sonra) {
    // The saved index is capped at the last entry, so an index saved for a longer list still finds
    // a label. For example, a stored 5 with three options shows sec[2].
    return ayarSatiri(ad, sec[Math.min(sec.length - 1, Ayar.p(this).getInt(key, vars))],
      new Runnable() { public void run() {
        // The preference is read again when the row is tapped rather than captured, so the
        // preselected item matches the current value.
        new AlertDialog.Builder(MainActivity.this).setTitle(ad)
          .setSingleChoiceItems(sec, Math.min(sec.length - 1, Ayar.p(MainActivity.this).getInt(key, vars)),
            new DialogInterface.OnClickListener() { public void onClick(DialogInterface d, int i) {
              // Saved with commit before sonra and degisti run, so both see the new index. The
              // value stored is the position in sec, not its text.
              Ayar.p(MainActivity.this).edit().putInt(key, i).commit(); d.dismiss();
              if (sonra != null) sonra.run();
              degisti(false);
            }}).setNegativeButton("Vazgeç", null).show();
      }});
  }

  void gorunumAyarlari() {
    final LinearLayout a = panel();
    a.addView(tekSecim("Tema (renk paleti)", Ayar.TEMA, "tema", 0, false));
    a.addView(tekSecim("Arka plan türü", Gorsel.ZEMIN, "zemin_tur", 0, false));
    // Opacity uses the inverted slider (ters = true), so the stored "saydam" value and the shown
    // percent add up to 100.
    a.addView(kaydirici("Arka plan saydamlığı", "saydam", 100, true));
    a.addView(tekSecim("Köşe yuvarlaklığı", Gorsel.KOSE, "kose", 1, false));
    a.addView(tekSecim("Vurgu rengi", Ayar.VURGU_AD, "vurgu", 0, false));
    a.addView(tekSecim("Yazı boyutu", Ayar.YAZI, "yazi", 0, false));
    a.addView(tekSecim("Hava ikon seti", Gorsel.IKON_SET, "ikon_set", 0, false));
    a.addView(tekSecim("Hava ikon boyutu", Gorsel.IKON_BOY, "ikon_boy", 1, false));
    a.addView(tekSecim("Hava animasyonu", Anim.HIZ, "anim_hiz", 2, false));
    a.addView(tekSecim("Yazı stili", Sahne.YAZI_STIL, "yazi_stil", 0, false));
    a.addView(tekSecim("Dış çerçeve", Gorsel.CERCEVE, "cerceve", 0, false));
    a.addView(tekSecim("Gölge efekti", Gorsel.GOLGE, "golge", 1, false));
    a.addView(tekSecim("Kart dokusu", Gorsel.DOKU, "doku", 0, false));
    a.addView(tekSecim("Süslemeler (ayraç, vurgu, parlama)", Gorsel.AYRINTI, "ayrinti", 1, false));
    a.addView(anahtar("Yazı gölgesi (açık duvar kâğıdında okunur)", "yazi_golge", false));
    a.addView(ayarSatiri("Varsayılanlara dön", "Görünüm ayarlarını ilk hâline getirir", new Runnable() {
      public void run() { varsayilan(); } }));
    a.addView(yazi("Animasyon yalnız büyük hava ikonunda oynar; pil için ekran kapalıyken durur. Telefonun güç tasarrufu animasyonu durdurabilir.", 12f, 0xFF6E7A8A));
    kok.addView(a);
  }

  void saatAyarlari() {
    LinearLayout a2 = panel();
    a2.addView(tekSecim("Saat türü", Ayar.SAAT_TUR, "saat_tur", 0, false));
    a2.addView(tekSecim("Tarih biçimi", Ayar.TARIH_TUR, "tarih_tur", 0, false));
    a2.addView(tekSecim("İkinci takvim satırı", Ayar.TAKVIM2, "takvim2", 6, false));
    // Stored values are -1, 0 or +1 (see the dialog below). Adding 1 and clamping to 0..2 turns
    // them into a list index, so -1 → 0 and 0 → 1. duz is captured when the panel is built, so the
    // preselection lags until the panel is rebuilt.
    final int duz = Ayar.p(this).getInt("hicri_duzelt", 0);
    a2.addView(ayarSatiri("Hicrî tarih düzeltmesi",
      Ayar.HICRI_DUZ[Math.max(0, Math.min(2, duz+1))] + " · bugün " + Takvim.hicriMetin(this,
        Calendar.getInstance()),
      new Runnable() { public void run() {
        new AlertDialog.Builder(MainActivity.this).setTitle("Hicrî tarih düzeltmesi")
          .setSingleChoiceItems(Ayar.HICRI_DUZ, Math.max(0, Math.min(2, duz+1)),
            new DialogInterface.OnClickListener() { public void onClick(DialogInterface d, int i) {
              // Maps list position back to an offset: 0 → -1, 1 → 0, 2 → +1.
              Ayar.p(MainActivity.this).edit().putInt("hicri_duzelt", i - 1).commit(); d.dismiss();
              degisti(false);
            }}).setNegativeButton("Vazgeç", null).show();
      }}));
    kok.addView(a2);
  }

  void veriAyarlari() {
    final SharedPreferences p = Ayar.p(this);
    final LinearLayout a3 = panel();
    // With automatic location the label shows the place name only when Ayar.yer is non-empty.
    // Otherwise the stored place is shown as-is.
    a3.addView(ayarSatiri("Konum", Ayar.konumOto(this) ? "Otomatik (konum izni)" + (Ayar.yer(this).isEmpty()?"":": "+Ayar.yer(this)) : Ayar.yer(this),
      new Runnable() { public void run() { konumSec(); } }));
    a3.addView(tekSecim("Hava durumu kaynağı", Ayar.HAVA_KAYNAK, "hava_kaynak", 0, true));
    a3.addView(anahtar("Hava kalitesi (AQI)", "aqi_acik"));
    String ilce = p.getString("ilce_ad", "");
    // ilce_oto defaults to true. An empty ilce_ad shows that times are being computed from
    // coordinates instead.
    a3.addView(ayarSatiri("Namaz ilçesi",
      (p.getBoolean("ilce_oto", true) ? "Otomatik" : "Elle") +
      (ilce.isEmpty() ? " · bulunamadı, koordinatla hesaplanıyor" : ": " + Cizici.bas(ilce)), new Runnable() { public void run() { ilceSec(); } }));
    a3.addView(tekSecim("Namaz vakti kaynağı", Ayar.NAMAZ_KAYNAK, "namaz_kaynak", 0, true));
    a3.addView(tekSecim("Otomatik güncelleme", Ayar.ARALIK_AD, "aralik", 1, false));
    kok.addView(a3);
  }

  void dovizAyarlari() {
    LinearLayout dovizCv = panel();
    dovizCv.addView(tekSecim("Kur türü", Ayar.KUR_TUR, "kur_tur", 0, true));
    dovizCv.addView(tekSecim("Kur kaynağı", Ayar.KUR_KAYNAK, "kur_kaynak", 0, true));
    dovizCv.addView(ayarSatiri("Widget'taki kurlar", kurOzet(), new Runnable() { public void run() { kurSec(); } }));
    dovizCv.addView(anahtar("Kur ikonları (dolar, euro, altın…)", "kur_ikon", true));
    // Only this panel gets explicit params: MATCH_PARENT width, WRAP_CONTENT height and a 10dp top
    // margin.
    LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(-1, -2); dp.topMargin = dp(10);
    kok.addView(dovizCv, dp);
  }

  void bolumAyarlari() {
    LinearLayout bolumCv = panel();
    bolumCv.addView(ayarSatiri("Gösterilen bölümler", bolumOzet(), new Runnable() { public void run() { bolumSec(); } }));
    // The chosen index (0..2) is stored under "cihaz3".
    bolumCv.addView(tekSecim("Cihaz bölümündeki 3. kutu", new String[]{"Bellek (RAM)", "Pil sıcaklığı", "Açık kalma süresi"}, "cihaz3", 0, false));
    bolumCv.addView(anahtar("Alt bilgi satırı (son güncelleme ve kaynaklar)", "alt_satir"));
    kok.addView(bolumCv);
  }

  /** Ad, canlı değer etiketi ve kaydırıcıdan oluşan bir ayar satırı. */
  View kaydirici(String ad, final String key, final int varsayilan, final boolean ters) {
    LinearLayout s = sutun();
    s.setPadding(0, dp(9), 0, dp(4));
    int cur = Ayar.p(this).getInt(key, varsayilan);
    final int gosterilen = ters ? 100 - cur : cur;
    final TextView v = yazi("%" + gosterilen + (ters?" saydam":""), 12f, MOR);
    s.addView(yazi(ad, 15f, 0xFFFFFFFF)); s.addView(v);
    final SeekBar sb = new SeekBar(this); sb.setMax(100); sb.setProgress(gosterilen);
    sb.setPadding(dp(4), dp(10), dp(4), dp(6));
    sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar s2, int val, boolean u) { v.setText("%"+val+(ters?" saydam":"")); }
      public void onStartTrackingTouch(SeekBar s2) {}
      public void onStopTrackingTouch(SeekBar s2) {
        int val = sb.getProgress();
        // saydamlık tersine çevrilerek saklanır
        Ayar.p(MainActivity.this).edit().putInt(key, ters?100-val:val).commit();
        degisti(false);
      } });
    s.addView(sb);
    return s;
  }

  /**
   * Keeps at most six rate items, in Doviz.KALEM order, that have an object under "v". With none,
   * it shows a hint and returns before building the converter.
   */
  void cevirici() {
    LinearLayout c = panel();
    final JSONObject k = Doviz.yukle(this).optJSONObject("v");
    final List<String> kal = new ArrayList<String>();
    if (k != null) for (String[] kk : Doviz.KALEM) if (k.optJSONObject(kk[0]) != null && kal.size() < 6) kal.add(kk[0]);
    if (kal.isEmpty()) { c.addView(yazi("Kurlar alınınca burada TL karşılıklarını hesaplayabilirsiniz.", 13f, 0xFFA9B4C6));
      kok.addView(c); return; }
    final EditText miktar = new EditText(this);
    miktar.setText("100"); miktar.setTextColor(0xFFFFFFFF); miktar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20); miktar.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL); miktar.setSelectAllOnFocus(true);
    final TextView enUst = kalin("", 16f, 0xFFFFFFFF), tersYon = yazi("", 12f, 0xFFA9B4C6);
    // A one-element array so the chip listeners can change the selection. It starts at the first
    // available item.
    final String[] sec = {kal.get(0)};
    final LinearLayout cipler = satir();
    final Runnable hesapla = new Runnable() { public void run() {
      // Commas become dots so "12,5" parses. Empty or unparsable input counts as 0.
      double m; try { m = Double.parseDouble(miktar.getText().toString().replace(',', '.')); } catch (Exception e) { m = 0; }
      // A missing rate object yields NaN, which, like a zero or negative rate, shows "-". This
      // also keeps m / tl from dividing by zero.
      JSONObject ko = k.optJSONObject(sec[0]); double tl = ko == null ? Double.NaN : ko.optDouble("s");
      String kisa = Doviz.kalem(sec[0])[1];
      if (Double.isNaN(tl) || tl <= 0) { enUst.setText("-"); tersYon.setText(""); }
      else {
        NumberFormat ilk = NumberFormat.getNumberInstance(Cizici.TR); ilk.setMaximumFractionDigits(2); ilk.setMinimumFractionDigits(2);
        NumberFormat miktarFmt = NumberFormat.getNumberInstance(Cizici.TR); miktarFmt.setMaximumFractionDigits(4);
        // Two fixed decimals for the TL side. For example, 100 at a rate of 32.5 gives 3250 with
        // two decimals, and the reverse line shows 100 / 32.5 ≈ 3.0769 with up to four.
        enUst.setText(miktarFmt.format(m) + " " + kisa + " = " + ilk.format(m * tl) + " TL");
        tersYon.setText(miktarFmt.format(m) + " TL = " + miktarFmt.format(m / tl) + " " + kisa + " · 1 " + kisa + " = " + Doviz.fiyat(sec[0], tl) + " TL");
      }
      // Chip i matches kal.get(i) because chips are added in kal order. Only the selected chip
      // gets the MOR background and dark text.
      for (int i = 0; i < cipler.getChildCount(); i++) { TextView t = (TextView) cipler.getChildAt(i); boolean x = kal.get(i).equals(sec[0]);
        t.setBackground(yuvarlak(x ? MOR : 0x22FFFFFF, 14)); t.setTextColor(x ? 0xFF1A1030 : 0xFFFFFFFF); }
    } };
    for (final String kk : kal) {
      TextView ci = kalin(Doviz.kalem(kk)[1], 13f, 0xFFFFFFFF); ci.setPadding(dp(12),dp(6),dp(12),dp(6));
      ci.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { sec[0] = kk; hesapla.run(); } });
      LinearLayout.LayoutParams pc = new LinearLayout.LayoutParams(-2, -2); pc.rightMargin = dp(6); cipler.addView(ci, pc);
    }
    miktar.addTextChangedListener(new TextWatcher() { public void beforeTextChanged(CharSequence a, int b2, int c2, int d2) {}
      // Recomputes on every keystroke, so results follow the field live.
      public void onTextChanged(CharSequence a, int b2, int c2, int d2) { hesapla.run(); } public void afterTextChanged(Editable e) {} });
    c.addView(miktar);
    HorizontalScrollView sc = new HorizontalScrollView(this); sc.setHorizontalScrollBarEnabled(false); sc.addView(cipler); c.addView(sc);
    enUst.setPadding(0, dp(10), 0, dp(2)); c.addView(enUst); c.addView(tersYon);
    // First run fills the result lines and chip colours before the panel is shown.
    hesapla.run();
    kok.addView(c);
  }

  void diniGunPaneli() {
    LinearLayout g = panel();
    List<Takvim.Olay> gun = Takvim.diniGunler(this, Calendar.getInstance(), 8);
    if (gun.isEmpty()) { g.addView(yazi("Yakın tarihte dini gün yok.", 13f, 0xFFA9B4C6)); }
    SimpleDateFormat fmt = new SimpleDateFormat("d MMMM yyyy EEEE", Cizici.TR);
    for (Takvim.Olay o : gun) {
      LinearLayout cr = satir(); cr.setPadding(0, dp(6), 0, dp(6));
      LinearLayout yazi = sutun(); yazi.addView(yazi(o.ad, 14f, 0xFFFFFFFF));
      // Kandil nights begin the evening before, so their date gets "akşamı".
      yazi.addView(yazi(fmt.format(o.tarih.getTime()) + (o.kandil ? " akşamı" : ""), 12f, 0xFFA9B4C6));
      // Text takes all spare width through agirlik(0), pushing the countdown to the right edge.
      cr.addView(yazi, agirlik(0)); cr.addView(kalin(Sahne.kalanMetin(o.kalan), 14f, o.kalan <= 7 ? MOR : 0xFFA9B4C6));
      g.addView(cr);
    }
    g.addView(yazi("Tarihler Diyanet'in dini günler takvimine göre hesaplanır; kandiller bir önceki akşam başlar.", 11f, 0xFF6E7A8A));
    kok.addView(g);
  }

  void gokPaneli() {
    LinearLayout g = panel();
    double lat = Ayar.lat(this), lon = Ayar.lon(this);
    double qibla = Takvim.kible(lat, lon);
    g.addView(bilgi("Kıble yönü", String.format(Cizici.TR, "Kuzeyden saat yönünde %.0f°, %s", qibla, Takvim.yonUzun(qibla))));
    // dolunaya kalan gün, 29.53 günlük ay döngüsüne göre
    double[] ay = Takvim.ayEvresi(System.currentTimeMillis()); double dolunayGun = (14.765 - ay[0] + 29.53) % 29.53;
    // ay[1] is a 0..1 fraction rounded to a whole percent.
    g.addView(bilgi("Ay", Takvim.ayAdi(ay[0]) + " · %" + Math.round(ay[1] * 100) + " aydınlık · " + (dolunayGun < 1 ? "bugün dolunay" : "dolunaya " + Math.round(dolunayGun) + " gün")));
    double[] gd = Takvim.gunes(lat, lon, Calendar.getInstance());
    // Rise and set are handled as hours, so their difference × 60 gives minutes. For example, 6.5
    // and 18.25 give 705 minutes. The row is skipped when the result is null, too short or NaN.
    if (gd != null && gd.length >= 2 && !Double.isNaN(gd[0])) g.addView(bilgi("Güneş", "Doğuş " + Takvim.saat(gd[0]) + " · Batış " + Takvim.saat(gd[1]) + " · Gün " + Sahne.sureMetin(Math.round((gd[1] - gd[0]) * 60))));
    g.addView(bilgi("Rumî ve Kasım/Hızır", "Rumî " + Takvim.rumi(Calendar.getInstance()) + " · " + Takvim.kasimHizir(Calendar.getInstance()) + ". gün"));
    kok.addView(g);
  }

  /** Seçili kurların kısa özeti. */
  String kurOzet() {
    // Joins column 2 of each selected item with ", " and then drops the final separator. An empty
    // selection gives "-".
    StringBuilder x = new StringBuilder();
    for (String k : Ayar.kurlar(this)) x.append(Doviz.kalem(k)[2]).append(", ");
    return x.length() > 2 ? x.substring(0, x.length()-2) : "-";
  }

  String bolumOzet() {
    StringBuilder t = new StringBuilder();
    // Checks the five section flags and keeps each label's text before " (", so "Hava (x)" becomes
    // "Hava". With none enabled it returns "Hiçbiri".
    for (int i=0;i<5;i++) if (Ayar.bolum(this, i)) t.append(Ayar.BOLUM[i].split(" \\(")[0]).append(", ");
    return t.length()>2 ? t.substring(0,t.length()-2) : "Hiçbiri";
  }

    /*
     * Builds the settings panels for leaf styling, the warning strip, the four-cell designs with their
     * countdown and note, the stored error log, and currency selection, and appends each panel to kok.
     * Each choice is written to the SharedPreferences from Ayar.p and then passed to degisti, which
     * either calls yenile(true) or draws through Arka.ciz and calls kur. tekSecim and anahtar make the
     * reusable single-choice and on/off rows. bolmeSec, geriSec, notYaz and kurSec open dialogs from
     * setting rows. Most writes use commit(), so the value is already stored when degisti runs.
     */

    /**
     * The stored index is clamped to the last option for both the row value and the preselected
     * item; for example, a stored 5 with three options shows option 2. Choosing writes the index
     * and closes the dialog. For the "aralik" key it also calls Zaman.planla, and it then passes
     * veriYenile on, so that flag decides between yenile(true) and the redraw path.
     */
    View tekSecim(String ad,String[] sec,String key,int vars,boolean veriYenile){return ayarSatiri(ad,sec[Math.min(sec.length-1,Ayar.p(this).getInt(key,vars))],new Runnable(){public void run(){new AlertDialog.Builder(MainActivity.this).setTitle(ad).setSingleChoiceItems(sec,Math.min(sec.length-1,Ayar.p(MainActivity.this).getInt(key,vars)),new DialogInterface.OnClickListener(){public void onClick(DialogInterface d,int i){Ayar.p(MainActivity.this).edit().putInt(key,i).commit();d.dismiss();if(key.equals("aralik"))Zaman.planla(MainActivity.this);degisti(veriYenile);}}).setNegativeButton("Vazgeç",null).show();}});}

    /**
     * Short form whose default for a missing key is on.
     */
    View anahtar(String ad,String key){return anahtar(ad,key,true);}
    // Toggles a boolean preference on each tap
    View anahtar(String ad,String key,boolean vars){boolean v=Ayar.p(this).getBoolean(key,vars);return ayarSatiri(ad,v?"Açık":"Kapalı",new Runnable(){public void run(){Ayar.p(MainActivity.this).edit().putBoolean(key,!v).commit();degisti(false);}});}

    /**
     * Passing true calls only yenile(true); passing false calls Arka.ciz with the application
     * context and then kur, in that order.
     */
    void degisti(boolean bosaltma) { Context a=getApplicationContext(); if(bosaltma) yenile(true); else { Arka.ciz(a); kur(); } }
    void yaprakAyarlari() {
        LinearLayout g=panel();
        LinearLayout onizleme=satir();
        onizleme.setGravity(17);
        // Three-stop diagonal background for the preview strip; its first stop blends MOR into the
        // base colour at 0.35.
        GradientDrawable arkaPlan=new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{Gorsel.karisim(-14998464, MOR, .35f), -14998464, -15854554});
        arkaPlan.setCornerRadius(dp(18)); onizleme.setBackground(arkaPlan); onizleme.setPadding(dp(10),dp(12),dp(10),dp(12));
        View kucuk=tasarimGorunumu(3,128,200); View buyuk=tasarimGorunumu(32,118,118);
        // Each preview view is added with its own layout params, and a 14dp-wide empty view keeps
        // the two apart.
        onizleme.addView(kucuk,kucuk.getLayoutParams()); onizleme.addView(new View(this),new LinearLayout.LayoutParams(dp(14),1)); onizleme.addView(buyuk,buyuk.getLayoutParams());
        g.addView(onizleme,new LinearLayout.LayoutParams(-1,-2)); g.addView(kalin("Bant rengi",14,-1),bosluklu(10));
        HorizontalScrollView kaydirma=new HorizontalScrollView(this); kaydirma.setHorizontalScrollBarEnabled(false);
        // Reads the same "yaprak_renk" key, with the same default, as the band colour list below,
        // so the highlighted circle and that list always agree.
        LinearLayout sat=satir(); int mevcut=Ayar.p(this).getInt("yaprak_renk",Yaprak.VARSAYILAN[1]);
        for(int i=0;i<Yaprak.BANT.length;i++) {
            // Only the circle at the stored index gets the white 3dp ring. ix is a per-iteration
            // copy so the listener stores that circle's own index.
            View daire=new View(this); GradientDrawable d=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Gorsel.karisim(Yaprak.BANT[i],-1,.25f),Yaprak.BANT[i]}); d.setShape(GradientDrawable.OVAL); if(i==mevcut)d.setStroke(dp(3),-1); daire.setBackground(d); daire.setContentDescription(Yaprak.RENK[i]); int ix=i; daire.setOnClickListener(new View.OnClickListener(){public void onClick(View v){Ayar.p(MainActivity.this).edit().putInt("yaprak_renk",ix).commit(); degisti(false);}});
            LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(dp(34),dp(34)); p.rightMargin=dp(10); sat.addView(daire,p);
        } kaydirma.addView(sat); g.addView(kaydirma); g.addView(yazi(Yaprak.RENK[Math.min(Yaprak.RENK.length-1,mevcut)],12,MOR));
        g.addView(kalin("Hazır yaprak görünümleri",14,-1),bosluklu(12));
        HorizontalScrollView hazirlik=new HorizontalScrollView(this); hazirlik.setHorizontalScrollBarEnabled(false); LinearLayout hz=satir();
        for(int i=0;i<Yaprak.HAZIR.length;i++) {
            // A preset counts as selected only when all five stored values equal its five entries;
            // one differing key clears the highlight.
            int[] v=Yaprak.HAZIR[i]; boolean secili=true; for(int j=0;j<5;j++) if(Ayar.p(this).getInt(Yaprak.ANAHTAR[j],Yaprak.VARSAYILAN[j])!=v[j]) secili=false;
            LinearLayout kart=sutun(); kart.setPadding(dp(10),dp(8),dp(12),dp(10)); kart.setBackground(yuvarlak(secili?Sahne.saydam(MOR,51):Sahne.saydam(-1,16),14));
            // The preset's v[1] picks the band colour for the small gradient bar. v[0], v[2] and
            // v[3] index the TARZ, KAGIT and DOKU names shown below it.
            View mini=new View(this); GradientDrawable md=new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,new int[]{Yaprak.BANT[v[1]],Gorsel.karisim(Yaprak.BANT[v[1]],-1,.30f)}); md.setCornerRadius(dp(4)); mini.setBackground(md); kart.addView(mini,new LinearLayout.LayoutParams(dp(96),dp(8)));
            kart.addView(kalin(Yaprak.HAZIR_AD[i],13,secili?MOR:-1)); kart.addView(yazi(Yaprak.TARZ[v[0]],11,-5655354)); kart.addView(yazi(Yaprak.KAGIT[v[2]]+" · "+Yaprak.DOKU[v[3]],11,-9536886));
            // All five values go into one editor and are committed together before the toast and
            // the redraw. Duration 0 is Toast.LENGTH_SHORT.
            int ix=i; kart.setOnClickListener(new View.OnClickListener(){public void onClick(View w){SharedPreferences.Editor e=Ayar.p(MainActivity.this).edit(); for(int j=0;j<5;j++) e.putInt(Yaprak.ANAHTAR[j],v[j]); e.commit(); Toast.makeText(MainActivity.this,Yaprak.HAZIR_AD[ix]+" uygulandı",0).show(); degisti(false);}});
            LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(-2,-2); p.rightMargin=dp(8); hz.addView(kart,p);
        } hazirlik.addView(hz); g.addView(hazirlik);
        g.addView(tekSecim("Yaprak tasarımı",Yaprak.TARZ,"yaprak_tarz",Yaprak.VARSAYILAN[0],false));
        g.addView(tekSecim("Bant rengi",Yaprak.RENK,"yaprak_renk",Yaprak.VARSAYILAN[1],false));
        g.addView(tekSecim("Kâğıt rengi",Yaprak.KAGIT,"yaprak_kagit",Yaprak.VARSAYILAN[2],false));
        g.addView(tekSecim("Kâğıt dokusu",Yaprak.DOKU,"yaprak_doku",Yaprak.VARSAYILAN[3],false));
        g.addView(tekSecim("Gölge ve 3B derinlik",Yaprak.DERINLIK,"yaprak_3b",Yaprak.VARSAYILAN[4],false));
        // Removing the keys, instead of writing values, makes every later getInt fall back to its
        // Yaprak.VARSAYILAN default.
        g.addView(ayarSatiri("Yaprağı ilk hâline getir","Klasik kırmızı, krem kâğıt, hafif derinlik",new Runnable(){public void run(){SharedPreferences.Editor e=Ayar.p(MainActivity.this).edit(); for(String a:Yaprak.ANAHTAR)e.remove(a);e.commit();degisti(false);}}));
        g.addView(yazi("Bu ayarlar Takvim yaprağı (2x3 ve 4x3), Mini yaprak (2x2), Açık ajanda ve Masa takvimi (4x3) widget'larına uygulanır. Güçlü derinlikte alttaki sayfalar, kıvrık köşe ve kabartma gün sayısı görünür.",12,-9536886));
        kok.addView(g);
    }
    /**
     * Wrap-content params (-2) with the given top margin and a fixed 6dp bottom margin, used to
     * space the section headings.
     */
    LinearLayout.LayoutParams bosluklu(int top){LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(-2,-2);p.topMargin=dp(top);p.bottomMargin=dp(6);return p;}

    void uyariAyarlari() {
        LinearLayout g=panel(); List<Integer> arr=Uyari.liste(this); StringBuilder s=new StringBuilder();
        // Separator logic: nothing is written before the first name and " · " before each later
        // one, so indexes [2,5] give "AD[2] · AD[5]".
        for(int k:arr)s.append(s.length()==0?"":" · ").append(Uyari.AD[k]);
        g.addView(bilgi("Şu an",arr.isEmpty()?"Uyarı yok":s.toString())); g.addView(anahtar("Uyarı şeridini göster","u_goster",true));
        // The per-warning switches are added only while "u_goster" reads on, and each one uses its
        // own default from Uyari.VARSAYILAN.
        if(Ayar.p(this).getBoolean("u_goster",true)) for(int i=0;i<Uyari.ANAHTAR.length;i++) g.addView(anahtar(Uyari.AYAR_AD[i],Uyari.ANAHTAR[i],Uyari.VARSAYILAN[i]));
        g.addView(yazi("Şerit widget'ın altında görünür; dokununca ilgili ayar açılır. Uygulama arka planda çalışırken durum hemen, çalışmıyorsa en geç 15 dakika içinde güncellenir.",12,-9536886)); kok.addView(g);
    }

    /**
     * Covers designs 13 through 17. Tasarim.AD is read at i-1 because design numbers start at 1.
     * Each row lists the four cell titles in corner order, and an empty Dortlu.BASLIK entry is
     * shown as "Saat".
     */
    void dortluAyarlari(){LinearLayout g=panel(); for(int i=13;i<=17;i++){final int no=i;int[] b=Dortlu.bolmeler(this,no); StringBuilder s=new StringBuilder(); for(int y=0;y<4;y++) s.append(y==0?"":" · ").append(Dortlu.BASLIK[b[y]].isEmpty()?"Saat":Dortlu.BASLIK[b[y]]); g.addView(ayarSatiri(i+". "+Tasarim.AD[i-1],s.toString(),new Runnable(){public void run(){bolmeSec(no);}}));}
    // A target of 0 or less counts as unset. A set target is formatted with the Cizici.TR locale,
    // for example "5 Mayıs 2025".
    g.addView(ayarSatiri("Geri sayım günü",Dortlu.geriHedef(this)>0?Dortlu.geriAd(this)+" · "+new SimpleDateFormat("d MMMM yyyy",Cizici.TR).format(Dortlu.geriHedef(this)):"Seçilmedi",new Runnable(){public void run(){geriSec();}}));
    String nm=Ayar.p(this).getString("not_metin",""); g.addView(ayarSatiri("Notum",nm==null||nm.isEmpty()?"Yazılmadı":nm,new Runnable(){public void run(){notYaz();}}));
    g.addView(yazi("Saat yalnız sol üst bölmede canlı çalışır (Dörtlü listede saat üst şerittedir). Geri sayım ve not bölmelerini herhangi bir bölmeye koyabilirsiniz.",12,-9536886));kok.addView(g);}
    // Top-left cell of every design but the last skips the first type
    void bolmeSec(int no){int[] b=Dortlu.bolmeler(this,no);String[] adlar=new String[4];for(int y=0;y<4;y++)adlar[y]=YER[y]+": "+Dortlu.TUR[b[y]];
    // bas is 0 only for the top-left cell (y==0) of a design other than 17. Every other cell hides
    // the first TUR entry, so the stored value is bas plus the list index. With bas=1, a stored 3
    // preselects list item 2, and a stored 0 is clamped to the first shown item. The choice goes
    // to a key such as "d14_2", and onizleme_no is then set to the design with a separate apply().
    new AlertDialog.Builder(this).setTitle(Tasarim.AD[no-1]+" · bölme seçin").setItems(adlar,new DialogInterface.OnClickListener(){public void onClick(DialogInterface d,int y){final int bas = (y == 0 && no != 17) ? 0 : 1;String[] t=new String[Dortlu.TUR.length-bas];for(int i=0;i<t.length;i++)t[i]=Dortlu.TUR[i+bas];new AlertDialog.Builder(MainActivity.this).setTitle(YER[y]).setSingleChoiceItems(t,Math.max(0,b[y]-bas),new DialogInterface.OnClickListener(){public void onClick(DialogInterface dd,int s){Ayar.p(MainActivity.this).edit().putInt("d"+no+"_"+y,bas+s).commit();Ayar.p(MainActivity.this).edit().putInt("onizleme_no",no).apply();dd.dismiss();degisti(false);}}).setNegativeButton("Vazgeç",null).show();}}).setNegativeButton("Kapat",null).show();}
    /**
     * The name is trimmed and captured when "Tarih seç" is tapped, but nothing is saved unless a
     * date is picked. The picker opens on the current target, or on today if none is set. The date
     * is stored at 12:00:00 local time, and the zero-based month from the picker goes straight
     * into Calendar.set. "Kaldır" removes both the name and the date.
     */
    void geriSec(){final EditText a=new EditText(this);a.setHint("Örnek: Tatil, Sınav, Doğum günü");a.setText(Ayar.p(this).getString("geri_ad",""));a.setSingleLine(true);new AlertDialog.Builder(this).setTitle("Geri sayımın adı").setView(kutu(a)).setPositiveButton("Tarih seç",new DialogInterface.OnClickListener(){public void onClick(DialogInterface d,int w){final String isim=a.getText().toString().trim();Calendar c=Calendar.getInstance();long hedef=Dortlu.geriHedef(MainActivity.this);if(hedef>0)c.setTimeInMillis(hedef);new DatePickerDialog(MainActivity.this,new DatePickerDialog.OnDateSetListener(){public void onDateSet(DatePicker v,int y,int m,int day){Calendar h=Calendar.getInstance();h.set(y,m,day,12,0,0);Ayar.p(MainActivity.this).edit().putString("geri_ad",isim).putLong("geri_tarih",h.getTimeInMillis()).commit();degisti(false);}},c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH)).show();}}).setNeutralButton("Kaldır",new DialogInterface.OnClickListener(){public void onClick(DialogInterface d,int w){Ayar.p(MainActivity.this).edit().remove("geri_tarih").remove("geri_ad").commit();degisti(false);}}).setNegativeButton("Vazgeç",null).show();}
    /**
     * Input is capped at 160 characters and trimmed on save. A blank save stores "", which the
     * four-cell panel then shows as "Yazılmadı".
     */
    void notYaz(){final EditText t=new EditText(this);t.setHint("Widget'ta görünecek kısa not");t.setText(Ayar.p(this).getString("not_metin",""));t.setFilters(new InputFilter[]{new InputFilter.LengthFilter(160)});new AlertDialog.Builder(this).setTitle("Notum").setView(kutu(t)).setPositiveButton("Kaydet",new DialogInterface.OnClickListener(){public void onClick(DialogInterface d,int w){Ayar.p(MainActivity.this).edit().putString("not_metin",t.getText().toString().trim()).commit();degisti(false);}}).setNegativeButton("Vazgeç",null).show();}

    void hataPaneli() {
        // m is final so the share listener can send the full log. The empty check expects Hata.oku
        // to return a non-null string.
        LinearLayout g=panel(); final String m=Hata.oku(this);
        if(m.isEmpty()) g.addView(yazi("Kayıtlı hata yok. Bir sorun olursa burada görünür; uygulama artık arka plan hatalarında durmaz.",13,-5655354));
        else {
            g.addView(yazi(Hata.sayi(this)+" hata kaydedildi. En yenisi üstte.",13,-1));
            // Only the first 1400 characters are displayed, with an ellipsis; the share action
            // still sends the whole text. The text is selectable so it can be copied.
            TextView t=yazi(m.length()>1400?m.substring(0,1400)+"…":m,11,-5655354); t.setTypeface(Typeface.MONOSPACE); t.setTextIsSelectable(true); t.setPadding(0,dp(8),0,dp(8)); g.addView(t);
            // If no app can take the ACTION_SEND chooser, the exception is caught and a short
            // toast is shown.
            LinearLayout s=satir(); TextView paylas=kalin("Paylaş",14,MOR); paylas.setPadding(0,dp(8),dp(24),dp(8)); paylas.setOnClickListener(new View.OnClickListener(){public void onClick(View v){Intent i=new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,m).putExtra(Intent.EXTRA_SUBJECT,"Kozmik Pano hata kaydı"); try{startActivity(Intent.createChooser(i,"Hata kaydını paylaş"));}catch(Exception e){Toast.makeText(MainActivity.this,"Paylaşılamadı",0).show();}}}); s.addView(paylas);
            // The log is cleared through Hata.temizle and kur is then called.
            TextView temizle=kalin("Temizle",14,-5655354); temizle.setPadding(0,dp(8),0,dp(8)); temizle.setOnClickListener(new View.OnClickListener(){public void onClick(View v){Hata.temizle(MainActivity.this);kur();}}); s.addView(temizle); g.addView(s);
        } kok.addView(g);
    }


    /**
     * Labels come from column 2 of Doviz.KALEM and saved codes from column 0. Current picks are
     * checked by matching codes from Ayar.kurlar. On OK, checked items are taken in list order up
     * to four and joined with commas, dropping the trailing comma. With no item checked it returns
     * without saving. With checks at 1,3,4,6,7 it saves 1,3,4,6 and shows "İlk 4 kalem alındı". It
     * then calls degisti(true).
     */
    void kurSec(){final String[] a=new String[Doviz.KALEM.length];final boolean[] g=new boolean[Doviz.KALEM.length];final List<String> gec=new ArrayList<String>();for(String k:Ayar.kurlar(this))gec.add(k);for(int i=0;i<a.length;i++){a[i]=Doviz.KALEM[i][2];g[i]=gec.contains(Doviz.KALEM[i][0]);}new AlertDialog.Builder(this).setTitle("En fazla 4 kalem seçin (kompaktta ilk 3)").setMultiChoiceItems(a,g,new DialogInterface.OnMultiChoiceClickListener(){public void onClick(DialogInterface d,int s,boolean w){g[s]=w;}}).setPositiveButton("Tamam",new DialogInterface.OnClickListener(){public void onClick(DialogInterface d,int w){StringBuilder s=new StringBuilder();int say=0;for(int i=0;i<a.length&&say<4;i++)if(g[i]){s.append(Doviz.KALEM[i][0]).append(',');say++;}if(say==0)return;if(say<g.length&&countTrue(g)>4)Toast.makeText(MainActivity.this,"İlk 4 kalem alındı",0).show();Ayar.p(MainActivity.this).edit().putString("kurlar",s.substring(0,s.length()-1)).commit();degisti(true);}}).setNegativeButton("Vazgeç",null).show();}

    /*
     * Runs the settings screen. Its dialogs choose which widget sections show, set a location by
     * search or GPS, pick a prayer-times district, choose flip-clock colours and pick info-strip
     * items, and each one writes to the preferences from Ayar.p and then calls degisti or yenile.
     * Network searches go through arkada, which runs the work on Arka.ag and posts either the result
     * or a failure toast back through the main-thread Handler h. Adding a widget flows from ekle to
     * pinIste or izinIste, and a delayed check after a pin request falls back to elleEkle or izinIste
     * when no pin dialog seems to have appeared. The fields durduruldu and ekleSayac are shared by
     * onPause, pinIste and izinIste to make that decision.
     */

    /**
     * Counts the true entries, e.g. {true, false, true} gives 2; an empty array gives 0.
     */
    static int countTrue(boolean[] zs) {
        int n = 0;
        for (boolean z : zs) if (z) n++;
        return n;
    }

    /**
     * Copies the current state of the five sections into the local array s, which the dialog
     * toggles in place. Tamam writes all five keys from Ayar.BOLUM_ANAHTAR, and Vazgeç simply
     * drops s, so nothing is saved. The fixed bound 5 must match the lengths of Ayar.BOLUM and
     * Ayar.BOLUM_ANAHTAR.
     */
    void bolumSec() {
        final boolean[] s = new boolean[5];
        for (int i = 0; i < 5; i++) s[i] = Ayar.bolum(this, i);
        new AlertDialog.Builder(this).setTitle("Widget'ta gösterilenler")
            .setMultiChoiceItems(Ayar.BOLUM, s, new DialogInterface.OnMultiChoiceClickListener() {
                public void onClick(DialogInterface d, int i, boolean y) { s[i] = y; }})
            .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int i) {
                    SharedPreferences.Editor e = Ayar.p(MainActivity.this).edit();
                    for (int j = 0; j < 5; j++) e.putBoolean(Ayar.BOLUM_ANAHTAR[j], s[j]);
                    // commit writes synchronously, so degisti(true) already sees the new flags.
                    e.commit(); degisti(true); }})
            .setNegativeButton("Vazgeç", null).show();
    }

    void konumSec() {
        final EditText kutu = new EditText(this);
        kutu.setHint("Şehir ya da ilçe adı");
        kutu.setInputType(InputType.TYPE_CLASS_TEXT);
        new AlertDialog.Builder(this).setTitle("Konum").setView(kutu(kutu))
            .setPositiveButton("Ara", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int i) { sehirAra(kutu.getText().toString()); }})
            .setNeutralButton("Otomatik (GPS)", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int i) {
                    // The GPS choice turns on both konum_oto and ilce_oto and removes any saved
                    // ilce_id, so the district also follows the detected position.
                    Ayar.p(MainActivity.this).edit().putBoolean("konum_oto", true).putBoolean("ilce_oto", true).remove("ilce_id").commit();
                    // Refreshes right away only when permission is already held; otherwise it
                    // requests location with request code 1 and triggers no refresh here.
                    if (!Veri.izin(MainActivity.this))
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    else yenile(true);
                }})
            .setNegativeButton("Vazgeç", null).show();
    }

    /**
     * Blank or whitespace-only input returns without searching or showing a toast.
     */
    void sehirAra(String ad) {
        if (ad.trim().isEmpty()) return;
        final String q = ad.trim();
        arkada(new Is() { public Object yap() throws Exception { return Veri.sehirAra(q); } },
            new Sonuc() { public void al(Object o) {
                // Each row is read as [name, k[1], latitude, longitude]. An empty k[1] gives just
                // the name as the label, while {"Ermenek", "Karaman", ...} is shown as "Ermenek,
                // Karaman".
                final List<String[]> s = (List<String[]>) o;
                if (s.isEmpty()) { Toast.makeText(MainActivity.this, "Bulunamadı", Toast.LENGTH_SHORT).show(); return; }
                String[] liste = new String[s.size()];
                for (int i = 0; i < liste.length; i++)
                    liste[i] = s.get(i)[0] + (s.get(i)[1].isEmpty() ? "" : ", " + s.get(i)[1]);
                new AlertDialog.Builder(MainActivity.this).setTitle("Konum seçin")
                    .setItems(liste, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int i) {
                            String[] k = s.get(i);
                            // When the name equals k[1] ignoring case, e.g. "Karaman" and
                            // "KARAMAN", ilce is stored empty instead of repeating the name.
                            // Latitude and longitude go through Float.parseFloat, so they must be
                            // numeric strings.
                            boolean merkez = k[0].equalsIgnoreCase(k[1]);
                            Ayar.p(MainActivity.this).edit().putBoolean("konum_oto", false)
                                .putFloat("m_lat", Float.parseFloat(k[2])).putFloat("m_lon", Float.parseFloat(k[3]))
                                .putString("m_yer", k[0]).putString("il", k[1])
                                .putString("ilce", merkez ? "" : k[0])
                                .putBoolean("ilce_oto", true).remove("ilce_id").commit();
                            yenile(true);
                        }}).show();
            } });
    }

    void ilceSec() {
        final EditText kutu = new EditText(this);
        kutu.setHint("İlçe adı (ör. Karaman, Ermenek)");
        new AlertDialog.Builder(this).setTitle("Namaz vakitleri ilçesi")
            .setMessage("Vakitler Diyanet'in ilçe çizelgesinden alınır.").setView(kutu(kutu))
            .setPositiveButton("Ara", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int i) { ilceAra(kutu.getText().toString()); }})
            .setNeutralButton("Otomatik", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int i) {
                    Ayar.p(MainActivity.this).edit().putBoolean("ilce_oto", true)
                        .remove("ilce_id").remove("ilce_icin").commit(); yenile(true);
                }})
            .setNegativeButton("Vazgeç", null).show();
    }

    /**
     * The query is passed through Ag.buyukTr before Namaz.ilceAra; like sehirAra, blank input is
     * ignored.
     */
    void ilceAra(final String ad) {
        if (ad.trim().isEmpty()) return;
        arkada(new Is() { public Object yap() throws Exception { return Namaz.ilceAra(Ag.buyukTr(ad)); } },
            new Sonuc() { public void al(Object o) {
                final List<String[]> s = (List<String[]>) o;
                if (s.isEmpty()) { Toast.makeText(MainActivity.this, "Bulunamadı", Toast.LENGTH_SHORT).show(); return; }
                String[] liste = new String[s.size()];
                // Rows are read as [id, name, code]. Only the code "2" gets no suffix; any other
                // code adds " (yurt dışı)". The label is the Cizici.bas-formatted name, then " ·
                // ", then the id.
                for (int i = 0; i < liste.length; i++)
                    liste[i] = Cizici.bas(s.get(i)[1]) + ("2".equals(s.get(i)[2]) ? "" : " (yurt dışı)")
                            + " · " + s.get(i)[0];
                new AlertDialog.Builder(MainActivity.this).setTitle("İlçe seçin")
                    .setItems(liste, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int i) {
                            // A manual pick turns ilce_oto off and stores the id and name. The
                            // Otomatik button in ilceSec reverses this by turning ilce_oto on and
                            // removing ilce_id and ilce_icin.
                            Ayar.p(MainActivity.this).edit().putBoolean("ilce_oto", false)
                                .putString("ilce_id", s.get(i)[0]).putString("ilce_ad", s.get(i)[1]).commit();
                            yenile(true);
                        }}).show();
            } });
    }

    interface Is { Object yap() throws Exception; }
    interface Sonuc { void al(Object sonuc); }
    /**
     * Shows a "searching" toast, runs is.yap on Arka.ag, then posts back to h. An Exception result
     * becomes the connection-failure toast, and anything else is handed to sonuc.al on the main
     * thread; nothing is shown once the activity is finishing or destroyed.
     */
    void arkada(final Is is, final Sonuc sonuc) {
        Toast.makeText(this, "Aranıyor…", Toast.LENGTH_SHORT).show();
        Arka.ag(new Runnable() { public void run() {
            Object sonuc2;
            // Catching Throwable, not just Exception, means even an Error from the job ends as the
            // failure toast instead of escaping the background runnable.
            try { sonuc2 = is.yap(); } catch (Throwable t) { sonuc2 = new Exception(t); }
            final Object s = sonuc2;
            h.post(new Runnable() { public void run() {
                if (isFinishing() || isDestroyed()) return;
                if (s instanceof Exception) Toast.makeText(MainActivity.this, "Bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
                else sonuc.al(s);
            }});
        }});
    }

    /**
     * Marks that the activity left the foreground, which is how the delayed check in pinIste
     * recognises that a pin dialog or another screen took over.
     */
    @Override protected void onPause() { super.onPause(); durduruldu = true; }

    @Override protected void onDestroy() {
        // The receiver is registered lazily only by pinIste, so it may be null; unregister errors
        // are ignored.
        if (ekleAlici != null) try { unregisterReceiver(ekleAlici); } catch (Exception e) { }
        ekleAlici = null;
        super.onDestroy();
    }

    static boolean xiaomi() {
        // Manufacturer and brand are lower-cased with Locale.ROOT so the substring match does not
        // depend on the device locale, such as the Turkish dotted i.
        String m = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        return m.contains("xiaomi") || m.contains("redmi") || m.contains("poco");
    }

    /** Xiaomi'de “Ana ekran kısayolları” izni (AppOps 10017). Diğerlerinde kısıt yok. */
    int kisayolIzni() {
        // Returns -1 when the check does not apply or the reflective call fails in any way, 1 when
        // the op mode is 0 (MODE_ALLOWED), and 0 for any other mode. Callers block only on 0, so
        // an unknown state never stops an add attempt.
        if (!xiaomi()) return -1;
        try {
            AppOpsManager a = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
            Object r = AppOpsManager.class.getMethod("checkOpNoThrow",
                    int.class, int.class, String.class).invoke(a, 10017, android.os.Process.myUid(), getPackageName());
            return ((Integer) r) == 0 ? 1 : 0;
        } catch (Throwable t) { return -1; }
    }

    /**
     * Order matters: without launcher pin support it goes straight to manual instructions. A
     * denied op (0) opens izinIste. Both -1 and 1 proceed to pinIste.
     */
    void ekle(Class<?> sinif) {
        AppWidgetManager mgr = getSystemService(AppWidgetManager.class);
        if (mgr == null || !mgr.isRequestPinAppWidgetSupported()) {
            elleEkle(sinif, "Kullandığınız ana ekran uygulaması doğrudan eklemeye izin vermiyor."); return;
        }
        if (kisayolIzni() == 0) { izinIste(sinif); return; }
        pinIste(sinif, mgr);
    }

    void pinIste(final Class<?> sinif, AppWidgetManager mgr) {
        PendingIntent geri = null;
        try {
            // The confirmation receiver is registered once and reused across requests. It is not
            // exported on API 33+, and the broadcast intent is limited to this package with
            // setPackage.
            if (ekleAlici == null) {
                ekleAlici = new BroadcastReceiver() {
                    public void onReceive(Context c, Intent i) {
                        Toast.makeText(MainActivity.this, "Widget ana ekrana eklendi", Toast.LENGTH_SHORT).show();
                    }};
                IntentFilter f = new IntentFilter("net.talreto.kozmikpano.EKLENDI");
                if (Build.VERSION.SDK_INT >= 33) registerReceiver(ekleAlici, f, Context.RECEIVER_NOT_EXPORTED);
                else registerReceiver(ekleAlici, f);
            }
            int fl = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_UPDATE_CURRENT | (1 << 25) : PendingIntent.FLAG_UPDATE_CURRENT;
            geri = PendingIntent.getBroadcast(this, 39,
                    new Intent("net.talreto.kozmikpano.EKLENDI").setPackage(getPackageName()), fl);
        } catch (Exception e) { geri = null; }
        boolean olur = false;
        try {
            olur = mgr.requestPinAppWidget(new ComponentName(this, sinif), null, geri);
        } catch (Exception e) { olur = false; }
        // A false return or an exception from requestPinAppWidget both lead to the manual-add path
        // with an explanation.
        if (!olur) { elleEkle(sinif, "Telefon ekleme isteğini kabul etmedi."); return; }
        // Arms the check. After 2500 ms the runnable acts only if no newer request bumped
        // ekleSayac, the activity is not finishing, onPause has not run since, and the window
        // still has focus, meaning no pin dialog covered it. For example, if request 3 is followed
        // a second later by another, ekleSayac becomes 4 and the check for 3 returns early.
        durduruldu = false; ekleZamani = System.currentTimeMillis();
        final int sira = ++ekleSayac;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() { public void run() {
            if (sira != ekleSayac || isFinishing() || durduruldu || !hasWindowFocus()) return;
            // On the manufacturers matched by xiaomi(), a silently ignored request is treated as
            // the shortcut permission being off.
            if (xiaomi()) izinIste(sinif); else elleEkle(sinif, "Ekleme penceresi açılmadı.");
        }}, 2500);
    }

    /**
     * Explains the permission and offers three ways on: open the permission page, add manually, or
     * retry the pin request anyway.
     */
    void izinIste(final Class<?> sinif) {
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(yazi("Xiaomi, Redmi ve POCO telefonlarda (HyperOS ve MIUI) "
            + "Ekle düğmesinin çalışması için Kozmik Pano'ya \"Ana ekran kısayolları\" "
            + "izni verilmesi gerekir. Bu izin kapalıyken telefon isteği sessizce yok sayar.",
            14, 0xFFE8E4F5));
        box.addView(yazi("\n1. Aşağıdaki \"İzni aç\" düğmesine dokunun."
            + "\n2. Açılan sayfada \"Ana ekran kısayolları\" satırını bulun ve "
            + "\"İzin ver\" yapın.\n3. Uygulamaya dönüp Ekle düğmesine tekrar dokunun.", 14, 0xFFE8E4F5));
        new AlertDialog.Builder(this).setTitle("Bir izin gerekiyor").setView(kutu(box))
            .setPositiveButton("İzni aç", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int i) { izinSayfasi(); }})
            .setNeutralButton("Elle ekle", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int i) { elleEkle(sinif, null); }})
            .setNegativeButton("Yine de dene", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int i) {
                    AppWidgetManager mgr = getSystemService(AppWidgetManager.class);
                    // Bumping ekleSayac cancels any pending delayed check from pinIste. This retry
                    // sends no callback and arms no new check.
                    if (mgr != null) { ekleSayac++;
                        try { mgr.requestPinAppWidget(new ComponentName(MainActivity.this, sinif), null, null); }
                        catch (Exception ex) { } }
                }})
            .show();
    }

    /**
     * Tries three intents in turn, moving on whenever startActivity throws: the explicit
     * permission editor component, the same action without a component, then the standard
     * app-details page with a hint toast. Only a failure of the last one shows "Ayarlar
     * açılamadı".
     */
    void izinSayfasi() {
        Intent n = new Intent("miui.intent.action.APP_PERM_EDITOR");
        n.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        n.putExtra("extra_pkgname", getPackageName());
        try { startActivity(n); return; } catch (Exception e1) { }
        try { startActivity(new Intent("miui.intent.action.APP_PERM_EDITOR")
                .putExtra("extra_pkgname", getPackageName())); return; } catch (Exception e2) { }
        try {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName())));
            Toast.makeText(this, "Diğer izinler bölümünde \"Ana ekran kısayolları\" iznini açın",
                Toast.LENGTH_LONG).show();
        } catch (Exception e3) { Toast.makeText(this, "Ayarlar açılamadı", Toast.LENGTH_LONG).show(); }
    }

    /** Elle ekleme yolunu açan ipucu satırı ya da kapalı kısayol izni için uyarı paneli ekler. */
    void ekleIpucu() {
        // Both -1 and 1 get only the small tappable hint. Only a denied op (0) shows the tinted
        // warning panel that opens izinSayfasi.
        if (kisayolIzni() != 0) {
            TextView t = yazi("Ekle çalışmazsa buraya dokunun: elle ekleme yolu.", 12, 0xFF6E7A8A);
            t.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { elleEkle(null, null); } });
            kok.addView(t); return;
        }
        LinearLayout k = panel();
        k.setBackground(yuvarlak(Sahne.saydam(0xFFFFB74D, 42), 14));
        k.addView(kalin("Ekle düğmesi için bir izin kapalı", 14, 0xFFFFC56E));
        k.addView(yazi("Bu telefonda Kozmik Pano'nun \"Ana ekran kısayolları\" izni kapalı. "
            + "Açmak için dokunun, sonra Ekle'ye tekrar basın.", 13, 0xFFFFFFFF));
        k.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { izinSayfasi(); } });
        kok.addView(k);
    }

    /** Çevirmeli saat tasarımının renk ayarları. */
    void flipAyarlari() {
        LinearLayout k = panel();
        // Renk seçimi görsel şeritle.
        LinearLayout seritler = satir(); seritler.setPadding(0, dp(4), 0, dp(8));
        // Draws one swatch per Flip.TEMA entry as a vertical gradient from p[2] to p[3]. The saved
        // theme gets a 3 dp MOR border and the others a 2 dp border in p[0]. Width 0 with weight 1
        // lets the swatches share the row equally.
        int renk0 = Ayar.p(this).getInt("flip_tema", 0);
        for (int i = 0; i < Flip.TEMA.length; i++) {
            final int r = i;
            int[] p = Flip.renkTema(i);
            View sw = new View(this);
            GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{p[2], p[3]});
            g.setCornerRadius(dp(8));
            g.setStroke(dp(i == renk0 ? 3 : 2), i == renk0 ? MOR : p[0]);
            sw.setBackground(g);
            sw.setContentDescription(Flip.TEMA[i]);
            sw.setClickable(true);
            sw.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
                // Tapping a swatch saves its index r and calls degisti(false). The tekSecim list
                // below writes the same flip_tema key with default 0, so both controls stay in
                // step.
                Ayar.p(MainActivity.this).edit().putInt("flip_tema", r).commit(); degisti(false); }});
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(34), 1);
            lp.rightMargin = dp(6);
            seritler.addView(sw, lp);
        }
        k.addView(seritler);
        Runnable bos = null;
        k.addView(tekSecim("Renk", Flip.TEMA, "flip_tema", 0, bos));
        k.addView(yazi("Saat ve dakika telefonun kendi saatiyle akar, saniye kartı her "
            + "saniye döner, iki nokta yanıp söner. Tarih canlıdır; hava ve sonraki vakit "
            + "diğer tasarımlarla birlikte tazelenir. Saydamlık ve köşe yuvarlaklığı "
            + "Görünüm ayarlarından gelir.", 12, 0xFF6E7A8A));
        kok.addView(k);
    }

    /* ===== BİLGİ ŞERİDİ ===== */

    /** Bilgi şeridinin ortak ayarları: konumu ve öğeleri. */
    void seritAyarlari() {
        LinearLayout k = panel();
        // Strip position is a single choice stored under serit_yer, with default index 1.
        k.addView(tekSecim("Bilgi şeridi nerede", Serit.YER, "serit_yer", 1, false));
        k.addView(ayarSatiri("Şeritteki bilgiler", seritOzet(), new Runnable() { public void run() { seritSec(); } }));
        TextView u = yazi("Şerit widget'ın altında küçük bilgi hapları olarak durur. Wi-Fi "
            + "kapalı, sessiz mod gibi bir uyarı çıkınca o anlık yerini uyarı alır. Tek "
            + "bir widget'ta açıp kapatmak için önizlemede Bilgi şeridi alanına dokunun.", 12, 0xFFA9B4C6);
        u.setPadding(0, dp(6), 0, 0); k.addView(u);
        kok.addView(k);
    }
    /**
     * Names at most the first three selected items and counts the rest. With five selected it
     * gives "A, B, C ve 2 bilgi daha", with two it gives "A, B", and with none it gives
     * "Seçilmedi".
     */
    String seritOzet() {
        StringBuilder b = new StringBuilder(); int n = 0;
        for (int i = 0; i < Serit.OGE.length; i++) if (Serit.secili(this, i)) { n++;
            if (n <= 3) b.append(b.length() > 0 ? ", " : "").append(Serit.OGE[i]); }
        if (n == 0) return "Seçilmedi";
        return n > 3 ? b + " ve " + (n - 3) + " bilgi daha" : b.toString();
    }
    void seritSec() {
        final boolean[] s = new boolean[Serit.OGE.length];
        for (int i = 0; i < s.length; i++) s[i] = Serit.secili(this, i);
        new AlertDialog.Builder(this).setTitle("Şeritteki bilgiler")
            .setMultiChoiceItems(Serit.OGE, s, new DialogInterface.OnMultiChoiceClickListener() {
                public void onClick(DialogInterface d, int i, boolean y) { s[i] = y; }})
            .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int i) {
                    // Packs the choices into a bitmask where bit j is item j, e.g. items 0 and 2
                    // give 0b101 = 5. An int holds this only for up to 32 items.
                    int m = 0; for (int j = 0; j < s.length; j++) if (s[j]) m |= 1 << j;
                    Ayar.p(MainActivity.this).edit().putInt("serit_oge", m).commit(); degisti(false); }})
            .setNegativeButton("Vazgeç", null).show();
    }

    /*
     * Builds the app's screen in code by appending cards, panels and dialogs to the root container
     * held in kok, using small helpers that make text views, rows, columns and rounded backgrounds
     * sized in dp. The battery-saver warning and compatibility panel read their state from Uyumluluk
     * and preferences from Ayar. Their buttons either open system pages through uyumAc or store a
     * preference and call kur() again, so the fields sekme and kok are shared across those calls. The
     * editing part measures editable areas of a preview view, returning boxes in dp relative to the
     * preview root, with nearby boxes merged and the list sorted largest first.
     */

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

    /*
     * Draws tappable outlines over a widget preview, offers a chip row for the same areas, and builds
     * an edit panel for whichever area is selected. The selection is the triple duzenNo, duzenAlan and
     * duzenBolme, and every outline, chip and close button goes through alanSec, which toggles it,
     * calls kur() and then scrolls the panel into view. The panel does not build its own rows: parca
     * points kok at a scratch column, runs an existing settings section, and moves the matching rows
     * across. For four-part designs, a dialog picks what a partition shows and stores that choice in
     * preferences.
     */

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

}
