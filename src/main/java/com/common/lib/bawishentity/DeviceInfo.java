/*
 * Describes this device for sending with requests: app version, refer, device name, brand,
 * manufacturer, model, id, system version and adid, all Strings.
 */
package com.common.lib.bawishentity;

/**
 * This device, sent with the requests.
 */
public class DeviceInfo {
    /**
     * A plain holder that reads nothing from the device itself, so every field stays null until a
     * caller sets it.
     */
    private String version;
    private String refer;
    private String device;
    private String device_brand;
    private String device_manufacturer;
    private String device_model;
    /**
     * Kept as given; nothing here derives or checks it.
     */
    private String device_id;
    /**
     * A String, so comparing system versions needs parsing first.
     */
    private String system_version;
    /**
     * Text like the rest; no format is checked here.
     */
    private String adid;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getDevice_brand() {
        return device_brand;
    }

    public void setDevice_brand(String device_brand) {
        this.device_brand = device_brand;
    }

    public String getDevice_manufacturer() {
        return device_manufacturer;
    }

    public void setDevice_manufacturer(String device_manufacturer) {
        this.device_manufacturer = device_manufacturer;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getSystem_version() {
        return system_version;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }
}
