/*
 * Checks that bad input leaves the app's state usable. A backup that fails to parse, or that names
 * another app, throws and keeps the current theme. A valid backup writes only the entries the
 * loader accepts. An unreachable or empty source keeps the old cache or records an error instead
 * of one. Settings saved with the wrong type still read back as numbers and flags. Each test
 * starts the stub environment with Ortam.sunucu() and clears it with Ortam.bosalt(), sharing the
 * application context in c.
 */
package net.talreto.kozmikpano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The error paths the jobs rest on: bad backups, failed or empty web replies, mistyped settings. */
@RunWith(RobolectricTestRunner.class)
public class HataTest {
    Context c;

    @Before
    public void hazirla() throws Exception {
        Ortam.sunucu();
        c = RuntimeEnvironment.getApplication();
    }

    @After
    public void bitir() throws Exception {
        Ortam.bosalt();
    }

    @Test
    public void bozukYedekReddedilirVeAyarlarDegismez() throws Exception {
        Ayar.p(c).edit().putInt("tema", 2).commit();
        // Truncated JSON surfaces as JSONException, and an "uygulama" other than "Kozmik Pano" as
        // IllegalArgumentException. Neither call changes the stored tema of 2.
        assertThrows(JSONException.class, () -> MainActivity.yedekYukle(c, "{\"uygulama\":"));
        assertThrows(IllegalArgumentException.class,
                () -> MainActivity.yedekYukle(c, "{\"uygulama\":\"Başka\",\"ayarlar\":{\"tema\":{\"t\":\"i\",\"v\":5}}}"));
        assertEquals(2, Ayar.tema(c));
        // A string of 301 'x' characters, used as a note the loader must drop.
        String uzun = new String(new char[301]).replace('\0', 'x');
        // Of the four entries only tema is written, even though its "i" value arrives as the
        // string "4". The hava cache, the 301-character note and the unknown type "?" are all
        // skipped, so the returned count is 1.
        int n = MainActivity.yedekYukle(c, "{\"uygulama\":\"Kozmik Pano\",\"ayarlar\":{\"tema\":{\"t\":\"i\",\"v\":\"4\"},"
                + "\"hava\":{\"t\":\"s\",\"v\":\"{}\"},\"not_metin\":{\"t\":\"s\",\"v\":\"" + uzun + "\"},\"vurgu\":{\"t\":\"?\",\"v\":1}}}");
        assertEquals(1, n);
        assertEquals(4, Ayar.tema(c));
        assertFalse(Ayar.p(c).contains("hava") || Ayar.p(c).contains("not_metin") || Ayar.p(c).contains("vurgu"));

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        File f = File.createTempFile("bozuk", ".json");
        Files.write(f.toPath(), "yedek değil".getBytes(StandardCharsets.UTF_8));
        // Request code 42 is the restore path, and the file holds plain text rather than JSON. The
        // result is a "Yedek işlenemedi…" toast and exactly one Hata entry, with tema still 4.
        a.onActivityResult(42, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Yedek işlenemedi"));
        assertEquals(1, Hata.sayi(c));
        assertEquals(4, Ayar.tema(c));
        // Tab 3 then contains "yedek".
        a.sekmeAc(3);
        assertTrue(Ortam.metin(a.icerik()).contains("yedek"));
    }

    @Test
    public void yanitGelmeyinceEskiVeriKalirVeSiradakiKaynakDenenir() throws Exception {
        // Caches are filled first, so there is an earlier weather timestamp "z" to compare
        // against.
        Ortam.veri(c);
        long alindi = Hava.yukle(c).getLong("z");
        String sunucu = System.getProperty("kozmikpano.sunucu");
        // With the server property pointed at port 1 the fetches fail. The finally block puts the
        // old value back so later tests reach the stub again.
        System.setProperty("kozmikpano.sunucu", "http://127.0.0.1:1");
        try {
            // The failed refresh reports "Open-Meteo ✗" but leaves the cached z and temperature
            // untouched.
            assertTrue(Hava.guncelle(c).contains("Open-Meteo ✗"));
            assertEquals(alindi, Hava.yukle(c).getLong("z"));
            assertTrue(Hava.yukle(c).has("sicak"));
            // With no reply, the prayer cache's source k becomes "Telefon hesabı".
            Namaz.guncelle(c, true);
            assertEquals("Telefon hesabı", Namaz.yukle(c).optString("k"));
            // The quake cache is removed first, so the asserts show that a failed refresh writes
            // only deprem_hata, prefixed "AFAD: ".
            Ayar.p(c).edit().remove("deprem").commit();
            Deprem.guncelle(c);
            assertTrue(Ayar.p(c).getString("deprem_hata", "").startsWith("AFAD: "));
            assertFalse(Ayar.p(c).contains("deprem"));
        } finally {
            System.setProperty("kozmikpano.sunucu", sunucu);
        }
    }

    @Test
    public void bosYanittaHataYaziliVeSiradakiKaynakDenenir() throws Exception {
        Ortam.sunucu();
        // Automatic location is off and a manual place in Ermenek, Karaman is set. The first
        // prayer source logs "ilçe yok" and Aladhan supplies the times instead. The pharmacy
        // refresh leaves a "Türkgün: " error and no cache.
        Ayar.p(c).edit().putBoolean("konum_oto", false).putFloat("m_lat", 36.60f).putFloat("m_lon", 32.89f).putString("m_yer", "Ermenek")
                .putString("il", "Karaman").putString("ilce", "Ermenek").commit();
        Namaz.guncelle(c, true);
        assertEquals("Aladhan", Namaz.yukle(c).optString("k"));
        assertTrue(Namaz.yukle(c).optString("log").contains("ilçe yok"));
        Eczane.guncelle(c, true);
        assertTrue(Ayar.p(c).getString("eczane_hata", "").startsWith("Türkgün: "));
        assertFalse(Ayar.p(c).contains("eczane"));
        // eczane_hata is the message, so a non-empty list shows the recorded error.
        assertEquals(Ayar.p(c).getString("eczane_hata", ""), 0, Eczane.liste(c).size());
    }

    @Test
    public void yanlisTurdeKayitliAyarOkunur() {
        // Values go straight into the "ayarlar" file with unexpected types: saydam and tema as
        // strings, konum_oto as an int, aralik as non-numeric text and yazi as a long.
        c.getSharedPreferences("ayarlar", Context.MODE_PRIVATE).edit().putString("saydam", "80").putString("tema", "3")
                .putInt("konum_oto", 1).putString("aralik", "on beş").putLong("yazi", 2).commit();
        assertEquals(80, Ayar.saydam(c));
        assertEquals(3, Ayar.tema(c));
        assertTrue(Ayar.konumOto(c));
        // The unparseable "on beş" reads as 30 and the long 2 reads as 1.12.
        assertEquals(30, Ayar.aralik(c));
        assertEquals(1.12f, Ayar.yazi(c), 1e-6);
        // Opening the activity and drawing design 12 with these mistyped values must log no error.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Ortam.cizilen(c, 12).length() > 0);
        assertEquals(Hata.oku(c), 0, Hata.sayi(c));
    }
}
