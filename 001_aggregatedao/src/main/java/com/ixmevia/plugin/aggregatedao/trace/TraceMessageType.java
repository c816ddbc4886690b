/*
 * Defines a closed set of three trace message kinds, each identified only by its name string.
 * Because the constructor is private, the three constants are the only instances. forName maps a
 * name back to one of them, and equals compares names, both ignoring case.
 */
package com.ixmevia.plugin.aggregatedao.trace;

import com.ixmevia.interactions.foundation.exception.SysException;

public class TraceMessageType {
  public static final TraceMessageType CREATE = new TraceMessageType("aggregateCreated");
  public static final TraceMessageType DELETE = new TraceMessageType("aggregateDeleted");
  public static final TraceMessageType UPDATE = new TraceMessageType("aggregateUpdated");

  /**
   * For example, forName("AGGREGATEUPDATED") returns UPDATE. A null name matches no constant and
   * reaches the exception, as does any unknown name.
   */
  public static TraceMessageType forName(String name) {
    if (CREATE.name.equalsIgnoreCase(name)) {
      return CREATE;
    }
    if (DELETE.name.equalsIgnoreCase(name)) {
      return DELETE;
    }
    if (UPDATE.name.equalsIgnoreCase(name)) {
      return UPDATE;
    }
    throw new SysException("Unknown trace message type: " + name);
  }

  private final String name;

  private TraceMessageType(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public int hasCode() {
    return name.hashCode();
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof TraceMessageType) {
      TraceMessageType other = (TraceMessageType) obj;
      // Types whose names differ only in letter case count as equal.
      return this.name.equalsIgnoreCase(other.name);
    }
    return false;
  }

  @Override
  public String toString() {
    // Produces, for example, "[TraceMessageType aggregateCreated]" for CREATE.
    StringBuffer buffer = new StringBuffer(32);
    buffer.append("[TraceMessageType ");
    buffer.append(name);
    buffer.append("]");
    return buffer.toString();
  }
}
