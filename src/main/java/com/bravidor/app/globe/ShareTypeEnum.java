/*
 * Share targets, each with a numeric code and a Chinese display name; Unknow uses 99.
 */
package com.bravidor.app.globe;

public enum ShareTypeEnum {

    WX_Friend(1, "微信"), WX_Circle(2, "微信朋友圈"), QQ(3, "QQ"), WeiBo(4, "微博"), Unknow(99, "未知");

    private int code;
    private String name;

    ShareTypeEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    /**
     * Gives the code as text, e.g. QQ returns "3".
     */
    public String getCodeStr() {
        return String.valueOf(code);
    }

    public String getName() {
        return name;
    }
}
