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
package net.talreto.kozmikpano;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity {
    private LinearLayout kok;
    /**
     * Bound to the main looper, so runnables posted from background work in arkada run on the UI
     * thread, where toasts and dialogs are created.
     */
    private final Handler h = new Handler(Looper.getMainLooper());
    /**
     * Stroke colour that marks the currently selected flip-theme swatch.
     */
    static int MOR = 0xFFC7A6FF;
    static final String[] YER = {"Sol üst", "Sağ üst", "Sol alt", "Sağ alt"};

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
     * thread.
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
                if (s instanceof Exception) Toast.makeText(MainActivity.this, "Bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
                else sonuc.al(s);
            }});
        }});
    }

    BroadcastReceiver ekleAlici;

    /**
     * Marks that the activity left the foreground, which is how the delayed check in pinIste
     * recognises that a pin dialog or another screen took over.
     */
    @Override protected void onPause() { super.onPause(); durduruldu = true; }

    /**
     * durduruldu is reset before each pin request, ekleSayac is a sequence number so only the
     * newest delayed check acts, and ekleZamani holds the time of the last request in
     * milliseconds.
     */
    boolean durduruldu;
    long ekleZamani;
    int ekleSayac;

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

}
