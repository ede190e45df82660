/*
 * Result codes and JSON key names shared by the live check adapters and handlers. The codes are
 * strings stored under errcode. NO_PERMISSION_ONLIVENESSFAIL is instead a raw int from the face
 * callback, which LiveCheckCallbackAdapter converts to NO_PERMISSION.
 */
package cn.org.bjca.livecheckplugin;

public interface ResultCode {
    /** 成功 */
    String SUCCESS = "0";
    /** 成功信息 */
    String SUCCESSMSG = "成功";
    /** 活体检测失败 */
    String FAIL = "-1";
    /** 活体检测失败信息 */
    String FAILMSG = "活体检测失败";
    /** 用户取消操作 */
    String CANCEL = "-2";
    /** 用户取消信息 */
    String CANCELMSG = "用户取消操作";
    /** 摄像头授权未开启 */
    String NO_PERMISSION = "-3";
    /** 摄像头授权未开启信息 */
    String NO_PERMISSION_MSG = "未开启摄像头权限";

    /** 摄像头授权未开启 */
    int NO_PERMISSION_ONLIVENESSFAIL = -10;

    /** 参数异常 */
    String ERROR_NUMBERS = "-4";
    /** 参数异常信息 */
    String ERROR_NUMBERS_MSG = "参数异常";

    /** 返回码字段名称 */
    String ERRCODE = "errcode";
    /** 返回信息字段名称 */
    String ERRMSG = "errmsg";
    /** 返回数据字段名称 */
    String DATA = "data";

    String HACKFACEINFO = "hackFaceInfo";

}
