package com.jallenex.dubbingtool.utils.power;

/**
 * Receives a permission check or request outcome, true when granted.
 */
public interface PermissionListener {
    void onCallback(boolean success);
}
