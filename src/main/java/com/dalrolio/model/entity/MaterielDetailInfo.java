package com.dalrolio.model.entity;

import java.util.ArrayList;
import java.util.List;

public class MaterielDetailInfo {
    public String materiel_id;
    public String materiel_name;
    public String flag;
    public String is_size;
    public String assign_guider;
    public String unit;
    /**
     * stock is an int, not a string; size_list starts as an empty list, not null.
     */
    public int stock;
    public String image_url;
    public List<SizeInfo> size_list = new ArrayList<SizeInfo>();
}
