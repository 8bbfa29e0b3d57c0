package net.talreto.kozmikpano;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** Test helpers: the local replacement server from stubs/, waiting on background work, and reading or tapping views by their text. */
final class Ortam {
    private Ortam() {
    }

    private static Process sunucu;

    /** Starts stubs/sunucu.py once on a free port and points Ag at it, unless a server is already given. */
    static synchronized void sunucu() throws Exception {
        if (sunucu == null && System.getProperty("kozmikpano.sunucu", "").isEmpty()) {
            sunucu = new ProcessBuilder("python3", new File("stubs/sunucu.py").getAbsolutePath(), "--port", "0")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            String port = new BufferedReader(new InputStreamReader(sunucu.getInputStream())).readLine();
            Runtime.getRuntime().addShutdownHook(new Thread(sunucu::destroy));
            System.setProperty("kozmikpano.sunucu", "http://127.0.0.1:" + port);
        }
    }

    /** Runs the main looper until the condition holds, for at most a minute. */
    static void bekle(BooleanSupplier kosul) throws InterruptedException {
        long son = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (kosul.getAsBoolean()) return;
            if (System.currentTimeMillis() > son) throw new AssertionError("zaman aşımı");
            Thread.sleep(50);
        }
    }

    /** Waits for the background work a test started and runs what it posts back, so none of it reaches the next test. */
    static void bosalt() throws InterruptedException {
        CountDownLatch bos = new CountDownLatch(1);
        Arka.ag(bos::countDown);
        bos.await(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** All visible texts under v, one per line. */
    static String metin(View v) {
        StringBuilder b = new StringBuilder();
        topla(v, b);
        return b.toString();
    }

    private static void topla(View v, StringBuilder b) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) topla(((ViewGroup) v).getChildAt(i), b);
    }

    /** Taps the first clickable view that holds the given text, as a user would. */
    static void tikla(View kok, String yazi) {
        View v = bul(kok, yazi);
        if (v == null) throw new AssertionError("yok: " + yazi + "\n" + metin(kok));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View bul(View v, String yazi) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(yazi)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View b = bul(((ViewGroup) v).getChildAt(i), yazi);
            if (b != null) return b;
        }
        return null;
    }

    /** A location chosen in Kadıköy, as the city search stores it. */
    static void konum(Context c) {
        Ayar.p(c).edit().putFloat("m_lat", 40.99f).putFloat("m_lon", 29.03f).putString("m_yer", "Kadıköy")
                .putString("il", "İstanbul").putString("ilce", "Kadıköy").putBoolean("konum_oto", false).commit();
    }

    /** The Kadıköy location and one refresh from the server. */
    static void veri(Context c) throws Exception {
        sunucu();
        konum(c);
        Veri.yenile(c, true);
    }

    /** Runs the periodic refresh job as the system starts it, and waits for it to end. */
    static void yenilemeIsi() throws InterruptedException {
        Robolectric.setupService(GuncelleJob.class).onStartJob(null);
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("kp-yenile")) t.join(60_000);
    }

    /** The texts a design draws at its usual size: its scene's canvas and its views. */
    static String cizilen(Context c, int no) {
        float[] b = Tasarim.BOYUT[no - 1];
        StringBuilder t = new StringBuilder(metin(Tasarim.olustur(c, no, b[0], b[1]).apply(c, null)));
        Sahne s = Tasarim.sonSahne;
        if (s != null) {
            ShadowLegacyCanvas k = Shadow.extract(s.cv);
            for (int i = 0; i < k.getTextHistoryCount(); i++) t.append(k.getDrawnTextEvent(i).text).append('\n');
        }
        return t.toString();
    }

    /** Taps a setting row and picks the i-th choice in the dialog it opens. */
    static void sec(MainActivity a, String ayar, int i) {
        tikla(a.icerik(), ayar);
        shadowOf(diyalog()).clickOnItem(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the given kind under v. */
    static <T extends View> T bul(View v, Class<T> tur) {
        if (tur.isInstance(v)) return tur.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T b = bul(((ViewGroup) v).getChildAt(i), tur);
            if (b != null) return b;
        }
        return null;
    }

    /** Presses the positive button of a dialog. */
    static void onayla(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog diyalog() { return ShadowAlertDialog.getLatestAlertDialog(); }
}
