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
 * ftyp + moov/mvhd) carries the content's duration, and the PlayReady header of its key when it
 * is protected; a manifest of its video and audio streams; a TTML subtitle whose cues are the
 * sentences of the content's abstract in the subtitle's language.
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

    /**
     * A stream header: ftyp and a moov whose mvhd holds the duration (time scale 1000) and, for a
     * protected stream, a pssh box with the PlayReady header of its key.
     */
    static byte[] stream(String contentId, int seconds, byte[] playReady) {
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
            int psshSize = playReady == null ? 0 : 32 + playReady.length;
            data.writeInt(8 + mvhdSize + psshSize);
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
            if (playReady != null) {
                data.writeInt(psshSize);
                data.writeBytes("pssh");
                data.writeInt(0);
                java.util.UUID system = java.util.UUID.fromString("9a04f079-9840-4286-ab92-e65be0885f95");
                data.writeLong(system.getMostSignificantBits());
                data.writeLong(system.getLeastSignificantBits());
                data.writeInt(playReady.length);
                data.write(playReady);
            }
            byte[] name = ("content:" + contentId).getBytes(StandardCharsets.UTF_8);
            data.writeInt(8 + name.length);
            data.writeBytes("free");
            data.write(name);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The manifest of a content's streams (the app asks for {MediaUrl}/manifest): duration, time
     * scale, the video stream, an audio stream per language and, for protected content, the
     * PlayReady header of its key.
     */
    static String manifest(String streamUrl, int seconds, List<String> audioLanguages, byte[] playReady) {
        long duration = seconds * 10_000_000L;
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
                .append("<StreamManifest TimeScale=\"10000000\" Duration=\"").append(duration).append("\">\n")
                .append("<Stream Type=\"video\" Url=\"").append(streamUrl).append("\" Bitrate=\"1500000\" Width=\"1280\" Height=\"720\"/>\n");
        for (String language : audioLanguages) {
            xml.append("<Stream Type=\"audio\" Language=\"").append(language.toLowerCase(java.util.Locale.ROOT))
                    .append("\" Url=\"").append(streamUrl).append("\" Bitrate=\"128000\"/>\n");
        }
        if (playReady != null) {
            xml.append("<Protection><ProtectionHeader SystemID=\"9A04F079-9840-4286-AB92-E65BE0885F95\">")
                    .append(java.util.Base64.getEncoder().encodeToString(playReady)).append("</ProtectionHeader></Protection>\n");
        }
        return xml.append("</StreamManifest>\n").toString();
    }

    /** The key id of a content's streams (base64 of 16 bytes made from the content id). */
    static String keyId(String contentId) {
        java.util.UUID id = java.util.UUID.nameUUIDFromBytes(("content:" + contentId).getBytes(StandardCharsets.UTF_8));
        java.nio.ByteBuffer bytes = java.nio.ByteBuffer.allocate(16).putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits());
        return java.util.Base64.getEncoder().encodeToString(bytes.array());
    }

    /**
     * The PlayReady header of a content's key: a PlayReady object (little-endian length, record
     * count, then one rights management record of WRMHEADER XML in UTF-16LE).
     */
    static byte[] playReadyHeader(String contentId) {
        String header = "<WRMHEADER xmlns=\"http://schemas.microsoft.com/DRM/2007/03/PlayReadyHeader\" version=\"4.0.0.0\"><DATA>"
                + "<PROTECTINFO><KEYLEN>16</KEYLEN><ALGID>AESCTR</ALGID></PROTECTINFO><KID>" + keyId(contentId) + "</KID>"
                + "</DATA></WRMHEADER>";
        byte[] record = header.getBytes(StandardCharsets.UTF_16LE);
        java.nio.ByteBuffer object = java.nio.ByteBuffer.allocate(10 + record.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        object.putInt(10 + record.length).putShort((short) 1).putShort((short) 1).putShort((short) record.length).put(record);
        return object.array();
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
