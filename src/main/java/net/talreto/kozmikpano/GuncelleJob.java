/*
 * Runs a data refresh on its own thread when the job starts, passing the one-shot zorla flag
 * through to Veri.yenile.
 */
package net.talreto.kozmikpano;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

/** Verileri arka iş parçacığında yeniler; "zorla" bayrağını okuyup sıfırlar ve
    her durumda işi bitmiş bildirir. */
public class GuncelleJob extends JobService {
    @Override
    public boolean onStartJob(final JobParameters params) {
        final Context c = getApplicationContext();
        // onStartJob runs on the main thread, so the work moves to a thread; returning true keeps
        // the job alive until jobFinished.
        new Thread(() -> {
            try {
                boolean g = Ayar.p(c).getBoolean("zorla", false);
                // The flag is cleared before refreshing, so a request set during the refresh
                // survives for the next run.
                Ayar.p(c).edit().putBoolean("zorla", false).apply();
                Veri.yenile(c, g);
            } catch (Throwable t) {
                Hata.kaydet(c, "yenileme işi", t);
            } finally {
                try { jobFinished(params, false); } catch (Throwable ignored) {}
            }
        }, "kp-yenile").start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) { return true; }
}
