// Stand-in for the AnyPermission library: asks for the draw-over-other-apps permission.
package per.goweii.anypermission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Granted gives onSuccess at once. Otherwise onWithoutPermission runs first (execute goes on,
 * cancel fails; no interceptor goes on), then the system's overlay settings screen opens and the
 * permission is checked again on return.
 */
public class OverlayRequester {

    private final Context context;

    private RequestInterceptor<Void> withoutPermission;

    OverlayRequester(Context context) {
        this.context = context;
    }

    public OverlayRequester onWithoutPermission(RequestInterceptor<Void> interceptor) {
        this.withoutPermission = interceptor;
        return this;
    }

    public void request(final RequestListener listener) {
        if (Settings.canDrawOverlays(context)) {
            if (listener != null) listener.onSuccess();
            return;
        }
        RequestInterceptor.Executor executor = new RequestInterceptor.Executor() {
            @Override
            public void execute() {
                openSettings(listener);
            }

            @Override
            public void cancel() {
                if (listener != null) listener.onFailed();
            }
        };
        if (withoutPermission != null) {
            withoutPermission.intercept(null, executor);
        } else {
            executor.execute();
        }
    }

    private void openSettings(final RequestListener listener) {
        final PermissionFragment fragment = PermissionFragment.attach(context);
        if (fragment == null) {
            // No FragmentActivity behind this context to wait for the settings screen.
            if (listener != null) listener.onFailed();
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        fragment.startForResult(intent, new Runnable() {
            @Override
            public void run() {
                fragment.detach();
                if (listener == null) return;
                if (Settings.canDrawOverlays(context)) listener.onSuccess();
                else listener.onFailed();
            }
        });
    }
}
