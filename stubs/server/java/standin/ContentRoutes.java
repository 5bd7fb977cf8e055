/*
 * Content routes of the stand-in server. They replace the broadcaster's app API for config, home,
 * containers and highlights (android_app/...), its media asset manager (mam/REST/ServiceMultiweb/...:
 * programs, seasons, chapters, videos, live playlists and stream tokens), the cloud function that
 * counts reactions (updateReactions), the document store those counts are read from
 * (standin/firestore/...), and the media hosts that serve images, HLS, DASH, MP4, subtitles and
 * linked pages (media/...).
 *
 * Content comes from data.json. Keys ending in "_offset" (any case) hold seconds relative to the
 * server clock and are answered as the key without the suffix and the absolute epoch seconds as a
 * string; "{server}" in any text is answered as the server's base URL.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

public class ContentRoutes implements StandInServer.Routes {

    private static final DateTimeFormatter TOKEN_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long TOKEN_SECONDS = 2 * 3600;
    private static final int SEGMENT_SECONDS = 6;

    private StandInServer server;
    /** Documents by "collection/id"; each map is replaced, never changed, so reads need no lock. */
    private final Map<String, Map<String, Long>> documents = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final byte[] tokenKey = randomKey();
    /** The media files asked for, in order: the path after "media/" and any query ("dash/a.mpd?start=1"). */
    public final List<String> mediaRequests = new CopyOnWriteArrayList<>();

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.route("android_app/getConfig", r -> r.rest.equals("APPCONQUIS") ? json(data().get("config")) : Reply.notFound());
        server.route("android_app/getHome", r -> forWebCode(r, data().get("home")));
        server.route("android_app/getHighlighted", r -> forWebCode(r, data().get("highlights")));
        server.route("android_app/getModulosContainer", r -> json(data().getAsJsonObject("containers").get(r.rest)));
        server.route("mam/REST/ServiceMultiweb", this::multiweb);
        server.route("updateReactions", this::updateReactions);
        server.route("standin/firestore", r -> json(documentJson(r.rest)));
        server.route("media", this::media);
    }

    /** The stored document at "collection/id" (e.g. "reactions/5001"), or null. */
    public Map<String, Long> document(String path) {
        return documents.get(path);
    }

    private static byte[] randomKey() {
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        return key;
    }

    private JsonObject data() {
        return server.data();
    }

    // ---- JSON answers

    /** 200 with the element made absolute (offsets, server URL), or 404 when it is null. */
    private Reply json(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return Reply.notFound();
        }
        String text = resolve(element, server.now()).toString().replace("{server}", server.baseUrl());
        return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonElement resolve(JsonElement element, long now) {
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            element.getAsJsonArray().forEach(item -> copy.add(resolve(item, now)));
            return copy;
        }
        if (!element.isJsonObject()) {
            return element;
        }
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            String key = entry.getKey();
            if (key.toLowerCase(Locale.ROOT).endsWith("_offset") && entry.getValue().isJsonPrimitive()) {
                long absolute = now + entry.getValue().getAsLong();
                copy.addProperty(key.substring(0, key.length() - "_offset".length()), Long.toString(absolute));
            } else {
                copy.add(key, resolve(entry.getValue(), now));
            }
        }
        return copy;
    }

    private static JsonObject wrap(String key, JsonElement list) {
        JsonObject object = new JsonObject();
        object.add(key, list);
        return object;
    }

    private Reply forWebCode(Request r, JsonElement list) {
        boolean known = r.rest.equals(data().getAsJsonObject("config").get("ID_WEB_CODE").getAsString());
        return known ? json(list) : Reply.notFound();
    }

    // ---- media asset manager

    private Reply multiweb(Request r) throws Exception {
        String[] s = r.segments;
        if (s.length == 2 && s[0].equals("Security") && s[1].equals("TokenAuth")) {
            return token();
        }
        if (s.length < 3 || !s[1].equals("MULTIWEBTV")) {
            return Reply.notFound();
        }
        String destination = data().getAsJsonObject("config").get("ID_WEB_DESTINATION").getAsString();
        switch (s[0] + "/" + s.length) {
            case "Grouplist/3":
                return s[2].equals(destination) ? json(wrap("web_group", data().get("programs"))) : Reply.notFound();
            case "Playlist2/3":
                return json(webMedia(data().getAsJsonObject("chapters").get(s[2])));
            case "Group2/4":
                return s[2].equals(destination) ? json(webMedia(groupChapters(s[3]))) : Reply.notFound();
            case "Playlist4/3":
                return json(webMedia(data().getAsJsonObject("playlists").get(s[2])));
            case "Video/3":
            case "Video2/3":
                JsonElement video = data().getAsJsonObject("videos").get(s[2]);
                return json(video == null ? null : webMedia(single(video)));
            default:
                return Reply.notFound();
        }
    }

    private static JsonObject webMedia(JsonElement list) {
        return list == null ? null : wrap("web_media", list);
    }

    private static JsonArray single(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    /** Every chapter of every season of the program, in the program's season order. */
    private JsonArray groupChapters(String groupId) {
        for (JsonElement program : data().getAsJsonArray("programs")) {
            if (program.getAsJsonObject().get("ID_WEB_GROUP").getAsString().equals(groupId)) {
                JsonArray all = new JsonArray();
                for (JsonElement season : program.getAsJsonObject().getAsJsonArray("web_playlist")) {
                    JsonElement chapters = data().getAsJsonObject("chapters").get(season.getAsJsonObject().get("ID").getAsString());
                    if (chapters != null) {
                        all.addAll(chapters.getAsJsonArray());
                    }
                }
                return all;
            }
        }
        return null;
    }

    /** A token in the edge-auth form st=..~exp=..~acl=..~hmac=.., valid from now for two hours. */
    private Reply token() throws Exception {
        long start = server.now();
        long end = start + TOKEN_SECONDS;
        String fields = "st=" + start + "~exp=" + end + "~acl=/*";
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(tokenKey, "HmacSHA256"));
        StringBuilder hmac = new StringBuilder();
        for (byte b : mac.doFinal(fields.getBytes(StandardCharsets.UTF_8))) {
            hmac.append(String.format("%02x", b));
        }
        JsonObject token = new JsonObject();
        token.addProperty("token", fields + "~hmac=" + hmac);
        token.addProperty("inicio_validez", TOKEN_DATE.format(Instant.ofEpochSecond(start).atZone(ZoneId.systemDefault())));
        token.addProperty("fin_validez", TOKEN_DATE.format(Instant.ofEpochSecond(end).atZone(ZoneId.systemDefault())));
        return json(token);
    }

    // ---- reactions and their documents

    private Reply updateReactions(Request r) {
        String id = r.query.get("id");
        String reaction = r.query.get("REACTION");
        if (id == null || !id.matches("\\d+") || reaction == null || !reaction.matches("[1-4]")) {
            return Reply.json(400, StandInServer.error(400, "id and REACTION (1-4) are required"));
        }
        documents.compute("reactions/" + id, (key, old) -> {
            Map<String, Long> next = new LinkedHashMap<>();
            if (old == null) {
                for (int n = 1; n <= 4; n++) {
                    next.put("REACTION" + n, 0L);
                }
            } else {
                next.putAll(old);
            }
            next.merge("REACTION" + reaction, 1L, Long::sum);
            return Collections.unmodifiableMap(next);
        });
        return Reply.json(new JsonObject());
    }

    private JsonObject documentJson(String path) {
        Map<String, Long> fields = documents.get(path);
        if (fields == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        fields.forEach(object::addProperty);
        return object;
    }

    // ---- media files, all made here: rest is "<kind>/<name>.<ext>", any query is ignored

    private Reply media(Request r) throws IOException {
        String query = r.query.entrySet().stream().map(String::valueOf).collect(Collectors.joining("&"));
        mediaRequests.add(query.isEmpty() ? r.rest : r.rest + "?" + query);
        String file = r.segments.length == 0 ? "" : r.segments[r.segments.length - 1];
        int dot = file.lastIndexOf('.');
        String name = dot < 0 ? file : file.substring(0, dot);
        switch (dot < 0 ? "" : file.substring(dot + 1)) {
            case "png":
                return new Reply(200, "image/png", images.computeIfAbsent(name, ContentRoutes::png));
            case "m3u8":
                return text("application/vnd.apple.mpegurl", hls(name));
            case "ts":
                return new Reply(200, "video/mp2t", transportStream());
            case "mpd":
                return text("application/dash+xml", dash(name, r.query));
            case "mp4":
            case "m4s":
                return new Reply(200, "video/mp4", mp4(10));
            case "vtt":
                return text("text/vtt; charset=utf-8", "WEBVTT\n\n00:00:00.000 --> 00:00:05.000\n" + name + "\n");
            case "html":
                return text("text/html; charset=utf-8",
                        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                                + "<body><h1>" + name + "</h1></body></html>\n");
            default:
                return Reply.notFound();
        }
    }

    private static Reply text(String contentType, String text) {
        return new Reply(200, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    /** A 480x270 PNG of one colour, its hue taken from the name. */
    private static byte[] png(String name) {
        int width = 480;
        int height = 270;
        float hue = (name.hashCode() & 0xffff) / 65536f;
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, Color.HSBtoRGB(hue, 0.55f, 0.85f));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * A master playlist naming its one variant's codecs, so a player can prepare from it alone, or
     * for "index" that variant's one-minute VOD media playlist, its segments beside it.
     */
    private static String hls(String name) {
        if (!name.equals("index")) {
            return "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1500000,CODECS=\"avc1.4d401f\",RESOLUTION=1280x720\n"
                    + name + "/index.m3u8\n";
        }
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (int n = 0; n < 60 / SEGMENT_SECONDS; n++) {
            playlist.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(n).append(".ts\n");
        }
        return playlist.append("#EXT-X-ENDLIST\n").toString();
    }

    /** MPEG-TS null packets: well-formed 188-byte packets with no programme in them. */
    private static byte[] transportStream() {
        byte[] bytes = new byte[188 * 7];
        Arrays.fill(bytes, (byte) 0xff);
        for (int i = 0; i < bytes.length; i += 188) {
            bytes[i] = 0x47;
            bytes[i + 1] = 0x1f;
            bytes[i + 2] = (byte) 0xff;
            bytes[i + 3] = 0x10;
        }
        return bytes;
    }

    /** A static MPD lasting from ?start= to ?end= (or to now), with numbered segments. */
    private String dash(String name, Map<String, String> query) {
        long now = server.now();
        long start = parseLong(query.get("start"), now - 3600);
        long end = parseLong(query.get("end"), now);
        long seconds = Math.max(SEGMENT_SECONDS, end - start);
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT" + seconds
                + "S\" minBufferTime=\"PT2S\" profiles=\"urn:mpeg:dash:profile:isoff-live:2011\">\n"
                + "  <Period id=\"0\" start=\"PT0S\">\n"
                + "    <AdaptationSet mimeType=\"video/mp4\" segmentAlignment=\"true\">\n"
                + "      <SegmentTemplate timescale=\"1\" duration=\"" + SEGMENT_SECONDS + "\" startNumber=\"1\" initialization=\""
                + name + "/init.mp4\" media=\"" + name + "/$Number$.m4s\"/>\n"
                + "      <Representation id=\"video\" codecs=\"avc1.4d401f\" bandwidth=\"1500000\" width=\"1280\" height=\"720\"/>\n"
                + "    </AdaptationSet>\n"
                + "  </Period>\n"
                + "</MPD>\n";
    }

    private static long parseLong(String text, long fallback) {
        try {
            return text == null ? fallback : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * An MP4 file of the given length: one text track holding one empty cue as long as the file,
     * so a player learns the duration from it and plays to the end with nothing to decode.
     */
    private static byte[] mp4(int seconds) {
        int ms = seconds * 1000;
        int[] unity = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        byte[] mvhd = box("mvhd", ints(0, 0, 0, 1000, ms, 0x00010000, 0x01000000, 0, 0), ints(unity), new byte[24],
                ints(2));
        byte[] tkhd = box("tkhd", ints(3, 0, 0, 1, 0, ms, 0, 0, 0, 0), ints(unity), ints(0, 0));
        byte[] stbl = box("stbl", box("stsd", ints(0, 1), box("tx3g", ints(0, 1))), box("stts", ints(0, 1, 1, ms)),
                box("stsc", ints(0, 1, 1, 1, 1)), box("stsz", ints(0, 2, 1)), box("stco", ints(0, 1, 0)));
        byte[] mdia = box("mdia", box("mdhd", ints(0, 0, 0, 1000, ms, 0x55c40000)), // language "und"
                box("hdlr", ints(0, 0), ascii("text"), new byte[13]), box("minf", stbl));
        byte[] ftyp = box("ftyp", ascii("isom"), ints(512), ascii("isomiso2mp41"));
        byte[] moov = box("moov", mvhd, box("trak", tkhd, mdia));
        ByteBuffer.wrap(moov).putInt(moov.length - 4, ftyp.length + moov.length + 8); // stco: the cue in mdat
        return concat(ftyp, moov, box("mdat", new byte[2]));
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] payload = concat(parts);
        return concat(ints(8 + payload.length), ascii(type), payload);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    private static byte[] ints(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(4 * values.length);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }
}
