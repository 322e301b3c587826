/*
 * Holds one EquipmentModel in a public field, assigned from the constructor argument.
 */
package com.dorvania.z13.params;

import com.dorvania.z13.community.model.EquipmentModel;

public class EquipmentParam {
    public EquipmentModel equipment;
    public EquipmentParam(EquipmentModel equipmentModel){
        this.equipment=equipmentModel;
    }
}
