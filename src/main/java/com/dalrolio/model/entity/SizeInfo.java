/*
 * One size option with its name, its id and an integer stock count that defaults to 0.
 */
package com.dalrolio.model.entity;

public class SizeInfo {

    public String size_name;

    public int stock;//库存

    public String size_id;
}
