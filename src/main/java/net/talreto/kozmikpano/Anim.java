/*
 * The moving weather icon of the weather scene (design 28) and of the mini weather (22): the scene leaves its main icon out of
 * the picture and uygula puts eight phases of it into a ViewFlipper at the same place, turning at
 * the speed chosen in the settings ("anim_hiz"). Other designs and "Kapalı" hide the flipper.
 */
package net.talreto.kozmikpano;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RemoteViews;

final class Anim {
    private Anim() {
    }

    static final String[] HIZ = {"Kapalı", "Yavaş", "Normal", "Hızlı"};
    private static final int[] ARALIK = {0, 400, 220, 120};
    private static final int[] KARE = {R.id.anim_0, R.id.anim_1, R.id.anim_2, R.id.anim_3, R.id.anim_4,
            R.id.anim_5, R.id.anim_6, R.id.anim_7};

    static int hiz(Context c) { return Math.max(0, Math.min(HIZ.length - 1, Ayar.p(c).getInt("anim_hiz", 2))); }

    /** Bu sahnenin ana hava ikonu hareketli mi çizilecek. */
    static boolean hareketli(Sahne s) {
        return animli(s.tasarimNo) && hiz(s.c) > 0;
    }

    /** Hareketli ikonu olan tasarımlar: düzeni ikon kutusunu (anim_kap) taşıyanlar, hava sahnesi ve mini hava. */
    static boolean animli(int no) {
        int y = Tasarim.YERLESIM[no - 1];
        return y == R.layout.t_hava_sahne || y == R.layout.t_mini_hava;
    }

    static void uygula(Context c, RemoteViews g, Sahne s, float seritBoy) {
        if (s.animKod < 0 || !hareketli(s)) {
            if (animli(s.tasarimNo)) g.setViewVisibility(R.id.anim_kap, View.GONE);
            return;
        }
        float yo = Math.min(2f, c.getResources().getDisplayMetrics().density) * Gorsel.olcek;
        int px = Math.max(8, Math.round(s.animBoy * yo));
        for (int i = 0; i < KARE.length; i++) {
            Bitmap b = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
            Gorsel.hava(c, new Canvas(b), s.animKod, s.animGunduz, 0, 0, px, Gorsel.ikonSet(c), s.ana, i / (float) KARE.length);
            g.setImageViewBitmap(KARE[i], b);
        }
        float d = c.getResources().getDisplayMetrics().density;
        g.setViewPadding(R.id.anim_kap, Math.round(s.animX * d), Math.round(s.animY * d), 0, 0);
        g.setInt(R.id.anim, "setFlipInterval", ARALIK[hiz(c)]);
        g.setViewVisibility(R.id.anim_kap, View.VISIBLE);
    }
}
