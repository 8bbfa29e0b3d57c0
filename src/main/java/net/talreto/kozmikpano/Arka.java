/*
 * Background work: network and drawing jobs run one after another on a single worker thread, off
 * the main thread; callers post their results back themselves.
 */
package net.talreto.kozmikpano;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Arka {
    private Arka() {
    }

    private static final ExecutorService IS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "kp-arka");
        t.setDaemon(true);
        return t;
    });

    static void ag(Runnable is) { IS.execute(is); }

    /** Ana ekrandaki bütün widget'ları arka planda yeniden çizer. */
    static void ciz(Context c) {
        Context a = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        ag(() -> Hata.guvenli(a, "çizim", () -> Tasarim.hepsi(a)));
    }
}
