package com.ixmevia.plugin.aggregatedao.functional;

import com.ixmevia.plugin.aggregatedao.model.Aggregate;
import com.ixmevia.web.functional.Function;
import com.ixmevia.web.functional.Require;

/**
 * A set of useful functions for manipulating {@linkplain Aggregate} classes.
 */
public final class AggregateFunctions {

    /**
     * A function that gets the object ID for an aggregate.
     */
    public static final Function<Aggregate, Long> TO_OBJECT_ID = new Function<Aggregate, Long>() {
        @Override
        public Long apply(Aggregate x) {
            // Boxes the primitive object ID into a Long; a null aggregate is handed to
            // Require.notNull with a message rather than dereferenced directly.
            return Require.notNull(x, "Cannot find objectId of null aggregate").getObjectId();
        }
    };

}
