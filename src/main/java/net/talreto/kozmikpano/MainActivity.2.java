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
package net.talreto.kozmikpano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Not final, so it can be changed at runtime, and every view built afterwards picks up the new
     * accent.
     */
    static int MOR = 0xFFC7A6FF; // vurgu rengi

    // Alt çubuktaki sekmeler.
    static final String[] SEKME_AD = {"Pano", "Bugün", "Ayarlar", "Hakkında"};

    /**
     * altCubukKur returns early while this is null.
     */
    private LinearLayout altCubuk;

    /**
     * Index into SEKME_AD (0 to 3) of the shown tab. sekmeAc compares against it to tell a repeat
     * tap from a real switch.
     */
    private int sekme;
    /**
     * May be null; sekmeAc checks it before each scroll call.
     */
    private ScrollView sv;
    private LinearLayout kok;
    private FrameLayout govde;
    /**
     * Bound to the main looper, so the delayed splash removal in acilis runs on the UI thread.
     */
    private final Handler h = new Handler(Looper.getMainLooper());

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

}
