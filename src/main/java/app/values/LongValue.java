/*
 * Holds one long in a public final field that the constructor sets once.
 */
package app.values;

public final class LongValue {

  public final long value;

  public LongValue(long value) {
    this.value = value;
  }
}
