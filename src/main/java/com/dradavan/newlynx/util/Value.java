/*
 * Named integer result codes: zero means success and the others name specific failures. The values
 * are not contiguous, so a new code needs a number that is not already used here.
 */
package com.dradavan.newlynx.util;

public interface Value {
    int CODE_SUCCESS = 0;
    int CODE_DUPLICATE_USERNAME = 1;
    int CODE_WRONG_USERNAME_OR_PASSWORD = 2;
    int CODE_PARAMETER_ERROR = 3;
    int CODE_REPEAT_FREE_SPACE = 4;
    int CODE_EXTRACT_OWN_ALBUM = 16;
    int CODE_REPEAT_SHARE_ALBUM = 15;
    int CODE_EXTRACTCODE_NO_EXISTENT = 17;
    int CODE_EXTRACTCODE_EXPIRED = 18;
    int CODE_SHAREDCODE_CANCEL = 19;                        // 取消分享
    int CODE_QUERY_SHARED_ALBUM_SPACE_INSUFFICIENT = 20;    // 查询共享相册空间不足

    int CODE_INVITE_YOURSELF = 22;                          // 不允许邀请自己
    int CODE_PURCHASE_NOT_EXIST = 24;
    int CODE_PURCHASE_ALREADY_NOTIFIED = 25;
    int CODE_NOT_IN_SERVER_AREA = 26;

    /**
     * Sits apart from the 97–99 block; token expiry is reported as 999.
     */
    int CODE_TOKEN_EXPIRED = 999;
    int CODE_COMMAND_ERROR = 97;
    int CODE_PROTOCOL_ERROR = 98;
    int CODE_SYSTEM_ERROR = 99;
}
