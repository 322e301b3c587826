package com.dorvania.z13.sns.bean;

/** A video category of the SNS home (the server's typeInfoData): id, name and picture. */
public class TypeInfo {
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
