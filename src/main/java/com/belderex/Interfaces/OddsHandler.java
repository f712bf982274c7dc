/*
 * A getter and setter pair for a single Odd value.
 */
package com.belderex.Interfaces;

import com.belderex.data.Odd;

public interface OddsHandler {

    Odd getOdd();

    void setOdd(Odd odd);
}
