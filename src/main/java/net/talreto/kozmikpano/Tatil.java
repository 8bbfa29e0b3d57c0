/*
 * Answers whether a given Calendar day is a public holiday and finds the next one. ad checks the
 * fixed month-day table first, then a map of religious holiday days built lazily from the DINI
 * table. sonraki asks ad about each following day in turn.
 */
package net.talreto.kozmikpano;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Resmî tâtiller. Sabit tarihli bayramlar her yıl aynı güne düşer;
 * dinî bayramlar hesaplanmaz, tarih tablosundan okunur.
 */
final class Tatil {
    private Tatil() {
    }

    /** Sabit (her yıl aynı AY-GUN) resmî tâtiller. */
    private static final String[][] SABIT = {
            {"01-01", "Yılbaşı"},
            {"04-23", "Ulusal Egemenlik ve Çocuk Bayramı"},
            {"05-01", "Emek ve Dayanışma Günü"},
            {"05-19", "Gençlik ve Spor Bayramı"},
            {"07-15", "Demokrasi ve Millî Birlik Günü"},
            {"08-30", "Zafer Bayramı"},
            {"10-29", "Cumhuriyet Bayramı"}
    };

    /**
     * {yıl, ay, gün, süre, ad} — dinî bayramların miladî başlangıç tarihi ve gün sayısı.
     */
    private static final Object[][] DINI = {
            {2026, 3, 20, 3, "Ramazan Bayramı"},
            {2026, 5, 27, 4, "Kurban Bayramı"},
            {2027, 3, 9, 3, "Ramazan Bayramı"},
            {2027, 5, 16, 4, "Kurban Bayramı"}
    };

    /**
     * Shared cache from "yyyy-MM-dd" keys to religious holiday day names. It stays null until the
     * first haritayiHazirla call.
     */
    private static Map<String, String> harita;

    /**
     * Synchronized, so concurrent first calls build the map once; every later call returns the
     * same map.
     */
    private static synchronized Map<String, String> haritayiHazirla() {
        if (harita != null) return harita;
        harita = new HashMap<>();
        for (Object[] b : DINI) {
            Calendar c = Calendar.getInstance();
            // Clearing the instance leaves only the date fields set.
            c.clear();
            // Months in DINI are 1-based while Calendar months are 0-based, so table month 3
            // becomes index 2.
            c.set((Integer) b[0], (Integer) b[1] - 1, (Integer) b[2]);
            // Each festival day gets its own entry. A duration of 4 yields four keys labelled "1.
            // gün" to "4. gün", and add rolls across month ends.
            for (int gun = 0; gun < (Integer) b[3]; gun++) {
                harita.put(anahtar(c), b[4] + " " + (gun + 1) + ". gün");
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return harita;
    }

    /**
     * Locale.US keeps the digits ASCII, so keys built here always match the keys built when the
     * map was filled.
     */
    private static String anahtar(Calendar c) {
        return String.format(Locale.US, "%04d-%02d-%02d",
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** Tâtil ise adı, değilse null. */
    static String ad(Calendar tarih) {
        String md = String.format(Locale.US, "%02d-%02d",
                tarih.get(Calendar.MONTH) + 1, tarih.get(Calendar.DAY_OF_MONTH));
        // A fixed holiday is returned before the religious map is consulted.
        for (String[] s : SABIT) if (s[0].equals(md)) return s[1];
        return haritayiHazirla().get(anahtar(tarih));
    }

    /** Bugünden (dâhil değil) sonraki ilk tâtil: { Calendar, ad, gün-sayısı } ya da null. */
    static Object[] sonraki(Calendar bugun) {
        // Works on a clone so the caller's Calendar is left untouched. The returned Calendar is
        // this clone, moved forward i days.
        Calendar c = (Calendar) bugun.clone();
        for (int i = 1; i <= 400; i++) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            String ad = ad(c);
            if (ad != null) return new Object[]{c, ad, i};
        }
        return null;
    }
}
