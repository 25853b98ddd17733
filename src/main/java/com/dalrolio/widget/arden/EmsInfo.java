/*
 * Holds a delivery number and its list of tracking entries.
 */
package com.dalrolio.widget.arden;

import java.util.List;

public class EmsInfo {
    public String delivery_no;
    public List<ExpressInfo> list;
}
