// Stand-in for Firebase Firestore's DocumentReference (com.google.firebase.firestore), which
// replaces the Firestore SDK (no version of it is served here). A snapshot listener polls
// GET {server}/standin/firestore/{collection}/{document} every 500 ms (200: the document's JSON
// object, 404: no such document) and hands the snapshot to the listener on the main thread the
// first time and then whenever the document changes, until remove(). An unreachable server or
// a 5xx answer is retried quietly, as the real client waits while offline; any other answer ends
// the listener with a FirebaseFirestoreException.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DocumentReference {
    private static final long POLL_MS = 500;
    private static final int TIMEOUT_MS = 5000;

    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        if (listener == null) {
            throw new NullPointerException("Provided EventListener must not be null.");
        }
        Watch watch = new Watch(url(), listener);
        watch.future = firestore.poller().scheduleWithFixedDelay(watch, 0, POLL_MS, TimeUnit.MILLISECONDS);
        return watch;
    }

    private URL url() {
        try {
            return new URL(FirebaseFirestore.server() + "/standin/firestore/" + segment(collection) + "/" + segment(id));
        } catch (IOException e) {
            throw new IllegalArgumentException("Bad document URL for " + collection + "/" + id, e);
        }
    }

    private static String segment(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
    }

    /** One listener: polls on the background thread, delivers on the main thread. */
    private final class Watch implements Runnable, ListenerRegistration {
        private final URL url;
        private final EventListener<DocumentSnapshot> listener;
        private final Handler main = new Handler(Looper.getMainLooper());
        private volatile boolean removed;
        private volatile ScheduledFuture<?> future;
        private boolean delivered, failed;
        private Map<String, Object> last;

        Watch(URL url, EventListener<DocumentSnapshot> listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (removed || failed) {
                return;
            }
            Map<String, Object> data;
            try {
                data = fetch();
            } catch (IOException offline) {
                return;
            } catch (FirebaseFirestoreException | RuntimeException e) {
                FirebaseFirestoreException error = e instanceof FirebaseFirestoreException
                        ? (FirebaseFirestoreException) e
                        : new FirebaseFirestoreException("Listen failed for " + collection + "/" + id, e);
                failed = true;
                main.post(() -> {
                    if (!removed) {
                        remove();
                        listener.onEvent(null, error);
                    }
                });
                cancel();
                return;
            }
            if (delivered && Objects.equals(data, last)) {
                return;
            }
            delivered = true;
            last = data;
            DocumentSnapshot snapshot = new DocumentSnapshot(id, data);
            main.post(() -> {
                if (!removed) {
                    listener.onEvent(snapshot, null);
                }
            });
        }

        /** The document's fields, or null when the server has no such document. */
        private Map<String, Object> fetch() throws IOException, FirebaseFirestoreException {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            try {
                int status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                    return null;
                }
                if (status >= 500) {
                    throw new IOException("HTTP " + status);
                }
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new FirebaseFirestoreException("Listen failed for " + collection + "/" + id + ": HTTP " + status);
                }
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    JsonElement body = JsonParser.parseReader(reader);
                    if (!body.isJsonObject()) {
                        throw new FirebaseFirestoreException("Document " + collection + "/" + id + " is not a JSON object");
                    }
                    @SuppressWarnings("unchecked")
                    Map<String, Object> fields = (Map<String, Object>) value(body);
                    return fields;
                } catch (JsonParseException e) {
                    throw new FirebaseFirestoreException("Unreadable document " + collection + "/" + id, e);
                }
            } finally {
                connection.disconnect();
            }
        }

        @Override
        public void remove() {
            removed = true;
            cancel();
        }

        private void cancel() {
            ScheduledFuture<?> f = future;
            if (f != null) {
                f.cancel(false);
            }
        }
    }

    /** JSON to Firestore values: whole numbers become Long, others Double; objects and arrays nest. */
    private static Object value(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                map.put(field.getKey(), value(field.getValue()));
            }
            return map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            e.getAsJsonArray().forEach(item -> list.add(value(item)));
            return list;
        }
        if (e.getAsJsonPrimitive().isBoolean()) {
            return e.getAsBoolean();
        }
        if (e.getAsJsonPrimitive().isNumber()) {
            BigDecimal number = e.getAsBigDecimal();
            try {
                // A number with an all-zero fraction, such as 2.0 or 2e3, is turned into a Long
                // here (2, 2000), so a field meant as a double can read back as a Long. Firestore
                // itself keeps a value stored as a double a Double.
                return number.longValueExact();
            } catch (ArithmeticException notWhole) {
                return number.doubleValue();
            }
        }
        return e.getAsString();
    }
}
