/*
 * Iterator of Long values handed out from one allocated sequence block.
 */
package com.ixmevia.plugin.aggregatedao.repository;

import java.util.Iterator;

public interface ISequenceBlock extends Iterator<Long> {

}
