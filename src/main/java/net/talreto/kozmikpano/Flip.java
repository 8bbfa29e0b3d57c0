/*
 * Draws a flip-clock scene onto a Sahne canvas and styles the matching RemoteViews widget with the
 * same palette. Both paths get their colors from renk, which reads flip_tema and passes it to
 * renkTema. Every palette is an eight-color ARGB array indexed the same way, so p[4] is always the
 * digit color and p[7] the accent. ciz paints the frame, then calls kart three times with
 * rectangles taken from the layout ratios, then writes the next vakit text below the cards, adding
 * the temperature and weather icon only when they fit.
 */
package net.talreto.kozmikpano;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.RemoteViews;

import org.json.JSONObject;

/**
 * Flip saat dizgesi çizimi: saat, dakika ve saniye kartları ile alt satırdaki
 * vakit ve hava bilgisi.
 */
final class Flip {

    private Flip() {}

    // Sahne (app) ve RemoteViews (widget) için aynı renkler (ARGB). Sıra: zemin üst,
    // zemin alt, üst yaprak, alt yaprak, rakam, ikincil yazı, çizgi, vurgu.
    // Görsel tema sıralaması; seçim flip_tema tercihinde tutulur.
    static final String[] TEMA = {"Gece siyahı", "Retro turuncu", "Kar beyazı",
            "Kozmik mor", "Okyanus", "Kırmızı beyaz"};
    // Flip saatinin seçili teması; seçim yoksa varsayılan 0.
    static int[] renk(Context c) {
        // When the preference is missing, index 0 is used; renkTema clamps any other out-of-range
        // value.
        return renkTema(Ayar.p(c).getInt("flip_tema", 0));
    }

    /** Verilen temanın renklerini, geçersiz sırayı sınırlayarak döndürür. */
    static int[] renkTema(int tema) {
        // Clamps before switching, so 9 becomes 5 (Kırmızı beyaz) and -2 becomes 0, which falls to
        // default. Each call builds a new array.
        switch (Math.max(0, Math.min(TEMA.length - 1, tema))) {
            case 1: // Retro turuncu
                return new int[]{0xFF3A2416, 0xFF1E1209, 0xFF262320, 0xFF181614,
                        0xFFFFB547, 0xFFF2DEC4, 0xFFB79C80, 0xFFFF8A3D};
            case 2: // Kar beyazı
                return new int[]{0xFFECEEF2, 0xFFD3D7DE, 0xFFFFFFFF, 0xFFEDEFF3,
                        0xFF23262C, 0xFF2E323A, 0xFF6B7280, 0xFFE0453A};
            case 3: // Kozmik mor
                return new int[]{0xFF2C2050, 0xFF120C26, 0xFF3E2F68, 0xFF2A1F4B,
                        0xFFF3ECFF, 0xFFE6DDFB, 0xFFA898CC, 0xFFC7A6FF};
            case 4: // Okyanus
                return new int[]{0xFF0F3043, 0xFF06161F, 0xFF184157, 0xFF0F2C3D,
                        0xFFE8F7FF, 0xFFD4ECF7, 0xFF86AFC2, 0xFF5FD3F3};
            case 5: // Kırmızı beyaz
                return new int[]{0xFFD93A33, 0xFFA8231F, 0xFFFFFFFF, 0xFFF1EEE8,
                        0xFF1D1F24, 0xFFFFF4F0, 0xFFFFC9C2, 0xFFD93A33};
            default: // Gece siyahı
                return new int[]{0xFF1D2027, 0xFF0B0C10, 0xFF2E3139, 0xFF1C1E24,
                        0xFFF4F1EA, 0xFFE9E4D8, 0xFF9AA0AD, 0xFFFF9F43};
        }
    }

    /**
     * Çerçeve (dış gölge, gradyanlı gövde, ince üst ışık), üç kart ve alt satırdaki
     * sonraki vakit ile yer varsa sıcaklık ve hava simgesini çizer.
     */
    static void ciz(Sahne s) {
        s.kagit = true;
        Context c = s.c;
        Canvas cv = s.cv;
        float W = s.W, H = s.H;
        int[] p = renk(c);
        // The transparency percent, clamped to 0..100, scales only the frame shadow and body
        // alpha, not the cards.
        int saydam = Math.max(0, Math.min(100, Ayar.saydam(c)));
        float r = Gorsel.kose(c);
        Paint kg = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF kart = new RectF(3f, 2f, W - 3f, H - 4f);
        kg.setColor(Color.BLACK);
        // The shadow alpha is 85 at full opacity; at 50 it is round(42.5) = 43, and the body
        // gradient ends get round(127.5) = 128.
        kg.setAlpha(Math.round(85f * saydam / 100f));
        kg.setMaskFilter(new BlurMaskFilter(3f, BlurMaskFilter.Blur.NORMAL));
        cv.drawRoundRect(new RectF(kart.left, kart.top + 2f, kart.right, kart.bottom + 2f), r, r, kg);
        // The mask filter and alpha are reset because the same Paint is reused for the body;
        // otherwise the blur and shadow alpha would carry over.
        kg.setMaskFilter(null);
        kg.setAlpha(255);
        kg.setShader(new LinearGradient(0, kart.top, 0, kart.bottom,
                Gorsel.saydamYap(p[0], Math.round(255f * saydam / 100f)),
                Gorsel.saydamYap(p[1], Math.round(255f * saydam / 100f)), Shader.TileMode.CLAMP));
        cv.drawRoundRect(kart, r, r, kg);
        kg.setShader(null);
        kg.setStyle(Paint.Style.STROKE);
        kg.setStrokeWidth(1f);
        // The 1px stroke fades from faint white to transparent over the upper half of H, so only
        // the top edge and upper sides catch light.
        kg.setShader(new LinearGradient(0, kart.top, 0, kart.top + H * 0.50f, 0x38FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        cv.drawRoundRect(new RectF(kart.left + 0.5f, kart.top + 0.5f, kart.right - 0.5f, kart.bottom - 0.5f), r, r, kg);
        kg.setShader(null);
        kg.setStyle(Paint.Style.FILL);
        float up = H * UST, alt = H * ALT;
        // The inter-card gap is 0.8% of width with a 2px floor: W=500 gives 4, and W=200 gives
        // 1.6, which rises to 2.
        float gap = Math.max(2f, W * 0.008f);
        // With W=500 and gap 4, the hour card spans x 29..186 and the minute card spans 214..371.
        kart(cv, kg, W * HH_L + gap, up + gap, W * HH_R - gap, alt - gap, p, false);
        kart(cv, kg, W * MM_L + gap, up + gap, W * MM_R - gap, alt - gap, p, false);
        // The seconds card is 62% of the band height, centered on it. H=200 gives up 20, alt 136,
        // boy 71.92 and ort 78, so it spans y 42.04..113.96.
        float boy = (alt - up) * SN_YUK, ort = (up + alt) / 2f;
        kart(cv, kg, W * SN_L + gap, ort - boy / 2f, W * SN_R - gap, ort + boy / 2f, p, true);
        s.alan(2);
        // The bottom row is centered in the strip below alt (H=200 gives 168) and right-aligned to
        // the seconds card's right edge.
        float altY = alt + (H - alt) * 0.5f;
        float sagX = W * SN_R;
        JSONObject av = s.hava();
        Object[] hv = s.sonrakiVakit();
        String od = hv[0] + " " + hv[1];
        // The size is 36% of the strip height divided by s.yz, clamped to 10..15; positions
        // multiply it back by s.yz. A 64px strip with s.yz 1 gives 23.04, clamped to 15.
        float od_boy = Math.max(10f, Math.min(15f, (H - alt) * 0.36f / s.yz));
        float od_gen = s.olc(od, od_boy, 2);
        s.alan(3);
        // In theme 5 the accent p[7] equals the background top p[0], so a fixed light color
        // replaces it there. The text width is limited to 30% of W.
        s.yaz(od, sagX, altY - s.yz * od_boy * 0.62f, od_boy,
                Ayar.p(c).getInt("flip_tema", 0) == 5 ? 0xFFFFE3A0 : p[7],
                2, Paint.Align.RIGHT, W * 0.30f);
        s.alan(2);
        if (av.has("sicak")) {
            String temp = Hava.derece(av.optDouble("sicak", Double.NaN));
            float temp_gen = s.olc(temp, od_boy, 3);
            float simge = 1.55f * od_boy * s.yz, bosluk = 12f;
            // The temperature's right edge sits left of the next-time text, counting at most 0.30W
            // of that text as the yaz limit does, plus a 12px space.
            float temp_r = sagX - Math.min(od_gen, W * 0.30f) - bosluk;
            // The temperature and icon are drawn only if the text's left edge, minus roughly one
            // icon width (1.6 against the icon's 1.55), stays right of 52% of W.
            if (temp_r - temp_gen - 1.6f * od_boy * s.yz > W * 0.52f) {
                s.yaz(temp, temp_r, altY - s.yz * od_boy * 0.62f, od_boy,
                        p[5], 3, Paint.Align.RIGHT, 0);
                // The icon square is placed 2px left of the temperature and centered on altY. A
                // missing kod gives 3, and a missing gunduz gives true.
                s.havaIkon(av.optInt("kod", 3), av.optBoolean("gunduz", true),
                        temp_r - temp_gen - simge - 2f, altY - simge / 2f, simge);
            }
        }
        // This relies on kart leaving the Paint in FILL style with no shader. The 0.8px line runs
        // from the hour card's left edge to the seconds card's right edge.
        kg.setColor(Gorsel.saydamYap(p[6], 64));
        cv.drawRect(W * HH_L + gap, alt + 1f, W * SN_R - gap, alt + 1.8f, kg);
    }

    /**
     * Draws one card in x0,y0..x1,y1 with the caller's Paint, leaving it in FILL with no shader or
     * mask. hane selects the seconds-card variant: rounder corners, softer shadow, thinner hinge
     * and proportionally wider tabs.
     */
    static void kart(Canvas cv, Paint kg, float x0, float y0, float x1, float y1, int[] p, boolean hane) {
        // The radius is the shorter side times 0.16 or 0.12; a 157x108 card gets 12.96.
        float r = Math.min(x1 - x0, y1 - y0) * (hane ? 0.16f : 0.12f);
        float my = (y0 + y1) / 2f;
        kg.setColor(Color.BLACK);
        kg.setAlpha(102);
        kg.setMaskFilter(new BlurMaskFilter(hane ? 2.2f : 3.2f, BlurMaskFilter.Blur.NORMAL));
        cv.drawRoundRect(new RectF(x0, y0 + 1.6f, x1, y1 + 2.4f), r, r, kg);
        kg.setMaskFilter(null);
        kg.setAlpha(255);
        // Each half draws the whole rounded rect clipped to its half, so the upper leaf keeps only
        // top corners and the lower only bottom ones. restoreToCount drops each clip before the
        // next draw.
        int s = cv.save(); cv.clipRect(x0, y0, x1, my);
        kg.setShader(new LinearGradient(0, y0, 0, my, Gorsel.karisim(p[2], 0xFFFFFFFF, 0.08f), p[2], Shader.TileMode.CLAMP));
        cv.drawRoundRect(new RectF(x0, y0, x1, y1), r, r, kg); cv.restoreToCount(s);
        s = cv.save(); cv.clipRect(x0, my, x1, y1);
        // The lower leaf runs from p[3] at the hinge to p[3] combined with black by karisim at
        // 0.12 at the bottom.
        kg.setShader(new LinearGradient(0, my, 0, y1, p[3], Gorsel.karisim(p[3], 0xFF000000, 0.12f), Shader.TileMode.CLAMP));
        cv.drawRoundRect(new RectF(x0, y0, x1, y1), r, r, kg); cv.restoreToCount(s);
        kg.setShader(null);
        // The hinge strip gw is centered on my, followed by a shadow 8% of the card height fading
        // downward.
        float gw = hane ? 1.2f : 1.8f;
        kg.setColor(Gorsel.karisim(p[1], 0xFF000000, 0.35f));
        cv.drawRect(x0, my - gw / 2f, x1, my + gw / 2f, kg);
        kg.setShader(new LinearGradient(0, my + gw / 2f, 0, my + gw / 2f + (y1 - y0) * 0.08f, 0x40000000, 0x00000000, Shader.TileMode.CLAMP));
        cv.drawRect(x0, my + gw / 2f, x1, my + gw / 2f + (y1 - y0) * 0.08f, kg);
        kg.setShader(null);
        // The side tabs are at least 2.2px wide and 16% of the card tall. Each sits 35% outside
        // and 65% inside its edge, with a faint white highlight near its top.
        float ew = Math.max(2.2f, (x1 - x0) * (hane ? 0.07f : 0.035f));
        float eh = (y1 - y0) * 0.16f;
        kg.setColor(Gorsel.karisim(p[3], 0xFF000000, 0.45f));
        cv.drawRoundRect(new RectF(x0 - ew * 0.35f, my - eh / 2f, x0 + ew * 0.65f, my + eh / 2f), ew / 2f, ew / 2f, kg);
        cv.drawRoundRect(new RectF(x1 - ew * 0.65f, my - eh / 2f, x1 + ew * 0.35f, my + eh / 2f), ew / 2f, ew / 2f, kg);
        kg.setColor(0x30FFFFFF);
        cv.drawRect(x0 - ew * 0.2f, my - eh / 2f + 0.6f, x0 + ew * 0.4f, my - eh / 2f + 1.4f, kg);
        cv.drawRect(x1 - ew * 0.4f, my - eh / 2f + 0.6f, x1 + ew * 0.2f, my - eh / 2f + 1.4f, kg);
        kg.setStyle(Paint.Style.STROKE);
        kg.setStrokeWidth(0.8f);
        kg.setColor(0x26FFFFFF);
        // The 0.4 inset keeps the 0.8 stroke inside the card; the style returns to FILL for the
        // caller.
        cv.drawRoundRect(new RectF(x0 + 0.4f, y0 + 0.4f, x1 - 0.4f, y1 - 0.4f), r, r, kg);
        kg.setStyle(Paint.Style.FILL);
    }

    // ---- Widget RemoteViews yazı boyutları ve renkleri ----

    static void uygula(Context c, RemoteViews rv,
                       float mw, float mh, float sag) {
        int[] p = renk(c);
        // Hane boyutu hem yüksekliğe hem kart genişliğine göre sınırlanır (dp).
        float colW   = Math.min(mh * 0.58f * 0.66f, mw * 0.32999998f * 0.74f);
        float colonW = Math.min(mh * 0.58f * 0.62f * 0.62f, mw * 0.17000002f * 0.70f);
        float ikiPt  = Math.min(colW * 0.72f, mw * 0.06f / 0.32f);
        rv.setTextViewTextSize(R.id.flip_hh, android.util.TypedValue.COMPLEX_UNIT_DIP, colW);
        rv.setTextViewTextSize(R.id.flip_mm, android.util.TypedValue.COMPLEX_UNIT_DIP, colW);
        rv.setTextViewTextSize(R.id.flip_sn_a, android.util.TypedValue.COMPLEX_UNIT_DIP, colonW);
        rv.setTextViewTextSize(R.id.flip_sn_b, android.util.TypedValue.COMPLEX_UNIT_DIP, colonW);
        rv.setTextViewTextSize(R.id.flip_iki_a, android.util.TypedValue.COMPLEX_UNIT_DIP, ikiPt);
        rv.setTextViewTextSize(R.id.flip_iki_b, android.util.TypedValue.COMPLEX_UNIT_DIP, ikiPt);
        // The date size is 11.52% of mh clamped to 11..17, so mh=110 gives 12.67.
        rv.setTextViewTextSize(R.id.flip_tarih, android.util.TypedValue.COMPLEX_UNIT_DIP,
                Math.max(11f, Math.min(17f, mh * 0.32f * 0.36f)));
        for (int id : new int[]{R.id.flip_hh, R.id.flip_mm})
            rv.setTextColor(id, p[4]);
        rv.setTextColor(R.id.flip_sn_a, p[7]);
        rv.setTextColor(R.id.flip_sn_b, p[7]);
        rv.setTextColor(R.id.flip_iki_a, p[5]);
        rv.setTextColor(R.id.flip_iki_b, p[5]);
        rv.setTextColor(R.id.flip_tarih, p[5]);
        // sag is in dp and is converted to px for the right padding. When sag ≤ 0 the padding is
        // left as it was.
        if (sag > 0) rv.setViewPadding(R.id.flip_kat, 0, 0, 0,
                Math.round(sag * c.getResources().getDisplayMetrics().density));
    }

    // Sahne yerleşim oranları (genişlik ve yüksekliğe göre).
    static final float UST = 0.10f;      // düşey başlangıç oranı
    /**
     * Cards occupy the band from UST to ALT of H; the strip below ALT holds the bottom row.
     */
    static final float ALT = 0.68f;
    /**
     * These ratios leave 0.04W between the hour and minute cards and 0.03W before the seconds
     * card, before the gap inset.
     */
    static final float HH_L = 0.05f,  HH_R = 0.38f;  // saat kartı alanı
    static final float MM_L = 0.42f,  MM_R = 0.75f;  // dakika kartı alanı
    static final float SN_L = 0.78f,  SN_R = 0.95f;  // saniye kartı alanı
    static final float SN_YUK = 0.62f;   // saniye kartının kart yüksekliğine oranı
}
