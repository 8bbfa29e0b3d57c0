/*
 * Draws one calendar sheet onto the scene's canvas `s.cv`, using a style, band colour, paper,
 * texture and depth level. The constructor first resolves those five settings through `ayar`,
 * either from stored preferences or from the design's preset. From them it computes every colour
 * and the page bounds once, as final fields. `zemin` then paints in a fixed order: under-sheets,
 * blurred shadow, paper fill, then texture, retro frame and band clipped to the page, then glass
 * rim, holders and curled corner. `gun` draws day text with the scene's shared paint `s.p`, using
 * the same colours and depth.
 */
package net.talreto.kozmikpano;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.Random;

/** Pano yaprağını çizer: sayfa yolu, alt katlar, gölge, doku, bant, delikler ve kıvrık köşe.
 *  Beş boyut (tarz/renk/kâğıt/doku/derinlik) tercihlerden ya da tasarımın hazır değerlerinden okunur. */
    final class Yaprak {

        /**
         * Index order matters: the code treats style 1 as spiral, 2 as wall calendar, 3 as modern,
         * 4 as retro and 5 as frosted glass (`cam`).
         */
        static final String[] TARZ={"Klasik (iki delikli)","Spiralli bloknot","Duvar takvimi (yırtmalı)","Modern degrade","Retro (çift çerçeve)","Buzlu cam"};
        static final String[] RENK={"Kırmızı","Bordo","Lacivert","Zümrüt","Turuncu","Mor","Antrasit","Altın","Pembe","Turkuaz"};
        /**
         * Parallel to `RENK`; `renkNo` indexes both, and index 7 (gold) gets special darkening
         * later.
         */
        static final int[] BANT={0xFFC9302C,0xFF8C1D3A,0xFF1F3B73,0xFF1D7A54,0xFFE06A1B,0xFF6B3FB8,0xFF3A3F4B,0xFFB5862A,0xFFD24A7E,0xFF12868C};
        static final String[] KAGIT={"Krem","Kar beyazı","Taş grisi","Sepya (eski)","Kraft","Bant renginde pastel","Gece (koyu)"};
        /**
         * Parallel to `KAGIT`; entry 5 is never read because the pastel paper is computed from the
         * band colour in the constructor, and index 6 switches on the night palette.
         */
        static final int[] KAGIT_RENK={0xFFF8F3E6,0xFFFDFDFB,0xFFECEDF0,0xFFEADBBB,0xFFD6B98F,0,0xFF262A33};
        static final String[] DOKU={"Düz","Kâğıt lifi","Eski kâğıt (lekeli)","Keten","Çizgili defter","Kareli defter","Benekli (geri dönüşüm)"};
        static final String[] DERINLIK={"Kapalı (düz)","Hafif","Güçlü (kıvrık köşe)"};
        /**
         * Each name labels the `HAZIR` row at the same index; there are ten of each.
         */
        static final String[] HAZIR_AD={"Klasik kırmızı","Okul defteri","Duvar takvimi","Modern zümrüt","Antika","Kraft ve altın","Gece mavisi","Cam turkuaz","Pembe bloknot","Bordo retro"};
        // Her satır: {tarz, renk, kâğıt, doku, derinlik}
        static final int[][] HAZIR={{0,0,0,1,1},{1,2,1,4,1},{2,0,0,1,2},{3,3,1,0,2},{4,1,3,2,2},
                {0,7,4,6,1},{3,2,6,0,2},{5,9,1,0,1},{1,8,5,5,2},{4,1,0,3,1}};
        /**
         * Indexed the same way as `ayar`'s `i`: 0 style, 1 colour, 2 paper, 3 texture, 4 depth.
         */
        static final String[] ANAHTAR={"yaprak_tarz","yaprak_renk","yaprak_kagit","yaprak_doku","yaprak_3b"};
        /**
         * Same values as `HAZIR[0]`; used when no preference key exists and the design has no
         * preset of its own.
         */
        static final int[] VARSAYILAN={0,0,0,1,1};

        // Tasarım 45 ve 46 kendi hazır değerlerini dayatır; diğerleri varsayılanı kullanır.
        static int[] tasarimHazir(int t){return t==45?HAZIR[6]:t==46?HAZIR[3]:VARSAYILAN;}
        // Herhangi bir yaprak anahtarı kayıtlıysa tercihler, değilse tasarımın hazır değeri; sonuç geçerli aralığa kırpılır.
        static int ayar(Sahne s, int i){
            // If any one of the five keys is stored, all five dimensions come from preferences,
            // and a missing key falls back to `VARSAYILAN`, not to the design preset. For example,
            // design 45 with only `yaprak_renk` saved gets style 0, not `HAZIR[6][0]`=3.
            int[] h=tasarimHazir(s.tasarimNo); boolean kayitli=false;
            for(String k:ANAHTAR)if(Ayar.p(s.c).contains(k)){kayitli=true;break;}
            int v=kayitli?Ayar.p(s.c).getInt(ANAHTAR[i],VARSAYILAN[i]):h[i];
            // `top` is the last valid index of the chosen table, so a stored depth of 9 clamps to
            // 2 and a negative value to 0.
            int top=(i==0?TARZ.length:i==1?RENK.length:i==2?KAGIT.length:i==3?DOKU.length:DERINLIK.length)-1;
            return Math.max(0,Math.min(top,v));}

        /**
         * Everything is fixed at construction, so changed preferences take effect only in a newly
         * built `Yaprak`.
         */
        final Sahne s; final float rad,olcek; final int tarz,renkNo,kagitNo,doku,derinlik;
        final int bant,bantKoyu,bantAcik; final boolean gece,cam; final int kagit;
        /**
         * Text colours come from three palettes: night paper, old paper (sepia or kraft) and the
         * default.
         */
        final int koyu,gri,yesil,tatil,vurgu,ayrac,panel,bantYazi,bantSoluk,saatVurgu;
        final float l,r,t,b,kivrik,bantAlti;
        Yaprak(Sahne s,float rad,float olcek){this.s=s;this.rad=rad;this.olcek=olcek;tarz=ayar(s,0); renkNo=ayar(s,1); kagitNo=ayar(s,2);
            doku=ayar(s,3); derinlik=ayar(s,4);
            // Darker and lighter band variants are blended with black by 0.32 and with white by
            // 0.28 through `Gorsel.karisim`.
            bant=BANT[renkNo]; bantKoyu=kar(bant,0xFF000000,.32f); bantAcik=kar(bant,0xFFFFFFFF,.28f);
            gece=(kagitNo==6); cam=(tarz==5);
            // Pastel paper (5) is white blended 0.11 with the band colour, which is why
            // `KAGIT_RENK[5]` is unused.
            int kg=(kagitNo==5)?kar(0xFFFFFFFF,bant,.11f):KAGIT_RENK[kagitNo];
            // Glass style makes the paper translucent (alpha 216 on night paper, 220 otherwise);
            // later code recovers that alpha with `kagit>>>24` and an opaque copy with
            // `kagit|0xFF000000`.
            kagit=cam?Gorsel.saydamYap(kg,gece?216:220):kg;
            boolean oldp=(kagitNo==3||kagitNo==4);    // Sepya/Kraft kâğıtta yazı renkleri kahveye döner
            koyu=gece?0xFFF2F2F4:(oldp?0xFF33281A:0xFF22252E);
            gri= gece?0xFFA9AFBC:(oldp?0xFF6B573C:0xFF6E6656);
            yesil=gece?0xFF6FD3A2:(oldp?0xFF2D6B47:0xFF2E7D5B);
            tatil=gece?0xFFFF6B66:(oldp?0xFFB3261E:0xFFC9302C);
            // Night lightens the band; gold is darkened (more on old paper), and orange or pink on
            // old paper are darkened by 0.2; otherwise the band colour is used as is.
            vurgu=gece?kar(bant,0xFFFFFFFF,.42f):(renkNo==7?kar(bant,0xFF000000,oldp?.42f:.18f):((oldp&&(renkNo==4||renkNo==8))?kar(bant,0xFF000000,.2f):bant));
            ayrac=gece?0x33FFFFFF:0x24000000; panel=gece?0x16FFFFFF:0x12000000;
            // Gold bands get a paler cream clock accent than the other colours.
            bantYazi=0xFFFFFFFF; bantSoluk=kar(0xFFFFFFFF,bant,.18f); saatVurgu=(renkNo==7)?0xFFFFF3D0:0xFFFFE2A8;
            // Derinlik arttıkça sayfa yanlardan ve alttan içeri çekilir; altta kalan katlara yer açılır.
            float vh=derinlik==2?3:(derinlik==1?1.5f:0);
            // Side inset `vh` is in raw pixels while bottom inset `vm` scales with `olcek`; with
            // depth 2 and `olcek` 1 the page spans `l`=3, `r`=W-3, `b`=H-9, leaving room for
            // under-sheets.
            float vm=(derinlik==2?9:(derinlik==1?5:0))*olcek;
            l=vh; r=s.W-vh;
            // Only the spiral style drops the page top by `7*olcek` (rounded), leaving space for
            // the wire rings drawn above it.
            t=(tarz==1)?Math.round(7f*olcek):0f;
            b=s.H-vm;
            // The curl is only for depth 2 and non-glass: 8.5% of the short side, clamped to
            // 12..22, times min(1, 0.15+`olcek`). For 400×300 at `olcek` 1 that is 25.5 → 22; at
            // `olcek` 0.5 it is 22×0.65 = 14.3.
            kivrik=(derinlik==2&&!cam)?Math.max(12f,Math.min(22f,Math.min(s.W,s.H)*0.085f))*Math.min(1f,0.15f+olcek): 0f;
            // Nonzero only for the wall-calendar style.
            bantAlti=(tarz==2)?8f*olcek:0f;
        }

        /**
         * Shorthand for `Gorsel.karisim`, used throughout for colour blending.
         */
        static int kar(int a,int b,float t){return Gorsel.karisim(a,b,t);}

        Path sayfaYolu(){
            // Düz yuvarlak dikdörtgen; kıvrık köşe varsa sağ-alt köşe kesik.
            Path yol=new Path(); RectF rc=new RectF(l,t,r,b);
            // Without a curl the page is a plain rounded rectangle of radius `rad`.
            if(kivrik<=0f){yol.addRoundRect(rc,rad,rad,Path.Direction.CW);return yol;}
            float v=kivrik;
            // The path runs clockwise from the top-left: top edge, rounded top-right, right edge
            // down to `b-v`, a straight diagonal cut to (`r-v`, `b`), bottom edge, rounded
            // bottom-left, left edge. `kivrikKose` later paints the flap over the cut.
            yol.moveTo(l+rad,t);           yol.lineTo(r-rad,t);
            yol.quadTo(r,t,r,t+rad);yol.lineTo(r,b-v);
            yol.lineTo(r-v,b);        yol.lineTo(l+rad,b);
            yol.quadTo(l,b,l,b-rad); yol.lineTo(l,t+rad);
            yol.quadTo(l,t,l+rad,t); yol.close();
            return yol;
        }

        /** Yaprak zemini: alt katlar, gölge, kâğıt dolgusu, doku, çerçeve, bant, delikler ve kıvrık köşe. by: bandın alt kenarı. */
        void zemin(float by){
            Canvas cv=s.cv; Paint pt=new Paint(Paint.ANTI_ALIAS_FLAG);
            // Depth 2 stacks three under-sheets, depth 1 two, depth 0 none.
            int kat=(derinlik==2)?3:(derinlik==1?2:0);
            if(kat>0){
                // Alttaki yaprak katları: her kat biraz aşağı kayar ve daralır.
                float v=-(b-(s.H-0.5f))/kat;
                // Step `v` is (H-0.5-`b`)/`kat`, so the deepest sheet's bottom reaches H-0.5: with
                // H=300 and `b`=291 the sheets shift 2.83, 5.67 and 8.5. The loop runs from the
                // deepest so nearer sheets overlap it, and each sheet narrows by `bs` per side and
                // starts 4 px lower to hide its top.
                for(int i=kat;i>=1;i--){float yk=v*i; float bs=(derinlik==2?1.1f:0.6f)*i;
                    RectF cv1=new RectF(l+bs,t+yk+4,r-bs,b+yk);
                    // Glass sheets take the opaque paper darkened 5% per level at alpha 192;
                    // others darken 4.5% per level (12% on night paper).
                    int rk=cam?Gorsel.saydamYap(kar((kagit|0xFF000000),0xFF000000,0.05f*i),192):kar(kagit,0xFF000000,(gece?0.12f:0.045f)*i);
                    // The shadow is cleared after each sheet because `pt` is reused for the paper
                    // fill.
                    pt.setStyle(Paint.Style.FILL); pt.setColor(rk); pt.setShadowLayer(derinlik==2?2.6f:1.6f,0,0.9f,gece?0x80000000:0x2E000000); cv.drawRoundRect(cv1,rad,rad,pt); pt.clearShadowLayer();}}
            Path yol=sayfaYolu();
            // Sayfanın altına bulanık gölge.
            if(derinlik>0){
                // Shadow opacity is higher on night paper and at depth 2.
                Paint gp=new Paint(Paint.ANTI_ALIAS_FLAG); gp.setColor(0xFF000000); gp.setAlpha(gece?(derinlik==2?112:80):(derinlik==2?52:34));
                gp.setMaskFilter(new BlurMaskFilter(derinlik==2?3.2f:2f,BlurMaskFilter.Blur.NORMAL));
                // The shadow is the page path shifted down; save/restore keeps the translation
                // from affecting the later draws.
                int k=cv.save(); cv.translate(0,derinlik==2?1.6f:1.0f); cv.drawPath(yol,gp); cv.restoreToCount(k);}
            // Opaque white lets the shader's own colours draw at full alpha.
            pt.setStyle(Paint.Style.FILL); pt.setColor(0xFFFFFFFF);
            if(derinlik>0&&!cam){
                // Üstte açık, altta koyu dikey geçiş.
                pt.setShader(new LinearGradient(0,t,0,b,new int[]{kar(kagit,0xFFFFFFFF,gece?0.05f:0.35f),kagit,kar(kagit,0xFF000000,gece?0.08f:0.05f)},new float[]{0f,0.45f,1f},Shader.TileMode.CLAMP));}
            else if(cam){    // Buzlu cam: çapraz geçiş, kâğıdın saydamlığı korunur.
                // Both gradient ends take the paper's alpha (`kagit>>>24`) so the glass stays
                // translucent throughout.
                pt.setShader(new LinearGradient(l,t,r,b,
                        new int[]{Gorsel.saydamYap(kar((kagit|0xFF000000),0xFFFFFFFF,0.25f),kagit>>>24),kagit,Gorsel.saydamYap(kar((kagit|0xFF000000),0xFF000000,0.04f),kagit>>>24)},
                        null,Shader.TileMode.CLAMP));}
            else {pt.setShader(null); pt.setColor(kagit);}
            // The shader is cleared because `pt` is passed on to the band and holder drawing.
            cv.drawPath(yol,pt); pt.setShader(null);
            // Doku, retro çerçeve ve bant sayfa yoluna kırpılır.
            int kq=cv.save(); cv.clipPath(yol); dokuCiz(cv,by);
            if(tarz==4){    // Retro: çift çerçeve
                // Two frames run from the band bottom down, inset `6*olcek` and then a further
                // `3.2*olcek`.
                pt.setStyle(Paint.Style.STROKE); pt.setColor(Gorsel.saydamYap(gri,112)); pt.setStrokeWidth(1.4f); float im=6*olcek;
                cv.drawRoundRect(new RectF(l+im,by+im,r-im,b-im),6,6,pt);
                pt.setStrokeWidth(0.8f); im+=3.2f*olcek; cv.drawRoundRect(new RectF(l+im,by+im,r-im,b-im),4,4,pt); pt.setStyle(Paint.Style.FILL);
            }
            // The band is drawn after the texture so it covers it. The clip is then removed,
            // because the glass rim, the holders (spiral wires rise above `t`) and the curl shadow
            // reach past the page.
            bantCiz(cv,pt,by); cv.restoreToCount(kq);
            // The glass rim is a diagonal white gradient stroked along the page outline.
            if(cam){pt.setStyle(Paint.Style.STROKE); pt.setStrokeWidth(1.2f); pt.setShader(new LinearGradient(l,t,r,b,new int[]{0xC0FFFFFF,0x30FFFFFF,0x80FFFFFF},null,Shader.TileMode.CLAMP));
                cv.drawPath(yol,pt); pt.setShader(null); pt.setStyle(Paint.Style.FILL);}
            // The curl comes last so it sits above everything else.
            delikler(cv,pt,by); if(kivrik>0f)kivrikKose(cv,pt);
        }

        // Üst renk bandı ve tarza göre süslemeleri; by: bandın alt kenarı.
        void bantCiz(Canvas cv,Paint pt,float by){
            // Kenarlarda boşluk kalmasın diye bant 1 px taşırılır.
            RectF le=new RectF(l-1,t-1,r+1,by);
            // `renk1` and `renk2` form the vertical band gradient: translucent for glass, light to
            // slightly darker with depth, and one flat colour when depth is off.
            pt.setStyle(Paint.Style.FILL);
            // Opaque white so the shader draws unmodified.
            pt.setColor(0xFFFFFFFF);
            int  renk1 = cam ? Gorsel.saydamYap(bantAcik, 216) : (derinlik > 0 ? bantAcik : bant);
            int  renk2 = cam ? Gorsel.saydamYap(bant, 230) : (derinlik > 0 ? kar(bant, 0xFF000000, 0.10f) : bant);

            // The modern style replaces the vertical gradient with a diagonal one ending in a
            // dark-violet blend.
            if(tarz==3) pt.setShader(new LinearGradient(l,t,r,by,   // Modern: çapraz degrade
                    new int[]{kar(bant,0xFFFFFFFF,0.18f),bant,kar(bant,0xFF1A1030,0.35f)},null,Shader.TileMode.CLAMP));
            else pt.setShader(new LinearGradient(0,t,0,by,
                    renk1, renk2, Shader.TileMode.CLAMP));
            // The rectangle overhangs the page by 1 px but is clipped by the caller.
            cv.drawRect(le, pt); pt.setShader(null);
            if(tarz==3){
                // Köşede parlak, altta soluk iki yarı saydam daire.
                pt.setColor(0x1CFFFFFF); { float th=by-t; cv.drawCircle(r-th*0.20f,t+th*0.05f,th*0.90f,pt); }
                pt.setColor(0x12FFFFFF); cv.drawCircle(l+(r-l)*0.38f,by+0.35f*(by-t),(by-t)*0.70f,pt);
            }else if(tarz==4){pt.setStyle(Paint.Style.STROKE); pt.setStrokeWidth(1f); pt.setColor(0x16FFFFFF);
                Path yl=new Path(); float sL=by-t;  // bant üzerinde eğik çizgiler
                // Hatch lines run at 45° every 6 px; starting at `l-sL` makes the first lines
                // cover the left corner.
                for(float x=l-sL;x<r;x+=6){yl.moveTo(x,by); yl.lineTo(x+sL,t);} cv.drawPath(yl,pt); pt.setStyle(Paint.Style.FILL);
                // The gold strip is `1*olcek` tall, just above the band bottom.
                pt.setColor(0xFFD9B45A); cv.drawRect(l,by-3.2f*olcek,r,by-2.2f*olcek,pt); // bant altında ince şerit
            }
            // Bandın üst yarısında parıltı.
            if(derinlik==2||tarz==3||cam){float au=(by-t)*0.5f;pt.setColor(0xFFFFFFFF);pt.setShader(new LinearGradient(0,t,0,t+au,0x38FFFFFF,0x00FFFFFF,Shader.TileMode.CLAMP));cv.drawRect(l,t,r,t+au,pt);pt.setShader(null);}
            // Tear-off style: a dark strip `5*olcek` tall ends at `by`, crossed by a dashed
            // perforation.
            if(tarz==2){pt.setColor(bantKoyu); cv.drawRect(l,by-5*olcek,r,by,pt);                       // koyu şerit
                pt.setStyle(Paint.Style.STROKE); pt.setStrokeWidth(0.9f); pt.setColor(0x50FFFFFF);
                // The dash effect is removed right away so later strokes on `pt` stay solid.
                pt.setPathEffect(new DashPathEffect(new float[]{3,2.5f},0)); cv.drawLine(l+6,by-2.6f*olcek,r-6,by-2.6f*olcek,pt); pt.setPathEffect(null); pt.setStyle(Paint.Style.FILL);
                // Yırtık kenar; sabit tohum her çizimde aynı şekli verir.
                Random rnd=new Random(42); Path on=new Path(); on.moveTo(l,by);
                // Each step is 3–7 `olcek` wide. It dips to a tooth tip 2.5–6 `olcek` below `by`
                // at its middle, then returns near `by`; `Math.min(r,…)` keeps the last tooth
                // inside the page.
                for(float x=l;x<r;){float sg=(3+rnd.nextFloat()*4)*olcek; on.lineTo(Math.min(r,x+sg/2),by+(2.5f+rnd.nextFloat()*3.5f)*olcek); x+=sg; on.lineTo(Math.min(r,x),by+rnd.nextFloat()*1.2f*olcek);}
                on.lineTo(r,by); on.close();
                // The torn strip uses the opaque paper colour, darkened 7% (lightened 8% at
                // night).
                pt.setColor(gece?kar((kagit|0xFF000000),0xFFFFFFFF,0.08f):kar((kagit|0xFF000000),0xFF000000,0.07f)); pt.setShadowLayer(1.2f,0,0.6f,0x30000000); cv.drawPath(on,pt); pt.clearShadowLayer();
                // Yırtma hattı boyunca delik noktaları.
                for(float x=l+5;x<r-3;x+=5.5f*olcek){pt.setColor(ayrac); cv.drawCircle(x,by+7.5f*olcek,0.9f*olcek,pt);}
            } else if(derinlik>0){float sh=(derinlik==2?6:4)*olcek;     // bandın altına yumuşak gölge
                // Styles other than the wall calendar get a soft fade below the band when depth is
                // on.
                pt.setShader(new LinearGradient(0,by,0,by+sh,gece?0x60000000:0x28000000,0x00000000,Shader.TileMode.CLAMP)); cv.drawRect(l,by,r,by+sh,pt); pt.setShader(null);}
        }

        // Üst kenar tutucuları: klasik/retro iki delik, spiral halkaları, takvim askı halkası, buzlu camda iki düğme.
        void delikler(Canvas cv,Paint pt,float by){
            float dy;
            if(tarz==0||tarz==4){
                // Two holes at 30% and 70% of the width, centred `9*olcek` below the top.
                float[] tk={l+(r-l)*0.30f,l+(r-l)*0.70f};
                for(float tx:tk){dy=t+9*olcek;
                    if(tarz==4){pt.setStyle(Paint.Style.FILL);                  // Retro: metal halka
                        pt.setShader(new LinearGradient(tx-5*olcek,dy-5*olcek,tx+5*olcek,dy+5*olcek,new int[]{0xFFF4DC8E,0xFFB58A2E,0xFF6E5218},null,Shader.TileMode.CLAMP));
                        cv.drawCircle(tx,dy,4.8f*olcek,pt);pt.setShader(null); pt.setColor(0xFF2A2016); cv.drawCircle(tx,dy,2.5f*olcek,pt);}
                    else {                                   // Klasik: koyu yuva ve içinde kâğıt deliği
                        pt.setStyle(Paint.Style.FILL); pt.setColor(bantKoyu); cv.drawCircle(tx,dy,4.2f*olcek,pt);
                        // With depth the hole's inside is a radial gradient shifted slightly up,
                        // and the arc from 20° to 160° sweeps clockwise along the lower rim as a
                        // highlight.
                        if(derinlik>0){pt.setShader(new RadialGradient(tx,dy-0.8f*olcek,2.6f*olcek,kar((kagit|0xFF000000),0xFF000000,.35f),0xFF000000|kagit,Shader.TileMode.CLAMP));
                            cv.drawCircle(tx,dy-0.6f*olcek,2.4f*olcek,pt);pt.setShader(null);
                            pt.setColor(0x50FFFFFF);pt.setStyle(Paint.Style.STROKE);pt.setStrokeWidth(0.8f); RectF up=new RectF(tx-4.2f*olcek,dy-4.2f*olcek,tx+4.2f*olcek,dy+4.2f*olcek); cv.drawArc(up,20,140,false,pt); pt.setStyle(Paint.Style.FILL);}
                        else {pt.setColor((kagit|0xFF000000)); cv.drawCircle(tx,dy-1,2.4f*olcek,pt);}}}
            }else if(tarz==1){                             // Spiralli bloknot: eşit aralıklı delikler ve tel halkalar
                // Holes are `13*olcek` apart, with as many as fit in the width less `20*olcek` (at
                // least 4), centred by `x0`. Width 300 at `olcek` 1 gives 21 holes with
                // `x0`=`l`+20.
                float delX=13f*olcek; dy=t+6.5f*olcek; int n=Math.max(4,(int)((r-l-20*olcek)/delX)); float x0=l+(r-l-(n-1)*delX)/2f;
                Paint ch=new Paint(Paint.ANTI_ALIAS_FLAG); ch.setStyle(Paint.Style.STROKE); ch.setStrokeWidth(2.1f*olcek);
                // The gradient spans y 0 to `dy+2`, the wire's height range, giving a metallic
                // look.
                ch.setStrokeCap(Paint.Cap.ROUND);ch.setShader(new LinearGradient(0,0,0,dy+2,new int[]{0xFF6D727B,0xFFF4F6F8,0xFFA3A9B2,0xFF5A5F67},null,Shader.TileMode.CLAMP));
                for(int i=0;i<n;i++){ float cxp=x0+i*delX;
                    pt.setStyle(Paint.Style.FILL);pt.setColor(0xFF15171C);cv.drawCircle(cxp,dy,2.3f*olcek,pt);             // delik
                    // Each wire curves from the hole up through control points near y=0 and ends
                    // at `t+1.5*olcek`, inside the top margin reserved by `t`.
                    Path tk=new Path(); tk.moveTo(cxp-0.6f*olcek,dy); tk.cubicTo(cxp-1*olcek,0.2f,cxp+4.2f*olcek,0.2f,cxp+3.8f*olcek,t+1.5f*olcek); // tel halka; derinlikte altına gölge
                // The shadow is the same wire offset (0.8, 1.2) and blurred, drawn before the wire
                // so it sits underneath.
                if(derinlik>0){Paint ks=new Paint(Paint.ANTI_ALIAS_FLAG);ks.setStyle(Paint.Style.STROKE);ks.setStrokeWidth(2.1f*olcek);ks.setColor(0x40000000);ks.setMaskFilter(new BlurMaskFilter(1.2f,BlurMaskFilter.Blur.NORMAL));int kk=cv.save();cv.translate(0.8f,1.2f);cv.drawPath(tk,ks);cv.restoreToCount(kk);}
                    cv.drawPath(tk,ch); }
            }else if(tarz==2){                             // Duvar takvimi: üst ortada askı halkası
                // The hanging ring is centred horizontally, `8*olcek` below the top.
                float scx=(l+r)/2f, scy=t+8*olcek;
                pt.setStyle(Paint.Style.FILL); pt.setColor(0xFFFFFFFF);
                pt.setShader(new LinearGradient(scx-5*olcek,scy-5*olcek,scx+5*olcek,scy+5*olcek,new int[]{0xFFF0F2F5,0xFF9AA0A8,0xFF5B6068},null,Shader.TileMode.CLAMP));
                cv.drawCircle(scx,scy,5*olcek,pt);pt.setShader(null);
                pt.setColor(0xFF1A1C21); cv.drawCircle(scx,scy,2.6f*olcek,pt);
            }else if(cam){                                   // Buzlu cam: iki köşede parlak düğme
                // `cam` means style 5, and this branch handles it; the modern style (3) gets no
                // holders. Buttons sit `10*olcek` in from each side.
                float[] cx={l+10*olcek,r-10*olcek}; float cy=t+8*olcek; float cr=3.4f*olcek;
                for(float mx:cx){pt.setStyle(Paint.Style.FILL); pt.setShader(new RadialGradient(mx-olcek,cy,cr,0xFFFFFFFF,0x80B8C4D0,Shader.TileMode.CLAMP));
                    cv.drawCircle(mx,cy+olcek,cr-0.4f*olcek,pt); pt.setShader(null);
                }
            }
        }

        // Sağ-alt köşedeki kıvrılmış sayfa parçası ve altındaki gölge.
        void kivrikKose(Canvas cv,Paint pt){
            // The flap is two quadratic curves from (`r-k`, `b`) out to about (`r-1.02k`,
            // `b-1.02k`) and back to (`r`, `b-k`), closed along the page's diagonal cut.
            float k=kivrik; Path p=new Path(); p.moveTo(r-k,b); p.quadTo(r-k*0.92f,b-k*0.55f,r-k*1.02f,b-k*1.02f); p.quadTo(r-k*0.55f,b-k*0.92f,r,b-k); p.close();
            Paint gp=new Paint(Paint.ANTI_ALIAS_FLAG); gp.setColor(0xFF000000); gp.setAlpha(gece?144:72);gp.setMaskFilter(new BlurMaskFilter(2.4f,BlurMaskFilter.Blur.NORMAL));
            // The shadow is shifted up-left by 1.4 px, toward the inside of the page, before the
            // flap is painted.
            int cs=cv.save(); cv.translate(-1.4f,-1.4f); cv.drawPath(p,gp); cv.restoreToCount(cs);
            // The flap base colour is paper lightened 12% at night, otherwise darkened 2%.
            int a=gece?kar(kagit,0xFFFFFFFF,0.12f):kar(kagit,0xFF000000,0.02f);pt.setStyle(Paint.Style.FILL); pt.setColor(0xFFFFFFFF);
            // The gradient runs from the fold's midpoint to the flap tip: darker at the fold,
            // highlighted at 35%, base colour at the tip.
            pt.setShader(new LinearGradient(r-k/2,b-k/2,r-k,b-k,new int[]{kar(a,0xFF000000,0.16f),kar(a,0xFFFFFFFF,gece?0.05f:0.60f),a},new float[]{0f,0.35f,1f},Shader.TileMode.CLAMP));
            cv.drawPath(p,pt); pt.setShader(null); pt.setStyle(Paint.Style.STROKE); pt.setStrokeWidth(0.6f); pt.setColor(gece?0x30FFFFFF:0x22000000); cv.drawPath(p,pt);        // ince kenar çizgisi
            pt.setStyle(Paint.Style.FILL);
        }

        /** Kâğıt dokusu; sabit tohumla her çizimde aynı desen. by: bandın alt kenarı (defter çizgileri oradan başlar). */
        void dokuCiz(Canvas cv,float by){
            // Flat texture returns at once; the seed `doku+7` gives each texture the same pattern
            // on every redraw.
            if(doku==0)return; Paint pt=new Paint(Paint.ANTI_ALIAS_FLAG); Random rnd=new Random(doku+7);
            // Marks use white on night paper, dark brown on sepia or kraft, and a warm grey
            // otherwise.
            float w=r-l,h=b-t; int renk=gece?0xFFFFFFFF:(kagitNo==3||kagitNo==4?0xFF4A3218:0xFF6A5A40);
            switch(doku){
                // One fibre per 90 px² up to 900; a 300×200 page gets 666.
                case 1: pt.setStyle(Paint.Style.STROKE); pt.setStrokeCap(Paint.Cap.ROUND); int n=(int)Math.min(900,w*h/90f);
                    for(int i=0;i<n;i++){float x=l+rnd.nextFloat()*w,y=t+rnd.nextFloat()*h,dir=rnd.nextFloat()*6.283f,uz=2+rnd.nextFloat()*7;
                        pt.setStrokeWidth(0.35f+rnd.nextFloat()*0.5f); pt.setColor(Gorsel.saydamYap(renk,8+rnd.nextInt(gece?16:18)));
                        cv.drawLine(x,y,x+(float)Math.cos(dir)*uz,y+(float)Math.sin(dir)*uz,pt);} break;
                case 2: // Eski kâğıt: bant altında lekeler, kenarlarda kararma ve ince lifler.
                    pt.setStyle(Paint.Style.FILL);
                    // Six stains fall below the band; the vertical range is at least 10 px even if
                    // the band reaches the bottom.
                    for(int i=0;i<6;i++){float lx=l+rnd.nextFloat()*w,ly=by+rnd.nextFloat()*Math.max(10,b-by),rd=10+rnd.nextFloat()*Math.min(w,h)*0.22f;
                        // Each stain is transparent at the centre, coloured at 82% of its radius
                        // and transparent at the edge, so it looks like a ring.
                        pt.setShader(new RadialGradient(lx,ly,rd,new int[]{0,Gorsel.saydamYap(0xFF8A5A20,22+rnd.nextInt(16)),0},new float[]{0f,0.82f,1f},Shader.TileMode.CLAMP));
                        cv.drawCircle(lx,ly,rd,pt);}
                    { float kx=(l+r)/2f, ky=(t+b)/2f;
                        float md=(float)Math.hypot(w/2f,h/2f); // merkezden köşeye uzaklık
                        // The vignette stays clear to 62% of the half-diagonal `md`, then darkens
                        // toward the corners.
                        pt.setShader(new RadialGradient(kx,ky,md,new int[]{0,0,Gorsel.saydamYap(0xFF6B4416,gece?80:70)},new float[]{0f,0.62f,1f},Shader.TileMode.CLAMP));
                        cv.drawRect(l,t,r,b,pt); pt.setShader(null); }
                    // Fine fibres: one per 200 px², capped at 400.
                    pt.setStyle(Paint.Style.STROKE); int bk=(int)Math.min(400,w*h/200f);
                    for(int i=0;i<bk;i++){float x=l+rnd.nextFloat()*w,y=t+rnd.nextFloat()*h,dir=rnd.nextFloat()*6.283f,uz=2+rnd.nextFloat()*6;
                        pt.setStrokeWidth(0.4f); pt.setColor(Gorsel.saydamYap(renk,12)); cv.drawLine(x,y,x+(float)Math.cos(dir)*uz,y+(float)Math.sin(dir)*uz,pt);} break;
                case 3: pt.setStyle(Paint.Style.STROKE);
                    // Linen is a 2.2 px grid of faint lines in both directions, each with a random
                    // alpha.
                    for(float y=t+1;y<b;y+=2.2f){pt.setStrokeWidth(0.6f); pt.setColor(Gorsel.saydamYap(renk,7+rnd.nextInt(11))); cv.drawLine(l,y,r,y,pt);}
                    for(float x=l+1;x<r;x+=2.2f){pt.setStrokeWidth(0.6f); pt.setColor(Gorsel.saydamYap(renk,6+rnd.nextInt(9))); cv.drawLine(x,t,x,b,pt);} break;
                case 4:  // Çizgili defter: yatay çizgiler ve soldaki kenar çizgisi
                    pt.setStyle(Paint.Style.STROKE); pt.setStrokeWidth(0.8f); pt.setColor(gece?0x305A9BE0:0x404A86D0);
                    // Ruling spacing scales with `s.yz` and `olcek` (floored at 0.8). Lines start
                    // one spacing below the band and stop 4 px above the bottom; the red margin
                    // line is `11*olcek` from the left.
                    float ds=17f*s.yz*Math.max(0.8f,olcek);
                    for(float y=by+ds;y<b-4;y+=ds){ cv.drawLine(l,y,r,y,pt);}
                    pt.setColor(gece?0x50FF6B66:0x55D9534F); cv.drawLine(l+11*olcek,by,l+11*olcek,b,pt); break;
                case 5: // Kareli defter
                    pt.setStyle(Paint.Style.STROKE); pt.setStrokeWidth(0.7f); pt.setColor(gece?0x244A86D0:0x304A86D0);
                    // Grid cells are 11 px times `olcek` (floored at 0.8), starting at the band
                    // bottom.
                    float cs=11*Math.max(0.8f,olcek);
                    for(float y=by+cs;y<b;y+=cs) cv.drawLine(l,y,r,y,pt);
                    for(float x=l+cs;x<r;x+=cs) cv.drawLine(x,by,x,b,pt); break;
                case 6: // Geri dönüşüm kâğıdı: renkli benekler
                    // One speck per 70 px², capped at 700.
                    pt.setStyle(Paint.Style.FILL); int bk2=(int)Math.min(700,w*h/70f);
                    int[] td={0xFF6A5A40,0xFF3A6EA5,0xFFB04A3A,0xFF2F2F2F};
                    for(int i=0;i<bk2;i++){float x=l+rnd.nextFloat()*w,y=t+rnd.nextFloat()*h;
                        // Night paper uses white specks; otherwise each speck picks one of four
                        // colours at random.
                        pt.setColor(Gorsel.saydamYap(gece?0xFFFFFFFF:td[rnd.nextInt(td.length)],20+rnd.nextInt(32)));cv.drawCircle(x,y,0.35f+rnd.nextFloat()*0.8f,pt);}break;
                default: break;
            }
        }

        // Gün rakamlarının yazı tipi: retro serif, modern dar; diğerleri sahnenin yazı tipi.
        Typeface gunYazisi(){
            Typeface yz;
            // Retro uses bold serif and modern uses bold condensed sans, falling back to
            // `s.YAZI[3]` if `create` returns null.
            if(tarz==4) yz=Typeface.create(Typeface.SERIF,Typeface.BOLD);
            else if(tarz==3){yz=Typeface.create("sans-serif-condensed",Typeface.BOLD); if(yz==null)yz=s.YAZI[3];}
            else yz=s.YAZI[3];
            return yz;
        }

        // Gün yazısını (x,y) üst-ortadan, boy büyüklüğünde çizer; derinliğe göre kabartma ve gölge ekler.
        void gun(String yazi,float x,float y,float boy,int renk){
            // `s.p` is shared with the scene, so shader, style, typeface, size and alignment are
            // reset on every call, and the shadow and shader are cleared at the end.
            Paint p=s.p; p.setShader(null); p.setStyle(Paint.Style.FILL); p.setTypeface(gunYazisi());
            p.setTextSize(boy); p.setTextAlign(Paint.Align.CENTER);
            // The baseline sits 0.72×`boy` below `y`, making `y` roughly the glyph top: with `boy`
            // 100 and `y` 50 the baseline is 122.
            float taban=y+0.72f*boy;
            // Light depth on day paper draws a translucent white copy slightly lower, at least 0.8
            // px or 1.2% of `boy`, to suggest an embossed edge.
            if(derinlik==1&&!gece){p.setColor(0xB0FFFFFF); s.cv.drawText(yazi,x,taban+Math.max(0.8f,0.012f*boy),p);}   // hafif kabartma
            boolean bantRenkli=(tarz==3&&renk==koyu);    // modern tarzda koyu yazı bant renginden degrade alır
            // Modern dark text takes a gradient from the band colour; at depth 2 the colour is
            // lightened at the top and darkened at the bottom; otherwise it stays flat.
            int ust=bantRenkli?kar(bant,0xFFFFFFFF,gece?0.72f:0.1f):(derinlik==2?kar(renk,0xFFFFFFFF,gece?0f:0.18f):renk);
            int alt=bantRenkli?kar(bant,gece?0xFFFFFFFF:0xFF10101A,gece?0.38f:0.3f):(derinlik==2?kar(renk,0xFF000000,gece?0.1f:0.12f):renk);
            p.setColor(0xFFFFFFFF);
            // The gradient spans from the glyph top to the baseline, and white paint keeps its
            // colours unaltered.
            p.setShader(new LinearGradient(0,taban-0.72f*boy,0,taban,ust,alt,Shader.TileMode.CLAMP));
            // Depth 2 adds a drop shadow offset down and slightly right; light depth adds one only
            // on night paper.
            if(derinlik==2) p.setShadowLayer(Math.max(1.5f,0.05f*boy),boy*0.012f,Math.max(1.2f,0.035f*boy),gece?0xA0000000:0x48000000);
            else if(derinlik==1&&gece) p.setShadowLayer(Math.max(1f,0.03f*boy),0,Math.max(0.8f,0.02f*boy),0x80000000);
            s.cv.drawText(yazi,x,taban,p); p.clearShadowLayer(); p.setShader(null);
        }
    }
