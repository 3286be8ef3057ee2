package app.layout.transform;

import app.util.DataProviderAdapter;

/**
 * A filter that accepts every item.
 */
class AlwaysTrueFilter extends DataProviderAdapter {
  private final EdgeFilterModule owner;
	
  
  /**
   * getBool returns true for any argument, null included, so every item passes.
   */
  AlwaysTrueFilter(EdgeFilterModule owner)
  {
    this.owner = owner;
  }

  /**
   * Returns <code>true</code> in each call of this method.
   */
  public boolean getBool(Object o)
  { return true; } 
}
