/*
 * Immutable, serializable key that pairs a metadata name with a sequence index; two keys are equal
 * only when both parts match, and equal keys hash alike.
 */
package com.ixmevia.plugin.aggregatedao.model;

import java.io.Serializable;

/**
 * The key of a metadata entry within its aggregate: the metadata name and the sequence index.
 */
public class MetadataId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final long seqIndex;

    public MetadataId(String name, long seqIndex) {
        this.name = name;
        this.seqIndex = seqIndex;
    }

    public String getName() {
        return name;
    }

    public long getSeqIndex() {
        return seqIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MetadataId)) {
            return false;
        }
        MetadataId other = (MetadataId) o;
        // A null name equals only another null name, and the index must match as well.
        return seqIndex == other.seqIndex && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        // Folds the long index into an int by xoring its high and low halves (index 1 gives 1),
        // then adds it to 31 times the name's hash, or 0 for a null name.
        return 31 * (name == null ? 0 : name.hashCode()) + (int) (seqIndex ^ (seqIndex >>> 32));
    }

}
