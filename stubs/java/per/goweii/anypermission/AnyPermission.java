// Stand-in for the AnyPermission library: entry point for runtime and overlay permission requests.
package per.goweii.anypermission;

import android.content.Context;

public class AnyPermission {

    private final Context context;

    private AnyPermission(Context context) {
        this.context = context;
    }

    public static AnyPermission with(Context context) {
        return new AnyPermission(context);
    }

    public OverlayRequester overlay() {
        return new OverlayRequester(context);
    }

    public RuntimeRequester runtime(int requestCode) {
        return new RuntimeRequester(context);
    }
}
