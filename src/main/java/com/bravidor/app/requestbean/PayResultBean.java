/*
 * Serializable holder for an order number with integer order type and result codes.
 */
package com.bravidor.app.requestbean;

import java.io.Serializable;

public class PayResultBean implements Serializable {
    public String orderNo;//订单编号
    public int orderType;//操作类型
    public int opResult;//操作结果
}
