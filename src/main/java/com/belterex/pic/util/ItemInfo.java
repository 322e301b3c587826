/*
 * Plain data record of an item's text fields, type and index (initially -1).
 */
package com.belterex.pic.util;

public class ItemInfo
{
    public String title, cover, link, summary, artist;
    public int type;
    public int index = -1;
}
