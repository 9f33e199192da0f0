/*
 * Request holder with a single brand id field, used to look up car models.
 */
package com.bravidor.app.requestbean;

public class ModelsBean {
    public String brandId;//车型品牌id

}
