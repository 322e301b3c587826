/*
 * Keeps a static map from region code to shop link, filled either by AppConfig from server config
 * or by getShops with built-in defaults. getShop resolves a code to a link, falling back first to
 * the "global" entry and then to a built-in global link.
 */
package com.dorvania.z13.module;

import com.dorvania.z13.util.LocaleUtil;

import java.util.HashMap;

public class ShopUrls {

    public static HashMap<String, ShopUrl> shops = new HashMap<String, ShopUrl>();

    /**
     * code must be non-null because it is lowercased first. A fallback ShopUrl built here is
     * returned but never stored in the map.
     */
    public static ShopUrl getShop(String code) {
        ShopUrl shop = shops.get(code.toLowerCase());
        if (shop == null) {
            shop = shops.get("global");
        }
        if (shop == null) {
            shop = new ShopUrl("global",
                    "https://www.amazon.com/s/ref=as_li_ss_tl?marketplaceID=ATVPDKIKX0DER&me=MERCHANT_ID&merchant=MERCHANT_ID&redirect=true&linkCode=ll2&tag=AFFILIATE_TAG&linkId=LINK_ID");
        }

        return shop;
    }

    public static HashMap<String, ShopUrl> getShops() {
        // Defaults are added only when the map is empty, so once server entries exist none of
        // these are inserted.
        if (shops.isEmpty()) {
            shops.put("cn", new ShopUrl("cn", "http://www.shop-cn.example/shopping"));
            shops.put("us", new ShopUrl("us", "https://cart.shop-us.example/"));
            shops.put("pl", new ShopUrl("pl", "https://shop-pl.example/sklep"));
            shops.put("global", new ShopUrl("global",
                    "https://www.amazon.com/s/ref=as_li_ss_tl?marketplaceID=ATVPDKIKX0DER&me=MERCHANT_ID&merchant=MERCHANT_ID&redirect=true&linkCode=ll2&tag=AFFILIATE_TAG&linkId=LINK_ID"));
        }
        return shops;
    }

    public static class ShopUrl {
        public String code;
        public String locale;
        public String url;


        /**
         * locale is derived from the code through LocaleUtil at construction and is not updated if
         * code is changed later.
         */
        public ShopUrl(String code, String url) {
            this.code = code;
            locale = LocaleUtil.getCountryName(code);
            this.url = url;
        }
    }
}
