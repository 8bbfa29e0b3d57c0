/*
 * Receives alarm and system broadcasts and handles each one on a separate thread. goAsync keeps
 * the broadcast open until isle finishes. A manual refresh sets the forced-update flag and runs
 * Zaman.simdi. Boot or package replacement schedules the alarm and runs simdi. Any other action
 * only schedules. Every path then redraws all widgets and calls Zaman.alarm.
 */
package net.talreto.kozmikpano;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/** Alarm ve sistem olaylarını arka plan iş parçacığında işler. */
public class Olaylar extends BroadcastReceiver {

    static final String YENILE = "net.ornek.kozmikpano.YENILE";
    static final String CIZ = "net.ornek.kozmikpano.CIZ";

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // The application context is used because the work continues on another thread after
        // onReceive returns.
        if (ctx.getApplicationContext() != null) ctx = ctx.getApplicationContext();
        final String olay = intent != null && intent.getAction() != null
                ? intent.getAction() : "";
        // Elle yenilemede kullanıcıya kısa bilgi ver
        if (YENILE.equals(olay)) {
            try { Toast.makeText(ctx, "Kozmik Pano yenileniyor", Toast.LENGTH_SHORT).show(); } catch (Throwable ignored) {}
        }
        final Context uygulamaCtx = ctx;
        // goAsync lets the thread finish the broadcast later. pr.finish runs in finally, so it is
        // called even when isle throws.
        final BroadcastReceiver.PendingResult pr = goAsync();
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    isle(uygulamaCtx, olay);
                } catch (Throwable e) {
                    Hata.kaydet(uygulamaCtx, "olay " + olay, e);
                } finally {
                    try { if (pr != null) pr.finish(); } catch (Throwable ignored) {}
                }
            }
        }, "kp-olay").start();
    }

    static void isle(Context ctx, String olay) {
        // The zorla flag is stored before Zaman.simdi runs.
        if (YENILE.equals(olay)) {
            // Elle yenileme: güncellemeyi zorla
            Ayar.p(ctx).edit().putBoolean("zorla", true).apply();
            Zaman.simdi(ctx);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(olay)
                || Intent.ACTION_MY_PACKAGE_REPLACED.equals(olay)
                || olay.endsWith(".QUICKBOOT_POWERON")) {
            Zaman.planla(ctx);                // yeniden başlatma/güncelleme sonrası alarmı kur
            Zaman.simdi(ctx);                 // ve hemen bir kez çalıştır
        } else {
            Zaman.planla(ctx);                // diğer olaylar: sıradaki alarmı kur
        }
        // The redraw is wrapped in Hata.guvenli, so a drawing failure still lets Zaman.alarm run
        // afterwards.
        Hata.guvenli(ctx, "olay çizim", new Hata.Is() { @Override public void yap() { PanoWidget.hepsi(ctx); } });
        Zaman.alarm(ctx);
    }
}
