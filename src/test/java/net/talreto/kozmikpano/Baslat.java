package net.talreto.kozmikpano;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.SystemClock;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: runs the app in Robolectric, searches the city the user names
 * (-Dsehir), refreshes from the local server, places the design the user picks (-Dtasarim, 1..46)
 * and prints what the chosen tab (-Dsekme, 0..3) and the widget show.
 */
@RunWith(RobolectricTestRunner.class)
public class Baslat {
    @Test
    public void baslat() throws Exception {
        Ortam.sunucu();
        // The host's clock, locale and time zone as on a phone in Turkey, so the widget's clocks print today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Locale.setDefault(new Locale("tr", "TR"));
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
        RuntimeEnvironment.setQualifiers("tr-rTR");
        Context c = RuntimeEnvironment.getApplication();
        int no = Integer.parseInt(System.getProperty("tasarim", "1"));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.sehirAra(System.getProperty("sehir", "Kadıköy"));
        Ortam.bekle(() -> Ortam.diyalog() != null || !"Aranıyor…".equals(ShadowToast.getTextOfLatestToast()));
        if (Ortam.diyalog() == null) throw new AssertionError(ShadowToast.getTextOfLatestToast() + ": stubs/yerler.tsv");
        shadowOf(Ortam.diyalog()).clickOnItem(0);
        Ortam.bekle(() -> Ayar.json(c, "hava").has("sicak") && Ayar.json(c, "namaz").has("g"));
        AppWidgetManager wm = AppWidgetManager.getInstance(c);
        int id = shadowOf(wm).createWidget((Class<? extends AppWidgetProvider>) Tasarim.SINIF[no - 1], R.layout.pano_tam);
        Ortam.yenilemeIsi();
        int sekme = Integer.parseInt(System.getProperty("sekme", "1"));
        a.sekmeAc(sekme);
        System.out.println("=== Ekran: " + MainActivity.SEKME_AD[sekme] + " ===\n" + Ortam.metin(a.icerik()));
        System.out.println("=== Widget " + no + ". " + Tasarim.AD[no - 1] + " ===\n"
                + (no <= 2 ? Ortam.metin(shadowOf(wm).getViewFor(id)) : Ortam.cizilen(c, no)));
    }
}
