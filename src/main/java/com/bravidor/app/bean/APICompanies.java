package com.bravidor.app.bean;

import java.io.Serializable;

/**
 * 充电公司列表bean
 */
public class APICompanies implements Serializable {
}
