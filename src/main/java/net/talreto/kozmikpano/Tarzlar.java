/*
 * Shared decorations for the picture scenes: a soft glow behind a design, the top row with the
 * date and place beside the clock slot, and a frosted glass panel.
 */
package net.talreto.kozmikpano;

import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

final class Tarzlar {
    private Tarzlar() {
    }

    /** (cx, cy) merkezli, kenara doğru sönen renkli ışıma; süslemeler sadeyken (ayrinti 0) çizilmez. */
    static void parilti(Sahne s, float cx, float cy, float r, int renk, int alfa) {
        if (r <= 0f || s.ayrinti == 0) return;
        s.p.setStyle(Paint.Style.FILL);
        s.p.setShader(new RadialGradient(cx, cy, r, Sahne.saydam(renk, alfa), Sahne.saydam(renk, 0),
                Shader.TileMode.CLAMP));
        s.cv.drawCircle(cx, cy, r, s.p);
        s.p.setShader(null);
    }

    /** Üst satır: saat yuvasının yanında tarih ve konum; satırın altını döner. */
    static float ustSatir(Sahne s, float x1, float y, float x2) {
        float sY = 0f, sG = 0f, yz = s.yz;
        if (!s.saatGizle) {
            s.saatSigdir(Math.min(s.saatBoy, 36f), (x2 - x1) * 0.5f, Math.max(24f, s.H * 0.2f));
            sY = s.saatY();
            sG = s.saatG();
        }
        s.alan(1);
        float x = sG > 0f ? x1 + sG + 12f : x1;
        s.yaz(s.tarih(Ayar.tarihKalip(s.c)), x2, y, 14f, s.ana, 2, Paint.Align.RIGHT, x2 - x);
        s.alan(10);
        s.yaz(Ayar.yer(s.c), x2, y + 17f * yz, 12f, s.soluk, 1, Paint.Align.RIGHT, x2 - x);
        return Math.max(y + 31f * yz, 12f + sY);
    }

    /** Buzlu cam panel: yarı saydam dolgu ve ince açık kenar. */
    static void cam(Sahne s, float x1, float y1, float x2, float y2, float r) {
        s.kutu(x1, y1, x2, y2, r, s.acik ? 0x66FFFFFF : 0x1FFFFFFF);
        s.p.setStyle(Paint.Style.STROKE);
        s.p.setStrokeWidth(1f);
        s.p.setColor(s.acik ? 0x22000000 : 0x33FFFFFF);
        s.cv.drawRoundRect(new android.graphics.RectF(x1, y1, x2, y2), r, r, s.p);
        s.p.setStyle(Paint.Style.FILL);
    }
}
