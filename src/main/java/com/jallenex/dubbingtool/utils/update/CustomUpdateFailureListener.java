/*
 * Reports XUpdate failures. The stack trace of every non-null error is printed. Unless the
 * listener was built silent, the user also sees the error's detail message, or a fallback text
 * with the error code when that message is null or empty.
 */
package com.jallenex.dubbingtool.utils.update;

import com.jallenex.dubbingtool.utils.XToastUtils;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;

/**
 * 更新/下载失败提示；静默时只记录不提示
 */
public class CustomUpdateFailureListener implements OnUpdateFailureListener {

    private final boolean mIsSilent;

    public CustomUpdateFailureListener(boolean isSilent) {
        mIsSilent = isSilent;
    }

    @Override
    public void onFailure(UpdateError error) {
        if (error == null) {
            return;
        }
        error.printStackTrace();
        if (!mIsSilent) {
            String msg = error.getDetailMsg();
            XToastUtils.error(msg != null && !msg.isEmpty() ? msg : "下载失败(" + error.getCode() + ")");
        }
    }
}
