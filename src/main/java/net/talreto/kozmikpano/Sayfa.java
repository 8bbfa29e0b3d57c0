/*
 * Draws two calendar page designs onto the Canvas held by a Sahne: a two-page planner spread and a
 * desk calendar standing on a table. ciz picks the design, and each design builds a Yaprak and
 * copies its colours into the Sahne through renkler. It then paints the paper shapes directly on
 * the canvas and places text through Sahne helpers such as yaz, olc and sigBoy. Both designs lay
 * out their text blocks the same way: candidate blocks with fixed heights are admitted greedily in
 * a priority order while the total height plus per-block gaps still fits, and the leftover height
 * becomes the spacing. Code passed to s.alan wraps groups of drawing, and the sequence ends with
 * alan(-1); the shared Paint s.p keeps the text size set while measuring day numbers.
 */
package net.talreto.kozmikpano;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

final class Sayfa {
    static final int AJANDA = 41, MASA = 42;
    /**
     * Private constructor with no body, so the class cannot be instantiated and every member is
     * used statically.
     */
    private Sayfa() {}

    /**
     * Only AJANDA is tested, so MASA and any other unknown template number fall through to the
     * desk calendar.
     */
    static void ciz(Sahne s, int sablon) {
        if (sablon == AJANDA) ajanda(s); else masa(s);
    }

    /**
     * Copies five palette colours from the Yaprak onto the scene; both designs call it right after
     * creating the Yaprak, before any text is drawn.
     */
    static void renkler(Sahne s, Yaprak y) {
        s.ana = y.koyu;
        s.soluk = y.gri;
        s.vurgu = y.vurgu;
        s.cizgi = y.ayrac;
        s.panel = y.panel;
    }

    /* yardımcı: iki rengi karıştır */
    static int kar(int a, int b, float oran) { return Gorsel.karisim(a, b, oran); }

    /**
     * Uppercases only the first character of the formatted month name with the Turkish locale
     * Sahne.TR, for example "mart" becomes "Mart"; the formatted name must be non-empty for
     * substring(0, 1).
     */
    static String ayAdi(Sahne s) {
        String x = s.tarih("MMMM");
        return x.substring(0, 1).toUpperCase(Sahne.TR) + x.substring(1);
    }

    /* ===================== AJANDA SAYFASI ===================== */

    static void ajanda(Sahne s) {
        s.kagit = true;
        Yaprak y = new Yaprak(s, 12f, 1f);
        renkler(s, y);
        final float W = s.W, H = s.H, yz = s.yz;
        final Canvas cv = s.cv;
        final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Forces full alpha on the paper colour so that blending it toward black for the stack
        // edges gives opaque shades even when y.kagit is translucent.
        final int kagitSaf = y.kagit | 0xFF000000;
        /* kağıt bloğu — masadan yükselen sayfa */
        float alt = y.derinlik == 2 ? 5f : y.derinlik == 1 ? 3f : 1f;
        // The block is inset 2 px on each side, and its bottom is raised by 5, 3 or 1 px for y.derinlik
        // values 2, 1 and anything else, leaving room below for the shadow's downward offset.
        RectF blok = new RectF(2f, 2f, W - 2f, H - 2f - alt);
        // The block colour is y.bant darkened 62% toward black at night and 42% otherwise; when
        // y.cam is set, its alpha is replaced with 200.
        p.setColor(y.gece ? kar(y.bant, 0xFF000000, .62f) : kar(y.bant, 0xFF000000, .42f));
        if (y.cam) p.setColor(Gorsel.saydamYap(p.getColor(), 200));
        // A shadow is added only when y.derinlik is positive, and it is cleared right after the draw so
        // that later fills with the same Paint carry none.
        if (y.derinlik > 0) p.setShadowLayer(y.derinlik == 2 ? 4.5f : 3f, 0,
                y.derinlik == 2 ? 3f : 1.8f, 0x58000000);
        cv.drawRoundRect(blok, 13f, 13f, p);
        p.clearShadowLayer();
        /* üst parlaklık */
        p.setColor(0xFFFFFFFF);
        // White paint under a shader keeps full alpha, so the gloss gradient is not scaled by the
        // alpha of 200 left over when y.cam is set.
        p.setShader(new LinearGradient(0, blok.top, 0, blok.bottom, 0x22FFFFFF, 0x00FFFFFF,
                Shader.TileMode.CLAMP));
        cv.drawRoundRect(blok, 13f, 13f, p);
        p.setShader(null);
        /* kesim çizgisi (perforasyon) */
        Paint per = new Paint(Paint.ANTI_ALIAS_FLAG);
        per.setStyle(Paint.Style.STROKE);
        per.setStrokeWidth(1f);
        per.setColor(0x55FFFFFF);
        // Dashes are 4 px on and 3 px off along a ring inset 3.5 px, whose corner radius of 10
        // matches the block's 13 minus the inset.
        per.setPathEffect(new DashPathEffect(new float[]{4f, 3f}, 0));
        cv.drawRoundRect(new RectF(blok.left + 3.5f, blok.top + 3.5f, blok.right - 3.5f,
                blok.bottom - 3.5f), 10f, 10f, per);

        // The page area is inset 8 px horizontally, 7 px from the top and 10 px from the bottom,
        // so the stack edges drawn below B stay inside the block.
        float in = 8f;
        float L = blok.left + in, T = blok.top + 7f;
        float R = blok.right - in, B = blok.bottom - 10f;

        /* altta: 3 katlı sayfa destesi kenarı */
        for (int i = 3; i >= 1; i--) {
            // The loop runs from 3 down to 1, drawing the lowest, narrowest and darkest layer
            // first (for i = 3 it reaches B+5.7, is inset 2.4 px, and is 21% darker by day), so
            // shallower layers overlap it.
            p.setColor(kar(kagitSaf, 0xFF000000, (y.gece ? .16f : .07f) * i));
            if (y.cam) p.setColor(Gorsel.saydamYap(p.getColor(), 192));
            cv.drawRoundRect(new RectF(L + .8f * i, B - 2f, R - .8f * i, B + 1.9f * i), 5f, 5f, p);
        }

        /* iki sayfa — kıvrılmış köşelerle */
        Path sol = new Path(), sag = new Path();
        // mx is the spine between the two pages, and kv is how far the top and bottom edges bow
        // away from the spine.
        float mx = W / 2f, kv = 2.5f;
        // The left page starts just below T at the spine, and the top edge bows up to T-kv through
        // a quadratic control point halfway to L; it has 7 px rounded corners, and the bottom edge
        // dips to B+kv back at the spine.
        sol.moveTo(mx, T + 2f);
        sol.quadTo(mx - (mx - L) * .5f, T - kv, L + 7f, T);
        sol.quadTo(L, T, L, T + 7f);
        sol.lineTo(L, B - 7f);
        sol.quadTo(L, B, L + 7f, B);
        sol.quadTo(mx - (mx - L) * .5f, B + kv - 1f, mx, B + kv);
        sol.close();
        // The right page mirrors the left page's outline around mx.
        sag.moveTo(mx, T + 2f);
        sag.quadTo(mx + (R - mx) * .5f, T - kv, R - 7f, T);
        sag.quadTo(R, T, R, T + 7f);
        sag.lineTo(R, B - 7f);
        sag.quadTo(R, B, R - 7f, B);
        sag.quadTo(mx + (R - mx) * .5f, B + kv - 1f, mx, B + kv);
        sag.close();

        // The pages use y.kagit as is, so they may be translucent, unlike the opaque kagitSaf used
        // for the stack edges.
        p.setColor(y.kagit);
        cv.drawPath(sol, p);
        cv.drawPath(sag, p);

        /* forma (gölgelendirme) */
        float sirt = Math.max(14f, Math.min(26f, W * .075f));
        // The spine shading width is W*.075 clamped to 14..26, for example 22.5 px at W=300 and 14
        // px at W=100; the shadow colour gol is darker at night.
        int gol = y.gece ? 0x60000000 : 0x2C000000;
        p.setColor(0xFFFFFFFF);
        // Clipping to the curved page outline keeps the rectangular gradients from spilling past
        // it; restoreToCount removes the clip before the right page is handled.
        int sv = cv.save();
        cv.clipPath(sol);
        // The gradient runs from transparent at mx-sirt to gol at the spine, darkening toward the
        // fold.
        p.setShader(new LinearGradient(mx - sirt, 0, mx, 0, 0, gol, Shader.TileMode.CLAMP));
        cv.drawRect(mx - sirt, T - 4f, mx, B + 4f, p);
        /* sayfa kenarı kalınlığı */
        p.setShader(new LinearGradient(L, 0, L + 10f, 0, y.gece ? 0x10FFFFFF : 0x40FFFFFF,
                0x00FFFFFF, Shader.TileMode.CLAMP));
        // A 10 px highlight fading inward along the outer edge of the left page.
        cv.drawRect(L, T - 4f, L + 10f, B + 4f, p);
        cv.restoreToCount(sv);
        // The right page gets the same shading, with both gradients reversed in direction.
        sv = cv.save();
        cv.clipPath(sag);
        p.setShader(new LinearGradient(mx, 0, mx + sirt, 0, gol, 0, Shader.TileMode.CLAMP));
        cv.drawRect(mx, T - 4f, mx + sirt, B + 4f, p);
        p.setShader(new LinearGradient(R - 10f, 0, R, 0, 0x00FFFFFF,
                y.gece ? 0x10FFFFFF : 0x40FFFFFF, Shader.TileMode.CLAMP));
        cv.drawRect(R - 10f, T - 4f, R, B + 4f, p);
        cv.restoreToCount(sv);
        p.setShader(null);

        /* çizgili kağıt (lege/dot dokusu) */
        if (y.doku == 4 || y.doku == 5) {
            // Ruled lines are drawn only when y.doku is 4 or 5, and only across the right page,
            // every 15 px from T+24 while they stay above B-6.
            Paint zr = new Paint(Paint.ANTI_ALIAS_FLAG);
            zr.setColor(y.gece ? 0x14FFFFFF : 0x1A1F4FA8);
            zr.setStrokeWidth(.8f);
            for (float lyy = T + 24f; lyy < B - 6f; lyy += 15f)
                cv.drawLine(mx + 8f, lyy, R - 6f, lyy, zr);
        }

        /* ortadaki ayraç şerit */
        float hw = 7f;
        // The ribbon is hw wide, runs from 3 px above the page top to 1 px below the block, and
        // has a 4.5 px V notch cut into its bottom centre.
        Path ya = new Path();
        float ytop = T - 3f, ybot = blok.bottom + 1f;
        ya.moveTo(mx - hw / 2f, ytop);
        ya.lineTo(mx + hw / 2f, ytop);
        ya.lineTo(mx + hw / 2f, ybot);
        ya.lineTo(mx, ybot - 4.5f);
        ya.lineTo(mx - hw / 2f, ybot);
        ya.close();
        // y.renkNo 7 gets a fixed ribbon colour; other values lighten y.bant slightly, more at
        // night.
        int yc = (y.renkNo == 7) ? 0xFF8C1D3A : kar(y.bant, 0xFFFFFFFF,
                y.gece ? .20f : .05f);
        p.setColor(0xFFFFFFFF);
        // A dark-light-dark three-stop gradient across the ribbon's width, with evenly spaced
        // stops because positions are null, makes the ribbon look rounded.
        p.setShader(new LinearGradient(mx - hw / 2f, 0, mx + hw / 2f, 0,
                new int[]{kar(yc, 0xFF000000, .25f), kar(yc, 0xFFFFFFFF, .25f),
                        kar(yc, 0xFF000000, .2f)}, null, Shader.TileMode.CLAMP));
        p.setShadowLayer(1.4f, .6f, .8f, 0x50000000);
        cv.drawPath(ya, p);
        p.clearShadowLayer();
        p.setShader(null);

        /* sol sayfa: ay tablosu */
        s.alanSabit(9, 0xFFFFFFFF, L, T, mx - hw / 2f, B);
        // The month grid stops 7 px short of the ribbon's left edge, and the right-page content
        // starts 8 px past its right edge.
        ayTablosu(s, y, L + 9f, T + 7f, mx - hw / 2f - 7f, B - 6f, true);

        /* sağ sayfa: bugün bilgileri */
        bugunSayfasi(s, y, mx + hw / 2f + 8f, T + 7f, R - 9f, B - 6f);
    }

    /* ============ AY TABLOSU widget'ı (ajanda sol sayfa) ============ */
    static void ayTablosu(Sahne s, Yaprak y, float x0, float y0, float x1, float y1, boolean ustBaslik) {
        float yz = s.yz;
        float w = x1 - x0;
        // Works on a clone set to day 1, so s.simdi itself is not changed.
        Calendar ayBas = (Calendar) s.simdi.clone();
        ayBas.set(Calendar.DAY_OF_MONTH, 1);
        // Converts Calendar.DAY_OF_WEEK (Sunday=1 … Saturday=7) to a Monday-first column 0..6, so
        // Monday gives 0 and Sunday gives 6.
        int ilkGun = (ayBas.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int gunSay = ayBas.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The row count is ceil((ilkGun+gunSay)/7); for example, a 31-day month starting on Sunday
        // (ilkGun 6) needs (6+31+6)/7 = 6 rows.
        int satir = (ilkGun + gunSay + 6) / 7;

        // The year is measured first, so the month title gets the remaining width and can shrink
        // from 16 to 12; the year's y offset of (bf-12)*yz*.72 lines it up with a larger title,
        // and y0 then moves below the header and divider.
        if (ustBaslik) {
            String baslik = ayAdi(s);
            String yil = s.tarih("yyyy");
            float ybW = s.olc(yil, 12f, 1);
            float bf = s.sigBoy(baslik, 16f, 3, w - ybW - 6f, 12f);
            s.yaz(baslik, x0, y0, bf, y.vurgu, 3, Paint.Align.LEFT, w - ybW - 6f);
            s.yaz(yil, x1, y0 + (bf - 12f) * yz * .72f, 12f, y.gri, 1, Paint.Align.RIGHT, 0);
            y0 += bf * yz + 6f;
            s.cizgiCek(x0, y0 - 2f, x1, y0 - 2f, .9f, y.ayrac);
        }
        float cw = w / 7f;
        // One extra row is reserved for the weekday labels, so each row is (y1-y0)/(satir+1) tall
        // and day rows start at index 1.
        float ch = (y1 - y0) / (satir + 1);
        // The font size is the smaller of 64% of the cell height and 56% of the cell width,
        // divided by yz and clamped to 9..13.5.
        float fs = Math.max(9f, Math.min(13.5f,
                Math.min(ch * .64f, cw * .56f) / yz));
        int bugun = s.simdi.get(Calendar.DAY_OF_MONTH);

        /* bugünün vurgu kaplaması */
        int satirBu = (ilkGun + bugun - 1) / 7;
        // Gives today's row and column in the grid; for example, ilkGun 2 and day 15 give index
        // 16, row 2, column 2. A column band and a row band in translucent vurgu cross at that
        // cell and are drawn before any text.
        int kolBu = (ilkGun + bugun - 1) % 7;
        int bgT = Gorsel.saydamYap(y.vurgu, y.gece ? 58 : 38);
        float kolX = kolBu * cw + x0;
        s.kutu(kolX + cw * .1f, y0 + 1f, kolX + cw * .9f, y0 + ch * (satir + 1),
                Math.min(cw * .4f, 10f), bgT);
        s.kutu(x0, y0 + ch * (satirBu + 1) + ch * .06f,
                x1, y0 + ch * (satirBu + 1) + ch * .94f,
                Math.min(ch * .47f, 11f), bgT);

        /* hafta günleri başlığı */
        boolean kf = s.olc("Pt", fs * .92f, 2) <= cw - 3f;
        // Two-letter names from Sahne.GUN2 are used when "Pt" fits in cw-3 at 92% of fs, otherwise
        // only the first letter; column 6 (Sunday) uses y.tatil, and today's column is bolder and
        // darker.
        for (int i = 0; i < 7; i++) {
            String g = kf ? Sahne.GUN2[i] : Sahne.GUN2[i].substring(0, 1);
            boolean bgn = (i == kolBu);
            s.yaz(g, x0 + cw * i + cw / 2f, (ch - fs * .92f * yz) / 2f + y0,
                    fs * .92f, i == 6 ? y.tatil : (bgn ? y.koyu : y.gri),
                    bgn ? 3 : 2, Paint.Align.CENTER, 0);
        }

        /* günler */
        List<Takvim.Olay> olaylar = Takvim.diniGunler(s.c, ayBas, 6);
        // cy is the top of the day's row, offset by one row for the header; a day counts as a
        // holiday when Tatil.ad returns a name or when it falls in the Sunday column.
        for (int gun = 1; gun <= gunSay; gun++) {
            int idx = ilkGun + gun - 1;
            float cx = x0 + cw * (idx % 7) + cw / 2f;
            float cy = y0 + ch * (idx / 7 + 1);
            Calendar g = (Calendar) ayBas.clone();
            g.set(Calendar.DAY_OF_MONTH, gun);
            boolean resmi = Tatil.ad(g) != null || (idx % 7 == 6);
            // The event check compares only month and day of month against every entry in olaylar.
            boolean olayli = false;
            for (Takvim.Olay o : olaylar)
                if (o.tarih.get(Calendar.MONTH) == g.get(Calendar.MONTH)
                        && o.tarih.get(Calendar.DAY_OF_MONTH) == gun) olayli = true;
            int renk = resmi ? y.tatil : y.koyu;
            // Today gets a filled circle with a radius of half the smaller cell side, centred in
            // the cell; fill style and a null shader are set on the shared s.p first, its shadow
            // is cleared afterwards, and the number turns white.
            if (gun == bugun) {
                float dr = Math.min(cw, ch) * .5f;
                Paint pp = s.p;
                pp.setShader(null);
                pp.setStyle(Paint.Style.FILL);
                pp.setColor(y.vurgu);
                if (y.derinlik > 0) pp.setShadowLayer(2f, 0, 1f, 0x40000000);
                s.cv.drawCircle(cx, cy + ch / 2f, dr, pp);
                pp.clearShadowLayer();
                renk = 0xFFFFFFFF;
            } else if (gun < bugun) {
                // Past days are drawn at half alpha (128).
                renk = Gorsel.saydamYap(renk, 128);
            }
            // The text top is placed so the fs*yz tall glyphs sit vertically centred in the cell.
            s.yaz(String.valueOf(gun), cx, cy + (ch - fs * yz) / 2f, fs, renk,
                    gun == bugun ? 3 : 1, Paint.Align.CENTER, 0);
            // An event dot goes near the cell's top-right corner, except on today, whose circle
            // already fills the cell.
            if (olayli && gun != bugun) {
                s.daire(cx + cw * .4f, cy + ch * .16f, 1.9f, y.yesil);
            }
        }
    }

    /* =================== BUGÜN SAYFASI (sağ taraf) ====================== */
    static void bugunSayfasi(Sahne s, Yaprak y, float x0, float y0, float x1, float y1) {
        float yz = s.yz;
        float w = x1 - x0, cx = (x0 + x1) / 2f, h = y1 - y0;
        String tatil = Tatil.ad(s.simdi);
        boolean pazar = s.simdi.get(Calendar.DAY_OF_WEEK) == 1;
        // A holiday name or a Sunday (DAY_OF_WEEK 1) switches the day number colour to y.tatil.
        int vur = (tatil != null || pazar) ? y.tatil : y.koyu;
        JSONObject hv = s.hava();
        // Weather counts as present only when the JSON has a "sicak" key.
        boolean havaV = hv.has("sicak");
        Object[] vak = s.sonrakiVakit();
        Object[] yak = s.yakinGun();
        // The bottom line prefers the holiday name; otherwise it joins yak[0] with the
        // remaining-time text for yak[1], and stays null when yak is null, which gives section 6 a
        // zero height.
        String alt = tatil != null ? tatil : (yak == null ? null
                : yak[0] + " · " + Sahne.kalanMetin((Integer) yak[1]));

        /* içeriğe göre dinamik yerleşim: her bölüm ancak sığıyorsa çizilir,
           dikey boşluk aralarına eşit dağıtılır. */
        float dayMax = Math.max(38f, Math.min(78f, Math.min(h * .36f, w * .52f)));
        // The heights are indexed by section in drawing order: day name, day number (80% of
        // dayMax), month-year, second calendar, weather, prayer time and upcoming day; a zero
        // height marks a section that does not exist.
        float[] boy = {17f * yz, .8f * dayMax, 18f * yz, 16f * yz,
                24f * yz, 20f * yz, alt == null ? 0 : 18f * yz};
        // Sections are admitted in this order, not in drawing order, so the day number claims
        // space first and the upcoming-day line last.
        int[] oncelik = {1, 0, 5, 2, 4, 3, 6}; // gün numarası, gün adı, namaz,
        // ay-yıl, hava, ikinci takvim, yakın gün
        boolean[] var = new boolean[7];
        float toplam = 0f;
        int say = 0;
        for (int i : oncelik) {
            if (boy[i] <= 0f) continue;
            // The first admitted section from the bottom group (index 4 and up) also pays 7 px for
            // the divider; after that, ek is 0 for the rest of the group.
            float ek = (i >= 4 && !var[4] && !var[5] && !var[6])
                    ? 7f : 0f; // alt bloktan önce ayırıcı
            // A section fits when the current total plus its height, divider share and 3 px per
            // already admitted section is at most h; a skipped section does not stop a later,
            // smaller one from fitting.
            if (toplam + boy[i] + ek + say * 3 <= h) {
                var[i] = true;
                toplam += boy[i] + ek;
                say++;
            }
        }
        // True when any bottom section was admitted; the same flag later makes the divider draw
        // exactly once.
        boolean namAyirici = var[4] || var[5] || var[6];
        // Counting one more gap for the top margin means the leftover height is split over
        // sections+1 gaps.
        say++; // üst boşluk
        // Each gap is the unused height, less another 7 px when there is a divider, divided among
        // the gaps and clamped to 2..9 px.
        float bosluk = Math.min(9f, Math.max(2f, (h -
                (toplam + (namAyirici ? 7f : 0f))) / Math.max(1, say)));
        float cy = y0 + bosluk * .6f;
        s.alan(6);
        // Sections are drawn by index rather than by priority, and cy moves down by each drawn
        // section's height plus one gap.
        for (int i = 0; i < 7; i++) {
            if (!var[i]) continue;
            // The divider spans the middle 76% of the width just above the first bottom section,
            // then cy moves down 7 px.
            if (i >= 4 && namAyirici) {
                s.alan(-1);
                s.cizgiCek(x0 + w * .12f, cy - 1f, x1 - w * .12f, cy - 1f, .9f, y.ayrac);
                cy += 7f;
                namAyirici = false;
            }
            switch (i) {
                case 0:
                    s.yaz(s.tarih("EEEE").toUpperCase(Sahne.TR), cx, cy, 12.5f,
                            (tatil != null || pazar) ? y.tatil : y.vurgu, 3,
                            Paint.Align.CENTER, w);
                    break;
                case 1: {
                    String gun = String.valueOf(s.simdi.get(Calendar.DAY_OF_MONTH));
                    // After y.gun draws the number, s.p is resized to dayMax to measure it, and
                    // the box passed to s.isaret is that width by 75% of dayMax; s.p keeps this
                    // text size afterwards.
                    y.gun(gun, cx, cy - dayMax * .03f, dayMax, vur);
                    Paint pp = s.p;
                    pp.setTextSize(dayMax);
                    float gw = pp.measureText(gun);
                    s.isaret(cx - gw / 2f, cy, cx + gw / 2f, cy + dayMax * .75f);
                    break;
                }
                case 2:
                    s.yaz(ayAdi(s) + " " + s.tarih("yyyy"), cx, cy, 13.5f,
                            y.koyu, 2, Paint.Align.CENTER, w);
                    break;
                case 3:
                    s.yaz(s.ikinci(), cx, cy, 12f, y.yesil, 2, Paint.Align.CENTER, w);
                    break;
                case 4: {
                    s.alan(2);
                    // Without weather, a placeholder is shown whose text depends on Ayar.konumVar.
                    if (!havaV) {
                        s.yaz(Ayar.konumVar(s.c) ? "Hava bekleniyor"
                                : "Konum seçin", x0, cy + 2f, 12f, y.gri, 1,
                                Paint.Align.LEFT, w);
                    } else {
                        // A missing "kod" defaults to 3, and a missing "gunduz" defaults to true.
                        int kod = hv.optInt("kod", 3);
                        boolean gd = hv.optBoolean("gunduz", true);
                        // The icon is 22*yz capped at 30 and centred vertically in the 20*yz row.
                        float ik = Math.min(22f * yz, 30f);
                        s.havaIkon(kod, gd, x0 - 2f,
                                cy + (20f * yz - ik) / 2f, ik);
                        float hx = x0 + ik + 2f;
                        // yaz returns the drawn width, which places the condition text 5 px after
                        // the temperature.
                        float seciliW = s.yaz(Hava.derece(hv.optDouble("sicak",
                                Double.NaN)), hx, cy + 1f, 15f, y.koyu, 3,
                                Paint.Align.LEFT, 0);
                        String durum = Hava.metin(kod, gd);
                        // The condition text shrinks from 12 toward 10.5 to fit the remaining
                        // width, and it is skipped when it still does not fit at that size.
                        float durW = s.sigBoy(durum, 12f, 1,
                                x1 - hx - seciliW - 5f, 10.5f);
                        if (s.olc(durum, durW, 1) <= x1 - hx - seciliW - 5f)
                            s.yaz(durum, hx + seciliW + 5f,
                                    cy + (15f - durW) * yz * .72f, durW, y.gri,
                                    1, Paint.Align.LEFT, 0);
                    }
                    break;
                }
                case 5: {
                    s.alan(3);
                    float ik = 15f * yz;
                    s.ikon(R.drawable.ic_cami, x0, cy + 1f, ik, y.vurgu);
                    // The returned width ew is used to decide whether the remaining time still
                    // fits at the right edge.
                    float ew = s.yaz(vak[0] + " " + vak[1], x0 + ik + 5f,
                            cy + 1f, 13f, y.koyu, 2, Paint.Align.LEFT,
                            w - ik - 5f);
                    String sure = Sahne.sureMetin((Long) vak[2]);
                    // The remaining time is right-aligned at x1, and only when it fits after the
                    // name and icon with a 12 px margin.
                    if (s.olc(sure, 12f, 1) <= w - ik - 12f - ew)
                        s.yaz(sure, x1, cy + 2f, 12f, y.gri, 1,
                                Paint.Align.RIGHT, 0);
                    break;
                }
                case 6: {
                    s.alan(1);
                    // A dot in y.tatil, followed by the upcoming-day text shrunk from 12 toward 10
                    // to fit w-12.
                    s.daire(x0 + 4f, cy + 8f * yz, 3f, y.tatil);
                    s.yaz(alt, x0 + 12f, cy + 1f, s.sigBoy(alt, 12f, 2,
                            w - 12f, 10f), y.tatil, 2, Paint.Align.LEFT, w - 12f);
                    break;
                }
            }
            cy += boy[i] + bosluk;
        }
        s.alan(-1);
    }

    /* ====================== MASA TAKVİMİ ======================= */

    static void masa(Sahne s) {
        s.kagit = true;
        Yaprak y = new Yaprak(s, 10f, 1f);
        renkler(s, y);
        final float W = s.W, H = s.H, yz = s.yz;
        final Canvas cv = s.cv;
        final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        final int kagitSaf = y.kagit | 0xFF000000;
        // st is the block's margin from the widget edges, and alt is the height of the tabletop
        // band along the bottom.
        final float st = 9f, alt = 11f;
        final float tabUst = H - alt - 2f, tabAlt = H - 2f;

        /* temas gölgesi */
        p.setColor(0xFF000000);
        // A radial gradient circle scaled vertically to 12% around its own centre becomes a flat
        // contact shadow ellipse; save and restore undo the scale.
        p.setShader(new RadialGradient(W / 2f, tabAlt - 1f, W * .48f,
                new int[]{0x40000000, 0x00000000}, null, Shader.TileMode.CLAMP));
        cv.save();
        cv.scale(1f, .12f, W / 2f, tabAlt - 1f);
        cv.drawCircle(W / 2f, tabAlt - 1f, W * .48f, p);
        cv.restore();
        p.setShader(null);

        /* masa tablası — ahşap, hafif trapez */
        int ahsap = y.gece ? 0xFF15171C : kar(y.bantKoyu, 0xFF1A1A1F, .55f);
        // The tabletop is a trapezoid, wider at the bottom (3.5%–96.5% of W) than at the top
        // (6%–94%), with a gradient that is lighter at the top.
        Path tabla = new Path();
        tabla.moveTo(W * .035f, tabAlt);
        tabla.lineTo(W * .965f, tabAlt);
        tabla.lineTo(W * .94f, tabUst);
        tabla.lineTo(W * .06f, tabUst);
        tabla.close();
        p.setColor(0xFFFFFFFF);
        p.setShader(new LinearGradient(0, tabUst, 0, tabAlt,
                kar(ahsap, 0xFFFFFFFF, .22f), ahsap, Shader.TileMode.CLAMP));
        cv.drawPath(tabla, p);
        p.setShader(null);

        /* ana takvim bloğu */
        RectF blok = new RectF(st, st, W - st, tabUst + 1f);
        // 3, 2 or 1 stacked layers for y.derinlik values 2, 1 and otherwise. Each layer starts 6 px
        // below the top, is inset 1.4 px per level and reaches down min(1.1i, 2.5)-.5 px; the
        // deepest is drawn first, and the block overlaps the tabletop by 1 px.
        int katSay = y.derinlik == 2 ? 3 : y.derinlik == 1 ? 2 : 1;
        for (int i = katSay; i >= 1; i--) {
            RectF kat = new RectF(blok.left + i * 1.4f, blok.top + 6f,
                    blok.right - i * 1.4f, blok.bottom + Math.min(i * 1.1f, 2.5f) - .5f);
            p.setColor(kar(kagitSaf, 0xFF000000, (y.gece ? .14f : .06f) * i));
            if (y.cam) p.setColor(Gorsel.saydamYap(p.getColor(), 200));
            cv.drawRoundRect(kat, 10f, 10f, p);
        }
        p.setColor(y.kagit);
        // The main sheet's shadow, used only when y.derinlik is positive, is heavier at night and is
        // cleared right after the sheet is drawn.
        if (y.derinlik > 0) p.setShadowLayer(y.derinlik == 2 ? 3.5f : 2.2f, 0,
                y.derinlik == 2 ? 2.2f : 1.2f, y.gece ? 0x80000000 : 0x40000000);
        cv.drawRoundRect(blok, 10f, 10f, p);
        p.clearShadowLayer();

        /* üst bant */
        float bantY = Math.max(34f, 18f * yz + 18f);
        // The band is at least 34 px high (36 when yz is 1); the radii array rounds only the
        // top-left and top-right corners.
        float bantB = blok.top + bantY;
        Path band = new Path();
        band.addRoundRect(new RectF(blok.left, blok.top, blok.right, bantB),
                new float[]{10, 10, 10, 10, 0, 0, 0, 0}, Path.Direction.CW);
        p.setColor(0xFFFFFFFF);
        // y.tarz 3 gets a horizontal light-to-dark band gradient; every other value gets a
        // vertical one.
        if (y.tarz == 3)
            p.setShader(new LinearGradient(blok.left, 0, blok.right, 0,
                    y.bantAcik, y.bantKoyu, Shader.TileMode.CLAMP));
        else
            p.setShader(new LinearGradient(0, blok.top, 0, bantB,
                    y.bantAcik, y.bant, Shader.TileMode.CLAMP));
        cv.drawPath(band, p);
        // A 5 px shadow fading downward just under the band, inset 1 px on each side.
        p.setShader(new LinearGradient(0, bantB, 0, bantB + 5f,
                y.gece ? 0x50000000 : 0x26000000, 0x00000000, Shader.TileMode.CLAMP));
        cv.drawRect(blok.left + 1f, bantB, blok.right - 1f, bantB + 5f, p);
        p.setShader(null);

        /* halkalı spiral — üstte */
        float sy = blok.top + 6.5f;
        // One ring per 11 px of width after 15 px margins, with at least 6 rings, spread evenly
        // from left+15 to right-15; for example, a 250 px block gives 20 rings 11.58 px apart.
        int adet = Math.max(6, (int) ((blok.width() - 30f) / 11f));
        float step = (blok.width() - 30f) / (adet - 1);
        Paint hl = new Paint(Paint.ANTI_ALIAS_FLAG);
        hl.setStyle(Paint.Style.STROKE);
        hl.setStrokeCap(Paint.Cap.ROUND);
        hl.setStrokeWidth(1.5f);
        for (int i = 0; i < adet; i++) {
            float hx = blok.left + 15f + i * step;
            /* delik */
            p.setColor(Gorsel.saydamYap(0xFF1A1E26, 200));
            cv.drawCircle(hx - 1.6f, sy, 1.7f, p);
            cv.drawCircle(hx + 1.6f, sy, 1.7f, p);
            /* iki U teli */
            hl.setShader(new LinearGradient(0, blok.top - 6f, 0, sy + 1f,
                    new int[]{0xFFF4F6F9, 0xFF8E96A3, 0xFFD5DAE1}, null, Shader.TileMode.CLAMP));
            // Each strand is a cubic curve from its hole up over the top edge to 5.5 px above the
            // block; a metallic gradient is set per ring and cleared afterwards.
            for (int s2 : new int[]{-1, 1}) {
                float fx = hx + s2 * 1.6f;
                Path wr = new Path();
                wr.moveTo(fx, sy);
                wr.cubicTo(fx - 2.4f, sy - 2f, fx - 2.4f, blok.top - 6f,
                        fx + .8f, blok.top - 5.5f);
                cv.drawPath(wr, hl);
            }
            hl.setShader(null);
        }

        /* başlık — bantın içine */
        s.alan(1);
        float ix = blok.left + 13f, rx = blok.right - 13f;
        // kalanH is the band height left below the holes; the title row is centred in it when it
        // is taller than 17*yz, and moved up 1 px.
        float kalanH = bantB - sy - 4.5f;
        /* yıl · hafta satırı bant içinde dikey ortalanır */
        float rozY = sy + 4.5f + Math.max(0f, (kalanH - 17f * yz) / 2f) - 1f;
        String yil = s.tarih("yyyy");
        // The week number comes from Calendar.WEEK_OF_YEAR of s.simdi, so it follows that
        // Calendar's first-day and minimal-days settings.
        String hafta = yil + " · " + s.simdi.get(Calendar.WEEK_OF_YEAR) + ". hafta";
        float hw = s.olc(hafta, 12f, 1);
        String ayBuy = s.tarih("MMMM").toUpperCase(Sahne.TR);
        // The uppercased month name shrinks from 16 toward 12 in the width left beside the week
        // label, and the week label is drawn only when the month at its final size leaves at least
        // hw.
        float af = s.sigBoy(ayBuy, 16f, 3, rx - ix - hw - 10f, 12f);
        s.yaz(ayBuy, ix, rozY, af, 0xFFFFFFFF, 3, Paint.Align.LEFT, rx - ix - hw - 10f);
        if (rx - ix - s.olc(ayBuy, af, 3) - 10f >= hw)
            s.yaz(hafta, rx, rozY + (af - 12f) * yz * .72f, 12f,
                    y.bantSoluk, 1, Paint.Align.RIGHT, 0);
        s.alan(-1);

        /* gövde sınırları */
        float gTop = bantB + 7f, gBot = blok.bottom - 8f;
        // The body runs from 7 px below the band to 8 px above the block bottom; the left column
        // is 40% of the block clamped to 96..170 px, and dikeyOrta is its centre.
        float gH = gBot - gTop;
        float solW = Math.max(96f, Math.min(blok.width() * .4f, 170f));
        float dikeyOrta = blok.left + solW / 2f + 4f;

        /* ---- sol sütun: dev gün numarası ---- */
        String tatil = Tatil.ad(s.simdi);
        boolean pazar = s.simdi.get(Calendar.DAY_OF_WEEK) == 1;
        int vurRenk = (tatil != null || pazar) ? y.tatil : y.koyu;
        // For example, gH=100 with solW=150 gives gunF 58 and a number block of 46.4. The weekday
        // needs 46.4+20+3 ≤ 100 and fits, and the second calendar needs 66.4+16+6 ≤ 100 and fits,
        // so the total is 82.4.
        float gunF = Math.max(40f, Math.min(96f, Math.min(gH * .58f, solW * .66f)));
        float[] sb = {gunF * .80f, 20f * yz, 16f * yz,
                tatil != null ? 16f * yz : 0f};
        boolean[] sv = new boolean[4];
        float sToplam = 0f;
        int sSay = 0;
        for (int i = 0; i < sb.length; i++) {
            if (sb[i] <= 0f) continue;
            if (sToplam + sb[i] + sSay * 3 <= gH) {
                sv[i] = true;
                sToplam += sb[i];
                sSay++;
            }
        }
        // Continuing the example, the gap is min(8, max(2, 17.6/4)) = 4.4. sCy adds half of any
        // height left after all gaps (here 0), which centres the stack vertically.
        float sBos = Math.min(8f, Math.max(2f, (gH - sToplam) / Math.max(1, sSay + 1)));
        float sCy = gTop + sBos + Math.max(0f, (gH - sToplam - sBos * (sSay + 1)) / 2f);
        s.alan(6);
        for (int i = 0; i < 4; i++) {
            if (!sv[i]) continue;
            switch (i) {
                case 0: {
                    String gun = String.valueOf(s.simdi.get(Calendar.DAY_OF_MONTH));
                    // The same draw-then-measure step as on the planner page, leaving s.p at text
                    // size gunF.
                    y.gun(gun, dikeyOrta, sCy - gunF * .03f, gunF, vurRenk);
                    Paint pp = s.p;
                    pp.setTextSize(gunF);
                    float gw = pp.measureText(gun);
                    s.isaret(dikeyOrta - gw / 2f, sCy, dikeyOrta + gw / 2f, sCy + gunF * .75f);
                    break;
                }
                case 1:
                    s.yaz(s.tarih("EEEE"), dikeyOrta, sCy, 16f, vurRenk,
                            2, Paint.Align.CENTER, solW - 8f);
                    break;
                case 2:
                    s.yaz(s.ikinci(), dikeyOrta, sCy, 11.5f, y.yesil,
                            2, Paint.Align.CENTER, solW - 8f);
                    break;
                case 3:
                    s.yaz(tatil, dikeyOrta, sCy, s.sigBoy(tatil, 11.5f, 2,
                            solW - 8f, 9.5f), y.tatil, 2, Paint.Align.CENTER, solW - 8f);
                    break;
            }
            sCy += sb[i] + sBos;
        }
        s.alan(-1);

        /* dikey ayırıcı (noktalı) */
        float divX = blok.left + solW + 6f;
        // Dots every 6 px down the body, using the divider colour with its alpha (ayrac>>>24)
        // raised by 24 and capped at 255.
        for (float dy = gTop + 2f; dy < gBot - 1f; dy += 6f)
            s.daire(divX, dy, 1.1f, Gorsel.saydamYap(y.ayrac, Math.min(255,
                    (y.ayrac >>> 24) + 24)));

        /* ---- sağ sütun: bilgiler (koşullu) ---- */
        float rSol = divX + 9f, rSag = blok.right - 11f;
        float rW = rSag - rSol;
        JSONObject hv = s.hava();
        Namaz.Gun gd2 = Namaz.gun(s.c, s.simdi);
        Object[] vk = s.sonrakiVakit();
        JSONObject kurlar = Doviz.yukle(s.c).optJSONObject("v");
        String[] ids = Ayar.kurlar(s.c);
        int kurAdet = 0;
        // Only non-null, non-empty currency ids are counted, and at most two are shown.
        for (String id : ids) if (id != null && !id.isEmpty()) kurAdet++;
        int kurGoster = Math.min(2, kurAdet);
        List<String> soz = s.satirla("“" + Takvim.gununSozu(s.simdi) + "”",
                rW, 11f, 1, 3);
        // A quote that wraps to more than two lines is dropped entirely, which gives it a zero
        // height below.
        if (soz.size() > 2) soz.clear(); // sığmıyorsa alıntıyı düşür
        float gunFh = 31f * yz, vkH = 56f * yz + 6f;
        float kurH = 18f * yz, sozH = soz.size() * 14.5f * yz;
        // Index 0 is weather, 1 is prayer times, 2 is currency and 3 is the quote; ho admits
        // prayer times first, then weather, currency and quote, with 4 px per admitted block.
        float[] hb = {gunFh, vkH, kurGoster > 0 ? kurH : 0f, soz.isEmpty() ? 0f : sozH};
        int[] ho = {1, 0, 2, 3};
        boolean[] hGor = new boolean[4];
        float hToplam = 0f;
        int hSay = 0;
        for (int i : ho) {
            if (hb[i] <= 0f) continue;
            if (hToplam + hb[i] + hSay * 4 <= gH) {
                hGor[i] = true;
                hToplam += hb[i];
                hSay++;
            }
        }
        // The gap is clamped to 3..9 px; the first block starts 0.7 gap down, plus half of any
        // height that the gaps do not use.
        float hBos = Math.min(9f, Math.max(3f, (gH - hToplam) / Math.max(1, hSay + 1)));
        float hCy = gTop + hBos * .7f + Math.max(0f, (gH - hToplam - hBos * (hSay + 1)) / 2f);
        for (int i = 0; i < 4; i++) {
            if (!hGor[i]) continue;
            switch (i) {
                case 0:
                    masaHava(s, y, hv, rSol, hCy, rSag, gunFh);
                    break;
                case 1:
                    // vk[3] is read as the Integer index of the prayer time to highlight.
                    masaVakit(s, y, gd2, (Integer) vk[3], rSol, hCy, rSag);
                    break;
                case 2:
                    masaKur(s, y, kurlar, ids, kurGoster, rSol, hCy, rSag);
                    break;
                case 3:
                    s.alan(1);
                    // Quote lines are stacked every 14.5*yz px.
                    float sT = hCy;
                    for (String satirS : soz) {
                        s.yaz(satirS, rSol, sT, 11f, y.gri, 1, Paint.Align.LEFT, rW);
                        sT += 14.5f * yz;
                    }
                    s.alan(-1);
                    break;
            }
            hCy += hb[i] + hBos;
        }
    }

    static void masaHava(Sahne s, Yaprak y, JSONObject hv, float x0, float cy, float x1, float hh) {
        s.alan(2);
        float yz = s.yz, w = x1 - x0;
        // The placeholder path resets alan before returning early, matching the normal path's
        // reset.
        if (!hv.has("sicak")) {
            s.yaz(Ayar.konumVar(s.c) ? "Hava verisi bekleniyor" : "Ayarlardan konum seçin",
                    x0, cy + 4f, 12f, y.gri, 1, Paint.Align.LEFT, w);
            s.alan(-1);
            return;
        }
        /* sol: büyük ikon */
        int kod = hv.optInt("kod", 3);
        boolean gd = hv.optBoolean("gunduz", true);
        // The icon is capped at 30 px and centred vertically in the block height hh.
        float ik = Math.min(hh, 30f);
        s.havaIkon(kod, gd, x0 - 2f, cy + (hh - ik) / 2f, ik);
        /* sağ: derece + durum */
        float hx = x0 + ik + 3f;
        JSONObject bug = Sahne.bugunHava(hv);
        String bas = Hava.derece(hv.optDouble("sicak", Double.NaN));
        // The high/low text is empty when Sahne.bugunHava returns null.
        String ekBilgi = bug == null ? "" : "↑" + Hava.derece(bug.optDouble("max", Double.NaN))
                + " ↓" + Hava.derece(bug.optDouble("min", Double.NaN));
        // The temperature shrinks from 17 toward 13 to fit max(28, 40% of the width).
        float bf = s.sigBoy(bas, 17f, 3, Math.max(28f, w * .4f), 13f);
        float dW = s.yaz(bas, hx, cy, bf, y.koyu, 3, Paint.Align.LEFT, 0);
        // High/low is right-aligned only when it fits 6 px after the drawn temperature; the
        // condition text then goes on the line below the temperature.
        if (hx + dW + 6f + s.olc(ekBilgi, 11f, 2) <= x1)
            s.yaz(ekBilgi, x1, cy + (bf - 11f) * yz * .72f, 11f, y.gri, 2, Paint.Align.RIGHT, 0);
        s.yaz(Hava.metin(kod, gd), hx, cy + bf * yz + 1f, 11f, y.gri, 1,
                Paint.Align.LEFT, x1 - hx);
        s.alan(-1);
    }

    static void masaVakit(Sahne s, Yaprak y, Namaz.Gun g, int sonraki,
                          float x0, float cy, float x1) {
        s.alan(3);
        float yz = s.yz;
        // Six entries in three columns and two rows: i%3 picks the column and i/3 the row, and
        // Namaz.AD and g.vakit are read with the same index.
        float cw = (x1 - x0) / 3f, ch = 28f * yz + 3f;
        for (int i = 0; i < 6; i++) {
            float cx = x0 + cw * (i % 3), cyi = cy + ch * (i / 3);
            // Only the entry equal to sonraki gets the translucent highlight box and
            // vurgu-coloured text; a value outside 0..5 highlights nothing.
            boolean onu = (i == sonraki);
            if (onu) s.kutu(cx + 1f, cyi - 1.5f, cx + cw - 2f, cyi + ch - 2.5f, 7f,
                    Gorsel.saydamYap(y.vurgu, y.gece ? 64 : 34));
            s.yaz(Namaz.AD[i], cx + cw / 2f - .5f, cyi, 10.5f,
                    onu ? y.vurgu : y.gri, onu ? 3 : 1, Paint.Align.CENTER, cw - 4f);
            s.yaz(g.vakit[i], cx + cw / 2f - .5f, cyi + 12f * yz, 13.5f,
                    onu ? y.vurgu : y.koyu, 3, Paint.Align.CENTER, cw - 3f);
        }
        s.alan(-1);
    }

    static void masaKur(Sahne s, Yaprak y, JSONObject kr, String[] ids, int adet,
                        float x0, float cy, float x1) {
        s.alan(4);
        // Two entries split the width into columns with a 10 px gap; one entry takes the full
        // width.
        float cw = adet > 1 ? (x1 - x0 - 10f) / 2f : (x1 - x0);
        int m = 0;
        for (String id : ids) {
            // Empty ids are skipped, and once m reaches adet every remaining id is skipped, so m
            // counts only the drawn entries.
            if (id == null || id.isEmpty() || m >= adet) continue;
            float kx = x0 + m * (cw + 10f);
            float kxe = kx + cw;
            JSONObject dat = kr == null ? null : kr.optJSONObject(id);
            String etk = Doviz.kalem(id)[1];
            // A missing rate table or entry shows "-" and a NaN change.
            String fiyat = dat == null ? "-" : Doviz.fiyat(id, dat.optDouble("s"));
            double gun = dat == null ? Double.NaN : dat.optDouble("d", Double.NaN);
            // A change above .004 shows a green up arrow, below -.004 a tatil-coloured down arrow,
            // and anything else a grey dot; NaN fails both tests, so it would be grey, but degisimVar then
            // hides the marker.
            int ren = gun > .004 ? y.yesil : gun < -.004 ? y.tatil : y.gri;
            String yon = gun > .004 ? "▲" : gun < -.004 ? "▼" : "•";

            /* yön işareti için sağda yer ayır */
            boolean degisimVar = !Double.isNaN(gun);
            // Width is reserved at the right for the direction marker only when the change is a
            // number.
            float yonW = degisimVar ? s.olc(yon, 9f, 1) + 2f : 0f;
            float ikGen = s.kurIkonGen(id, 11f);
            // The price shrinks from 13 toward 10.5 to fit the column less the marker, icon, label
            // and 4 px, but is allowed at least 28 px.
            float bf = s.sigBoy(fiyat, 13f, 3, Math.max(28f,
                    (kxe - yonW) - kx - ((ikGen + s.olc(etk, 11f, 1)) + 4f)), 10.5f);
            float fW = s.olc(fiyat, bf, 3);
            // The icon is dropped when fewer than 16 px would remain beside the price; otherwise
            // it is drawn at the column's left.
            if ((kxe - yonW) - kx - fW - 3f - ikGen < 16f) ikGen = 0f;
            else s.kurIkon(id, kx, cy + 1f, 11f);
            float boslukA = (kxe - yonW) - kx - ikGen - fW - 3f;
            // The label, price and marker share one row when the label fits the leftover space or
            // the icon was dropped; otherwise the label is omitted and the price follows the icon.
            if (s.olc(etk, 11f, 1) <= boslukA || ikGen == 0f) {
                /* etiket, fiyat ve yön aynı satırda */
                s.yaz(etk, kx + ikGen, cy + 1f, 11f, y.gri, 1,
                        Paint.Align.LEFT, Math.max(14f, boslukA));
                s.yaz(fiyat, kxe - yonW, cy + (13f - bf) * s.yz * .7f, bf,
                        y.koyu, 3, Paint.Align.RIGHT, 0);
                if (degisimVar)
                    s.yaz(yon, kxe, cy + 2.5f, 9f, ren, 1, Paint.Align.RIGHT, 0);
            } else {
                /* etiket sığmadı — ikonun yanında yalnızca fiyat ve yön */
                float fw = s.yaz(fiyat, kx + ikGen, cy + (13f - bf) * s.yz * .7f,
                        bf, y.koyu, 3, Paint.Align.LEFT, 0);
                if (degisimVar)
                    s.yaz(yon, kx + ikGen + fw + 3f, cy + 2.5f, 9f, ren, 1, Paint.Align.LEFT, 0);
            }
            // A short vertical line is drawn in the 10 px gap after the first entry, only when two
            // entries are shown.
            if (m == 0 && adet > 1)
                s.cizgiCek(kxe + 5f, cy + 1f, kxe + 5f, cy + 14f * s.yz, .8f, y.ayrac);
            m++;
        }
        s.alan(-1);
    }
}
