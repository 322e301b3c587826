/*
 * Fills a firmware URL template with the id. The China template is chosen when the user session
 * reports China, and the other template is used otherwise.
 */
package com.dorvania.z13.params;

import com.dorvania.z13.community.net.FirmwareUrls;
import com.dorvania.z13.module.UserSession;

public class UrlBuilder {
    private String label;
    private String id;

    public UrlBuilder(String label, String id) {
        this.label = label;
        this.id = id;
    }

    public String buildUrl() {
        // String.replace swaps every "###" for the id, so an id of "7" replaces each placeholder
        // with "7". A null id makes the call throw.
        return UserSession.getInstance().isChina() ? FirmwareUrls.chinaFirmwareUrl.replace("###", id) : FirmwareUrls.firmwareUrl.replace("###", id);
    }
}
