// Replacement for the request of the networking library that PostListActivity builds under this
// name: a form POST sent with HttpURLConnection off the main thread. The body or the error goes
// to the listener on the main thread, once; a request cancelled by its tag gets the error
// "requestCancelledError" and never its body.
package c.a.a.c;

import android.os.Handler;
import android.os.Looper;

import c.a.a.h.p;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a_2 {
    private static final List<a_2> pending = new ArrayList<>();
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "form-request");
        thread.setDaemon(true);
        return thread;
    });

    private final String url;
    private final Map<String, String> fields;
    private final Object tag;
    private final e_2 priority;
    private p listener;
    private boolean finished;

    private a_2(j builder) {
        url = builder.url;
        fields = builder.fields;
        tag = builder.tag;
        priority = builder.priority;
    }

    public static void cancelAll(Object tag) {
        List<a_2> cancelled = new ArrayList<>();
        synchronized (pending) {
            for (a_2 request : pending) {
                if (tag != null && tag.equals(request.tag)) {
                    cancelled.add(request);
                }
            }
        }
        for (a_2 request : cancelled) {
            request.finish(null, new c.a.a.e.a_2("requestCancelledError"));
        }
    }

    public void a(p listener) {
        this.listener = listener;
        synchronized (pending) {
            pending.add(this);
        }
        executor.execute(this::send);
    }

    private void send() {
        if (priority != null) {
            Thread.currentThread().setPriority(priority.threadPriority);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(encodeForm().getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                finish(read(connection.getInputStream()), null);
            } else {
                finish(null, new c.a.a.e.a_2("responseFromServerError"));
            }
            connection.disconnect();
        } catch (IOException e) {
            finish(null, new c.a.a.e.a_2("connectionError"));
        }
    }

    private String encodeForm() throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            String value = field.getValue() == null ? "" : field.getValue();
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        }
    }

    // The first of the answer, the error and the cancellation wins; the others are dropped.
    private void finish(String response, c.a.a.e.a_2 error) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        synchronized (pending) {
            pending.remove(this);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                listener.a(response);
            } else {
                listener.a(error);
            }
        });
    }

    public static class j {
        private final String url;
        private final Map<String, String> fields = new LinkedHashMap<>();
        private Object tag;
        private e_2 priority;

        public j(String url) {
            this.url = url;
        }

        public j a(String key, String value) {
            fields.put(key, value);
            return this;
        }

        public j a(Object tag) {
            this.tag = tag;
            return this;
        }

        public j a(e_2 priority) {
            this.priority = priority;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
