package com.dalrolio.model.entity;

import java.util.ArrayList;
import java.util.List;

public class MaterielInfo {
    public String materiel_class_name;
    /**
     * Starts as an empty list, so entries can be added without a null check.
     */
    public List<MaterielDetailInfo> list = new ArrayList<MaterielDetailInfo>();
}
