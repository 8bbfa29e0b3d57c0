package net.talreto.kozmikpano;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaslangicTest {
    @Test
    public void uygulamaAcilirVeSekmelerDegisir() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 4; i++) a.sekmeAc(i);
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
