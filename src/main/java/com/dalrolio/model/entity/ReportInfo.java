/*
 * Mutable bean of monthly report figures held as strings, read and written only through paired
 * getters and setters. Each "total" field sits beside a field with the same base name, such as
 * purchase and totalpurchase. The class itself never relates, checks or sums any pair.
 */
package com.dalrolio.model.entity;

public class ReportInfo
{
    private String frenchfirming;
    private String guestprice;
    private String month;
    private String newcustomers;
    private String purchase;
    private String skintester;
    private String totalnewcustomers;
    private String totalpurchase;

    private String totalsales; //总业绩
    private String totalvisitsreturn;
    private String visitsreturn;
    private String waterfilm;

    /**
     * Sets nothing, so every field stays null until its setter runs.
     */
    public ReportInfo()
    {

    }

    /**
     * Getters return the stored text unchanged and never parse it, so a value such as "1200" must
     * be converted by the caller before doing arithmetic.
     */
    public String getMonth() {
        return month;
    }

    /**
     * Each setter overwrites only its own field and stores null or empty strings exactly as given,
     * without trimming or validation.
     */
    public void setMonth(String month) {
        this.month = month;
    }

    public String getWaterfilm() {
        return waterfilm;
    }

    public void setWaterfilm(String waterfilm) {
        this.waterfilm = waterfilm;
    }

    public String getSkintester() {
        return skintester;
    }

    public void setSkintester(String skintester) {
        this.skintester = skintester;
    }

    public String getFrenchfirming() {
        return frenchfirming;
    }

    public void setFrenchfirming(String frenchfirming) {
        this.frenchfirming = frenchfirming;
    }

    public String getVisitsreturn() {
        return visitsreturn;
    }

    public void setVisitsreturn(String visitsreturn) {
        this.visitsreturn = visitsreturn;
    }

    public String getTotalvisitsreturn() {
        return totalvisitsreturn;
    }

    public void setTotalvisitsreturn(String totalvisitsreturn) {
        this.totalvisitsreturn = totalvisitsreturn;
    }

    public String getPurchase() {
        return purchase;
    }

    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }

    public String getTotalpurchase() {
        return totalpurchase;
    }

    public void setTotalpurchase(String totalpurchase) {
        this.totalpurchase = totalpurchase;
    }

    public String getNewcustomers() {
        return newcustomers;
    }

    public void setNewcustomers(String newcustomers) {
        this.newcustomers = newcustomers;
    }

    public String getTotalnewcustomers() {
        return totalnewcustomers;
    }

    public void setTotalnewcustomers(String totalnewcustomers) {
        this.totalnewcustomers = totalnewcustomers;
    }

    public String getGuestprice() {
        return guestprice;
    }

    public void setGuestprice(String guestprice) {
        this.guestprice = guestprice;
    }

    public String getTotalsales() {
        return totalsales;
    }

    public void setTotalsales(String totalsales) {
        this.totalsales = totalsales;
    }
}
