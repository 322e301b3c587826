/*
 * Reduces the default locale to a two-value language tag, "cn" or "en".
 */
package com.dorvania.z13.sns.bean;

import java.util.Locale;

public class Local {
	
	
	/**
	 * 获取系统语言
	 * @return cn为中文,en为英文
	 */
	public static String getLanguage() {
        String l = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        // Only these three exact language_country pairs give "cn"; for example zh_SG, or a bare
        // "zh_" with no country, gives "en".
        if(l.equals("zh_TW") || l.equals("zh_HK") || l.equals("zh_CN")){
                l = "cn";
        }else{
                l = "en";
        }
        return l;
	}

}
