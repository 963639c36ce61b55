/*
 * Mutable record of eight string fields, each exposed through an unchecked getter and setter.
 * Every field starts null until it is set.
 */
package com.lannelor.c5hand.bean;

public class ModuleList {
    /**
     * The fields carry no access modifier, so other classes in this package can read and write
     * them directly, bypassing the setters.
     */
    String modulecode;
    String modulename;
    String moduleico;
    /**
     * modulecode2 and modulename2 are stored apart from modulecode and modulename, and no method
     * keeps the two pairs in step.
     */
    String modulecode2;
    String modulename2;
    /**
     * moduletime is held as a plain string, so no format is checked or parsed here.
     */
    String moduletime;
    String moduletype;
    String moduleblocid;

    public String getModulecode2() {
        return modulecode2;
    }

    public void setModulecode2(String modulecode2) {
        this.modulecode2 = modulecode2;
    }

    public String getModulename2() {
        return modulename2;
    }

    public void setModulename2(String modulename2) {
        this.modulename2 = modulename2;
    }

    public String getModuleblocid() {
        return moduleblocid;
    }

    public void setModuleblocid(String moduleblocid) {
        this.moduleblocid = moduleblocid;
    }

    public String getModuletype() {
        return moduletype;
    }

    public void setModuletype(String moduletype) {
        this.moduletype = moduletype;
    }

    public String getModuletime() {
        return moduletime;
    }

    public void setModuletime(String moduletime) {
        this.moduletime = moduletime;
    }

    public String getModulecode() {
        return modulecode;
    }

    public void setModulecode(String modulecode) {
        this.modulecode = modulecode;
    }

    public String getModulename() {
        return modulename;
    }

    public void setModulename(String modulename) {
        this.modulename = modulename;
    }

    public String getModuleico() {
        return moduleico;
    }

    public void setModuleico(String moduleico) {
        this.moduleico = moduleico;
    }
}
