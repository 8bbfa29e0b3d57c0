/*
 * Network and number helpers for the data fetchers: text replies over HTTP(S), URL encoding,
 * Turkish upper case and tolerant number parsing. When the system property kozmikpano.sunucu is
 * set (e.g. http://127.0.0.1:8321), every request goes to that server instead, as
 * <server>/<host><path>?<query>, so the local replacement in stubs/ can answer it.
 */
package net.talreto.kozmikpano;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

final class Ag {
    private Ag() {
    }

    static final Locale TR = new Locale("tr", "TR");

    /** Yanıt metni (UTF-8); bağlantı ya da HTTP hatasında istisna atar. */
    static String get(String adres) throws Exception { return sayfa(adres, "UTF-8"); }

    /** Verilen karakter kümesiyle okunan sayfa. */
    static String sayfa(String adres, String karakter) throws Exception {
        String sunucu = System.getProperty("kozmikpano.sunucu", "");
        if (!sunucu.isEmpty()) adres = sunucu.replaceAll("/+$", "") + "/" + adres.replaceFirst("^https?://", "");
        HttpURLConnection b = (HttpURLConnection) new URL(adres).openConnection();
        b.setConnectTimeout(10_000);
        b.setReadTimeout(15_000);
        b.setRequestProperty("User-Agent", "KozmikPano/1.0 (Android)");
        try {
            int kod = b.getResponseCode();
            if (kod < 200 || kod >= 300) throw new Exception("HTTP " + kod + " " + adres);
            try (InputStream in = b.getInputStream()) {
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                byte[] tampon = new byte[8192];
                for (int n; (n = in.read(tampon)) > 0; ) o.write(tampon, 0, n);
                return o.toString(karakter);
            }
        } finally {
            b.disconnect();
        }
    }

    static String kodla(String s) {
        try { return URLEncoder.encode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    static String buyukTr(String s) { return s.trim().toUpperCase(TR); }

    /** JSON değeri ya da metin ("34.5", "1.234,56", "%12") sayıya; okunamazsa NaN. */
    static double sayi(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        return o == null ? Double.NaN : sayi(String.valueOf(o));
    }

    static double sayi(String s) {
        if (s == null) return Double.NaN;
        String t = s.replace("%", "").replace(" ", "").trim();
        // Virgüllü Türkçe yazımda nokta binlik ayıracıdır.
        if (t.contains(",")) t = t.replace(".", "").replace(',', '.');
        try { return Double.parseDouble(t); } catch (NumberFormatException e) { return Double.NaN; }
    }
}
