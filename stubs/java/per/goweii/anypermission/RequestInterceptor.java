// Stand-in for the AnyPermission library: a step the app may hold, continue or stop.
package per.goweii.anypermission;

public interface RequestInterceptor<T> {

    void intercept(T data, Executor executor);

    /**
     * execute() goes on with the request, cancel() ends it as failed.
     */
    interface Executor {
        void execute();

        void cancel();
    }
}
