package com.dorvania.z13.sns.bean;

import java.io.Serializable;

/**
 * A video category of the SNS home page: its id, name and icon URL (typeId, typeName, typePic).
 */
public class TypeInfo implements Serializable {
    private String typeId;
    private String typeName;
    private String typePic;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypePic() {
        return typePic;
    }
}
