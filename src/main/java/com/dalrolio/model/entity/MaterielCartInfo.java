package com.dalrolio.model.entity;

import java.io.Serializable;

public class MaterielCartInfo implements Serializable {
    public String materiel_id;
    public String check_status;
    public String materiel_name;
    /**
     * Quantity is kept as a string; parse it before arithmetic.
     */
    public String qty;
    public String unit;
    public String resaon;
    public String cart_detail_id;
    public String check_memo;
    public String assign_guider_id;
    public String image_url;
}
