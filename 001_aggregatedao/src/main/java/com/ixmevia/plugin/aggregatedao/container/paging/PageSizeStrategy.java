/*
 * Defines how a list gets its page size: subclasses supply getPageSize, and the shared
 * parsePageSize helper turns configuration text into a size. Text that is empty, not an integer,
 * or not positive falls back to the default of 10. The latter two cases are also logged as errors.
 */
package com.ixmevia.plugin.aggregatedao.container.paging;

import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.foundation.text.StringUtil;

public abstract class PageSizeStrategy {

    public static final int DEFAULT_PAGE_SIZE = 10;

    private static final Logger LOG = LogFactory.getLogger(PageSizeStrategy.class);

    public abstract int getPageSize();

    /**
     * For example, "25" gives 25, while "0", "-3" or "abc" each give 10.
     */
    public static final int parsePageSize(String pageSize) {
        if (StringUtil.isEmpty(pageSize)) {
            return DEFAULT_PAGE_SIZE;
        } else {
            try {
                int size = Integer.parseInt(pageSize);
                if (size > 0) {
                    return size;
                } else {
                    LOG.error(String.format("Invalid page size parameter: %s, using default page size %d", pageSize,
                        DEFAULT_PAGE_SIZE));
                    return DEFAULT_PAGE_SIZE;
                }
            } catch (NumberFormatException e) {
                LOG.error(String.format("Invalid page size parameter: %s, using default page size %d", pageSize,
                    DEFAULT_PAGE_SIZE), e);
                return DEFAULT_PAGE_SIZE;
            }
        }

    }

}
