/*
 * Names which side of the ID card is used: both sides, the portrait side, or the national emblem
 * side.
 */
package cn.org.bjca.identifycore.enums;

import java.io.Serializable;

public enum CtidIDCardSide implements Serializable {
    /**
     * 身份证双面
     */
    BOTH_SIDE,
    /**
     * 身份证人像面
     */
    INFO_SIDE,
    /**
     * 身份证国徽面
     */
    FLAG_SIDE,
}
