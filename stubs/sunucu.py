#!/usr/bin/env python3
# Local replacement server for the web sources that Kozmik Pano calls (weather, air quality,
# geocoding, currency, earthquakes, pharmacies on duty, prayer times). The app sends each request
# here as /<host><path>?<query> when the system property kozmikpano.sunucu points at this server.
# Every reply is computed from the request and from the data files beside this script
# (yerler.tsv, kurlar.tsv, depremler.tsv, eczaneler.tsv, namaz_kurallari.txt), in each source's
# own reply format. Usage: python3 stubs/sunucu.py [--port N]   (N = 0 picks a free port; the
# port in use is printed on the first line).
import datetime as dt
import http.server
import json
import math
import os
import re
import sys
import urllib.parse

KLASOR = os.path.dirname(os.path.abspath(__file__))
ONS_GRAM = 31.1034768
ZIYNET = {"CEYREKALTIN": 1.604, "YARIMALTIN": 3.208, "TAMALTIN": 6.416, "CUMHURIYETALTINI": 6.615}
DOVIZ = ["USD", "EUR", "GBP", "CHF", "SAR", "RUB", "AZN", "JPY"]
HICRI_AY = ["Muharrem", "Safer", "Rebiülevvel", "Rebiülahir", "Cemaziyelevvel", "Cemaziyelahir",
            "Recep", "Şaban", "Ramazan", "Şevval", "Zilkade", "Zilhicce"]


def tablo(ad):
    with open(os.path.join(KLASOR, ad), encoding="utf-8") as f:
        satirlar = [s.rstrip("\n") for s in f if s.strip() and not s.startswith("#")]
    baslik = satirlar[0].split("\t")
    return [dict(zip(baslik, s.split("\t"))) for s in satirlar[1:]]


def kurallar():
    k = {}
    with open(os.path.join(KLASOR, "namaz_kurallari.txt"), encoding="utf-8") as f:
        for s in f:
            if "=" in s and not s.startswith("#"):
                a, b = s.split("=", 1)
                k[a.strip()] = float(b)
    return k


def kucuk_tr(s):
    return s.replace("I", "ı").replace("İ", "i").lower()


def katla(s):
    """Turkish lower case with ı/i, ö/o, ü/u, ş/s, ç/c, ğ/g made one, so "IZMIR" and "Kadikoy" find their places."""
    return kucuk_tr(s).translate(str.maketrans("ıöüşçğ", "iouscg"))


def bugun():
    """Today in Turkey (UTC+3), the day every source's reply is for."""
    return istanbul(dt.datetime.utcnow()).date()


def slug(s):
    s = kucuk_tr(s.strip()).translate(str.maketrans("çğıöşüâîû _", "cgiosuaiu--"))
    return re.sub("-+", "-", re.sub("[^a-z0-9-]", "", s)).strip("-")


def yerler():
    return [dict(y, enlem=float(y["enlem"]), boylam=float(y["boylam"])) for y in tablo("yerler.tsv")]


def en_yakin(lat, lon):
    if not (math.isfinite(lat) and math.isfinite(lon)):
        raise ValueError("invalid coordinates")
    return min(yerler(), key=lambda y: (y["enlem"] - lat) ** 2 + (y["boylam"] - lon) ** 2)


# ---- weather -----------------------------------------------------------------------------------

def sicaklik(y, an):
    """Temperature at local time an: yearly mean, seasonal swing (warmest late July), daily cycle."""
    gun = an.timetuple().tm_yday + an.hour / 24
    mevsim = -math.cos(2 * math.pi * (gun - 20) / 365.25)
    gunluk = 0.3 * float(y["genlik"]) * math.cos(2 * math.pi * (an.hour + an.minute / 60 - 15) / 24)
    return round(float(y["sicaklik"]) + float(y["genlik"]) * mevsim + gunluk, 1)


def hava_kodu(y, gun):
    """The place's usual weather, turning cloudier every third day and rainy (or snowy) every fifth."""
    kod = int(y["kod"])
    n = gun.toordinal()
    if n % 5 == 0:
        return 71 if sicaklik(y, dt.datetime.combine(gun, dt.time(13))) < 3 else 61
    return 3 if n % 3 == 0 and kod < 3 else kod


def yagis_ihtimali(kod):
    return 80 if kod >= 51 else 30 if kod == 3 else 5


def gunes(lat, lon, gun, utc):
    """Solar noon and the hour angle (hours) for a sun altitude, local clock hours."""
    d = dt.datetime.combine(gun, dt.time(12)).toordinal() - dt.date(2000, 1, 1).toordinal()
    g = math.radians(357.529 + 0.98560028 * d)
    q = 280.459 + 0.98564736 * d
    L = math.radians(q + 1.915 * math.sin(g) + 0.020 * math.sin(2 * g))
    e = math.radians(23.439 - 0.00000036 * d)
    ra = math.degrees(math.atan2(math.cos(e) * math.sin(L), math.cos(L))) / 15 % 24
    egim = math.asin(math.sin(e) * math.sin(L))
    denklem = (q / 15 - ra + 12) % 24 - 12
    ogle = 12 + utc - lon / 15 - denklem
    f = math.radians(lat)

    def aci(yukseklik):
        c = (math.sin(math.radians(yukseklik)) - math.sin(f) * math.sin(egim)) / (math.cos(f) * math.cos(egim))
        return math.degrees(math.acos(max(-1.0, min(1.0, c)))) / 15

    return ogle, egim, f, aci


def gun_isigi(lat, lon, gun, utc):
    ogle, _, _, aci = gunes(lat, lon, gun, utc)
    return ogle - aci(-0.833), ogle + aci(-0.833)


def gunduz_mu(lat, lon, an, utc):
    """1 when the hour that starts at local time an is mostly daylight, else 0."""
    d, b = gun_isigi(lat, lon, an.date(), utc)
    return 1 if d <= an.hour + 0.5 <= b else 0


def gun_sicakliklari(y, gun):
    """The 24 hourly temperatures of a local day."""
    return [sicaklik(y, dt.datetime.combine(gun, dt.time(h))) for h in range(24)]


def saat_metni(saat):
    dakika = int(round(saat * 60)) % 1440
    return "%02d:%02d" % (dakika // 60, dakika % 60)


def yerel_simdi(y):
    return dt.datetime.utcnow() + dt.timedelta(hours=float(y["utc"]))


def open_meteo(q):
    lat, lon = float(q["latitude"]), float(q["longitude"])
    y = en_yakin(lat, lon)
    utc = float(y["utc"])
    simdi = yerel_simdi(y)
    bugun = simdi.date()
    dogus, batis = gun_isigi(lat, lon, bugun, utc)
    saat = simdi.hour + simdi.minute / 60
    kod = hava_kodu(y, bugun)
    t = sicaklik(y, simdi)
    ruzgar = float(y["ruzgar"])
    bas = simdi.replace(minute=0, second=0, microsecond=0)
    saatler = [bas + dt.timedelta(hours=i) for i in range(int(q.get("forecast_hours", 26)))]
    gunler = [bugun + dt.timedelta(days=i) for i in range(int(q.get("forecast_days", 7)))]

    return {
        "latitude": lat, "longitude": lon, "utc_offset_seconds": int(utc * 3600),
        "current": {"temperature_2m": t, "relative_humidity_2m": int(y["nem"]),
                    "apparent_temperature": round(t - ruzgar / 10, 1),
                    "is_day": 1 if dogus <= saat <= batis else 0, "weather_code": kod,
                    "wind_speed_10m": ruzgar, "pressure_msl": 1013.0 + (bugun.toordinal() % 7) - 3},
        "hourly": {"time": [a.strftime("%Y-%m-%dT%H:%M") for a in saatler],
                   "temperature_2m": [sicaklik(y, a) for a in saatler],
                   "weather_code": [hava_kodu(y, a.date()) for a in saatler],
                   "precipitation_probability": [yagis_ihtimali(hava_kodu(y, a.date())) for a in saatler],
                   "is_day": [gunduz_mu(lat, lon, a, utc) for a in saatler]},
        "daily": {"time": [g.isoformat() for g in gunler],
                  "weather_code": [hava_kodu(y, g) for g in gunler],
                  "temperature_2m_max": [max(gun_sicakliklari(y, g)) for g in gunler],
                  "temperature_2m_min": [min(gun_sicakliklari(y, g)) for g in gunler],
                  "precipitation_probability_max": [yagis_ihtimali(hava_kodu(y, g)) for g in gunler],
                  "sunrise": [g.isoformat() + "T" + saat_metni(gun_isigi(lat, lon, g, utc)[0]) for g in gunler],
                  "sunset": [g.isoformat() + "T" + saat_metni(gun_isigi(lat, lon, g, utc)[1]) for g in gunler],
                  "uv_index_max": [round(max(0.5, 4 + 4 * math.sin(2 * math.pi * (g.timetuple().tm_yday - 80) / 365.25)), 1)
                                   for g in gunler]},
    }


def hava_kalitesi(q):
    y = en_yakin(float(q["latitude"]), float(q["longitude"]))
    pm25 = float(y["pm25"])
    return {"current": {"european_aqi": int(y["aqi"]), "pm2_5": pm25, "pm10": round(pm25 * 1.6, 1)}}


MET_SEMBOL = {0: "clearsky", 1: "fair", 2: "partlycloudy", 3: "cloudy", 45: "fog", 61: "lightrain",
              63: "rain", 65: "heavyrain", 71: "lightsnow", 73: "snow", 75: "heavysnow", 80: "rainshowers",
              95: "rainandthunder"}


def met_no(q):
    lat, lon = float(q["lat"]), float(q["lon"])
    y = en_yakin(lat, lon)
    utc = float(y["utc"])
    bas = dt.datetime.utcnow().replace(minute=0, second=0, microsecond=0)
    seri = []
    for i in range(72):
        an = bas + dt.timedelta(hours=i)
        yerel = an + dt.timedelta(hours=utc)
        kod = hava_kodu(y, yerel.date())
        sembol = MET_SEMBOL.get(kod, "cloudy")
        if kod <= 2:
            sembol += "_day" if gunduz_mu(lat, lon, yerel, utc) else "_night"
        veri = {"instant": {"details": {"air_temperature": sicaklik(y, yerel),
                                        "relative_humidity": float(y["nem"]),
                                        "wind_speed": round(float(y["ruzgar"]) / 3.6, 1)}},
                "next_6_hours": {"summary": {"symbol_code": sembol}}}
        if i < 48:
            veri["next_1_hours"] = {"summary": {"symbol_code": sembol},
                                    "details": {"precipitation_amount": 0.6 if kod >= 51 else 0.0}}
        seri.append({"time": an.strftime("%Y-%m-%dT%H:00:00Z"), "data": veri})
    return {"type": "Feature", "properties": {"timeseries": seri}}


WWO = {0: 113, 1: 116, 2: 116, 3: 119, 45: 248, 61: 296, 63: 302, 65: 308, 71: 326, 73: 332, 75: 338,
       80: 353, 95: 389}


def wttr(konum):
    lat, lon = (float(x) for x in konum.split(","))
    y = en_yakin(lat, lon)
    simdi = yerel_simdi(y)
    t = sicaklik(y, simdi)
    gunler = []
    for i in range(3):
        g = simdi.date() + dt.timedelta(days=i)
        kod = hava_kodu(y, g)
        uc = gun_sicakliklari(y, g)
        gunler.append({"date": g.isoformat(), "maxtempC": str(round(max(uc))), "mintempC": str(round(min(uc))),
                       "hourly": [{"time": str(h * 100), "tempC": str(round(uc[h])),
                                   "weatherCode": str(WWO.get(kod, 119)),
                                   "chanceofrain": str(yagis_ihtimali(kod))} for h in range(0, 24, 3)]})
    return {"current_condition": [{"temp_C": str(round(t)), "FeelsLikeC": str(round(t - float(y["ruzgar"]) / 10)),
                                   "humidity": y["nem"], "windspeedKmph": y["ruzgar"],
                                   "weatherCode": str(WWO.get(hava_kodu(y, simdi.date()), 119))}],
            "weather": gunler}


# ---- places ------------------------------------------------------------------------------------

def geokod(q):
    ad = katla(q.get("name", "").strip())
    bulunan = [y for y in yerler() if ad and (katla(y["ilce"]).startswith(ad) or katla(y["il"]).startswith(ad))]
    bulunan += [y for y in yerler() if ad and y not in bulunan and (ad in katla(y["ilce"]) or ad in katla(y["il"]))]
    sonuc = [{"name": y["ilce"], "admin1": y["il"], "country": "Türkiye", "country_code": "TR",
              "latitude": y["enlem"], "longitude": y["boylam"]} for y in bulunan[:int(q.get("count", 10))]]
    return {"results": sonuc} if sonuc else {"generationtime_ms": 0.1}


def ters_geokod(q):
    y = en_yakin(float(q["latitude"]), float(q["longitude"]))
    return {"principalSubdivision": y["il"], "city": y["ilce"], "locality": y["ilce"], "countryCode": "TR"}


# ---- currency ----------------------------------------------------------------------------------

def kurlar(gun=None):
    """The row for a day (the last one before it when it has none) and the row before that."""
    satirlar = sorted(tablo("kurlar.tsv"), key=lambda s: s["tarih"])
    gun = gun or bugun().isoformat()
    onceki = [s for s in satirlar if s["tarih"] <= gun]
    if not onceki:
        return None, None
    def sayilar(satir):
        return {k: (v if k == "tarih" else float(v)) for k, v in satir.items()}

    return sayilar(onceki[-1]), sayilar(onceki[-2] if len(onceki) > 1 else onceki[-1])


def fiyatlar(s):
    """Selling prices per item as the app names them (truncgil v4 keys)."""
    gram = s["XAU"] / ONS_GRAM
    f = {k: s[k] for k in DOVIZ}
    f["JPY"] = s["JPY"] * 100
    f["GRA"] = gram
    for k, c in ZIYNET.items():
        f[k] = gram * c
    f.update({"ONS": s["XAU"] / s["USD"], "GUMUS": s["XAG"] / ONS_GRAM, "XU100": s["BIST"], "BRENT": s["BRENT"]})
    return f


ESKI_AD = {"GRA": "gram-altin", "CEYREKALTIN": "ceyrek-altin", "YARIMALTIN": "yarim-altin", "TAMALTIN": "tam-altin",
           "CUMHURIYETALTINI": "cumhuriyet-altini", "ONS": "ons", "GUMUS": "gumus", "XU100": "BIST 100",
           "BRENT": "brent"}


def tr_sayi(x):
    t = "{:,.4f}".format(x)
    t = t[:-2] + t[-2:].rstrip("0")
    return t.replace(",", "_").replace(".", ",").replace("_", ".")


def truncgil(eski):
    s, d = kurlar()
    bugun, dun = fiyatlar(s), fiyatlar(d)
    out = {"Update_Date": s["tarih"] + " 10:00:00"}
    for k, v in bugun.items():
        alis, degisim = v * 0.995, (v / dun[k] - 1) * 100
        if eski:
            out[ESKI_AD.get(k, k)] = {"Alış": tr_sayi(alis), "Satış": tr_sayi(v), "Değişim": "%" + tr_sayi(round(degisim, 2))}
        else:
            out[k] = {"Buying": round(alis, 4), "Selling": round(v, 4), "Change": round(degisim, 2)}
    return out


def tcmb():
    s, _ = kurlar()
    parcalar = []
    for k in DOVIZ:
        birim = 100 if k == "JPY" else 1
        v = s[k] * birim
        parcalar.append('<Currency CrossOrder="0" Kod="%s" CurrencyCode="%s"><Unit>%d</Unit><Isim>%s</Isim>'
                        '<ForexBuying>%.4f</ForexBuying><ForexSelling>%.4f</ForexSelling></Currency>'
                        % (k, k, birim, k, v * 0.997, v))
    return ('<?xml version="1.0" encoding="UTF-8"?>\n<Tarih_Date Tarih="%s">\n%s\n</Tarih_Date>\n'
            % (s["tarih"], "\n".join(parcalar)))


def tl_basina(s):
    """1 TL in each unit (the rate lists of the TRY-based services)."""
    r = {k: 1 / s[k] for k in DOVIZ}
    r.update({"XAU": 1 / s["XAU"], "XAG": 1 / s["XAG"]})
    return r


def currency_api(surum):
    gun = None if surum == "latest" else surum
    s, _ = kurlar(gun)
    if s is None:
        return None
    return {"date": s["tarih"], "try": {k.lower(): v for k, v in tl_basina(s).items()}}


def frankfurter(yol, q):
    semboller = [k for k in q.get("symbols", ",".join(DOVIZ)).split(",") if k in DOVIZ]
    if ".." not in yol:
        s, _ = kurlar()
        return {"base": "TRY", "date": s["tarih"], "rates": {k: round(1 / s[k], 6) for k in semboller}}
    a, b = yol.split("..")
    gunler, g = {}, dt.date.fromisoformat(a)
    while g <= dt.date.fromisoformat(b or bugun().isoformat()):
        s, _ = kurlar(g.isoformat())
        if s is not None and g.weekday() < 5:
            gunler[g.isoformat()] = {k: round(1 / s[k], 6) for k in semboller}
        g += dt.timedelta(days=1)
    return {"base": "TRY", "start_date": a, "end_date": b, "rates": gunler}


# ---- earthquakes -------------------------------------------------------------------------------

def depremler(q):
    simdi = dt.datetime.utcnow()
    liste = []
    for d in tablo("depremler.tsv"):
        z = simdi - dt.timedelta(hours=float(d["saat_once"]))
        liste.append({"z": z, "lat": float(d["enlem"]), "lon": float(d["boylam"]), "derinlik": float(d["derinlik"]),
                      "m": float(d["buyukluk"]), "yer": d["yer"]})

    def sinir(ad, varsayilan):
        for a in ad:
            if a in q:
                return float(q[a])
        return varsayilan

    bas = q.get("start") or q.get("starttime")
    bit = q.get("end") or q.get("endtime")
    if bas:
        bas = dt.datetime.fromisoformat(bas.replace("T", " ")[:19])
        liste = [d for d in liste if d["z"] >= bas]
    if bit:
        bit = dt.datetime.fromisoformat(bit.replace("T", " ")[:19])
        liste = [d for d in liste if d["z"] <= bit]
    liste = [d for d in liste
             if sinir(["minlat", "minlatitude"], -90) <= d["lat"] <= sinir(["maxlat", "maxlatitude"], 90)
             and sinir(["minlon", "minlongitude"], -180) <= d["lon"] <= sinir(["maxlon", "maxlongitude"], 180)
             and d["m"] >= sinir(["minmag", "minmagnitude"], -9)]
    liste.sort(key=lambda d: d["z"], reverse=True)
    return liste[:int(q.get("limit", 500))]


def istanbul(z):
    return z + dt.timedelta(hours=3)


def afad(q):
    return [{"location": d["yer"], "magnitude": str(d["m"]), "depth": str(d["derinlik"]), "latitude": str(d["lat"]),
             "longitude": str(d["lon"]), "date": d["z"].strftime("%Y-%m-%dT%H:%M:%S"), "type": "ML",
             "province": re.sub(r".*\((.*)\).*", r"\1", d["yer"]), "district": d["yer"].split(" (")[0]}
            for d in depremler(q)]


def kandilli(q):
    satirlar = ["%s  %8.4f   %8.4f       %5.1f      -.-  %3.1f  -.-   %-50s İlksel"
                % (istanbul(d["z"]).strftime("%Y.%m.%d %H:%M:%S"), d["lat"], d["lon"], d["derinlik"], d["m"], d["yer"])
                for d in depremler(q)]
    return ("<HTML><HEAD><TITLE>SON DEPREMLER</TITLE></HEAD><BODY><pre>\n"
            "Tarih      Saat      Enlem(N)  Boylam(E) Derinlik(km)  MD   ML   Mw    Yer                          "
            "                     Çözüm Niteliği\n---------- --------  --------  -------   ----------    ------------    "
            "--------------                                  --------------\n"
            + "\n".join(satirlar) + "\n</pre></BODY></HTML>\n")


def kandilli_ayna(q):
    return {"status": True, "result": [
        {"title": d["yer"], "mag": d["m"], "depth": d["derinlik"], "geojson": {"type": "Point", "coordinates": [d["lon"], d["lat"]]},
         "date_time": istanbul(d["z"]).strftime("%Y-%m-%d %H:%M:%S"), "created_at": int((d["z"] - dt.datetime(1970, 1, 1)).total_seconds())}
        for d in depremler(q)]}


def emsc(q):
    return {"type": "FeatureCollection", "features": [
        {"type": "Feature", "geometry": {"type": "Point", "coordinates": [d["lon"], d["lat"], -d["derinlik"]]},
         "properties": {"flynn_region": "WESTERN TURKEY" if d["lon"] < 33 else "EASTERN TURKEY", "mag": d["m"],
                        "depth": d["derinlik"], "lat": d["lat"], "lon": d["lon"],
                        "time": d["z"].strftime("%Y-%m-%dT%H:%M:%S.0Z")}}
        for d in depremler(q)]}


def usgs(q):
    return {"type": "FeatureCollection", "features": [
        {"type": "Feature", "properties": {"mag": d["m"], "place": "%d km N of %s, Turkey" % (int(d["m"] * 3), d["yer"]),
                                            "time": int((d["z"] - dt.datetime(1970, 1, 1)).total_seconds() * 1000)},
         "geometry": {"type": "Point", "coordinates": [d["lon"], d["lat"], d["derinlik"]]}}
        for d in depremler(q)]}


# ---- pharmacies --------------------------------------------------------------------------------

def eczane_sayfasi(il_slug, ilce_slug):
    gun = str(bugun().isoweekday())
    liste = [e for e in tablo("eczaneler.tsv") if slug(e["il"]) == il_slug
             and (ilce_slug is None or slug(e["ilce"]) == ilce_slug)]
    if not liste:
        return None
    nobette = [e for e in liste if e["gunler"].strip() == "*" or gun in e["gunler"].split(",")]
    kartlar = "".join('<div class="eczane"><h3>%s</h3><p>%s</p><p>%s / %s</p>'
                      '<a href="tel:%s">Ara</a> <a href="https://maps.google.com/?q=%s,%s">Harita</a></div>\n'
                      % (buyuk_tr(e["ad"]), e["adres"],
                         e["ilce"], e["il"], e["tel"], e["enlem"], e["boylam"]) for e in nobette)
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Nöbetçi eczaneler</title></head><body>\n%s</body></html>\n" % kartlar


def buyuk_tr(s):
    return s.replace("i", "İ").replace("ı", "I").upper()


def eczane(host, yol):
    parcalar = [p for p in yol.strip("/").split("/") if p]
    if host == "www.eczaneler.gen.tr":
        ad = parcalar[0][len("nobetci-"):] if parcalar and parcalar[0].startswith("nobetci-") else ""
        for e in tablo("eczaneler.tsv"):
            il = slug(e["il"])
            if ad == il:
                return eczane_sayfasi(il, None)
            if ad.startswith(il + "-"):
                return eczane_sayfasi(il, ad[len(il) + 1:])
        return None
    if len(parcalar) < 2:
        return None
    return eczane_sayfasi(parcalar[1], parcalar[2] if len(parcalar) > 2 else None)


# ---- prayer times ------------------------------------------------------------------------------

def vakitler(y, gun):
    k = kurallar()
    lat, lon, utc = y["enlem"], y["boylam"], float(y["utc"])
    ogle, egim, f, aci = gunes(lat, lon, gun, utc)
    golge = math.degrees(math.atan(1 / (k["ikindi_golge"] + math.tan(abs(f - egim)))))
    ham = [ogle - aci(-k["imsak_aci"]), ogle - aci(-0.833), ogle, ogle + aci(golge),
           ogle + aci(-0.833), ogle + aci(-k["yatsi_aci"])]
    temkin = [k["temkin_" + v] for v in ("imsak", "gunes", "ogle", "ikindi", "aksam", "yatsi")]
    return [saat_metni(h + t / 60) for h, t in zip(ham, temkin)]


def hicri(gun):
    """Tabular Islamic calendar (30-year cycle) for a Gregorian date: (year, month, day)."""
    l = gun.toordinal() + 1721425 - 1948440 + 10632
    n = (l - 1) // 10631
    l = l - 10631 * n + 354
    j = ((10985 - l) // 5316) * ((50 * l) // 17719) + (l // 5670) * ((43 * l) // 15238)
    l = l - ((30 - j) // 15) * ((17719 * j) // 50) - (j // 16) * ((15238 * j) // 43) + 29
    ay = (24 * l) // 709
    return 30 * n + j - 30, ay, l - (709 * ay) // 24


def hicri_metin(gun):
    yil, ay, g = hicri(gun)
    return "%d %s %d" % (g, HICRI_AY[ay - 1], yil)


def yer_no(no):
    return next((y for y in yerler() if y["id"] == no), None)


def ilce_ara(q):
    ad = kucuk_tr(q.get("q", "").strip())
    return {"success": True, "data": [{"_id": y["id"], "name": buyuk_tr(y["ilce"]), "country_id": "2",
                                       "state_id": y["il"], "code": slug(y["ilce"])}
                                      for y in yerler() if ad and ad in kucuk_tr(y["ilce"])]}


def imsakiyem(no, q):
    y = yer_no(no)
    if y is None:
        return None
    a, b = dt.date.fromisoformat(q["startDate"]), dt.date.fromisoformat(q["endDate"])
    gunler = [a + dt.timedelta(days=i) for i in range(min((b - a).days + 1, int(q.get("limit", 100))))]
    return {"success": True, "data": [
        {"date": (g - dt.timedelta(days=1)).isoformat() + "T21:00:00.000Z",
         "times": dict(zip(["imsak", "gunes", "ogle", "ikindi", "aksam", "yatsi"], vakitler(y, g))),
         "hijri_date": {"full_date": hicri_metin(g)}} for g in gunler]}


def diyanet(no):
    y = yer_no(no)
    if y is None:
        return None
    gunler = [bugun() + dt.timedelta(days=i) for i in range(30)]
    return [dict(zip(["Imsak", "Gunes", "Ogle", "Ikindi", "Aksam", "Yatsi"], vakitler(y, g)),
                 HicriTarihUzun=hicri_metin(g), MiladiTarihKisa=g.strftime("%d.%m.%Y"),
                 MiladiTarihUzunIso8601=g.isoformat() + "T00:00:00.0000000+03:00") for g in gunler]


def aladhan(yol, q):
    yil, ay = (int(x) for x in yol.split("/")[-2:])
    lat, lon = float(q["latitude"]), float(q["longitude"])
    y = dict(en_yakin(lat, lon), enlem=lat, boylam=lon)
    g, veri = dt.date(yil, ay, 1), []
    while g.month == ay:
        v = vakitler(y, g)
        hy, ha, hg = hicri(g)
        veri.append({"timings": {k: t + " (+03)" for k, t in zip(["Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"], v)},
                     "date": {"gregorian": {"date": g.strftime("%d-%m-%Y")},
                              "hijri": {"day": "%02d" % hg, "month": {"number": ha}, "year": str(hy)}}})
        g += dt.timedelta(days=1)
    return {"code": 200, "status": "OK", "data": veri}


# ---- routing -----------------------------------------------------------------------------------

def yanitla(host, yol, q):
    """The reply for an address: text (HTML or XML), an object sent as JSON, or None when unknown."""
    if host == "api.open-meteo.com" and yol == "/v1/forecast":
        return open_meteo(q)
    if host == "air-quality-api.open-meteo.com":
        return hava_kalitesi(q)
    if host == "api.met.no":
        return met_no(q)
    if host == "wttr.in":
        return wttr(urllib.parse.unquote(yol.strip("/")))
    if host == "geocoding-api.open-meteo.com":
        return geokod(q)
    if host == "api.bigdatacloud.net":
        return ters_geokod(q)
    if host == "finans.truncgil.com":
        return truncgil(not yol.startswith("/v4/"))
    if host == "www.tcmb.gov.tr":
        return tcmb()
    if host == "cdn.jsdelivr.net":
        return currency_api(re.search(r"currency-api@([^/]+)/", yol).group(1))
    if host == "latest.currency-api.pages.dev":
        return currency_api("latest")
    if host == "api.frankfurter.dev":
        return frankfurter(yol.split("/")[-1], q)
    if host == "open.er-api.com":
        s, _ = kurlar()
        return {"result": "success", "base_code": "TRY", "rates": {k.upper(): v for k, v in tl_basina(s).items()}}
    if host == "www.floatrates.com":
        s, _ = kurlar()
        return {k.lower(): {"code": k, "rate": v} for k, v in tl_basina(s).items()}
    if host == "api.coinbase.com":
        s, _ = kurlar()
        return {"data": {"currency": "TRY", "rates": {k: "%.10f" % v for k, v in tl_basina(s).items()}}}
    if host == "deprem.afad.gov.tr":
        return afad(q)
    if host == "www.koeri.boun.edu.tr":
        return kandilli(q)
    if host == "api.orhanaydogdu.com.tr":
        return kandilli_ayna(q)
    if host == "www.seismicportal.eu":
        return emsc(q)
    if host == "earthquake.usgs.gov":
        return usgs(q)
    if host in ("www.eczaneler.gen.tr", "www.turkgun.com", "www.gazetevatan.com"):
        return eczane(host, yol)
    if host == "ezanvakti.imsakiyem.com":
        if yol.startswith("/api/locations/search/districts"):
            return ilce_ara(q)
        m = re.match(r"/api/prayer-times/([^/]+)/range", yol)
        return imsakiyem(m.group(1), q) if m else None
    if host in ("namazvakti.mtopal.dev", "ezanvakti.emushaf.net"):
        return diyanet(yol.rstrip("/").split("/")[-1])
    if host == "api.aladhan.com":
        return aladhan(yol, q)
    return None


class Isleyici(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        adres = urllib.parse.urlsplit(self.path)
        host, _, yol = adres.path.lstrip("/").partition("/")
        q = {k: v[0] for k, v in urllib.parse.parse_qs(adres.query).items()}
        try:
            sonuc = yanitla(host, "/" + yol, q)
        except (KeyError, ValueError) as e:
            self.gonder(400, "text/plain", ("bad request: %s" % e).encode())
            return
        except Exception as e:
            self.gonder(500, "text/plain", str(e).encode())
            return
        if sonuc is None:
            self.gonder(404, "text/plain", b"not found")
        elif isinstance(sonuc, str) and host == "www.koeri.boun.edu.tr":
            self.gonder(200, "text/html; charset=windows-1254", sonuc.encode("cp1254", "replace"))
        elif isinstance(sonuc, str):
            tur = "application/xml" if sonuc.startswith("<?xml") else "text/html"
            self.gonder(200, tur + "; charset=utf-8", sonuc.encode())
        else:
            self.gonder(200, "application/json", json.dumps(sonuc, ensure_ascii=False).encode())

    def gonder(self, kod, tur, govde):
        self.send_response(kod)
        self.send_header("Content-Type", tur)
        self.send_header("Content-Length", str(len(govde)))
        self.end_headers()
        self.wfile.write(govde)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[sys.argv.index("--port") + 1]) if "--port" in sys.argv else 8321
    http.server.ThreadingHTTPServer.request_queue_size = 64  # the app refreshes five kinds of data at once
    sunucu = http.server.ThreadingHTTPServer(("127.0.0.1", port), Isleyici)
    print(sunucu.server_address[1], flush=True)
    sunucu.serve_forever()
