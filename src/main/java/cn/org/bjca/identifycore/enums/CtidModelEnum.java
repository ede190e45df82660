/*
 * Lists the modes a caller passes to BJCAIdentifyAPI, which tests each against the mode sets in
 * CtidModelSets to choose its checks.
 */
package cn.org.bjca.identifycore.enums;

public enum CtidModelEnum {
    MODEL_0X0F,
    MODEL_0X4F,
    MODEL_0X1F,
    MODEL_0X1D,
    MODEL_0X06,
    MODEL_0X16,
    MODEL_0X10,
    MODEL_0X12,
    MODEL_0X40,
    MODEL_0X42,

    DOWNID_MODEL_0X01,
    DOWNID_MODEL_0X02,
    DOWNID_MODEL_0X03,
    DOWNID_MODEL_0X10
}
