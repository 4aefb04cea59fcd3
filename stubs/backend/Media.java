// Stand-in for the backend's media hosts (image processor, stream, manifest and subtitle servers), which can't be had: answers made from the request and the catalogue.
package backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Images, streams and subtitles that the stand-in serves: a PNG whose size comes from the query
 * (w, h) and whose colours come from the image's name; a stream whose header (ISO base media
 * ftyp + moov/mvhd) carries the content's duration; a TTML subtitle whose cues are the sentences
 * of the content's abstract in the subtitle's language.
 */
final class Media {

    private Media() {
    }

    /** /images/... (the processor passes the image in u, the size in w and h). */
    static BackendServer.Answer image(List<String> segments, Map<String, String> query) {
        String name = query.containsKey("u") ? query.get("u") : String.join("/", segments);
        int width = number(query.get("w"), 320);
        int height = number(query.get("h"), 180);
        return new BackendServer.Answer(200, "image/png", png(width, height, name));
    }

    private static int number(String text, int fallback) {
        try {
            int value = Integer.parseInt(text);
            return value > 0 ? Math.min(value, 2048) : fallback;
        } catch (Exception e) {
            return fallback;
        }
    }

    /** A PNG of the given size: a colour made from the name, with a lighter band across it. */
    static byte[] png(int width, int height, String name) {
        int hash = name.hashCode();
        int red = 40 + (hash & 0x7f), green = 40 + ((hash >> 8) & 0x7f), blue = 40 + ((hash >> 16) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            boolean band = Math.abs(y - height * 2 / 3) < Math.max(1, height / 10);
            for (int x = 0; x < width; x++) {
                raw.write(band ? Math.min(255, red + 90) : red);
                raw.write(band ? Math.min(255, green + 90) : green);
                raw.write(band ? Math.min(255, blue + 90) : blue);
            }
        }
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream headerData = new DataOutputStream(header);
            headerData.writeInt(width);
            headerData.writeInt(height);
            headerData.write(new byte[] {8, 2, 0, 0, 0});
            chunk(png, "IHDR", header.toByteArray());
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(compressed, new Deflater(Deflater.BEST_SPEED))) {
                raw.writeTo(deflater);
            }
            chunk(png, "IDAT", compressed.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream stream = new DataOutputStream(out);
        stream.writeInt(data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        stream.write(typeBytes);
        stream.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        stream.writeInt((int) crc.getValue());
    }

    /** A stream header: ftyp and a moov whose mvhd holds the duration (time scale 1000). */
    static byte[] stream(String contentId, int seconds) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.writeInt(24);
            data.writeBytes("ftyp");
            data.writeBytes("isom");
            data.writeInt(512);
            data.writeBytes("isom");
            data.writeBytes("mp41");
            int mvhdSize = 108;
            data.writeInt(8 + mvhdSize);
            data.writeBytes("moov");
            data.writeInt(mvhdSize);
            data.writeBytes("mvhd");
            data.writeInt(0);
            data.writeInt(0);
            data.writeInt(0);
            data.writeInt(1000);
            data.writeInt(seconds * 1000);
            data.writeInt(0x00010000);
            data.writeShort(0x0100);
            data.write(new byte[10]);
            int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
            for (int value : matrix) {
                data.writeInt(value);
            }
            data.write(new byte[24]);
            data.writeInt(2);
            byte[] name = ("content:" + contentId).getBytes(StandardCharsets.UTF_8);
            data.writeInt(8 + name.length);
            data.writeBytes("free");
            data.write(name);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The manifest of one video stream (the app asks for {MediaUrl}/manifest): duration, time scale, stream address. */
    static String manifest(String streamUrl, int seconds) {
        long duration = seconds * 10_000_000L;
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<StreamManifest TimeScale=\"10000000\" Duration=\"" + duration + "\">\n"
                + "<Stream Type=\"video\" Url=\"" + streamUrl + "\" Bitrate=\"1500000\" Width=\"1280\" Height=\"720\"/>\n"
                + "</StreamManifest>\n";
    }

    /**
     * A TTML document in the layout the app reads: body and its end tag on lines of their own,
     * one p per cue with begin and end as hh:mm:ss.
     */
    static String subtitle(JsonNode content, String language) {
        JsonNode abstractText = content.path("Abstract");
        String text = abstractText.isObject() ? abstractText.path(language).asText(abstractText.elements().hasNext() ? abstractText.elements().next().asText() : "")
                : abstractText.asText("");
        List<String> cues = new ArrayList<>();
        for (String sentence : text.split("(?<=[.!?])\\s+")) {
            if (!sentence.isBlank()) {
                cues.add(sentence.trim());
            }
        }
        JsonNode name = content.path("Name");
        cues.add(0, name.isObject() ? name.path(language).asText(name.elements().next().asText()) : name.asText());
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        xml.append("<tt xmlns=\"http://www.w3.org/ns/ttml\" xmlns:tts=\"http://www.w3.org/ns/ttml#styling\" xml:lang=\"").append(language).append("\">\n");
        xml.append("<head>\n<styling>\n<style id=\"s1\" tts:color=\"white\" tts:fontFamily=\"sansSerif\" tts:fontSize=\"100%\" tts:fontWeight=\"normal\" tts:textOutline=\"black 1px\" tts:lineHeight=\"normal\"/>\n</styling>\n</head>\n");
        xml.append("<body>\n<div>\n");
        int start = 1;
        for (String cue : cues) {
            xml.append("<p begin=\"").append(clock(start)).append("\" end=\"").append(clock(start + 3)).append("\" style=\"s1\">")
                    .append(cue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</p>\n");
            start += 4;
        }
        xml.append("</div>\n</body>\n</tt>\n");
        return xml.toString();
    }

    private static String clock(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
