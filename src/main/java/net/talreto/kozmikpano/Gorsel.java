/*
 * Draws the widget card's background and its weather icons onto Android canvases. zemin reads the
 * settings through Ayar, picks a pixel density with yogunluk and allocates a bitmap. zeminCiz then
 * draws, in order, a blurred shadow, a clipped fill layer with its own alpha, optional stars,
 * waves, texture and top sheen, and finally a border, either its own theme line or one from
 * cerceveCiz. hava maps a weather code to an icon category with kategori and draws it in one of
 * two ways: a packaged drawable that hazirHareket can move, or a vector icon built by IkonCizer
 * inside an offscreen layer. The static olcek scale is shared by yogunluk and havaBitmap, and a
 * phase of -1 means a still drawing.
 */
package net.talreto.kozmikpano;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.util.Calendar;
import java.util.Random;

/**
 * Kart zemini, çerçeve, gölge, doku ve hava ikonlarının ortak çizim yardımcıları.
 *
 * Animasyonlu çizimler 0-1 arasında dönen bir faz alır; aynı çizim fonksiyonu
 * statik ve animasyonlu çizimi birlikte üstlenir. Faz=-1 hiç hareket yok demektir.
 *
 *   zemin  -> kartın zemin dolgusu + tema vurgu çerçevesi
 *   ikon   -> (0,0)-(100,100) mantık uzayında durum ikonu
 */
final class Gorsel {

    /**
     * The class holds only static members and is never instantiated.
     */
    private Gorsel() {
    }

    // ---- Dolgu paletleri; her satır degrade başı, degrade sonu, vurgu ----
    static final int[][] PALET = {
            {-13886382, -15920848, -7443457},
            {-12892840, -14867664, -4667160},
            {-16448251, -16777216, -12961222},
            {-15324849, -16248282, -11565313},
            {-1, -1183754, -6517505},
            {-15968396, -16441030, -13250336},
            {-14724032, -16113384, -9445216},
            {-8769700, -14937800, -26020},
            {-12176854, -15068400, -2054038},
            {-265246, -1385541, -4158914},
    };

    /**
     * The position in this array is the tur value in zeminCiz. 1 is flat, 2 adds stars, 3 adds
     * waves, 4 is frosted, 5 adds an inner accent line, and 6 skips the fill. 0 and any other
     * value fall to the gradient fill.
     */
    static final String[] ZEMIN = {"Degrade", "Düz renk", "Yıldızlı gece", "Dalgalı", "Buzlu cam",
            "Çerçeveli", "Saydam (arka plan yok)"};
    static final String[] KOSE = {"Az yuvarlak", "Yuvarlak", "Çok yuvarlak"};
    /**
     * Corner radii in canvas units, matched by position to the KOSE labels.
     */
    static final float[] KOSE_DP = {12, 24, 36};
    /**
     * Genel kalite ölçeği; 1'in altındaki değerlerde çizim yüzeyleri küçültülür.
     */
    static volatile float olcek = 1f;
    /**
     * The index is the cerceve value. 0 is the thin line drawn inside zeminCiz, 1 has no case in
     * cerceveCiz so nothing is drawn, and 2 to 8 each have their own case there.
     */
    static final String[] CERCEVE = {"Tema çizgisi", "Yok", "İnce vurgu", "Çift çizgi", "Degrade",
            "Neon parıltı", "Altın varak", "Kesik çizgi", "Köşe süsü"};
    /**
     * 0 gives no inset and no shadow. 1 insets the card by 3 units and 2 by 4.5, and 2 also raises
     * the shadow alpha by 1.3x.
     */
    static final String[] GOLGE = {"Yok", "Yumuşak", "Belirgin"};
    /**
     * Each index is a case in dokuCiz; 0 draws nothing.
     */
    static final String[] DOKU = {"Yok", "Noktalı", "Çizgili", "Izgara", "Kumlu", "Petek", "Karbon", "Topografik"};
    /**
     * Only index 2 has a visible effect: zeminCiz adds a top sheen for it.
     */
    static final String[] AYRINTI = {"Sade", "Normal", "Zengin"};
    static final String[] IKON_SET = {"3B renkli", "Düz renkli", "İnce çizgi", "Tek renk",
            "Neon", "Pastel", "Degrade parlak", "Çift ton"};
    static final String[] IKON_BOY = {"Küçük", "Normal", "Büyük", "Çok büyük"};
    /**
     * Scale factors matched by position to IKON_BOY; ikonOlcek caps the index at 3.
     */
    static final float[] IKON_OLCEK = {0.85f, 1.0f, 1.15f, 1.3f};

    /** Açık zeminli temalar. */
    static boolean acik(int tema) {
        // Light themes get a darkened accent line, weaker shadows and darker texture ink.
        return tema == 4 || tema == 9;
    }

    static float kose(Context c) {
        // A stored value above 2 picks the largest radius; the default 1 gives 24.
        return KOSE_DP[Math.min(2, Ayar.p(c).getInt("kose", 1))];
    }

    /**
     * Çizim yüzeyinin piksel yoğunluğu; ekran alanına ve kalite ölçeğine göre sınırlanır.
     */
    static float yogunluk(Context ctx, float width, float height, float sinir, float verimlilik) {
        // Multiplying by olcek lets the global quality scale shrink the allowed pixel budget.
        float etkiliVerim = verimlilik * olcek;
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        // The target density is the screen density clamped to the range [1, sinir].
        float hedef = Math.min(sinir, Math.max(1f, metrics.density));
        // The budget is 1.5 screens of pixels times the efficiency. For example, 1080x2400 at
        // efficiency 0.30 and olcek 1 gives 2,592,000 x 1.5 x 0.3 = 1,166,400 pixels.
        double maksAlan = metrics.heightPixels * (double) metrics.widthPixels * 1.5 * etkiliVerim;
        // The area is floored at 1 so that a zero-sized card cannot divide by zero in the sqrt
        // below.
        double ekAlan = Math.max(1f, width * height);
        float oran;
        // With that budget, a 400x200 card at target 2 needs 320,000 pixels, which fits, so the
        // result is 2. An 800,000-unit card would need 3,200,000, so the scale becomes
        // sqrt(1,166,400/800,000) ≈ 1.21, making the surface area equal the budget. A budget of
        // zero skips the cap.
        if (maksAlan > 0 && hedef * ekAlan * hedef > maksAlan) {
            oran = (float) Math.sqrt(maksAlan / ekAlan);
        } else {
            oran = hedef;
        }
        // The floor is lowered from 0.75 to 0.5 when the quality scale is reduced, and it
        // overrides the budget cap.
        float minimum = olcek < 1f ? 0.5f : 0.75f;
        return Math.max(minimum, oran);
    }

    static int cerceve(Context c) {
        // The stored value is clamped into the label range, so bad values still select a valid
        // style. The same holds for the three getters below, whose defaults are soft shadow, no
        // texture and normal detail.
        return Math.max(0, Math.min(CERCEVE.length - 1, Ayar.p(c).getInt("cerceve", 0)));
    }

    static int golge(Context c) {
        return Math.max(0, Math.min(GOLGE.length - 1, Ayar.p(c).getInt("golge", 1)));
    }

    static int doku(Context c) {
        return Math.max(0, Math.min(DOKU.length - 1, Ayar.p(c).getInt("doku", 0)));
    }

    static int ayrinti(Context c) {
        return Math.max(0, Math.min(AYRINTI.length - 1, Ayar.p(c).getInt("ayrinti", 1)));
    }

    /**
     * Zemini yoğunluğu sınırlanmış bir bitmap'e çizer. Saydam zeminde çerçeve de
     * yoksa çizilecek bir şey kalmadığından null döner.
     */
    static Bitmap zemin(Context ctx, float width, float height) {
        // tur is passed straight to zeminCiz as a background type.
        int tur = Ayar.p(ctx).getInt("zemin_tur", 0);
        int cerceve = cerceve(ctx);
        // For a transparent background, zeminCiz draws nothing when the border is 0, and
        // cerceveCiz draws nothing for 1. In that case no bitmap is made, so callers must accept
        // null.
        if (tur == 6 && cerceve <= 1) return null;
        // The density is capped at 2x and uses 30% of the screen budget.
        float oran = yogunluk(ctx, width, height, 2f, 0.30f);
        int tuvalWidth = Math.max(1, Math.round(width * oran));
        int tuvalHeight = Math.max(1, Math.round(height * oran));
        Bitmap bitmap = Bitmap.createBitmap(tuvalWidth, tuvalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas lets zeminCiz work in the logical width x height units while the
        // bitmap holds fewer or more pixels.
        canvas.scale(oran, oran);
        // The theme is capped to a valid palette row. The shadow is forced off for the transparent
        // type so that no shadow floats without a card.
        zeminCiz(canvas, width, height, tur, Math.min(PALET.length - 1, Ayar.tema(ctx)),
                kose(ctx), Ayar.saydam(ctx), Ayar.vurgu(ctx), cerceve,
                tur == 6 ? 0 : golge(ctx), doku(ctx), ayrinti(ctx));
        return bitmap;
    }

    /** Çerçevesiz ve gölgesiz kısayol. */
    static void zeminCiz(Canvas c, float w, float h, int tur, int tema, float kose,
                         int saydamlik, int vurgu) {
        // Border 0 still draws the thin theme line for every type except 6, and the shadow is off.
        zeminCiz(c, w, h, tur, tema, kose, saydamlik, vurgu, 0, 0);
    }

    static void zeminCiz(Canvas c, float w, float h, int tur, int tema, float kose,
                         int saydamlik, int vurgu, int cerceve, int golge) {
        // Texture 0 and detail 1 mean no texture and no top sheen.
        zeminCiz(c, w, h, tur, tema, kose, saydamlik, vurgu, cerceve, golge, 0, 1);
    }

    static void zeminCiz(Canvas c, float w, float h, int tur, int tema, float kose,
                         int saydamlik, int vurgu, int cerceve, int golge, int doku, int ayrinti) {
        // tema must be a valid PALET row, or this indexing throws.
        int[] p = PALET[tema];
        boolean acik = acik(tema);
        Paint dolgu = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Gölgeye yer kalsın diye kart kenarlardan içeri alınır.
        float gp = golge==0 ? 0f : (golge==1 ? 3f : 4.5f);
        // The inset is uneven vertically (0.6 on top, 1.4 at the bottom) because the shadow is
        // pushed down. For golge 2, gp is 4.5, so the card spans (4.5, 2.7) to (w-4.5, h-6.3).
        RectF r = new RectF(gp, gp*0.6f, w - gp, h - gp*1.4f);
        if (golge>0 && tur != 6) {
            Paint gs = new Paint(Paint.ANTI_ALIAS_FLAG);
            gs.setColor(0xFF000000);
            // For a dark theme with strong shadow at 80% opacity, the alpha is 112 x 1.3 x 0.8 ≈
            // 116. The 0.35 floor keeps a shadow visible on nearly transparent cards: at 10%
            // opacity it still gives 112 x 0.35 ≈ 39.
            gs.setAlpha(Math.round((acik?48f:112f) * (golge==2?1.30f:1f) * Math.max(0.35f, saydamlik/100f)));
            gs.setMaskFilter(new BlurMaskFilter(gp*1.1f, BlurMaskFilter.Blur.NORMAL));
            // The shadow shape is 1 unit narrower on each side and offset 0.7·gp downward, so it
            // peeks out mainly below the card.
            c.drawRoundRect(new RectF(r.left+1, r.top+gp*0.7f, r.right-1, r.bottom+gp*0.7f),
                    kose, kose, gs);
        }
        // The 0-100 opacity is clamped and mapped to 0-255; for example, 50 becomes 127.5, which
        // rounds to 128.
        float alan = Math.max(0, Math.min(100, saydamlik)) * 2.55f;
        if (tur != 6) {
            // Drawing everything in one alpha layer makes the fill, stars, waves and texture fade
            // as a whole instead of each stroke blending separately. The restore further down pops
            // this layer, the clip and the translate together.
            c.saveLayerAlpha(r, Math.round(alan));
            Path clip = new Path();
            clip.addRoundRect(r, kose, kose, Path.Direction.CW);
            c.clipPath(clip);
            float bw = r.width(), bh = r.height();
            // After this translate, the fill helpers draw in a 0..bw by 0..bh box.
            c.translate(r.left, r.top);

            if (tur == 4) {
            // Buzlu cam: yarı saydam taban, üstte ışık geçişi.
            dolgu.setColor(acik ? 0xC8FFFFFF : 0x66222838);
            c.drawRect(0, 0, bw, bh, dolgu);
            // A white highlight fades out over the top half of the card.
            dolgu.setShader(new LinearGradient(0, 0, 0, bh*0.50f,
                    acik ? 0x50FFFFFF : 0x30FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
            c.drawRect(0, 0, bw, bh, dolgu);
            dolgu.setShader(null);
        } else if (tur == 1) {
            // The flat colour sits 55% of the way from the gradient start to the gradient end.
            dolgu.setColor(karisim(p[0], p[1], 0.55f));
            c.drawRect(0, 0, bw, bh, dolgu);
        } else {
            dolgu.setShader(new LinearGradient(0, 0, bw, bh, p[0], p[1], Shader.TileMode.CLAMP));
            c.drawRect(0, 0, bw, bh, dolgu);
            float r2 = Math.max(bw, bh) * 0.8f;
            // An accent glow centred near the top-left corner fades to fully transparent over 0.8
            // of the longer side. It is weaker on light themes (alpha 22 instead of 42).
            dolgu.setShader(new RadialGradient(bw*0.1f, bh*0.02f, r2, saydamYap(p[2], acik?22:42), 0, Shader.TileMode.CLAMP));
            c.drawRect(0, 0, bw, bh, dolgu);
            dolgu.setShader(null);
        }

        // These are drawn after the base fill and inside the clip, so they share the card's
        // rounded shape and layer alpha.
        if (tur == 2) yildizlar(c, bw, bh, acik);                  // yıldızlı gece
        if (tur == 3) dalgalar(c, bw, bh, p[2], acik);             // dalgalı zemin
        if (doku > 0) dokuCiz(c, bw, bh, doku, acik);
        // The sheen is at most 60 units tall and is skipped for the frosted type, which already
        // has its own top gradient.
        if (ayrinti == 2 && tur != 4) {
            dolgu.setShader(new LinearGradient(0, 0, 0, Math.min(bh*0.35f, 60f),
                    acik ? 0x30FFFFFF : 0x1CFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
            c.drawRect(0, 0, bw, bh, dolgu);
            dolgu.setShader(null);
        }
            c.restore();
        }

        // The same paint is reused for the border, so its shader must be cleared and its style
        // switched to stroke first.
        dolgu.setShader(null);
        dolgu.setStyle(Paint.Style.STROKE);

        // Açık temalarda vurgu rengi okunaklı kalsın diye koyulaştırılır.
        int hatRenk = acik ? vurguKoyu(vurgu) : vurgu;
        // For border 0, type 5 gets a 1.6-wide accent line inset by 4 with its radius reduced by 4
        // (never below 4). Type 6 gets nothing. Every other type gets a 1-unit hairline inset by
        // half a unit.
        if (cerceve == 0) {
            if (tur == 5) {
                dolgu.setStrokeWidth(1.6f);
                dolgu.setColor(saydamYap(hatRenk, 176));
                c.drawRoundRect(new RectF(r.left + 4, r.top + 4, r.right - 4, r.bottom - 4),
                        Math.max(4f, kose - 4f), Math.max(4f, kose - 4f), dolgu);
            } else if (tur != 6) {
                dolgu.setStrokeWidth(1f);
                dolgu.setColor(acik ? 0x1A000000 : (tur == 4 ? 0x55FFFFFF : 0x22FFFFFF));
                c.drawRoundRect(new RectF(r.left+0.5f, r.top+0.5f, r.right-0.5f, r.bottom-0.5f),
                        kose, kose, dolgu);
            }
        } else cerceveCiz(c, r, kose, cerceve, hatRenk, p, acik);
    }

    /**
     * Every style draws with its own fresh paint onto the card rectangle r, in canvas coordinates
     * that zeminCiz has already restored. Values without a case, including 1, draw nothing.
     */
    static void cerceveCiz(Canvas c, RectF r, float kose, int cerceve, int vurgu, int[] p, boolean acik) {
        Paint q = new Paint(Paint.ANTI_ALIAS_FLAG);
        q.setStyle(Paint.Style.STROKE);
        RectF ic = new RectF(r.left+1, r.top+1, r.right-1, r.bottom-1);
        switch (cerceve) {
        case 2:
            q.setStrokeWidth(1.8f); q.setColor(saydamYap(vurgu, 208));
            c.drawRoundRect(ic, kose, kose, q); break;
        case 3:
            q.setStrokeWidth(1.4f); q.setColor(saydamYap(vurgu, 192));
            c.drawRoundRect(ic, kose, kose, q);
            // The second line is inset by 5 with its radius reduced by 5 (never below 3), so the
            // two outlines stay concentric.
            RectF dis = new RectF(r.left+5, r.top+5, r.right-5, r.bottom-5);
            q.setStrokeWidth(0.9f); q.setColor(saydamYap(vurgu, 128));
            c.drawRoundRect(dis, Math.max(3f, kose-5f), Math.max(3f, kose-5f), q); break;
        case 4:
            q.setStrokeWidth(2.6f);
            // The gradient runs diagonally through four evenly spaced stops, because null
            // positions spread the colours evenly. It starts and ends on the accent colour.
            q.setShader(new LinearGradient(r.left, r.top, r.right, r.bottom,
                    new int[]{vurgu, saydamYap(p[2], 255), karisim(vurgu, 0xFFFF9EC7, 0.5f), vurgu}, null,
                    Shader.TileMode.CLAMP));
            c.drawRoundRect(new RectF(r.left+1.4f, r.top+1.4f, r.right-1.4f, r.bottom-1.4f), kose, kose, q); break;
        case 5:
            RectF gl = new RectF(r.left+3, r.top+3, r.right-3, r.bottom-3);
            // A wide blurred stroke forms the glow. A sharp 1.6-wide core on the same rectangle,
            // lightened 45% toward white, is drawn over it.
            q.setStrokeWidth(5f); q.setColor(saydamYap(vurgu, 144));
            q.setMaskFilter(new BlurMaskFilter(5f, BlurMaskFilter.Blur.NORMAL));
            c.drawRoundRect(gl, Math.max(4f, kose-3f), Math.max(4f, kose-3f), q);
            q.setMaskFilter(null); q.setStrokeWidth(1.6f); q.setColor(karisim(vurgu, 0xFFFFFFFF, 0.45f));
            c.drawRoundRect(gl, Math.max(4f, kose-3f), Math.max(4f, kose-3f), q); break;
        case 6:
            q.setStrokeWidth(2.2f);
            // The colours are fixed and do not depend on the theme. The thinner inner line keeps
            // the same shader.
            q.setShader(new LinearGradient(r.left, r.top, r.right, r.bottom,
                    new int[]{0xFFB8862B, 0xFFFFF1B8, 0xFFE9C46A, 0xFFFFF1B8, 0xFFB8862B}, null, Shader.TileMode.CLAMP));
            c.drawRoundRect(new RectF(r.left+1.2f, r.top+1.2f, r.right-1.2f, r.bottom-1.2f), kose, kose, q);
            q.setStrokeWidth(0.8f);
            c.drawRoundRect(new RectF(r.left+5, r.top+5, r.right-5, r.bottom-5),
                    Math.max(3f, kose-5f), Math.max(3f, kose-5f), q); break;
        case 7:
            q.setStrokeWidth(1.5f); q.setColor(saydamYap(vurgu, 176));
            // Dashes are 7 units on and 5 units off.
            q.setPathEffect(new DashPathEffect(new float[]{7,5}, 0f));
            c.drawRoundRect(new RectF(r.left+3, r.top+3, r.right-3, r.bottom-3),
                    Math.max(4f, kose-3f), Math.max(4f, kose-3f), q); break;
        case 8:
            q.setStrokeWidth(2.2f); q.setStrokeCap(Paint.Cap.ROUND); q.setColor(vurgu);
            // r0 is the corner arc radius and l is the length of the straight tail drawn past each
            // arc. With kose 24 on a 300x150 card, r0 is 22.44 and l is min(16, 13.5) = 13.5.
            float r0 = Math.max(6f, kose - 0.6f*2.6f);
            float l = Math.min(16f, Math.min(r.width(), r.height())*0.09f);
            RectF cr = new RectF(r.left+2.6f, r.top+2.6f, r.right-2.6f, r.bottom-2.6f);
            // Each entry holds the top-left of a corner arc's bounding square and its start angle.
            // Each arc sweeps 90 degrees, covering the top-left, top-right, bottom-right and
            // bottom-left corners in turn.
            float[][] ark = {{cr.left, cr.top, 180}, {cr.right-2*r0, cr.top, 270},
                    {cr.right-2*r0, cr.bottom-2*r0, 0}, {cr.left, cr.bottom-2*r0, 90}};
            for (float[] a : ark) c.drawArc(new RectF(a[0], a[1], a[0]+2*r0, a[1]+2*r0), a[2], 90, false, q);
            // Each tail starts where its arc meets the edge and runs l units along that edge, away
            // from the corner.
            c.drawLine(cr.left+r0, cr.top, cr.left+r0+l, cr.top, q);
            c.drawLine(cr.left, cr.top+r0, cr.left, cr.top+r0+l, q);
            c.drawLine(cr.right-r0, cr.top, cr.right-r0-l, cr.top, q);
            c.drawLine(cr.right, cr.top+r0, cr.right, cr.top+r0+l, q);
            c.drawLine(cr.left+r0, cr.bottom, cr.left+r0+l, cr.bottom, q);
            c.drawLine(cr.left, cr.bottom-r0, cr.left, cr.bottom-r0-l, q);
            c.drawLine(cr.right-r0, cr.bottom, cr.right-r0-l, cr.bottom, q);
            c.drawLine(cr.right, cr.bottom-r0, cr.right, cr.bottom-r0-l, q);
            // A faint full outline joins the four ornaments.
            q.setStrokeWidth(0.8f); q.setColor(saydamYap(vurgu, 80));
            c.drawRoundRect(ic, kose, kose, q); break;
        }
    }

    /**
     * The colour is moved 45% toward black, and the result is always opaque. For example, a red
     * channel of 128 becomes 70.
     */
    static int vurguKoyu(int hex) { return karisim(hex, 0xFF000000, 0.45f); }

    private static void yildizlar(Canvas c, float w, float h, boolean acik) {
        // A fixed seed gives the same star field on every redraw. Positions still shift when the
        // card size changes the count, because the glints below consume the same sequence.
        Random rnd = new Random(1453);
        Paint st = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The star count scales with area; for example, 300x150 gives 45000/520 = 86 stars.
        int adet = (int) (w * h / 520f);
        for (int i = 0; i < adet; i++) {
            float x = rnd.nextFloat()*w, y = rnd.nextFloat()*h;
            // The product of two uniform draws favours small stars, with radii between 0.4 and
            // 1.7.
            float boyut = 0.4f + rnd.nextFloat()*rnd.nextFloat()*1.3f;
            st.setColor(acik ? saydamYap(0xFF6B5A9E, 30 + rnd.nextInt(50)) : saydamYap(0xFFFFFFFF, 50 + rnd.nextInt(150)));
            c.drawCircle(x, y, boyut, st);
        }
        // The glints stay in the top 80%. Each is a faint 3.2 halo under a bright 1.2 core.
        for (int i = 0; i < 4; i++) { // birkaç parlayan yıldız
            float x = rnd.nextFloat()*w, y = rnd.nextFloat()*h*0.8f;
            st.setColor(acik ? 0x30806AE0 : 0x40FFFFFF); c.drawCircle(x, y, 3.2f, st);
            st.setColor(acik ? 0x70806AE0 : 0xE0FFFFFF); c.drawCircle(x, y, 1.2f, st);
        }
    }

    /**
     * Rastgele doku sabit tohumla üretilir; böylece her çizimde aynı kalır.
     * Kumlu dokuda nokta sayısı üst sınırlıdır.
     */
    static void dokuCiz(Canvas c, float w, float h, int doku, boolean acik) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        int renk = acik ? 0xFF3A3050 : 0xFFFFFFFF;
        // Every pattern uses a very faint ink: dark on light themes and white on dark ones.
        p.setColor(saydamYap(renk, acik ? 22 : 20));
        switch (doku) {
        case 1: {
            Path path = new Path();
            // Dots sit on a 9-unit grid, and rows with an odd value of y/9 start 4.5 units further
            // right, which gives a staggered pattern. All dots go into one path and are drawn
            // once.
            for (float y=4.5f; y<h; y+=9f) for (float x=((int)(y/9f))%2==0?4.5f:9f; x<w; x+=9f)
                path.addCircle(x, y, 1.05f, Path.Direction.CW);
            c.drawPath(path, p);
            break;
        }
        case 2: {
            p.setStyle(Paint.Style.STROKE); p.setStrokeWidth(1f);
            Path path = new Path();
            // Starting at x = -h lets the 45-degree lines, each running from (x,h) up to (x+h,0),
            // also cover the bottom-left corner.
            for (float x=-h; x<w; x+=8f) { path.moveTo(x, h); path.lineTo(x+h, 0); }
            c.drawPath(path, p);
            break;
        }
        case 3: {
            p.setStyle(Paint.Style.STROKE); p.setStrokeWidth(0.8f);
            Path path = new Path();
            // Lines start at 12, so no line runs along the card's top or left edge.
            for (float x=12; x<w; x+=12) { path.moveTo(x,0); path.lineTo(x,h); }
            for (float y=12; y<h; y+=12) { path.moveTo(0,y); path.lineTo(w,y); }
            c.drawPath(path, p);
            break;
        }
        case 4: {
            Random rnd = new Random(77);
            // Grain scales with area but is capped at 9000 points; for example, 300x150 gives
            // 1730.
            int adet = (int) Math.min(9000, w * h / 26f);
            float[] noktalar = new float[adet * 2];
            for (int i=0; i<adet; i++) {
                noktalar[i*2] = rnd.nextFloat() * w;
                noktalar[i*2+1] = rnd.nextFloat() * h;
            }
            p.setStrokeWidth(1.1f); p.setColor(saydamYap(renk, acik?34:30));
            c.drawPoints(noktalar, p);
            // The second pass copies the paint to keep the 1.1 stroke and uses the contrasting
            // colour. The Random sequence continues, so the second set of points lands in new
            // places.
            Paint ikinci = new Paint(p);
            ikinci.setColor(saydamYap(acik ? 0xFFFFFFFF : 0xFF000000, 34));
            for (int i=0; i<adet; i++) {
                noktalar[i*2] = rnd.nextFloat() * w;
                noktalar[i*2+1] = rnd.nextFloat() * h;
            }
            c.drawPoints(noktalar, ikinci);
            break;
        }
        case 5: {
            p.setStyle(Paint.Style.STROKE); p.setStrokeWidth(0.9f);
            // Hexagons have radius 9. Centres are 9·1.732 ≈ 15.6 apart horizontally and 13.5 apart
            // vertically, and odd rows shift by half a cell.
            float rr=9f, dx=rr*1.732f, dy=rr*1.5f;
            Path path=new Path();
            float y=0; int row=0;
            // The loops run one cell past the width and height so that partial hexagons fill the
            // edges.
            while (y<h+rr) {
                float off=row%2==0?0:dx/2f;
                for (float x=off; x<w+dx; x+=dx) {
                    for (int i=0;i<6;i++) {
                        // Vertices at 30 + 60·i degrees give pointy-top hexagons.
                        double a=Math.toRadians(60*i+30);
                        float px=(float)(rr*Math.cos(a))+x, py=(float)(Math.sin(a)*rr)+y;
                        if (i==0) path.moveTo(px,py); else path.lineTo(px,py);
                    }
                    path.close();
                }
                y+=dy; row++;
            }
            c.drawPath(path,p); break;
        }
        case 6: {
            Path acikYol=new Path(), koyuYol=new Path();
            float r=6f;
            // On a 6-unit checkerboard, even cells add their top half to the light path and odd
            // cells add their bottom-left quarter to the dark path. Each path is drawn once.
            for (float y=0; y<h; y+=r)
                for (float x=0; x<w; x+=r)
                    if ((((int)(x/r))+((int)(y/r)))%2==0) acikYol.addRect(x,y,x+r,y+r*0.5f, Path.Direction.CW);
                    else koyuYol.addRect(x,y+r*0.5f,x+r*0.5f,y+r, Path.Direction.CW);
            p.setColor(saydamYap(renk, acik?18:16)); c.drawPath(acikYol,p);
            p.setColor(saydamYap(0xFF000000, acik?12:38)); c.drawPath(koyuYol,p); break;
        }
        case 7: {
            p.setStyle(Paint.Style.STROKE); p.setStrokeWidth(0.9f);
            p.setColor(saydamYap(renk, acik?28:26));
            float[][] merkezler={{w*0.78f,h*0.25f},{w*0.15f,h*0.85f}};
            // Each of the two centres gets 14 rings with base radii 11 to 154. Each ring is a
            // closed 48-point polyline whose radius wobbles by up to ±20% and is stretched 1.25x
            // horizontally and 0.85x vertically.
            for (float[] mk:merkezler) for (int halka=1; halka<=14; halka++) {
                float yarY=11f*halka; Path cp=new Path();
                for (int i=0;i<=48;i++) { double t=i*Math.PI*2/48.0;
                    float dl=(float)(1+0.13*Math.sin(3*t+halka*0.7)+0.07*Math.cos(5*t-halka));
                    float px=mk[0]+(float)Math.cos(t)*yarY*dl*1.25f, py=(float)Math.sin(t)*yarY*dl*0.85f+mk[1];
                    if(i==0) cp.moveTo(px,py); else cp.lineTo(px,py); }
                cp.close(); c.drawPath(cp,p); }
            break;
        }
        default: break;
        }
    }

    private static void dalgalar(Canvas c, float w, float h, int vurgu, boolean acik) {
        Paint d = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Each row holds a baseline as a fraction of the height, an amplitude as a fraction of the
        // height, and a dark-theme alpha as a fraction of 255.
        float[][] dalgalar = {{0.62f,0.10f,0.20f},{0.74f,0.08f,0.16f},{0.86f,0.06f,0.12f}};
        for (int i=0; i<dalgalar.length; i++) {
            Path p = new Path();
            float y0=h*dalgalar[i][0], genlik=h*dalgalar[i][1];
            p.moveTo(0, y0);
            // The curve runs from y0 on the left to y0 minus the amplitude on the right. The shape
            // is closed down to the bottom edge, so later, lower bands stack on earlier ones.
            p.cubicTo(w*0.30f, y0-2*genlik, w*0.55f, y0+1.4f*genlik, w, y0-genlik);
            p.lineTo(w, h); p.lineTo(0, h); p.close();
            // On dark themes the alphas are 51, 40 and 30; on light themes every band uses 25.
            d.setColor(saydamYap(vurgu, (int)((acik?0.10f:dalgalar[i][2])*255)));
            c.drawPath(p, d);
        }
    }

    static int karisim(int a, int b, float t) {
        int ar=(a>>16)&0xFF, ag=(a>>8)&0xFF, ab=a&0xFF, br=(b>>16)&0xFF, bg=(b>>8)&0xFF, bb=b&0xFF;
        // The RGB channels are interpolated linearly, the input alpha is dropped and the result is
        // opaque. t = 0.5 between black and white gives 127.5, which rounds to 128, so the result
        // is 0xFF808080. t is not clamped.
        return 0xFF000000 | (Math.round(ar+(br-ar)*t)<<16) | (Math.round(ag+(bg-ag)*t)<<8) | Math.round(ab+(bb-ab)*t);
    }

    static int saydamYap(int rgb, int alpha) {
        // Only the alpha byte is replaced, after clamping it to 0-255, and the RGB is kept.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0x00FFFFFF);
    }

    // ---- Kategori ikonları ----
    static final int GUNES = 0, AY = 1, PARCALI = 2, PARCALI_GECE = 3, BULUT = 4, SIS = 5,
            CISELEME = 6, YAGMUR = 7, SAGANAK = 8, KAR = 9, FIRTINA = 10;

    // Calendar.DAY_OF_WEEK sırası: Pazar ilk.
    static final String[] GUN4 = {"Pazr", "Pzts", "Salı", "Çarş", "Perş", "Cuma", "Cmts"};

    // Pazartesi ile başlayan sıra.
    static final String[] GUN4_PZT = {"Pzts", "Salı", "Çarş", "Perş", "Cuma", "Cmts", "Pazr"};

    /**
     * DAY_OF_WEEK counts from 1 with Sunday first, hence the -1.
     */
    static String gun4(Calendar takvim) { return GUN4[takvim.get(Calendar.DAY_OF_WEEK) - 1]; }

    static int ikonSet(Context c) {
        // High stored values are capped at the last set.
        return Math.min(IKON_SET.length - 1, Ayar.p(c).getInt("ikon_set", 0));
    }

    static float ikonOlcek(Context c) {
        return IKON_OLCEK[Math.min(3, Ayar.p(c).getInt("ikon_boy", 1))];
    }

    /**
     * Only codes 0, 1 and 2 depend on gunduz, so at night 0 gives 1 and 2 gives 3. Every unlisted
     * code, 3 included, falls to the cloudy category 4.
     */
    static int kategori(int kod, boolean gunduz) {
        switch (kod) {
        case 0: return gunduz ? 0 : 1;                     // açık
        case 1: case 2: return gunduz ? 2 : 3;             // az bulutlu / parçalı
        case 45: case 48: return 5;                        // sis
        case 51: case 53: case 55: return 6;               // çiseleme
        case 56: case 57: case 61: case 63: case 66: case 67: return 7;  // yağmur
        case 65: case 80: case 81: case 82: return 8;      // sağanak
        case 71: case 73: case 75: case 77: case 85: case 86: return 9;  // kar
        case 95: case 96: case 99: return 10;              // fırtına
        default: return 4;                                 // çok bulutlu
        }
    }

    /**
     * Hava/durum ikonunu verilen (x,y) köşesine, kare bir alana sığdırır.
     * Kaynak uzay 100x100 birimlik bir alandır.
     *
     * @param motor 0 veya altı: hazır vektör çizim; üstü: çizilen ikon seti
     */
    static void hava(Context ctx, Canvas c, int kod, boolean gunduz, float x, float y, float boyut,
                     int motor, int renk) { hava(ctx, c, kod, gunduz, x, y, boyut, motor, renk, -1f); }

    static void hava(Context ctx, Canvas c, int kod, boolean gunduz, float x, float y, float boyut,
                     int motor, int renk, float faz) {
        int kat = kategori(kod, gunduz);
        // Motor 0 or below uses the packaged drawable. mutate() keeps the filter setting from
        // leaking into other uses of the same resource.
        if (motor <= 0) {
            try {
                Drawable d = ctx.getDrawable(Hava.ikon(kod, gunduz)).mutate();
                d.setFilterBitmap(true);
                int s = c.save();
                c.translate(x, y); c.scale(boyut / 100f, boyut / 100f);
                // Faz verilmişse hazır vektöre de hafif bir hareket verilir.
                if (faz >= 0f) hazirHareket(c, kat, faz);
                // The drawable is laid out in the 0-100 space and scaled to boyut by the transform
                // above.
                d.setBounds(0, 0, 100, 100); d.draw(c); c.restoreToCount(s);
                // For an animated drawing, particles from a set-1 IkonCizer are drawn over the
                // drawable in a separate save.
                if (faz >= 0f) {
                    int p = c.save();
                    c.translate(x, y); c.scale(boyut / 100f, boyut / 100f);
                    IkonCizer yalciz = new IkonCizer(c, 1, renk);
                    yalciz.faz = faz;
                    yalciz.parcacik(kat);
                    c.restoreToCount(p);
                }
            } catch (Exception atla) { /* ikon çizilemezse kart yine çalışsın */ }
            return;
        }
        // The offscreen layer is needed because IkonCizer.bosluk erases with CLEAR. Without the
        // layer, the cut-outs behind clouds would punch holes through the card underneath. The 10%
        // margin leaves room for glow and shadow.
        int katman = c.saveLayer(new RectF(x - 0.1f*boyut, y - 0.1f*boyut, x + 1.1f*boyut, y + 1.1f*boyut), null);
        c.translate(x, y);
        c.scale(boyut / 100f, boyut / 100f);
        IkonCizer iz = new IkonCizer(c, motor, renk);
        iz.faz = faz;
        iz.ciz(kat);
        // When animated, ciz skips the static drops and snow, and these moving particles replace
        // them.
        if (faz >= 0f) iz.parcacik(kat);
        c.restoreToCount(katman);
    }

    /**
     * Faza bağlı sinüsle ufak bir salınım uygular.
     */
    private static void hazirHareket(Canvas c, int kat, float faz) {
        // One full phase from 0 to 1 is one sine cycle, so the motion loops seamlessly.
        double t = 2 * Math.PI * faz;
        switch (kat) {
        case 0: // güneş hafif "nefes" alıyor ve yavaşça dönüyor
            // The sun scales by 1 ± 0.045 and rotates ±8 degrees around the icon centre.
            float olcek = 1f + 0.045f * (float) Math.sin(t);
            c.rotate((float) Math.sin(t) * 8f, 50, 50);
            c.scale(olcek, olcek, 50, 50);
            break;
        case 1:
            c.rotate((float) Math.sin(t) * 4f, 50, 50);
            break;
        case 10: // fırtına ikonu hızlıca titrer
            // Tripling t gives three quick ±1.5-unit shakes per cycle.
            c.translate((float) Math.sin(t * 3) * 1.5f, 0);
            break;
        default: // diğerleri yumuşak salınım yapar
            // The default motion is an elliptical drift, ±4 horizontally and ±1.5 vertically.
            c.translate((float) Math.sin(t) * 4f, (float) Math.cos(t) * 1.5f);
            break;
        }
    }

    /**
     * Draws one vector icon in a 0-100 box. set picks the style, renk is the fallback colour, and
     * faz is -1 for a still icon. The single shared Paint is reconfigured by each method before it
     * draws, so every method must set the style, width and colour it relies on.
     */
    private static final class IkonCizer {
        final Canvas c;
        final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        final int set, renk;
        float faz = -1f;

        IkonCizer(Canvas canvas, int set, int renk) {
            c = canvas; this.set=set; this.renk=renk;
            p.setStrokeCap(Paint.Cap.ROUND); p.setStrokeJoin(Paint.Join.ROUND);
        }

        /** Faza bağlı sinüs salınımı; fazsız çizimde 0. */
        float dalga(float genlik) { return faz < 0 ? 0 : (float) Math.sin(2 * Math.PI * faz) * genlik; }

        /**
         * Sets 1 and 5 and above count as coloured. The colour getters below try sets 5 and 6
         * first, then this group, then set 4, and otherwise return renk. renkKar and renkSis have
         * no set-6 branch, so set 6 uses the coloured default there.
         */
        boolean renkli() { return set == 1 || set >= 5; }
        int renkGunes(){return set==5?-12406:set==6?-20448:renkli()?-15821:set==4?-10166:renk;}
        int renkAy(){return set==5?-1647361:set==6?-5720:renkli()?-596058:set==4?-1448961:renk;}
        /**
         * Every set except 3 returns fixed day and night shades, each chosen by the boolean
         * argument. Set 3 uses renk, dimmed to alpha 136 when the argument is true.
         */
        int renkBulut(boolean gece){return set==5?(gece?-3746836:-722945):set==6?(gece?-5653285:-1):set==7?(gece?-6310698:-2300169):set==1?(gece?-4733736:-1117190):set==4?(gece?-9459457:-8394241):set==3&&gece?saydamYap(renk,136):renk;}
        int renkSu(){return set==5?-7420673:set==6?-13660929:renkli()?-12739585:set==4?-11683585:renk;}
        int renkSimsek(){return set==5?-8320:set==6?-19712:renkli()?-14290:set==4?-7859:renk;}
        int renkKar(){return set==5?-3152129:renkli()?-7354113:set==4?-4197377:renk;}
        int renkSis(){return set==5?-3944736:renkli()?-6311736:set==4?-6297857:renk;}
        /**
         * Sets 1, 3, 5 and 6 fill their shapes. boya handles sets 6 and 7 before this check.
         */
        boolean dolgu(){return set==1||set==3||set==5||set==6;}

        /**
         * Set 5 fills with a soft drop shadow, which is cleared afterwards so later drawing has
         * none. Set 6 fills with a diagonal gradient from 50% toward white to 22% toward a fixed
         * dark colour, across the path bounds, then adds a faint white rim. Set 7 fills
         * translucently and outlines the shape in renk. The remaining outline sets stroke the
         * shape, and set 4 first adds a blurred 9-wide glow.
         */
        private void boya(Path yol, int dolguRengi) {
            if (set==5) {
                p.setStyle(Paint.Style.FILL); p.setMaskFilter(null); p.setColor(dolguRengi);
                p.setShadowLayer(3.5f,0,2.5f,0x38000000); c.drawPath(yol,p); p.clearShadowLayer();
            } else if (set==6) {
                RectF b=new RectF(); yol.computeBounds(b,true);
                p.setStyle(Paint.Style.FILL); p.setMaskFilter(null); p.setColor(0xFFFFFFFF);
                p.setShader(new LinearGradient(b.left,b.top,b.right,b.bottom, karisim(dolguRengi,0xFFFFFFFF,0.50f),
                        karisim(dolguRengi,-14667702,0.22f),Shader.TileMode.CLAMP));
                c.drawPath(yol,p); p.setShader(null);
                p.setStyle(Paint.Style.STROKE); p.setStrokeWidth(1.6f); p.setColor(0x55FFFFFF); c.drawPath(yol,p);
            } else if (set==7) {
                p.setStyle(Paint.Style.FILL); p.setMaskFilter(null); p.setColor(saydamYap(dolguRengi,0x66));
                c.drawPath(yol,p); p.setStyle(Paint.Style.STROKE); p.setStrokeWidth(5f);
                p.setColor(renk); c.drawPath(yol,p);
            } else if(dolgu()){ p.setStyle(Paint.Style.FILL); p.setMaskFilter(null); p.setColor(dolguRengi); c.drawPath(yol,p); }
            else { p.setStyle(Paint.Style.STROKE); if(set==4){p.setStrokeWidth(9f); p.setColor(saydamYap(dolguRengi,0x70));
                p.setMaskFilter(new BlurMaskFilter(7f,BlurMaskFilter.Blur.NORMAL)); c.drawPath(yol,p); p.setMaskFilter(null);}
                p.setStrokeWidth(set==4?4.5f:5.5f); p.setColor(dolguRengi); c.drawPath(yol,p); }
        }
        /**
         * Clears the pixels under a cloud so that anything already drawn behind it gets a gap.
         * Sets 1, 3 and 5 and above clear a 7-wide band along the outline. The others clear the
         * whole interior. This only works inside the layer opened by hava.
         */
        void bosluk(Path yol){ Paint sil=new Paint(Paint.ANTI_ALIAS_FLAG);
            if(set==3||set==1||set>=5){sil.setStyle(Paint.Style.STROKE);sil.setStrokeWidth(7f);} else sil.setStyle(Paint.Style.FILL);
            sil.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)); c.drawPath(yol,sil); }

        Path gunes(float m, float m2, float yar, boolean dolguli) {
            Path p = new Path(); p.addCircle(m, m2, yar, Path.Direction.CW); return p;
        }
        void gunesCiz(float m, float m2, float yar){
            // Animated suns get a halo whose radius pulses between 1.55 and 2.25 times yar. Beyond
            // that radius the gradient clamps to transparent, inside the 2.3·yar circle.
            if(faz>=0){Paint h=new Paint(Paint.ANTI_ALIAS_FLAG); float hr=yar*(1.9f+0.35f*(float)Math.sin(2*Math.PI*faz));
                h.setShader(new RadialGradient(m,m2,hr,saydamYap(renkGunes(),0x66),0,Shader.TileMode.CLAMP)); c.drawCircle(m,m2,2.3f*yar,h);}
            boya(gunes(m,m2,yar,true),renkGunes());
            // The eight rays are 45 degrees apart and run from yar+7 to yar+15. The animated
            // offset of faz·45 degrees moves them exactly one ray spacing per cycle, so the loop
            // has no jump.
            Path k=new Path(); for(int i=0;i<8;i++){double a=Math.PI/4*i+(faz<0?0:Math.PI/4*faz);
                k.moveTo((float)(m+Math.cos(a)*(yar+7)),(float)(m2+Math.sin(a)*(yar+7)));
                k.lineTo((float)(m+Math.cos(a)*(yar+15)),(float)(m2+Math.sin(a)*(yar+15)));}
            p.setStyle(Paint.Style.STROKE);p.setStrokeWidth(set==2?5.5f:6f);
            if(set==4){p.setColor(saydamYap(renkGunes(),0x70));p.setMaskFilter(new BlurMaskFilter(6f,BlurMaskFilter.Blur.NORMAL));c.drawPath(k,p);p.setMaskFilter(null);}
            p.setColor(set==7?renk:renkGunes());c.drawPath(k,p);
        }
        void ayCiz(float m, float m2, float yar){ // hilal: küre - kesen daire
            Path ay=new Path(), kes=new Path();
            ay.addCircle(m,m2,yar,Path.Direction.CW);
            // A circle of radius 0.85·yar, shifted right and up, is subtracted from the disc to
            // leave a crescent.
            kes.addCircle(m+yar*0.55f,m2-yar*0.35f,yar*0.85f,Path.Direction.CW);
            ay.op(kes,Path.Op.DIFFERENCE);
            boya(ay,renkAy());
        }

        Path bulut(float m, float m2, float g) {
            // With g = 64, r is 38.4. The base bar spans m2+17.3 to m2+38.4, and the bumps have
            // radii 13.1 and 16.1.
            float r = 0.6f*g;
            Path p = new Path();
            p.addRoundRect(new RectF(m, m2+r*0.45f, m+g, m2+r), r*0.28f, r*0.28f, Path.Direction.CW);
            Path tepe1 = new Path(), tepe2 = new Path();
            tepe1.addCircle(m+0.36f*g, m2+r*0.5f, 0.34f*r, Path.Direction.CW);
            tepe2.addCircle(m+0.62f*g, m2+r*0.42f, 0.42f*r, Path.Direction.CW);
            // The union makes one outline, so bosluk and boya treat the cloud as a single shape.
            p.op(tepe1, Path.Op.UNION); p.op(tepe2, Path.Op.UNION);
            return p;
        }
        void bulutCiz(float m,float m2,float g,boolean kose){
            // The boolean flips the drift (−3.5 or +4.5 units) and selects renkBulut's alternate
            // shade. Erasing before painting cuts the gap behind the cloud.
            Path yol=bulut(m+dalga(kose?-3.5f:4.5f),m2,g);
            bosluk(yol);
            boya(yol,renkBulut(kose));
        }

        void damlalar(float m, float m2, int adet, float yr) {
            // Static only; animated drawings get moving drops from parcacik instead.
            if (faz>=0) return;
            Path yol = new Path();
            for (int i=0; i<adet; i++) {
                // Drops are 15 units apart, and each slants 6 units left over its length.
                float x = m + i*15;
                yol.moveTo(x+4, m2); yol.lineTo(x-2, m2+yr);
            }
            p.setStyle(Paint.Style.STROKE); p.setStrokeWidth(6f); p.setColor(renkSu()); c.drawPath(yol, p);
        }

        void kar(float m, float m2) {
            if (faz>=0) return; // fazlı çizimde kar parçacık olarak çizilir
            p.setStyle(Paint.Style.FILL);p.setColor(renkKar());
            for (int i=0; i<3; i++) c.drawCircle(m+i*16, m2+((i%2)*9), 4.5f, p);
        }

        void simsek(float m, float m2) {
            Path yol = new Path();
            // The bolt is a closed polygon about 20 units wide and 34 tall.
            yol.moveTo(m+10,m2); yol.lineTo(m,m2+18); yol.lineTo(m+9,m2+18);
            yol.lineTo(m+3,m2+34); yol.lineTo(m+20,m2+12); yol.lineTo(m+11,m2+12);
            yol.lineTo(m+17,m2); yol.close();
            // Fazlı çizimde şimşek yalnızca belirli aralıklarda çakar.
            if(faz>=0&&!((faz>=0.30f&&faz<0.48f)||(faz>=0.62f&&faz<0.70f)))return;
            // Sets 2 and 4 get a plain fill here rather than boya's outline or glow.
            if(set==2||set==4){p.setStyle(Paint.Style.FILL);p.setColor(renkSimsek());c.drawPath(yol,p);}
            else boya(yol,renkSimsek());
        }

        void sis(float m) {
            Path yol = new Path();
            for (int i=0; i<3; i++) {
                // Odd lines are indented by 8 and drift the opposite way. Each line runs from
                // 20+kaydir to 72+kaydir, so its length stays 52.
                float y = m + i*11, girinti = i%2==0 ? 0 : 8;
                float kaydir=dalga(i%2==0?5f:-5f)+girinti;
                yol.moveTo(20+kaydir, y); yol.lineTo(80-(8-kaydir), y);
            }
            p.setStyle(Paint.Style.STROKE);p.setStrokeWidth(6f);p.setColor(renkSis());c.drawPath(yol,p);
        }

        /**
         * Faza bağlı parçacıklar: gece pırıltısı, yağmur damlaları ve kar taneleri.
         * Fazsız çizimde hiçbir şey çizilmez.
         */
        void parcacik(int kat) {
            if (faz < 0) return;
            // Particles are clipped to the icon box plus a 10-unit margin.
            int geri = c.save(); c.clipRect(-10,-10,110,110);
            Paint q = new Paint(Paint.ANTI_ALIAS_FLAG); q.setStrokeCap(Paint.Cap.ROUND);
            switch(kat){
            case 1: case 3: // gece pırıltısı; parçalı gece dahil fakat parçalı gündüzde değil
                float[][] yild={{14,18},{84,26},{78,80},{20,76},{90,52}}; q.setStyle(Paint.Style.FILL);
                // Each of the five stars is offset by 0.23 of a cycle. Its alpha swings between 60
                // and 255 and its radius between 1.6 and 3.4.
                for(int i=0;i<yild.length;i++){float a=(float)(0.5+0.5*Math.sin(2*Math.PI*(faz+i*0.23)));
                    q.setColor(saydamYap(set==4?-1448961:-2878,Math.round(60+195*a)));
                    c.drawCircle(yild[i][0],yild[i][1],1.6f+a*1.8f,q);} break;
            case 6: case 7: case 8: case 10: // düşen yağmur damlaları
                // Drizzle gets 3 short drops, showers 5, and rain and storm 4.
                int dam=kat==8?5:kat==6?3:4; float yr=kat==6?8:14; float y0=kat==8?62:58;
                q.setStyle(Paint.Style.STROKE); q.setStrokeWidth(kat==6?4.5f:5.5f);
                // Each drop's progress t is staggered by 0.37 per drop. It falls 34 units while
                // drifting 6 left and fading to 15% alpha. With 4 drops the start positions are
                // 52/3 ≈ 17.3 apart. Math.max keeps the spacing finite if only one drop were
                // drawn.
                for(int i=0;i<dam;i++){float t=(faz+i*0.37f)%1f,x=26+i*(52f/Math.max(1,dam-1))-6*t,y=y0+34*t;
                    q.setColor(saydamYap(renkSu(),Math.round(255*(1-t*0.85f))));c.drawLine(x+3,y,x-1,y+yr,q);}
                // The storm glow uses the same phase window as the first bolt flash in simsek.
                if(kat==10&&faz>=0.30f&&faz<0.48f){q.setStyle(Paint.Style.FILL);q.setShader(new RadialGradient(50,55,60,0x55FFF6C8,0x00FFF6C8,Shader.TileMode.CLAMP));c.drawCircle(50,55,60,q);q.setShader(null);} break;
            case 9: // kar yumuşak eğride iner
                q.setStyle(Paint.Style.FILL);
                // The five flakes are 14 apart, sway ±4, fall 38 units and fade to 20% alpha.
                for(int i=0;i<5;i++){float t=(faz+i*0.29f)%1f,x=22+i*14+4*(float)Math.sin((i+t)*Math.PI*2);
                    q.setColor(saydamYap(renkKar(),Math.round(255*(1-t*0.8f))));c.drawCircle(x,58+38*t,4.2f,q);} break;
            }
            c.restoreToCount(geri);
        }

        /**
         * Coordinates are in the 0-100 box. Sun or moon comes first so that the cloud drawn next
         * erases a gap in it. Where two clouds appear, the back one is drawn first and the front
         * one cuts into it. Drops, snow and lightning come last, on top of the cloud.
         */
        void ciz(int kat){
            switch(kat){
            case 0: gunesCiz(50,50,20); break;
            case 1: ayCiz(48,50,26); break;
            case 2: gunesCiz(38,36,15); bulutCiz(26,40,60,false); break;
            case 3: ayCiz(36,34,18); bulutCiz(26,42,60,false); break;
            case 4: bulutCiz(30,20,52,true); bulutCiz(14,36,64,false); break;
            case 5: bulutCiz(20,14,60,false); sis(66); break;
            case 6: bulutCiz(18,14,64,false); damlalar(34,64,3,10f); break;
            case 7: bulutCiz(18,12,64,false); damlalar(32,62,3,18f); break;
            case 8: bulutCiz(30,6,52,true); bulutCiz(14,20,64,false); damlalar(28,66,4,20f); break;
            case 9: bulutCiz(18,12,64,false); kar(34,68); break;
            case 10: bulutCiz(18,10,64,false); simsek(42,58); damlalar(26,62,1,14f); damlalar(70,62,1,14f); break;
            default: bulutCiz(18,24,64,false); break;
            }
        }
    }

    /** Hava ikonunu kare bir bitmap'e çizer. */
    static Bitmap havaBitmap(Context ctx, int kod, boolean gunduz, float boyut, int motor, int renk){
        // Piksel yoğunluğu kalite ölçeğine göre 1.5 veya 2.5 ile sınırlanır.
        int px=Math.max(8,Math.round(Math.min(olcek<1f?1.5f:2.5f,Math.max(1f,ctx.getResources().getDisplayMetrics().density))*boyut));
        Bitmap b=Bitmap.createBitmap(px,px,Bitmap.Config.ARGB_8888);
        // Passing px as the size makes the icon fill the bitmap. No phase is given, so the icon is
        // still.
        hava(ctx,new Canvas(b),kod,gunduz,0,0,px,motor,renk);
        return b;
    }
}
