/*
 * Serializable wrapper holding a list of Order entries in orders.
 */
package com.bravidor.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class APIOrderList implements Serializable {
    public ArrayList<Order> orders;

}
