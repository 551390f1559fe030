/*
 * Static helpers that check and request Android permissions through AnyPermission, all gated on
 * SettingUtils.isAgreePrivacy() returning 1. Without that consent, the request methods return
 * without calling the listener and the check methods return false. Grants are judged by comparing
 * ContextCompat.checkSelfPermission with PackageManager.PERMISSION_DENIED.
 * multiplePermissions keeps only the denied permissions and either reports true at once or passes
 * them to requestRuntime, whose outcome reaches the PermissionListener as true or false. The
 * ViewGroup overloads behave like the Context ones but ignore the view and use the application
 * instance from DubbingToolApp as the context.
 */
package com.jallenex.dubbingtool.utils.power;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.jallenex.dubbingtool.DubbingToolApp;
import com.jallenex.dubbingtool.utils.SettingUtils;

import java.util.ArrayList;
import java.util.List;

import per.goweii.anypermission.AnyPermission;
import per.goweii.anypermission.RequestInterceptor;
import per.goweii.anypermission.RequestListener;

public class Permission {

    /**
     * Requests the overlay permission to draw over other apps; the interceptor executes at once,
     * so the request goes ahead with no step in between, and the listener gets true or false.
     */
    public static void requestFloat(Context context, PermissionListener mPermissionListener) {
        if (SettingUtils.isAgreePrivacy() != 1) return;
        AnyPermission.with(context).overlay().onWithoutPermission(new RequestInterceptor() {
            @Override
            public void intercept(Object data, Executor executor) {
                executor.execute();
            }
        }).request(new RequestListener() {
            @Override
            public void onSuccess() {
                if (mPermissionListener != null)
                    mPermissionListener.onCallback(true);
            }

            @Override
            public void onFailed() {
                if (mPermissionListener != null)
                    mPermissionListener.onCallback(false);
            }
        });

    }

    /**
     * The before-request and go-to-settings interceptors continue at once, while the interceptor
     * for a permission already denied cancels instead of continuing.
     */
    public static void requestRuntime(Context context, PermissionListener mPermissionListener,
                                      String... permissions) {
        if (SettingUtils.isAgreePrivacy() != 1) return;
        AnyPermission.with(context)
                .runtime(1)
                .permissions(permissions)
                .onBeforeRequest(new RequestInterceptor<String>() {
                    @Override
                    public void intercept(String data, Executor executor) {
                        executor.execute();
                    }
                })
                .onBeenDenied(new RequestInterceptor<String>() {
                    @Override
                    public void intercept(String data, Executor executor) {
                        // Cancelling here ends the flow for a previously denied permission rather
                        // than asking again.
                        executor.cancel();
                    }
                })
                .onGoSetting(new RequestInterceptor<String>() {
                    @Override
                    public void intercept(String data, Executor executor) {
                        executor.execute();
                    }
                })
                .request(new RequestListener() {
                    @Override
                    public void onSuccess() {
                        if (mPermissionListener != null)
                            mPermissionListener.onCallback(true);
                    }

                    @Override
                    public void onFailed() {
                        if (mPermissionListener != null)
                            mPermissionListener.onCallback(false);
                    }
                });
    }


    /**
     * viewGroup is never read; the application instance is the context, so this works without a
     * view or activity context.
     */
    public static void requestRuntime(ViewGroup viewGroup, PermissionListener mPermissionListener,
                                      String... permissions) {
        if (SettingUtils.isAgreePrivacy() != 1) return;
        AnyPermission.with(DubbingToolApp.getInstance())
                .runtime(1)
                .permissions(permissions)
                .onBeforeRequest(new RequestInterceptor<String>() {
                    @Override
                    public void intercept(String data, Executor executor) {
                        executor.execute();
                    }
                })
                .onBeenDenied(new RequestInterceptor<String>() {
                    @Override
                    public void intercept(String data, Executor executor) {
                        executor.cancel();
                    }
                })
                .onGoSetting(new RequestInterceptor<String>() {
                    @Override
                    public void intercept(String data, Executor executor) {
                        executor.execute();
                    }
                })
                .request(new RequestListener() {
                    @Override
                    public void onSuccess() {
                        if (mPermissionListener != null)
                            mPermissionListener.onCallback(true);
                    }

                    @Override
                    public void onFailed() {
                        if (mPermissionListener != null)
                            mPermissionListener.onCallback(false);
                    }
                });
    }

    /**
     * Returns true when the permission is granted, and false for a null context or
     * missing privacy consent.
     */
    public static boolean hasPermission(Context context, String permission) {
        if(context == null) return false;
        if (SettingUtils.isAgreePrivacy() != 1) return false;
        return (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_DENIED);
    }

    /**
     * Returns false at the first denied permission and true only when every one is granted; an
     * empty list gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if(context == null) return false;
        if (SettingUtils.isAgreePrivacy() != 1) return false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reports true at once if already granted, and otherwise requests only this one permission
     * through requestRuntime.
     */
    private static void singlePermission(Context context, String permission, PermissionListener listener) {
        if(context == null) return;
        if (SettingUtils.isAgreePrivacy() != 1) return;
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_DENIED) {
            //permission available
            if (listener != null) listener.onCallback(true);
        } else {
            //Request Permission
            requestRuntime(context, listener, permission);
        }
    }

    public static void multiplePermissions(Context context, PermissionListener listener, String... permissions) {
        if(context == null) return;
        if (SettingUtils.isAgreePrivacy() != 1) return;
        // Collects only the denied permissions: given CAMERA and RECORD_AUDIO with CAMERA granted,
        // only RECORD_AUDIO is requested.
        List<String> permissionList = new ArrayList<>();
        // needRequest is true exactly when permissionList is non-empty, so the listener gets an
        // immediate true only when nothing is missing.
        boolean needRequest = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                permissionList.add(permission);
                needRequest = true;
            }
        }
        if (needRequest) requestRuntime(context, listener, permissionList.toArray(new String[permissionList.size()]));
        else if (listener != null) listener.onCallback(true);
    }


    /**
     * No null check is needed because the context comes from the application instance, not from
     * the caller.
     */
    private static void singlePermission(ViewGroup viewGroup, String permission, PermissionListener listener) {
        if (SettingUtils.isAgreePrivacy() != 1) return;
        if (ContextCompat.checkSelfPermission(DubbingToolApp.getInstance(), permission) != PackageManager.PERMISSION_DENIED) {
            //permission available
            if (listener != null) listener.onCallback(true);
        } else {
            //Request Permission
            requestRuntime(viewGroup, listener, permission);
        }
    }

    /**
     * Same filtering as the Context overload, checked and requested against the application
     * instance.
     */
    public static void multiplePermissions(ViewGroup viewGroup, PermissionListener listener, String... permissions) {
        if (SettingUtils.isAgreePrivacy() != 1) return;
        List<String> permissionList = new ArrayList<>();
        boolean needRequest = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(DubbingToolApp.getInstance(), permission) == PackageManager.PERMISSION_DENIED) {
                permissionList.add(permission);
                needRequest = true;
            }
        }
        if (needRequest) requestRuntime(viewGroup, listener, permissionList.toArray(new String[permissionList.size()]));
        else if (listener != null) listener.onCallback(true);
    }
}
