// Stand-in for the AnyPermission library: the outcome of a permission request.
package per.goweii.anypermission;

public interface RequestListener {
    void onSuccess();

    void onFailed();
}
