/*
 * Runs the app's jobs from where a user starts them. Covered are city search and automatic
 * location, placing every widget and running the refresh job, and the Today, Settings and About
 * tabs. Also covered are each alternative data source, the field editor, packs, backup files,
 * shortcuts and pin requests. Each test starts with Ortam.sunucu() and the shared application
 * context c, and ends with Ortam.bosalt(). Many tests end by asserting Hata.sayi is 0, with
 * Hata.oku as the message so any logged error is printed. Stub values such as 42,61 and MODA
 * ECZANESİ are checked both in the caches and in the drawn text.
 */
package net.talreto.kozmikpano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs from where a user starts them, with stubs/sunucu.py standing in for the web. */
@RunWith(RobolectricTestRunner.class)
public class IsTest {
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

    /** Today's times from the prayer cache: imsak .. yatsı. */
    JSONArray vakitler() {
        // Days sit under "g", keyed by the Namaz.gunFmt form of the date. optJSONArray returns
        // null when today has no entry.
        return Namaz.yukle(c).optJSONObject("g").optJSONArray(Namaz.gunFmt().format(new java.util.Date()));
    }

    @Test
    public void sehirAranirSecilirVeVerilerYenilenir() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The search answers asynchronously, so bekle polls until the picker dialog exists.
        // Clicking item 0 picks the first match.
        a.sehirAra("Kadıköy");
        Ortam.bekle(() -> Ortam.diyalog() != null);
        shadowOf(Ortam.diyalog()).clickOnItem(0);
        // Picking a city refreshes several caches. The wait ends only once weather, pharmacy and
        // prayer caches all hold their keys.
        Ortam.bekle(() -> Ayar.json(c, "hava").has("sicak") && Ayar.json(c, "eczane").has("l") && Ayar.json(c, "namaz").has("g"));
        assertEquals("Kadıköy", Ayar.yer(c));
        assertEquals(40.99, Ayar.lat(c), 0.01);
        assertEquals(42.61, Doviz.yukle(c).getJSONObject("v").getJSONObject("USD").getDouble("s"), 1e-9);
        assertTrue(Ayar.json(c, "eczane").toString().contains("MODA ECZANESİ"));
        assertTrue(Ayar.json(c, "deprem").toString().contains("SINDIRGI"));
        // Today's prayer array must hold 7 entries.
        assertEquals(7, vakitler().length());
        assertEquals(0, Hata.sayi(c));
        // A search whose answer comes after the screen closed shows nothing.
        ShadowAlertDialog.reset();
        a.sehirAra("Kadıköy");
        a.finish();
        Ortam.bosalt();
        assertNull(Ortam.diyalog());
    }

    @Test
    public void otomatikKonumBulunurVeIlceElleSecilir() throws Exception {
        // Fine-location permission and a fresh GPS fix at 39.92, 32.85 are in place before the
        // activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = c.getSystemService(LocationManager.class);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(39.92);
        l.setLongitude(32.85);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.konumSec();
        // The location dialog's neutral button starts automatic location. Success means place
        // Çankaya, district id 9206 and province Ankara.
        Ortam.diyalog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Ortam.bekle(() -> "Çankaya".equals(Ayar.yer(c)) && "9206".equals(Ayar.p(c).getString("ilce_id", "")));
        assertEquals("Ankara", Ayar.p(c).getString("il", ""));
        // ilceAra overrides the district by hand. After the Fatih match is picked, the prayer
        // cache's place becomes FATİH and ilce_id becomes 9542.
        a.ilceAra("Fatih");
        Ortam.bekle(() -> Ortam.diyalog().isShowing() && Ortam.metin(Ortam.diyalog().getListView()).contains("Fatih"));
        shadowOf(Ortam.diyalog()).clickOnItem(0);
        Ortam.bekle(() -> "FATİH".equals(Namaz.yukle(c).optString("yer")));
        assertEquals("9542", Ayar.p(c).getString("ilce_id", ""));
        // ilceBul matches "Kadıköy Merkez" in İstanbul to KADIKÖY, the second element of its
        // result.
        assertEquals("KADIKÖY", Namaz.ilceBul("İstanbul", "Kadıköy Merkez")[1]);
    }

    @Test
    public void widgetlerKonurVeIsleYenilenir() throws Exception {
        // After Ortam.konum, one widget per class in Tasarim.SINIF is created with the pano_tam
        // layout, keeping each id by index.
        Ortam.konum(c);
        AppWidgetManager wm = AppWidgetManager.getInstance(c);
        int[] id = new int[Tasarim.SINIF.length];
        for (int i = 0; i < id.length; i++)
            id[i] = shadowOf(wm).createWidget((Class<? extends AppWidgetProvider>) Tasarim.SINIF[i], R.layout.pano_tam);
        // Before the refresh job runs, the first widget shows "Hava bekleniyor".
        assertTrue(Ortam.metin(shadowOf(wm).getViewFor(id[0])).contains("Hava bekleniyor"));
        Ortam.yenilemeIsi();
        // The fourth time of today's list is kept for the search over the drawn designs.
        String ikindi = vakitler().getString(3);
        java.util.Calendar gun = java.util.Calendar.getInstance();
        if (Namaz.sonraki(c)[0] == 6) gun.add(java.util.Calendar.DAY_OF_MONTH, 1); // after yatsı the pano lists tomorrow
        String pano = Ortam.metin(shadowOf(wm).getViewFor(id[0]));
        // The pano text must include the place, the rate written with a decimal comma, and
        // vakit[3] of the chosen day. It must also include the next holiday's name, element 1 of
        // Tatil.sonraki.
        assertTrue(pano, pano.contains("Kadıköy") && pano.contains("42,61") && pano.contains(Namaz.gun(c, gun).vakit[3]));
        assertTrue(pano, pano.contains((String) Tatil.sonraki(java.util.Calendar.getInstance())[1]));
        // Designs 1 and 2 are checked as view text. From 3 upward, Ortam.cizilen yields each
        // design's drawn text; every one must be non-empty, and all are joined for one search.
        assertTrue(Ortam.metin(shadowOf(wm).getViewFor(id[1])).contains("42,61"));
        StringBuilder hepsi = new StringBuilder();
        for (int no = 3; no <= Tasarim.adet(); no++) {
            String t = Ortam.cizilen(c, no);
            assertTrue("tasarım " + no, !t.isEmpty());
            hepsi.append(t);
        }
        // The temperature is rounded to a whole degree with ° appended; 17.6, for example, becomes
        // "18°".
        String sicak = Math.round(Hava.yukle(c).getDouble("sicak")) + "°";
        for (String beklenen : new String[]{sicak, "Sındırgı", "MODA ECZANESİ", "5.758", ikindi, "Kadıköy", "Kıble", "Hava kalitesi",
                "Çeyrek", "YAKLAŞAN GÜNLER", Takvim.hicriMetin(c, java.util.Calendar.getInstance())})
            assertTrue(beklenen, hepsi.toString().contains(beklenen));
        assertEquals(Hata.oku(c), 0, Hata.sayi(c));
    }

    @Test
    public void bugunSekmesiVerileriGosterirVeCeviriciHesaplar() throws Exception {
        Ortam.veri(c);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.sekmeAc(1);
        String t = Ortam.metin(a.icerik());
        // The name of the first entry from Takvim.diniGunler with count 1.
        String dini = Takvim.diniGunler(c, java.util.Calendar.getInstance(), 1).get(0).ad;
        for (String beklenen : new String[]{"MODA ECZANESİ", "Sındırgı", "42,61", vakitler().getString(0), dini, "Cihaz"})
            assertTrue(beklenen, t.contains(beklenen));
        // The first EditText found in the tab takes the amount. Typing 2 must give "2 USD = 85,22
        // TL", twice the 42,61 rate.
        EditText miktar = Ortam.bul(a.icerik(), EditText.class);
        miktar.setText("2");
        assertTrue(Ortam.metin(a.icerik()).contains("2 USD = 85,22 TL"));
        // Tab 3 must name Trunçgil and AFAD and show no "açılamadı".
        a.sekmeAc(3);
        t = Ortam.metin(a.icerik());
        assertTrue(t, t.contains("Trunçgil") && t.contains("AFAD"));
        assertTrue(!t.contains("açılamadı"));
        assertEquals(Hata.oku(c), 0, Hata.sayi(c));
    }

    @Test
    public void secilenKaynakVeriyiGetirir() throws Exception {
        Ortam.veri(c);
        // Index 0 is skipped. Each other weather source is chosen in turn, and the cache's k must
        // equal its short name.
        for (int k = 1; k < Hava.KAYNAK_KISA.length; k++) {
            Ayar.p(c).edit().putInt("hava_kaynak", k).commit();
            Hava.guncelle(c);
            assertEquals(Hava.KAYNAK_KISA[k], Hava.yukle(c).optString("k"));
        }
        // Per currency the source is stored as kk, and every rate source must give USD 42.61.
        for (int k = 1; k < Doviz.KAYNAK_KISA.length; k++) {
            Ayar.p(c).edit().putInt("kur_kaynak", k).commit();
            Doviz.guncelle(c, true);
            JSONObject usd = Doviz.yukle(c).getJSONObject("v").getJSONObject("USD");
            assertEquals(Doviz.KAYNAK_KISA[k], usd.getString("kk"));
            assertEquals(42.61, usd.getDouble("s"), 0.001);
        }
        for (int k = 1; k < Namaz.KAYNAK_KISA.length; k++) {
            Ayar.p(c).edit().putInt("namaz_kaynak", k).commit();
            Namaz.guncelle(c, true);
            assertEquals(Namaz.KAYNAK_KISA[k], Namaz.yukle(c).optString("k"));
            // The seventh time must contain "1448" for every prayer source except index 5.
            assertTrue(Namaz.yukle(c).toString(), vakitler().getString(6).contains("1448") || k == 5);
        }
        for (int k = 1; k < Deprem.KAYNAK_KISA.length; k++) {
            // Removing the cache makes each quake source fetch afresh. The first event listed must
            // have magnitude 3.1.
            Ayar.p(c).edit().putInt("deprem_kaynak", k).remove("deprem").commit();
            Deprem.guncelle(c);
            assertEquals(Deprem.KAYNAK_KISA[k], Deprem.yukle(c).optString("k"));
            assertEquals(3.1, Deprem.liste(c, 8, false).get(0).mag, 1e-9);
        }
        // An event with no position or depth is still cached, and reads back as unknown.
        Deprem.kaydet(c, 3, Deprem.ayna("{\"result\":[{\"title\":\"YERSİZ\",\"mag\":2.4,\"created_at\":1}]}"));
        assertTrue(Double.isNaN(Deprem.liste(c, 8, true).get(0).lat));
        for (int k = 1; k < Eczane.KAYNAK_KISA.length; k++) {
            Ayar.p(c).edit().putInt("eczane_kaynak", k).commit();
            // Each pharmacy source in turn must write its short name as k.
            Eczane.guncelle(c, true);
            assertEquals(Eczane.KAYNAK_KISA[k], Eczane.yukle(c).optString("k"));
        }
        assertEquals(Hata.oku(c), 0, Hata.sayi(c));
    }

    @Test
    public void ayarlarSekmesindekiSecimWidgetiVeVeriyiDegistirir() throws Exception {
        Ortam.veri(c);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.sekmeAc(2);
        // sonSahne keeps the Sahne from the latest olustur call, so each setting is checked by
        // rebuilding design 44 at 250x250. The default theme gives acik false, theme option 4
        // gives true, and text size option 3 gives yz 1.25.
        assertTrue(Tasarim.olustur(c, 44, 250, 250) != null && !Tasarim.sonSahne.acik);
        Ortam.sec(a, "Tema (renk paleti)", 4);
        Tasarim.olustur(c, 44, 250, 250);
        assertTrue(Tasarim.sonSahne.acik);
        Ortam.sec(a, "Yazı boyutu", 3);
        Tasarim.olustur(c, 44, 250, 250);
        assertEquals(1.25f, Tasarim.sonSahne.yz, 1e-6);
        Ortam.sec(a, "Kur kaynağı", 2);
        // The rate source change refreshes in the background. Once k reads TCMB, design 9 must
        // show 42,61.
        Ortam.bekle(() -> "TCMB".equals(Doviz.yukle(c).optString("k")));
        assertTrue(Ortam.cizilen(c, 9).contains("42,61"));
        Ortam.sec(a, "Tarih biçimi", 2);
        // Date format option 2 makes design 6 print today as dd.MM.yyyy.
        assertTrue(Ortam.cizilen(c, 6).contains(new java.text.SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date())));
        Ortam.sec(a, "Otomatik güncelleme", 2);
        // Update option 2 leaves the IS_PERIYODIK job pending with a 60-minute interval.
        android.app.job.JobInfo is = c.getSystemService(android.app.job.JobScheduler.class).getPendingJob(Zaman.IS_PERIYODIK);
        assertEquals(60 * 60_000L, is.getIntervalMillis());
        Ortam.sec(a, "Gösterilen bölümler", 1);
        // Option 1 opens a confirm dialog, and confirming it turns section 1 off.
        Ortam.onayla(Ortam.diyalog());
        assertTrue(!Ayar.bolum(c, 1));
        assertEquals(0, Hata.sayi(c));
    }

    @Test
    public void dortluBolmeNotVeGeriSayimGosterir() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.sekmeAc(2);
        // The "13. " row opens a picker. Item 3 and then type 5 make slot 3 of design 13 the "Not"
        // entry of Dortlu.TUR.
        Ortam.tikla(a.icerik(), "13. ");
        shadowOf(Ortam.diyalog()).clickOnItem(3);
        shadowOf(Ortam.diyalog()).clickOnItem(5);
        assertEquals("Not", Dortlu.TUR[Dortlu.bolmeler(c, 13)[3]]);
        // Text entered in the "Notum" dialog and confirmed must appear in design 13's drawing.
        Ortam.tikla(a.icerik(), "Notum");
        AlertDialog d = Ortam.diyalog();
        Ortam.bul(shadowOf(d).getView(), EditText.class).setText("Süt al");
        Ortam.onayla(d);
        assertTrue(Ortam.cizilen(c, 13).contains("Süt al"));
        // Slot 1 of design 14 is set to 7, with a countdown named Tatil ten days ahead. The
        // drawing must show the name and 10.
        Ayar.p(c).edit().putInt("d14_1", 7).putString("geri_ad", "Tatil")
                .putLong("geri_tarih", System.currentTimeMillis() + 10 * 86_400_000L).commit();
        String t = Ortam.cizilen(c, 14);
        assertTrue(t, t.contains("Tatil") && t.contains("10"));
    }

    @Test
    public void seritUyariFlipVeYaprakAyarlari() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.sekmeAc(2);
        // With airplane mode on, Uyari.UCAK is listed. Turning the warning strip off must empty
        // the list.
        Settings.Global.putInt(c.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertTrue(Uyari.liste(c).contains(Uyari.UCAK));
        Ortam.tikla(a.icerik(), "Uyarı şeridini göster");
        assertTrue(Uyari.liste(c).isEmpty());
        // Strip position option 2 shows the strip on design 6 at its default height BOYUT[5][1],
        // and Serit.haplar is non-empty. Option 0 hides the strip.
        Ortam.sec(a, "Bilgi şeridi nerede", 2);
        assertTrue(Serit.acik(c, 6, Tasarim.BOYUT[5][1]) && !Serit.haplar(c).isEmpty());
        Ortam.sec(a, "Bilgi şeridi nerede", 0);
        assertFalse(Serit.acik(c, 6, Tasarim.BOYUT[5][1]));
        Ortam.sec(a, "Renk", 2);
        // Color option 2 must equal Flip.renkTema(2). Leaf option 1 stores 1 under
        // Yaprak.ANAHTAR[0], and design 44 must still draw.
        assertArrayEquals(Flip.renkTema(2), Flip.renk(c));
        Ortam.sec(a, "Yaprak tasarımı", 1);
        assertEquals(1, Ayar.p(c).getInt(Yaprak.ANAHTAR[0], -1));
        assertFalse(Ortam.cizilen(c, 44).isEmpty());
        assertEquals(Hata.oku(c), 0, Hata.sayi(c));
    }

    @Test
    public void duzenleyiciAlaninAyariniDegistirir() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ortam.tikla(a.icerik(), "Saat");
        // Tapping "Saat" shows a banner reading Değiştiriliyor, Saat and Kapat on consecutive
        // lines. The clock type picked there reaches both Ayar and the next Sahne, and "Kapat"
        // removes the banner.
        assertTrue(Ortam.metin(a.icerik()).contains("Değiştiriliyor\nSaat\nKapat"));
        Ortam.sec(a, "Saat türü", 2);
        assertEquals(2, Ayar.saatTur(c));
        Tasarim.olustur(c, 44, 250, 250);
        assertEquals(2, Tasarim.sonSahne.saatTur);
        Ortam.tikla(a.icerik(), "Kapat");
        assertFalse(Ortam.metin(a.icerik()).contains("Değiştiriliyor"));
    }

    @Test
    public void paketVeVarsayilanGorunumuDegistirir() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pack 4 sets tema from PAKET[4][0]. varsayilan asks first, and once confirmed resets tema
        // to 0 and drops paket.
        a.paketUygula(4);
        assertEquals(MainActivity.PAKET[4][0], Ayar.tema(c));
        a.varsayilan();
        Ortam.onayla(Ortam.diyalog());
        assertEquals(0, Ayar.tema(c));
        assertTrue(!Ayar.p(c).contains("paket"));
    }

    @Test
    public void yedekDosyayaAlinirVeGeriYuklenir() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ayar.p(c).edit().putInt("tema", 3).putString("kurlar", "USD,TAM").putString("hava", "{}").commit();
        File f = File.createTempFile("yedek", ".json");
        // Request code 41 writes the backup to the chosen file. The backup keeps kurlar but leaves
        // out the hava cache.
        a.onActivityResult(41, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        assertEquals("Ayarlar kaydedildi", ShadowToast.getTextOfLatestToast());
        assertEquals(Hata.oku(c), 0, Hata.sayi(c));
        String yedek = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        assertTrue(yedek, yedek.contains("USD,TAM") && !yedek.contains("\"hava\""));
        Ayar.p(c).edit().putInt("tema", 1).remove("kurlar").commit();
        // Code 42 reads the same file back after tema and kurlar were changed, restoring 3 and
        // "USD,TAM".
        a.onActivityResult(42, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        assertEquals(3, Ayar.tema(c));
        assertEquals("USD,TAM", String.join(",", Ayar.kurlar(c)));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("ayar geri yüklendi"));
    }

    @Test
    public void kisayollarEklemeUyumlulukVeHakkinda() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Launch must register four dynamic shortcuts. Without pin support, ekle shows a dialog
        // naming "Nöbetçi eczane".
        assertEquals(4, c.getSystemService(ShortcutManager.class).getDynamicShortcuts().size());
        a.ekle(P27.class);
        assertTrue(Ortam.metin(shadowOf(Ortam.diyalog()).getView()).contains("\"Nöbetçi eczane\""));
        ShadowAlertDialog.reset();
        shadowOf(AppWidgetManager.getInstance(c)).setRequestPinAppWidgetSupported(true);
        // With pin support there is no dialog, and the EKLENDI broadcast leads to the "Widget ana
        // ekrana eklendi" toast.
        a.ekle(P27.class);
        c.sendBroadcast(new Intent("net.talreto.kozmikpano.EKLENDI").setPackage(c.getPackageName()));
        // Idling the main looper runs the queued broadcast before the toast is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Widget ana ekrana eklendi", ShadowToast.getTextOfLatestToast());
        assertNull(Ortam.diyalog());
        a.sekmeAc(3);
        String t = Ortam.metin(a.icerik());
        // Tab 3 must list "Veri kaynakları" and "Hata kaydı", and tab 2 must offer "Telefon
        // uyumluluğu".
        assertTrue(t, t.contains("Veri kaynakları") && t.contains("Hata kaydı"));
        a.sekmeAc(2);
        assertTrue(Ortam.metin(a.icerik()).contains("Telefon uyumluluğu"));
        assertEquals(0, Hata.sayi(c));
    }
}
