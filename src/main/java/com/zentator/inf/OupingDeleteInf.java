/*
 * Declares a single no-argument callback, selected, which passes no data to its implementer.
 */
package com.zentator.inf;

public interface OupingDeleteInf {

    public void selected();
}
