/*
 * Builds the settings panels for leaf styling, the warning strip, the four-cell designs with their
 * countdown and note, the stored error log, and currency selection, and appends each panel to kok.
 * Each choice is written to the SharedPreferences from Ayar.p and then passed to degisti, which
 * either calls yenile(true) or draws through Arka.ciz and calls kur. tekSecim and anahtar make the
 * reusable single-choice and on/off rows. bolmeSec, geriSec, notYaz and kurSec open dialogs from
 * setting rows. Most writes use commit(), so the value is already stored when degisti runs.
 */
package net.talreto.kozmikpano;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// This file shows one section of the MainActivity class. The section builds the
// settings screens for the leaf, warning, quad-grid, note, error log and currency pages.
// Members used here but declared in other sections of the class:
//   void yenile(boolean zorla)
//   void kur()
//   View tasarimGorunumu(int no, float genislik, float yukseklik)
//   View tasarimGorunumu(int no, float genislik, float yukseklik, boolean z)
//   View tekSecim(String ad, String[] sec, String key, int vars, Runnable sonra)
//   static int countTrue(boolean[] secimler)
//   int dp(float deger)
//   TextView yazi(CharSequence metin, float boyut, int renk)
//   TextView kalin(CharSequence metin, float boyut, int renk)
//   LinearLayout satir()
//   LinearLayout sutun()
//   GradientDrawable yuvarlak(int renk, int yaricap)
//   LinearLayout panel()
//   View bilgi(String baslik, String deger)
//   View ayarSatiri(String ad, String deger, Runnable sonra)
//   View kutu(View gorunum)
public class MainActivity extends Activity {
    static int MOR = -3692801;
    /**
     * Corner labels for the four cells of a four-cell design; bolmeSec uses the cell index 0..3
     * both to pick a label here and to build the preference key.
     */
    static final String[] YER={"Sol üst","Sağ üst","Sol alt","Sağ alt"};

    /**
     * Root container that every panel in this section is appended to; it is assigned outside this
     * section.
     */
    private LinearLayout kok;

    /**
     * The stored index is clamped to the last option for both the row value and the preselected
     * item; for example, a stored 5 with three options shows option 2. Choosing writes the index
     * and closes the dialog. For the "aralik" key it also calls Zaman.planla, and it then passes
     * veriYenile on, so that flag decides between yenile(true) and the redraw path.
     */
    View tekSecim(String ad,String[] sec,String key,int vars,boolean veriYenile){return ayarSatiri(ad,sec[Math.min(sec.length-1,Ayar.p(this).getInt(key,vars))],new Runnable(){public void run(){new AlertDialog.Builder(MainActivity.this).setTitle(ad).setSingleChoiceItems(sec,Math.min(sec.length-1,Ayar.p(MainActivity.this).getInt(key,vars)),new DialogInterface.OnClickListener(){public void onClick(DialogInterface d,int i){Ayar.p(MainActivity.this).edit().putInt(key,i).commit();d.dismiss();if(key.equals("aralik"))Zaman.planla(MainActivity.this);degisti(veriYenile);}}).setNegativeButton("Vazgeç",null).show();}});}

    /**
     * Short form whose default for a missing key is on.
     */
    View anahtar(String ad,String key){return anahtar(ad,key,true);}
    // Toggles a boolean preference on each tap
    View anahtar(String ad,String key,boolean vars){boolean v=Ayar.p(this).getBoolean(key,vars);return ayarSatiri(ad,v?"Açık":"Kapalı",new Runnable(){public void run(){Ayar.p(MainActivity.this).edit().putBoolean(key,!v).commit();degisti(false);}});}

    /**
     * Passing true calls only yenile(true); passing false calls Arka.ciz with the application
     * context and then kur, in that order.
     */
    void degisti(boolean bosaltma) { Context a=getApplicationContext(); if(bosaltma) yenile(true); else { Arka.ciz(a); kur(); } }
    void yaprakAyarlari() {
        LinearLayout g=panel();
        LinearLayout onizleme=satir();
        onizleme.setGravity(17);
        // Three-stop diagonal background for the preview strip; its first stop blends MOR into the
        // base colour at 0.35.
        GradientDrawable arkaPlan=new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{Gorsel.karisim(-14998464, MOR, .35f), -14998464, -15854554});
        arkaPlan.setCornerRadius(dp(18)); onizleme.setBackground(arkaPlan); onizleme.setPadding(dp(10),dp(12),dp(10),dp(12));
        View kucuk=tasarimGorunumu(3,128,200); View buyuk=tasarimGorunumu(32,118,118);
        // Each preview view is added with its own layout params, and a 14dp-wide empty view keeps
        // the two apart.
        onizleme.addView(kucuk,kucuk.getLayoutParams()); onizleme.addView(new View(this),new LinearLayout.LayoutParams(dp(14),1)); onizleme.addView(buyuk,buyuk.getLayoutParams());
        g.addView(onizleme,new LinearLayout.LayoutParams(-1,-2)); g.addView(kalin("Bant rengi",14,-1),bosluklu(10));
        HorizontalScrollView kaydirma=new HorizontalScrollView(this); kaydirma.setHorizontalScrollBarEnabled(false);
        // Reads the same "yaprak_renk" key, with the same default, as the band colour list below,
        // so the highlighted circle and that list always agree.
        LinearLayout sat=satir(); int mevcut=Ayar.p(this).getInt("yaprak_renk",Yaprak.VARSAYILAN[1]);
        for(int i=0;i<Yaprak.BANT.length;i++) {
            // Only the circle at the stored index gets the white 3dp ring. ix is a per-iteration
            // copy so the listener stores that circle's own index.
            View daire=new View(this); GradientDrawable d=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Gorsel.karisim(Yaprak.BANT[i],-1,.25f),Yaprak.BANT[i]}); d.setShape(GradientDrawable.OVAL); if(i==mevcut)d.setStroke(dp(3),-1); daire.setBackground(d); daire.setContentDescription(Yaprak.RENK[i]); int ix=i; daire.setOnClickListener(new View.OnClickListener(){public void onClick(View v){Ayar.p(MainActivity.this).edit().putInt("yaprak_renk",ix).commit(); degisti(false);}});
            LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(dp(34),dp(34)); p.rightMargin=dp(10); sat.addView(daire,p);
        } kaydirma.addView(sat); g.addView(kaydirma); g.addView(yazi(Yaprak.RENK[Math.min(Yaprak.RENK.length-1,mevcut)],12,MOR));
        g.addView(kalin("Hazır yaprak görünümleri",14,-1),bosluklu(12));
        HorizontalScrollView hazirlik=new HorizontalScrollView(this); hazirlik.setHorizontalScrollBarEnabled(false); LinearLayout hz=satir();
        for(int i=0;i<Yaprak.HAZIR.length;i++) {
            // A preset counts as selected only when all five stored values equal its five entries;
            // one differing key clears the highlight.
            int[] v=Yaprak.HAZIR[i]; boolean secili=true; for(int j=0;j<5;j++) if(Ayar.p(this).getInt(Yaprak.ANAHTAR[j],Yaprak.VARSAYILAN[j])!=v[j]) secili=false;
            LinearLayout kart=sutun(); kart.setPadding(dp(10),dp(8),dp(12),dp(10)); kart.setBackground(yuvarlak(secili?Sahne.saydam(MOR,51):Sahne.saydam(-1,16),14));
            // The preset's v[1] picks the band colour for the small gradient bar. v[0], v[2] and
            // v[3] index the TARZ, KAGIT and DOKU names shown below it.
            View mini=new View(this); GradientDrawable md=new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,new int[]{Yaprak.BANT[v[1]],Gorsel.karisim(Yaprak.BANT[v[1]],-1,.30f)}); md.setCornerRadius(dp(4)); mini.setBackground(md); kart.addView(mini,new LinearLayout.LayoutParams(dp(96),dp(8)));
            kart.addView(kalin(Yaprak.HAZIR_AD[i],13,secili?MOR:-1)); kart.addView(yazi(Yaprak.TARZ[v[0]],11,-5655354)); kart.addView(yazi(Yaprak.KAGIT[v[2]]+" · "+Yaprak.DOKU[v[3]],11,-9536886));
            // All five values go into one editor and are committed together before the toast and
            // the redraw. Duration 0 is Toast.LENGTH_SHORT.
            int ix=i; kart.setOnClickListener(new View.OnClickListener(){public void onClick(View w){SharedPreferences.Editor e=Ayar.p(MainActivity.this).edit(); for(int j=0;j<5;j++) e.putInt(Yaprak.ANAHTAR[j],v[j]); e.commit(); Toast.makeText(MainActivity.this,Yaprak.HAZIR_AD[ix]+" uygulandı",0).show(); degisti(false);}});
            LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(-2,-2); p.rightMargin=dp(8); hz.addView(kart,p);
        } hazirlik.addView(hz); g.addView(hazirlik);
        g.addView(tekSecim("Yaprak tasarımı",Yaprak.TARZ,"yaprak_tarz",Yaprak.VARSAYILAN[0],false));
        g.addView(tekSecim("Bant rengi",Yaprak.RENK,"yaprak_renk",Yaprak.VARSAYILAN[1],false));
        g.addView(tekSecim("Kâğıt rengi",Yaprak.KAGIT,"yaprak_kagit",Yaprak.VARSAYILAN[2],false));
        g.addView(tekSecim("Kâğıt dokusu",Yaprak.DOKU,"yaprak_doku",Yaprak.VARSAYILAN[3],false));
        g.addView(tekSecim("Gölge ve 3B derinlik",Yaprak.DERINLIK,"yaprak_3b",Yaprak.VARSAYILAN[4],false));
        // Removing the keys, instead of writing values, makes every later getInt fall back to its
        // Yaprak.VARSAYILAN default.
        g.addView(ayarSatiri("Yaprağı ilk hâline getir","Klasik kırmızı, krem kâğıt, hafif derinlik",new Runnable(){public void run(){SharedPreferences.Editor e=Ayar.p(MainActivity.this).edit(); for(String a:Yaprak.ANAHTAR)e.remove(a);e.commit();degisti(false);}}));
        g.addView(yazi("Bu ayarlar Takvim yaprağı (2x3 ve 4x3), Mini yaprak (2x2), Açık ajanda ve Masa takvimi (4x3) widget'larına uygulanır. Güçlü derinlikte alttaki sayfalar, kıvrık köşe ve kabartma gün sayısı görünür.",12,-9536886));
        kok.addView(g);
    }
    /**
     * Wrap-content params (-2) with the given top margin and a fixed 6dp bottom margin, used to
     * space the section headings.
     */
    LinearLayout.LayoutParams bosluklu(int top){LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(-2,-2);p.topMargin=dp(top);p.bottomMargin=dp(6);return p;}

    void uyariAyarlari() {
        LinearLayout g=panel(); List<Integer> arr=Uyari.liste(this); StringBuilder s=new StringBuilder();
        // Separator logic: nothing is written before the first name and " · " before each later
        // one, so indexes [2,5] give "AD[2] · AD[5]".
        for(int k:arr)s.append(s.length()==0?"":" · ").append(Uyari.AD[k]);
        g.addView(bilgi("Şu an",arr.isEmpty()?"Uyarı yok":s.toString())); g.addView(anahtar("Uyarı şeridini göster","u_goster",true));
        // The per-warning switches are added only while "u_goster" reads on, and each one uses its
        // own default from Uyari.VARSAYILAN.
        if(Ayar.p(this).getBoolean("u_goster",true)) for(int i=0;i<Uyari.ANAHTAR.length;i++) g.addView(anahtar(Uyari.AYAR_AD[i],Uyari.ANAHTAR[i],Uyari.VARSAYILAN[i]));
        g.addView(yazi("Şerit widget'ın altında görünür; dokununca ilgili ayar açılır. Uygulama arka planda çalışırken durum hemen, çalışmıyorsa en geç 15 dakika içinde güncellenir.",12,-9536886)); kok.addView(g);
    }

    /**
     * Covers designs 13 through 17. Tasarim.AD is read at i-1 because design numbers start at 1.
     * Each row lists the four cell titles in corner order, and an empty Dortlu.BASLIK entry is
     * shown as "Saat".
     */
    void dortluAyarlari(){LinearLayout g=panel(); for(int i=13;i<=17;i++){final int no=i;int[] b=Dortlu.bolmeler(this,no); StringBuilder s=new StringBuilder(); for(int y=0;y<4;y++) s.append(y==0?"":" · ").append(Dortlu.BASLIK[b[y]].isEmpty()?"Saat":Dortlu.BASLIK[b[y]]); g.addView(ayarSatiri(i+". "+Tasarim.AD[i-1],s.toString(),new Runnable(){public void run(){bolmeSec(no);}}));}
    // A target of 0 or less counts as unset. A set target is formatted with the Cizici.TR locale,
    // for example "5 Mayıs 2025".
    g.addView(ayarSatiri("Geri sayım günü",Dortlu.geriHedef(this)>0?Dortlu.geriAd(this)+" · "+new SimpleDateFormat("d MMMM yyyy",Cizici.TR).format(Dortlu.geriHedef(this)):"Seçilmedi",new Runnable(){public void run(){geriSec();}}));
    String nm=Ayar.p(this).getString("not_metin",""); g.addView(ayarSatiri("Notum",nm==null||nm.isEmpty()?"Yazılmadı":nm,new Runnable(){public void run(){notYaz();}}));
    g.addView(yazi("Saat yalnız sol üst bölmede canlı çalışır (Dörtlü listede saat üst şerittedir). Geri sayım ve not bölmelerini herhangi bir bölmeye koyabilirsiniz.",12,-9536886));kok.addView(g);}
    // Top-left cell of every design but the last skips the first type
    void bolmeSec(int no){int[] b=Dortlu.bolmeler(this,no);String[] adlar=new String[4];for(int y=0;y<4;y++)adlar[y]=YER[y]+": "+Dortlu.TUR[b[y]];
    // bas is 0 only for the top-left cell (y==0) of a design other than 17. Every other cell hides
    // the first TUR entry, so the stored value is bas plus the list index. With bas=1, a stored 3
    // preselects list item 2, and a stored 0 is clamped to the first shown item. The choice goes
    // to a key such as "d14_2", and onizleme_no is then set to the design with a separate apply().
    new AlertDialog.Builder(this).setTitle(Tasarim.AD[no-1]+" · bölme seçin").setItems(adlar,new DialogInterface.OnClickListener(){public void onClick(DialogInterface d,int y){final int bas = (y == 0 && no != 17) ? 0 : 1;String[] t=new String[Dortlu.TUR.length-bas];for(int i=0;i<t.length;i++)t[i]=Dortlu.TUR[i+bas];new AlertDialog.Builder(MainActivity.this).setTitle(YER[y]).setSingleChoiceItems(t,Math.max(0,b[y]-bas),new DialogInterface.OnClickListener(){public void onClick(DialogInterface dd,int s){Ayar.p(MainActivity.this).edit().putInt("d"+no+"_"+y,bas+s).commit();Ayar.p(MainActivity.this).edit().putInt("onizleme_no",no).apply();dd.dismiss();degisti(false);}}).setNegativeButton("Vazgeç",null).show();}}).setNegativeButton("Kapat",null).show();}
    /**
     * The name is trimmed and captured when "Tarih seç" is tapped, but nothing is saved unless a
     * date is picked. The picker opens on the current target, or on today if none is set. The date
     * is stored at 12:00:00 local time, and the zero-based month from the picker goes straight
     * into Calendar.set. "Kaldır" removes both the name and the date.
     */
    void geriSec(){final EditText a=new EditText(this);a.setHint("Örnek: Tatil, Sınav, Doğum günü");a.setText(Ayar.p(this).getString("geri_ad",""));a.setSingleLine(true);new AlertDialog.Builder(this).setTitle("Geri sayımın adı").setView(kutu(a)).setPositiveButton("Tarih seç",new DialogInterface.OnClickListener(){public void onClick(DialogInterface d,int w){final String isim=a.getText().toString().trim();Calendar c=Calendar.getInstance();long hedef=Dortlu.geriHedef(MainActivity.this);if(hedef>0)c.setTimeInMillis(hedef);new DatePickerDialog(MainActivity.this,new DatePickerDialog.OnDateSetListener(){public void onDateSet(DatePicker v,int y,int m,int day){Calendar h=Calendar.getInstance();h.set(y,m,day,12,0,0);Ayar.p(MainActivity.this).edit().putString("geri_ad",isim).putLong("geri_tarih",h.getTimeInMillis()).commit();degisti(false);}},c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH)).show();}}).setNeutralButton("Kaldır",new DialogInterface.OnClickListener(){public void onClick(DialogInterface d,int w){Ayar.p(MainActivity.this).edit().remove("geri_tarih").remove("geri_ad").commit();degisti(false);}}).setNegativeButton("Vazgeç",null).show();}
    /**
     * Input is capped at 160 characters and trimmed on save. A blank save stores "", which the
     * four-cell panel then shows as "Yazılmadı".
     */
    void notYaz(){final EditText t=new EditText(this);t.setHint("Widget'ta görünecek kısa not");t.setText(Ayar.p(this).getString("not_metin",""));t.setFilters(new InputFilter[]{new InputFilter.LengthFilter(160)});new AlertDialog.Builder(this).setTitle("Notum").setView(kutu(t)).setPositiveButton("Kaydet",new DialogInterface.OnClickListener(){public void onClick(DialogInterface d,int w){Ayar.p(MainActivity.this).edit().putString("not_metin",t.getText().toString().trim()).commit();degisti(false);}}).setNegativeButton("Vazgeç",null).show();}

    void hataPaneli() {
        // m is final so the share listener can send the full log. The empty check expects Hata.oku
        // to return a non-null string.
        LinearLayout g=panel(); final String m=Hata.oku(this);
        if(m.isEmpty()) g.addView(yazi("Kayıtlı hata yok. Bir sorun olursa burada görünür; uygulama artık arka plan hatalarında durmaz.",13,-5655354));
        else {
            g.addView(yazi(Hata.sayi(this)+" hata kaydedildi. En yenisi üstte.",13,-1));
            // Only the first 1400 characters are displayed, with an ellipsis; the share action
            // still sends the whole text. The text is selectable so it can be copied.
            TextView t=yazi(m.length()>1400?m.substring(0,1400)+"…":m,11,-5655354); t.setTypeface(Typeface.MONOSPACE); t.setTextIsSelectable(true); t.setPadding(0,dp(8),0,dp(8)); g.addView(t);
            // If no app can take the ACTION_SEND chooser, the exception is caught and a short
            // toast is shown.
            LinearLayout s=satir(); TextView paylas=kalin("Paylaş",14,MOR); paylas.setPadding(0,dp(8),dp(24),dp(8)); paylas.setOnClickListener(new View.OnClickListener(){public void onClick(View v){Intent i=new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,m).putExtra(Intent.EXTRA_SUBJECT,"Kozmik Pano hata kaydı"); try{startActivity(Intent.createChooser(i,"Hata kaydını paylaş"));}catch(Exception e){Toast.makeText(MainActivity.this,"Paylaşılamadı",0).show();}}}); s.addView(paylas);
            // The log is cleared through Hata.temizle and kur is then called.
            TextView temizle=kalin("Temizle",14,-5655354); temizle.setPadding(0,dp(8),0,dp(8)); temizle.setOnClickListener(new View.OnClickListener(){public void onClick(View v){Hata.temizle(MainActivity.this);kur();}}); s.addView(temizle); g.addView(s);
        } kok.addView(g);
    }


    /**
     * Labels come from column 2 of Doviz.KALEM and saved codes from column 0. Current picks are
     * checked by matching codes from Ayar.kurlar. On OK, checked items are taken in list order up
     * to four and joined with commas, dropping the trailing comma. With no item checked it returns
     * without saving. With checks at 1,3,4,6,7 it saves 1,3,4,6 and shows "İlk 4 kalem alındı". It
     * then calls degisti(true).
     */
    void kurSec(){final String[] a=new String[Doviz.KALEM.length];final boolean[] g=new boolean[Doviz.KALEM.length];final List<String> gec=new ArrayList<String>();for(String k:Ayar.kurlar(this))gec.add(k);for(int i=0;i<a.length;i++){a[i]=Doviz.KALEM[i][2];g[i]=gec.contains(Doviz.KALEM[i][0]);}new AlertDialog.Builder(this).setTitle("En fazla 4 kalem seçin (kompaktta ilk 3)").setMultiChoiceItems(a,g,new DialogInterface.OnMultiChoiceClickListener(){public void onClick(DialogInterface d,int s,boolean w){g[s]=w;}}).setPositiveButton("Tamam",new DialogInterface.OnClickListener(){public void onClick(DialogInterface d,int w){StringBuilder s=new StringBuilder();int say=0;for(int i=0;i<a.length&&say<4;i++)if(g[i]){s.append(Doviz.KALEM[i][0]).append(',');say++;}if(say==0)return;if(say<g.length&&countTrue(g)>4)Toast.makeText(MainActivity.this,"İlk 4 kalem alındı",0).show();Ayar.p(MainActivity.this).edit().putString("kurlar",s.substring(0,s.length()-1)).commit();degisti(true);}}).setNegativeButton("Vazgeç",null).show();}
}
