/*
 * Stand-in for the host platform's class com.ixmevia.interactions.process.dao.IProcessCaseDao: the host is not in this repository.
 */
package com.ixmevia.interactions.process.dao;

/** Stores the cases of case processes; implementations are beans annotated @IxmeviaProcessCaseDao. */
public interface IProcessCaseDao {
}
