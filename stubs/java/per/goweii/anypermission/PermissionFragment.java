// Stand-in for the AnyPermission library: a headless fragment that runs the system requests.
package per.goweii.anypermission;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Map;

/**
 * Added to the FragmentActivity behind the context for one request and removed after it; the
 * results arrive through the activity result API.
 */
public class PermissionFragment extends Fragment {

    private static final String TAG = "per.goweii.anypermission.PermissionFragment";

    private Runnable pending;

    private Runnable callback;

    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> result) {
                    deliver();
                }
            });

    private final ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    deliver();
                }
            });

    /**
     * The fragment added to the activity behind context, or null when there is none.
     */
    static PermissionFragment attach(Context context) {
        FragmentActivity activity = null;
        for (Context c = context; c != null; c = c instanceof ContextWrapper ? ((ContextWrapper) c).getBaseContext() : null) {
            if (c instanceof FragmentActivity) {
                activity = (FragmentActivity) c;
                break;
            }
        }
        if (activity == null || activity.isFinishing()) return null;
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.isDestroyed()) return null;
        PermissionFragment fragment = new PermissionFragment();
        try {
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        } catch (IllegalStateException e) {
            // The manager is busy with another transaction: add later, the request waits for it.
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated by the system without its request: nothing to do.
            detach();
            return;
        }
        runPending();
    }

    void requestPermissions(final String[] permissions, Runnable onResult) {
        callback = onResult;
        whenCreated(new Runnable() {
            @Override
            public void run() {
                permissionLauncher.launch(permissions);
            }
        });
    }

    void startForResult(final Intent intent, Runnable onResult) {
        callback = onResult;
        whenCreated(new Runnable() {
            @Override
            public void run() {
                activityLauncher.launch(intent);
            }
        });
    }

    private void whenCreated(Runnable action) {
        pending = action;
        if (isAdded()) runPending();
    }

    private void runPending() {
        Runnable action = pending;
        pending = null;
        if (action != null) action.run();
    }

    private void deliver() {
        Runnable r = callback;
        callback = null;
        if (r != null) r.run();
    }

    void detach() {
        if (!isAdded()) return;
        FragmentManager fm = getParentFragmentManager();
        if (!fm.isDestroyed()) fm.beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
