/*
 * Classifies the device by matching its manufacturer and brand strings, then uses that code to
 * choose display text, step lists and ordered lists of settings screens to try. Every screen
 * opener builds candidate intents and hands them to ac, which starts the first one the system
 * accepts. The status readers query power, activity and package services behind version checks and
 * turn any failure into a fixed default. durum combines those readers with the brand check into a
 * 0/1/2 level. No state is kept: marka() is worked out again from Build fields on every call.
 */
package net.talreto.kozmikpano;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.Locale;

/**
 * Agresif pil yöneticileriyle başa çıkma.
 *
 * Üreticiyi tespit eder, arka plan kısıtlamalarının durumunu okur ve kullanıcıyı markaya özel
 * pil / "otomatik başlatma" ayar ekranlarına yönlendirir.
 */
final class Uyumluluk {

    /**
     * Brand codes returned by marka(). DIGER (0) is the fallback for unmatched devices, and it is
     * the value sert() tests against.
     */
    static final int DIGER = 0;
    static final int XIAOMI = 1;
    static final int SAMSUNG = 2;
    static final int ONEPLUS = 3;
    static final int OPPO = 4;     // OPPO/realme (ColorOS)
    static final int VIVO = 5;     // vivo/iQOO
    static final int HUAWEI = 6;   // Huawei/Honor

    private Uyumluluk() {
    }

    static String uretici() {
        // Joins manufacturer and brand so that a match in either field counts, with null treated
        // as empty. Lowercasing uses an English locale because a Turkish default locale maps "I"
        // to dotless "ı", and then uppercase names would stop matching the lowercase substrings
        // below.
        return ((Build.MANUFACTURER == null ? "" : Build.MANUFACTURER)
                + " " + (Build.BRAND == null ? "" : Build.BRAND)).toLowerCase(Locale.ENGLISH);
    }

    static int marka() {
        String m = uretici();
        // The checks run in a fixed order and the first substring hit wins. A string that matches
        // two groups therefore gets the earlier code, and a string that matches none falls through
        // to DIGER.
        if (m.contains("xiaomi") || m.contains("redmi") || m.contains("poco")) return XIAOMI;
        if (m.contains("samsung")) return SAMSUNG;
        if (m.contains("oneplus")) return ONEPLUS;
        if (m.contains("oppo") || m.contains("realme")) return OPPO;
        if (m.contains("vivo") || m.contains("iqoo")) return VIVO;
        if (m.contains("huawei") || m.contains("honor")) return HUAWEI;
        return DIGER;
    }

    /** Arayüzde gösterilecek kısa üretici adı. */
    static String markaAd() {
        // Each recognised code maps to a fixed label.
        switch (marka()) {
            case XIAOMI: return "Xiaomi, Redmi, POCO (HyperOS / MIUI)";
            case SAMSUNG: return "Samsung (One UI)";
            case ONEPLUS: return "OnePlus (OxygenOS)";
            case OPPO: return "OPPO, realme (ColorOS)";
            case VIVO: return "vivo (Funtouch / OriginOS)";
            case HUAWEI: return "Huawei, Honor";
            // Unrecognised devices show the raw manufacturer string, or "Android" when it is null.
            default: return Build.MANUFACTURER != null ? Build.MANUFACTURER : "Android";
        }
    }

    /** Markaya özel "otomatik başlatma" izni gerektiren bir üretici mi? */
    static boolean sert() {
        // True for every recognised brand code, so any matched device is treated as needing the
        // extra brand-specific permission.
        return marka() != DIGER;
    }

    /**
     * Pil optimizasyonundan muaf mı? (Android'in resmî yolu.) Markaya özel öldürücüler bunu tek
     * başına yetersiz bırakabildiğinden doğru teşhis için {@link #sert()} ile birlikte okunur.
     */
    static boolean pilSerbest(Context ctx) {
        try {
            PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            // A missing PowerManager counts as exempt, so the caller does not report a problem it
            // cannot check.
            return pm == null || pm.isIgnoringBatteryOptimizations(ctx.getPackageName());
        } catch (Throwable ignored) {
            // Any failure also counts as exempt, for the same reason.
            return true;
        }
    }

    /** Android 9+: sistem bu uygulamayı açıkça arka planda sınırlıyor mu? */
    static boolean kisitli(Context ctx) {
        try {
            // isBackgroundRestricted exists only from API 28. Older versions, a missing service
            // and failures all report "not restricted".
            if (Build.VERSION.SDK_INT >= 28) {
                ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                return am != null && am.isBackgroundRestricted();
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /** Android 11+: kullanılmayan uygulamanın izinleri otomatik geri alınıyor mu? */
    static boolean otomatikIptalAcik(Context ctx) {
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                // Returns true when the app is not on the auto-revoke exemption list, which means
                // permissions may be revoked. Below API 30, and on failure, it returns false.
                return !ctx.getPackageManager().isAutoRevokeWhitelisted();
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    static Intent bilesen(String paket, String sinif) {
        // Explicit component intent. NEW_TASK is needed because ctx may not be an Activity, and
        // starting an activity from another kind of context needs a new task.
        return new Intent().setComponent(new ComponentName(paket, sinif)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    static Intent uygulamaBilgisi(Context ctx) {
        // Opens this package's system app-details screen. It is the last fallback in most
        // candidate lists.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + ctx.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Adayları sırayla dener; ilk açılabilen ekranda durur. */
    static boolean ac(Context ctx, Intent... adaylar) {
        // Null candidates are skipped. A component that does not exist or is not exported makes
        // startActivity throw, and the loop then moves on. The method returns true at the first
        // start that does not throw, and false when the list is empty or every start fails.
        for (Intent i : adaylar) {
            if (i == null) continue;
            try {
                ctx.startActivity(i);
                return true;
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    /** Pil optimizasyonu muafiyet ekranını (ya da oraya giden en yakın yeri) açar. */
    static boolean pilSayfasi(Context ctx) {
        // Direct exemption request for this package.
        Intent muafiyet = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + ctx.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // System-wide list of battery-optimisation exemptions, used when the direct request cannot
        // be opened.
        Intent liste = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The order of candidates depends on the brand. For XIAOMI the vendor screen comes first,
        // with package name and label extras. For SAMSUNG the standard request comes first, then
        // two vendor battery activities. Every other device tries the request, then the list, then
        // app details.
        switch (marka()) {
            case XIAOMI:
                return ac(ctx,
                        bilesen("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity")
                                .putExtra("package_name", ctx.getPackageName()).putExtra("package_label", "Kozmik Pano"),
                        muafiyet, uygulamaBilgisi(ctx), liste);
            case SAMSUNG:
                return ac(ctx,
                        muafiyet,
                        bilesen("com.samsung.android.lool", "com.samsung.android.sm.battery.ui.BatteryActivity"),
                        bilesen("com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity"),
                        uygulamaBilgisi(ctx), liste);
            default:
                return ac(ctx, muafiyet, liste, uygulamaBilgisi(ctx));
        }
    }

    /**
     * Markaya özel "otomatik başlatma" / agresif öldürme listesini açar.
     *
     * Not: Her marka/sürüm bileşen sınıfını değiştirebildiğinden sıralı deniyoruz; hiçbiri yoksa
     * uygulama ayrıntısı ekranı açılır.
     */
    static boolean otomatikBaslatSayfasi(Context ctx) {
        // Each brand lists known vendor activities in order, and each list ends with the
        // app-details screen, so ac usually has something it can open.
        switch (marka()) {
            case XIAOMI:
                return ac(ctx,
                        bilesen("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
                        new Intent("miui.intent.action.OP_AUTO_START").addCategory(Intent.CATEGORY_DEFAULT)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        uygulamaBilgisi(ctx));
            case SAMSUNG:
                return ac(ctx,
                        bilesen("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
                        bilesen("com.samsung.android.lool", "com.samsung.android.sm.battery.ui.BatteryActivity"),
                        uygulamaBilgisi(ctx));
            case ONEPLUS:
                return ac(ctx,
                        bilesen("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"),
                        bilesen("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
                        uygulamaBilgisi(ctx));
            case OPPO:
                return ac(ctx,
                        bilesen("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
                        bilesen("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
                        bilesen("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
                        uygulamaBilgisi(ctx));
            case VIVO:
                return ac(ctx,
                        bilesen("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
                        bilesen("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
                        uygulamaBilgisi(ctx));
            case HUAWEI:
                return ac(ctx,
                        bilesen("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
                        bilesen("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
                        uygulamaBilgisi(ctx));
            // Devices without a known vendor screen go straight to app details.
            default:
                return ac(ctx, uygulamaBilgisi(ctx));
        }
    }

    /** Bu markada öne çıkan birkaç adım. */
    static String[] adimlar() {
        // Returns a new array on each call, with fixed user-facing instruction strings chosen by
        // brand code.
        switch (marka()) {
            case XIAOMI:
                return new String[]{
                        "Ayarlar › Uygulamalar › Kozmik Pano › Otomatik başlat: açık",
                        "Aynı sayfada Pil tasarrufu: Kısıtlama yok",
                        "Son uygulamalar ekranında Kozmik Pano kartını aşağı çekip kilitleyin",
                        "Ana ekran kısayolları ve Arka planda açılır pencere izinleri: açık"};
            case SAMSUNG:
                return new String[]{
                        "Ayarlar › Uygulamalar › Kozmik Pano › Pil: Sınırsız",
                        "Ayarlar › Pil › Arka plan kullanım sınırları: Kozmik Pano'yu Uyuyan uygulamalardan çıkarın",
                        "Aynı yerde Kullanılmayan uygulamaları uyku moduna al seçeneğini kapatabilirsiniz"};
            // ONEPLUS falls through to OPPO and gets the same steps.
            case ONEPLUS:
            case OPPO:
                return new String[]{
                        "Ayarlar › Uygulamalar › Kozmik Pano › Pil kullanımı: Arka planda etkinliğe izin ver",
                        "Aynı sayfada Otomatik başlatma: açık",
                        "Son uygulamalar ekranında Kozmik Pano kartını kilitleyin"};
            case VIVO:
                return new String[]{
                        "i Yönetici › Uygulama yöneticisi › Otomatik başlatma: Kozmik Pano açık",
                        "Ayarlar › Pil › Arka planda yüksek güç tüketimi: Kozmik Pano açık"};
            case HUAWEI:
                return new String[]{
                        "Ayarlar › Pil › Uygulama başlatma › Kozmik Pano: Elle yönet, üç seçeneği de açın"};
            default:
                return new String[]{
                        "Ayarlar › Uygulamalar › Kozmik Pano › Pil: Kısıtlama yok ya da Sınırsız"};
        }
    }

    /** Genel durum: 0 tamam, 1 dikkat, 2 kritik. */
    static int durum(Context ctx) {
        // A system background restriction is treated as critical even when the app is exempt from
        // battery optimisation, so it is checked first.
        if (kisitli(ctx)) return 2;
        if (pilSerbest(ctx)) return 0;
        // A device that is not exempt is critical on a recognised brand and only a warning
        // elsewhere. For example: not restricted and not exempt gives 2 when marka() returns any
        // recognised brand code, and 1 when it returns DIGER.
        return sert() ? 2 : 1;
    }
}
