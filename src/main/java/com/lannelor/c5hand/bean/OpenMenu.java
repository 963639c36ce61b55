/*
 * Carries one server record as 101 independent properties, nearly all Strings, with plain
 * accessors that store and return values unchanged. Besides the menu and row strings it holds
 * three numbered families, es_chr, es_edit and es_visible, plus an int, a Bitmap and a list of
 * DataD006 cells. No method parses, validates or copies anything, and none is synchronized.
 * Callers convert numeric strings themselves and must order writes and reads across threads.
 */
package com.lannelor.c5hand.bean;

import android.graphics.Bitmap;
import java.util.ArrayList;

/**
 * A menu entry or a data row from the server: the menu fields (menuid, menuname, menuurl,
 * menutype ...) and the row fields of the order screens (col, value, list, edit, mean, es_chrNN ...).
 * Strings start null, isselect starts 0, and lstdatad006 holds the cells of one grouped record.
 * bm is the bitmap a label printout draws when one is present; nothing sets it yet.
 */
public class OpenMenu {
    /**
     * Each field is written only by its own setter, so setting appcode leaves apptitle and every
     * other field as it was.
     */
    private String appcode;
    private String apptitle;
    private String blocid;
    /**
     * A Bitmap holds its pixel memory, so an OpenMenu carrying one keeps that memory reachable for
     * as long as the object itself is.
     */
    private Bitmap bm;
    /**
     * A String, not an int: code needing a number must parse it, and Integer.parseInt throws
     * NumberFormatException on null or on text such as "3 " with a trailing space.
     */
    private String childcount;
    /**
     * col, edit, list, mean and value share their names with DataD006's fields, but the two sets
     * are stored separately and setting one never updates the other.
     */
    private String col;
    private String datadata1;
    private String datadata2;
    private String edit;
    /**
     * es_chr runs over 30 slots, es_chr00 to es_chr29, with a two-digit suffix starting at 00;
     * slot i is named "es_chr" + String.format("%02d", i), so i = 7 gives es_chr07.
     */
    private String es_chr00;
    private String es_chr01;
    private String es_chr02;
    private String es_chr03;
    private String es_chr04;
    private String es_chr05;
    private String es_chr06;
    private String es_chr07;
    private String es_chr08;
    private String es_chr09;
    private String es_chr10;
    private String es_chr11;
    private String es_chr12;
    private String es_chr13;
    private String es_chr14;
    private String es_chr15;
    private String es_chr16;
    private String es_chr17;
    private String es_chr18;
    private String es_chr19;
    private String es_chr20;
    private String es_chr21;
    private String es_chr22;
    private String es_chr23;
    private String es_chr24;
    private String es_chr25;
    private String es_chr26;
    private String es_chr27;
    private String es_chr28;
    private String es_chr29;
    /**
     * es_edit and es_visible each run over 20 slots, 01 to 20, so they start one later than
     * es_chr: es_chr00 and es_chr21 to es_chr29 have no edit or visible field with the same
     * suffix.
     */
    private String es_edit01;
    private String es_edit02;
    private String es_edit03;
    private String es_edit04;
    private String es_edit05;
    private String es_edit06;
    private String es_edit07;
    private String es_edit08;
    private String es_edit09;
    private String es_edit10;
    private String es_edit11;
    private String es_edit12;
    private String es_edit13;
    private String es_edit14;
    private String es_edit15;
    private String es_edit16;
    private String es_edit17;
    private String es_edit18;
    private String es_edit19;
    private String es_edit20;
    /**
     * es_num01 is a String, so a value such as 007 keeps its leading zeros, and any arithmetic
     * needs a parse first.
     */
    private String es_nbr;
    private String es_nbr_line;
    private String es_num01;
    /**
     * This class does not turn es_visible values into booleans; callers compare the strings
     * themselves.
     */
    private String es_visible01;
    private String es_visible02;
    private String es_visible03;
    private String es_visible04;
    private String es_visible05;
    private String es_visible06;
    private String es_visible07;
    private String es_visible08;
    private String es_visible09;
    private String es_visible10;
    private String es_visible11;
    private String es_visible12;
    private String es_visible13;
    private String es_visible14;
    private String es_visible15;
    private String es_visible16;
    private String es_visible17;
    private String es_visible18;
    private String es_visible19;
    private String es_visible20;
    private String fatherid;
    /**
     * ispublic and publiclist are set separately; setting one never changes the other.
     */
    private String ispublic;
    /**
     * The only primitive field, so it can never be null; setIsselect accepts any int, with nothing
     * keeping it to 0 or 1.
     */
    private int isselect;
    private String lastcode;
    private String lastno;
    private String list;
    /**
     * Stays null until setLstdatad006 runs, so callers must null-check before iterating.
     */
    private ArrayList<DataD006> lstdatad006;
    private String md;
    private String mean;
    private String menuid;
    private String menuimg;
    private String menuname;
    private String menuno;
    /**
     * menutype is a String, so comparing it with a type code must use equals, since == compares
     * references.
     */
    private String menutype;
    private String menuurl;
    private String publiclist;
    private String type;
    private String urldata;
    private String value;

    public String getAppcode() {
        return appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getApptitle() {
        return apptitle;
    }

    public void setApptitle(String apptitle) {
        this.apptitle = apptitle;
    }

    /**
     * blocid also appears on AppsList; the two classes keep their own values and share nothing.
     */
    public String getBlocid() {
        return blocid;
    }

    public void setBlocid(String blocid) {
        this.blocid = blocid;
    }

    /**
     * Returns the stored Bitmap itself, not a copy, so recycling it through this reference affects
     * every holder.
     */
    public Bitmap getBm() {
        return bm;
    }

    public String getChildcount() {
        return childcount;
    }

    public void setChildcount(String childcount) {
        this.childcount = childcount;
    }

    public String getCol() {
        return col;
    }

    public void setCol(String col) {
        this.col = col;
    }

    /**
     * Like every setter here, stores the argument reference unchanged, null included.
     */
    public void setDatadata1(String datadata1) {
        this.datadata1 = datadata1;
    }

    public void setDatadata2(String datadata2) {
        this.datadata2 = datadata2;
    }

    public String getEdit() {
        return edit;
    }

    public void setEdit(String edit) {
        this.edit = edit;
    }

    /**
     * Each es_chr setter writes only its own slot; filling slots in a loop needs one call per
     * suffix, as there is no indexed setter.
     */
    public void setEs_chr00(String es_chr00) {
        this.es_chr00 = es_chr00;
    }

    public String getEs_chr01() {
        return es_chr01;
    }

    public void setEs_chr01(String es_chr01) {
        this.es_chr01 = es_chr01;
    }

    public String getEs_chr02() {
        return es_chr02;
    }

    public void setEs_chr02(String es_chr02) {
        this.es_chr02 = es_chr02;
    }

    public String getEs_chr03() {
        return es_chr03;
    }

    public void setEs_chr03(String es_chr03) {
        this.es_chr03 = es_chr03;
    }

    public String getEs_chr04() {
        return es_chr04;
    }

    public void setEs_chr04(String es_chr04) {
        this.es_chr04 = es_chr04;
    }

    public String getEs_chr05() {
        return es_chr05;
    }

    public void setEs_chr05(String es_chr05) {
        this.es_chr05 = es_chr05;
    }

    public String getEs_chr06() {
        return es_chr06;
    }

    public void setEs_chr06(String es_chr06) {
        this.es_chr06 = es_chr06;
    }

    public String getEs_chr07() {
        return es_chr07;
    }

    public void setEs_chr07(String es_chr07) {
        this.es_chr07 = es_chr07;
    }

    public String getEs_chr08() {
        return es_chr08;
    }

    public void setEs_chr08(String es_chr08) {
        this.es_chr08 = es_chr08;
    }

    public String getEs_chr09() {
        return es_chr09;
    }

    public void setEs_chr09(String es_chr09) {
        this.es_chr09 = es_chr09;
    }

    /**
     * es_chr10 follows es_chr09 in two-digit form, so sorting the names as strings keeps numeric
     * order up to es_chr29.
     */
    public String getEs_chr10() {
        return es_chr10;
    }

    public void setEs_chr10(String es_chr10) {
        this.es_chr10 = es_chr10;
    }

    public String getEs_chr11() {
        return es_chr11;
    }

    public void setEs_chr11(String es_chr11) {
        this.es_chr11 = es_chr11;
    }

    public String getEs_chr12() {
        return es_chr12;
    }

    public void setEs_chr12(String es_chr12) {
        this.es_chr12 = es_chr12;
    }

    public String getEs_chr13() {
        return es_chr13;
    }

    public void setEs_chr13(String es_chr13) {
        this.es_chr13 = es_chr13;
    }

    public String getEs_chr14() {
        return es_chr14;
    }

    public void setEs_chr14(String es_chr14) {
        this.es_chr14 = es_chr14;
    }

    public String getEs_chr15() {
        return es_chr15;
    }

    public void setEs_chr15(String es_chr15) {
        this.es_chr15 = es_chr15;
    }

    public String getEs_chr16() {
        return es_chr16;
    }

    public void setEs_chr16(String es_chr16) {
        this.es_chr16 = es_chr16;
    }

    public void setEs_chr17(String es_chr17) {
        this.es_chr17 = es_chr17;
    }

    public String getEs_chr18() {
        return es_chr18;
    }

    public void setEs_chr18(String es_chr18) {
        this.es_chr18 = es_chr18;
    }

    public String getEs_chr19() {
        return es_chr19;
    }

    public void setEs_chr19(String es_chr19) {
        this.es_chr19 = es_chr19;
    }

    public String getEs_chr20() {
        return es_chr20;
    }

    public void setEs_chr20(String es_chr20) {
        this.es_chr20 = es_chr20;
    }

    public String getEs_chr21() {
        return es_chr21;
    }

    public void setEs_chr21(String es_chr21) {
        this.es_chr21 = es_chr21;
    }

    public String getEs_chr22() {
        return es_chr22;
    }

    public void setEs_chr22(String es_chr22) {
        this.es_chr22 = es_chr22;
    }

    public String getEs_chr23() {
        return es_chr23;
    }

    public void setEs_chr23(String es_chr23) {
        this.es_chr23 = es_chr23;
    }

    public void setEs_chr24(String es_chr24) {
        this.es_chr24 = es_chr24;
    }

    public void setEs_chr25(String es_chr25) {
        this.es_chr25 = es_chr25;
    }

    public void setEs_chr26(String es_chr26) {
        this.es_chr26 = es_chr26;
    }

    public void setEs_chr27(String es_chr27) {
        this.es_chr27 = es_chr27;
    }

    public void setEs_chr28(String es_chr28) {
        this.es_chr28 = es_chr28;
    }

    public void setEs_chr29(String es_chr29) {
        this.es_chr29 = es_chr29;
    }

    /**
     * es_edit values are stored as given and never read inside this class, so whatever flag format
     * the caller uses passes through unchanged.
     */
    public void setEs_edit01(String es_edit01) {
        this.es_edit01 = es_edit01;
    }

    public void setEs_edit02(String es_edit02) {
        this.es_edit02 = es_edit02;
    }

    public void setEs_edit03(String es_edit03) {
        this.es_edit03 = es_edit03;
    }

    public void setEs_edit04(String es_edit04) {
        this.es_edit04 = es_edit04;
    }

    public void setEs_edit05(String es_edit05) {
        this.es_edit05 = es_edit05;
    }

    public void setEs_edit06(String es_edit06) {
        this.es_edit06 = es_edit06;
    }

    public void setEs_edit07(String es_edit07) {
        this.es_edit07 = es_edit07;
    }

    public void setEs_edit08(String es_edit08) {
        this.es_edit08 = es_edit08;
    }

    public void setEs_edit09(String es_edit09) {
        this.es_edit09 = es_edit09;
    }

    public void setEs_edit10(String es_edit10) {
        this.es_edit10 = es_edit10;
    }

    public void setEs_edit11(String es_edit11) {
        this.es_edit11 = es_edit11;
    }

    public void setEs_edit12(String es_edit12) {
        this.es_edit12 = es_edit12;
    }

    public void setEs_edit13(String es_edit13) {
        this.es_edit13 = es_edit13;
    }

    public void setEs_edit14(String es_edit14) {
        this.es_edit14 = es_edit14;
    }

    public void setEs_edit15(String es_edit15) {
        this.es_edit15 = es_edit15;
    }

    public void setEs_edit16(String es_edit16) {
        this.es_edit16 = es_edit16;
    }

    public void setEs_edit17(String es_edit17) {
        this.es_edit17 = es_edit17;
    }

    public void setEs_edit18(String es_edit18) {
        this.es_edit18 = es_edit18;
    }

    public void setEs_edit19(String es_edit19) {
        this.es_edit19 = es_edit19;
    }

    public void setEs_edit20(String es_edit20) {
        this.es_edit20 = es_edit20;
    }

    /**
     * setEs_nbr and setEs_nbr_line write separate fields; setting one leaves the other as it was.
     */
    public void setEs_nbr(String es_nbr) {
        this.es_nbr = es_nbr;
    }

    public void setEs_nbr_line(String es_nbr_line) {
        this.es_nbr_line = es_nbr_line;
    }

    public void setEs_num01(String es_num01) {
        this.es_num01 = es_num01;
    }

    /**
     * Each es_visible setter writes only its own slot, 01 through 20.
     */
    public void setEs_visible01(String es_visible01) {
        this.es_visible01 = es_visible01;
    }

    public void setEs_visible02(String es_visible02) {
        this.es_visible02 = es_visible02;
    }

    public void setEs_visible03(String es_visible03) {
        this.es_visible03 = es_visible03;
    }

    public void setEs_visible04(String es_visible04) {
        this.es_visible04 = es_visible04;
    }

    public void setEs_visible05(String es_visible05) {
        this.es_visible05 = es_visible05;
    }

    public void setEs_visible06(String es_visible06) {
        this.es_visible06 = es_visible06;
    }

    public void setEs_visible07(String es_visible07) {
        this.es_visible07 = es_visible07;
    }

    public void setEs_visible08(String es_visible08) {
        this.es_visible08 = es_visible08;
    }

    public void setEs_visible09(String es_visible09) {
        this.es_visible09 = es_visible09;
    }

    public void setEs_visible10(String es_visible10) {
        this.es_visible10 = es_visible10;
    }

    public void setEs_visible11(String es_visible11) {
        this.es_visible11 = es_visible11;
    }

    public void setEs_visible12(String es_visible12) {
        this.es_visible12 = es_visible12;
    }

    public void setEs_visible13(String es_visible13) {
        this.es_visible13 = es_visible13;
    }

    public void setEs_visible14(String es_visible14) {
        this.es_visible14 = es_visible14;
    }

    public void setEs_visible15(String es_visible15) {
        this.es_visible15 = es_visible15;
    }

    public void setEs_visible16(String es_visible16) {
        this.es_visible16 = es_visible16;
    }

    public void setEs_visible17(String es_visible17) {
        this.es_visible17 = es_visible17;
    }

    public void setEs_visible18(String es_visible18) {
        this.es_visible18 = es_visible18;
    }

    public void setEs_visible19(String es_visible19) {
        this.es_visible19 = es_visible19;
    }

    /**
     * Writes the last visible slot; an index of 21 has no setter.
     */
    public void setEs_visible20(String es_visible20) {
        this.es_visible20 = es_visible20;
    }

    /**
     * Returns the stored string as set, with no lookup or check of its value.
     */
    public String getFatherid() {
        return fatherid;
    }

    public void setFatherid(String fatherid) {
        this.fatherid = fatherid;
    }

    public String getIspublic() {
        return ispublic;
    }

    public void setIspublic(String ispublic) {
        this.ispublic = ispublic;
    }

    public int getIsselect() {
        return isselect;
    }

    public void setIsselect(int isselect) {
        this.isselect = isselect;
    }

    /**
     * lastcode and lastno are independent strings; updating one does not touch the other.
     */
    public String getLastcode() {
        return lastcode;
    }

    public void setLastcode(String lastcode) {
        this.lastcode = lastcode;
    }

    public String getLastno() {
        return lastno;
    }

    /**
     * Stores the string as given; a value such as 12 stays text until parsed.
     */
    public void setLastno(String lastno) {
        this.lastno = lastno;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    /**
     * Returns the stored list itself, so adding or removing cells through it changes this record.
     */
    public ArrayList<DataD006> getLstdatad006() {
        return lstdatad006;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show up
     * here; null is stored as given.
     */
    public void setLstdatad006(ArrayList<DataD006> lstdatad006) {
        this.lstdatad006 = lstdatad006;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public String getMean() {
        return mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    /**
     * menuid is a String id, so matching records by id needs equals; == only matches the same
     * String object.
     */
    public String getMenuid() {
        return menuid;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public String getMenuimg() {
        return menuimg;
    }

    public void setMenuimg(String menuimg) {
        this.menuimg = menuimg;
    }

    public String getMenuname() {
        return menuname;
    }

    public void setMenuname(String menuname) {
        this.menuname = menuname;
    }

    /**
     * menuno is a String, so string order puts 10 before 9; sort numerically only after parsing.
     */
    public String getMenuno() {
        return menuno;
    }

    public void setMenuno(String menuno) {
        this.menuno = menuno;
    }

    public String getMenutype() {
        return menutype;
    }

    public void setMenutype(String menutype) {
        this.menutype = menutype;
    }

    /**
     * Returns the url string exactly as set; no trimming or encoding is done here.
     */
    public String getMenuurl() {
        return menuurl;
    }

    public void setMenuurl(String menuurl) {
        this.menuurl = menuurl;
    }

    public String getPubliclist() {
        return publiclist;
    }

    public void setPubliclist(String publiclist) {
        this.publiclist = publiclist;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * urldata is returned exactly as set; this class never builds or splits it.
     */
    public String getUrldata() {
        return urldata;
    }

    public void setUrldata(String urldata) {
        this.urldata = urldata;
    }

    public String getValue() {
        return value;
    }

    /**
     * No listener is told of the change; readers see the new value only when they next call
     * getValue.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
