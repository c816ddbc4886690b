/*
 * Hands out consecutive IDs starting at nextId while nextId stays below lastId. next does not
 * check hasNext, so callers check it first, as AggregateRepository.getAggregateId does.
 */
package com.ixmevia.plugin.aggregatedao.repository.hibernate;

import com.ixmevia.plugin.aggregatedao.repository.ISequenceBlock;

/**
 * A sub-block of IDs from the database
 * 
 */
class SequenceBlock implements ISequenceBlock {
	private long nextId;

	private long lastId;

	public SequenceBlock(long nextId, long lastId) {
		this.nextId = nextId;
		this.lastId = lastId;
	}

	@Override
	public boolean hasNext() {
		return nextId < lastId;
	}

	@Override
	public Long next() {
		long result = nextId;
		nextId++;
		return result;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
