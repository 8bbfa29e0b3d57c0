/*
 * Schedules background work: a persisted periodic job and a one-shot job that waits for any
 * network, both handled by GuncelleJob, plus a wall-clock alarm that broadcasts a draw action to
 * Olaylar. The public entry points wrap the actual work so that failures are logged through
 * Hata.kaydet instead of being thrown. alarm takes its time from Namaz.sonraki and clamps it, so a
 * redraw comes no later than just after the next midnight, and within 15 minutes when a picture
 * design or a warning is active.
 */
package net.talreto.kozmikpano;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;

import java.util.Calendar;

/**
 * İş zamanlayıcı ve alarm planlaması.
 */
final class Zaman {

    /** Periyodik ve anlık güncelleme işlerinin kimlikleri. */
    static final int IS_PERIYODIK = 1;
    static final int IS_SIMDI = 2;

    private Zaman() {
    }

    /** Periyodik güncelleme işini gerekiyorsa zamanlar; hatayı kaydeder. */
    static void planla(Context ctx) {
        try {
            planla0(ctx);
        } catch (Throwable t) {
            Hata.kaydet(ctx, "planla", t);
        }
    }

    /** Ağ varken tek bir güncellemeyi hemen zamanlar; hatayı kaydeder. */
    static void simdi(Context ctx) {
        try {
            simdi0(ctx);
        } catch (Throwable t) {
            Hata.kaydet(ctx, "simdi", t);
        }
    }

    /** Aynı aralıkla bekleyen periyodik iş yoksa yenisini zamanlar. */
    private static void planla0(Context ctx) {
        JobScheduler js = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (js == null) return;
        // Ayar.aralik is in minutes. For example, 30 gives 1,800,000 ms.
        long aralikMs = Ayar.aralik(ctx) * 60_000L;
        boolean varMi = false;
        java.util.List<android.app.job.JobInfo> bekleyenler = js.getAllPendingJobs();
        for (android.app.job.JobInfo i : bekleyenler) {
            // Scheduling with an existing job ID replaces that job and restarts its period. So a
            // pending ID-1 job with the same interval is left alone, and a changed interval does
            // not match and gets replaced below.
            if (i.getId() == IS_PERIYODIK && i.getIntervalMillis() == aralikMs) {
                varMi = true;
                break;
            }
        }
        if (varMi) return;

        js.schedule(new android.app.job.JobInfo.Builder(IS_PERIYODIK,
                new android.content.ComponentName(ctx, GuncelleJob.class))
                .setPeriodic(aralikMs)
                .setPersisted(true)
                .build());
    }

    private static void simdi0(Context ctx) {
        JobScheduler js = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (js == null) return;
        // Uses its own ID, so it never replaces the periodic job. Calling it again replaces any
        // one-shot job that is still pending.
        js.schedule(new android.app.job.JobInfo.Builder(IS_SIMDI,
                new android.content.ComponentName(ctx, GuncelleJob.class))
                .setRequiredNetworkType(android.app.job.JobInfo.NETWORK_TYPE_ANY)
                .setMinimumLatency(0)
                .build());
    }

    /**
     * Bir sonraki çizim alarmını planlar: sıradaki namaz vaktinde, en geç gece yarısından hemen
     * sonra; resimli tasarım ya da uyarı açıksa en geç 15 dakika sonra.
     */
    static void alarm(Context context) {
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (am == null) return;

            long simdi = System.currentTimeMillis();
            long[] sonraki = Namaz.sonraki(context);
            // Uses element 1 of Namaz.sonraki's result as the proposed trigger time.
            long tetik = sonraki[1];

            // Geçmişte ya da 2 günden uzaktaysa 15 dakika sonra yeniden dene.
            if (tetik <= simdi || tetik > simdi + 2L * 24 * 3600_000L) tetik = simdi + 15 * 60_000L;

            // Yarın 00:00:05'i aşmasın; en erken 30 saniye sonra çalsın.
            Calendar durum = Calendar.getInstance();
            durum.add(Calendar.DAY_OF_MONTH, 1);
            durum.set(Calendar.HOUR_OF_DAY, 0);
            durum.set(Calendar.MINUTE, 0);
            durum.set(Calendar.SECOND, 5);
            // Moves the target 1 second later, caps it at tomorrow 00:00:05 local time and keeps
            // it at least 30 seconds away. For example, at 23:50 with a target of 05:30, the alarm
            // is set for 00:00:05.
            tetik = Math.max(Math.min(tetik + 1000, durum.getTimeInMillis()), simdi + 30_000);
            if (Tasarim.resimliVar(context) || Uyari.acikMi(context)) {
                // Caps the alarm at 15 minutes ahead. Because the result is already at least 30
                // seconds ahead, the minimum cannot bring it below that floor.
                tetik = Math.min(tetik, simdi + 15 * 60_000);
            }

            // RTC does not wake the device, so the broadcast arrives once the device is awake. The
            // window lets the system deliver it up to 60 seconds late. Setting an alarm with an
            // equal PendingIntent replaces the earlier alarm.
            am.setWindow(AlarmManager.RTC, tetik, 60_000L, pendingIntent(context));
        } catch (Throwable t) {
            Hata.kaydet(context, "alarm", t);
        }
    }

    private static PendingIntent pendingIntent(Context ctx) {
        android.content.Intent i = new android.content.Intent(ctx, Olaylar.class)
                .setAction("net.talreto.kozmikpano.CIZ");
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // The fixed request code 10 and the same action always give the same PendingIntent, which
        // is what lets each alarm call replace the previous one.
        return PendingIntent.getBroadcast(ctx, 10, i, flags);
    }
}
