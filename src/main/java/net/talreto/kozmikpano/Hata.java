/*
 * Writes failures to logcat and keeps a newest-first text log in the app files directory, with a
 * counter in preferences. guvenli and the default uncaught handler installed by kur both go
 * through kaydet; oku, temizle and sayi let other code read or reset that record.
 */
package net.talreto.kozmikpano;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Hataları günlüğe ve uygulama verisindeki kayıt dosyasına yazar. */
final class Hata {
    private static final String DOSYA = "hata_kaydi.txt";
    private static final String TAG = "KozmikPano";
    /**
     * The cap is in characters after the new entry is prepended, so the oldest text is what gets
     * cut.
     */
    private static final int SINIR = 24_000;

    private Hata() {}

    /**
     * Runs is and returns true; any Throwable is recorded under isim, and false is returned
     * instead of thrown.
     */
    static boolean guvenli(Context c, String isim, Is is) {
        try { is.yap(); return true; } catch (Throwable t) { kaydet(c, isim, t); return false; }
    }

    /** Yeni kaydı dosyanın başına ekler, metni SINIR karakterde keser ve hata
        sayacını artırır. */
    static synchronized void kaydet(Context c, String isim, Throwable t) {
        // Logging comes first, so a null context still reaches logcat.
        Log.w(TAG, isim, t);
        if (c == null) return;
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            pw.println("— " + new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US).format(new Date())
                    + " · " + isim + " · v" + surum(c) + " · Android " + Build.VERSION.RELEASE
                    + " · " + Build.MANUFACTURER + " " + Build.MODEL);
            t.printStackTrace(pw);
            pw.flush();
            String metin = sw.toString() + "\n" + oku(c);
            if (metin.length() > SINIR) metin = metin.substring(0, SINIR);
            File f = new File(c.getFilesDir(), DOSYA);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(metin.getBytes(StandardCharsets.UTF_8));
            }
            // The counter rises only after the file write succeeds; any failure in this block is
            // swallowed and leaves it unchanged.
            int sayi = Ayar.p(c).getInt("hata_sayi", 0) + 1;
            Ayar.p(c).edit().putInt("hata_sayi", sayi).apply();
        } catch (Throwable ignored) {}
    }

    static String oku(Context c) {
        try {
            File f = new File(c.getFilesDir(), DOSYA);
            if (!f.exists()) return "";
            // At most 25000 bytes are read. The loop repeats because read may return fewer bytes
            // than asked; any error yields an empty string.
            byte[] b = new byte[(int) Math.min(f.length(), 25000L)];
            try (FileInputStream in = new FileInputStream(f)) {
                int n = 0;
                while (n < b.length) {
                    int r = in.read(b, n, b.length - n);
                    if (r <= 0) break;
                    n += r;
                }
                return new String(b, 0, n, StandardCharsets.UTF_8);
            }
        } catch (Throwable t) {
            return "";
        }
    }

    static void temizle(Context c) {
        // The counter is reset even if deleting the file fails.
        try { new File(c.getFilesDir(), DOSYA).delete(); } catch (Throwable ignored) {}
        Ayar.p(c).edit().putInt("hata_sayi", 0).apply();
    }

    static int sayi(Context c) { return Ayar.p(c).getInt("hata_sayi", 0); }

    static String surum(Context c) {
        try { return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName; }
        catch (Throwable t) { return "?"; }
    }

    /** Yakalanmamış hataları kaydeder; yalnızca ana iş parçacığında önceki
        işleyiciye devreder. */
    static void kur(Context c) {
        // The previous handler is captured before the replacement so it can still be reached from
        // the lambda.
        Thread.UncaughtExceptionHandler onceki = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            kaydet(c, "yakalanmamış (" + t.getName() + ")", e);
            if (t == Looper.getMainLooper().getThread() && onceki != null)
                onceki.uncaughtException(t, e);
        });
    }

    /**
     * Lets guvenli run blocks that throw checked exceptions.
     */
    interface Is { void yap() throws Exception; }
}
