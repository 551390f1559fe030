// Stand-in for the XUI library (com.xuexiang.xui): a loading indicator that shows a message.
package com.xuexiang.xui.widget.progress.loading;

public interface IMessageLoader {

    /**
     * Replaces the message shown with the loading indicator.
     */
    void updateMessage(String message);
}
