/*
 * Holds a recipient's details for a redemption: name, phone, province, city and district codes,
 * street address and a note. It is Serializable so it can be passed as a whole, and toString lists
 * every field except memo.
 */
package com.dalrolio.widget.arden;

import java.io.Serializable;

/**
 * Description: 兑换信息
 */
public class MaterielAddressInfo implements Serializable {
    /**
     * 收件人姓名
     */
    public String consignee;
    /**
     * 手机号
     */
    public String mobile;
    /**
     * 省编号
     */
    public String province_code;
    /**
     * 市编号
     */
    public String city_code;

    /**
     * 区县编号
     */
    public String region_code;

    /**
     * 收件人地址
     */
    public String address;

    /**
     * 备注
     */
    public String memo;

    @Override
    public String toString() {
        return
                "RedemptionInfo{" +

                        ", consignee='" + consignee + '\'' +
                        ", mobile='" + mobile + '\'' +
                        ", province_code='" + province_code + '\'' +
                        ", city_code='" + city_code + '\'' +
                        ", region_code='" + region_code + '\'' +
                        ", address='" + address + '\'' +
                        '}';
    }
}
