/*
 * Holds the static share mode, which ShareUtils writes and FbEventLogger reads.
 */
package com.ixvotec.share;

import com.ixvotec.util.CmLog;

public class ShareState {
    public static int mode;

    public static final String baseBackupIp = "";

    static {
        CmLog.logWithTag("deep_link", "BASE_BACKUP_IP:"+baseBackupIp);
    }
}
