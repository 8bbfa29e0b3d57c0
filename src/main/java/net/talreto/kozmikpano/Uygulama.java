/*
 * Sets up error handling with Hata.kur at application start, then registers the warning strip's
 * state receivers inside Hata.guvenli.
 */
package net.talreto.kozmikpano;

import android.app.Application;

public class Uygulama extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Hata.kur(this);
        // Uyarı şeridi için durum değişikliği alıcılarını kaydet.
        Hata.guvenli(this, "uyarı alıcıları", new Hata.Is() {
            @Override
            public void yap() throws Exception {
                Uyari.kaydol(Uygulama.this);
            }
        });
    }
}
