/*
 * Draws the info panel pieces onto a Sahne: a recent-earthquake list with coloured magnitude
 * badges, a pharmacy list, small rounded status chips and a small outline map with quake and
 * location dots. Each list method takes a box given by left x, top y, right g and bottom y2. From
 * that box it derives the row height and the number of visible rows, and it hands the box to its
 * empty-state method when there is no data. harita draws the outline and returns a four-value
 * transform that hx, hy and haritaDepremler reuse to place points on it. Each method here that
 * switches the Paint to STROKE sets it back to FILL before returning.
 */
package net.talreto.kozmikpano;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.List;

/**
 * Bilgi modülünün çizim parçaları: deprem listesi ve büyüklük rozeti,
 * eczane listesi, küçük durum etiketleri ve küçük Türkiye haritası
 * (anahat, deprem noktaları, konum noktası).
 */
final class Bilgi {

    /**
     * Holds only static members, so the private constructor prevents instances.
     */
    private Bilgi() {
    }

    // ─── Deprem ──────────────────────────────────────────────────────

    /**
     * Büyüklük rozeti: deprem renginde yarı saydam daire, çerçevesi ve
     * ortasında büyüklük yazısı.
     */
    static void rozet(Sahne s, double buyukluk, float cx, float cy, float y) {
        final int renk = Deprem.renk(buyukluk);
        // Here y is the badge radius. The fill alpha is 0x55 when s.acik is set and 0x40
        // otherwise.
        s.daire(cx, cy, y, Sahne.saydam(renk, s.acik ? 0x55 : 0x40));
        s.p.setStyle(Paint.Style.STROKE);
        // Küçük rozetlerde çerçeve en az 1.2 px kalır.
        s.p.setStrokeWidth(Math.max(1.2f, y * 0.10f));
        s.p.setColor(s.acik ? Dortlu.koyu(renk) : renk);
        // The ring is inset by 0.8 px so the stroke stays mostly inside the filled disc.
        s.cv.drawCircle(cx, cy, y - 0.8f, s.p);
        s.p.setStyle(Paint.Style.FILL);
        // kap is chosen so that kap times s.yz equals 0.92 of the radius. For example, y=20 and
        // s.yz=2 give kap=9.2, and the text is then placed about 0.33 of the radius (0.36 of its
        // scaled size) above cy.
        final float kap = y * 0.92f / s.yz;
        s.yaz(Deprem.buyukluk(buyukluk), cx, cy - s.yz * kap * 0.36f,
                kap, s.ana, 3, Paint.Align.CENTER, 0f);
    }

    // ─── Etiket ──────────────────────────────────────────────────────

    /**
     * Küçük durum çipi ("YENİ", "EN YAKIN"): yarı saydam dolgu, aynı
     * renkte çerçeve ve ortalı metin. {@code saga} ise {@code sx} çipin sağ
     * kenarıdır. Dönüş değeri çipin piksel genişliğidir.
     */
    static float etiket(Sahne s, String metin, float sx, float sy,
                        int renk, boolean saga) {
        // The height is 16 units times s.yz (11 for the text plus 5 of padding), and the width is
        // the measured text plus 10 units.
        final float yukseklik = (5f + 11f) * s.yz;
        final float genislik = s.olc(metin, 11f, 3)
                + 10f * s.yz;
        // With saga set, the chip extends leftward from sx, so callers can align it against the
        // right edge of a column.
        float x = saga ? sx - genislik : sx;
        final int tas = s.acik ? Dortlu.koyu(renk) : renk;
        s.p.setShader(null);
        s.p.setStyle(Paint.Style.FILL);
        s.p.setColor(Sahne.saydam(tas, s.acik ? 0x22 : 0x38));
        // A corner radius of half the height gives the chip fully round ends.
        s.cv.drawRoundRect(new RectF(x, sy, x + genislik,
                sy + yukseklik), yukseklik / 2f, yukseklik / 2f, s.p);
        s.p.setStyle(Paint.Style.STROKE);
        s.p.setStrokeWidth(Math.max(0.8f, 0.9f * s.yz));
        s.p.setColor(Sahne.saydam(tas, 0x90));
        // The outline rectangle is inset by half a pixel so the stroke falls inside the filled
        // shape.
        s.cv.drawRoundRect(new RectF(x + .5f, sy + .5f, x + genislik - .5f,
                sy + yukseklik - .5f), yukseklik / 2f, yukseklik / 2f, s.p);
        s.p.setStyle(Paint.Style.FILL);
        // The text starts 2.4 units below the chip top, which roughly centres 11-unit text in the
        // 16-unit chip. When s.acik is not set, the text uses the colour blended with white by
        // 0.35.
        s.yaz(metin, x + genislik / 2f, sy + 2.4f * s.yz, 11f,
                s.acik ? tas : Gorsel.karisim(renk, 0xFFFFFFFF, 0.35f),
                3, Paint.Align.CENTER, 0f);
        // Both callers add a 6 px gap to this width and narrow the neighbouring text by the total.
        return genislik;
    }

    // ─── Deprem listesi ──────────────────────────────────────────────

    /**
     * En fazla 12 kayıttan sığanlar. Her satır büyüklük rozeti + yer +
     * göreli zaman + uzaklık; son bir saatteki kayıtta "YENİ", büyüklük
     * 5.0 ve üstündeyse "GÜÇLÜ" etiketi sağa yazılır.
     */
    static void depremListe(Sahne s, float x, float y, float g, float y2) {
        final float gen = g - x;
        final float yuk = y2 - y;
        final float yz = s.yz;
        final List<Deprem.Kayit> liste = Deprem.liste(s.c, 12, false);
        // An empty list hands the whole box to depremBos.
        if (liste.isEmpty()) {
            depremBos(s, x, y, g, y2);
            return;
        }
        // The box is split among at most four rows and the result is clamped to 30–42 units. For
        // example, a 200 px box with s.yz=2 and 12 records gives 200/4=50, which is raised to 60.
        final float satirYuk = Math.max(30f * yz,
                Math.min(42f * yz, yuk / Math.min(liste.size(), 4)));
        // The visible row count is floor((yuk+2)/satirYuk), kept between 1 and the list size. The 2 px
        // slack lets a box just short of a full row still count it. With the numbers above,
        // floor(202/60)=3.
        final int gor = (int) Math.max(1, Math.min(liste.size(),
                Math.floor((yuk + 2f) / satirYuk)));
        // The visible rows are then stretched to share the box evenly, capped at 44 units.
        // Continuing the example, min(88, 200/3) ≈ 66.7.
        final float y3 = Math.min(44f * yz, yuk / gor);
        // The badge radius is 42% of the row height, at most 17 units: 0.42×66.7 ≈ 28, which is
        // below 34.
        final float r = Math.min(0.42f * y3, 17f * yz);
        // The title size is 36% of the row height expressed in units, kept between 12 and 15. For
        // example, 66.7/2×0.36 ≈ 12.
        final float ts = Math.max(12f, Math.min(15f, y3 / yz * 0.36f));
        // Dar kolonda alt satıra derinlik eklenmez.
        final boolean dar = gen < 150f * yz;

        for (int i = 0; i < gor; i++) {
            Deprem.Kayit k = liste.get(i);
            final float sy = y + i * y3;
            // Satır ayırıcısı yalnızca satırlar arasında.
            if (i > 0) {
                // The separator starts past the badge diameter plus 6 px, so it never crosses a
                // badge.
                s.cizgiCek(x + 2f * r + 6f, sy, g, sy, 0.7f, s.cizgi);
            }

            final float merkezY = sy + y3 / 2f;
            rozet(s, k.mag, x + r, merkezY, r);

            // The text column starts 8 px right of the badge, and iyu is its width up to g.
            final float mx = x + 2f * r + 8f;
            final float iyu = g - mx;
            // İki satırlık blok satırda dikey olarak ortalanır.
            final float bas = sy + (y3 - (3f + ts + 12f) * yz) / 2f;
            // Etiket önce çizilir, yer adı onun genişliği kadar daraltılır.
            final long gecen = System.currentTimeMillis() - k.zaman;
            final String durum;
            // YENİ requires a positive timestamp and an age from 0 up to one hour (3,600,000 ms),
            // so records with no time or a future time never count as new. Otherwise a magnitude
            // of 5.0 or more gives GÜÇLÜ. A quake that is both new and strong therefore shows only
            // YENİ.
            if (k.zaman > 0L && gecen >= 0L && gecen < 3600000L) {
                durum = "YENİ";
            } else if (k.mag >= 5.0) {
                durum = "GÜÇLÜ";
            } else {
                durum = null;
            }
            float tg = 0f;
            // A chip is drawn only when the text column is wider than 120 units. It is shifted
            // down by half the size difference between the title (ts) and the chip text (11), and
            // tg (its width plus the gap) is taken off the place name's width.
            if (durum != null && iyu > 120f * yz) {
                tg = etiket(s, durum, g, bas + (ts - 11f) * yz * 0.5f,
                        "YENİ".equals(durum) ? -13722021 : DEPREM_RENK,
                        true) + 6f;
            }
            s.yaz(Deprem.yerAd(k.yer), mx, bas, ts,
                    s.ana, 2, Paint.Align.LEFT, iyu - tg);

            String alt = Deprem.once(k.zaman);
            final String u = Deprem.uzaklik(k.km);
            // Konum varsa "zaman · uzaklık", yoksa yalnızca zaman.
            if (!u.isEmpty()) alt += " · " + u;
            // Depth is appended only when the column is not narrow, the depth is known, and the
            // longer line still measures within iyu at size 12; otherwise the shorter line is
            // kept.
            if (!dar && !Double.isNaN(k.derinlik)) {
                String derin = alt + " · " + Math.round(k.derinlik) + " km derin";
                if (s.olc(derin, 12f, 1) <= iyu) {
                    alt = derin;
                }
            }
            // The second line sits the title size plus 3 units below the title.
            s.yaz(alt, mx, bas + (3f + ts) * yz,
                    12f, s.soluk, 1, Paint.Align.LEFT, iyu);
        }
    }

    /** Deprem listesinin boş durumu ve giriş metni. */
    static void depremBos(Sahne s, float x, float y, float g, float y2) {
        final float gen = g - x;
        final float yz = s.yz;
        // ilk is true once the loaded data has an "l" key. It selects between the two messages and
        // enables the largest-quake line.
        final boolean ilk = Deprem.yukle(s.c).has("l");
        // The icon is 34 units, or 35% of the box height when that is smaller.
        final float b = Math.min(34f * yz, (y2 - y) * 0.35f);
        s.ikon(R.drawable.ic_deprem, x, y, b,
                s.acik ? Dortlu.koyu(DEPREM_RENK) : DEPREM_RENK);
        // The stored deprem_cap index (default 2) is clamped from above to the last CAP entry.
        String not = !ilk
                ? "Deprem bilgisi bekleniyor. İnternet gelince yenilenir."
                : Deprem.CAP[Math.min(Deprem.CAP.length - 1,
                Ayar.p(s.c).getInt("deprem_cap", 2))]
                + " son günlerde deprem yok.";
        final List<String> sat = s.satirla(not, gen, 13f, 1, 3);
        float sy = y + b + 6f;
        for (String line : sat) {
            // Lines advance by 17 units, and drawing stops before a line whose 13-unit text plus 2
            // would pass y2.
            if (sy + (13f + 2f) * yz > y2) break;
            s.yaz(line, x, sy, 13f, s.soluk,
                    1, Paint.Align.LEFT, gen);
            sy += (13f + 4f) * yz;
        }
        Deprem.Kayit buyuk = ilk ? Deprem.enBuyuk(s.c) : null;
        // The largest-quake block is drawn only if a 12-unit caption, a 14-unit line and 6 units
        // of spacing still fit above y2.
        if (buyuk != null && sy + (12f + 14f + 6f) * yz <= y2) {
            sy += 4f;
            s.yaz("Türkiye'de son 24 saatin en büyüğü", x, sy,
                    12f, s.soluk, 1, Paint.Align.LEFT, gen);
            s.yaz(Deprem.buyukluk(buyuk.mag) + " · " + Deprem.yerAd(buyuk.yer), x, sy + (12f + 3f) * yz,
                    14f, s.ana, 2, Paint.Align.LEFT, gen);
        }
    }

    // ─── Eczane listesi ──────────────────────────────────────────────

    static void eczaneListe(Sahne s, float x, float y, float g, float y2) {
        final float gen = g - x;
        final float yuk = y2 - y;
        final float yz = s.yz;
        final List<Eczane.Kayit> l = Eczane.liste(s.c);
        if (l.isEmpty()) {
            eczaneBos(s, x, y, g, y2);
            return;
        }
        // Yer varsa üç satırlık kart, yoksa iki satırlık sıkı satırlar.
        final float satirYuk = Math.max(32f * yz,
                Math.min(40f * yz, yuk / Math.min(l.size(), 4)));
        // The card height splits the box among up to three rows, clamped to 50–62 units.
        final float kartYuk = Math.max(50f * yz,
                Math.min(62f * yz, yuk / Math.min(l.size(), 3)));
        // Cards are chosen when up to three rows would each get at least 50 units. For example, a
        // 300 px box with s.yz=2 and 5 records gives 300/3=100, so cards are used, y3=100 and
        // floor(302/100)=3 rows are visible.
        final boolean kart = yuk / Math.min(l.size(), 3) >= 50f * yz;
        final float y3 = kart ? kartYuk : satirYuk;
        final int gor = (int) Math.max(1, Math.min(l.size(),
                Math.floor((yuk + 2f) / y3)));
        // The icon is half the row height, at most 22 units.
        final float b = Math.min(22f * yz, y3 * 0.5f);
        final float ts = 12f;

        for (int i = 0; i < gor; i++) {
            Eczane.Kayit e = l.get(i);
            final float sy = y + i * y3;
            // Ayırıcı yalnızca satırlar arasında, ikonun sağından başlar.
            if (i > 0) {
                final float sol = x + b + 8f;
                s.cizgiCek(sol, sy, g, sy, 0.7f, s.cizgi);
            }
            final float mx = x + b + 8f;
            final float iyu = g - mx;
            // A record gets three lines only in card mode and only when it has a non-empty
            // address.
            final boolean adres = kart && !e.adres.isEmpty();
            final int satirSayi = adres ? 3 : 2;
            // Blok satırda dikey olarak ortalanır.
            final float bas = sy + (y3 - (15f * yz + (satirSayi - 1) * 15f * yz)) / 2f;
            s.ikon(R.drawable.ic_eczane, x, bas, b, 0);
            final String uz = Eczane.mesafe(e.km);
            // tw reserves the distance text width plus 8 px on the right, or nothing when there is
            // no distance text.
            final float tw = uz.isEmpty() ? 0f
                    : s.olc(uz, 12f, 2) + 8f;
            // Yer dar kalırsa eczane adı kısaltılır.
            final String adMetin = (iyu - tw < 140f * yz) ? Eczane.kisaAd(e.ad) : e.ad;
            s.yaz(adMetin, mx, bas,
                    15f, s.ana, 2, Paint.Align.LEFT, iyu - tw);
            if (tw > 0f) {
                // The distance is right-aligned at g, 2 px lower than the name.
                s.yaz(uz, g, bas + 2f, 12f,
                        s.acik ? Dortlu.koyu(ECZANE_RENK) : ECZANE_RENK, 2,
                        Paint.Align.RIGHT, 0f);
            }
            // The next line starts 17 units below the name.
            float alt = bas + 17f * yz;
            // Üç satırlık kartta ikinci satır adrestir.
            if (satirSayi == 3) {
                s.yaz(e.adres, mx, alt, 12f, s.soluk, 1,
                        Paint.Align.LEFT, iyu);
                alt += (ts + 3f) * yz;
            }
            // The last line shows the phone number with a ☎ prefix. Without a phone, the two-line
            // layout shows the address there instead, while the three-line layout, which already
            // printed the address, leaves the line empty.
            final String tel = e.tel.isEmpty()
                    ? (satirSayi == 2 ? e.adres : "")
                    : "☎ " + e.tel;
            float tg = 0f;
            // EN YAKIN goes only on the first row, and only when its distance is known, there is
            // more than one pharmacy and the column is wider than 150 units.
            if (i == 0 && !Double.isNaN(e.km) && l.size() > 1
                    && iyu > 150f * yz) {
                tg = etiket(s, "EN YAKIN", g, alt + (12f - 11f) * yz * 0.5f,
                        ECZANE_RENK, true) + 6f;
            }
            // This line uses the main colour in three-line cards and the dim colour otherwise, and
            // its width is reduced by the chip.
            s.yaz(tel, mx, alt, 12f,
                    satirSayi == 3 ? s.ana : s.soluk, 1,
                    Paint.Align.LEFT, iyu - tg);
        }
    }

    /** Eczane listesinin boş durumu ve giriş metni. */
    static void eczaneBos(Sahne s, float x, float y, float g, float y2) {
        final float gen = g - x;
        final float yz = s.yz;
        final float b = Math.min(30f * yz, (y2 - y) * 0.35f);
        s.ikon(R.drawable.ic_eczane, x, y, b, 0);
        // An empty il means no place is set, so the text asks for location permission or manual
        // entry; otherwise it says the list is still pending.
        final String il = Eczane.il(s.c);
        String not = il.isEmpty()
                ? "Nöbetçi eczane için konum izni verin ya da Ayarlar'da il ve ilçeyi yazın."
                : "Nöbetçi eczaneler bekleniyor. İnternet gelince yenilenir.";
        final List<String> sat = s.satirla(not, gen, 13f, 1, 4);
        float sy = y + b + 6f;
        for (String line : sat) {
            if (sy + (13f + 2f) * yz > y2) break;
            s.yaz(line, x, sy, 13f, s.soluk,
                    1, Paint.Align.LEFT, gen);
            sy += (13f + 4f) * yz;
        }
    }

    /** "İl İlçe" başlığı; ilçe yoksa ya da il ile aynıysa "Merkez". */
    static String eczaneYer(Sahne s) {
        final String il = Eczane.il(s.c);
        final String ilce = Eczane.ilce(s.c);
        if (il.isEmpty()) return "";
        // The il name is removed from the ilçe (a case-sensitive replace) and the result is
        // trimmed. For example, il "Ankara" and ilçe "Ankara Çankaya" give "Çankaya". An empty
        // ilçe, one equal to il ignoring case, or one left empty after removal becomes "Merkez".
        String semt = (!ilce.isEmpty() && !ilce.equalsIgnoreCase(il))
                ? ilce.replace(il, "").trim()
                : "Merkez";
        if (semt.isEmpty()) semt = "Merkez";
        return Cizici.bas(il) + " " + Cizici.bas(semt);
    }

    // ─── Küçük Harita ────────────────────────────────────────────────

    static final int DEPREM_RENK = -26038;
    static final int ECZANE_RENK = -38018;
    /** Harita sınırları: batı, doğu boylamı; güney, kuzey enlemi. */
    static final float BAT = 25.5f;
    static final float DOG = 45.2f;
    static final float GUN = 35.6f;
    static final float KUZ = 42.3f;
    /** Anahat düğümleri: boylam, enlem çiftleri. */
    static final float[] TURKIYE = {
            26.6f, 41.7f, 27.5f, 42.0f, 28.0f, 41.95f, 29.0f, 41.25f, 30.2f, 41.2f,
            31.4f, 41.3f, 32.3f, 41.7f, 33.3f, 42.0f, 34.8f, 41.98f, 35.2f, 42.05f,
            36.0f, 41.7f, 36.6f, 41.3f, 37.5f, 41.1f, 38.5f, 40.95f, 39.5f, 41.05f,
            40.6f, 41.0f, 41.5f, 41.5f, 42.5f, 41.45f, 43.4f, 41.1f, 43.7f, 40.7f,
            43.6f, 40.1f, 44.6f, 39.8f, 44.8f, 39.6f, 44.3f, 38.9f, 44.4f, 38.3f,
            44.8f, 37.9f, 44.8f, 37.2f, 44.2f, 37.15f, 43.2f, 37.35f, 42.4f, 37.15f,
            41.2f, 37.1f, 40.0f, 36.85f, 39.0f, 36.7f, 38.2f, 36.9f, 37.0f, 36.65f,
            36.7f, 36.8f, 36.6f, 36.25f, 36.2f, 35.85f, 35.9f, 35.95f, 36.0f, 36.5f,
            35.6f, 36.6f, 34.6f, 36.8f, 33.6f, 36.2f, 32.8f, 36.05f, 32.0f, 36.5f,
            30.6f, 36.85f, 30.4f, 36.3f, 29.6f, 36.15f, 28.9f, 36.7f, 28.0f, 36.7f,
            27.4f, 37.0f, 27.2f, 37.6f, 26.4f, 38.3f, 26.8f, 38.6f, 26.7f, 39.3f,
            26.1f, 39.5f, 26.2f, 40.0f, 26.7f, 40.4f, 26.1f, 40.6f, 26.0f, 40.8f,
            26.4f, 41.3f, 26.3f, 41.7f
    };

    /**
     * Türkiye anahatını çizer ve koordinat dönüşümünü verir. Dönüş
     * dizisi [offX, offY, boylam ölçeği, enlem ölçeği]; deprem ve konum
     * noktaları aynı dönüşümle yerleştirilir.
     */
    static float[] harita(Sahne s, float x, float y, float g,
                          float y2) {
        final float gen = g - x;
        final float yuk = y2 - y;
        // Longitude degrees are scaled by cos 39° (≈0.777) to shorten east–west spans relative to
        // north–south. kGen is the map width expressed in latitude-degree units.
        final float enlem = (float) Math.cos(Math.toRadians(39.0));
        final float kGen = (DOG - BAT) * enlem;
        // A single scale for both axes keeps the outline undistorted, and cx, cy centre it in the
        // box. For example, in a 300×100 box kGen≈15.31, 300/15.31≈19.6 and 100/6.7≈14.9, so
        // olcek=14.9 and the map is centred horizontally with about 36 px on each side.
        final float olcek = Math.min(gen / kGen, yuk / (KUZ - GUN));
        final float cx = x + (gen - kGen * olcek) / 2f;
        final float cy = y + (yuk - (KUZ - GUN) * olcek) / 2f;

        final Path yol = new Path();
        for (int i = 0; i < TURKIYE.length; i += 2) {
            final float px = cx + (TURKIYE[i] - BAT) * enlem * olcek;
            // Latitude is measured down from KUZ because screen y grows downward.
            final float py = cy + (KUZ - TURKIYE[i + 1]) * olcek;
            if (i == 0) yol.moveTo(px, py); else yol.lineTo(px, py);
        }
        yol.close();

        s.p.setShader(null);
        s.p.setStyle(Paint.Style.FILL);
        s.p.setColor(s.acik ? 0x14000000 : 0x1EFFFFFF);
        s.cv.drawPath(yol, s.p);
        s.p.setStyle(Paint.Style.STROKE);
        s.p.setStrokeWidth(1.2f);
        s.p.setStrokeJoin(Paint.Join.ROUND);
        s.p.setColor(s.acik ? 0x40000000 : 0x55FFFFFF);
        s.cv.drawPath(yol, s.p);
        s.p.setStyle(Paint.Style.FILL);
        // The array holds the offsets and the per-degree scales. Points placed through hx and hy
        // with it line up with the outline.
        return new float[]{cx, cy, enlem * olcek, olcek};
    }

    /**
     * Turns a longitude into x using the array from harita.
     */
    static float hx(float[] h, double l) {
        return h[0] + (float) (l - BAT) * h[2];
    }

    /**
     * Turns a latitude into y, so a higher latitude sits higher on screen.
     */
    static float hy(float[] h, double l) {
        return h[1] + (float) (KUZ - l) * h[3];
    }

    /** Harita üzerindeki deprem noktaları ve konum noktası. */
    static void haritaDepremler(Sahne s, float[] h,
                                List<Deprem.Kayit> liste) {
        // En yeni en üstte çizilsin diye listenin tersinden.
        for (int i = liste.size() - 1; i >= 0; i--) {
            Deprem.Kayit k = liste.get(i);
            // Records without a latitude, or lying outside the BAT–DOG and GUN–KUZ bounds, are
            // skipped.
            if (Double.isNaN(k.lat) || k.lon < BAT || k.lon > DOG
                    || k.lat < GUN || k.lat > KUZ) continue;
            final float x = hx(h, k.lon);
            final float y = hy(h, k.lat);
            // The radius grows by 2.4 px per magnitude above 1.5, starting from 2.5. For example,
            // magnitude 4.0 gives 2.5 + 2.5×2.4 = 8.5 px.
            final float r = (float) (2.5 + Math.max(0, k.mag - 1.5) * 2.4);
            final int renk = Deprem.renk(k.mag);
            // Each dot gets a halo at 1.9 times its radius. The record at index 0 gets a stronger
            // halo plus an outer ring, and because it is drawn last it ends up on top.
            s.daire(x, y, r * 1.9f, Sahne.saydam(renk, i == 0 ? 0x50 : 0x22));
            s.daire(x, y, r, Sahne.saydam(renk, 0xE0));
            if (i == 0) {
                s.p.setStyle(Paint.Style.STROKE);
                s.p.setStrokeWidth(1.4f);
                s.p.setColor(s.ana);
                s.cv.drawCircle(x, y, r + 3f, s.p);
                s.p.setStyle(Paint.Style.FILL);
            }
        }
        // The location marker is drawn after all quakes, so it sits above them.
        if (Ayar.konumVar(s.c)) {
            final float x = hx(h, Ayar.lon(s.c));
            final float y = hy(h, Ayar.lat(s.c));
            s.daire(x, y, 4.5f, s.ana);
            s.daire(x, y, 2.4f, s.vurgu);
        }
    }

    /**
     * Builds a RectF from left, top, right and bottom.
     */
    static RectF kutu(float a, float b, float c,
                      float d) {
        return new RectF(a, b, c, d);
    }
}
