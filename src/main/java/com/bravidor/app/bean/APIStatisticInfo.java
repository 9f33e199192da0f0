/*
 * Four statistics kept as strings: public and total equipment counts, completion rate and increase
 * rate.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

public class APIStatisticInfo implements Serializable {
	public String publicEquipmentNum;
	public String completedRate;
	public String totalEquipmentNum;
	public String incrRate;
}
