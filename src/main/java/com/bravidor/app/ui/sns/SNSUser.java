/*
 * Holds a third-party account profile and converts it three ways: Android parceling, Java
 * serialization, and JSON with short keys such as nick and head. fromJson() and toJson() use the
 * same keys. A round trip through JSON keeps every field except description, which only the parcel
 * and serialization carry. utype holds one of the USER_TYPE constants, and getTypeName() maps it
 * to a name.
 */
package com.bravidor.app.ui.sns;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:用户的实体类
 */
public class SNSUser implements Parcelable, Serializable {
    private static final long serialVersionUID = -701220975431788760L;
    public static final int USER_TYPE_NONE = 0;
    public static final int USER_TYPE_WECHAT = 1;
    public static final int USER_TYPE_TENCENT = 2;
    public static final int USER_TYPE_SINA = 3;

    public String avatarUrl;
    public String nickName;
    public int gender;// 1 male 2 female
    public int utype;
    public String uid;
    public String uname;
    public String description;

    /**
     * Reads fields in exactly the order writeToParcel() writes them; adding or reordering a field
     * needs the same change in both places.
     */
    public static Parcelable.Creator<SNSUser> CREATOR = new Parcelable.Creator<SNSUser>() {
        @Override
        public SNSUser createFromParcel(Parcel in) {
            SNSUser user = new SNSUser();
            user.avatarUrl = in.readString();
            user.nickName = in.readString();
            user.gender = in.readInt();
            user.utype = in.readInt();
            user.uid = in.readString();
            user.uname = in.readString();
            user.description = in.readString();
            return user;
        }

        @Override
        public SNSUser[] newArray(int size) {
            return new SNSUser[size];
        }

    };

    /**
     * Malformed JSON is logged and gives null instead of an exception, so callers must check for
     * null.
     */
    public static SNSUser fromJson(String json) {
        SNSUser user = null;
        try {
            JSONObject obj = new JSONObject(json);
            user = SNSUser.fromJson(obj);
        } catch (JSONException e) {
            Log.e("",e.getMessage());
        }
        return user;
    }

    /**
     * Missing keys give empty strings and 0 through the opt getters, so an empty object yields
     * utype 0, which is USER_TYPE_NONE. description is never read.
     */
    public static SNSUser fromJson(JSONObject obj) {
        SNSUser user = new SNSUser();
        user.uid = obj.optString("uid");
        user.uname = obj.optString("name");
        user.gender = obj.optInt("gender");
        user.utype = obj.optInt("utype");
        user.nickName = obj.optString("nick");
        user.avatarUrl = obj.optString("head");
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any value outside 1 to 3, USER_TYPE_NONE included, maps to other.
     */
    public String getTypeName() {
        String type = null;
        switch (utype) {
            case USER_TYPE_WECHAT:
                type = "wechat";
                break;
            case USER_TYPE_TENCENT:
                type = "qq";
                break;
            case USER_TYPE_SINA:
                type = "sina";
                break;
            default:
                type = "other";
                break;
        }
        return type;
    }

    /**
     * putOpt leaves out null strings, so a user with no uid has no uid key, while utype is always
     * written. If building fails, the result is an empty string.
     */
    public String toJson() {
        String str = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("utype", utype);
            obj.putOpt("uid", uid);
            obj.putOpt("name", uname);
            obj.putOpt("gender", gender);
            obj.putOpt("nick", nickName);
            obj.putOpt("head", avatarUrl);
            str = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match createFromParcel().
        dest.writeString(avatarUrl);
        dest.writeString(nickName);
        dest.writeInt(gender);
        dest.writeInt(utype);
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(description);
    }

}
