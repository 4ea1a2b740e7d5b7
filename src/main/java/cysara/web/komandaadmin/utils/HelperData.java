/*
 * Builds two lookups in memory: a list of 27 Arabic governorate names, and a map from each name's
 * list position to a list of Arabic sub-area names. The lists hold 372 names in total after
 * construction. The constructor first fills the 27 per-governorate ArrayList fields through their
 * set methods. setGovernorateCities then stores those same list objects in the map under keys 0 to
 * 26, and setGovernorates appends the names in matching order. Readers pair the two by index, so
 * position i in getGovernorates() selects getGovernorateCities().get(i).
 */
package cysara.web.komandaadmin.utils;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All data is produced in the no-argument constructor, so an instance is fully populated as soon
 * as it is constructed. Nothing here waits for an Activity lifecycle callback to fill it.
 */
public class HelperData extends AppCompatActivity {
    /**
     * Keys run from 0 to 26 and match positions in governorates. Each value is the same list object
     * as the matching field, not a copy. Anything added or removed through a getter therefore also
     * shows up when reading through this map.
     */
    private HashMap<Integer, ArrayList<String>> governorateCities = new HashMap<>();
    /**
     * Field order matches key order in setGovernorateCities only for keys 0 to 20. After that,
     * northSinai is declared before kafrElSheikh but is stored under key 25, while kafrElSheikh
     * takes key 21. Declaration order has no effect on lookups.
     */
    private ArrayList<String> cairo = new ArrayList<>();
    private ArrayList<String> giza = new ArrayList<>();
    private ArrayList<String> alex  = new ArrayList<>();
    private ArrayList<String> dakahlia = new ArrayList<>();
    private ArrayList<String> redsea = new ArrayList<>();
    private ArrayList<String> beheira = new ArrayList<>();
    private ArrayList<String> fayoum = new ArrayList<>();
    private ArrayList<String> gharbiya = new ArrayList<>();
    private ArrayList<String> ismailia = new ArrayList<>();
    private ArrayList<String> menoufia = new ArrayList<>();
    private ArrayList<String> minya = new ArrayList<>();
    private ArrayList<String> qaliubiya = new ArrayList<>();
    private ArrayList<String> newValley = new ArrayList<>();
    private ArrayList<String> suez = new ArrayList<>();
    private ArrayList<String> aswan = new ArrayList<>();
    private ArrayList<String> asyut = new ArrayList<>();
    private ArrayList<String> baniSweif = new ArrayList<>();
    private ArrayList<String> portSaid = new ArrayList<>();
    private ArrayList<String> damietta = new ArrayList<>();
    private ArrayList<String> sharkia = new ArrayList<>();
    private ArrayList<String> southOfSinaa = new ArrayList<>();
    private ArrayList<String> northSinai = new ArrayList<>();
    private ArrayList<String> kafrElSheikh = new ArrayList<>();
    private ArrayList<String> matruh = new ArrayList<>();
    private ArrayList<String> luxor = new ArrayList<>();
    private ArrayList<String> sohag = new ArrayList<>();
    private ArrayList<String> qena = new ArrayList<>();

    /**
     * The index of each name here is its key in governorateCities. Reordering, inserting or
     * removing a name here needs the same change in setGovernorateCities, or names get paired with
     * the wrong sub-area list.
     */
    private ArrayList<String> governorates = new ArrayList<>();

    /**
     * Every set method appends and never clears, so each one must run exactly once, as it does
     * here. The per-governorate setters can run in any order among themselves. setGovernorateCities
     * only stores references to the lists, so a list filled after it would still appear in the map
     * with its full content.
     */
    public HelperData(){
        // Field initializers have already run when this body starts, so each list exists and is
        // empty before its setter appends to it. The calls here are not in key order; keys come
        // only from the literal numbers in setGovernorateCities.
        setCairo(); setAlex(); setAswan();
        setAsyut();setBaniSweif();setBeheira();
        setDakahlia();setFayoum();setGharbiya();
        setGiza();setDamietta();setIsmailia();
        setKafrElSheikh();setLuxor();setMatruh();
        setMenoufia();setMinya();setNewValley();
        setNorthSinai();setPortSaid();setQaliubiya();
        setQena();setRedsea();setSharkia();
        setSohag();setSouthOfSinaa();setSuez();
        // setGovernorateCities can run before setGovernorates because its keys are literal
        // integers and it never reads the governorates list. The pairing holds only because both
        // methods hard-code the same order.
        setGovernorateCities();setGovernorates();
    }

    /**
     * Returns the internal list itself. A caller that adds or reorders items changes what every
     * other reader sees and can break the index match with governorateCities.
     */
    public ArrayList<String> getGovernorates() {
        return governorates;
    }

    /**
     * Adds 27 names, at positions 0 to 26. Calling this again from outside appends a second copy,
     * giving 54 entries. Positions 27 to 53 then have no key in governorateCities, and looking them
     * up there returns null.
     */
    public void setGovernorates() {
        // governorates starts empty from its initializer, so this first add lands at index 0 and
        // each following add takes the next index. The order of these lines is the key order.
        governorates.add("القاهرة");
        governorates.add("الجيزة");
        governorates.add("الأسكندرية");
        governorates.add("الدقهلية");
        governorates.add("البحر الأحمر");
        governorates.add("البحيرة");
        governorates.add("الفيوم");
        governorates.add("الغربية");
        governorates.add("الإسماعلية");
        governorates.add("المنوفية");
        governorates.add("المنيا");
        governorates.add("القليوبية");
        governorates.add("الوادي الجديد");
        governorates.add("السويس");
        governorates.add("اسوان");
        governorates.add("اسيوط");
        governorates.add("بني سويف");
        governorates.add("بورسعيد");
        governorates.add("دمياط");
        governorates.add("الشرقية");
        // Index 20. The name on the next line is index 21, which setGovernorateCities pairs with
        // kafrElSheikh, not with the northSinai field declared right after southOfSinaa.
        governorates.add("جنوب سيناء");
        governorates.add("كفر الشيخ");
        governorates.add("مطروح");
        governorates.add("الأقصر");
        governorates.add("قنا");
        // Index 25, between qena at 24 and the final entry at 26, so it pairs with key 25, the
        // northSinai list.
        governorates.add("شمال سيناء");
        governorates.add("سوهاج");
    }

    /**
     * Returns the live map, not a copy. For example, get(3) yields the dakahlia list with 22
     * names. get(27) or get(-1) returns null, as HashMap does for an absent key, so an index
     * outside 0 to 26 gives no list.
     */
    public HashMap<Integer, ArrayList<String>> getGovernorateCities(){return governorateCities;}

    // keys follow the order of the governorates list
    public void setGovernorateCities(){
        // Worked example: position 24 in governorates is "قنا", and governorateCities.get(24)
        // returns the qena list, which holds 11 entries after the constructor. Every key here must
        // stay equal to the index of the same governorate in setGovernorates.
        governorateCities.put(0, getCairo());
        governorateCities.put(1, getGiza());
        governorateCities.put(2,getAlex());
        governorateCities.put(3, getDakahlia());
        governorateCities.put(4, getRedsea());
        governorateCities.put(5, getBeheira());
        governorateCities.put(6, getFayoum());
        governorateCities.put(7, getGharbiya());
        governorateCities.put(8, getIsmailia());
        governorateCities.put(9, getMenoufia());
        governorateCities.put(10, getMinya());
        governorateCities.put(11, getQaliubiya());
        governorateCities.put(12, getNewValley());
        governorateCities.put(13, getSuez());
        governorateCities.put(14, getAswan());
        governorateCities.put(15, getAsyut());
        governorateCities.put(16, getBaniSweif());
        governorateCities.put(17, getPortSaid());
        governorateCities.put(18, getDamietta());
        governorateCities.put(19, getSharkia());
        // Keys 20 and 21 depart from field order here. Key 21 takes kafrElSheikh, and northSinai,
        // declared between the two fields, waits until key 25.
        governorateCities.put(20, getSouthOfSinaa());
        governorateCities.put(21, getKafrElSheikh());
        governorateCities.put(22, getMatruh());
        governorateCities.put(23, getLuxor());
        governorateCities.put(24, getQena());
        governorateCities.put(25, getNorthSinai());
        governorateCities.put(26, getSohag());
    }

    /**
     * Hands out the same list object stored under key 0, so anything changed through it also
     * appears in governorateCities.get(0).
     */
    public ArrayList<String> getCairo(){ return cairo; }



    /**
     * Appends 46 names, the longest of the 27 lists. A second call would leave 92 entries with
     * each name twice, and key 0 would show all 92 because it holds this same list.
     */
    public void setCairo(){
        cairo.add("قسم 15 مايو");
        cairo.add("قسم عابدين");
        cairo.add("قسم الدرب الأحمر");
        cairo.add("قسم عين شمس");
        cairo.add("قسم الاميريه");
        cairo.add("قسم الأزبكية");
        cairo.add("قسم البساتين");
        cairo.add("قسم الجمالية");
        cairo.add("قسم الخليفة");
        cairo.add("قسم المعادي");
        cairo.add("قسم المرج");
        cairo.add("قسم المعصره");
        cairo.add("قسم المطرية");
        cairo.add("قسم المقطم");
        cairo.add("قسم الموسكي");
        cairo.add("قسم أول القاهرة الجديدة");
        cairo.add("قسم ثان القاهرة الجديدة");
        cairo.add("قسم ثالث القاهره الجديده");
        cairo.add("قسم الوايلي");
        cairo.add("قسم النزهة");
        cairo.add("قسم الساحل");
        cairo.add("قسم الشرابية");
        cairo.add("قسم الشروق");
        cairo.add("قسم أول السلام");
        cairo.add("قسم ثان السلام");
        cairo.add("قسم السيدة زينب");
        cairo.add("قسم التبين");
        cairo.add("قسم الظاهر");
        cairo.add("قسم الزمالك");
        cairo.add("قسم الزاوية الحمراء");
        cairo.add("قسم الزيتون");
        cairo.add("قسم باب الشعرية");
        cairo.add("قسم بولاق");
        cairo.add("قسم دار السلام");
        cairo.add("قسم حدائق القبة");
        cairo.add("قسم حلوان");
        cairo.add("قسم مدينة نصر أول");
        cairo.add("قسم ثانى مدينه نصر");
        cairo.add("قسم مدينة بدر");
        cairo.add("قسم مصر الجديدة");
        cairo.add("قسم مصر القديمة");
        cairo.add("قسم منشأة ناصر");
        cairo.add("قسم قصر النيل");
        cairo.add("قسم روض الفرج");
        cairo.add("قسم شبرا");
        cairo.add("قسم طره");
    }

    public ArrayList<String> getGiza(){return  giza;}

    /**
     * Giza's list is filled before setGovernorateCities runs. It is stored under key 1, which
     * matches its position in governorates.
     */
    public void setGiza(){
        // Adds 20 entries. The last string holds two names joined by " / " and counts as a single
        // item, so comparing it with either name alone finds no match.
        giza.add("قسم الدقي");
        giza.add("قسم الأهرام");
        giza.add("قسم العجوزة");
        giza.add("مركز العياط");
        giza.add("مركز البدرشين");
        giza.add("قسم الحوامدية");
        giza.add("قسم الجيزة");
        giza.add("قسم العمرانية");
        giza.add("قسم الواحات البحرية");
        giza.add("قسم الوراق");
        giza.add("قسم الشيخ زايد");
        giza.add("مركز الصف");
        giza.add("مركز أطفيح");
        giza.add("قسم الطالبية");
        giza.add("قسم بولاق الدكرور");
        giza.add("قسم امبابة");
        giza.add("مركز امبابة");
        giza.add("مركز كرداسة");
        giza.add("قسم ثان 6 أكتوبر");
        giza.add("قسم أول 6 أكتوبر / قسم ثالث 6 أكتوبر");
    }

    public ArrayList<String> getAlex(){return alex;}

    /**
     * Alexandria's list is stored under key 2. This matches its index in governorates even though
     * the constructor calls this setter second.
     */
    public void setAlex(){
        // Adds 20 entries in this fixed order, which is the order a reader of getAlex or of key 2
        // sees. Nothing in this class sorts any list.
        alex.add("اداره شرطه ميناء الأسكندريه");
        alex.add("قسم الدخيلة");
        alex.add("قسم أول العامرية");
        alex.add("قسم ثان العامرية");
        alex.add("قسم العطارين");
        alex.add("قسم الجمرك");
        alex.add("قسم اللبان");
        alex.add("قسم المنشية");
        alex.add("قسم أول المنتزه");
        alex.add("قسم ثان المنتزه");
        alex.add("قسم أول الرمل");
        alex.add("قسم ثان الرمل");
        alex.add("قسم باب شرقى");
        alex.add("قسم كرموز");
        alex.add("قسم مينا البصل");
        alex.add("قسم محرم بك");
        alex.add("قسم سيدى جابر");
        alex.add("قسم سيدى بشر");
        alex.add("قسم برج العرب");
        alex.add("قسم برج العرب الجديده");
    }

    /**
     * Reached through key 3, matching index 3 in governorates.
     */
    public ArrayList<String> getDakahlia(){return dakahlia;}

    public void setDakahlia(){
        // Adds 22 entries. List sizes differ widely across governorates, from 5 to 46, so a caller
        // cannot assume a fixed length.
        dakahlia.add("مركز أجا");
        dakahlia.add("مركز الجمالية");
        dakahlia.add("قسم الكردى");
        dakahlia.add("مركز المنصورة");
        dakahlia.add("قسم اول المنصورة");
        dakahlia.add("قسم ثان المنصورة");
        dakahlia.add("مركز المنزلة");
        dakahlia.add("مركز المطرية");
        dakahlia.add("مركز السنبلاوين");
        dakahlia.add("مركز بنى عبيد");
        dakahlia.add("مركز بلقاس");
        dakahlia.add("مركز دكرنس");
        dakahlia.add("قسم جمصة");
        dakahlia.add("مركز محلة دمنة");
        dakahlia.add("مركز منية النصر");
        dakahlia.add("قسم ميت غمر");
        dakahlia.add("مركز ميت غمر");
        dakahlia.add("مركز ميت سلسيل");
        dakahlia.add("مركز نبروة");
        dakahlia.add("مركز شربين");
        dakahlia.add("مركز طلخا");
        dakahlia.add("مركز تمى الأمديد");
    }

    public ArrayList<String> getRedsea(){return redsea;}

    /**
     * Adds 8 names, stored under key 4. The first two differ only in the ordinal word, so exact
     * text is what tells them apart.
     */
    public void setRedsea(){
        redsea.add("قسم أول الغردقة");
        redsea.add("قسم ثان الغردقة");
        redsea.add("قسم القصير");
        redsea.add("قسم الشلاتين");
        redsea.add("قسم حلايب");
        redsea.add("قسم مرسى علم");
        redsea.add("قسم رأس غارب");
        redsea.add("قسم سفاجا");
    }

    public ArrayList<String> getBeheira(){return beheira;}

    public void setBeheira(){
        // Beheira's 18 names go under key 5. Some places appear twice, once with a قسم prefix and
        // once with مركز, as in the seventh and eighth entries. The two forms are separate items.
        beheira.add("مركز ابو المطامير");
        beheira.add("مركز ابوحمص");
        beheira.add("مركز الدلنجات");
        beheira.add("مركز المحمودية");
        beheira.add("مركز الرحمانية");
        beheira.add("مركز بدر");
        beheira.add("قسم دمنهور");
        beheira.add("مركز دمنهور");
        beheira.add("قسم غرب النوبارية");
        beheira.add("مركز حوش عيسى");
        beheira.add("مركز إدكو");
        beheira.add("مركز إيتاى البارود");
        beheira.add("قسم كفر الدوار");
        beheira.add("مركز كفر الدوار");
        beheira.add("مركز كوم حمادة");
        beheira.add("مركز رشيد");
        beheira.add("مركز شبراخيت");
        beheira.add("مركز وادي النطرون");
    }

    public ArrayList<String> getFayoum(){return fayoum;}

    public void setFayoum(){
        // Adds 8 names under key 6. As in Beheira, the first two are the same place with مركز and
        // قسم prefixes.
        fayoum.add("مركز الفيوم");
        fayoum.add("قسم الفيوم");
        fayoum.add("مركز أبشواى");
        fayoum.add("مركز أطسا");
        fayoum.add("مركز الفيوم الجديدة");
        fayoum.add("مركز سنورس");
        fayoum.add("مركز طامية");
        fayoum.add("مركز يوسف الصديق");
    }

    public ArrayList<String> getGharbiya(){return gharbiya;}

    public void setGharbiya(){
        // Adds 14 names, stored under key 7 to match the eighth name in governorates.
        gharbiya.add("مركز المحله الكبرى");
        gharbiya.add("قسم أول المحلة الكبرى");
        gharbiya.add("قسم ثان المحلة الكبرى");
        gharbiya.add("قسم ثالت المحلة الكبرى");
        gharbiya.add("مركز السنطة");
        gharbiya.add("مركز بسيون");
        gharbiya.add("مركز كفر الزيات");
        gharbiya.add("مركز قطور");
        gharbiya.add("مركز سمنود");
        gharbiya.add("مركز طنطا");
        gharbiya.add("قسم أول طنطا");
        gharbiya.add("قسم ثان طنطا");
        gharbiya.add("مركز زفتى");
        gharbiya.add("قسم زفتى");
    }

    public ArrayList<String> getIsmailia(){return ismailia;}

    public void setIsmailia(){
        // Adds 10 names, stored under key 8. The last three share a base name and differ only by
        // ordinal.
        ismailia.add("مركز القصاصين الجديدة");
        ismailia.add("مركز ابو صوير");
        ismailia.add("مركز الإسماعيلية");
        ismailia.add("مركز القنطرة");
        ismailia.add("مركز التل الكبير");
        ismailia.add("مركز فايد");
        ismailia.add("قسم القنطرة شرق");
        ismailia.add("قسم أول الإسماعيلية");
        ismailia.add("قسم ثان الإسماعيلية");
        ismailia.add("قسم ثالث الإسماعيلية");
    }

    public ArrayList<String> getMenoufia(){return menoufia;}

    public void setMenoufia(){
        // Adds 12 names, stored under key 9.
        menoufia.add("مركز الباجور");
        menoufia.add("مركز أشمون");
        menoufia.add("مركز الشهداء");
        menoufia.add("مركز بركة السبع");
        menoufia.add("مركز ومدينة السادات");
        menoufia.add("مركز منوف");
        menoufia.add("مركز قويسنا");
        menoufia.add("مركز شبين الكوم");
        menoufia.add("مركز تلا");
        menoufia.add("قسم مدينة منوف");
        menoufia.add("قسم شبين الكوم");
        menoufia.add("قسم سرس الليانة");
    }

    public ArrayList<String> getMinya(){return minya;}

    public void setMinya(){
        // Adds 15 names under key 10. The first entry starts with مدينة rather than قسم or مركز,
        // so entries do not share one fixed prefix.
        minya.add("مدينة المنيا الجديدة");
        minya.add("مركز ابو قرقاص");
        minya.add("مركز العدوة");
        minya.add("مركز المنيا");
        minya.add("مركز بنى مزار");
        minya.add("مركز دير مواس");
        minya.add("مركز مغاغة");
        minya.add("مركز سمالوط غرب");
        minya.add("مركز ملوى");
        minya.add("مركز مطاى");
        minya.add("مركز سمالوط");
        minya.add("قسم أول المنيا");
        minya.add("قسم ثان المنيا");
        minya.add("قسم ثالث المنيا");
        minya.add("قسم ملوى");
    }

    public ArrayList<String> getQaliubiya(){return qaliubiya;}

    public void setQaliubiya(){
        // Adds 16 names, stored under key 11, which matches the twelfth governorate name.
        qaliubiya.add("مركز الخانكة");
        qaliubiya.add("مركز القناطر الخيرية");
        qaliubiya.add("مركز بنها");
        qaliubiya.add("مركز كفر شكر");
        qaliubiya.add("مركز قليوب");
        qaliubiya.add("مركز شبين القناطر");
        qaliubiya.add("مركز طوخ");
        qaliubiya.add("مركز قها");
        qaliubiya.add("مركز الخانكه");
        qaliubiya.add("قسم الخصوص");
        qaliubiya.add("قسم العبور");
        qaliubiya.add("قسم اول بنها");
        qaliubiya.add("قسم ثان بنها");
        qaliubiya.add("قسم قليوب");
        qaliubiya.add("قسم أول شبرا الخيمة");
        qaliubiya.add("قسم ثان شبرا الخيمة");
    }

    public ArrayList<String> getNewValley(){return newValley;}

    public void setNewValley(){
        // Adds 5 names, the shortest list, stored under key 12.
        newValley.add("مركز بلاط");
        newValley.add("مركز شرطة الداخلة");
        newValley.add("مركز شرطة الفرافرة");
        newValley.add("مركز شرطة باريس");
        newValley.add("قسم الواحات الخارجة");
    }

    public ArrayList<String> getSuez(){return suez;}

    public void setSuez(){
        // Adds 6 names under key 13. The last one begins with إدارة instead of قسم, so a caller
        // that filters on prefix would miss it.
        suez.add("قسم الأربعين");
        suez.add("قسم الجناين");
        suez.add("قسم السويس");
        suez.add("قسم عتاقة");
        suez.add("قسم فيصل");
        suez.add("إدارة شرطة ميناء السويس");
    }

    public ArrayList<String> getAswan(){return aswan;}

    public void setAswan(){
        // Adds 10 names, stored under key 14. The constructor calls this third, but call order
        // does not affect the key.
        aswan.add("مدينة أسوان الجديدة");
        aswan.add("مدينة توشكى الجديدة");
        aswan.add("مركز أبو سنبل");
        aswan.add("مركز أسوان");
        aswan.add("مركز دراو");
        aswan.add("مركز أدفو");
        aswan.add("مركز كوم امبو");
        aswan.add("مركز نصر");
        aswan.add("قسم اول أسوان");
        aswan.add("قسم ثان أسوان");
    }

    public ArrayList<String> getAsyut(){return asyut;}

    public void setAsyut(){
        // Adds 15 names, stored under key 15. The first entry uses a مدينة prefix like Minya's.
        asyut.add("مدينة اسيوط الجديدة");
        asyut.add("مركز أبنوب");
        asyut.add("مركز أبو تيج");
        asyut.add("مركز البدارى");
        asyut.add("مركز الفتح");
        asyut.add("مركز الغنايم");
        asyut.add("مركز القوصية");
        asyut.add("مركز أسيوط");
        asyut.add("مركز ديروط");
        asyut.add("مركز منفلوط");
        asyut.add("مركز ساحل سليم");
        asyut.add("مركز صدفا");
        asyut.add("قسم أبو تيج");
        asyut.add("قسم أول أسيوط");
        asyut.add("قسم ثان أسيوط");
    }

    public ArrayList<String> getBaniSweif(){return baniSweif;}

    public void setBaniSweif(){
        // Adds 9 names, stored under key 16.
        baniSweif.add("مركز الفشن");
        baniSweif.add("مركز الواسطى");
        baniSweif.add("مركز بنى سويف");
        baniSweif.add("مركز بيا");
        baniSweif.add("مركز أهناسيا");
        baniSweif.add("مركز ناصر");
        baniSweif.add("مركز سمسطا");
        baniSweif.add("قسم بنى سويف");
        baniSweif.add("قسم مدينة بنى سويف الجديدة");
    }

    public ArrayList<String> getPortSaid(){return portSaid;}

    public void setPortSaid(){
        // Adds 12 names under key 17. The last entry is a port police office with an إدارة prefix.
        portSaid.add("قسم الضواحى");
        portSaid.add("قسم العرب");
        portSaid.add("قسم الجنوب");
        portSaid.add("قسم ثان الجنوب");
        portSaid.add("قسم المناخ");
        portSaid.add("قسم المناصرة");
        portSaid.add("قسم الشرق");
        portSaid.add("قسم الزهور");
        portSaid.add("قسم بورفؤاد");
        portSaid.add("قسم ثان بورفؤاد");
        portSaid.add("قسم مبارك - شرق التفريعة");
        portSaid.add("إدارة شرطة ميناء بورسعيد");
    }

    public ArrayList<String> getDamietta(){return damietta;}

    public void setDamietta(){
        // Adds 10 names under key 18. Here the إدارة entry comes first, so index 0 of this list is
        // not a قسم or مركز name.
        damietta.add("إدارة شرطه ميناء دمياط الجديد");
        damietta.add("مركز الزرقا");
        damietta.add("مركز دمياط");
        damietta.add("مركز فارسكور");
        damietta.add("مركز كفر البطيخ");
        damietta.add("مركز كفر سعد");
        damietta.add("قسم أول دمياط");
        damietta.add("قسم ثان دمياط");
        damietta.add("قسم مدينه دمياط الجديده");
        damietta.add("قسم رأس البر");
    }

    public ArrayList<String> getSharkia(){return sharkia;}

    public void setSharkia(){
        // Adds 23 names, the second-longest list after Cairo's 46. It is stored under key 19.
        sharkia.add("مركز أبو حماد");
        sharkia.add("مركز أبو كبير");
        sharkia.add("مركز الحسينية");
        sharkia.add("مركز الإبراهيمية");
        sharkia.add("مركز أولاد صقر");
        sharkia.add("مركز الزقازيق");
        sharkia.add("مركز بلبيس");
        sharkia.add("مركز ديرب نجم");
        sharkia.add("مركز فاقوس");
        sharkia.add("مركز ههيا");
        sharkia.add("مركز كفر صقر");
        sharkia.add("مركز مشتول السوق");
        sharkia.add("مركز منيا القمح");
        sharkia.add("مركز منشاه ابوعمر");
        sharkia.add("مركز صان الحجر");
        sharkia.add("قسم القنايات");
        sharkia.add("قسم القرين");
        sharkia.add("قسم الصالحية الجديدة");
        sharkia.add("قسم اول الزقازيق");
        sharkia.add("قسم ثان الزقازيق");
        sharkia.add("قسم فاقوس");
        sharkia.add("قسم أول مدينة عشرة رمضان");
        sharkia.add("قسم ثان مدينة عشرة رمضان");
    }

    public ArrayList<String> getSouthOfSinaa(){return southOfSinaa;}

    public void setSouthOfSinaa(){
        // Adds 9 names, stored under key 20, the last key that still matches field declaration
        // order.
        southOfSinaa.add("قسم أبو رديس");
        southOfSinaa.add("قسم الطور");
        southOfSinaa.add("قسم دهب");
        southOfSinaa.add("قسم نويبع");
        southOfSinaa.add("قسم رأس سدر");
        southOfSinaa.add("قسم سانت كاترين");
        southOfSinaa.add("قسم اول شرم الشيخ");
        southOfSinaa.add("قسم ثان شرم الشيخ");
        southOfSinaa.add("قسم شرطة طابا");
    }

    /**
     * North Sinai is stored under key 25, not at the position of its field or setter call. Only
     * the key order in setGovernorateCities decides which name in governorates it pairs with.
     */
    public ArrayList<String> getNorthSinai(){return northSinai;}

    public void setNorthSinai(){
        // Adds 11 names. The first four share a base name and differ only by ordinal, so each is a
        // distinct string.
        northSinai.add("قسم أول العريش");
        northSinai.add("قسم ثان العريش");
        northSinai.add("قسم ثالث العريش");
        northSinai.add("قسم رابع العريش");
        northSinai.add("قسم الحسنة");
        northSinai.add("قسم الشيخ زويد");
        northSinai.add("قسم بئر العبد");
        northSinai.add("قسم نخل");
        northSinai.add("قسم رفح");
        northSinai.add("قسم شرطة القسيمة");
        northSinai.add("قسم شرطة رمانة");
    }

    public ArrayList<String> getKafrElSheikh(){return kafrElSheikh;}

    public void setKafrElSheikh(){
        // Adds 8 names, stored under key 21, one key after southOfSinaa even though northSinai is
        // declared between them.
        kafrElSheikh.add("مركز كفر الشيخ");
        kafrElSheikh.add("مركز مطوبس");
        kafrElSheikh.add("مركز قلين");
        kafrElSheikh.add("مركز سيدي سالم");
        kafrElSheikh.add("قسم بيلا");
        kafrElSheikh.add("قسم دسوق");
        kafrElSheikh.add("قسم أول كفر الشيخ");
        kafrElSheikh.add("قسم ثان كفر الشيخ");
    }

    public ArrayList<String> getMatruh(){return matruh;}

    public void setMatruh(){
        // Adds 9 names, stored under key 22.
        matruh.add("قسم الضبعة");
        matruh.add("قسم الحمام");
        matruh.add("قسم النجيله");
        matruh.add("قسم السلوم");
        matruh.add("قسم مرسى مطروح");
        matruh.add("قسم سيدى برانى");
        matruh.add("قسم سيوة");
        matruh.add("قسم الساحل الشمالى");
        matruh.add("قسم العلمين");
    }

    public ArrayList<String> getLuxor(){return luxor;}

    public void setLuxor(){
        // Adds 6 names, stored under key 23, the index of the Luxor entry in governorates.
        luxor.add("مركز القرنه");
        luxor.add("مركز الأقصر");
        luxor.add("مركز أرمنت");
        luxor.add("مركز إسنا");
        luxor.add("مركز شرطة طيبة");
        luxor.add("قسم الأقصر");
    }

    /**
     * Sohag is the last governorate, at key 26 and at the final position in governorates. A new
     * governorate would take key 27 and must be appended to governorates in the same place.
     */
    public ArrayList<String> getSohag(){return sohag;}

    public void setSohag(){
        // Adds 19 names. As with the other setters, the count doubles to 38 if this runs a second
        // time.
        sohag.add("مدينة أخميم الجديدة");
        sohag.add("مدينة سوهاج الجديدة");
        sohag.add("مركز أخميم");
        sohag.add("مركز البلينا");
        sohag.add("مركز المراغة");
        sohag.add("مركز المنشأة");
        sohag.add("مركز العسيرات");
        sohag.add("مركز دار السلام");
        sohag.add("مركز جرجا");
        sohag.add("مركز جهينة الغربية");
        sohag.add("مركز ساقلته");
        sohag.add("مركز سوهاج");
        sohag.add("مركز طهطا");
        sohag.add("مركز طما");
        sohag.add("قسم جرجا");
        sohag.add("قسم طهطا");
        sohag.add("قسم الكوثر");
        sohag.add("قسم أول سوهاج");
        sohag.add("قسم ثان سوهاج");
    }

    public ArrayList<String> getQena(){return qena;}

    public void setQena(){
        // Stored under key 24, one position before the North Sinai name at 25. The first entry
        // carries a مدينة prefix.
        qena.add("مدينة قنا الجديدة");
        qena.add("مركز أبوطشت");
        qena.add("مركز الوقف");
        qena.add("مركز دشنا");
        qena.add("مركز فرشوط");
        qena.add("مركز نجع حمادى");
        qena.add("مركز نقادة");
        qena.add("مركز قفط");
        qena.add("مركز قنا");
        qena.add("مركز قوص");
        qena.add("قسم قنا");
    }
}
