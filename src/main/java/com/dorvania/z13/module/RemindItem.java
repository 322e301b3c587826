/*
 * Serializable remind-list user. getSelected and setSelected use the field selected, which starts
 * at 0, not isSelected, which starts at 1; the two are independent.
 */
package com.dorvania.z13.module;

import java.io.Serializable;

public class RemindItem implements Serializable {
    public String image;
    public String name;
    public String sign;
    public int userId;
    public int normal = 0;
    public int status;
    public int isSelected = 1;

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int selected;
}
