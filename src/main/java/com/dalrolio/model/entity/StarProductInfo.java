/*
 * One product entry with a url, a title and a link address, all as public strings.
 */
package com.dalrolio.model.entity;

public class StarProductInfo {
    public String url;
    public String title;//产品(商品)名称
    public String link_url;//跳转S地址

}
