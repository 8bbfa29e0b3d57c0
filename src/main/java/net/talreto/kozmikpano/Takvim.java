/*
 * Provides static date and sky helpers: Hijri dates through ICU's Umm al-Qura calendar,
 * Julian-based Rumi dates, the Kasım/Hızır day count, a scan for upcoming religious days, a
 * moon-phase estimate, the qibla bearing, sunrise and sunset times, and a proverb chosen by date.
 * The religious-day scan calls hicri for each day, and ilkCuma calls it for the week before, so
 * the "hicri_duzelt" offset applies to every derived date. rumi builds on julyen, and kasimHizir
 * builds on gun. Every method clones the Calendar it receives before changing fields, so callers'
 * objects are not modified.
 */
package net.talreto.kozmikpano;

import android.content.Context;
import android.icu.util.IslamicCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Dini günler, Rûmî takvim, gökyüzü matematiği (kıble/güneş/ay)
 *  ve günün özlü sözü. */
final class Takvim {

    /**
     * The class holds only static helpers, so the private constructor blocks instantiation.
     */
    private Takvim() {}

    // ------------------------------------------------------------------
    // HİCRÎ TAKVİM  (ICU IslamicCalendar, Umm al-Qura)
    // ------------------------------------------------------------------

    /** Miladi günden hicrî {gün, ay(0-11), yıl}. Hesap günün öğlenine
     *  oturtulur; "hicri_duzelt" ayarı kadar gün kaydırılır.
     *  Hata durumunda null. */
    static int[] hicri(Context ctx, Calendar miladi) {
        // The input is cloned so that setting the hour and adding the offset do not change the
        // caller's Calendar.
        Calendar g = (Calendar) miladi.clone();
        // Noon keeps the instant well inside the civil day, so the time-zone conversion to the
        // Islamic calendar cannot slip to the neighbouring day.
        g.set(Calendar.HOUR_OF_DAY, 12);
        if (ctx != null) {
            // The user offset in days shifts the Gregorian day before conversion. With a null
            // Context no offset is applied, which lets callers skip the preferences lookup.
            g.add(Calendar.DAY_OF_MONTH,
                    Ayar.p(ctx).getInt("hicri_duzelt", 0));
        }
        // Any failure, including an Error from ICU, becomes a null result. Callers must treat null
        // as "no Hijri date".
        try {
            IslamicCalendar h = new IslamicCalendar();
            h.setCalculationType(
                    IslamicCalendar.CalculationType.ISLAMIC_UMALQURA);
            h.setTimeInMillis(g.getTimeInMillis());
            return new int[]{h.get(Calendar.DAY_OF_MONTH),
                    h.get(Calendar.MONTH), h.get(Calendar.YEAR)};
        } catch (Throwable t) {
            return null;
        }
    }

    static String hicriMetin(Context ctx, Calendar miladi) {
        int[] h = hicri(ctx, miladi);
        // A null conversion yields an empty string rather than an exception. The month index h[1]
        // is 0-based and indexes Namaz.HICRI_AY directly.
        return h == null ? "" : h[0] + " " + Namaz.HICRI_AY[h[1]] + " "
                + h[2];
    }

    // ------------------------------------------------------------------
    // RÛMÎ TAKVİM
    // ------------------------------------------------------------------

    static final String[] RUMI_AY = {"Mart", "Nisan", "Mayıs", "Haziran",
            "Temmuz", "Ağustos", "Eylül", "Teşrinievvel", "Teşrinisani",
            "Kânunuevvel", "Kânunusani", "Şubat"};

    /** Rûmî yıl = Jülyen yıl − 584 (Mart–Aralık), − 585 (Ocak–Şubat). */
    static String rumi(Calendar miladi) {
        int[] j = julyen(miladi);
        // January and February fall before the Rumi year's March start, so they subtract one more.
        // Example: Julian 1 March 2024 gives 2024 − 584 = 1440.
        int yil = j[0] - (j[1] >= 3 ? 584 : 585);
        // The Rumi month list starts at March. Julian month 3 gives (3+9)%12 = 0 ("Mart"), and
        // month 2 gives 11 ("Şubat").
        int ay = (j[1] + 9) % 12;                 // Mart=0 ... Şubat=11
        return j[2] + " " + RUMI_AY[ay] + " " + yil;
    }

    /** Miladi tarihi Jülyen takvimi tarihine çevirir.
     *  Döner: {yıl, ay(1-12), gün}. */
    static int[] julyen(Calendar miladi) {
        int y = miladi.get(Calendar.YEAR);
        int m = miladi.get(Calendar.MONTH) + 1;
        int d = miladi.get(Calendar.DAY_OF_MONTH);
        // a is 1 for January and February and 0 otherwise. This moves those months to the end of a
        // March-based year, so leap days fall last.
        int a = (14 - m) / 12;
        int yy = y + 4800 - a;
        int mm = m + 12 * a - 3;
        // This is the integer Julian Day Number of the Gregorian date. For 14 March 2024: a=0,
        // yy=6824, mm=0, which gives 2460384.
        long jdn = d + (153 * mm + 2) / 5 + 365L * yy + yy / 4 - yy / 100
                + yy / 400 - 32045; // öğlen için +0.5 yok sayılmıştır
        // Jülyen takvimine ters dönüşüm
        long c = jdn + 32082;
        long dd = (4 * c + 3) / 1461;
        long e = c - 1461 * dd / 4;
        long ay = (5 * e + 2) / 153;
        int J_gun = (int) (e - (153 * ay + 2) / 5 + 1);
        int J_ay = (int) (3 + ay - 12 * (ay / 10));
        int J_yil = (int) (dd - 4800 + ay / 10);
        return new int[]{J_yil, J_ay, J_gun};
    }

    // ------------------------------------------------------------------
    // KASIM–HIZIR AYLARI
    // ------------------------------------------------------------------

    /** 6 Mayıs (Hıdırellez) → 8 Kasım (Kasım başı); sonra Kasım aylığı 6 Mayıs'a. */
    static String kasimHizir(Calendar t) {
        // Both anchors reuse t's year, so their DAY_OF_YEAR values follow that year's leap status.
        Calendar hi = (Calendar) t.clone(); hi.set(Calendar.MONTH, Calendar.MAY); hi.set(Calendar.DAY_OF_MONTH, 6);
        Calendar ka = (Calendar) t.clone(); ka.set(Calendar.MONTH, Calendar.NOVEMBER); ka.set(Calendar.DAY_OF_MONTH, 8);
        int gun = t.get(Calendar.DAY_OF_YEAR);
        // From 6 May up to 7 November the count is Hızır, and 6 May is day 1. Example: 10 May in a
        // common year is day 130, and 130 − 126 + 1 gives "Hızır 5".
        if (gun >= hi.get(Calendar.DAY_OF_YEAR) && gun < ka.get(Calendar.DAY_OF_YEAR)) {
            return "Hızır " + (gun - hi.get(Calendar.DAY_OF_YEAR) + 1);
        } else if (gun >= ka.get(Calendar.DAY_OF_YEAR)) {
            return "Kasım " + (gun - ka.get(Calendar.DAY_OF_YEAR) + 1);
        } else {
            // Before 6 May the Kasım period started in the previous year, so the count is taken
            // from the previous year's 8 November. Example: 1 January 2025 is 54 days after 8
            // November 2024, which gives "Kasım 55".
            Calendar ka0 = (Calendar) ka.clone(); ka0.add(Calendar.YEAR, -1);
            return "Kasım " + (gun(ka0, t) + 1);
        }
    }

    /** İki takvim günü arasındaki tam gün farkı (saat 12 zemini; DST kaymasına dayanıklı). */
    static int gun(Calendar a, Calendar b) {
        Calendar x = (Calendar) a.clone(), y = (Calendar) b.clone();
        for (Calendar c : new Calendar[]{x, y}) {
            // Pinning both days to noon and rounding the quotient absorbs a 23- or 25-hour day at
            // a DST change. The result is negative when b is before a.
            c.set(Calendar.HOUR_OF_DAY, 12);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return (int) Math.round((y.getTimeInMillis() - x.getTimeInMillis()) / 86400000.0);
    }

    // ------------------------------------------------------------------
    // DİNİ GÜNLER
    // ------------------------------------------------------------------

    static final class Olay {
        /**
         * Olay is a plain record filled by diniGunler. kalan is the loop index, so the first
         * scanned day gives 0.
         */
        String ad;          // örn. "Kadir Gecesi"
        Calendar tarih;     // olayın miladi günü
        boolean kandil;     // akşamı kandil olan gün mü
        int kalan;          // kaç gün kaldı
    }

    /** Verilen günden itibaren takvim günlerini tarar; 400 günlük
     *  güvenlik tavanı içinde en çok 'sayi' kadar olay döner. */
    static List<Olay> diniGunler(Context ctx, Calendar start, int sayi) {
        List<Olay> out = new ArrayList<>();
        Calendar t = (Calendar) start.clone();
        t.set(Calendar.HOUR_OF_DAY, 12);
        // The scan stops after 400 days or once sayi events are found. It also stops early, at the
        // break below, if any Hijri conversion fails. A sayi of zero or less returns an empty
        // list.
        for (int i = 0; i < 400 && out.size() < sayi; i++, t.add(Calendar.DAY_OF_MONTH, 1)) {
            Calendar yarin = (Calendar) t.clone();
            yarin.add(Calendar.DAY_OF_MONTH, 1);
            // Two conversions are needed per day: tomorrow's Hijri date names the eves, and
            // today's names the day events.
            int[] bugun = hicri(ctx, t), ya = hicri(ctx, yarin);
            if (bugun == null || ya == null) break;

            String ad = null; boolean kandil = false;
            // kandiller: ertesi günle başlar → akşamı bugünkü güne ait
            int yayAy = ya[1], yayG = ya[0];
            // Hijri months here are 0-based. A kandil is recorded on the Gregorian day whose
            // evening starts the Hijri date, so the match uses tomorrow's date.
            if (yayAy == 2 && yayG == 12) { ad = "Mevlid Kandili"; kandil = true; }
            else if (yayAy == 6 && yayG == 27) { ad = "Miraç Kandili"; kandil = true; }
            else if (yayAy == 7 && yayG == 15) { ad = "Berat Kandili"; kandil = true; }
            else if (yayAy == 8 && yayG == 27) { ad = "Kadir Gecesi"; kandil = true; }
            else if (yayAy == 6 && yarin.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY
                    && yayG <= 7 && ilkCuma(ctx, yarin)) {
                ad = "Regaip Kandili"; kandil = true;
            }
            // The first match wins, so each day yields at most one event, and kandils take
            // precedence over day events.
            if (ad == null) {
                // o günün (ya da ertesi günün) hicrî tarihine bağlı günler
                if (bugun[1] == 0 && bugun[0] == 1) ad = "Hicri Yılbaşı";
                else if (bugun[1] == 0 && bugun[0] == 10) ad = "Aşure Günü";
                else if (bugun[1] == 6 && bugun[0] == 1) ad = "Üç Ayların Başlangıcı";
                else if (bugun[1] == 8 && bugun[0] == 1) ad = "Ramazan Başlangıcı";
                else if (ya[1] == 9 && ya[0] == 1) ad = "Arefe (Ramazan Bayramı)";
                else if (bugun[1] == 9 && bugun[0] == 1) ad = "Ramazan Bayramı";
                else if (bugun[1] == 11 && bugun[0] == 9) ad = "Arefe (Kurban Bayramı)";
                else if (bugun[1] == 11 && bugun[0] == 10) ad = "Kurban Bayramı";
            }
            if (ad != null) {
                Olay o = new Olay();
                // The date is cloned because t keeps advancing in the loop. Each event therefore
                // keeps the noon time of its own day.
                o.ad = ad; o.tarih = (Calendar) t.clone(); o.kandil = kandil; o.kalan = i;
                out.add(o);
            }
        }
        return out;
    }

    /** Recep ayının ilk Cuması mı? */
    private static boolean ilkCuma(Context ctx, Calendar cuma) {
        Calendar hafta = (Calendar) cuma.clone();
        hafta.add(Calendar.DAY_OF_MONTH, -7);
        int[] h = hicri(ctx, hafta);
        // If the Hijri conversion fails, the Friday is also accepted as the first.
        return h == null || h[1] != 6;   // 7 gün öncesi hâlâ Rejeb değilse o ilk Cumadır
    }

    // ------------------------------------------------------------------
    // AY EVRESİ (tarihsel yeni ay temeline göre)
    // ------------------------------------------------------------------

    /** {yaş(gün), aydınlanma(0..1)} — 2000-01-06 yeni ayından sayılı. */
    static double[] ayEvresi(long millis) {
        // toplu is the cycle length. The day count is measured from the reference instant given in
        // the method comment.
        double toplu = 29.530588853;
        double gun = (millis - 947182440000L) / 86400000.0;
        double yas = gun % toplu;
        // Java's % keeps the sign of the dividend, so instants before the reference would give a
        // negative age without this correction.
        if (yas < 0) yas += toplu;
        // Illumination is 0 at age 0, 1 at half the cycle, and 0.5 at the quarters.
        double aydin = (1 - Math.cos(2 * Math.PI * yas / toplu)) / 2;
        return new double[]{yas, aydin};
    }

    static String ayAdi(double yas) {
        // The "Yeni Ay" band wraps around the cycle end. Ages above 28.3 or below 1.2 both count
        // as new moon.
        if (yas < 1.2 || yas > 28.3) return "Yeni Ay";
        if (yas < 6.4) return "Hilal (büyüyen)";
        if (yas < 8.4) return "İlk Dördün";
        if (yas < 13.8) return "Şişkin Ay (büyüyen)";
        if (yas < 15.8) return "Dolunay";
        if (yas < 21.1) return "Şişkin Ay (küçülen)";
        if (yas < 23.1) return "Son Dördün";
        return "Hilal (küçülen)";
    }

    // ------------------------------------------------------------------
    // KIBLE & GÜNEŞ  (trigonometri)
    // ------------------------------------------------------------------

    private static final double KABE_LAT = Math.toRadians(21.4225);   // Kâbe enlemi
    /**
     * The coordinates are stored in radians once, so kible can use them without converting them on
     * each call.
     */
    private static final double KABE_LON = Math.toRadians(39.8262);   // Kâbe boylamı

    /** Kıble açısı (K üzerinden saat yönünde, 0..360). Küresel ortodrom. */
    static double kible(double lat, double lon) {
        double p1 = Math.toRadians(lat), l1 = Math.toRadians(lon);
        double dL = KABE_LON - l1;
        double y = Math.sin(dL);
        // This is the initial great-circle bearing formula written with tan of the target
        // latitude. atan2 returns −180..180 degrees, and adding 360 then taking % 360 maps that to
        // 0..360.
        double x = Math.cos(p1) * Math.tan(KABE_LAT) - Math.sin(p1) * Math.cos(dL);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    static String yon(double derece) {
        String[] y = {"K", "KD", "D", "GD", "G", "GB", "B", "KB"};
        // There is one sector per 45 degrees, and rounding centres each sector on its direction.
        // 350 gives round(7.78)=8, and 8 % 8 is "K".
        return y[(int) Math.round(derece / 45.0) % 8];
    }

    static String yonUzun(double derece) {
        String[] y = {"kuzey", "kuzey-kuzeydoğu", "kuzeydoğu", "doğu-kuzeydoğu",
                "doğu", "doğu-güneydoğu", "güneydoğu", "güney-güneydoğu",
                "güney", "güney-güneybatı", "güneybatı", "batı-güneybatı",
                "batı", "batı-kuzeybatı", "kuzeybatı", "kuzey-kuzeybatı"};
        // The input is normalised to 0..360 first. There is one 22.5-degree sector per label. 350
        // gives round(15.56)=16, and 16 % 16 gives "kuzey".
        return y[(int) Math.round(((derece % 360) + 360) % 360 / 22.5) % 16];
    }

    /** Güneşin {doğuş, batış} saatlerini ondalık yerel saat olarak döndürür. */
    static double[] gunes(double lat, double lon, Calendar yer) {
        // The offset is taken at the Calendar's own instant, so DST for that date is included.
        double tzSaat = yer.getTimeZone().getOffset(yer.getTimeInMillis()) / 3600000.0;
        double g = (yer.get(Calendar.DAY_OF_YEAR) - 1 + 0.5) * 0.01721420632103996;
        double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g)
                - 0.032077 * Math.sin(g) - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g)
                - 0.006758 * Math.cos(2 * g) + 0.000907 * Math.sin(2 * g)
                - 0.002697 * Math.cos(3 * g);
        decl = Math.sin(3 * g) * 0.00148 + decl;
        double latR = Math.toRadians(lat);
        double cosH = Math.cos(Math.toRadians(90.833)) / (Math.cos(latR) * Math.cos(decl))
                - Math.tan(decl) * Math.tan(latR);
        // Clamping avoids NaN from acos where the sun does not cross the horizon. A clamped value
        // gives an hour angle of 0 or 180 degrees, so rise and set coincide or span the whole day.
        cosH = Math.max(-1, Math.min(1, cosH));
        double h = Math.toDegrees(Math.acos(cosH));
        // yerel öğle vakti, dakika cinsinden
        double ogleDk = tzSaat * 60 + (720 - 4 * lon - eqTime);
        // The hour angle h in degrees, at 4 minutes per degree, is subtracted from noon for
        // sunrise and added for sunset. Both results are in decimal hours of local time.
        return new double[]{(ogleDk - 4 * h) / 60.0, (ogleDk + h * 4) / 60.0};
    }

    static String saat(double saatOnluk) {
        int dk = (int) Math.round(saatOnluk * 60);
        // Rounding to whole minutes first can carry into the next hour. For example, 6.5 becomes
        // 390 minutes, which prints "06:30". A value that rounds to 1440 minutes prints "00:00"
        // because of the % 24.
        return String.format(Locale.US, "%02d:%02d", (dk / 60) % 24, dk % 60);
    }

    // ------------------------------------------------------------------
    // GÜNÜN SÖZÜ
    // ------------------------------------------------------------------

    /** Türkçe atasözleri; günün sözü tarihe göre buradan seçilir. */
    static final String[] SOZ = {
            "Damlaya damlaya göl olur.", "Sakla samanı, gelir zamanı.",
            "Ak akçe kara gün içindir.", "Bugünün işini yarına bırakma.",
            "Komşu komşunun külüne muhtaçtır.", "Ağaç yaşken eğilir.",
            "Bir elin nesi var, iki elin sesi var.", "Söz gümüşse sükût altındır.",
            "Tatlı dil yılanı deliğinden çıkarır.", "Ayağını yorganına göre uzat.",
            "Az olsun, öz olsun.", "Emek olmadan yemek olmaz.",
            "Güneş balçıkla sıvanmaz.", "İşleyen demir ışıldar.",
            "Kaz gelen yerden tavuk esirgenmez.", "Ne ekersen onu biçersin.",
            "Sabreden derviş muradına ermiş.", "Su akarken testiyi doldur.",
            "Üzüm üzüme baka baka kararır.", "Yalnız taş duvar olmaz.",
            "Bin bilsen de bir bilene danış.", "Dost acı söyler.",
            "Gülü seven dikenine katlanır.", "İyilik eden iyilik bulur.",
            "Akıl akıldan üstündür.", "Bilmemek ayıp değil, öğrenmemek ayıptır.",
            "Gönül ne kahve ister ne kahvehane, gönül sohbet ister.",
            "Her işte bir hayır vardır.", "Keskin sirke küpüne zarar.",
            "Mart kapıdan baktırır, kazma kürek yaktırır.",
            "Ölçme, biçme; sonra kes.", "Tok açın halinden bilmez.",
            "Yavaş yürüyen yol alır.", "Zaman her şeyin ilacıdır.",
            "Bir lisan bir insan, iki lisan iki insan.",
            "Dereyi görmeden paçaları sıvama.",
            "Hayırlı komşu, hayırsız akrabadan iyidir.",
            "İnsan yedisinde ne ise yetmişinde de odur.",
            "Kişi arkadaşından bellidir.", "Sağlık varlıktan iyidir.",
            "Tamahkâr iki kere öder.", "Vakit nakittir.",
            "Yarım hekim candan, yarım hoca dinden eder.",
            "Acele işe şeytan karışır.", "Bal tutan parmağını yalar.",
            "Bin işit, bir söyle.", "Çalışan kazanır.",
            "Dost kara günde belli olur.", "Erken kalkan yol alır.",
            "Göz görmeyince gönül katlanır.",
            "Kalbin kalbe yolu vardır.", "Misafir on kısmetle gelir, birini yer dokuzunu bırakır.",
            "Paylaşılan acı azalır.", "Sabrın sonu selamettir.",
            "Tedbir takdiri bozmaz.", "Umut fakirin ekmeğidir.",
            "Yuvayı dişi kuş yapar.", "Zahmetsiz rahmet olmaz.",
            "Bir fincan kahvenin kırk yıl hatırı vardır."};

    static String gununSozu(Calendar t) {
        // The index depends only on the year and the day of the year, so a given date always picks
        // the same saying. Each following day in a year moves the index forward by 7, modulo the
        // array length.
        int indeks = (t.get(Calendar.YEAR) * 400 + t.get(Calendar.DAY_OF_YEAR) * 7)
                % SOZ.length;
        return SOZ[indeks];
    }
}
