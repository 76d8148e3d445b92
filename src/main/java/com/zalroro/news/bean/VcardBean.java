/*
 * Holds one business card as thirteen text fields that start out null, with a getter and setter
 * for each except cust_id, which has only a setter. Being Serializable, the whole card can be
 * written with Java serialization, which works because every field is a String.
 */
package com.zalroro.news.bean;

import java.io.Serializable;

/**
 * A business card. Api reads it with Jackson, which rejects keys the bean does not know, so these
 * fields are exactly the keys the server sends; it is sent as Gson JSON of the same fields.
 */
public class VcardBean implements Serializable {

    /**
     * No setter checks, trims or copies anything, so null or blank values from either side pass
     * through unchanged.
     */
    private String name;
    private String company;
    private String department;
    private String title;
    private String phoneNumber;
    private String telephone;
    private String fax;
    private String email;
    private String address;
    private String website;
    private String qq;
    private String wechat;
    /**
     * Written only through setCust_id; Gson reads fields directly, so the value still goes out in
     * the JSON this bean is sent as, even with no getter.
     */
    private String cust_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    /**
     * Nothing in the bean reads this value back; it is only set before the card is sent.
     */
    public void setCust_id(String cust_id) {
        this.cust_id = cust_id;
    }
}
