package com.dravevik.loggsdk.logic;

/**
 * One purchase. total_charge is in fen; pay_type is the payment channel, filled by the pay flow.
 */
public class PayInfo {
    public String product_id;
    public String product_name;
    public int product_amount;
    public int total_charge;
    public String pay_type;
}
