package com.ixmevia.plugin.aggregatedao.repository;

import com.ixmevia.plugin.aggregatedao.model.Aggregate;

import java.util.List;

/**
 * This class keeps the resulting data of an aggregate finder which is returned by the repository.
 *
 */
public class AggregateResult {

    private final List<Aggregate> aggregates;
    private final boolean totalAvailable;
    private final int total;
    private final boolean limitReached;

    /**
     * The list is stored as given, not copied. totalRequested becomes isTotalAvailable.
     */
    public AggregateResult(List<Aggregate> aggregates, boolean totalRequested, int total, boolean limitReached) {
        this.aggregates = aggregates;
        this.totalAvailable = totalRequested;
        this.total = total;
        this.limitReached = limitReached;
    }

    public List<Aggregate> getAggregates() {
        return aggregates;
    }

    /**
     * When false, total was not requested, so getTotal is not a count of matches.
     */
    public boolean isTotalAvailable() {
        return totalAvailable;
    }

    public int getTotal() {
        return total;
    }

	/**
	 * Tells whether the returned result set was limited.
	 * 
	 * @return <code>true</code> if the returned result set is limited.
	 */
	public boolean isLimitReached() {
		return limitReached;
	}
    
}
