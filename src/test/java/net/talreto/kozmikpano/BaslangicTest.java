/*
 * Smoke tests run under Robolectric. They open the app, dismiss the welcome note and switch
 * through its tabs, then build and apply every widget design's remote views. They also draw the
 * leaf design's decorations into a real bitmap and check chosen pixels. Each test runs between
 * Ortam.sunucu() and Ortam.bosalt().
 */
package net.talreto.kozmikpano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class BaslangicTest {
    @Before
    public void hazirla() throws Exception {
        Ortam.sunucu();
    }

    @After
    public void bitir() throws Exception {
        Ortam.bosalt();
    }

    @Test
    public void uygulamaAcilirHosgeldinKapanirVeSekmelerDegisir() {
        // setup() takes the activity through create, start and resume, so its content exists
        // before anything is tapped.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Context c = a.getApplicationContext();
        assertTrue(c instanceof Uygulama);
        // One tap must do two things: store hosgeldin_tamam and remove the welcome text. The next
        // two asserts check each effect.
        Ortam.tikla(a.icerik(), "Anladım");
        assertTrue(Ayar.p(c).getBoolean("hosgeldin_tamam", false));
        assertFalse(Ortam.metin(a.icerik()).contains("Hoş geldin"));
        // Tabs 0 through 3 are opened in turn. Any tab whose content contains "açılamadı" fails
        // the test.
        for (int i = 0; i < 4; i++) {
            a.sekmeAc(i);
            assertFalse(Ortam.metin(a.icerik()).contains("açılamadı"));
        }
        // Hata.oku is the failure message, so a failure prints what was logged.
        assertEquals(Hata.oku(c), 0, Hata.sayi(c));
    }

    @Test
    public void herTasarimCizilir() {
        Context c = RuntimeEnvironment.getApplication();
        // Designs are numbered from 1 while BOYUT is indexed from 0. Each entry's first two values
        // are the size. A non-null view from apply means the remote views inflate into the
        // FrameLayout parent.
        for (int no = 1; no <= Tasarim.adet(); no++) {
            float[] b = Tasarim.BOYUT[no - 1];
            RemoteViews g = Tasarim.olustur(c, no, b[0], b[1]);
            assertNotNull(g.apply(c, new FrameLayout(c)));
        }
        // Yatsı has just passed, so the bar toward tomorrow's imsak has only begun.
        String simdi = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.US).format(new java.util.Date());
        // The namaz cache is written by hand as {"g":{today:[six times]}}, keyed by Namaz.gunFmt.
        // The first five times are 00:00 and the last is the current minute.
        Ayar.p(c).edit().putString("namaz", "{\"g\":{\"" + Namaz.gunFmt().format(new java.util.Date())
                + "\":[\"00:00\",\"00:00\",\"00:00\",\"00:00\",\"00:00\",\"" + simdi + "\"]}}").commit();
        // The Sahne for design 3 at 300x200 draws on a Canvas with no bitmap; the test only reads
        // vakitOran from it.
        assertTrue(Yeni.vakitOran(new Sahne(c, 3, 300, 200, new Canvas())) < 0.25f);
    }

    /** The leaf's curled corner, wall ring and band shadow draw solid, whatever the paint last held. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void yaprakSusleriTamCizilir() {
        Context c = RuntimeEnvironment.getApplication();
        // For each of the styles 0, 2 and 3, the four leaf settings are committed synchronously
        // before the Sahne reads them.
        for (int tarz : new int[]{0, 2, 3}) {
            Ayar.p(c).edit().putInt("yaprak_tarz", tarz).putInt("yaprak_3b", 2).putInt("yaprak_kagit", 1).putInt("yaprak_doku", 0).commit();
            Bitmap bm = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            Yaprak y = new Yaprak(new Sahne(c, 3, 300, 200, new Canvas(bm)), 12f, 1f);
            y.zemin(50);
            // The curl pixel is taken 0.7 of y.kivrik in from corner (y.r, y.b). Its green channel
            // must be above 0xF0, while the band point at (100, 52) must be below it.
            assertTrue(Color.green(bm.getPixel((int) (y.r - 0.7f * y.kivrik), (int) (y.b - 0.7f * y.kivrik))) > 0xF0);
            assertTrue(Color.green(bm.getPixel(100, 52)) < 0xF0);
            int halka = bm.getPixel(150, 4);
            // The short-circuit limits this check to style 2. There the ring pixel at (150, 4)
            // must have red and green within 0x20 of each other.
            assertTrue(tarz != 2 || Math.abs(Color.red(halka) - Color.green(halka)) < 0x20);
        }
    }
}
