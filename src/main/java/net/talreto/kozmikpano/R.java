package net.talreto.kozmikpano;

/**
 * Kaynak ID'leri.
 */
public final class R {
    public static final class id {
        public static final int kok = 0x7f080000;
        public static final int zemin = 0x7f080001;
        public static final int icerik = 0x7f080002;
        public static final int saat = 0x7f080004;
        public static final int b_hava = 0x7f08001b;
        public static final int hicri_ikon = 0x7f080019;
        public static final int hicri = 0x7f08001a;
        public static final int tarih = 0x7f080018;
        public static final int b_saat = 0x7f080003;
        public static final int flip_sn = 0x7f08008a;
        public static final int flip_sn_a = 0x7f08008b;
        public static final int flip_sn_b = 0x7f08008c;
        public static final int flip_mm = 0x7f080089;
        public static final int flip_hh = 0x7f080085;
        public static final int flip_kat = 0x7f080084;
        public static final int flip_iki = 0x7f080086;
        public static final int flip_iki_a = 0x7f080087;
        public static final int flip_iki_b = 0x7f080088;
        public static final int flip_tarih = 0x7f08008d;
        public static final int anim_kap = 0x7f080077;
        public static final int anim_y = 0x7f080078;
        public static final int anim_x1 = 0x7f080079;
        public static final int anim_x2 = 0x7f08007a;
        public static final int anim = 0x7f08007b;
        public static final int anim_0 = 0x7f08007c;
        public static final int anim_1 = 0x7f08007d;
        public static final int anim_2 = 0x7f08007e;
        public static final int anim_3 = 0x7f08007f;
        public static final int anim_4 = 0x7f080080;
        public static final int anim_5 = 0x7f080081;
        public static final int anim_6 = 0x7f080082;
        public static final int anim_7 = 0x7f080083;

        public static final int alt = 0x7f080075;

        public static final int sayac = 0x7f08008f;
        public static final int sayac_kap = 0x7f08008e;

        public static final int c_p0 = 0x7f080071; public static final int c_p0r = 0x7f080072; public static final int c_p1 = 0x7f080073; public static final int c_p2 = 0x7f080074;

        public static final int a1 = 0x7f08002f;
        public static final int a2 = 0x7f080050;
        public static final int a3 = 0x7f080067;
        public static final int a4 = 0x7f080070;
        public static final int b_cihaz = 0x7f080030;
        public static final int b_doviz = 0x7f080024;
        public static final int b_namaz = 0x7f080020;
        public static final int c_i0 = 0x7f080032;
        public static final int c_i1 = 0x7f080035;
        public static final int c_i2 = 0x7f080038;
        public static final int c_k0 = 0x7f080031;
        public static final int c_k1 = 0x7f080034;
        public static final int c_k2 = 0x7f080037;
        public static final int c_t0 = 0x7f080033;
        public static final int c_t1 = 0x7f080036;
        public static final int c_t2 = 0x7f080039;
        public static final int d_a0 = 0x7f080026;
        public static final int d_a1 = 0x7f080029;
        public static final int d_a2 = 0x7f08002c;
        public static final int d_a3 = 0x7f08006c;
        public static final int d_d0 = 0x7f080068;
        public static final int d_d1 = 0x7f080069;
        public static final int d_d2 = 0x7f08006a;
        public static final int d_d3 = 0x7f08006e;
        public static final int d_k0 = 0x7f080025;
        public static final int d_k1 = 0x7f080028;
        public static final int d_k2 = 0x7f08002b;
        public static final int d_k3 = 0x7f08006b;
        public static final int d_v0 = 0x7f080027;
        public static final int d_v1 = 0x7f08002a;
        public static final int d_v2 = 0x7f08002d;
        public static final int d_v3 = 0x7f08006d;
        public static final int h_durum = 0x7f08001e;
        public static final int h_ek = 0x7f08003e;
        public static final int h_g0 = 0x7f080041;
        public static final int h_g1 = 0x7f080045;
        public static final int h_g2 = 0x7f080049;
        public static final int h_g3 = 0x7f08004d;
        public static final int h_gunler = 0x7f08003f;
        public static final int h_i0 = 0x7f080042;
        public static final int h_i1 = 0x7f080046;
        public static final int h_i2 = 0x7f08004a;
        public static final int h_i3 = 0x7f08004e;
        public static final int h_ikon = 0x7f08001c;
        public static final int h_k0 = 0x7f080040;
        public static final int h_k1 = 0x7f080044;
        public static final int h_k2 = 0x7f080048;
        public static final int h_k3 = 0x7f08004c;
        public static final int h_sicak = 0x7f08001d;
        public static final int h_t0 = 0x7f080043;
        public static final int h_t1 = 0x7f080047;
        public static final int h_t2 = 0x7f08004b;
        public static final int h_t3 = 0x7f08004f;
        public static final int hafta = 0x7f08003c;
        public static final int n_a0 = 0x7f080053;
        public static final int n_a1 = 0x7f080056;
        public static final int n_a2 = 0x7f080059;
        public static final int n_a3 = 0x7f08005c;
        public static final int n_a4 = 0x7f08005f;
        public static final int n_a5 = 0x7f080062;
        public static final int n_alt = 0x7f080064;
        public static final int n_ikon = 0x7f080021;
        public static final int n_k0 = 0x7f080052;
        public static final int n_k1 = 0x7f080055;
        public static final int n_k2 = 0x7f080058;
        public static final int n_k3 = 0x7f08005b;
        public static final int n_k4 = 0x7f08005e;
        public static final int n_k5 = 0x7f080061;
        public static final int n_satir = 0x7f080051;
        public static final int n_sayac = 0x7f080023;
        public static final int n_sonraki = 0x7f080022;
        public static final int n_v0 = 0x7f080054;
        public static final int n_v1 = 0x7f080057;
        public static final int n_v2 = 0x7f08005a;
        public static final int n_v3 = 0x7f08005d;
        public static final int n_v4 = 0x7f080060;
        public static final int n_v5 = 0x7f080063;
        public static final int n_yer = 0x7f080065;
        public static final int resim = 0x7f080076;
        public static final int s1 = 0x7f08001f;
        public static final int s2 = 0x7f08002e;
        public static final int s3 = 0x7f080066;
        public static final int s4 = 0x7f08006f;
        public static final int saat_12 = 0x7f08000d;
        public static final int saat_12_a = 0x7f08000e;
        public static final int saat_12_b = 0x7f08000f;
        public static final int saat_an1 = 0x7f080014;
        public static final int saat_an1k = 0x7f080015;
        public static final int saat_an2 = 0x7f080016;
        public static final int saat_an2k = 0x7f080017;
        public static final int saat_ince = 0x7f080005;
        public static final int saat_kalin = 0x7f080006;
        public static final int saat_kara = 0x7f080013;
        public static final int saat_mono = 0x7f080012;
        public static final int saat_sag = 0x7f08003b;
        public static final int saat_ser = 0x7f080011;
        public static final int saat_sn = 0x7f080007;
        public static final int saat_sn_a = 0x7f080008;
        public static final int saat_sn_b = 0x7f080009;
        public static final int saat_ust = 0x7f08000a;
        public static final int saat_ust_a = 0x7f08000b;
        public static final int saat_ust_b = 0x7f08000c;
        public static final int saat_yog = 0x7f080010;
        public static final int uyari = 0x7f08003a;
        public static final int yenile = 0x7f08003d;
    }

    public static final class string {
        public static final int app_name = 0x7f070000;
        public static final int aciklama = 0x7f070001;
        public static final int kompakt_aciklama = 0x7f070002;

        public static final int p01_ad = 0x7f070003; public static final int p01_aciklama = 0x7f070004;
        public static final int p02_ad = 0x7f070005; public static final int p02_aciklama = 0x7f070006;
        public static final int p03_ad = 0x7f070007; public static final int p03_aciklama = 0x7f070008;
        public static final int p04_ad = 0x7f070009; public static final int p04_aciklama = 0x7f07000a;
        public static final int p05_ad = 0x7f07000b; public static final int p05_aciklama = 0x7f07000c;
        public static final int p06_ad = 0x7f07000d; public static final int p06_aciklama = 0x7f07000e;
        public static final int p07_ad = 0x7f07000f; public static final int p07_aciklama = 0x7f070010;
        public static final int p08_ad = 0x7f070011; public static final int p08_aciklama = 0x7f070012;
        public static final int p09_ad = 0x7f070013; public static final int p09_aciklama = 0x7f070014;
        public static final int p10_ad = 0x7f070015; public static final int p10_aciklama = 0x7f070016;
        public static final int p11_ad = 0x7f070017; public static final int p11_aciklama = 0x7f070018;
        public static final int p12_ad = 0x7f070019; public static final int p12_aciklama = 0x7f07001a;
        public static final int p13_ad = 0x7f07001b; public static final int p13_aciklama = 0x7f07001c;
        public static final int p14_ad = 0x7f07001d; public static final int p14_aciklama = 0x7f07001e;
        public static final int p15_ad = 0x7f07001f; public static final int p15_aciklama = 0x7f070020;
        public static final int p16_ad = 0x7f070021; public static final int p16_aciklama = 0x7f070022;
        public static final int p17_ad = 0x7f070023; public static final int p17_aciklama = 0x7f070024;
        public static final int p18_ad = 0x7f070025; public static final int p18_aciklama = 0x7f070026;
        public static final int p19_ad = 0x7f070027; public static final int p19_aciklama = 0x7f070028;
        public static final int p20_ad = 0x7f070029; public static final int p20_aciklama = 0x7f07002a;
        public static final int p21_ad = 0x7f07002b; public static final int p21_aciklama = 0x7f07002c;
        public static final int p22_ad = 0x7f07002d; public static final int p22_aciklama = 0x7f07002e;
        public static final int p23_ad = 0x7f07002f; public static final int p23_aciklama = 0x7f070030;
        public static final int p24_ad = 0x7f070031; public static final int p24_aciklama = 0x7f070032;
        public static final int p25_ad = 0x7f070033; public static final int p25_aciklama = 0x7f070034;
        public static final int p26_ad = 0x7f070035; public static final int p26_aciklama = 0x7f070036;
        public static final int p27_ad = 0x7f070037; public static final int p27_aciklama = 0x7f070038;
        public static final int p28_ad = 0x7f070039; public static final int p28_aciklama = 0x7f07003a;
        public static final int p29_ad = 0x7f07003b; public static final int p29_aciklama = 0x7f07003c;
        public static final int p30_ad = 0x7f07003d; public static final int p30_aciklama = 0x7f07003e;
        public static final int p31_ad = 0x7f07003f; public static final int p31_aciklama = 0x7f070040;
        public static final int p32_ad = 0x7f070041; public static final int p32_aciklama = 0x7f070042;
        public static final int p33_ad = 0x7f070043; public static final int p33_aciklama = 0x7f070044;
        public static final int p34_ad = 0x7f070045; public static final int p34_aciklama = 0x7f070046;
        public static final int p35_ad = 0x7f070047; public static final int p35_aciklama = 0x7f070048;
        public static final int p36_ad = 0x7f070049; public static final int p36_aciklama = 0x7f07004a;
        public static final int p37_ad = 0x7f07004b; public static final int p37_aciklama = 0x7f07004c;
        public static final int p38_ad = 0x7f07004d; public static final int p38_aciklama = 0x7f07004e;
        public static final int p39_ad = 0x7f07004f; public static final int p39_aciklama = 0x7f070050;
        public static final int p40_ad = 0x7f070051; public static final int p40_aciklama = 0x7f070052;
        public static final int p41_ad = 0x7f070053; public static final int p41_aciklama = 0x7f070054;
        public static final int p42_ad = 0x7f070055; public static final int p42_aciklama = 0x7f070056;
        public static final int p43_ad = 0x7f070057; public static final int p43_aciklama = 0x7f070058;
        public static final int p44_ad = 0x7f070059; public static final int p44_aciklama = 0x7f07005a;
        public static final int p45_ad = 0x7f07005b; public static final int p45_aciklama = 0x7f07005c;
        public static final int p46_ad = 0x7f07005d; public static final int p46_aciklama = 0x7f07005e;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f030000;

    }

    public static final class drawable {
        public static final int cubuk_yesil = 0x7f020008;
        public static final int cubuk_kirmizi = 0x7f020005;
        public static final int cubuk_mavi = 0x7f020006;
        public static final int cubuk_mor = 0x7f020007;
        public static final int ayrac = 0x7f020004;
        public static final int hap = 0x7f020014;
        public static final int hap_acik = 0x7f020015;
        public static final int ic_cami = 0x7f020018;
        public static final int ic_hilal = 0x7f02001d;
        public static final int ic_saat = 0x7f020020;
        public static final int ic_depo = 0x7f020019;
        public static final int ic_pil = 0x7f02001e;
        public static final int ic_ram = 0x7f02001f;
        public static final int ic_ayarlar = 0x7f020017;
        public static final int kart_cam = 0x7f02002b;
        public static final int kart_acik = 0x7f02002a;
        public static final int kart_gece = 0x7f02002c;
        public static final int kart_kozmik = 0x7f02002d;
        public static final int kart_siyah = 0x7f02002e;
        public static final int akrep_klasik = 0x7f020000;
        public static final int akrep_klasik_k = 0x7f020001;
        public static final int yelkovan_klasik = 0x7f02006e;
        public static final int yelkovan_klasik_k = 0x7f02006f;
        public static final int akrep_minimal = 0x7f020002;
        public static final int akrep_minimal_k = 0x7f020003;
        public static final int yelkovan_minimal = 0x7f020070;
        public static final int yelkovan_minimal_k = 0x7f020071;
        public static final int ic_doviz = 0x7f02001b;
        public static final int grad_bulutlu = 0x7f020009;
        public static final int grad_ciseleme = 0x7f02000a;
        public static final int grad_gece = 0x7f02000b;
        public static final int grad_gece_bulutlu = 0x7f02000c;
        public static final int grad_gokgurultu = 0x7f02000d;
        public static final int grad_gunesli = 0x7f02000e;
        public static final int grad_karli = 0x7f02000f;
        public static final int grad_parcali = 0x7f020010;
        public static final int grad_saganak = 0x7f020011;
        public static final int grad_sisli = 0x7f020012;
        public static final int grad_yagmurlu = 0x7f020013;
        public static final int hucre = 0x7f020016;
        public static final int ic_sarj = 0x7f020021;
        public static final int onizleme_p01 = 0x7f020040;
        public static final int onizleme_p02 = 0x7f020041;
        public static final int onizleme_p03 = 0x7f020042;
        public static final int onizleme_p04 = 0x7f020043;
        public static final int onizleme_p05 = 0x7f020044;
        public static final int onizleme_p06 = 0x7f020045;
        public static final int onizleme_p07 = 0x7f020046;
        public static final int onizleme_p08 = 0x7f020047;
        public static final int onizleme_p09 = 0x7f020048;
        public static final int onizleme_p10 = 0x7f020049;
        public static final int onizleme_p11 = 0x7f02004a;
        public static final int onizleme_p12 = 0x7f02004b;
        public static final int onizleme_p13 = 0x7f02004c;
        public static final int onizleme_p14 = 0x7f02004d;
        public static final int onizleme_p15 = 0x7f02004e;
        public static final int onizleme_p16 = 0x7f02004f;
        public static final int onizleme_p17 = 0x7f020050;
        public static final int onizleme_p18 = 0x7f020051;
        public static final int onizleme_p19 = 0x7f020052;
        public static final int onizleme_p20 = 0x7f020053;
        public static final int onizleme_p21 = 0x7f020054;
        public static final int onizleme_p22 = 0x7f020055;
        public static final int onizleme_p23 = 0x7f020056;
        public static final int onizleme_p24 = 0x7f020057;
        public static final int onizleme_p25 = 0x7f020058;
        public static final int onizleme_p26 = 0x7f020059;
        public static final int onizleme_p27 = 0x7f02005a;
        public static final int onizleme_p28 = 0x7f02005b;
        public static final int onizleme_p29 = 0x7f02005c;
        public static final int onizleme_p30 = 0x7f02005d;
        public static final int onizleme_p31 = 0x7f02005e;
        public static final int onizleme_p32 = 0x7f02005f;
        public static final int onizleme_p33 = 0x7f020060;
        public static final int onizleme_p34 = 0x7f020061;
        public static final int onizleme_p35 = 0x7f020062;
        public static final int onizleme_p36 = 0x7f020063;
        public static final int onizleme_p37 = 0x7f020064;
        public static final int onizleme_p38 = 0x7f020065;
        public static final int onizleme_p39 = 0x7f020066;
        public static final int onizleme_p40 = 0x7f020067;
        public static final int onizleme_p41 = 0x7f020068;
        public static final int onizleme_p42 = 0x7f020069;
        public static final int onizleme_p43 = 0x7f02006a;
        public static final int onizleme_p44 = 0x7f02006b;
        public static final int onizleme_p45 = 0x7f02006c;
        public static final int onizleme_p46 = 0x7f02006d;

        public static final int ic_web = 0x7f020024; public static final int ic_telegram = 0x7f020023;
        public static final int ic_takvim = 0x7f020022; public static final int ic_deprem = 0x7f02001a;
        public static final int ic_eczane = 0x7f02001c; public static final int ic_yenile = 0x7f020025;

        public static final int kadran_klasik = 0x7f020026; public static final int kadran_klasik_k = 0x7f020027;
        public static final int kadran_minimal = 0x7f020028; public static final int kadran_minimal_k = 0x7f020029;
        public static final int yildiz_desen = 0x7f020072;

        public static final int kur_usd = 0x7f02003e; public static final int kur_eur = 0x7f020035;
        public static final int kur_gbp = 0x7f020036; public static final int kur_chf = 0x7f020033;
        public static final int kur_rub = 0x7f02003b; public static final int kur_jpy = 0x7f020039;
        public static final int kur_sar = 0x7f02003c; public static final int kur_azn = 0x7f02002f;
        public static final int kur_gra = 0x7f020037; public static final int kur_ceyrek = 0x7f020032;
        public static final int kur_yarim = 0x7f02003f; public static final int kur_tam = 0x7f02003d;
        public static final int kur_cumhuriyet = 0x7f020034; public static final int kur_ons = 0x7f02003a;
        public static final int kur_gumus = 0x7f020038; public static final int kur_brent = 0x7f020031;
        public static final int kur_bist = 0x7f020030;
    }

    public static final class xml {
        public static final int p01_info = 0x7f060000; public static final int p34_info = 0x7f060021;
        public static final int p02_info = 0x7f060001; public static final int p35_info = 0x7f060022;
        public static final int p03_info = 0x7f060002; public static final int p36_info = 0x7f060023;
        public static final int p04_info = 0x7f060003; public static final int p37_info = 0x7f060024;
        public static final int p05_info = 0x7f060004; public static final int p38_info = 0x7f060025;
        public static final int p06_info = 0x7f060005; public static final int p39_info = 0x7f060026;
        public static final int p07_info = 0x7f060006; public static final int p40_info = 0x7f060027;
        public static final int p08_info = 0x7f060007; public static final int p41_info = 0x7f060028;
        public static final int p09_info = 0x7f060008; public static final int p42_info = 0x7f060029;
        public static final int p10_info = 0x7f060009; public static final int p43_info = 0x7f06002a;
        public static final int p11_info = 0x7f06000a; public static final int p44_info = 0x7f06002b;
        public static final int p12_info = 0x7f06000b; public static final int p45_info = 0x7f06002c;
        public static final int p13_info = 0x7f06000c; public static final int p46_info = 0x7f06002d;
        public static final int p14_info = 0x7f06000d;
        public static final int p15_info = 0x7f06000e;
        public static final int p16_info = 0x7f06000f;
        public static final int p17_info = 0x7f060010;
        public static final int p18_info = 0x7f060011;
        public static final int p19_info = 0x7f060012;
        public static final int p20_info = 0x7f060013;
        public static final int p21_info = 0x7f060014;
        public static final int p22_info = 0x7f060015;
        public static final int p23_info = 0x7f060016;
        public static final int p24_info = 0x7f060017;
        public static final int p25_info = 0x7f060018;
        public static final int p26_info = 0x7f060019;
        public static final int p27_info = 0x7f06001a;
        public static final int p28_info = 0x7f06001b;
        public static final int p29_info = 0x7f06001c;
        public static final int p30_info = 0x7f06001d;
        public static final int p31_info = 0x7f06001e;
        public static final int p32_info = 0x7f06001f;
        public static final int p33_info = 0x7f060020;
    }

    public static final class layout {
        public static final int pano_kompakt = 0x7f040000;
        public static final int pano_tam = 0x7f040001;

        public static final int t_analog = 0x7f040002;
        public static final int t_hava_sahne = 0x7f04001a;
        public static final int t_grafik = 0x7f040016;
        public static final int t_eczane = 0x7f040014;
        public static final int t_flip = 0x7f040015;
        public static final int t_kare_vakit = 0x7f04001f;
        public static final int t_neon = 0x7f040024;
        public static final int t_sayfa_masa = 0x7f040027;
        public static final int t_serit = 0x7f040028;
        public static final int t_kur_serit = 0x7f040020;

        public static final int t_aylik = 0x7f040003; public static final int t_bento = 0x7f040004;
        public static final int t_bilgi_serit = 0x7f040005; public static final int t_buyuk = 0x7f040006;
        public static final int t_kare_saat = 0x7f04001d; public static final int t_kare_takvim = 0x7f04001e;
        public static final int t_mini_hava = 0x7f040021; public static final int t_mini_vakit = 0x7f040022;
        public static final int t_cihaz = 0x7f040008; public static final int t_cam = 0x7f040007;
        public static final int t_deprem = 0x7f040009;
        public static final int t_deprem_harita = 0x7f04000a; public static final int t_dikey_hava = 0x7f04000b;
        public static final int t_dikey_kur = 0x7f04000c; public static final int t_dikey_saat = 0x7f04000d;
        public static final int t_dortlu = 0x7f04000e; public static final int t_dortlu_l = 0x7f040010;
        public static final int t_dortlu_t = 0x7f040012; public static final int t_dortlu_r = 0x7f040011;
        public static final int t_dortlu_k = 0x7f04000f; public static final int t_doviz = 0x7f040013;
        public static final int t_hafta = 0x7f040018; public static final int t_halka = 0x7f040019;
        public static final int t_ilerleme = 0x7f04001c;
        public static final int t_mini_yaprak = 0x7f040023;
        public static final int t_ozet = 0x7f040025; public static final int t_sayfa_ajanda = 0x7f040026;
        public static final int t_vakit = 0x7f040029; public static final int t_yaprak = 0x7f04002a;
        public static final int t_gunes = 0x7f040017; public static final int t_hava_serit = 0x7f04001b;
    }

    public static final class anim {
        public static final int flip_git = 0x7f050001;
        public static final int flip_gel = 0x7f050000;
    }

    public static final class attr {
    }
}
