/*
 * Order data the game supplies for payment, all held as strings. PaymentDialog sends the three
 * values to order creation, shows total_fee after a yuan sign and passes it to PayService.
 */
package com.cs.csgamesdk.entity;

/**
 * 游戏的支付信息(金额单位：元)
 */
public class CSGamePayInfo {

    private String total_fee;
    private String product_name;
    private String cp_order_id;

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }
}
