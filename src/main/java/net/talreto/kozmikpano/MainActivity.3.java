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
package net.talreto.kozmikpano;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Accent colour used for the selected gallery card, the focused prayer time, the buttons and
     * the large preview's gradient.
     */
    static int MOR = 0xFFC7A6FF;

    // Önizleme imzasına katılmayan, yalnız dahili tercihler.
    static final HashSet<String> IMZA_DISI = new HashSet<>(Arrays.asList(
            "onizleme_no", "galeri_grup", "hosgeldin_tamam", "zorla",
            "namaz_deneme", "kur_tohum", "hata", "hata_say"));

    /**
     * Every panel method adds its views here, so it must be set before any of them runs.
     */
    private LinearLayout kok;
    /**
     * Signature for which the views cached in kucukler are valid; kucukYerlestir clears the cache
     * when imza() returns a different value.
     */
    int kucukImza;
    /**
     * Generation counter: each queued thumbnail task captures it and does nothing if it has
     * changed by the time the task runs.
     */
    int kucukKusak;
    /**
     * Scrolled back to the top when a gallery card is picked; checked for null before use.
     */
    private ScrollView sv;
    /**
     * Runs the thumbnail queue on the main thread, because the preview views are created and
     * attached there.
     */
    private final Handler h = new Handler(Looper.getMainLooper());

    // Küçük tasarım önizlemeleri önbellekte tutulur ve sırayla, tek tek üretilir.
    final HashMap<Integer, View> kucukler = new HashMap<>();
    /**
     * FIFO of pending thumbnail builds, filled by kucukYerlestir and emptied by kucukSifirla.
     */
    final ArrayDeque<Runnable> kucukSira = new ArrayDeque<>();
    /**
     * Touch areas of the most recent preview built with alanlari set; each such build replaces the
     * list.
     */
    List<float[]> sonAlanlar = new ArrayList<>();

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
                try (InputStream is = getContentResolver().openInputStream(u)) {
                    byte[] b = new byte[8192];
                    int k;
                    // The size check runs before each append, so the text can pass 200000 chars by
                    // up to one chunk, for example 199999 + 8192.
                    while ((k = is.read(b)) > 0 && sb.length() < 200_000)
                        sb.append(new String(b, 0, k, "UTF-8"));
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

}
