/*
 * The scene a picture design (3 and up) is drawn from. resim makes a bitmap for the widget size,
 * builds a Sahne on its canvas in dp units, and sends it to the design's drawer: Yeni for 22..31,
 * Sayfa for 41 and 42, Flip for 43, Dortlu for 13..17, and the scenes below for the rest. The
 * scene holds the user's colours, text scale and fonts, the clock slot sizes that Tasarim hands to
 * SaatYuvasi, the countdown position, and the areas (Alan) that the layout editor outlines. Its
 * helpers read the stored data (Hava, Namaz, Doviz, Takvim, Tatil) and draw text, icons and shapes.
 */
package net.talreto.kozmikpano;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves a single picture: the constructor reads every setting once, and all helpers
 * share one Paint p, so each drawing helper resets the paint fields it relies on before drawing.
 */
final class Sahne {
    /**
     * Used by tarih and by the hour labels of saatlikGrafik, so weekday and month names come out
     * in Turkish.
     */
    static final Locale TR = new Locale("tr", "TR");
    // Pazartesi ile başlayan sıra.
    static final String[] GUN2 = {"Pt", "Sa", "Ça", "Pe", "Cu", "Ct", "Pz"};
    // Namaz.AD sırasıyla vakit renkleri.
    static final int[] VAKIT_RENK = {0xFF8A7BEA, 0xFFFFB347, 0xFFFFD166, 0xFFFF9A5C, 0xFFFF6F91, 0xFF5C7CFA};
    // Düzenleyicideki alan türleri (MainActivity.duzenPaneli'ndeki case'ler).
    static final String[] ALAN_AD = {"Saat", "Tarih", "Hava", "Namaz vakitleri", "Döviz", "Cihaz",
            "Takvim yaprağı", "Depremler", "Eczane", "Takvim", "Konum", "Not", "Geri sayım", "Bilgi şeridi"};
    /**
     * The index chosen here is stored under "yazi_stil" and clamped to this array's range in the
     * constructor; the same index then selects the family in AILE.
     */
    static final String[] YAZI_STIL = {"Modern", "Klasik", "Yuvarlak", "Dar", "Serif", "Tek aralıklı",
            "İnce", "Kalın"};
    /**
     * Parallel to YAZI_STIL by index. The last three entries use the same family, so styles 6 and
     * 7 differ from style 0 only by the weight shift applied in the constructor.
     */
    private static final String[] AILE = {"sans-serif", "serif-monospace", "casual", "sans-serif-condensed",
            "serif", "monospace", "sans-serif", "sans-serif"};
    /**
     * Base weights for the four YAZI slots, lightest first; the stil argument of yaz, olc and
     * satirla picks one of these slots.
     */
    private static final int[] AGIRLIK = {300, 400, 500, 700};

    /** Düzenleyicinin kutusu: tür, dörtlü bölme (-1 yok) ve dp cinsinden sınırlar. */
    static final class Alan {
        /**
         * bolme stays -1 unless a quadrant number was set through bolmeNo or alanSabit.
         */
        int tur, bolme = -1;
        /**
         * The bounds start inverted so that the first isaret call replaces them outright; until
         * something is marked, bos() reports the area as empty.
         */
        float l = Float.MAX_VALUE, t = Float.MAX_VALUE, r = -Float.MAX_VALUE, b = -Float.MAX_VALUE;

        /**
         * True for an area that was opened but never marked, and also for one that has zero width
         * or height.
         */
        boolean bos() { return r <= l || b <= t; }
    }

    final Context c;
    final Canvas cv;
    final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * W and H are the scene size in dp; yz multiplies every text size and many text-related
     * offsets, and io scales the forecast icons in gunSirasi and havaGrafigi.
     */
    final float W, H, yz, io;
    /**
     * Captured once, so every part of one picture uses the same moment even if drawing crosses a
     * minute boundary.
     */
    final Calendar simdi = Calendar.getInstance();
    final int tasarimNo, ayrinti;
    /**
     * acik switches the whole palette to its light-theme values; golge makes yaz draw each text
     * with a drop shadow.
     */
    final boolean acik, golge;
    /**
     * Four typefaces indexed by weight slot 0..3, filled in the constructor from the chosen
     * family.
     */
    final Typeface[] YAZI = new Typeface[4];
    /**
     * The palette starts from the theme, but these fields are not final, so a drawer such as
     * yaprak can recolour the clock through saatRenk and saatVurgu.
     */
    int ana, soluk, vurgu, cizgi, panel;
    /**
     * saatGizle is set to true by the designs here that draw no clock slot; kagit is set by
     * yaprak.
     */
    boolean kagit, saatGizle, saatAcik;
    int saatTur, saatRenk, saatVurgu, sayacRenk;
    /**
     * saatBoy and analogBoy are starting sizes that saatSigdir only ever shrinks; the sayac fields
     * place the countdown and are set by designs 19 and 7.
     */
    float saatBoy = 40f, analogBoy = 84f, sayacBoy = 20f, sayacX, sayacY;
    /**
     * Areas are kept in the order they were opened, including empty ones.
     */
    final List<Alan> alanlar = new ArrayList<>();
    /**
     * The area that isaret currently grows; while it is null, marks are dropped.
     */
    Alan etkin;
    /**
     * Copied into each area opened by alan, so everything drawn while it holds a quadrant number
     * belongs to that quadrant.
     */
    int bolmeNo = -1;
    /**
     * Cache filled by hava() on first use, so the stored weather is read at most once per scene
     * when the load succeeds.
     */
    private JSONObject havaV;
    // Hareketli hava tasarımında ilk (ana) ikon resme çizilmez, Anim'e bırakılır.
    int animKod = -1;
    boolean animGunduz;
    /**
     * Position and size of the icon left for the animation, in the same dp units as the scene.
     */
    float animX, animY, animBoy;

    /**
     * Every setting the drawers need is read here once; drawing methods only read these fields
     * afterwards.
     */
    Sahne(Context c, int no, float W, float H, Canvas cv) {
        this.c = c;
        this.cv = cv;
        this.W = W;
        this.H = H;
        tasarimNo = no;
        yz = Ayar.yazi(c);
        io = Gorsel.ikonOlcek(c);
        ayrinti = Gorsel.ayrinti(c);
        acik = Ayar.acik(c);
        golge = Ayar.p(c).getBoolean("yazi_golge", false);
        // Light theme uses near-black main text, dark theme uses white.
        ana = acik ? 0xFF1B1F2A : 0xFFFFFFFF;
        soluk = acik ? 0xFF5A6475 : 0xFFA9B4C6;
        // On a light background the user's accent is passed through Gorsel.vurguKoyu before use.
        vurgu = acik ? Gorsel.vurguKoyu(Ayar.vurgu(c)) : Ayar.vurgu(c);
        // Lines and panels are translucent black on light and translucent white on dark, with only
        // the alpha byte differing between the two.
        cizgi = acik ? 0x26000000 : 0x33FFFFFF;
        panel = acik ? 0x14000000 : 0x1AFFFFFF;
        saatTur = Ayar.saatTur(c);
        saatRenk = ana;
        // In light mode the clock accent is a fixed colour instead of the user's accent.
        saatVurgu = acik ? 0xFF5B2FC9 : Ayar.vurgu(c);
        saatAcik = acik;
        sayacRenk = ana;
        // A stored style outside 0..7 is clamped, so it cannot index past AILE or YAZI_STIL.
        int stil = Math.max(0, Math.min(YAZI_STIL.length - 1, Ayar.p(c).getInt("yazi_stil", 0)));
        Typeface aile = Typeface.create(AILE[stil], Typeface.NORMAL);
        for (int i = 0; i < 4; i++) {
            // Style 6 lowers each weight by 100, with a floor of 100, giving 200, 300, 400 and
            // 600. Style 7 raises each weight by 200, capped at 900, giving 500, 600, 700 and 900.
            int a = stil == 6 ? Math.max(100, AGIRLIK[i] - 100) : stil == 7 ? Math.min(900, AGIRLIK[i] + 200) : AGIRLIK[i];
            // API 28 and up takes the exact weight. Older versions only know bold or normal, so
            // any weight of 600 or more becomes bold; in style 7, for example, slot 1 (600) is
            // bold there.
            YAZI[i] = Build.VERSION.SDK_INT >= 28 ? Typeface.create(aile, a, false)
                    : Typeface.create(aile, a >= 600 ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /** Tasarımın resmini çizer; sahne saha[0]'a konur. */
    static Bitmap resim(Context c, int tasarim, float en, float boy, float panoBoy, Sahne[] saha) {
        // d is the pixel-per-dp factor for the bitmap; both the bitmap size and the canvas scale
        // come from it.
        float d = Gorsel.yogunluk(c, en, panoBoy, 2.5f, 0.45f);
        // Each side is rounded and kept at least 1 pixel, so a zero or tiny size never reaches
        // createBitmap.
        Bitmap b = Bitmap.createBitmap(Math.max(1, Math.round(en * d)), Math.max(1, Math.round(panoBoy * d)),
                Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(b);
        // After this scale, every coordinate used by the scene is in dp.
        cv.scale(d, d);
        Sahne s = new Sahne(c, tasarim, en, panoBoy, cv);
        // The scene is handed out before drawing, so the caller gets the areas marked so far even
        // when ciz throws.
        saha[0] = s;
        // A RuntimeException from any drawer is logged, and the partly drawn bitmap is still
        // returned.
        try {
            s.ciz();
        } catch (RuntimeException e) {
            Hata.kaydet(c, "sahne " + tasarim, e);
        }
        // Closes the last open area so nothing drawn later on this scene can extend it.
        s.alan(-1);
        return b;
    }

    /**
     * The order of checks decides the drawer: a number claimed by Yeni.var never reaches later
     * branches, and 43 goes to Flip before the catch-all test for numbers 44 and up.
     */
    void ciz() {
        int no = tasarimNo;
        if (Yeni.var(no)) Yeni.ciz(this, no);
        else if (no == Sayfa.AJANDA || no == Sayfa.MASA) Sayfa.ciz(this, no);
        else if (no == 43) Flip.ciz(this);
        else if (Dortlu.dortlu(no)) Dortlu.ciz(this);
        else if (no == 3 || no >= 44 || no == 32) yaprak();
        else if (no == 7) namazHalkasi();
        else if (no == 8) gunesAy();
        else if (no == 21) zamanCarki();
        else if (no == 10) cihazPanosu();
        else if (no == 39 || no == 40) {
            saatGizle = true;
            // Kur ve hava şeritleri her boyda yan yana dizilir.
            alan(Dortlu.alanTur(no == 39 ? 3 : 1));
            // Design 39 draws currency strips and 40 draws weather strips, each across the whole
            // widget inside an 8 dp side margin and a 6 dp top and bottom margin.
            if (no == 39) Dortlu.kurlar(this, 8f, 6f, W - 8f, H - 6f, true);
            else Dortlu.hava(this, 8f, 6f, W - 8f, H - 6f, true);
        } else if (no == 9 || no == 35 || no == 37 || no == 38 || no == 34) {
            saatGizle = true;
            // Cell type per design: 9 and 38 give 3, 35 gives 2, 37 gives 1, and 34 gives 5.
            int tur = no == 9 || no == 38 ? 3 : no == 35 ? 2 : no == 37 ? 1 : 5;
            // Designs 34 and 35 keep a strip of 36*yz plus 12 dp at the bottom for their extra
            // line; the others leave only a 10 dp margin.
            float alt = no == 34 || no == 35 ? H - 12f - 36f * yz : H - 10f;
            Dortlu.hucre(this, tur, 12f, 10f, W - 12f, alt);
            if (no == 34) {
                // Yaklaşan resmî tatil ya da mübarek gün.
                Object[] yg = yakinGun();
                // The area is opened even when no day is found, in which case it stays empty.
                alan(9);
                if (yg != null) {
                    // The name's width is capped at W-90 so it does not run into the right-aligned
                    // countdown, which is capped at 70.
                    yaz(String.valueOf(yg[0]), 12f, alt + 6f, 13f, ana, 2, Paint.Align.LEFT, W - 90f);
                    yaz(kalanMetin((Integer) yg[1]), W - 12f, alt + 6f, 13f, vurgu, 3, Paint.Align.RIGHT, 70f);
                }
            } else if (no == 35) {
                // Sonraki vakte kalan süre ve önceki vakitten bu yana ilerleme.
                Object[] nv = sonrakiVakit();
                // Type 3 is the prayer-times entry of ALAN_AD.
                alan(3);
                yaz(nv[0] + " vaktine " + sureMetin((Long) nv[2]), 12f, alt + 6f, 13f, ana, 2, Paint.Align.LEFT, W - 24f);
                // The bar sits under the text, and its colour is the one for the coming prayer
                // time's index nv[3].
                Yeni.cubuk(this, 12f, alt + 10f + 16f * yz, W - 12f, 6f, Yeni.vakitOran(this), VAKIT_RENK[(Integer) nv[3]]);
            }
        } else {
            // Saatli tasarımlar: üstte saat ve tarih, altta tasarımın bölmeleri.
            if (no == 5) {
                // Design 5 always shows an analog dial; a non-analog clock type is replaced by
                // type 5.
                if (!SaatYuvasi.analogMi(saatTur)) saatTur = 5;
                // The dial takes 42% of the width, limited to the range 60..H-24; for W=300 and
                // H=150 it is 126, so the text column starts at x1=150.
                analogBoy = Math.max(60f, Math.min(H - 24f, W * 0.42f));
                float x1 = 24f + analogBoy;
                alan(1);
                yaz(tarih(Ayar.tarihKalip(c)), x1, 12f, 15f, ana, 2, Paint.Align.LEFT, W - 12f - x1);
                Dortlu.hucre(this, 1, x1, 16f + 20f * yz, W - 12f, H - 16f - 34f * yz);
                Object[] nv = sonrakiVakit();
                alan(3);
                yaz(nv[0] + " " + nv[1], x1, H - 12f - 32f * yz, 14f, VAKIT_RENK[(Integer) nv[3]], 3, Paint.Align.LEFT, W - 12f - x1);
                yaz(sureMetin((Long) nv[2]) + " kaldı", x1, H - 12f - 14f * yz, 12f, soluk, 1, Paint.Align.LEFT, W - 12f - x1);
                // Fixed clock area (type 0) over the dial square at 12,12; this also clears etkin.
                alanSabit(0, -1, 12f, 12f, 12f + analogBoy, 12f + analogBoy);
                return;
            }
            boolean buyuk = no == 11 || no == 33 || no == 36 || no == 18;
            // Designs with a large clock fit it within a size of min(96, 0.3H), a width of W-24
            // and a height of 0.36H.
            if (buyuk) saatSigdir(Math.min(96f, H * 0.3f), W - 24f, H * 0.36f);
            if (no == 36) {
                dikeySaat();
                return;
            }
            // Content starts 10 dp below the value returned by Dortlu.baslik.
            float ust = Dortlu.baslik(this, 12f) + 10f;
            if (no == 18) {
                camHaplar(ust, H - 10f);
                return;
            }
            if (no == 6) {
                havaGrafigi(ust);
                return;
            }
            if (no == 19) {
                sayacBoy = 18f;
                // The countdown goes to the top right, 40*yz in from the right margin.
                sayacX = W - 12f - 40f * yz;
                sayacY = ust - 8f;
                vakitCizgisi(12f, ust + 8f, W - 12f, H - 4f);
                return;
            }
            // Cells per design: 4 shows one cell of type 5, 12 shows four in a grid, 20 shows one
            // drawn by Dortlu.hafta, and the rest show types 1 and 2.
            int[] tur = no == 4 ? new int[]{5} : no == 12 ? new int[]{1, 2, 3, 4} : no == 20 ? new int[]{1} : new int[]{1, 2};
            float alt = H - 10f;
            // With several cells, a widget narrower than 0.9 of its height stacks them vertically
            // instead of side by side.
            boolean dikey = tur.length > 1 && W < H * 0.9f;
            int n = tur.length;
            for (int i = 0; i < n; i++) {
                float x1, y1, x2, y2;
                if (no == 12) {
                    // 2x2 grid with 12 dp margins and a 10 dp gap (12+10+12=34); for W=300 each
                    // column is 133 wide, at x=12 and x=155.
                    float hw = (W - 34f) / 2f, hh = (alt - ust - 10f) / 2f;
                    x1 = 12f + (i % 2) * (hw + 10f); y1 = ust + (i / 2) * (hh + 10f);
                    x2 = x1 + hw; y2 = y1 + hh;
                } else if (dikey) {
                    // Equal rows separated by 10 dp gaps; for n=2, ust=60 and alt=290, hh=110,
                    // giving rows 60..170 and 180..290.
                    float hh = (alt - ust - 10f * (n - 1)) / n;
                    x1 = 12f; x2 = W - 12f; y1 = ust + i * (hh + 10f); y2 = y1 + hh;
                } else {
                    // Equal columns with 10 dp gaps; for W=300 and n=2, hw=133, the same columns
                    // as the grid.
                    float hw = (W - 24f - 10f * (n - 1)) / n;
                    x1 = 12f + i * (hw + 10f); x2 = x1 + hw; y1 = ust; y2 = alt;
                }
                if (no == 12) Tarzlar.cam(this, x1, y1, x2, y2, 14f);
                // In design 12, each cell is inset 8 dp inside its glass panel.
                float ic = no == 12 ? 8f : 0f;
                if (no == 20) Dortlu.hafta(this, x1, y1, x2, y2);
                else Dortlu.hucre(this, tur[i], x1 + ic, y1 + ic, x2 - ic, y2 - ic);
            }
        }
    }

    /** Takvim yaprağı tasarımları (3, 32, 44, 45, 46). */
    void yaprak() {
        // Marks the scene as a paper leaf; only yaprak sets this flag.
        kagit = true;
        Yaprak y = new Yaprak(this, 12f, 1f);
        Sayfa.renkler(this, y);
        boolean saatli = tasarimNo != 32;
        // Every leaf except 32 carries a clock, fitted to 55% of the width and a small height.
        if (saatli) saatSigdir(Math.min(40f, H * 0.15f), W * 0.55f, Math.min(48f, H * 0.18f));
        // The top band is as tall as the clock plus 22 dp, or for the clockless design 32, the
        // larger of 28 dp and 20% of the height.
        float bant = saatli ? 12f + saatY() + 10f : Math.max(28f, H * 0.2f);
        // The clock takes its colours from the leaf's band so it stays readable on it.
        saatRenk = y.bantYazi;
        saatVurgu = y.saatVurgu;
        saatGizle = !saatli;
        y.zemin(bant);
        alan(1);
        // With a clock, the month title is right-aligned at the right edge and limited to the
        // width left beside the clock; without one, it is centred.
        float ay = saatli ? W - 14f : W / 2f;
        Paint.Align hiza = saatli ? Paint.Align.RIGHT : Paint.Align.CENTER;
        float gen = saatli ? W - 40f - saatG() : W - 16f;
        // The title's top is set so the 15 dp text sits roughly in the middle of the band.
        yaz(Sayfa.ayAdi(this) + " " + tarih("yyyy"), ay, (bant - 15f * yz) / 2f - 2f, 15f, y.bantYazi, 3, hiza, gen);
        alan(6);
        if (tasarimNo == 46) {
            // Büyük gün, ayın tablosu ve yaklaşan özel gün.
            float boy = Math.min(44f, (y.b - bant) * 0.22f);
            y.gun(String.valueOf(simdi.get(Calendar.DAY_OF_MONTH)), W / 2f, bant + 6f, boy, y.koyu);
            // y.gun draws outside yaz, so its box is marked by hand to put it in the open area.
            isaret(W / 2f - boy, bant + 6f, W / 2f + boy, bant + 6f + boy * 0.75f);
            Object[] yg = yakinGun();
            // When an upcoming day exists, room for one text line is kept under the table.
            float alt = yg == null ? y.b - 10f : y.b - 12f - 16f * yz;
            Sayfa.ayTablosu(this, y, y.l + 10f, bant + 10f + boy * 0.75f, y.r - 10f, alt, true);
            if (yg != null) yaz(yg[0] + " · " + kalanMetin((Integer) yg[1]), W / 2f, alt + 3f, 12f, y.vurgu, 2,
                    Paint.Align.CENTER, y.r - y.l - 20f);
        } else if (tasarimNo == 45) {
            // Solda bugünün sayfası ve havası, sağda alt alta altı vakit ve kalan süre.
            float orta = (y.l + y.r) / 2f, hy = y.b - 8f - 30f * yz;
            Sayfa.bugunSayfasi(this, y, y.l + 8f, bant + 6f, orta - 4f, hy - 4f);
            JSONObject h = hava();
            alan(2);
            // The weather row appears only when the stored data has a current temperature.
            if (h.has("sicak")) {
                float k = 28f * yz;
                havaIkon(h.optInt("kod", 3), h.optBoolean("gunduz", true), y.l + 12f, hy, k);
                // With maxW 0 nothing is shrunk, and the returned width places the description
                // right after the temperature.
                float dw = yaz(Hava.derece(h.optDouble("sicak")), y.l + 16f + k, hy, 18f, y.koyu, 3, Paint.Align.LEFT, 0);
                yaz(Hava.metin(h.optInt("kod", 3), h.optBoolean("gunduz", true)), y.l + 20f + k + dw, hy + 4f, 11f, y.gri, 1,
                        Paint.Align.LEFT, orta - y.l - 28f - k - dw);
            }
            Dortlu.vakitler(this, orta + 8f, bant + 8f, y.r - 12f, y.b - 10f - 18f * yz, false);
            Object[] nv = sonrakiVakit();
            yaz(nv[0] + " vaktine " + sureMetin((Long) nv[2]), (orta + y.r) / 2f, y.b - 8f - 16f * yz, 12f, y.vurgu, 2,
                    Paint.Align.CENTER, y.r - orta - 16f);
        } else if (tasarimNo == 44) {
            // Solda dev gün ve yılın günü; sağda gün gün hava, kurlar ve altı vakit.
            float orta = (y.l + y.r) / 2f, vy = y.b - 4f - 54f * yz;
            Sayfa.bugunSayfasi(this, y, y.l + 8f, bant + 6f, orta - 4f, y.b - 8f);
            alan(2);
            // Right half: up to four forecast days, then the rates row below them.
            gunSirasi(hava().optJSONArray("gunler"), orta + 4f, bant + 6f, y.r - orta - 12f, 4);
            alan(4);
            String[] ks = Ayar.kurlar(c);
            // Up to four rates share the right half equally; kg is the width of one column.
            float ky = bant + 4f + 56f * yz, kg = (y.r - orta - 12f) / Math.min(4, ks.length);
            for (int i = 0; i < ks.length && i < 4; i++) {
                float kx = orta + 4f + i * kg + kg / 2f;
                yaz(Doviz.kalem(ks[i])[1], kx, ky, 9f, y.gri, 1, Paint.Align.CENTER, kg - 2f);
                yaz(Yeni.kurMetin(this, ks[i]), kx, ky + 11f * yz, 11f, y.koyu, 3, Paint.Align.CENTER, kg - 2f);
            }
            vakitSatirlari(y, orta + 4f, vy, y.r - 8f);
        } else if (tasarimNo == 3) {
            // Eski maarif takvimi: bugünün sayfası, Hicrî ve Rumî, altı vakit, günün sözü.
            float orta = bant + (y.b - bant) * 0.45f, w = y.r - y.l - 16f;
            Sayfa.bugunSayfasi(this, y, y.l + 8f, bant + 6f, y.r - 8f, orta);
            alan(6);
            yaz(Takvim.hicriMetin(c, simdi), W / 2f, orta + 2f, 11f, y.koyu, 2, Paint.Align.CENTER, w);
            yaz("Rumî " + Takvim.rumi(simdi), W / 2f, orta + 2f + 14f * yz, 11f, y.gri, 1, Paint.Align.CENTER, w);
            float vy = orta + 6f + 28f * yz;
            vakitSatirlari(y, y.l + 8f, vy, y.r - 8f);
            alan(6);
            float sy = vy + 60f * yz;
            // Line count is what fits between sy and the page bottom at 13*yz per line, but at
            // least 1, which satirla requires.
            List<String> soz = satirla("“" + Takvim.gununSozu(simdi) + "”", w, 10f, 1, Math.max(1, (int) ((y.b - 6f - sy) / (13f * yz))));
            for (int i = 0; i < soz.size(); i++) yaz(soz.get(i), W / 2f, sy + i * 13f * yz, 10f, y.gri, 1, Paint.Align.CENTER, w);
        } else if (tasarimNo == 32) {
            // The day number fills up to 55% of the page height or half the width, whichever is
            // smaller.
            float boy = Math.min((y.b - bant) * 0.55f, W * 0.5f);
            y.gun(String.valueOf(simdi.get(Calendar.DAY_OF_MONTH)), W / 2f, bant + 8f, boy, y.koyu);
            // Marks the day number's box, which is boy wide and 0.75*boy tall.
            isaret(W / 2f - boy / 2f, bant + 8f, W / 2f + boy / 2f, bant + 8f + boy * 0.75f);
            yaz(tarih("EEEE"), W / 2f, bant + 14f + boy * 0.75f, 14f, y.vurgu, 2, Paint.Align.CENTER, W - 20f);
            yaz(Takvim.hicriMetin(c, simdi), W / 2f, bant + 16f + boy * 0.75f + 16f * yz, 11f, y.koyu, 1, Paint.Align.CENTER, W - 20f);
        } else Sayfa.bugunSayfasi(this, y, y.l + 8f, bant + 6f, y.r - 8f, y.b - 8f);
    }

    /** Hava grafiği (6): anlık hava ve hava kalitesi, 24 saatlik sıcaklık eğrisi ve yağış ihtimali, 5 günlük tahmin. */
    void havaGrafigi(float ust) {
        JSONObject h = hava();
        float alt = H - 10f, x1 = 12f, x2 = W - 12f;
        // Without a temperature, the whole space shows a generic type-1 cell instead of the chart.
        if (!h.has("sicak")) {
            Dortlu.hucre(this, 1, x1, ust, x2, alt);
            return;
        }
        alan(2);
        int kod = h.optInt("kod", 3);
        boolean gunduz = h.optBoolean("gunduz", true);
        float k = 24f * yz;
        havaIkon(kod, gunduz, x1, ust, k);
        float dw = yaz(Hava.derece(h.optDouble("sicak")), x1 + k + 6f, ust, 18f, ana, 3, Paint.Align.LEFT, 0);
        yaz(Hava.metin(kod, gunduz), x1 + k + 12f + dw, ust + 4f, 12f, soluk, 1, Paint.Align.LEFT, (x2 - x1) * 0.4f);
        // NaN when the data has no air-quality value, so the label is skipped.
        double aqi = h.optDouble("aqi", Double.NaN);
        if (!Double.isNaN(aqi)) {
            int sv = Hava.aqiSeviye(aqi);
            yaz("Hava kalitesi: " + Hava.AQI_AD[sv], x2, ust + 4f, 12f, acik ? Dortlu.koyu(Hava.AQI_RENK[sv]) : Hava.AQI_RENK[sv], 2,
                    Paint.Align.RIGHT, (x2 - x1) * 0.4f);
        }
        // The bottom 72*yz is kept for the five-day row; the hourly chart fills the space between
        // the icon and that row.
        float gy = alt - 72f * yz;
        saatlikGrafik(h, x1 + 8f, ust + k + 2f, x2 - x1 - 16f, gy - ust - k - 4f);
        JSONArray gn = h.optJSONArray("gunler");
        gunSirasi(gn, x1, gy, x2 - x1, 5);
        int n = gn == null ? 0 : Math.min(5, gn.length());
        // Same icon size formula as in gunSirasi, so the rain line lands one text line below that
        // day's min/max text.
        float kk = Math.min((x2 - x1) / Math.max(1, n) - 14f, 28f * io);
        for (int i = 0; i < n; i++) {
            // A day without "yagis" reads as -1 and gets no rain line.
            int yg = gn.optJSONObject(i).optInt("yagis", -1);
            if (yg >= 0) yaz("☂ %" + yg, x1 + (x2 - x1) / n * (i + 0.5f), gy + 31f * yz + kk, 10f, acik ? 0xFF1F6FB8 : 0xFF7EC8FF, 1,
                    Paint.Align.CENTER, 0);
        }
    }

    /** Cihaz panosu (10): pil, depolama ve üçüncü değer (cihaz3) halkaları, şarj ve bağlantı durumu. */
    void cihazPanosu() {
        saatGizle = true;
        alan(5);
        Cihaz ch = Cihaz.oku(c);
        // u holds the third ring's label, value text and percentage, in that order.
        Object[] u = Dortlu.ucuncu(c, ch);
        String[] ad = {ch.sarj ? "Pil · şarjda" : "Pil", "Depolama", (String) u[0]};
        int[] v = {ch.pil, ch.depoYuzde(), (Integer) u[2]};
        // A negative battery level means it could not be read and is shown as "-".
        String[] deger = {ch.pil < 0 ? "-" : "%" + ch.pil, "%" + v[1], (String) u[1]};
        // The ring radius fits both a third of the width and the height above the label line.
        float alt = H - 14f - 20f * yz, gen = (W - 24f) / 3f, r = Math.min(gen / 2f - 8f, (alt - 14f - 18f * yz) / 2f);
        for (int i = 0; i < 3; i++) {
            float cx = 12f + gen * i + gen / 2f, cy = 12f + r, kal = Math.max(5f, r * 0.16f);
            halka(cx, cy, r - kal / 2f, kal, 1f, cizgi);
            // The value arc is drawn only for values above 0. A charging battery is green; other
            // rings alternate between Dortlu.RENK[4] and RENK[5].
            if (v[i] > 0) halka(cx, cy, r - kal / 2f, kal, v[i] / 100f, i == 0 && ch.sarj ? 0xFF5FD39A : Dortlu.RENK[4 + i % 2]);
            yaz(deger[i], cx, cy - 9f * yz, 15f, ana, 3, Paint.Align.CENTER, r * 1.6f);
            yaz(ad[i], cx, cy + r + 4f, 12f, soluk, 1, Paint.Align.CENTER, gen);
        }
        // The first condition that holds wins: airplane mode, then no internet, then Wi-Fi, then
        // SIM with mobile data.
        String bag = Uyari.ucak(c) ? "Uçak modu açık" : Uyari.internetYok(c) ? "İnternet yok" : Uyari.wifiAcik(c) ? "Wi-Fi bağlı"
                : Uyari.simVar(c) && Uyari.veriAcik(c) ? "Mobil veri açık" : "Bağlantı yok";
        yaz((ch.sarj ? "Şarj oluyor · " : "") + bag, W / 2f, alt, 13f, ana, 2, Paint.Align.CENTER, W - 24f);
    }

    /** Dikey saat (36): ortada saat ve tarih, altında hava ve sonraki vakit. */
    void dikeySaat() {
        // Text starts 4 dp below the clock, whose height saatY gives.
        float y = 12f + saatY() + 4f;
        // Fixed clock area centred horizontally, as wide as the clock.
        alanSabit(0, -1, (W - saatG()) / 2f, 12f, (W + saatG()) / 2f, 12f + saatY());
        alan(1);
        yaz(tarih(Ayar.tarihKalip(c)), W / 2f, y, 14f, ana, 2, Paint.Align.CENTER, W - 16f);
        yaz(ikinci(), W / 2f, y + 18f * yz, 11f, soluk, 1, Paint.Align.CENTER, W - 16f);
        float alt = H - 12f - 34f * yz;
        Dortlu.hucre(this, 1, 12f, y + 38f * yz, W - 12f, alt - 6f);
        Object[] nv = sonrakiVakit();
        alan(3);
        yaz(nv[0] + " " + nv[1], W / 2f, alt, 15f, VAKIT_RENK[(Integer) nv[3]], 3, Paint.Align.CENTER, W - 16f);
        yaz(sureMetin((Long) nv[2]) + " kaldı", W / 2f, alt + 18f * yz, 12f, soluk, 1, Paint.Align.CENTER, W - 16f);
    }

    /** Cam pano (18): saatin altında buzlu cam haplar: hava, sonraki vakit, ilk kur ve pil. */
    void camHaplar(float y1, float y2) {
        // Four pills share the width after 12 dp outer margins and three 8 dp gaps (24+24).
        float gen = (W - 24f - 24f) / 4f;
        JSONObject h = hava();
        Object[] nv = sonrakiVakit();
        String kur = Ayar.kurlar(c)[0];
        Cihaz ch = Cihaz.oku(c);
        String[][] yazi = {{Hava.metin(h.optInt("kod", 3), h.optBoolean("gunduz", true)), h.has("sicak") ? Hava.derece(h.optDouble("sicak")) : "-"},
                {String.valueOf(nv[0]), String.valueOf(nv[1])}, {Doviz.kalem(kur)[1], Yeni.kurMetin(this, kur)},
                {ch.sarj ? "Şarjda" : "Pil", ch.pil < 0 ? "-" : "%" + ch.pil}};
        int[] tur = {2, 3, 4, 5};
        for (int i = 0; i < 4; i++) {
            float x1 = 12f + i * (gen + 8f);
            alan(tur[i]);
            Tarzlar.cam(this, x1, y1, x1 + gen, y2, 14f);
            // Only the weather pill gets an icon, and only when there is a temperature; it is at
            // most 30% of the pill's width.
            float k = i == 0 && h.has("sicak") ? Math.min(22f * yz, gen * 0.3f) : 0f;
            if (k > 0f) havaIkon(h.optInt("kod", 3), h.optBoolean("gunduz", true), x1 + 6f, (y1 + y2) / 2f - k / 2f, k);
            // Text is centred on the space right of the icon, so the centre shifts by half the
            // icon's width.
            float cx = (x1 + gen / 2f) + k / 2f, ic = gen - 10f - k;
            yaz(yazi[i][0], cx, (y1 + y2) / 2f - 17f * yz, 11f, soluk, 1, Paint.Align.CENTER, ic);
            yaz(yazi[i][1], cx, (y1 + y2) / 2f, 16f, i == 1 ? VAKIT_RENK[(Integer) nv[3]] : ana, 3, Paint.Align.CENTER, ic);
        }
    }

    /** Vakit şeridi (19): günün 24 saati bir çizgide, altı vakit yerinde ve şimdi işareti. */
    void vakitCizgisi(float x1, float y1, float x2, float y2) {
        alan(3);
        Namaz.Gun g = Namaz.gun(c, simdi);
        int sira = (Integer) sonrakiVakit()[3];
        float cy = (y1 + y2) / 2f, w = x2 - x1;
        // Current time as a decimal hour; 14:30 gives 14.5, which puts the progress at 14.5/24 of
        // the line.
        double su = simdi.get(Calendar.HOUR_OF_DAY) + simdi.get(Calendar.MINUTE) / 60.0;
        cizgiCek(x1, cy, x2, cy, 3f, cizgi);
        // The elapsed part is drawn in the colour of the coming prayer time at alpha 0xC0.
        cizgiCek(x1, cy, x1 + (float) (w * su / 24), cy, 3f, saydam(VAKIT_RENK[sira], 0xC0));
        for (int i = 0; i < 6; i++) {
            double v = saatSayi(g.vakit[i]);
            // Prayer times that cannot be read are skipped instead of being placed on the line.
            if (Double.isNaN(v)) continue;
            float x = x1 + (float) (w * v / 24);
            daire(x, cy, i == sira ? 6f : 4f, VAKIT_RENK[i]);
            // Yakın vakitler çakışmasın diye adlar sırayla çizginin üstüne ve altına yazılır.
            float ty = i % 2 == 0 ? cy - 12f - 28f * yz : cy + 12f;
            // Labels within 24 dp of an end are aligned inward so they are not cut off at the
            // edge.
            Paint.Align hz = x - x1 < 24f ? Paint.Align.LEFT : x2 - x < 24f ? Paint.Align.RIGHT : Paint.Align.CENTER;
            yaz(Namaz.AD[i], x, ty, 11f, soluk, 1, hz, 0);
            yaz(g.vakit[i], x, ty + 13f * yz, 13f, i == sira ? VAKIT_RENK[i] : ana, i == sira ? 3 : 2, hz, 0);
        }
        float sx = x1 + (float) (w * su / 24);
        cizgiCek(sx, cy - 9f, sx, cy + 9f, 2f, ana);
    }

    /** Yaprağa altı vakit, üçerli iki satırda. */
    void vakitSatirlari(Yaprak y, float x1, float ust, float x2) {
        alan(3);
        Namaz.Gun g = Namaz.gun(c, simdi);
        int sira = (Integer) sonrakiVakit()[3];
        float gen = (x2 - x1) / 3f;
        for (int i = 0; i < 6; i++) {
            // Index i goes to column i%3 and row i/3, each row 28*yz tall.
            float cx = x1 + gen * (i % 3) + gen / 2f, ty = ust + (i / 3) * 28f * yz;
            yaz(Namaz.AD[i], cx, ty, 10f, y.gri, 1, Paint.Align.CENTER, gen - 2f);
            yaz(g.vakit[i], cx, ty + 12f * yz, 13f, i == sira ? y.vurgu : y.koyu, i == sira ? 3 : 2, Paint.Align.CENTER, gen - 2f);
        }
    }

    /** Namaz halkası: solda sonraki vakte geri sayan halka, sağda günün vakitleri. */
    void namazHalkasi() {
        saatGizle = true;
        alan(3);
        Object[] nv = sonrakiVakit();
        int sira = (Integer) nv[3];
        // The ring radius is limited by half the height minus 14 and by 22% of the width, and the
        // ring sits against the left margin.
        float r = Math.min(H / 2f - 14f, W * 0.22f), cx = 14f + r, cy = H / 2f, kal = Math.max(5f, r * 0.14f);
        halka(cx, cy, r - kal / 2f, kal, 1f, cizgi);
        // A fraction of at least 0.02 keeps a short arc visible right after a prayer time.
        halka(cx, cy, r - kal / 2f, kal, Math.max(0.02f, Yeni.vakitOran(this)), VAKIT_RENK[sira]);
        // Günün vakitleri halkada 24 saatlik kadrandaki yerlerinde.
        Namaz.Gun g = Namaz.gun(c, simdi);
        for (int i = 0; i < 6; i++) {
            // 15 degrees per hour with midnight at the top: 06:00 falls at the right and 12:00 at
            // the bottom. A NaN hour stays NaN through toRadians and is skipped.
            double a = Math.toRadians(saatSayi(g.vakit[i]) * 15 - 90);
            if (!Double.isNaN(a)) daire(cx + (float) Math.cos(a) * (r - kal / 2f), cy + (float) Math.sin(a) * (r - kal / 2f),
                    kal * 0.7f, VAKIT_RENK[i]);
        }
        yaz(String.valueOf(nv[0]), cx, cy - r * 0.5f, 13f, VAKIT_RENK[sira], 3, Paint.Align.CENTER, r * 1.5f);
        sayacX = cx;
        sayacY = cy + 2f;
        // Countdown size is 0.42 of the radius divided by the text scale, clamped to 12..24.
        sayacBoy = Math.max(12f, Math.min(24f, r * 0.42f / yz));
        sayacRenk = ana;
        // Type-2 cell in the space to the right of the ring.
        Dortlu.hucre(this, 2, cx + r + 16f, 12f, W - 12f, H - 16f - 14f * yz);
        // The qibla line is shown only when a location is stored.
        if (Ayar.konumVar(c)) {
            double kb = Takvim.kible(Ayar.lat(c), Ayar.lon(c));
            alan(10);
            yaz("Kıble " + Math.round(kb) + "° " + Takvim.yonUzun(kb), cx + r + 16f, H - 12f - 14f * yz, 12f, soluk, 1,
                    Paint.Align.LEFT, W - 28f - cx - r);
        }
    }

    /** Güneş ve ay: gün doğumu-batımı yayı ve ayın evresi. */
    void gunesAy() {
        float ust = Dortlu.baslik(this, 12f) + 10f, alt = H - 12f, orta = W * 0.62f;
        alan(10);
        double lat = Ayar.lat(c), lon = Ayar.lon(c);
        // A NaN latitude means no location, and the sun arc is replaced by a prompt.
        if (Double.isNaN(lat)) {
            yaz("Konum seçin", 12f, ust + 10f, 14f, soluk, 1, Paint.Align.LEFT, orta - 20f);
        } else {
            double[] g = Takvim.gunes(lat, lon, simdi);
            // The arc radius fits both half the left column's width and the height above the
            // horizon line.
            float x1 = 20f, x2 = orta - 14f, yT = alt - 18f * yz, yr = Math.min((x2 - x1) / 2f, yT - ust - 8f);
            float mx = (x1 + x2) / 2f;
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(2f);
            p.setColor(cizgi);
            // Upper half circle, drawn from 180 degrees with a sweep of 180.
            cv.drawArc(new RectF(mx - yr, yT - yr, mx + yr, yT + yr), 180, 180, false, p);
            p.setStyle(Paint.Style.FILL);
            double h = simdi.get(Calendar.HOUR_OF_DAY) + simdi.get(Calendar.MINUTE) / 60.0;
            // g[0] and g[1] are used as rise and set hours, matching the ↑ and ↓ labels. With rise
            // at 6, set at 18 and now at 12, oran is 0.5 and the sun sits at the top; before rise
            // or after set it is clamped to an end.
            double oran = Math.max(0, Math.min(1, (h - g[0]) / (g[1] - g[0])));
            // oran 0 puts the sun at the left end and oran 1 at the right end.
            double ac = Math.PI * (1 - oran);
            daire(mx + (float) Math.cos(ac) * yr, yT - (float) Math.sin(ac) * yr, 7f, 0xFFFFB347);
            cizgiCek(x1 - 8f, yT, x2 + 8f, yT, 1f, cizgi);
            yaz("↑ " + Takvim.saat(g[0]), x1 - 8f, yT + 4f, 13f, ana, 2, Paint.Align.LEFT, 0);
            yaz("↓ " + Takvim.saat(g[1]), x2 + 8f, yT + 4f, 13f, ana, 2, Paint.Align.RIGHT, 0);
        }
        alan(9);
        double[] ay = Takvim.ayEvresi(System.currentTimeMillis());
        // The moon's radius fits the right column, leaving 14*yz for the phase name below it.
        float r = Math.min((W - orta - 12f) / 2f, (alt - ust) / 2f - 14f * yz), cx = (orta + W - 12f) / 2f, cy = ust + r;
        ay(cx, cy, r, ay);
        yaz(Takvim.ayAdi(ay[0]), cx, cy + r + 4f, 12f, soluk, 1, Paint.Align.CENTER, W - orta);
    }

    /** Ayın evresi: karanlık daire üstünde aydınlanan kısım. */
    void ay(float cx, float cy, float r, double[] ay) {
        daire(cx, cy, r, acik ? 0xFF3A4050 : 0xFF2A3040);
        // Aydınlanan kısım: büyürken sağdan, küçülürken soldan.
        Path yol = new Path();
        // e runs from r when ay[1] is 0 down to -r when ay[1] is 1, and is 0 at one half.
        float e = (float) (1 - 2 * ay[1]) * r;
        // An ay[0] below 14.77 counts as growing, which puts the lit side on the right.
        boolean buyur = ay[0] < 14.77;
        // The outer edge is the lit half of the circle, from the top for growing and from the
        // bottom for shrinking.
        yol.addArc(new RectF(cx - r, cy - r, cx + r, cy + r), buyur ? -90 : 90, 180);
        // The inner edge is an ellipse |e| wide. For positive e the path returns through the same
        // side, leaving a crescent; for negative e it bulges the other way, giving more than half;
        // at 0 it is the plain half disc.
        yol.arcTo(new RectF(cx - Math.abs(e), cy - r, cx + Math.abs(e), cy + r), buyur ? 90 : -90, e > 0 ? -180 : 180);
        p.setColor(0xFFF4EBC8);
        cv.drawPath(yol, p);
    }

    /** Zaman çarkı: günün, haftanın, ayın ve yılın geçen payı. */
    void zamanCarki() {
        float ust = Dortlu.baslik(this, 12f) + 10f;
        alan(1);
        // Minutes since midnight, used to make each fraction advance smoothly within the day.
        double dk = simdi.get(Calendar.HOUR_OF_DAY) * 60 + simdi.get(Calendar.MINUTE);
        // Calendar numbers the days with Sunday as 1; this maps Monday (2) to 0 and Sunday to 6.
        int hg = (simdi.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // On Wednesday at 12:00 the week fraction is (2+0.5)/7, about 0.36. Month and year use the
        // actual length of the current month and year, so the 1st at 00:00 gives 0.
        float[] oran = {(float) (dk / 1440), (float) ((hg + dk / 1440) / 7),
                (float) ((simdi.get(Calendar.DAY_OF_MONTH) - 1 + dk / 1440) / simdi.getActualMaximum(Calendar.DAY_OF_MONTH)),
                (float) ((simdi.get(Calendar.DAY_OF_YEAR) - 1 + dk / 1440) / simdi.getActualMaximum(Calendar.DAY_OF_YEAR))};
        String[] ad = {"Gün", "Hafta", "Ay", "Yıl"};
        float gen = (W - 24f) / 4f, r = Math.min(gen / 2f - 6f, (H - ust - 24f * yz) / 2f - 4f);
        for (int i = 0; i < 4; i++) {
            float cx = 12f + gen * i + gen / 2f, cy = ust + r, kal = Math.max(4f, r * 0.16f);
            halka(cx, cy, r - kal / 2f, kal, 1f, cizgi);
            // The four rings take VAKIT_RENK entries 1..4; 0.02 is the smallest visible arc.
            halka(cx, cy, r - kal / 2f, kal, Math.max(0.02f, oran[i]), VAKIT_RENK[i + 1]);
            yaz("%" + Math.round(oran[i] * 100), cx, cy - 8f * yz, 14f, ana, 3, Paint.Align.CENTER, r * 1.6f);
            yaz(ad[i], cx, cy + r + 4f, 12f, soluk, 1, Paint.Align.CENTER, gen);
        }
    }

    /* ---------------- alanlar ---------------- */

    /** Bundan sonra çizilenler bu türün alanına girer; -1 alanı kapatır. */
    void alan(int tur) {
        // Opening a new area always ends the previous one, even when tur is negative.
        etkin = null;
        if (tur < 0) return;
        etkin = new Alan();
        etkin.tur = tur;
        // The current quadrant number is stamped on the new area at creation.
        etkin.bolme = bolmeNo;
        alanlar.add(etkin);
    }

    void alanSabit(int tur, int bolme, float l, float t, float r, float b) {
        Alan a = new Alan();
        a.tur = tur;
        a.bolme = bolme;
        a.l = l; a.t = t; a.r = r; a.b = b;
        // Unlike alan, the bounds are given directly, and the area stays as given because etkin is
        // cleared right after.
        alanlar.add(a);
        etkin = null;
    }

    /** Doğrudan tuvale çizilen bir parçayı etkin alana katar. */
    void isaret(float l, float t, float r, float b) {
        // With no open area the mark is dropped; otherwise the area grows to the union of its box
        // and the given box.
        if (etkin == null) return;
        etkin.l = Math.min(etkin.l, l);
        etkin.t = Math.min(etkin.t, t);
        etkin.r = Math.max(etkin.r, r);
        etkin.b = Math.max(etkin.b, b);
    }

    /* ---------------- yazı ---------------- */

    private void yaziKur(float boy, int stil) {
        // Every text helper goes through here, so shader, style and alignment left by shape
        // helpers do not leak into text.
        p.setShader(null);
        p.setStyle(Paint.Style.FILL);
        p.setTypeface(YAZI[Math.max(0, Math.min(3, stil))]);
        // Sizes are given in dp before scaling; the user's text scale yz is applied here.
        p.setTextSize(boy * yz);
        p.setTextAlign(Paint.Align.LEFT);
    }

    float olc(String t, float boy, int stil) {
        yaziKur(boy, stil);
        // A null text measures as 0, but the paint is still set for the given size and style.
        return t == null ? 0f : p.measureText(t);
    }

    /** y metnin üstüdür; genişlik maxW'yi (0 sınırsız) aşarsa küçültülür, yine sığmazsa kısaltılır. */
    float yaz(String t, float x, float y, float boy, int renk, int stil, Paint.Align hiza, float maxW) {
        // Null or empty text draws nothing, marks nothing and returns 0.
        if (t == null || t.isEmpty()) return 0f;
        yaziKur(boy, stil);
        float w = p.measureText(t);
        if (maxW > 0 && w > maxW) {
            // The size is cut by at most 20%: with w=200 and maxW=120 the factor is max(0.8,
            // 0.6)=0.8.
            p.setTextSize(p.getTextSize() * Math.max(0.8f, maxW / w));
            while (t.length() > 1 && p.measureText(t) > maxW) t = t.substring(0, t.length() - 2) + "…";
            w = p.measureText(t);
        }
        p.setColor(renk);
        p.setTextAlign(hiza);
        if (golge) p.setShadowLayer(2.5f, 0f, 1f, 0xAA000000);
        // drawText takes a baseline, and y is the top, so the baseline is placed 0.76 of the
        // scaled size below it.
        cv.drawText(t, x, y + 0.76f * boy * yz, p);
        p.clearShadowLayer();
        p.setTextAlign(Paint.Align.LEFT);
        // The left edge is worked out from the alignment and the final width; the marked box uses
        // the requested size, not the shrunken one.
        float l = hiza == Paint.Align.LEFT ? x : hiza == Paint.Align.CENTER ? x - w / 2f : x - w;
        isaret(l, y, l + w, y + boy * yz);
        return w;
    }

    /** boy'dan başlayıp en az enAz'a inerek metnin maxW'ye sığdığı boyu bulur. */
    float sigBoy(String t, float boy, int stil, float maxW, float enAz) {
        float b = boy;
        while (b > enAz && olc(t, b, stil) > maxW) b -= 0.5f;
        return Math.max(enAz, b);
    }

    /** Metni sözcük sınırlarından en çok enFazla satıra böler; artanı son satırda kısaltılır. */
    List<String> satirla(String t, float gen, float boy, int stil, int enFazla) {
        List<String> out = new ArrayList<>();
        yaziKur(boy, stil);
        StringBuilder sat = new StringBuilder();
        // Splits on runs of whitespace after trimming, so an empty text gives one empty word and a
        // single empty line.
        for (String k : t.trim().split("\\s+")) {
            String dene = sat.length() == 0 ? k : sat + " " + k;
            // A word always goes onto an empty line even when wider than gen, so an overlong word
            // overflows its line instead of looping.
            if (p.measureText(dene) <= gen || sat.length() == 0) {
                sat.setLength(0);
                sat.append(dene);
            } else {
                out.add(sat.toString());
                sat.setLength(0);
                sat.append(k);
            }
        }
        if (sat.length() > 0) out.add(sat.toString());
        // Extra lines are dropped and the last kept line gets an ellipsis; enFazla must be at
        // least 1 here.
        if (out.size() > enFazla) {
            List<String> kis = new ArrayList<>(out.subList(0, enFazla));
            kis.set(enFazla - 1, kis.get(enFazla - 1) + "…");
            return kis;
        }
        return out;
    }

    String tarih(String kalip) {
        // A new formatter each call with Turkish names, formatting the scene's fixed moment.
        return new SimpleDateFormat(kalip, TR).format(simdi.getTime());
    }

    /* ---------------- veriler ---------------- */

    JSONObject hava() {
        if (havaV == null) havaV = Hava.yukle(c);
        return havaV;
    }

    /** {vakit adı, "SS:dd", kalan dakika, vakit sırası 0..5}. */
    Object[] sonrakiVakit() {
        // n[0] is 0..6, where 6 stands for the first time of the next day; n[1] is the target in
        // milliseconds, or Long.MAX_VALUE when there is none.
        long[] n = Namaz.sonraki(c);
        int i = (int) n[0];
        Calendar gun = (Calendar) simdi.clone();
        // For index 6 the time is read from tomorrow's table, and i%6 turns it back into index 0.
        if (i == 6) gun.add(Calendar.DAY_OF_MONTH, 1);
        String saat = Namaz.gun(c, gun).vakit[i % 6];
        // Rounds up to whole minutes: 61 s left gives 2 and exactly 60 s gives 1. A past target
        // gives 0, and no target gives 0 as well.
        long dk = n[1] == Long.MAX_VALUE ? 0 : Math.max(0, (n[1] - System.currentTimeMillis() + 59_999) / 60_000);
        return new Object[]{Namaz.AD[i % 6], saat, dk, i % 6};
    }

    /** En yakın dinî gün ya da resmî tatil: {ad, kalan gün} ya da null. */
    Object[] yakinGun() {
        Object[] t = Tatil.sonraki(simdi);
        List<Takvim.Olay> d = Takvim.diniGunler(c, simdi, 1);
        // A religious day wins only when it is strictly sooner; on a tie the public holiday is
        // shown. From Tatil's result, index 1 is the name and index 2 the day count.
        if (!d.isEmpty() && (t == null || d.get(0).kalan < (Integer) t[2])) return new Object[]{d.get(0).ad, d.get(0).kalan};
        return t == null ? null : new Object[]{t[1], t[2]};
    }

    String ikinci() { return SaatYuvasi.ikinciTakvim(c, simdi); }

    static JSONObject bugunHava(JSONObject h) {
        JSONArray g = h == null ? null : h.optJSONArray("gunler");
        // Compares against the device's current date, not simdi, using Locale.US so the digits
        // match the stored "yyyy-MM-dd" strings.
        String bugun = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
        for (int i = 0; g != null && i < g.length(); i++) {
            JSONObject o = g.optJSONObject(i);
            if (o != null && bugun.equals(o.optString("t"))) return o;
        }
        // Null when there is no data, no "gunler" array, or no entry for today.
        return null;
    }

    /* ---------------- saat yuvası ---------------- */

    /** Saat boyunu verilen genişlik ve yüksekliğe sığana dek küçültür. */
    void saatSigdir(float boy, float maxW, float maxH) {
        // For an analog clock the dial is shrunk to the smaller of maxW and maxH, but never below
        // 24 dp.
        if (SaatYuvasi.analogMi(saatTur)) analogBoy = Math.max(24f, Math.min(analogBoy, Math.min(maxW, maxH)));
        float b = boy;
        while (b > 12f && (saatG(b) > maxW || SaatYuvasi.yukseklik(saatTur, b, analogBoy) > maxH)) b -= 1f;
        saatBoy = b;
    }

    /**
     * Width for a trial size; saatSigdir calls it before saatBoy is set.
     */
    private float saatG(float b) { return SaatYuvasi.genislik(saatTur, b, analogBoy); }

    float saatY() { return SaatYuvasi.yukseklik(saatTur, saatBoy, analogBoy); }

    float saatG() { return saatG(saatBoy); }

    /* ---------------- şekiller ve ikonlar ---------------- */

    void kutu(float x1, float y1, float x2, float y2, float r, int renk) {
        p.setShader(null);
        p.setStyle(Paint.Style.FILL);
        p.setColor(renk);
        cv.drawRoundRect(new RectF(x1, y1, x2, y2), r, r, p);
        // Marks the whole rectangle, corners included, into the open area.
        isaret(x1, y1, x2, y2);
    }

    void daire(float x, float y, float r, int renk) {
        p.setShader(null);
        p.setStyle(Paint.Style.FILL);
        p.setColor(renk);
        cv.drawCircle(x, y, r, p);
        isaret(x - r, y - r, x + r, y + r);
    }

    void cizgiCek(float x1, float y1, float x2, float y2, float kal, int renk) {
        p.setShader(null);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(kal);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setColor(renk);
        cv.drawLine(x1, y1, x2, y2, p);
        // Lines are not marked, so a line on its own never grows an area, and the style is put
        // back to FILL for later fills.
        p.setStyle(Paint.Style.FILL);
    }

    /** Tepeden saat yönünde oran kadar yay. */
    void halka(float cx, float cy, float r, float kal, float oran, int renk) {
        p.setShader(null);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(kal);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setColor(renk);
        // Starts at the top (-90 degrees) and sweeps clockwise; a fraction above 1 is capped at a
        // full circle.
        cv.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -90f, 360f * Math.min(1f, oran), false, p);
        p.setStyle(Paint.Style.FILL);
        // The marked box includes half the stroke width on each side.
        isaret(cx - r - kal / 2f, cy - r - kal / 2f, cx + r + kal / 2f, cy + r + kal / 2f);
    }

    /** Çizim kaynağını kareye çizer; renk 0 ise boyanmaz. */
    void ikon(int res, float x, float y, float k, int renk) {
        // mutate keeps the tint from changing the same drawable where it is used elsewhere.
        Drawable d = c.getDrawable(res).mutate();
        if (renk != 0) d.setTint(renk);
        d.setBounds(Math.round(x), Math.round(y), Math.round(x + k), Math.round(y + k));
        d.draw(cv);
        isaret(x, y, x + k, y + k);
    }

    void havaIkon(int kod, boolean gunduz, float x, float y, float k) {
        // Only the first icon of a moving design goes to Anim; its area is marked all the same, so
        // the editor outlines it.
        if (animKod < 0 && Anim.hareketli(this)) {
            animKod = kod; animGunduz = gunduz; animX = x; animY = y; animBoy = k;
        } else {
            Gorsel.hava(c, cv, kod, gunduz, x, y, k, Gorsel.ikonSet(c), ana);
        }
        isaret(x, y, x + k, y + k);
    }

    /** Hava ikonları alanı, döviz ve deprem ikonları kendi alanları. */
    static int ikonAlan(Integer ikon) {
        // The returned numbers are ALAN_AD indices: 4 currency, 7 earthquakes, 8 pharmacy, 3
        // prayer times, and 2 (weather) for anything else.
        return ikon == R.drawable.ic_doviz ? 4 : ikon == R.drawable.ic_deprem ? 7 : ikon == R.drawable.ic_eczane ? 8
                : ikon == R.drawable.ic_cami ? 3 : 2;
    }

    private int kurRes(String kod) {
        // Turning the setting off returns 0, so callers treat it like a missing icon.
        if (!Ayar.p(c).getBoolean("kur_ikon", true)) return 0;
        // Lowercased with the English locale so that "I" does not become a dotless ı;
        // getIdentifier returns 0 when no such drawable exists.
        return c.getResources().getIdentifier("kur_" + kod.toLowerCase(Locale.ENGLISH), "drawable", c.getPackageName());
    }

    /**
     * The width includes a 3 dp gap after the icon, or is 0 when there is no icon.
     */
    float kurIkonGen(String kod, float boy) { return kurRes(kod) == 0 ? 0f : boy * yz + 3f; }

    float kurIkon(String kod, float x, float y, float boy) {
        int r = kurRes(kod);
        if (r == 0) return 0f;
        ikon(r, x, y, boy * yz, 0);
        return boy * yz + 3f;
    }

    /** İkon ve adı birlikte cx'e ortalar. */
    void kurAdOrtada(String kod, String ad, float cx, float y, float boy, int renk, int stil, float maxW) {
        // The icon and name are centred together, with the total width capped at maxW.
        float ig = kurIkonGen(kod, boy), w = Math.min(maxW, ig + olc(ad, boy, stil)), x = cx - w / 2f;
        if (ig > 0f) kurIkon(kod, x, y, boy);
        yaz(ad, x + ig, y, boy, renk, stil, Paint.Align.LEFT, maxW - ig);
    }

    /** Günlük tahmin sırası: gün adı, ikon, en yüksek / en düşük. */
    void gunSirasi(JSONArray gunler, float x, float y, float w, int n) {
        if (gunler == null || n <= 0) return;
        // At most as many days as the array holds; an empty array draws nothing.
        n = Math.min(n, gunler.length());
        if (n == 0) return;
        // Icon size is the column width minus 14, capped at 28*io.
        float gen = w / n, k = Math.min(gen - 14f, 28f * io);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (int i = 0; i < n; i++) {
            JSONObject g = gunler.optJSONObject(i);
            if (g == null) continue;
            float cx = x + gen * i + gen / 2f;
            // If the date cannot be parsed, the label falls back to "Pt".
            String ad = GUN2[0];
            try {
                Calendar t = Calendar.getInstance();
                t.setTime(f.parse(g.optString("t")));
                // Same Sunday-to-Monday-first mapping as in zamanCarki.
                ad = GUN2[(t.get(Calendar.DAY_OF_WEEK) + 5) % 7];
            } catch (Exception ignored) {
            }
            yaz(ad, cx, y, 12f, soluk, 2, Paint.Align.CENTER, gen);
            havaIkon(g.optInt("kod", 3), true, cx - k / 2f, y + 16f * yz, k);
            yaz(Hava.derece(g.optDouble("max", Double.NaN)) + " " + Hava.derece(g.optDouble("min", Double.NaN)),
                    cx, y + 18f * yz + k, 11f, ana, 1, Paint.Align.CENTER, gen - 2f);
        }
    }

    /** Saatlik sıcaklık eğrisi (24 saat), yağış ihtimali sütunları ve saat etiketleri. */
    void saatlikGrafik(JSONObject h, float x, float y, float w, float hg) {
        JSONArray a = h.optJSONArray("saatler");
        // Needs at least two points, because dx divides by n-1, and at least 30 dp of height.
        if (a == null || a.length() < 2 || hg < 30f) return;
        // 25 points cover 24 hours with both ends included.
        int n = Math.min(a.length(), 25);
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            double v = a.optJSONObject(i).optDouble("s");
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        float ust = y + 14f * yz, alt = y + hg - 14f * yz, dx = w / (n - 1);
        Path yol = new Path();
        SimpleDateFormat sf = new SimpleDateFormat("HH", TR);
        for (int i = 0; i < n; i++) {
            JSONObject o = a.optJSONObject(i);
            float px = x + dx * i;
            // When the range is below 0.5 degrees, every point is drawn at mid height instead of
            // scaling small noise to full height.
            float py = (float) (alt - (max - min < 0.5 ? 0.5 : (o.optDouble("s") - min) / (max - min)) * (alt - ust));
            if (i == 0) yol.moveTo(px, py); else yol.lineTo(px, py);
            // Yağış ihtimali eğrinin altında saydam sütunlar.
            if (o.optInt("yg", -1) > 0) kutu(px - dx * 0.3f, alt - o.optInt("yg") / 100f * (alt - ust) * 0.4f, px + dx * 0.3f, alt, 1f,
                    saydam(0xFF4FB3FF, acik ? 0x70 : 0x60));
            // Only every third hour is labelled (0, 3, ..., 24) to keep the labels from crowding.
            if (i % 3 == 0) {
                yaz(Hava.derece(o.optDouble("s")), px, py - 13f * yz, 10f, ana, 2, Paint.Align.CENTER, 0);
                yaz(sf.format(new java.util.Date(o.optLong("t"))), px, alt + 3f, 10f, soluk, 1, Paint.Align.CENTER, 0);
            }
        }
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2f);
        p.setColor(Dortlu.RENK[1]);
        cv.drawPath(yol, p);
        p.setStyle(Paint.Style.FILL);
        // The whole chart box is marked at once; the curve itself is drawn after the loop, over
        // the rain columns.
        isaret(x, y, x + w, y + hg);
    }

    /* ---------------- metin yardımcıları ---------------- */

    static int saydam(int renk, int alfa) { return (renk & 0x00FFFFFF) | (Math.max(0, Math.min(255, alfa)) << 24); }

    /** Dakikayı "1 sa 25 dk" biçiminde yazar. */
    static String sureMetin(long dk) {
        // 125 gives "2 sa 5 dk", 45 gives "45 dk", and 0 gives "0 dk".
        long s = dk / 60, d = dk % 60;
        return s > 0 ? s + " sa " + d + " dk" : d + " dk";
    }

    static String kalanMetin(int gun) {
        // Zero or negative becomes "Bugün", 1 becomes "Yarın", and 5 becomes "5 gün".
        return gun <= 0 ? "Bugün" : gun == 1 ? "Yarın" : gun + " gün";
    }

    /** "SS:dd" saatini ondalık saate çevirir; okunamazsa NaN. */
    static double saatSayi(String s) {
        try {
            // "05:42" gives 5.7 and "5:07" gives about 5.117; anything after the first two minute
            // digits is ignored.
            String[] p = s.trim().split(":");
            return Integer.parseInt(p[0].trim()) + Integer.parseInt(p[1].trim().substring(0, 2)) / 60.0;
        } catch (Exception e) {
            // Null, a missing colon or fewer than two minute digits all end here as NaN.
            return Double.NaN;
        }
    }
}
