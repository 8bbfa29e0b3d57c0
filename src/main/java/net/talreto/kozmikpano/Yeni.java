/*
 * Draws one full-frame widget scene, chosen by a type number from 22 to 31, onto a Sahne. `ciz`
 * sends the type to one of ten layout routines. Each routine sizes its blocks from `s.W`, `s.H`
 * and `s.yz`, and reads its data from `s.hava()`, `s.sonrakiVakit()`, `Doviz`, `Deprem`, `Eczane`
 * and `Ayar`. The routines draw through the shared helpers `baslik`, `neonKart`, `aralik`,
 * `vurguCizgi` and `cubuk`. Those helpers change the style, color and shader of the shared `s.p`,
 * and each one resets the shader to null after use. Before drawing each block, a routine sets
 * `s.alan(...)` or `s.alanSabit(...)`.
 */
package net.talreto.kozmikpano;

import android.graphics.BlurMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/** Mini panolar, şerit ve bilgi dekorları (türler 22..31). */
final class Yeni {

    /**
     * The constructor is private and the class has only static members, so it cannot be
     * instantiated from outside the class.
     */
    private Yeni() {
    }

    /**
     * ILK and SON are the inclusive bounds that `var` checks; `ciz` has a routine for each of
     * 22..30, and 31 reaches the default case.
     */
    static final int ILK = 22;
    static final int SON = 31;

    /**
     * Both ends are inclusive: 22 and 31 give true, 21 and 32 give false.
     */
    static boolean var(int tur) {
        return tur >= ILK && tur <= SON;
    }

    /* ---------------- yardımcılar ---------------- */

    /** Kart başlığı: ikon + başlık + sağda meta, altında vurgu çizgisi. Başlığın alt y'sini döner. */
    static float baslik(Sahne s, int ikon, int renk, String baslik, String meta, float x, float y, float sagX) {
        // The icon side k is 18*yz; the eczane icon gets color 0, and every other icon goes
        // through `rk`, so it darkens in the light theme. The title top is offset by (k - 15*yz)/2
        // + 1 so the size-15 text centres on the icon.
        float yz = s.yz;
        float k = 18f * yz;
        s.ikon(ikon, x, y, k, ikon == R.drawable.ic_eczane ? 0 : rk(s, renk));
        float tx = x + k + 7f;
        // `bitBas` adds the value returned by `yaz` to tx and is used as the title's right edge;
        // the title's width is capped at sagX - tx.
        float bitBas = tx + s.yaz(baslik, tx, y + (k - 15f * yz) / 2f + 1f, 15f, s.ana, 3, Paint.Align.LEFT,
                sagX - tx);
        if (meta != null && !meta.isEmpty()) {
            // Meta only gets the room right of the title after a 10 px gap, and is skipped at
            // 40*yz or less: with yz 1, sagX 300 and bitBas 260, avail is 30 and no meta is drawn.
            float avail = sagX - (bitBas + 10f);
            if (avail > 40f * yz)
                s.yaz(meta, sagX, y + (k - 12f * yz) / 2f + 1f, 12f, s.soluk, 1, Paint.Align.RIGHT, avail);
        }
        // The underline runs from x to the title end clamped to sagX; `vurguCizgi` draws nothing
        // when that span is under 12.
        vurguCizgi(s, x, y + k + 3f, Math.min(bitBas, sagX), rk(s, renk));
        // This is the icon's bottom, not the underline's; callers add their own 6 or 8 gap before
        // placing content.
        return y + k;
    }

    /** Sabit alanın neon kartı: dolgu + ışıma + bir tonluk halka. */
    static void neonKart(Sahne s, float x1, float y1, float x2, float y2, float r, int renk) {
        // The same rectangle is drawn in three passes: a translucent fill with `s.p`, then a
        // 4.5-wide blurred stroke, then a 1.5-wide sharp ring. The light theme uses alpha 22/80
        // and a darkened ring; the dark theme uses 18/144 and a ring mixed 35% toward white.
        RectF k = new RectF(x1, y1, x2, y2);
        // `s.p` is shared across draws, so any shader left on it is cleared before the flat fill.
        s.p.setShader(null);
        s.p.setStyle(Paint.Style.FILL);
        s.p.setColor(s.acik ? Sahne.saydam(renk, 22) : Sahne.saydam(renk, 18));
        s.cv.drawRoundRect(k, r, r, s.p);
        // The glow and the ring use a new Paint, so the mask filter never touches `s.p`; the
        // filter is removed before the ring so the ring stays sharp.
        Paint hp = new Paint(Paint.ANTI_ALIAS_FLAG);
        hp.setStyle(Paint.Style.STROKE);
        hp.setStrokeWidth(4.5f);
        hp.setColor(Sahne.saydam(renk, s.acik ? 80 : 144));
        hp.setMaskFilter(new BlurMaskFilter(5f, BlurMaskFilter.Blur.NORMAL));
        s.cv.drawRoundRect(k, r, r, hp);
        hp.setMaskFilter(null);
        hp.setStrokeWidth(1.5f);
        hp.setColor(s.acik ? Dortlu.koyu(renk) : Gorsel.karisim(renk, 0xFFFFFFFF, 0.35f));
        s.cv.drawRoundRect(k, r, r, hp);
    }

    /** Dashboard hava rayı: min→max çubuk üzerinde güncel derece topu. */
    static void aralik(Sahne s, float x1, float y, float x2, double min, double max, double cur) {
        // Nothing is drawn when either bound is NaN or the span is under 30 px. A NaN `cur` still
        // draws the bar, just without the marker.
        if (Double.isNaN(min) || Double.isNaN(max) || x2 - x1 < 30f) return;
        // Reversed bounds are swapped so the fraction below runs left to right; for example, min
        // 20 and max 10 become 10..20.
        if (max < min) {
            double t = min;
            min = max;
            max = t;
        }
        float yz = s.yz;
        float h = 4f * yz;
        // The track is drawn in `s.cizgi`, then the gradient goes over the same rounded rectangle
        // at alpha 224 (light) or 200 (dark). Alpha and shader are reset afterwards because `s.p`
        // is shared.
        s.kutu(x1, y, x2, y + h, h / 2f, s.cizgi);
        s.p.setStyle(Paint.Style.FILL);
        s.p.setShader(new LinearGradient(x1, y, x2, y,
                new int[]{0xFF4FA3FF, 0xFF7FD3A8, 0xFFFFB347, 0xFFFF7A59}, null, Shader.TileMode.CLAMP));
        s.p.setAlpha(s.acik ? 224 : 200);
        s.cv.drawRoundRect(new RectF(x1, y, x2, y + h), h / 2f, h / 2f, s.p);
        s.p.setShader(null);
        s.p.setAlpha(255);
        if (!Double.isNaN(cur)) {
            // A span under 0.5 centres the marker (frac 0.5) instead of dividing by a near-zero
            // span; otherwise the fraction is clamped to 0..1. For example, min 10, max 20 and cur
            // 15 give 0.5, and cur 25 gives 1.
            float frac = max - min < 0.5 ? 0.5f : (float) Math.max(0, Math.min(1, (cur - min) / (max - min)));
            // The marker centre moves between x1+h/2 and x2-h/2, so it stays inside the rounded
            // ends: x1 0, x2 104, h 4 and frac 0.5 give cx = 2 + 0.5*100 = 52.
            float cx = x1 + h / 2f + frac * (x2 - x1 - h), cy = y + h / 2f;
            float rr = h * 1.05f;
            // A halo 1.6 px larger, in a theme contrast color, is drawn first, and the `s.ana`
            // marker goes on top of it.
            s.p.setColor(s.acik ? 0xFFFFFFFF : 0xFF1B1F2A);
            s.cv.drawCircle(cx, cy, rr + 1.6f, s.p);
            s.p.setColor(s.ana);
            s.cv.drawCircle(cx, cy, rr, s.p);
        }
    }

    /** İnce vurgu vurusu: renkten şeffafa; ayrıntı düzeyi 2 iken ucunda nokta. */
    static void vurguCizgi(Sahne s, float x1, float y, float x2, int renk) {
        // When ayrinti is 0, the stroke is never drawn. The thickness t is 1.6 times yz*0.9, but
        // never less than 1.6; for example, yz 2 gives t = 2.88.
        if (s.ayrinti == 0 || x2 - x1 < 12f) return;
        float t = 1.6f * Math.max(1f, s.yz * 0.9f), r = t / 2f;
        s.p.setStyle(Paint.Style.FILL);
        // An opaque color is set first, so the paint's alpha is 255 and the gradient's own alpha
        // stops decide the fade.
        s.p.setColor(0xFFFFFFFF);
        // The stops give full color at 0, alpha 0x66 at 55%, and fully transparent at the end.
        s.p.setShader(new LinearGradient(x1, y, x2, y,
                new int[]{renk, Sahne.saydam(renk, 0x66), Sahne.saydam(renk, 0x00)},
                new float[]{0f, 0.55f, 1f}, Shader.TileMode.CLAMP));
        s.cv.drawRoundRect(new RectF(x1, y, x2, y + t), r, r, s.p);
        s.p.setShader(null);
        if (s.ayrinti == 2) {
            s.p.setColor(renk);
            // The dot sits on the stroke's left cap with radius 0.95*t.
            s.cv.drawCircle(x1 + t / 2f, y + t / 2f, t * 0.95f, s.p);
        }
    }

    /** Yatay ilerleme çubuğu. */
    static void cubuk(Sahne s, float x, float y, float x2, float h, float oran, int renk) {
        // The track spans the full width. The fill uses `oran` clamped to 0..1 but is never
        // narrower than h, so even 0 shows a round cap: x 0, x2 100, h 4 and oran 0.02 give w =
        // max(4, 2) = 4.
        s.kutu(x, y, x2, y + h, h / 2f, s.cizgi);
        float w = Math.max(h, (x2 - x) * Math.max(0, Math.min(1, oran)));
        s.p.setColor(0xFFFFFFFF);
        // The gradient spans only the filled part, from alpha 153 up to the full color.
        s.p.setShader(new LinearGradient(x, y, x + w, y,
                Sahne.saydam(renk, 153), renk, Shader.TileMode.CLAMP));
        s.cv.drawRoundRect(new RectF(x, y, x + w, y + h), h / 2f, h / 2f, s.p);
        s.p.setShader(null);
    }

    /** Önceki vakitten sonraki vakte geçen sürenin oranı (0..1). */
    static float vakitOran(Sahne s) {
        // nv[3] is the index into today's `g.vakit`. h is the current time in fractional hours, so
        // 14:30 gives 14.5.
        Object[] nv = s.sonrakiVakit();
        int sira = (Integer) nv[3];
        Namaz.Gun g = Namaz.gun(s.c, s.simdi);
        double h = s.simdi.get(Calendar.HOUR_OF_DAY) + s.simdi.get(Calendar.MINUTE) / 60.0;
        double bas = Sahne.saatSayi(g.vakit[sira]);
        double onc;
        // For index 0, the previous boundary is entry 5: today's when the next entry 0 is tomorrow,
        // otherwise yesterday's (minus 24), so the span wraps across midnight.
        if (sira == 0) onc = Sahne.saatSayi(g.vakit[5]) - (bas < h ? 0 : 24);
        else onc = Sahne.saatSayi(g.vakit[sira - 1]);
        // A next boundary already earlier than now is taken as tomorrow by adding 24. Worked
        // example: onc 12, bas 15 and h 14.5 give top 3 and a result of 1 - 0.5/3 ≈ 0.83.
        if (bas < h) bas += 24;
        double top = bas - onc;
        // A zero or negative span returns 0 instead of dividing by it.
        if (top <= 0) return 0f;
        return (float) Math.max(0, Math.min(1, 1 - (bas - h) / top));
    }

    static String kurMetin(Sahne s, String k) {
        // Looks up the "v" object of `Doviz.yukle` and then the entry under k; returns "-" when
        // either is missing, otherwise `Doviz.fiyat` of its "s" value.
        JSONObject kur = Doviz.yukle(s.c).optJSONObject("v");
        JSONObject o = kur == null ? null : kur.optJSONObject(k);
        return o == null ? "-" : Doviz.fiyat(k, o.optDouble("s"));
    }

    static double kurDegisim(Sahne s, String k) {
        // Same lookup, but returns "d" or NaN; callers treat NaN as no arrow and a neutral color.
        JSONObject kur = Doviz.yukle(s.c).optJSONObject("v");
        JSONObject o = kur == null ? null : kur.optJSONObject(k);
        return o == null ? Double.NaN : o.optDouble("d", Double.NaN);
    }

    /* ---------------- çizim girişi ---------------- */

    static void ciz(Sahne s, int tur) {
        // 31 and any other value outside 22..30 fall to `neon`.
        switch (tur) {
            case 22:
                miniHava(s);
                break;
            case 23:
                miniVakit(s);
                break;
            case 24:
                serit(s);
                break;
            case 25:
                bilgiSeridi(s);
                break;
            case 26:
                depremler(s);
                break;
            case 27:
                eczane(s);
                break;
            case 28:
                havaSahnesi(s);
                break;
            case 29:
                depremHaritasi(s);
                break;
            case 30:
                gunOzeti(s);
                break;
            default:
                neon(s);
                break;
        }
    }

    /** Açık temada rengin koyu tonu, aksi halde rengin kendisi. */
    static int rk(Sahne s, int renk) {
        // Used for icon, bar and text accents, so that light-theme colors are darkened in one
        // place.
        return s.acik ? Dortlu.koyu(renk) : renk;
    }

    /* ---------------- MİNİ PANOLAR ---------------- */

    /** Mini Hava: ikon solda, derece sağda, altta açıklama; sağ üstte gün. */
    static void miniHava(Sahne s) {
        // The glow sits near the top-right corner. `analogBoy` and `saatSigdir` are set before
        // `saatY()` is read, because sY positions both the date label and the content top.
        float W = s.W, H = s.H, yz = s.yz;
        Tarzlar.parilti(s, W * 0.85f, H * 0.15f, Math.max(W, H) * 0.6f, Dortlu.RENK[1], s.acik ? 38 : 72);
        s.analogBoy = 40f;
        s.saatSigdir(Math.min(30f, H * 0.17f), W * 0.6f, Math.min(36f, H * 0.22f));
        float pad = 14f, ayrac = 12f, sY = s.saatY();
        // Region 1 is set for the date label and region 2 for the rest of the content.
        s.alan(1);
        s.yaz(Gorsel.gun4(s.simdi) + " " + s.simdi.get(Calendar.DATE), W - pad,
                (sY - 14f * yz) / 2f + ayrac, 14f, s.soluk, 2, Paint.Align.RIGHT, W * 0.35f);
        s.alan(2);
        JSONObject h = s.hava();
        float alt = H - pad, ust = ayrac + sY + 6f;
        // rayH reserves 17*yz for the description line, plus another 16*yz for the extra line when
        // H ≥ 150.
        float rayH = 17f * yz + (H >= 150f ? 16f * yz : 0);
        float bol = alt - rayH - ust;
        // The icon side k fills the remaining band `bol`, capped at half the width and at 84*s.io,
        // and never drops below 30 even when `bol` is smaller.
        float k = Math.max(30f, Math.min(bol, Math.min(W * 0.5f, 84f * s.io)));
        // When there is no "sicak", a placeholder icon (code 3, day) and a waiting text are drawn
        // and the method returns.
        if (!h.has("sicak")) {
            s.havaIkon(3, true, pad - 4f, ust, k);
            s.yaz("Hava bekleniyor", pad, alt - 14f * yz, 13f, s.soluk, 1, Paint.Align.LEFT, W - 2 * pad);
            return;
        }
        int kod = h.optInt("kod", 3);
        boolean gun = h.optBoolean("gunduz", true);
        s.havaIkon(kod, gun, pad - 6f, ust + (bol - k) / 2f, k);
        String der = Hava.derece(h.optDouble("sicak"));
        float dmax = W - (pad - 6f + k) - pad - 2f;
        // `sigBoy` picks a text size between 22 and 44 that fits dmax, the room right of the icon.
        float tp = s.sigBoy(der, 44f, 3, dmax, 22f);
        float scx = W - pad;
        // tY centres the number's estimated glyph height, tp*yz*0.72, in `bol`.
        float tY = ust + (bol - tp * yz * 0.72f) / 2f - 2f;
        s.yaz(der, scx, tY, tp, s.ana, 3, Paint.Align.RIGHT, 0);
        float rayY = alt - rayH;
        JSONObject bug = Sahne.bugunHava(h);
        float degEn = s.olc(der, tp, 3);
        // The bar is right-aligned with the number and at least 48*yz long; it grows to the
        // number's width when that is larger.
        float rayBas = scx - Math.max(degEn, 48f * yz), rayBit = scx;
        // The range bar goes under the number only when today's entry exists and the bar, with its
        // gaps, stays above the description line.
        if (bug != null && tY + tp * yz * 0.78f + 5f + 5 * yz < rayY - 2f)
            aralik(s, rayBas, tY + tp * yz * 0.78f + 5f, rayBit,
                    bug.optDouble("min", Double.NaN), bug.optDouble("max", Double.NaN),
                    h.optDouble("sicak"));
        s.yaz(Hava.metin(kod, gun), pad, alt - rayH, 14f, s.ana, 2, Paint.Align.LEFT, W - 2 * pad);
        JSONObject bg = Sahne.bugunHava(h);
        // Tall widgets get an extra line. It shows "↑max ↓min · yer" when that fits, yer alone
        // when the range text is empty, and otherwise just the range text.
        if (H >= 150f) {
            String ao = bg == null ? "" : "↑" + Hava.derece(bg.optDouble("max", Double.NaN)) + " ↓"
                    + Hava.derece(bg.optDouble("min", Double.NaN));
            String yer = Ayar.yer(s.c);
            s.yaz(!yer.isEmpty() && s.olc(ao + " · " + yer, 12f, 1) <= W - 2 * pad
                    ? (ao.isEmpty() ? yer : ao + " · " + yer) : ao,
                    pad, alt - rayH + 17f * yz, 12f, s.soluk, 1, Paint.Align.LEFT, W - 2 * pad);
        }
    }

    // --- Mini Vakit: tam çerçeve gerisayım ---
    static void miniVakit(Sahne s) {
        // The time ring is drawn instead of the clock; nv[3] picks the accent from `VAKIT_RENK`,
        // and the top line shows `s.ikinci()`, or the date when that is empty.
        s.alan(3);
        float W = s.W, H = s.H, yz = s.yz;
        s.saatGizle = true;
        Object[] nv = s.sonrakiVakit();
        int sira = (Integer) nv[3];
        int r = Sahne.VAKIT_RENK[sira];
        float pad = 12f;
        String hic = s.ikinci();
        s.yaz(hic.isEmpty() ? s.tarih("d MMMM") : hic, W / 2f, pad, 12f, s.soluk,
                1, Paint.Align.CENTER, W - 20f);
        float alt = H - 10f, ust = pad + 15f * yz + 4f;
        // r2 is half the vertical room between the header and the k-high bottom block, capped at
        // half the width minus 14; r1 raises it to at least 26.
        float k = 34f * yz, r2 = Math.min((alt - k - ust) / 2f, W / 2f - 14f);
        float r1 = Math.max(26f, r2);
        float cx = W / 2f, cy = (ust + alt - k) / 2f;
        // The ring thickness kal is 13% of r1 but at least 5; for example, r1 60 gives 7.8.
        float kal = Math.max(5f, r1 * 0.13f), oran = vakitOran(s);
        s.halka(cx, cy, r1 - kal / 2f, kal, 1f, s.cizgi);
        // The progress arc is at least 0.02, so a newly started interval still shows a sliver over
        // the full track.
        s.halka(cx, cy, r1 - kal / 2f, kal, Math.max(0.02f, oran), rk(s, r));
        // Six dots are placed every 60° from the top (-π/2) along the ring's centre line; the dot
        // at index sira is larger and drawn in `s.ana`.
        for (int i = 0; i < 6; i++) {
            double ac = -Math.PI / 2 + 2 * Math.PI * i / 6;
            s.daire(cx + (float) Math.cos(ac) * (r1 - kal / 2f),
                    cy + (float) Math.sin(ac) * (r1 - kal / 2f),
                    i == sira ? kal * 0.55f : kal * 0.3f,
                    i == sira ? s.ana : Sahne.saydam(Sahne.VAKIT_RENK[i], 192));
        }
        // Only the counter fields of s are set here. The size is the inner diameter minus 16,
        // divided by 4.1*yz and clamped to 14..26; r1 60, kal 7.8 and yz 1 give (104.4-16)/4.1 ≈
        // 21.6.
        s.sayacBoy = Math.max(14f, Math.min(26f, ((r1 - kal) * 2f - 16f) / (4.1f * yz)));
        s.sayacX = cx;
        s.sayacY = cy + 4f;
        s.sayacRenk = s.ana;
        // The "kalan" label sits above the counter by 0.6 of its height plus 13*yz.
        s.yaz("kalan", cx, cy - s.sayacBoy * yz * 0.6f - 13f * yz, 12f, s.soluk, 1, Paint.Align.CENTER, r1 * 1.4f);
        // The bottom block puts nv[0] in the accent color and nv[1] beneath it in `s.ana`.
        float aY = H - 10f - k;
        s.yaz(String.valueOf(nv[0]), cx, aY + 2f, 15f, rk(s, r), 3, Paint.Align.CENTER, W - 16f);
        s.yaz(String.valueOf(nv[1]), cx, aY + 18f * yz, 14f, s.ana, 2, Paint.Align.CENTER, W - 16f);
    }

    // --- Şerit: yalnız baskın ögeler ---
    static void serit(Sahne s) {
        // The clock is sized first, because the text column starts after its width, `saatG()`,
        // plus 16.
        float W = s.W, H = s.H, yz = s.yz, pad = 12f;
        s.analogBoy = Math.max(40f, Math.min(64f, H - 14f));
        s.saatSigdir(Math.min(44f, H * 0.56f), W * 0.36f, H - 16f);
        float sol = pad + s.saatG() + 16f, sag = W - 14f;
        s.alan(2);
        JSONObject h = s.hava();
        if (h.has("sicak")) {
            // The right-hand weather group is drawn only if, after reserving the number width capW
            // and the icon io, at least 90*yz remains for text; if so, sag then moves left past
            // both.
            float io = Math.min(H - 12f, 52f * s.io);
            String der = Hava.derece(h.optDouble("sicak"));
            // The number size dp is (H - 20)/yz, capped at 30.
            float dp = Math.min(30f, (H - 20f) / yz);
            float scx = sag, capW = s.olc(der, dp, 3);
            if (sag - capW - io - sol >= 90f * yz) {
                s.yaz(der, sag, (H - dp * yz * 0.72f) / 2f - 2f, dp, s.ana, 3, Paint.Align.RIGHT, 0);
                s.havaIkon(h.optInt("kod", 3), h.optBoolean("gunduz", true), sag - capW - io - 2f,
                        (H - io) / 2f, io);
                sag = scx - capW - io - 10f;
            }
        }
        s.alan(1);
        float gog = sag - sol;
        // At H ≥ 62 there are two lines; otherwise the single date line is centred vertically.
        boolean iki = H >= 62f;
        String gun = s.tarih("d MMMM EEEE");
        // The long date is measured at size 15; if it is wider than gog, the shorter "d MMM" form
        // plus `gun4` is used.
        if (s.olc(gun, 15f, 2) > gog) gun = s.tarih("d MMM") + " " + Gorsel.gun4(s.simdi);
        float y = iki ? (H - 34f * yz) / 2f : (H - 16f * yz) / 2f;
        s.yaz(gun, sol, y, 16f, s.ana, 2, Paint.Align.LEFT, gog);
        if (iki) {
            Object[] nv = s.sonrakiVakit();
            // The second line tries ikinci · next entry · remaining time. If that is too wide, it
            // drops ikinci. If the rest is still too wide, it shows ikinci alone, or nv[0] nv[1]
            // when ikinci is empty.
            String alt = nv[0] + " " + nv[1] + " · " + Sahne.sureMetin((Long) nv[2]);
            String hic = s.ikinci();
            if (!hic.isEmpty() && s.olc(hic + " · " + alt, 13f, 1) <= gog) alt = hic + " · " + alt;
            else if (s.olc(alt, 13f, 1) > gog) alt = hic.isEmpty() ? nv[0] + " " + nv[1] : hic;
            s.yaz(alt, sol, y + 21f * yz, 13f, s.soluk, 1, Paint.Align.LEFT, gog);
        }
    }

    /* ---------------- BİLGİ ŞERİDİ ---------------- */

    static void bilgiSeridi(Sahne s) {
        // Builds rows as {icon id or -1, color, main text, sub text}. The next-time entry is
        // always first, followed by weather when "sicak" exists, at most two currencies, and the
        // latest earthquake.
        float W = s.W, H = s.H, yz = s.yz, pad = 12f;
        s.saatGizle = true;
        Object[] nv = s.sonrakiVakit();
        int sira = (Integer) nv[3];
        String[] kurlar = Ayar.kurlar(s.c);
        java.util.List<Object[]> liste = new java.util.ArrayList<>();
        liste.add(new Object[]{R.drawable.ic_cami, Sahne.VAKIT_RENK[sira], String.valueOf(nv[1]),
                nv[0] + " · " + Sahne.sureMetin((Long) nv[2])});
        JSONObject h = s.hava();
        if (h.has("sicak"))
            liste.add(new Object[]{-1, Dortlu.RENK[1], Hava.derece(h.optDouble("sicak")),
                    Hava.metin(h.optInt("kod", 3), h.optBoolean("gunduz", true))});
        for (int i = 0; i < Math.min(2, kurlar.length); i++) {
            double d = kurDegisim(s, kurlar[i]);
            // An arrow appears only for a change beyond ±0.004; NaN or a smaller change gives
            // none.
            String ok = Double.isNaN(d) ? "" : d > 0.004 ? "▲ " : d < -0.004 ? "▼ " : "";
            liste.add(new Object[]{R.drawable.ic_doviz, Dortlu.RENK[3], kurMetin(s, kurlar[i]),
                    ok + Doviz.kalem(kurlar[i])[1]});
        }
        java.util.List<Deprem.Kayit> dep = Deprem.liste(s.c, 1, false);
        if (!dep.isEmpty())
            liste.add(new Object[]{R.drawable.ic_deprem, Deprem.renk(dep.get(0).mag),
                    Deprem.buyukluk(dep.get(0).mag) + " deprem", Deprem.yerAd(dep.get(0).yer)});
        float hucre = 108f * yz;
        // n is the number of 108*yz cells that fit, at least 1 and at most the row count; rows
        // past n are not drawn. For example, W 400 and yz 1 give floor(376/108) = 3.
        int n = (int) Math.max(1, Math.min(liste.size(), Math.floor((W - 2 * pad) / hucre)));
        // The icon size `bol` is capped at 42% of H and at 26*yz.
        float gen = (W - 2 * pad) / n, bol = Math.min(H * 0.42f, 26f * yz);
        for (int i = 0; i < n; i++) {
            Object[] o = liste.get(i);
            float x = pad + i * gen;
            // Each cell after the first gets a separator from 22% to 78% of the height.
            if (i > 0)
                s.cizgiCek(x, H * 0.22f, x, H * 0.78f, 0.8f, s.cizgi);
            int r = (Integer) o[1];
            // The -1 marker means the weather row, which uses region 2 and `havaIkon`; the
            // earthquake icon keeps its own color, and other icons go through `rk`.
            s.alan(((Integer) o[0]) == -1 ? 2 : Sahne.ikonAlan((Integer) o[0]));
            float ix = x + 8f, iy = (H - bol) / 2f;
            if ((Integer) o[0] == -1)
                s.havaIkon(h.optInt("kod", 3), h.optBoolean("gunduz", true), ix - 2f, iy - 2f, bol + 4f);
            else
                s.ikon((Integer) o[0], ix, iy, bol, (Integer) o[0] == R.drawable.ic_deprem ? r : rk(s, r));
            float tx = ix + bol + 7f, gen2 = x + gen - tx - 4f;
            float ust = (H - 31f * yz) / 2f;
            s.yaz((String) o[2], tx, ust, 15f, s.ana, 3, Paint.Align.LEFT, gen2);
            s.yaz((String) o[3], tx, ust + 19f * yz, 12f, s.soluk, 1, Paint.Align.LEFT, gen2);
            // Only the first cell gets a progress bar, at most 70*yz wide, and only if it ends
            // above H - 6.
            if (i == 0 && ust + 34f * yz + 2f + 3f * yz <= H - 6f)
                cubuk(s, tx, ust + 34f * yz + 2f, tx + Math.min(gen2, 70f * yz), 3f * yz, vakitOran(s), rk(s, r));
        }
    }

    /* ---------------- YENİ DEKORLAR ---------------- */

    // --- Deprem Listesi ---
    static void depremler(Sahne s) {
        // The header meta is "k · " plus the relative time when "t" exists (the "k · " part only
        // when k is non-empty), and otherwise just k.
        s.alan(7);
        float W = s.W, H = s.H, yz = s.yz, pad = 14f;
        s.saatGizle = true;
        JSONObject jd = Deprem.yukle(s.c);
        String kon = jd.optString("k", "");
        float ust = baslik(s, R.drawable.ic_deprem, 0xFFFF9A4A, "Son depremler",
                jd.has("t") ? (kon.isEmpty() ? "" : kon + " · ") + Deprem.once(jd.optLong("t")) : kon,
                pad, 12f, W - pad) + 8f;
        java.util.List<Deprem.Kayit> liste = Deprem.liste(s.c, 40, false);
        float x = pad;
        // The map shows only when W ≥ 290*yz and at least 90 px remain below the header. It takes
        // 36% of the width and plots at most the first 25 of the list, and the list then starts to
        // its right.
        boolean harita = W >= 290f * yz && H - ust >= 90f;
        if (harita) {
            float hw = W * 0.36f;
            float[] b = Bilgi.harita(s, pad - 4f, ust, pad + hw, H - 10f);
            Bilgi.haritaDepremler(s, b, liste.size() > 25 ? liste.subList(0, 25) : liste);
            x = pad + hw + 8f;
        }
        Bilgi.depremListe(s, x, ust, W - pad, H - 10f);
    }

    // --- Nöbetçi Eczane ---
    static void eczane(Sahne s) {
        s.alan(8);
        float W = s.W, H = s.H, pad = 14f;
        s.saatGizle = true;
        // The meta joins the duty text with `Bilgi.eczaneYer`, adding the " · " separator only
        // when that is non-empty.
        String yer = Bilgi.eczaneYer(s);
        float ust = baslik(s, R.drawable.ic_eczane, 0xFFFF6B7E, "Nöbetçi eczane",
                Eczane.nobetMetin() + (yer.isEmpty() ? "" : " · " + yer), pad, 12f, W - pad) + 8f;
        Bilgi.eczaneListe(s, pad, ust, W - pad, H - 10f);
    }

    // --- Hava Sahnesi: tüm ekranı havaya boyar ---
    static void havaSahnesi(Sahne s) {
        // The glow color depends on the category from `Gorsel.kategori`: 0/2, 1/3, 6..8, 9, and
        // all other values each map to a fixed color.
        float W = s.W, H = s.H, yz = s.yz, pad = 16f;
        JSONObject h = s.hava();
        int kod = h.optInt("kod", 3);
        boolean gun = h.optBoolean("gunduz", true);
        int tur = Gorsel.kategori(kod, gun);
        int parRenk = (tur == 0 || tur == 2) ? 0xFFFFB45A : (tur == 1 || tur == 3) ? 0xFF8A7BEA
                : (tur >= 6 && tur <= 8) ? 0xFF4E9BFF : tur == 9 ? 0xFFBFE3FF : 0xFF8EA6C8;
        Tarzlar.parilti(s, W * 0.25f, H * 0.32f, Math.max(W, H) * 0.55f, parRenk, s.acik ? 48 : 90);
        // `ustSatir` draws the top row and returns its bottom, and content starts 8 px below it.
        float ust = Tarzlar.ustSatir(s, pad, 14f, W - pad) + 8f;
        s.alan(2);
        // Without "sicak", the placeholder text depends on whether `Ayar.konumVar` is true.
        if (!h.has("sicak")) {
            s.havaIkon(3, true, pad, ust, Math.min(80f, H - ust - 30f));
            s.yaz(Ayar.konumVar(s.c) ? "Hava bekleniyor" : "Konum seçin", pad, H - 30f, 14f, s.soluk, 1,
                    Paint.Align.LEFT, W);
            return;
        }
        // There are three layouts. `buyuk` (at least 190*yz below the header) uses a block of at
        // most 110*yz or half the room, with an hourly graph panel under it. `sutun` (at least
        // 150*yz and "gunler" present) leaves 70*yz for a day row. Otherwise the block fills the
        // room.
        boolean buyuk = H - ust >= 190f * yz;
        boolean sutun = !buyuk && H - ust >= 150f * yz && h.optJSONArray("gunler") != null;
        float blokYuk = buyuk ? Math.min(110f * yz, (H - ust) * 0.5f)
                : sutun ? H - ust - 10f - 70f * yz - 8f : H - ust - 12f;
        float io = Math.min(blokYuk, 100f * s.io);
        s.havaIkon(kod, gun, pad - 6f, ust + (blokYuk - io) / 2f, io);
        float sol = pad - 6f + io + 8f, sag = W - pad;
        String der = Hava.derece(h.optDouble("sicak"));
        // The number size lies between 30 and 54 and fits 55% of the text column.
        float dp = s.sigBoy(der, 54f, 0, (sag - sol) * 0.55f, 30f);
        // y centres the stack in the block: number at 0.8*dp, gap 6, a 15 line, gap 4 and a 13
        // line, all scaled by yz.
        float y = ust + (blokYuk - (dp * 0.8f + 6f + 15f + 4f + 13f) * yz) / 2f;
        s.yaz(der, sol, y, dp, s.ana, 0, Paint.Align.LEFT, 0);
        float yE = y + dp * yz * 0.8f + 6f;
        s.yaz(Hava.metin(kod, gun), sol, yE, 15f, s.ana, 2, Paint.Align.LEFT, sag - sol);
        JSONObject bug = Sahne.bugunHava(h);
        String ao = bug == null ? "" : "↑" + Hava.derece(bug.optDouble("max", Double.NaN))
                + "  ↓" + Hava.derece(bug.optDouble("min", Double.NaN));
        String dm = Ayar.yer(s.c);
        s.yaz(dm.isEmpty() ? ao : (ao.isEmpty() ? dm : ao + " · " + dm), sol, yE + 19f * yz, 13f, s.soluk,
                1, Paint.Align.LEFT, sag - sol);
        float ayA = yE + 19f * yz + 17f * yz + 3f;
        // istatistikler (sağ taraf, sıkı sığarsa)
        float istX = Math.max(sol + s.olc(der, dp, 0) + 14f, W * 0.66f);
        if (bug != null && ayA + 6 * yz <= ust + blokYuk)
            aralik(s, sol, ayA, Math.min(sol + 120f * yz, (sag - istX >= 78f * yz ? istX : sag) - 12f),
                    bug.optDouble("min", Double.NaN), bug.optDouble("max", Double.NaN),
                    h.optDouble("sicak"));
        float ist = Math.max(sol + s.olc(der, dp, 0) + 14f, W * 0.66f);
        // There are three label/value pairs, each 31*yz tall and right-aligned. Missing values
        // show "-", and "Yağış" needs today's "yagis" ≥ 0.
        if (sag - ist >= 78f * yz) {
            float iy = y;
            for (String[] st : new String[][]{
                    {"Nem", h.has("nem") ? "%" + h.optInt("nem") : "-"},
                    {"Rüzgâr", Math.round(h.optDouble("ruzgar", 0)) + " km/sa"},
                    {"Yağış", bug != null && bug.optInt("yagis", -1) >= 0
                            ? "%" + bug.optInt("yagis") : "-"}}) {
                s.yaz(st[0], sag, iy, 11f, s.soluk, 1, Paint.Align.RIGHT, sag - ist);
                s.yaz(st[1], sag, iy + 13f * yz, 14f, s.ana, 2, Paint.Align.RIGHT, sag - ist);
                iy += 31f * yz;
            }
        }
        if (sutun)
            s.gunSirasi(h.optJSONArray("gunler"), pad - 6f, H - 10f - 70f * yz, W - 2 * pad + 12f,
                    (int) Math.max(3, Math.min(6, (W - 2 * pad + 12f) / (52f * yz))));
        if (buyuk) {
            float gy = ust + blokYuk + 10f;
            Tarzlar.cam(s, pad - 6f, gy, W - pad + 6f, H - 10f, 16f);
            s.saatlikGrafik(h, pad + 4f, gy + 8f, W - 2 * pad - 8f, H - 10f - gy - 14f);
        }
    }

    // --- Deprem Haritası ---
    static void depremHaritasi(Sahne s) {
        s.alan(7);
        float W = s.W, H = s.H, yz = s.yz, pad = 14f;
        s.saatGizle = true;
        JSONObject jd = Deprem.yukle(s.c);
        String kon = jd.optString("k", "");
        float ust = baslik(s, R.drawable.ic_deprem, 0xFFFF9A4A, "Deprem haritası",
                jd.has("t") ? (kon.isEmpty() ? "" : kon + " · ") + Deprem.once(jd.optLong("t")) : kon, pad, 12f,
                W - pad) + 6f;
        // hepsi, up to 60 entries, feeds the map, while son is a separate 6-entry request.
        java.util.List<Deprem.Kayit> hepsi = Deprem.liste(s.c, 60, true);
        java.util.List<Deprem.Kayit> son = Deprem.liste(s.c, 6, false);
        // kolon is the number of 36*yz rows that fit in 42% of the room below the header, clamped
        // to 1..3; for example, 200 px at yz 1 gives 84/36 → 2.
        int kolon = Math.max(1, (int) ((H - ust) * 0.42f / (36f * yz)));
        kolon = Math.min(3, kolon);
        float listeH = kolon * 36f * yz;
        // The map fills the space above the list with a 6 px gap and plots at most the first 40
        // entries.
        float harAlt = H - 10f - listeH - 6f;
        float[] harita = Bilgi.harita(s, pad, ust, W - pad, harAlt);
        Bilgi.haritaDepremler(s, harita, hepsi.size() > 40 ? hepsi.subList(0, 40) : hepsi);
        // küçük eşik göstergesi haritanın köşesinde
        float gx = W - pad, gy = harAlt - 12f * yz;
        double[] sinif = {5, 4, 3, 0};
        String[] sad = {"5+", "4+", "3+", "<3"};
        for (int i = 0; i < 4; i++) {
            float g = s.olc(sad[i], 11f, 1);
            s.yaz(sad[i], gx, gy, 11f, s.soluk, 1, Paint.Align.RIGHT, 0);
            s.daire(gx - g - 6f, gy + 6f * yz, 4f, Deprem.renk(sinif[i]));
            gx -= g + 18f;
        }
        Bilgi.depremListe(s, pad, H - 10f - listeH, W - pad, H - 10f);
        if (son.isEmpty() && !hepsi.isEmpty()) {
        }
    }

    // --- Gün Özeti: kartlar yüksekliğe göre sığar, taşarsa düşürür ---
    static void gunOzeti(Sahne s) {
        float W = s.W, H = s.H, yz = s.yz;
        float ust = 70f;
        // If the header throws, the error is logged and ust stays at 70, so the rest of the layout
        // still draws.
        try {
            ust = Dortlu.baslik(s, 10f) + 8f;
        } catch (Throwable t) {
            Hata.kaydet(s.c, "gün özeti başlık", t);
        }
        float pad = 12f, x = pad, gen = W - 2 * pad;
        java.util.List<Object[]> kartlar = new java.util.ArrayList<>();
        // hava şeridi (sabit, büyük)
        s.alan(2);
        JSONObject h = s.hava();
        // The strip height is 30% of the room below the header, clamped to 60*yz..86*yz.
        float hyZ = Math.min(86f * yz, Math.max(60f * yz, (H - ust - 10f) * 0.3f));
        s.kutu(x, ust, x + gen, ust + hyZ, 16f, s.panel);
        if (h.has("sicak")) {
            float io = Math.min(hyZ - 8f, 64f * s.io);
            s.havaIkon(h.optInt("kod", 3), h.optBoolean("gunduz", true), x + 6f, ust + (hyZ - io) / 2f, io);
            float sol = x + 6f + io + 8f;
            String der = Hava.derece(h.optDouble("sicak"));
            float tp = 30f;
            s.yaz(der, sol, ust + (hyZ - 47f * yz) / 2f, tp, s.ana, 3, Paint.Align.LEFT, 0);
            float dg = s.olc(der, tp, 3);
            String md = Hava.metin(h.optInt("kod", 3), h.optBoolean("gunduz", true));
            // The description width is capped at half the strip's text room, so the forecast
            // columns at fx keep their space.
            float mg = Math.min(s.olc(md, 13f, 1), (x + gen - sol) * 0.5f);
            s.yaz(md, sol, ust + (hyZ - 47f * yz) / 2f + 34f * yz, 13f, s.soluk, 1, Paint.Align.LEFT, mg);
            JSONArray gd = h.optJSONArray("gunler");
            float fx = sol + Math.max(dg, mg) + 14f;
            if (gd != null && x + gen - 10f - fx >= 84f * yz) {
                // The column count is the smallest of length-1, 4, and room/44*yz; index 0 is
                // skipped because the loop starts at 1. For example, 7 days with 200 px of room at
                // yz 1 give min(6, 4, 4) = 4. A length of 0 or 1 gives no columns, and `max(1,
                // ...)` keeps g2 finite.
                int sutun = (int) Math.min(gd.length() - 1, Math.min(4, Math.floor((x + gen - 10f - fx) / (44f * yz))));
                float g2 = (x + gen - 10f - fx) / Math.max(1, sutun);
                float ik = Math.min(g2 - 8f, 28f * yz);
                for (int g = 1; g <= sutun; g++) {
                    JSONObject o = gd.optJSONObject(g);
                    if (o == null) continue;
                    float cx = fx + (g - 1) * g2 + g2 / 2f;
                    String gn = "";
                    // The day label comes from parsing "t" as yyyy-MM-dd; any failure leaves it
                    // empty while the icon and max are still drawn.
                    try {
                        Calendar c = Calendar.getInstance();
                        c.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                                .parse(o.getString("t")));
                        gn = Gorsel.gun4(c);
                    } catch (Exception ignored) {
                    }
                    float gyY = ust + (hyZ - (16f + 13f) * yz - ik - 4f) / 2f;
                    s.yaz(gn, cx, gyY, 12f, s.soluk, 1, Paint.Align.CENTER, g2);
                    s.havaIkon(o.optInt("kod", 3), true, cx - ik / 2f, gyY + 14f * yz, ik);
                    s.yaz(Hava.derece(o.optDouble("max", Double.NaN)), cx,
                            gyY + 16f * yz + ik + 2f, 13f, s.ana, 2, Paint.Align.CENTER, g2);
                }
            }
        } else
            s.yaz("Hava bekleniyor", x + 14f, ust + hyZ / 2f - 8f, 14f, s.soluk, 1, Paint.Align.LEFT, x + gen - 12f);
        float altY = ust + 8f + hyZ;
        // tamamlayıcı satırlar: bir sonraki vakit · son deprem · eczane
        Object[] nv = s.sonrakiVakit();
        int sira = (Integer) nv[3];
        // Each card is {icon, color, title, right text, progress}; -1f means no bar, and only the
        // next-time card carries a real fraction.
        kartlar.add(new Object[]{R.drawable.ic_cami, Sahne.VAKIT_RENK[sira],
                nv[0] + " " + nv[1], Sahne.sureMetin((Long) nv[2]) + " kaldı", vakitOran(s)});
        java.util.List<Deprem.Kayit> dp = Deprem.liste(s.c, 1, false);
        if (!dp.isEmpty()) {
            Deprem.Kayit q = dp.get(0);
            String u = Deprem.uzaklik(q.km);
            kartlar.add(new Object[]{R.drawable.ic_deprem, Deprem.renk(q.mag),
                    Deprem.buyukluk(q.mag) + " · " + Deprem.yerAd(q.yer),
                    Deprem.once(q.zaman) + (u.isEmpty() ? "" : " · " + u), -1f});
        }
        java.util.List<Eczane.Kayit> ez = Eczane.liste(s.c);
        if (!ez.isEmpty()) {
            Eczane.Kayit e = ez.get(0);
            String m = Eczane.mesafe(e.km);
            kartlar.add(new Object[]{R.drawable.ic_eczane, 0xFFFF6B7E, e.ad,
                    Eczane.nobetMetin() + (m.isEmpty() ? "" : " · " + m), -1f});
        }
        float satirYuk = 44f * yz;
        // bos is the room between the strip and the bottom currency bar (44*yz plus an 8 gap).
        float bos = H - 10f - satirYuk - 8f - altY;
        // kalan is the number of cards of at least 32*yz, plus a 6 gap, that fit; cards past it
        // are dropped from the end. ayY shares bos evenly within 32*yz..44*yz: for example, bos
        // 120 at yz 1 gives 3 cards of (120-12)/3 = 36.
        int kalan = (int) Math.max(0, Math.min(kartlar.size(), Math.floor((bos + 6f) / (32f * yz + 6f))));
        float ayY = kalan == 0 ? 0f : Math.max(32f * yz, Math.min(satirYuk, (bos - (kalan - 1) * 6f) / kalan));
        for (int i = 0; i < kalan; i++) {
            Object[] o = kartlar.get(i);
            int r = (Integer) o[1];
            s.alan(Sahne.ikonAlan((Integer) o[0]));
            s.kutu(x, altY, x + gen, altY + ayY, 14f, s.panel);
            float io = 22f * yz;
            // The earthquake icon keeps its magnitude color, the eczane icon gets 0, and every
            // other icon goes through `rk`.
            s.ikon((Integer) o[0], x + 10f, altY + (ayY - io) / 2f, io,
                    (Integer) o[0] == R.drawable.ic_eczane || (Integer) o[0] == R.drawable.ic_deprem
                            ? ((Integer) o[0] == R.drawable.ic_deprem ? r : 0) : rk(s, r));
            float tx = x + 10f + io + 9f;
            float sag = x + gen - 10f;
            // The right text is capped at 48% of the row, and the title gets what is left minus an
            // 8 gap.
            float tg = s.olc((String) o[3], 12f, 1);
            if (tg > (sag - tx) * 0.48f) tg = (sag - tx) * 0.48f;
            // Cards with a bar (o[4] ≥ 0) lift both texts by 4 to clear the bar, which sits 11 px
            // above the card bottom.
            s.yaz((String) o[2], tx, altY + (ayY - 15f * yz) / 2f - ((Float) o[4] >= 0 ? 4 : 0),
                    15f, s.ana, 2, Paint.Align.LEFT, sag - tx - tg - 8f);
            s.yaz((String) o[3], sag, altY + (ayY - 12f * yz) / 2f - ((Float) o[4] >= 0 ? 4 : 0),
                    12f, s.soluk, 1, Paint.Align.RIGHT, tg);
            if ((Float) o[4] >= 0)
                cubuk(s, tx, altY + ayY - 11f, sag, 4f, (Float) o[4], rk(s, r));
            altY += ayY + 6f;
        }
        // alt: dövizler şeridi
        s.alan(4);
        String[] kurlar = Ayar.kurlar(s.c);
        float yY = H - 10f - 44f * yz;
        // The currency bar is skipped when it would overlap the last card.
        if (yY < altY - 2f) return;
        s.kutu(x, yY, x + gen, yY + 44f * yz, 14f, s.panel);
        // There are 4 columns when gen ≥ 300*yz and 3 otherwise, limited by the configured count;
        // `max(1, dn)` keeps dw finite when the count is 0.
        int dn = Math.min(kurlar.length, gen >= 300f * yz ? 4 : 3);
        float dw = gen / Math.max(1, dn);
        for (int i = 0; i < dn; i++) {
            float cx = x + i * dw + dw / 2f;
            double d = kurDegisim(s, kurlar[i]);
            // r is `s.soluk` for a NaN change or one under 0.004 in magnitude, and otherwise one
            // of two fixed colors by sign; the value text uses r only in the dark theme.
            int r = Double.isNaN(d) || Math.abs(d) < 0.004 ? s.soluk
                    : d > 0 ? 0xFF5FD39A : 0xFFFF7B7B;
            s.kurAdOrtada(kurlar[i], Doviz.kalem(kurlar[i])[1], cx, yY + (44f * yz - 15f * 2f * yz) / 2f, 12f,
                    s.soluk, 1, dw - 4f);
            s.yaz(kurMetin(s, kurlar[i]), cx, yY + (44f * yz - 15f * 2f * yz) / 2f + 15f * yz, 15f,
                    s.acik || Double.isNaN(d) ? s.ana : (r == s.soluk ? s.ana : r), 3, Paint.Align.CENTER,
                    dw - 4f);
            if (i > 0)
                s.cizgiCek(x + i * dw, yY + 10f, x + i * dw, yY + 44f * yz - 10f, 0.7f, s.cizgi);
        }
    }

    // --- Neon Kartlar ---
    static void neon(Sahne s) {
        float W = s.W, H = s.H, yz = s.yz;
        // The clock is sized before `saatY()` is read, because the date line and the grid hang
        // below it.
        s.analogBoy = 84f;
        s.saatSigdir(Math.min(62f, H * 0.18f), W * 0.7f, Math.min(78f, H * 0.22f));
        s.saatRenk = s.ana;
        float ust = s.saatY() + 14f + 6f;
        s.alan(1);
        String gun = s.tarih("d MMMM EEEE");
        String hic = s.ikinci();
        // ikinci is appended to the date only when the combined text fits the width minus both 12
        // margins.
        s.yaz(!hic.isEmpty() && s.olc(gun + " · " + hic, 14f, 2) <= W - 2 * 12f ? gun + " · " + hic : gun,
                W / 2f, ust, 14f, s.ana, 2, Paint.Align.CENTER, W - 2 * 12f);
        float dY = ust + 18f * yz + 10f;
        // This is a 2×2 grid: hc is half the width after margins and a 10 gutter, and vc is half
        // the height left below the date.
        float hc = (W - 2 * 12f - 10f) / 2f, vc = (H - dY - 10f - 10f) / 2f;
        if (vc < 50f) vc = (H - dY - 10f - 10f) / 2f;
        int[] r = {0xFF4FD1FF, 0xFFFF6BD6, 0xFF7CFF9B, 0xFFFFB347};
        for (int i = 0; i < 4; i++) {
            // i%2 picks the column and i/2 the row, so i = 3 is the right card of the second row.
            float x = 12f + (i % 2) * (hc + 10f), y = dY + (i / 2) * (vc + 10f);
            // Each card gets its own fixed region, 2, 3, 4 or 7, bounded by its rectangle.
            s.alanSabit(new int[]{2, 3, 4, 7}[i], -1, x, y, x + hc, y + vc);
            neonKart(s, x, y, x + hc, y + vc, 16f, r[i]);
            // Card content is drawn inside try, so a failure is logged with its index and the
            // remaining cards still draw.
            try {
                neonIc(s, i, x + 12f, y + 10f, x + hc - 12f, y + vc - 10f, r[i]);
            } catch (Throwable t) {
                Hata.kaydet(s.c, "neon " + i, t);
            }
        }
    }

    /**
     * k selects the card: 0 weather, 1 next-time entry, 2 currencies, and anything else
     * earthquakes.
     */
    static void neonIc(Sahne s, int k, float x, float y, float x2, float y2, int r) {
        float w = x2 - x, yz = s.yz;
        // The light theme darkens the accent once here, so the title, number and bar share the
        // same tone.
        if (s.acik) r = Dortlu.koyu(r);
        String baslik = new String[]{"HAVA", "VAKİT", "PİYASA", "DEPREM"}[k];
        s.yaz(baslik, x, y, 11f, r, 3, Paint.Align.LEFT, w);
        float gY = y + 16f * yz, gH = y2 - gY;
        if (k == 0) {
            JSONObject o = s.hava();
            if (!o.has("sicak")) {
                s.yaz("bekleniyor", x, gY + 4f, 13f, s.soluk, 1, Paint.Align.LEFT, w);
                return;
            }
            int kod = o.optInt("kod", 3);
            boolean gun = o.optBoolean("gunduz", true);
            // The icon is capped at 55% of the width and at 72*s.io, and leaves 16*yz for the
            // description line when gH ≥ 70*yz.
            float io = Math.min(gH - (gH >= 70f * yz ? 16f * yz : 0), Math.min(w * 0.55f, 72f * s.io));
            s.havaIkon(kod, gun, x - 4f, gY + 2f, io);
            String der = Hava.derece(o.optDouble("sicak"));
            float dp = s.sigBoy(der, 34f, 3, w - io + 2f, 18f);
            s.yaz(der, x2, gY + (io - dp * yz * 0.72f) / 2f, dp, s.ana, 3, Paint.Align.RIGHT, 0);
            if (gH >= 70f * yz)
                s.yaz(Hava.metin(kod, gun), x, y2 - 14f * yz, 12f, s.soluk, 1, Paint.Align.LEFT, w);
        } else if (k == 1) {
            Object[] nv = s.sonrakiVakit();
            s.yaz(String.valueOf(nv[0]), x, gY + 2f, 15f, s.ana, 2, Paint.Align.LEFT, w);
            // nv[1] is sized between 18 and 30 to fit the width and drawn in the accent color.
            float dp = s.sigBoy(String.valueOf(nv[1]), 30f, 3, w, 18f);
            s.yaz(String.valueOf(nv[1]), x, gY + 21f * yz, dp, r, 3, Paint.Align.LEFT, w);
            float aY = gY + 21f * yz + dp * yz * 0.8f + 8f;
            // The remaining time and the bar appear only if 22*yz fits, and the bar's y is clamped
            // to y2 - 4.
            if (aY + 22f * yz <= y2 + 2f) {
                s.yaz(Sahne.sureMetin((Long) nv[2]) + " kaldı", x, aY, 12f, s.soluk, 1, Paint.Align.LEFT, w);
                cubuk(s, x, Math.min(y2 - 4f, aY + 17f * yz), x2, 4f, vakitOran(s), r);
            }
        } else if (k == 2) {
            String[] ks = Ayar.kurlar(s.c);
            // The row count is at most 3, at most the configured count, and at most the number of
            // 22*yz rows that fit, and never less than 1 unless no currency is configured.
            int n = (int) Math.max(Math.min(1, ks.length), Math.min(Math.min(3, ks.length), Math.floor(gH / (22f * yz))));
            float satir = gH / n;
            for (int i = 0; i < n; i++) {
                float cy = gY + i * satir + (satir - 15f * yz) / 2f;
                double d = kurDegisim(s, ks[i]);
                String ok = Double.isNaN(d) ? "" : d > 0.004 ? " ▲" : d < -0.004 ? " ▼" : "";
                float dg = s.olc(kurMetin(s, ks[i]) + ok, 15f, 3);
                float kx = s.kurIkonGen(ks[i], 13f);
                // The currency icon is drawn only if at least 24 px remain after the value and the
                // icon width; ig is the width `kurIkon` returns, or 0.
                float ig = w - dg - 6f - kx >= 24f ? s.kurIkon(ks[i], x, cy + 1f, 13f) : 0f;
                s.yaz(Doviz.kalem(ks[i])[1], x + ig, cy + 1f, 13f, s.soluk, 1,
                        Paint.Align.LEFT, w - ig - dg - 6f);
                s.yaz(kurMetin(s, ks[i]) + ok, x2, cy, 15f, s.ana, 3, Paint.Align.RIGHT, 0);
            }
        } else {
            java.util.List<Deprem.Kayit> dep = Deprem.liste(s.c, 3, false);
            // An empty list shows a different text depending on whether the loaded data has "l".
            if (dep.isEmpty()) {
                JSONObject jd = Deprem.yukle(s.c);
                s.yaz(jd.has("l") ? "Yakında deprem yok" : "bekleniyor", x, gY + 4f, 13f, s.soluk, 1,
                        Paint.Align.LEFT, w);
                return;
            }
            Deprem.Kayit d = dep.get(0);
            // The badge radius is the smaller of 22*yz and 32% of gH, centred one radius in from
            // the left.
            float rp = Math.min(22f * yz, gH * 0.32f);
            Bilgi.rozet(s, d.mag, x + rp, gY + rp + 2f, rp);
            float tx = x + rp * 2 + 8f;
            s.yaz(Deprem.yerAd(d.yer), tx, gY + rp + 2f - 15f * yz, 13f, s.ana, 2, Paint.Align.LEFT,
                    x2 - tx);
            s.yaz(Deprem.once(d.zaman), tx, gY + rp + 4f, 12f, s.soluk, 1, Paint.Align.LEFT, x2 - tx);
            float etY = gY + rp * 2 + 10f;
            // Later entries are listed one per 16*yz for as long as each fits above y2 + 2.
            for (int i = 1; i < dep.size() && etY + 14f * yz <= y2 + 2f; i++, etY += 16f * yz) {
                Deprem.Kayit q = dep.get(i);
                s.yaz(Deprem.buyukluk(q.mag) + "  " + Deprem.yerAd(q.yer), x, etY, 12f, s.soluk, 1,
                        Paint.Align.LEFT, w);
            }
        }
    }
}
