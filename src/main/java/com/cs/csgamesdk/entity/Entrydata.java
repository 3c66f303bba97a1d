/*
 * Plain holder for the role details a game reports. Every field is a string with a plain getter
 * and setter, and nothing here validates or converts a value.
 */
package com.cs.csgamesdk.entity;

/**
 * 游戏上报的角色数据
 */
public class Entrydata {

    private String report_type;
    private String role_id;
    private String role_name;
    /**
     * Level, VIP, power and money are strings, so a level of 10 must be set as "10". Nothing here
     * checks that they are numeric.
     */
    private String role_level;
    private String role_vip;
    private String role_power;
    private String role_first_money;
    private String role_total_money;
    /**
     * Unlike its snake_case neighbours this field is camelCase, so a serialiser that derives keys
     * from getters yields "serviceId" next to "server_name".
     */
    private String serviceId;
    private String server_name;
    /**
     * Both time values are kept as text, with no unit or format enforced here.
     */
    private String create_role_time;
    private String cp_timestamp;

    public String getReport_type() {
        return report_type;
    }

    public void setReport_type(String report_type) {
        this.report_type = report_type;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getRole_vip() {
        return role_vip;
    }

    public void setRole_vip(String role_vip) {
        this.role_vip = role_vip;
    }

    public String getRole_power() {
        return role_power;
    }

    public void setRole_power(String role_power) {
        this.role_power = role_power;
    }

    public String getRole_first_money() {
        return role_first_money;
    }

    public void setRole_first_money(String role_first_money) {
        this.role_first_money = role_first_money;
    }

    public String getRole_total_money() {
        return role_total_money;
    }

    public void setRole_total_money(String role_total_money) {
        this.role_total_money = role_total_money;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getCreate_role_time() {
        return create_role_time;
    }

    public void setCreate_role_time(String create_role_time) {
        this.create_role_time = create_role_time;
    }

    public String getCp_timestamp() {
        return cp_timestamp;
    }

    public void setCp_timestamp(String cp_timestamp) {
        this.cp_timestamp = cp_timestamp;
    }
}
