/*
 * Stores the logged-in user's fields with plain accessors and no checks; int fields stay 0 and
 * strings null until they are set.
 */
package com.pritelor.android.model;

/**
 * The logged-in user. userName is the login phone; imId the chat account id.
 */
public class UserBean {
    /**
     * The numeric user id, distinct from the string imId of the chat account.
     */
    private int id;
    private String imId;
    private String userName;
    private String nickName;
    private String fullName;
    private String headImg;
    /**
     * Stored and returned as a bare int; this class gives no meaning to its values.
     */
    private int sex;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
