/*
 * Holds the account, profile, social and counter fields of a user, either the current one or one
 * from a follow or fan list, and is Serializable so it can be stored or passed whole. Most fields
 * have getters and setters. id, user_name, imgPathInServer, editorCount, certificationFlag,
 * isLogin and isAutLogin have getters only, so no method here changes them after the object is
 * filled.
 */
package com.zalroro.news.bean;

import java.io.Serializable;

/**
 * The logged-in user and the users in follow/fan lists, as the server sends them (Gson maps the
 * fields by name). thirdId, imgPathInClient, isLogin and isAutLogin are kept on the client only.
 */
public class User implements Serializable {

    private String id;
    private String account;
    private String user_name;
    private String password;
    /** The server sends nick_name and nickName with the same value; both getters read this one field. */
    private String nick_name;
    private String head_img_url;
    /**
     * Two more avatar paths sit beside head_img_url: imgPathInServer has only a getter, while
     * imgPathInClient has a setter for client code.
     */
    private String imgPathInServer;
    private String imgPathInClient;
    /**
     * signature and the three social account fields qq, wei_xin and sina_wei_bo are plain strings
     * with setters, and nothing here checks their format.
     */
    private String signature;
    private String qq;
    private String wei_xin;
    private String sina_wei_bo;
    /**
     * The three counters are ints with setters, while editorCount is a string and must be parsed
     * before any arithmetic.
     */
    private int attention_count;
    private int fans_count;
    private int collection_count;
    private String editorCount;
    private String certificationFlag;
    private String vcard_url;
    private String thirdId;
    /**
     * isLogin and isAutLogin have no setters in this class, so a new object reports false for both
     * until deserialization fills them.
     */
    private boolean isLogin;
    private boolean isAutLogin;

    public String getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nick_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public String getImgPathInServer() {
        return imgPathInServer;
    }

    public String getImgPathInClient() {
        return imgPathInClient;
    }

    public void setImgPathInClient(String imgPathInClient) {
        this.imgPathInClient = imgPathInClient;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWei_xin() {
        return wei_xin;
    }

    public void setWei_xin(String wei_xin) {
        this.wei_xin = wei_xin;
    }

    public String getSina_wei_bo() {
        return sina_wei_bo;
    }

    public void setSina_wei_bo(String sina_wei_bo) {
        this.sina_wei_bo = sina_wei_bo;
    }

    public int getAttention_count() {
        return attention_count;
    }

    public void setAttention_count(int attention_count) {
        this.attention_count = attention_count;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getCollection_count() {
        return collection_count;
    }

    public void setCollection_count(int collection_count) {
        this.collection_count = collection_count;
    }

    public String getEditorCount() {
        return editorCount;
    }

    public String getCertificationFlag() {
        return certificationFlag;
    }

    public String getVcard_url() {
        return vcard_url;
    }

    public void setVcard_url(String vcard_url) {
        this.vcard_url = vcard_url;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isAutLogin() {
        return isAutLogin;
    }
}
