/*
 * Stored with LitePal and also parsed from ContactDownloadResponse, so one class is both the table
 * row and the network shape.
 */
package cn.taltatra.mycar.bean;

import org.litepal.crud.DataSupport;

/**
 * Extends LitePal's DataSupport: one stored contact row per sid. type 0 is a letter header, 1 a contact;
 * py is the pinyin used for sorting.
 */
public class ContactBean extends DataSupport {

    /**
     * Has a getter but no setter; LitePal assigns the id when a row is saved or queried.
     */
    private long id;
    private String name;
    private String mobile;
    private String py;
    /**
     * Defaults to 0, so a contact created without setType counts as a letter header.
     */
    private int type;
    private String sid;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
