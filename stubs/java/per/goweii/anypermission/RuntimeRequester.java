// Stand-in for the AnyPermission library: asks for dangerous permissions at run time.
package per.goweii.anypermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Granted permissions give onSuccess at once. Otherwise: onBeforeRequest for each missing
 * permission, the system request, then for a permission still refused onBeenDenied (the system
 * would ask again; execute asks again) or onGoSetting (refused for good; execute opens the app's
 * settings screen and the permissions are checked again on return). A missing interceptor counts
 * as execute for onBeforeRequest and as cancel for the other two.
 */
public class RuntimeRequester {

    private final Context context;

    private String[] permissions = new String[0];

    private RequestInterceptor<String> beforeRequest;

    private RequestInterceptor<String> beenDenied;

    private RequestInterceptor<String> goSetting;

    private RequestListener listener;

    private PermissionFragment fragment;

    RuntimeRequester(Context context) {
        this.context = context;
    }

    public RuntimeRequester permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public RuntimeRequester onBeforeRequest(RequestInterceptor<String> interceptor) {
        this.beforeRequest = interceptor;
        return this;
    }

    public RuntimeRequester onBeenDenied(RequestInterceptor<String> interceptor) {
        this.beenDenied = interceptor;
        return this;
    }

    public RuntimeRequester onGoSetting(RequestInterceptor<String> interceptor) {
        this.goSetting = interceptor;
        return this;
    }

    public void request(RequestListener listener) {
        this.listener = listener;
        List<String> missing = missing();
        if (missing.isEmpty()) {
            success();
            return;
        }
        before(missing, 0);
    }

    private List<String> missing() {
        List<String> list = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                list.add(p);
            }
        }
        return list;
    }

    private void before(final List<String> missing, final int index) {
        if (index >= missing.size()) {
            ask(missing);
            return;
        }
        if (beforeRequest == null) {
            before(missing, index + 1);
            return;
        }
        beforeRequest.intercept(missing.get(index), new RequestInterceptor.Executor() {
            @Override
            public void execute() {
                before(missing, index + 1);
            }

            @Override
            public void cancel() {
                failed();
            }
        });
    }

    private void ask(List<String> missing) {
        if (fragment == null) {
            fragment = PermissionFragment.attach(context);
            if (fragment == null) {
                // No FragmentActivity behind this context to ask from.
                failed();
                return;
            }
        }
        fragment.requestPermissions(missing.toArray(new String[0]), new Runnable() {
            @Override
            public void run() {
                afterAsk();
            }
        });
    }

    private void afterAsk() {
        final List<String> missing = missing();
        if (missing.isEmpty()) {
            success();
            return;
        }
        final String first = missing.get(0);
        if (fragment.shouldShowRequestPermissionRationale(first)) {
            if (beenDenied == null) {
                failed();
                return;
            }
            beenDenied.intercept(first, new RequestInterceptor.Executor() {
                @Override
                public void execute() {
                    ask(missing);
                }

                @Override
                public void cancel() {
                    failed();
                }
            });
        } else {
            if (goSetting == null) {
                failed();
                return;
            }
            goSetting.intercept(first, new RequestInterceptor.Executor() {
                @Override
                public void execute() {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + context.getPackageName()));
                    fragment.startForResult(intent, new Runnable() {
                        @Override
                        public void run() {
                            if (missing().isEmpty()) success();
                            else failed();
                        }
                    });
                }

                @Override
                public void cancel() {
                    failed();
                }
            });
        }
    }

    private void success() {
        finish();
        if (listener != null) listener.onSuccess();
    }

    private void failed() {
        finish();
        if (listener != null) listener.onFailed();
    }

    private void finish() {
        if (fragment != null) {
            fragment.detach();
            fragment = null;
        }
    }
}
