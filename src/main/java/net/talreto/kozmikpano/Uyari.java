/*
 * Works out which device-state warnings to show under the widget, draws them as a row of pills,
 * and refreshes the widgets when that state changes. Each warning is an index from 0 to 7 into
 * parallel arrays of labels, preference keys and defaults. liste filters live system state through
 * the user's per-warning choices. uygula turns that list into a bitmap and a tap target on the
 * RemoteViews, using ciz and simge for the drawing. kaydol sets up broadcast receivers and a
 * network callback on one worker thread. Their events go through tetikle, which collapses bursts
 * into a single widget refresh.
 */
package net.talreto.kozmikpano;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget'ın altında, o anki cihaz durumuna göre gösterilen uyarı hapları
 * (Wi-Fi, veri, sessiz, pil, internet vb.). Şerite dokunmak ilk uyarının
 * ayar ekranını açar.
 */
final class Uyari {
    /**
     * These constants are positions in AD, KISA, AYAR_AD, ANAHTAR and VARSAYILAN, which all keep
     * the same order with 8 entries each. ayarNiyeti and simge also switch on them.
     */
    static final int WIFI = 0, VERI = 1, SESSIZ = 2, TITRESIM = 3, RAHATSIZ = 4;
    static final int UCAK = 5, PIL = 6, INTERNET = 7;
    static final String[] AD = {"Wi-Fi kapalı", "Mobil veri kapalı", "Sessiz mod", "Titreşim modu",
            "Rahatsız etmeyin", "Uçak modu", "Pil azaldı", "İnternet yok"};
    /** Hap boyunda sığmıyorsa kısa etiket. */
    static final String[] KISA = {"Wi-Fi", "Veri", "Sessiz", "Titreşim", "Rahatsız etme",
            "Uçak", "Pil", "İnternet"};
    /**
     * Wording used when the warnings are listed as options, in the same index order.
     */
    static final String[] AYAR_AD = {"Wi-Fi kapalıysa", "Mobil veri kapalıysa",
            "Telefon sessizdeyse", "Telefon titreşimdeyse",
            "Rahatsız etmeyin açıksa", "Uçak modu açıksa",
            "Pil %15'in altındaysa (şarjda değilken)", "Bağlantı var ama internet yoksa"};
    /**
     * Preference keys per warning, in the same index order.
     */
    static final String[] ANAHTAR = {"u_wifi", "u_veri", "u_sessiz", "u_titresim", "u_rahatsiz",
            "u_ucak", "u_pil", "u_internet"};
    /** Her uyarının varsayılan açık/kapalı durumu. */
    static final boolean[] VARSAYILAN = {true, true, true, true, false, true, false, false};

    private Uyari() {
    }

    /**
     * Falls back to VARSAYILAN when the key was never saved, so RAHATSIZ, PIL and INTERNET start
     * out off.
     */
    static boolean secili(Context ctx, int idx) {
        return Ayar.p(ctx).getBoolean(ANAHTAR[idx], VARSAYILAN[idx]);
    }

    /** Ana anahtar ve en az bir uyarı seçiliyse true. */
    static boolean acikMi(Context ctx) {
        // "u_goster" is the master switch and defaults to on.
        if (!Ayar.p(ctx).getBoolean("u_goster", true)) return false;
        for (int i = 0; i < ANAHTAR.length; i++) if (secili(ctx, i)) return true;
        return false;
    }

    /**
     * The order of additions is the display order, and the first element also decides where a tap
     * on the strip goes. Any failure is logged and whatever was collected up to that point is
     * returned.
     */
    static List<Integer> liste(Context ctx) {
        List<Integer> liste = new ArrayList<>();
        if (!Ayar.p(ctx).getBoolean("u_goster", true)) return liste;
        try {
            boolean ucak = ucak(ctx);
            // Uçak modu uyarısı gösteriliyorsa Wi-Fi/veri uyarıları ayrıca gösterilmez.
            if (ucak && secili(ctx, UCAK)) liste.add(UCAK);
            // Wi-Fi and data are skipped only when the airplane pill was actually added. With
            // airplane mode on but its warning deselected, they are still checked.
            if (!(ucak && secili(ctx, UCAK))) {
                if (secili(ctx, WIFI) && !wifiAcik(ctx)) liste.add(WIFI);
                // Without a SIM in READY state no data warning is shown.
                if (secili(ctx, VERI) && simVar(ctx) && !veriAcik(ctx)) liste.add(VERI);
            }
            // The values follow AudioManager ringer modes: 0 is silent, 1 is vibrate, 2 is normal.
            int zil = zil(ctx);
            if (zil == 0 && secili(ctx, SESSIZ)) liste.add(SESSIZ);
            if (zil == 1 && secili(ctx, TITRESIM)) liste.add(TITRESIM);
            // Do-not-disturb is suppressed when the silent pill is already present, which relies
            // on SESSIZ being added just above.
            if (secili(ctx, RAHATSIZ) && rahatsizEtme(ctx) && !liste.contains(SESSIZ))
                liste.add(RAHATSIZ);
            if (secili(ctx, PIL)) {
                Cihaz c = Cihaz.oku(ctx);
                // A negative charge value fails the first test and is skipped.
                if (c.pil >= 0 && c.pil <= 15 && !c.sarj) liste.add(PIL); // şarjdayken gösterilmez
            }
            // The internet check is skipped in airplane mode, where having no connection is
            // expected.
            if (!ucak && secili(ctx, INTERNET) && internetYok(ctx)) liste.add(INTERNET);
        } catch (Throwable t) {
            Hata.kaydet(ctx, "uyarı durumu", t);
        }
        return liste;
    }

    static boolean ucak(Context ctx) {
        return Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * A missing manager or any exception counts as enabled, so a failed check never produces a
     * Wi-Fi warning.
     */
    static boolean wifiAcik(Context ctx) {
        try {
            WifiManager w = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return w != null ? w.isWifiEnabled() : true;
        } catch (Throwable t) {
            return true;
        }
    }

    /** SIM kart hazırsa true. */
    static boolean simVar(Context ctx) {
        try {
            TelephonyManager t = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // Any SIM state other than READY, such as absent or locked, gives false.
            return t != null && t.getSimState() == TelephonyManager.SIM_STATE_READY;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Tries TelephonyManager first. If that throws or the manager is null, it reads the global
     * "mobile_data" setting with a default of 1. A final failure reports data as on.
     */
    static boolean veriAcik(Context ctx) {
        try {
            TelephonyManager t = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (t != null) return t.isDataEnabled();
        } catch (Throwable ignored) {
        }
        try {
            return Settings.Global.getInt(ctx.getContentResolver(), "mobile_data", 1) != 0;
        } catch (Throwable t) {
            return true;
        }
    }

    /** 0 = sessiz, 1 = titreşim, 2 = zil. */
    static int zil(Context ctx) {
        // Falls back to 2 (normal ring), which matches no warning.
        try {
            AudioManager am = (AudioManager)
                    ctx.getSystemService(Context.AUDIO_SERVICE);
            return am != null ? am.getRingerMode() : 2;
        } catch (Throwable t) {
            return 2;
        }
    }

    static boolean rahatsizEtme(Context ctx) {
        try {
            android.app.NotificationManager nm = (android.app.NotificationManager)
                    ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // The interruption filter constants rank ALL above UNKNOWN and below PRIORITY, NONE
            // and ALARMS. So only those stricter filters count as do-not-disturb.
            return nm != null && nm.getCurrentInterruptionFilter()
                    > android.app.NotificationManager.INTERRUPTION_FILTER_ALL;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Etkin ağ yoksa ya da etkin ağın internet erişimi doğrulanmamışsa true.
     */
    static boolean internetYok(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without the manager the answer is false, so no warning is raised.
            if (cm == null) return false;
            Network aktif = cm.getActiveNetwork();
            if (aktif == null) return true;  // hiç bağlantı yok
            NetworkCapabilities caps = cm.getNetworkCapabilities(aktif);
            // Bağlantı var ama internet erişimi doğrulanmamış.
            return caps == null || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } catch (Throwable t) {
            return false;
        }
    }

    // ---- çizim ----

    /** Şeridin yüksekliği; uyarı yoksa 0. */
    static float yukseklik(Context ctx, List<Integer> liste) {
        // Below API 31 the height is a fixed 36. From 31 on it follows the text scale: scale 1
        // gives 14+14+8 = 36, and scale 1.5 gives 21+22 = 43.
        return liste.isEmpty() ? 0f
                : Build.VERSION.SDK_INT < 31 ? 36f : (float) Math.ceil(Ayar.yazi(ctx) * 14f + 14f + 8f);
    }

    /** Şeridi bitmap olarak çizip widget'taki "uyari" görünümüne koyar. */
    static void uygula(Context ctx, RemoteViews r, float genislik, List<Integer> liste) {
        // A result of 0 means the layout has no "uyari" view.
        int iv = Cizici.id(ctx, "uyari");
        if (iv == 0) return; // yerleşimde uyarı görünümü yok
        if (liste.isEmpty()) {
            // Hidden when empty so no blank strip takes space.
            r.setViewVisibility(iv, View.GONE);
            return;
        }
        float yukseklik = yukseklik(ctx, liste);
        // Pixels per dp: 2.5 or 1.5 depending on Gorsel.olcek, capped at the screen density but
        // never below 1. At density 2 the 2.5 becomes 2; at density 0.75 it becomes 1. Each bitmap
        // side is at least 1 pixel.
        float olcek = Gorsel.olcek >= 1f ? 2.5f : 1.5f;
        olcek = Math.min(olcek, Math.max(1f, ctx.getResources().getDisplayMetrics().density));
        Bitmap bmp = Bitmap.createBitmap(
                Math.max(1, Math.round(genislik * olcek)),
                Math.max(1, Math.round(yukseklik * olcek)),
                Bitmap.Config.ARGB_8888);
        Canvas tv = new Canvas(bmp);
        // After scaling, ciz can draw in dp units.
        tv.scale(olcek, olcek);
        ciz(ctx, tv, genislik, yukseklik, liste);
        r.setImageViewBitmap(iv, bmp);
        r.setViewVisibility(iv, View.VISIBLE);
        // setViewLayoutHeight exists only from API 31, matching the scale-based height in
        // yukseklik.
        if (Build.VERSION.SDK_INT >= 31)
            r.setViewLayoutHeight(iv, yukseklik, android.util.TypedValue.COMPLEX_UNIT_DIP);
        // Dokunma ilk uyarının ayar ekranını açar.
        Intent in = ayarNiyeti(liste.get(0));
        // The request code is the first index plus 40, so it differs per index. Each tap target
        // keeps its own PendingIntent, and UPDATE_CURRENT refreshes it.
        r.setOnClickPendingIntent(iv, android.app.PendingIntent.getActivity(
                ctx, liste.get(0) + 40, in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                android.app.PendingIntent.FLAG_IMMUTABLE | android.app.PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /** Android 10+'da mümkünse ayar paneli, eskilerde tam ayar ekranı açılır. */
    static Intent ayarNiyeti(int idx) {
        // Settings panels exist from API 29. RAHATSIZ, UCAK and PIL always open full screens
        // through their action strings.
        boolean panel = Build.VERSION.SDK_INT >= 29;
        switch (idx) {
            case WIFI:
                return new Intent(panel ? Settings.Panel.ACTION_WIFI
                        : Settings.ACTION_WIFI_SETTINGS);
            case VERI:
            case INTERNET:
                return new Intent(panel ? Settings.Panel.ACTION_INTERNET_CONNECTIVITY
                        : Settings.ACTION_WIRELESS_SETTINGS);
            case SESSIZ:
            case TITRESIM:
                return new Intent(panel ? Settings.Panel.ACTION_VOLUME
                        : Settings.ACTION_SOUND_SETTINGS);
            case RAHATSIZ:
                return new Intent("android.settings.ZEN_MODE_SETTINGS");
            case UCAK:
                return new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            case PIL:
                return new Intent("android.intent.action.POWER_USAGE_SUMMARY");
            default:
                return new Intent(Settings.ACTION_SETTINGS);
        }
    }

    static void ciz(Context ctx, Canvas tv, float genislik, float yukseklik, List<Integer> liste) {
        // Ayar.acik picks the light or the dark palette.
        boolean acik = Ayar.acik(ctx);
        int vurgu = acik ? 0xF5FFF0D9 : 0xEB2B2114;
        int kenar = acik ? 0x80C77700 : 0x80FFB45A;
        int vurguMetin = acik ? 0xFF6E3C00 : 0xFFFFD08A;
        // Text size is 14 times the text scale, capped at yukseklik minus 22 so the pill fits.
        // With height 36 and scale 1: pt 14, pill height 26, top 36-6-26 = 4.
        float pt = Math.min(14f * Ayar.yazi(ctx), yukseklik - 22f);
        float h = pt + 12f;
        float simge = pt * 1.05f;

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        p.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        p.setTextSize(pt);
        // iç is the pill's side padding; arac is both the gap between pills and the gap between
        // icon and label.
        float iç = 9f, arac = 6f;
        // Haplar sığana kadar önce kısa etikete, sonra etiketsiz simgeye geçilir.
        int mod = 0; // 0 = tam etiket, 1 = kısa etiket, 2 = etiketsiz hap
        float iç_genişlik = 0f;
        // Each mode sums pill widths plus gaps, drops the trailing gap, and stops at the first
        // total within genislik minus 16, leaving 8 on each side.
        for (mod = 0; mod < 3; mod++) {
            float tf = 0f;
            for (int v : liste) tf += genislik(p, v, mod, simge, iç) + arac;
            iç_genişlik = tf - arac;
            if (iç_genişlik <= genislik - 16f) break;
        }
        // The loop only ends at 3 without a break. The width it last computed is then the
        // label-less width, which matches mode 2.
        if (mod == 3) mod = 2; // hiçbiri sığmazsa etiketsiz haplar
        // Centers the row but keeps a left margin of at least 8.
        float x = Math.max(8f, (genislik - iç_genişlik) / 2f);
        float top = yukseklik - 6f - h;
        for (int v : liste) {
            float w = genislik(p, v, mod, simge, iç);
            // The first pill that would pass 6 short of the right edge ends the row, and it and
            // all later pills are left out.
            if (x + w > genislik - 6f) break;
            RectF dikdörtgen = new RectF(x, top, x + w, top + h);
            p.setStyle(Paint.Style.FILL);
            p.setColor(vurgu);
            tv.drawRoundRect(dikdörtgen, h / 2f, h / 2f, p);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(1f);
            p.setColor(kenar);
            tv.drawRoundRect(dikdörtgen, h / 2f, h / 2f, p);

            // The icon is a square placed after the left padding and centered vertically in the
            // pill.
            simge(tv, v, x + iç, top + (h - simge) / 2f, simge, vurguMetin, vurgu);
            if (mod < 2) {
                p.setStyle(Paint.Style.FILL);
                p.setColor(vurguMetin);
                // Metni hapın dikey ortasına hizala.
                Paint.FontMetrics fm = p.getFontMetrics();
                // Subtracting half of ascent plus descent from the pill's middle centers the glyph
                // box on it.
                tv.drawText(mod == 0 ? AD[v] : KISA[v],
                        x + iç + simge + arac, top + h / 2f - (fm.ascent + fm.descent) / 2f, p);
            }
            x += w + arac;
        }
    }

    /**
     * Width is padding, icon and padding. Modes 0 and 1 add the label width plus 4; since the
     * label starts arac after the icon, that leaves 7 after the text.
     */
    private static float genislik(Paint p, int v, int mod, float simge, float iç) {
        float w = iç + simge + iç;
        if (mod < 2) w += p.measureText(mod == 0 ? AD[v] : KISA[v]) + 6f - 2f;
        return w;
    }

    /**
     * @param vurguMetin simgenin rengi
     * @param boşluk     eğik çizginin altına çizilen geniş çizginin rengi (hap zemini)
     */
    static void simge(Canvas cv, int tür, float x, float y, float boyut, int vurguMetin, int boşluk) {
        // Shapes are drawn on a 24-unit grid that is translated and scaled to boyut. save and
        // restore keep that transform out of the caller's canvas.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setColor(vurguMetin);
        cv.save();
        cv.translate(x, y);
        cv.scale(boyut / 24f, boyut / 24f);
        // Each case sets bolu; true adds the slash for Wi-Fi, data, silent and internet.
        boolean bolu = true;
        p.setStrokeWidth(2.2f);
        switch (tür) {
            case WIFI: {
                cv.drawArc(new RectF(2, 6, 22, 26), 225, 90, false, p);
                cv.drawArc(new RectF(6, 10, 18, 22), 225, 90, false, p);
                p.setStyle(Paint.Style.FILL);
                cv.drawCircle(12, 19, 1.9f, p);
                p.setStyle(Paint.Style.STROKE);
                bolu = true;
                break;
            }
            case VERI: {
                Path yol = new Path();
                yol.moveTo(8, 19);
                yol.lineTo(8, 5);
                yol.moveTo(4.5f, 8.5f);
                yol.lineTo(8, 5);
                yol.lineTo(11.5f, 8.5f);
                yol.moveTo(16, 5);
                yol.lineTo(16, 19);
                yol.moveTo(12.5f, 15.5f);
                yol.lineTo(16, 19);
                yol.lineTo(19.5f, 15.5f);
                cv.drawPath(yol, p);
                bolu = true;
                break;
            }
            case SESSIZ:
            case RAHATSIZ: {
                // RAHATSIZ shares this case but draws a barred circle without a slash; SESSIZ
                // draws a bell with a slash.
                if (tür == RAHATSIZ) {
                    cv.drawCircle(12, 12, 9, p);
                    cv.drawLine(7.5f, 12, 16.5f, 12, p);
                    bolu = false;
                } else {
                    // Zil
                    Path yol = new Path();
                    yol.moveTo(6, 17);
                    yol.lineTo(18, 17);
                    yol.moveTo(7.5f, 17);
                    yol.lineTo(7.5f, 11);
                    yol.quadTo(7.5f, 5, 12, 5);
                    yol.quadTo(16.5f, 5, 16.5f, 11);
                    yol.lineTo(16.5f, 17);
                    yol.moveTo(10.5f, 20);
                    yol.lineTo(13.5f, 20);
                    cv.drawPath(yol, p);
                    bolu = true;
                }
                break;
            }
            case TITRESIM: {
                cv.drawRoundRect(new RectF(8, 3, 16, 21), 2, 2, p);
                Path yol = new Path();
                yol.moveTo(4.5f, 8f);
                yol.lineTo(3f, 10f);
                yol.lineTo(4.5f, 12f);
                yol.lineTo(3f, 14f);
                yol.lineTo(4.5f, 16f);
                yol.moveTo(19.5f, 8f);
                yol.lineTo(21f, 10f);
                yol.lineTo(19.5f, 12f);
                yol.lineTo(21f, 14f);
                yol.lineTo(19.5f, 16f);
                cv.drawPath(yol, p);
                bolu = false;
                break;
            }
            case UCAK: {
                p.setStyle(Paint.Style.FILL);
                Path yol = new Path();
                yol.moveTo(12, 2.5f);
                yol.quadTo(13.4f, 2.5f, 13.4f, 5f);
                yol.lineTo(13.4f, 9.5f);
                yol.lineTo(21f, 14f);
                yol.lineTo(21f, 16f);
                yol.lineTo(13.4f, 13.5f);
                yol.lineTo(13.4f, 18f);
                yol.lineTo(16, 20);
                yol.lineTo(16, 21.5f);
                yol.lineTo(12, 20.4f);
                yol.lineTo(8, 21.5f);
                yol.lineTo(8, 20);
                yol.lineTo(10.6f, 18);
                yol.lineTo(10.6f, 13.5f);
                yol.lineTo(3, 16);
                yol.lineTo(3, 14);
                yol.lineTo(10.6f, 9.5f);
                yol.lineTo(10.6f, 5);
                yol.quadTo(10.6f, 2.5f, 12, 2.5f);
                yol.close();
                cv.drawPath(yol, p);
                bolu = false;
                break;
            }
            case PIL: {
                cv.drawRoundRect(new RectF(3, 7, 19, 17), 2.5f, 2.5f, p);
                cv.drawLine(21.5f, 10.5f, 21.5f, 13.5f, p);
                p.setStyle(Paint.Style.FILL);
                // The low-charge fill is red in both palettes.
                p.setColor(0xFFFF6B6B); // az kalan şarj kırmızı
                cv.drawRoundRect(new RectF(5.5f, 9.5f, 9, 14.5f), 1, 1, p);
                bolu = false;
                break;
            }
            default: { // INTERNET
                cv.drawCircle(12, 12, 9, p);
                cv.drawOval(new RectF(8, 3, 16, 21), p);
                cv.drawLine(3, 12, 21, 12, p);
                bolu = true;
            }
        }
        // The wide stroke in the pill's background color cuts a gap through the icon, so the thin
        // slash drawn over it stands apart.
        if (bolu) {
            // Zemin renginde geniş çizgi simgeyi keser, üstüne ince eğik çizgi çizilir.
            p.setStyle(Paint.Style.STROKE);
            p.setColor(boşluk);
            p.setStrokeWidth(4.6f);
            cv.drawLine(4, 4, 20, 20, p);
            p.setColor(vurguMetin);
            p.setStrokeWidth(2.2f);
            cv.drawLine(4, 4, 20, 20, p);
        }
        cv.restore();
    }

    // ---- yayın alıcılar ----

    private static boolean kayitli;
    /**
     * A worker thread and its handler run the receivers, the network callback and the debounced
     * refresh. tetikle does nothing while the handler is null.
     */
    private static android.os.HandlerThread isParcacigi;
    private static Handler isleyici;

    /**
     * Synchronized with the kayitli flag, so registration happens at most once per process. If no
     * warning is enabled yet, nothing is set up and kayitli stays false, so a later call can
     * register.
     */
    synchronized static void kaydol(Context ctx) {
        if (kayitli) return;
        // The application context is used so the receivers are not bound to a shorter-lived
        // caller.
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // Kayıt sırasındaki hata uygulamayı düşürmez; kaydedilip geçilir.
        try {
            if (!acikMi(app)) return;
            isParcacigi = new android.os.HandlerThread("kp-uyari");
            isParcacigi.start();
            isleyici = new Handler(isParcacigi.getLooper());
            IntentFilter f = new IntentFilter();
            f.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
            f.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            f.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            f.addAction(android.app.NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED);
            f.addAction(Intent.ACTION_BATTERY_LOW);
            f.addAction(Intent.ACTION_BATTERY_OKAY);
            f.addAction(Intent.ACTION_POWER_CONNECTED);
            f.addAction(Intent.ACTION_POWER_DISCONNECTED);
            BroadcastReceiver al = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent i) {
                    tetikle(app);
                }
            };
            // API 33 requires an export flag on runtime receivers. NOT_EXPORTED still accepts
            // system broadcasts, and the handler makes onReceive run on the worker thread.
            if (Build.VERSION.SDK_INT >= 33)
                app.registerReceiver(al, f, null, isleyici, Context.RECEIVER_NOT_EXPORTED);
            else app.registerReceiver(al, f, null, isleyici);

            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                // Gaining or losing the default network triggers a refresh for the internet and
                // data warnings.
                cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network n) {
                        tetikle(app);
                    }

                    @Override
                    public void onLost(Network n) {
                        tetikle(app);
                    }
                }, isleyici);
            }
            // Set only after every step succeeded; an exception leaves it false.
            kayitli = true;
        } catch (Throwable t) {
            Hata.kaydet(app, "uyarı kaydı", t);
        }
    }

    // Art arda gelen olaylar 1,5 sn beklenip tek bir widget yenilemesine indirgenir.
    private static final Runnable[] BEKLEYEN = new Runnable[1];

    /**
     * Each call cancels the pending runnable and posts a new one 1500 ms later. Events 0.5 s apart
     * thus give one PanoWidget.hepsi call, 1.5 s after the last one. The array serves as both the
     * lock and the holder.
     */
    static void tetikle(final Context ctx) {
        if (isleyici == null) return;
        synchronized (BEKLEYEN) {
            if (BEKLEYEN[0] != null) isleyici.removeCallbacks(BEKLEYEN[0]);
            BEKLEYEN[0] = new Runnable() {
                @Override
                public void run() {
                    Hata.guvenli(ctx, "uyarı çizim", new Hata.Is() {
                        @Override
                        public void yap() {
                            PanoWidget.hepsi(ctx);
                        }
                    });
                }
            };
            isleyici.postDelayed(BEKLEYEN[0], 1500);
        }
    }
}
