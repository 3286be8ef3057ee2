package app.layout.transform;

import app.util.DataProviderAdapter;

/**
 * A filter that accepts every item.
 */
class AlwaysTrueFilter extends DataProviderAdapter {
  private final EdgeFilterModule outer;
	
  
  /**
   * getBool returns true for any argument, null included, so every item passes.
   */
  AlwaysTrueFilter(EdgeFilterModule owner)
  {
    this.outer = owner;
  }

  /**
   * Returns <code>true</code> in each call of this method.
   */
  public boolean getBool(Object o)
  { return true; } 
}
