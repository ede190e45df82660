package com.unionpay.uppay.auxutil;

/**
 * The first row of a cell list (its title) and the last (its tail); rows between have no type.
 */
public enum CellType {
    /**
     * Middle rows keep a null type. Only the first and last rows are typed.
     */
    ECellTitle,
    ECellTail
}
