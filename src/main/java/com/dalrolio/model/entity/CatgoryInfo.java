/*
 * Serializable category record whose fields callers read and write directly. line_show is the only
 * field with a preset value, true; all String fields start null.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;

// 为品牌类型的实体类
public class CatgoryInfo implements Serializable {
    public String cat_id;
    public String cat_code;
    public String cat_name;
    public String cat_parent_id;
    public String cat_level;
    public String cat_sort_order;
    public String cat_type;
    public String cat_desc;
    public String cat_img_url;
    // 动态分类的图标
    public String cat_child_icon;
    // 对应的品牌介绍的链接地址
    public String product_html_url;
    // 动态链接地址
    public String dynamic_linking;

    // 是否需要在画面上标识处理品牌分隔线
    public boolean line_show = true;
}
