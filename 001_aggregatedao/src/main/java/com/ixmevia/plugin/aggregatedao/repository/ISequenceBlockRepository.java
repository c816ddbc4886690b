/*
 * Allocates blockSize values of the named sequence as an iterable ISequenceBlock.
 */
package com.ixmevia.plugin.aggregatedao.repository;

public interface ISequenceBlockRepository {

	ISequenceBlock allocate(String sequenceName, int blockSize);
}
