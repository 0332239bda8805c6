/*
 * Carries a payment's total charge to the channel's payComplete; the test sends 600.
 */
package com.welrilio.media.bean;

public class MediaPayInfo {
    private int total_charge;

    public int getTotal_charge() {
        return total_charge;
    }

    public void setTotal_charge(int total_charge) {
        this.total_charge = total_charge;
    }
}
