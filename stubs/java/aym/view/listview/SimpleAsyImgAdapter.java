/*
 * Stand-in for the aym view library's list adapter (no registry serves it), written from the app's
 * adapters that extend it. Like SimpleAdapter it binds each row's values under `from` to the views
 * `to`: text to TextViews; an image URL to ImageViews, loaded off the main thread while the default
 * image shows.
 */
package aym.view.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SimpleAsyImgAdapter extends BaseAdapter {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "SimpleAsyImgAdapter");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(32);

    private final Handler main = new Handler(Looper.getMainLooper());
    /** The URL that each ImageView shows last; a late image for an older URL is dropped. */
    private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
    private final LayoutInflater inflater;
    private final List<? extends Map<String, ?>> data;
    private final int resource;
    private final String[] from;
    private final int[] to;
    private final int defaultImgResource;

    public SimpleAsyImgAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
            String[] from, int[] to, int defaultImgResource) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.resource = resource;
        this.from = from;
        this.to = to;
        this.defaultImgResource = defaultImgResource;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(resource, parent, false);
        Map<String, ?> item = data.get(position);
        for (int i = 0; i < to.length && i < from.length; i++) {
            View view = row.findViewById(to[i]);
            Object value = item.get(from[i]);
            String text = value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            } else if (view instanceof ImageView) {
                showImage((ImageView) view, text);
            }
        }
        return row;
    }

    private void showImage(final ImageView view, final String url) {
        wanted.put(view, url);
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (defaultImgResource != 0) {
            view.setImageResource(defaultImgResource);
        } else {
            view.setImageDrawable(null);
        }
        if (url.length() == 0) {
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        CACHE.put(url, bitmap);
                        if (url.equals(wanted.get(view))) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
