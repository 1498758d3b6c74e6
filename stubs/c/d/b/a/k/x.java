package c.d.b.a.k;

import java.util.concurrent.Executor;

/** Stand-in for Google Play services' Task: already complete, so listeners are called at once. */
public class x extends g {
    public final Object result;
    public final Exception exception;

    public x(Object result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    @Override
    public boolean e() {
        return exception == null;
    }

    @Override
    public Object d() {
        return result;
    }

    @Override
    public Exception c() {
        return exception;
    }

    @Override
    public g b(e listener) {
        if (exception == null) {
            // Called on the caller's thread before b returns, where Play services posts listeners
            // to the main thread.
            listener.a(result);
        }
        return this;
    }

    @Override
    public g addOnCompleteListener(c_2 listener) {
        listener.a(this);
        return this;
    }

    /** Adds a failure listener, run on the executor. */
    public g a(Executor executor, d listener) {
        if (exception != null) {
            executor.execute(() -> listener.b(exception));
        }
        return this;
    }
}
