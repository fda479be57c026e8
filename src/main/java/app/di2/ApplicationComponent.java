/*
 * Adds no members. It and its Builder only extend ApplicationGraph and ApplicationGraph.Builder.
 */
package app.di2;

public interface ApplicationComponent extends ApplicationGraph {
  interface Builder extends ApplicationGraph.Builder {
  }
}
