/*
 * Plain public-field holder for a car's id, plate, model, VIN, engine number and type.
 */
package com.bravidor.app.requestbean;

public class CarInfoBean {
    public String carId;
    public String licenseLocationId;
    public String licensePlate;
    public String carModelId;
    public String carVin;
    public String carEngineNo;
    public int carType;
}
