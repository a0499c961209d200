/*
 * Maps the waterfall's error codes to fixed English messages. The tests append text straight after
 * the -5002 and -5005 messages: the adpid, or each failure message followed by a comma. An unknown
 * code such as -1 gives "error -1".
 */
package io.dcloud.sdk.core.util;

/**
 * 错误码 -> 错误信息
 */
public class AdErrorUtil {
    public static String getErrorMsg(int code) {
        switch (code) {
            case -5002:
                return "the slot has no config, adpid:";
            case -5003:
                return "the slot has no providers";
            case -5004:
                return "no ad network adapter is installed";
            case -5005:
                return "every source failed:";
            case -5011:
                return "the config's ad type is not this waterfall's";
            case -5012:
                return "no source has an adapter";
            default:
                return "error " + code;
        }
    }
}
