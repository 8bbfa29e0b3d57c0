/*
 * Takes one snapshot of device state: battery level, charging flag and temperature, data-partition
 * storage, RAM, and time since boot, along with formatting helpers for these numbers. oku fills a
 * fresh instance from three separate try blocks. A failure in one source leaves only that block's
 * fields unread, and the other blocks still run. The percentage and duration methods read one
 * snapshot's fields, while the static size helpers format any byte count.
 */
package net.talreto.kozmikpano;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;

import java.util.Locale;

/**
 * Anlık cihaz durumu: pil seviyesi, şarj durumu ve sıcaklığı,
 * depolama/RAM kullanımı ve açılıştan beri geçen süre.
 */
final class Cihaz {
    int pil = -1;            // 0-100; okunamazsa -1
    boolean sarj;
    /** Pil sıcaklığı °C; okunamazsa NaN. */
    double sicaklik = Double.NaN;
    /**
     * These byte counts stay 0 if their read fails, and the percentage methods then return 0.
     */
    long depoToplam, depoBos, ramToplam, ramBos;
    long acik;               // elapsedRealtime()

    private Cihaz() {
    }

    static Cihaz oku(Context c) {
        Cihaz s = new Cihaz();
        try {
            BatteryManager bm = (BatteryManager) c.getSystemService(Context.BATTERY_SERVICE);
            if (bm != null) {
                // The capacity property is tried first. The sticky battery Intent below supplies
                // the level only when that value is outside 0–100.
                s.pil = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                s.sarj = bm.isCharging();
            }
            Intent b = c.getApplicationContext().registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (b != null) {
                int seviye = b.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int olcek = b.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                if ((s.pil < 0 || s.pil > 100) && seviye >= 0) {
                    // The level is scaled to a percentage; for example, 45 on a scale of 50 gives
                    // 90.
                    s.pil = Math.round(seviye * 100f / olcek);
                }
                int durum = b.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                if (durum == BatteryManager.BATTERY_STATUS_CHARGING
                        || durum == BatteryManager.BATTERY_STATUS_FULL) s.sarj = true;
                int isi10 = b.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.MIN_VALUE);
                // The extra is given in tenths of a degree, and the MIN_VALUE default marks it as
                // absent; for example, 315 becomes 31.5.
                if (isi10 != Integer.MIN_VALUE) s.sicaklik = isi10 / 10.0;
            }
        } catch (Exception ignored) {}
        try {
            StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
            s.depoToplam = fs.getTotalBytes();
            s.depoBos = fs.getAvailableBytes();
        } catch (Exception ignored) {}
        try {
            ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            s.ramToplam = mi.totalMem;
            s.ramBos = mi.availMem;
        } catch (Exception ignored) {}
        s.acik = SystemClock.elapsedRealtime();
        return s;
    }

    /**
     * Bayt değerini üreticilerin ondalık GB kapasite basamaklarından
     * ilk sığanına yuvarlar; 2048'den büyükse en yakın tam GB'ye.
     */
    static long yuvarlaGb(long bayt) {
        // The value is in decimal gigabytes; for example, 118 GB rounds up to the 128 step.
        final double gb = bayt / 1e9; // üreticilerin taban ölçüsü
        final long[] uret = {8, 16, 32, 64, 128, 256, 512, 1024, 2048};
        for (long u : uret) if (gb <= u) return u;
        return Math.round(gb);
    }

    static String gb(long bayt) {
        // This uses binary gigabytes. Values of 10 or more are rounded to a whole number, and
        // smaller ones are shown with one decimal in the Turkish locale, so 3.5 prints as "3,5
        // GB".
        double gb = bayt / (1024.0 * 1024.0 * 1024.0);
        return gb >= 10 ? String.format(Locale.US, "%d GB", Math.round(gb))
                : String.format(new Locale("tr", "TR"), "%.1f GB", gb);
    }

    int depoYuzde() {
        return depoToplam <= 0 ? 0 : (int) Math.round((depoToplam - depoBos) * 100.0 / depoToplam);
    }

    int ramYuzde() {
        return ramToplam <= 0 ? 0 : (int) Math.round((ramToplam - ramBos) * 100.0 / ramToplam);
    }

    String acikSure() {
        // For example, 3,000 minutes is 50 hours, which is at least 48, so the result is "2 gün 2
        // sa".
        long dk = acik / 60000L;
        if (dk < 60) return dk + " dk";
        long sa = dk / 60;
        if (sa < 48) return sa + " sa " + (dk % 60) + " dk";
        return (sa / 24) + " gün " + (sa % 24) + " sa";
    }
}
