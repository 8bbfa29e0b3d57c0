package net.talreto.kozmikpano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaslangicTest {
    @Before
    public void hazirla() throws Exception {
        Ortam.sunucu();
    }

    @Test
    public void uygulamaAcilirHosgeldinKapanirVeSekmelerDegisir() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Context c = a.getApplicationContext();
        assertTrue(c instanceof Uygulama);
        Ortam.tikla(a.icerik(), "Anladım");
        assertTrue(Ayar.p(c).getBoolean("hosgeldin_tamam", false));
        assertFalse(Ortam.metin(a.icerik()).contains("Hoş geldin"));
        for (int i = 0; i < 4; i++) {
            a.sekmeAc(i);
            assertFalse(Ortam.metin(a.icerik()).contains("açılamadı"));
        }
        assertEquals(Hata.oku(c), 0, Hata.sayi(c));
    }

    @Test
    public void herTasarimCizilir() {
        Context c = RuntimeEnvironment.getApplication();
        for (int no = 1; no <= Tasarim.adet(); no++) {
            float[] b = Tasarim.BOYUT[no - 1];
            RemoteViews g = Tasarim.olustur(c, no, b[0], b[1]);
            assertNotNull(g.apply(c, new FrameLayout(c)));
        }
    }
}
