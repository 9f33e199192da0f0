/*
 * Holds one serviceTel string; unlike most neighbouring beans it is not Serializable.
 */
package com.bravidor.app.bean;

public class APIServiceTel {
    public String serviceTel;
}
