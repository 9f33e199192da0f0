/*
 * Serializable payment response: an orderNo plus a nested Charge with amounts, flags, timestamps,
 * a Refunds summary and a Credential. The Credential's alipay field (type Ali) holds one orderInfo
 * string, and its wx field (type WX) holds nonce, partner, prepay, app id, package, timestamp and
 * sign strings. The nested classes are static, so each can be built and serialized on its own.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

public class APIGetCharge implements Serializable {
    private final static long serialVersionUID = 1L;
    public String orderNo;
    public Charge charge;

    /**
     * Amounts are ints, paid, refunded and livemode are booleans, and created and timeExpire stay
     * strings.
     */
    public static class Charge implements Serializable {
        public String id;
        public String object;
        public String orderNo;
        public int amount;
        public String channel;
        public boolean paid;
        public boolean refunded;
        public String app;
        public String subject;
        public String body;
        public String created;
        public String timeExpire;
        public String currency;
        public int amountSettle;
        public Refunds refunds;
        public String clientIp;
        public boolean livemode;
        public int amountRefunded;
        public Credential credential;
    }

    /**
     * Both channel fields may be null; nothing here requires exactly one to be set.
     */
    public static class Credential implements Serializable {
        public String object;
        public Ali alipay;
        public WX wx;
    }

    public static class WX implements Serializable {
        public String nonceStr;
        public String partnerId;
        public String prepayId;
        public String appId;
        public String packageValue;
        public String timeStamp;
        public String sign;
    }

    public static class Ali implements Serializable {
        public String orderInfo;
    }

    public static class Refunds implements Serializable {
        public String object;
        public String url;
        public boolean hasMore;
    }
}
