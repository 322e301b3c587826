/*
 * Holds a filter type code. The constructor always replaces the -1 initializer.
 */
package com.dorvania.z13.params;

public class FilterParam {
    public int type = -1;

    public FilterParam(int type) {
        this.type = type;
    }

    /**
     * Maps type codes 2, 3, 4, 5 and 7 to fixed names and any other code to null. For example, 5
     * gives "UnderWater" and 6 gives null.
     */
    public static String getFilterName(int type) {
        String name = null;
        switch (type) {
            case 2:
                name = "HDR";
                break;
            case 3:
                name = "Planet";
                break;
            case 4:
                name = "PartialColor";
                break;
            case 5:
                name = "UnderWater";
                break;
            case 7:
                name = "AIArt";
                break;
        }
        return name;
    }
}
