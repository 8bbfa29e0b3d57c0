/*
 * Builds the app's settings and tools screen out of small panels, each appended to the root layout
 * kok by its own method. Setting rows read and write SharedPreferences obtained from Ayar.p, and
 * after a change they usually call degisti(false). Dialogs use commit, so each value is stored
 * before the code that follows reads it. Beyond settings, it offers a currency-to-TL converter
 * built from cached rates in Doviz, a list of upcoming religious days, and a sky panel with qibla,
 * moon and sun figures.
 */
package net.talreto.kozmikpano;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends Activity {
  /**
   * Shared highlight colour: used for the slider's value label, the selected currency chip and
   * religious-day countdowns of seven days or fewer.
   */
  static int MOR = 0xFFC7A6FF;

  /**
   * Root container that every panel method appends to, so it must be set before any of them runs.
   */
  private LinearLayout kok;

  /**
   * Both buttons call eczaneYenile only after commit, so the refresh sees the new il/ilçe.
   * "Kaydet" stores trimmed text, so a blank il is saved as empty. "Konumdan bul" removes both
   * keys outright.
   */
  void ilIlceYaz() {
    final EditText il = new EditText(this), ilce = new EditText(this);
    il.setHint("İl (örnek: Karaman). Boş bırakırsan konumdan bulunur");
    ilce.setHint("İlçe (örnek: Merkez, Ermenek)");
    il.setSingleLine(true); ilce.setSingleLine(true);
    il.setText(Ayar.p(this).getString("ecz_il", ""));
    ilce.setText(Ayar.p(this).getString("ecz_ilce", ""));
    LinearLayout c = sutun(); c.addView(il); c.addView(ilce);
    new AlertDialog.Builder(this).setTitle("Nöbetçi eczane için il ve ilçe")
      .setView(kutu(c)).setPositiveButton("Kaydet", new DialogInterface.OnClickListener() { public void onClick(DialogInterface d, int w) {
        Ayar.p(MainActivity.this).edit().putString("ecz_il", il.getText().toString().trim())
          .putString("ecz_ilce", ilce.getText().toString().trim()).commit();
        eczaneYenile();
      }}).setNeutralButton("Konumdan bul", new DialogInterface.OnClickListener() { public void onClick(DialogInterface d, int w) {
        Ayar.p(MainActivity.this).edit().remove("ecz_il").remove("ecz_ilce").commit();
        eczaneYenile();
      }}).setNegativeButton("Vazgeç", null).show();
  }

  /** Bir veri kaynağının son güncelleme bilgisi. */
  View ekKaynak(String ad, JSONObject o, String parca) {
    // optLong gives 0 when "t" is missing, so a source that has never updated shows "henüz yok".
    long t = o.optLong("t");
    String zaman = t > 0 ? new SimpleDateFormat("d MMM HH:mm", Cizici.TR).format(t) : "henüz yok";
    String kaynak = o.optString("k", "");
    // The title gets ": source" only when "k" is non-empty. The detail line is added only when
    // parca is non-null and non-empty, e.g. "Hava: X" over "3 Mar 14:05\nparca".
    return bilgi(ad + (kaynak.isEmpty() ? "" : ": " + kaynak),
      zaman + (parca == null || parca.isEmpty() ? "" : "\n" + parca));
  }

  /** Tek seçimli bir listeyi açılır pencere olarak seçtirir. */
  View tekSecim(final String ad, final String[] sec, final String key, final int vars, final Runnable sonra) {
    // The saved index is capped at the last entry, so an index saved for a longer list still finds
    // a label. For example, a stored 5 with three options shows sec[2].
    return ayarSatiri(ad, sec[Math.min(sec.length - 1, Ayar.p(this).getInt(key, vars))],
      new Runnable() { public void run() {
        // The preference is read again when the row is tapped rather than captured, so the
        // preselected item matches the current value.
        new AlertDialog.Builder(MainActivity.this).setTitle(ad)
          .setSingleChoiceItems(sec, Math.min(sec.length - 1, Ayar.p(MainActivity.this).getInt(key, vars)),
            new DialogInterface.OnClickListener() { public void onClick(DialogInterface d, int i) {
              // Saved with commit before sonra and degisti run, so both see the new index. The
              // value stored is the position in sec, not its text.
              Ayar.p(MainActivity.this).edit().putInt(key, i).commit(); d.dismiss();
              if (sonra != null) sonra.run();
              degisti(false);
            }}).setNegativeButton("Vazgeç", null).show();
      }});
  }

  void gorunumAyarlari() {
    final LinearLayout a = panel();
    a.addView(tekSecim("Tema (renk paleti)", Ayar.TEMA, "tema", 0, false));
    a.addView(tekSecim("Arka plan türü", Gorsel.ZEMIN, "zemin_tur", 0, false));
    // Opacity uses the inverted slider (ters = true), so the stored "saydam" value and the shown
    // percent add up to 100.
    a.addView(kaydirici("Arka plan saydamlığı", "saydam", 100, true));
    a.addView(tekSecim("Köşe yuvarlaklığı", Gorsel.KOSE, "kose", 1, false));
    a.addView(tekSecim("Vurgu rengi", Ayar.VURGU_AD, "vurgu", 0, false));
    a.addView(tekSecim("Yazı boyutu", Ayar.YAZI, "yazi", 0, false));
    a.addView(tekSecim("Hava ikon seti", Gorsel.IKON_SET, "ikon_set", 0, false));
    a.addView(tekSecim("Hava ikon boyutu", Gorsel.IKON_BOY, "ikon_boy", 1, false));
    a.addView(tekSecim("Hava animasyonu", Anim.HIZ, "anim_hiz", 2, false));
    a.addView(tekSecim("Yazı stili", Sahne.YAZI_STIL, "yazi_stil", 0, false));
    a.addView(tekSecim("Dış çerçeve", Gorsel.CERCEVE, "cerceve", 0, false));
    a.addView(tekSecim("Gölge efekti", Gorsel.GOLGE, "golge", 1, false));
    a.addView(tekSecim("Kart dokusu", Gorsel.DOKU, "doku", 0, false));
    a.addView(tekSecim("Süslemeler (ayraç, vurgu, parlama)", Gorsel.AYRINTI, "ayrinti", 1, false));
    a.addView(anahtar("Yazı gölgesi (açık duvar kâğıdında okunur)", "yazi_golge", false));
    a.addView(ayarSatiri("Varsayılanlara dön", "Görünüm ayarlarını ilk hâline getirir", new Runnable() {
      public void run() { varsayilan(); } }));
    a.addView(yazi("Animasyon yalnız büyük hava ikonunda oynar; pil için ekran kapalıyken durur. Telefonun güç tasarrufu animasyonu durdurabilir.", 12f, 0xFF6E7A8A));
    kok.addView(a);
  }

  void saatAyarlari() {
    LinearLayout a2 = panel();
    a2.addView(tekSecim("Saat türü", Ayar.SAAT_TUR, "saat_tur", 0, false));
    a2.addView(tekSecim("Tarih biçimi", Ayar.TARIH_TUR, "tarih_tur", 0, false));
    Ayar.takvim2(this);
    a2.addView(tekSecim("İkinci takvim satırı", Ayar.TAKVIM2, "takvim2", 6, false));
    // Stored values are -1, 0 or +1 (see the dialog below). Adding 1 and clamping to 0..2 turns
    // them into a list index, so -1 → 0 and 0 → 1. duz is captured when the panel is built, so the
    // preselection lags until the panel is rebuilt.
    final int duz = Ayar.p(this).getInt("hicri_duzelt", 0);
    a2.addView(ayarSatiri("Hicrî tarih düzeltmesi",
      Ayar.HICRI_DUZ[Math.max(0, Math.min(2, duz+1))] + " · bugün " + Takvim.hicriMetin(this,
        java.util.Calendar.getInstance()),
      new Runnable() { public void run() {
        new AlertDialog.Builder(MainActivity.this).setTitle("Hicrî tarih düzeltmesi")
          .setSingleChoiceItems(Ayar.HICRI_DUZ, Math.max(0, Math.min(2, duz+1)),
            new DialogInterface.OnClickListener() { public void onClick(DialogInterface d, int i) {
              // Maps list position back to an offset: 0 → -1, 1 → 0, 2 → +1.
              Ayar.p(MainActivity.this).edit().putInt("hicri_duzelt", i - 1).commit(); d.dismiss();
              degisti(false);
            }}).setNegativeButton("Vazgeç", null).show();
      }}));
    kok.addView(a2);
  }

  void veriAyarlari() {
    final SharedPreferences p = Ayar.p(this);
    final LinearLayout a3 = panel();
    // With automatic location the label shows the place name only when Ayar.yer is non-empty.
    // Otherwise the stored place is shown as-is.
    a3.addView(ayarSatiri("Konum", Ayar.konumOto(this) ? "Otomatik (konum izni)" + (Ayar.yer(this).isEmpty()?"":": "+Ayar.yer(this)) : Ayar.yer(this),
      new Runnable() { public void run() { konumSec(); } }));
    a3.addView(tekSecim("Hava durumu kaynağı", Ayar.HAVA_KAYNAK, "hava_kaynak", 0, true));
    a3.addView(anahtar("Hava kalitesi (AQI)", "aqi_acik"));
    String ilce = p.getString("ilce_ad", "");
    // ilce_oto defaults to true. An empty ilce_ad shows that times are being computed from
    // coordinates instead.
    a3.addView(ayarSatiri("Namaz ilçesi",
      (p.getBoolean("ilce_oto", true) ? "Otomatik" : "Elle") +
      (ilce.isEmpty() ? " · bulunamadı, koordinatla hesaplanıyor" : ": " + Cizici.bas(ilce)), new Runnable() { public void run() { ilceSec(); } }));
    a3.addView(tekSecim("Namaz vakti kaynağı", Ayar.NAMAZ_KAYNAK, "namaz_kaynak", 0, true));
    a3.addView(tekSecim("Otomatik güncelleme", Ayar.ARALIK_AD, "aralik", 1, false));
    kok.addView(a3);
  }

  void dovizAyarlari() {
    LinearLayout dovizCv = panel();
    dovizCv.addView(tekSecim("Kur türü", Ayar.KUR_TUR, "kur_tur", 0, true));
    dovizCv.addView(tekSecim("Kur kaynağı", Ayar.KUR_KAYNAK, "kur_kaynak", 0, true));
    dovizCv.addView(ayarSatiri("Widget'taki kurlar", kurOzet(), new Runnable() { public void run() { kurSec(); } }));
    dovizCv.addView(anahtar("Kur ikonları (dolar, euro, altın…)", "kur_ikon", true));
    // Only this panel gets explicit params: MATCH_PARENT width, WRAP_CONTENT height and a 10dp top
    // margin.
    LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(-1, -2); dp.topMargin = dp(10);
    kok.addView(dovizCv, dp);
  }

  void bolumAyarlari() {
    LinearLayout bolumCv = panel();
    bolumCv.addView(ayarSatiri("Gösterilen bölümler", bolumOzet(), new Runnable() { public void run() { bolumSec(); } }));
    // The chosen index (0..2) is stored under "cihaz3".
    bolumCv.addView(tekSecim("Cihaz bölümündeki 3. kutu", new String[]{"Bellek (RAM)", "Pil sıcaklığı", "Açık kalma süresi"}, "cihaz3", 0, false));
    bolumCv.addView(anahtar("Alt bilgi satırı (son güncelleme ve kaynaklar)", "alt_satir"));
    kok.addView(bolumCv);
  }

  /** Ad, canlı değer etiketi ve kaydırıcıdan oluşan bir ayar satırı. */
  View kaydirici(String ad, final String key, final int varsayilan, final boolean ters) {
    LinearLayout s = sutun();
    s.setPadding(0, dp(9), 0, dp(4));
    int cur = Ayar.p(this).getInt(key, varsayilan);
    final int gosterilen = ters ? 100 - cur : cur;
    final TextView v = yazi("%" + gosterilen + (ters?" saydam":""), 12f, MOR);
    s.addView(yazi(ad, 15f, 0xFFFFFFFF)); s.addView(v);
    final SeekBar sb = new SeekBar(this); sb.setMax(100); sb.setProgress(gosterilen);
    sb.setPadding(dp(4), dp(10), dp(4), dp(6));
    sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar s2, int val, boolean u) { v.setText("%"+val+(ters?" saydam":"")); }
      public void onStartTrackingTouch(SeekBar s2) {}
      public void onStopTrackingTouch(SeekBar s2) {
        int val = sb.getProgress();
        // saydamlık tersine çevrilerek saklanır
        Ayar.p(MainActivity.this).edit().putInt(key, ters?100-val:val).commit();
        degisti(false);
      } });
    s.addView(sb);
    return s;
  }

  /**
   * Keeps at most six rate items, in Doviz.KALEM order, that have an object under "v". With none,
   * it shows a hint and returns before building the converter.
   */
  void cevirici() {
    LinearLayout c = panel();
    final JSONObject k = Doviz.yukle(this).optJSONObject("v");
    final List<String> kal = new ArrayList<String>();
    if (k != null) for (String[] kk : Doviz.KALEM) if (k.optJSONObject(kk[0]) != null && kal.size() < 6) kal.add(kk[0]);
    if (kal.isEmpty()) { c.addView(yazi("Kurlar alınınca burada TL karşılıklarını hesaplayabilirsiniz.", 13f, 0xFFA9B4C6));
      kok.addView(c); return; }
    final EditText miktar = new EditText(this);
    miktar.setText("100"); miktar.setTextColor(0xFFFFFFFF); miktar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20); miktar.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL); miktar.setSelectAllOnFocus(true);
    final TextView enUst = kalin("", 16f, 0xFFFFFFFF), tersYon = yazi("", 12f, 0xFFA9B4C6);
    // A one-element array so the chip listeners can change the selection. It starts at the first
    // available item.
    final String[] sec = {kal.get(0)};
    final LinearLayout cipler = satir();
    final Runnable hesapla = new Runnable() { public void run() {
      // Commas become dots so "12,5" parses. Empty or unparsable input counts as 0.
      double m; try { m = Double.parseDouble(miktar.getText().toString().replace(',', '.')); } catch (Exception e) { m = 0; }
      // A missing rate object yields NaN, which, like a zero or negative rate, shows "-". This
      // also keeps m / tl from dividing by zero.
      JSONObject ko = k.optJSONObject(sec[0]); double tl = ko == null ? Double.NaN : ko.optDouble("s");
      String kisa = Doviz.kalem(sec[0])[1];
      if (Double.isNaN(tl) || tl <= 0) { enUst.setText("-"); tersYon.setText(""); }
      else {
        NumberFormat ilk = NumberFormat.getNumberInstance(Cizici.TR); ilk.setMaximumFractionDigits(2); ilk.setMinimumFractionDigits(2);
        NumberFormat miktarFmt = NumberFormat.getNumberInstance(Cizici.TR); miktarFmt.setMaximumFractionDigits(4);
        // Two fixed decimals for the TL side. For example, 100 at a rate of 32.5 gives 3250 with
        // two decimals, and the reverse line shows 100 / 32.5 ≈ 3.0769 with up to four.
        enUst.setText(miktarFmt.format(m) + " " + kisa + " = " + ilk.format(m * tl) + " TL");
        tersYon.setText(miktarFmt.format(m) + " TL = " + miktarFmt.format(m / tl) + " " + kisa + " · 1 " + kisa + " = " + Doviz.fiyat(sec[0], tl) + " TL");
        // Chip i matches kal.get(i) because chips are added in kal order. Only the selected chip
        // gets the MOR background and dark text.
        for (int i = 0; i < cipler.getChildCount(); i++) { TextView t = (TextView) cipler.getChildAt(i); boolean x = kal.get(i).equals(sec[0]);
          t.setBackground(yuvarlak(x ? MOR : 0x22FFFFFF, 14)); t.setTextColor(x ? 0xFF1A1030 : 0xFFFFFFFF); }
      }
    } };
    for (final String kk : kal) {
      TextView ci = kalin(Doviz.kalem(kk)[1], 13f, 0xFFFFFFFF); ci.setPadding(dp(12),dp(6),dp(12),dp(6));
      ci.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { sec[0] = kk; hesapla.run(); } });
      LinearLayout.LayoutParams pc = new LinearLayout.LayoutParams(-2, -2); pc.rightMargin = dp(6); cipler.addView(ci, pc);
    }
    miktar.addTextChangedListener(new TextWatcher() { public void beforeTextChanged(CharSequence a, int b2, int c2, int d2) {}
      // Recomputes on every keystroke, so results follow the field live.
      public void onTextChanged(CharSequence a, int b2, int c2, int d2) { hesapla.run(); } public void afterTextChanged(Editable e) {} });
    c.addView(miktar);
    HorizontalScrollView sc = new HorizontalScrollView(this); sc.setHorizontalScrollBarEnabled(false); sc.addView(cipler); c.addView(sc);
    enUst.setPadding(0, dp(10), 0, dp(2)); c.addView(enUst); c.addView(tersYon);
    // First run fills the result lines and chip colours before the panel is shown.
    hesapla.run();
    kok.addView(c);
  }

  void diniGunPaneli() {
    LinearLayout g = panel();
    List<Takvim.Olay> gun = Takvim.diniGunler(this, Calendar.getInstance(), 8);
    if (gun.isEmpty()) { g.addView(yazi("Yakın tarihte dini gün yok.", 13f, 0xFFA9B4C6)); }
    java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat("d MMMM yyyy EEEE", Cizici.TR);
    for (Takvim.Olay o : gun) {
      LinearLayout cr = satir(); cr.setPadding(0, dp(6), 0, dp(6));
      LinearLayout yazi = sutun(); yazi.addView(yazi(o.ad, 14f, 0xFFFFFFFF));
      // Kandil nights begin the evening before, so their date gets "akşamı".
      yazi.addView(yazi(fmt.format(o.tarih.getTime()) + (o.kandil ? " akşamı" : ""), 12f, 0xFFA9B4C6));
      // Text takes all spare width through agirlik(0), pushing the countdown to the right edge.
      cr.addView(yazi, agirlik(0)); cr.addView(kalin(Sahne.kalanMetin(o.kalan), 14f, o.kalan <= 7 ? MOR : 0xFFA9B4C6));
      g.addView(cr);
    }
    g.addView(yazi("Tarihler Diyanet'in dini günler takvimine göre hesaplanır; kandiller bir önceki akşam başlar.", 11f, 0xFF6E7A8A));
    kok.addView(g);
  }

  void gokPaneli() {
    LinearLayout g = panel();
    double lat = Ayar.lat(this), lon = Ayar.lon(this);
    double qibla = Takvim.kible(lat, lon);
    g.addView(bilgi("Kıble yönü", String.format(Cizici.TR, "Kuzeyden saat yönünde %.0f°, %s", qibla, Takvim.yonUzun(qibla))));
    // dolunaya kalan gün, 29.53 günlük ay döngüsüne göre
    double[] ay = Takvim.ayEvresi(System.currentTimeMillis()); double dolunayGun = (14.765 - ay[0] + 29.53) % 29.53;
    // ay[1] is a 0..1 fraction rounded to a whole percent.
    g.addView(bilgi("Ay", Takvim.ayAdi(ay[0]) + " · %" + Math.round(ay[1] * 100) + " aydınlık · " + (dolunayGun < 1 ? "bugün dolunay" : "dolunaya " + Math.round(dolunayGun) + " gün")));
    double[] gd = Takvim.gunes(lat, lon, Calendar.getInstance());
    // Rise and set are handled as hours, so their difference × 60 gives minutes. For example, 6.5
    // and 18.25 give 705 minutes. The row is skipped when the result is null, too short or NaN.
    if (gd != null && gd.length >= 2 && !Double.isNaN(gd[0])) g.addView(bilgi("Güneş", "Doğuş " + Takvim.saat(gd[0]) + " · Batış " + Takvim.saat(gd[1]) + " · Gün " + Sahne.sureMetin(Math.round((gd[1] - gd[0]) * 60))));
    g.addView(bilgi("Rumî ve Kasım/Hızır", "Rumî " + Takvim.rumi(Calendar.getInstance()) + " · " + Takvim.kasimHizir(Calendar.getInstance()) + ". gün"));
    kok.addView(g);
  }

  /** Seçili kurların kısa özeti. */
  String kurOzet() {
    // Joins column 2 of each selected item with ", " and then drops the final separator. An empty
    // selection gives "-".
    StringBuilder x = new StringBuilder();
    for (String k : Ayar.kurlar(this)) x.append(Doviz.kalem(k)[2]).append(", ");
    return x.length() > 2 ? x.substring(0, x.length()-2) : "-";
  }

  String bolumOzet() {
    StringBuilder t = new StringBuilder();
    // Checks the five section flags and keeps each label's text before " (", so "Hava (x)" becomes
    // "Hava". With none enabled it returns "Hiçbiri".
    for (int i=0;i<5;i++) if (Ayar.bolum(this, i)) t.append(Ayar.BOLUM[i].split(" \\(")[0]).append(", ");
    return t.length()>2 ? t.substring(0,t.length()-2) : "Hiçbiri";
  }

}
