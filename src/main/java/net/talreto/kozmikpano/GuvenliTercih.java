/*
 * Wraps another SharedPreferences and forwards every call to it. Each typed getter first tries the
 * normal read; on ClassCastException it takes the raw value from getAll and converts it where it
 * can, otherwise returning the default. Writes go through the delegate's own Editor, unwrapped.
 */
package net.talreto.kozmikpano;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/** Tercihleri saran katman: kayıtlı değer beklenen tipte değilse dönüştürerek okumayı
    dener; o da olmazsa varsayılan döndürülür. */
final class GuvenliTercih implements SharedPreferences {
    private final SharedPreferences delegate;
    GuvenliTercih(SharedPreferences delegate) { this.delegate = delegate; }

    @Override public Map<String, ?> getAll() { return delegate.getAll(); }
    @Override public String getString(String key, String varsayilan) {
        // If the stored value has another type, its String.valueOf is returned, so a stored int 5
        // reads as "5".
        try { return delegate.getString(key, varsayilan); }
        catch (ClassCastException e) { Object v = delegate.getAll().get(key); return v != null ? String.valueOf(v) : varsayilan; }
    }

    @Override public Set<String> getStringSet(String key, Set<String> varsayilan) {
        // A set cannot be converted, so a mismatched value gives the default.
        try { return delegate.getStringSet(key, varsayilan); }
        catch (ClassCastException e) { return varsayilan; }
    }

    @Override public int getInt(String key, int varsayilan) {
        try { return delegate.getInt(key, varsayilan); }
        catch (ClassCastException e) { return (int) sayi(key, varsayilan); }
    }

    @Override public long getLong(String key, long varsayilan) {
        try { return delegate.getLong(key, varsayilan); }
        catch (ClassCastException e) { return sayi(key, varsayilan); }
    }

    @Override public float getFloat(String key, float varsayilan) {
        try { return delegate.getFloat(key, varsayilan); }
        catch (ClassCastException e) {
            Object v = delegate.getAll().get(key);
            // A null raw value becomes "null", which fails to parse and returns the default.
            try { return v instanceof Number ? ((Number) v).floatValue() : Float.parseFloat(String.valueOf(v)); }
            catch (Exception ignored) { return varsayilan; }
        }
    }

    @Override public boolean getBoolean(String key, boolean varsayilan) {
        try { return delegate.getBoolean(key, varsayilan); }
        catch (ClassCastException e) {
            Object v = delegate.getAll().get(key);
            // Only "true" in any case or "1" read as true; a stored Integer 1 gives "1", but 2 or
            // "yes" give false.
            return v != null ? "true".equalsIgnoreCase(String.valueOf(v)) || "1".equals(String.valueOf(v)) : varsayilan;
        }
    }

    @Override public boolean contains(String key) { return delegate.contains(key); }
    @Override public SharedPreferences.Editor edit() { return delegate.edit(); }
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) { delegate.registerOnSharedPreferenceChangeListener(listener); }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) { delegate.unregisterOnSharedPreferenceChangeListener(listener); }

    private int sayi(String key, int varsayilan) { return (int) sayi(key, (long) varsayilan); }
    /**
     * Numbers are truncated by longValue, so 2.9f gives 2, and booleans map to 1/0. Anything else
     * is parsed after trimming, so " 42 " gives 42, while null or non-numeric text returns the
     * default.
     */
    private long sayi(String key, long varsayilan) {
        Object v = delegate.getAll().get(key);
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof Boolean) return ((Boolean) v) ? 1 : 0;
        // Metin olarak saklanmışsa tam sayıya çevirmeyi dener; olmazsa varsayılan döner.
        try { return Long.parseLong(String.valueOf(v).trim()); }
        catch (Exception ignored) { return varsayilan; }
    }
}
