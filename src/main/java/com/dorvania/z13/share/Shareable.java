package com.dorvania.z13.share;

import com.dorvania.z13.module.SearchParams;

/**
 * A share target: PublishManager hands it the published media once the community upload is done.
 */
public interface Shareable {
    void setListener(PublishManager.PublishListener listener);

    void share(SearchParams searchParams);
}
