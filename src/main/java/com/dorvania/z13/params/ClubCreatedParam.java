/*
 * Has no fields, so an instance carries nothing beyond its type.
 */
package com.dorvania.z13.params;

public class ClubCreatedParam {
    public ClubCreatedParam(){

    }
}
