package com.ixmevia.plugin.aggregatedao.config;

import com.ixmevia.interactions.foundation.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains configuration for limits on aggregate queries. Supports a global hard limit on the number of records
 * and configuration of different paging sizes.
 */
public class AggregateListProperties {
    /**
     * 0 means no limit. setLimit rejects values of 0 or less, so once set the limit is always
     * positive.
     */
    private int limit;
    private Map<String, Integer> pagingSizes = new HashMap<String, Integer>();

    public int getLimit() {
        return limit;
    }
    /**
     * Sets the limit of the number of records that any aggregate query can return
     *
     * @param limit The limit to set.
     */
    public void setLimit(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Page limit must be greater than zero");
        }
        this.limit = limit;
    }

    /**
     * @return True iff the query limit is greater than zero.
     */
    public boolean hasLimit() {
        return limit > 0;
    }

    /**
     * Sets the page size for a certain aggregate list presentation style
     *
     * @param name The name of the presentation style
     * @param value The page size to set (must be greater than zero)
     */
    public void setPagingSize(String name, int value) {
        if (StringUtil.isEmpty(name)) {
            throw new IllegalArgumentException("Paging size presentation style name may not be empty or null");
        }
        if (value <= 0) {
            throw new IllegalArgumentException("Paging size for presentation style " + name
                    + " must be greater than zero: " + value);
        }
        // Names are stored normalized, and every lookup normalizes the same way. A later call for
        // the same style overwrites the earlier size.
        pagingSizes.put(StringUtil.normalize(name), value);
    }

    /**
     * Tests if a certain presentation style is configured in this paging size configuration
     *
     * @param name The name of the presentation style to test
     * @return True iff the given presentation style is configured in this paging sizes configuration, false otherwise
     */
    public boolean isPagingSize(String name) {
        return pagingSizes.containsKey(StringUtil.normalize(name));
    }

    /**
     * Gets the paging size of a certain presentation style
     *
     * @param name The name of the presentation style
     * @return The paging size for the style
     */
    public int getPagingSize(String name) {
        // An unconfigured style makes get return null, and unboxing it throws
        // NullPointerException. Check isPagingSize first.
        return pagingSizes.get(StringUtil.normalize(name));
    }

}
