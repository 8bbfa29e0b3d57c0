/*
 * Home-screen widget provider whose subclasses change only the variant number passed on to drawing
 * and logging. An update draws every given id through Tasarim.ciz, runs Zaman scheduling, and
 * refreshes at once when the saved time is stale. Enabling schedules and refreshes, and an options
 * change redraws that one id. Anything thrown while a broadcast is handled, these callbacks
 * included, is logged by Hata.kaydet with the variant and the action.
 */
package net.talreto.kozmikpano;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PanoWidget extends AppWidgetProvider {
    int no() { return 1; }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        try {
            super.onReceive(ctx, intent);
        } catch (Throwable e) {
            Hata.kaydet(ctx, "widget " + no() + " " +
                    (intent == null ? "" : intent.getAction()), e);
        }
    }

    @Override
    public void onUpdate(Context ctx, AppWidgetManager mgr, int[] ids) {
        for (int id : ids) Tasarim.ciz(ctx, mgr, id, no());
        Zaman.planla(ctx);
        Zaman.alarm(ctx);
        // Son kayıt, dakika cinsinden ayarlı aralıktan eskiyse hemen yenile.
        long yas = System.currentTimeMillis() - Ayar.p(ctx).getLong("son", 0);
        // With an interval of 15, the limit is 900000 ms; a missing "son" reads as 0, so the age
        // is the whole epoch time and a refresh always follows.
        if (yas > Ayar.aralik(ctx) * 60_000L) Zaman.simdi(ctx);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context ctx, AppWidgetManager mgr, int id, Bundle o) {
        Tasarim.ciz(ctx, mgr, id, no());
    }

    @Override
    public void onEnabled(Context ctx) {
        Zaman.planla(ctx);
        Zaman.simdi(ctx);
    }

    /** Widget boyutu; seçenekler yoksa ya da 40'tan küçükse verilen varsayılanlar kullanılır. */
    static float[] boyut(AppWidgetManager mgr, int id, float gw, float gh) {
        Bundle o = mgr.getAppWidgetOptions(id);
        float w = o == null ? 0 : o.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);
        // Width comes from the minimum width option, but height comes from the maximum height
        // option.
        float h = o == null ? 0 : o.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0);
        return new float[]{w >= 40 ? w : gw, h >= 40 ? h : gh};
    }

    static void hepsi(Context ctx) { Tasarim.hepsi(ctx); }

    static boolean varMi(Context ctx) { return Tasarim.varMi(ctx); }
}
