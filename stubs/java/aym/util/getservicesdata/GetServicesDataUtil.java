/*
 * Stand-in for the aym utility library's request runner (no registry serves it), written from the
 * app's callers: getData runs a GetServicesDataQueue on a background thread and calls its callback
 * with it on the main thread.
 */
package aym.util.getservicesdata;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class GetServicesDataUtil {

    /** Told on the main thread when a request has ended, with its entry. */
    public interface IGetServicesDataCallBack {
        void onLoaded(GetServicesDataQueue entity);
    }

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "GetServicesData");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler main = new Handler(Looper.getMainLooper());

    public static GetServicesDataUtil init() {
        return new GetServicesDataUtil();
    }

    public void getData(final GetServicesDataQueue queue) {
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                queue.load();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (queue.getCallBack() != null) {
                            queue.getCallBack().onLoaded(queue);
                        }
                    }
                });
            }
        });
    }
}
