package com.dorvania.z13.community;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The list animator of the community lists: adds and removes animate, a changed row is redrawn in
 * place without the cross-fade.
 */
public class EquipmentItemAnimator extends DefaultItemAnimator {
    public EquipmentItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
