/*
 * Stand-in for the host platform's class com.ixmevia.web.config.process.InMemoryCaseDao: the host is not in this repository.
 */
package com.ixmevia.web.config.process;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.ixmevia.interactions.process.dao.IProcessCaseDao;
import com.ixmevia.web.config.annotation.IxmeviaProcessCaseDao;

/** Keeps process cases in memory, by case id; they are gone after reset() or a restart. */
@IxmeviaProcessCaseDao(name = "Memory")
public class InMemoryCaseDao implements IProcessCaseDao {

	private final Map<Long, Object> cases = new ConcurrentHashMap<Long, Object>();
	private final AtomicLong lastId = new AtomicLong();

	/** Stores a new case and returns its id. */
	public long createCase(Object data) {
		long id = lastId.incrementAndGet();
		cases.put(id, data);
		return id;
	}

	/** The case's data; null for an unknown id. */
	public Object getCase(long id) {
		return cases.get(id);
	}

	public int getCaseCount() {
		return cases.size();
	}

	/** Removes all cases. */
	public void reset() {
		cases.clear();
	}
}
