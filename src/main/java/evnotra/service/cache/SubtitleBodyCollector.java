/*
 * Collects the trimmed lines from a line that is exactly <body> through the matching </body>, both
 * included, joins them without separators, and reads every line to the end. Example: the lines
 * <body>, <p>Hi</p> and </body> give <body><p>Hi</p></body>.
 */
package evnotra.service.cache;

import com.google.common.io.LineProcessor;

final class SubtitleBodyCollector implements LineProcessor<String> {
    final SubtitleDownloadTask owner;
    private final StringBuilder subtitle;
    private String line;
    boolean bodylocator;

    SubtitleBodyCollector(SubtitleDownloadTask owner) {
        this.owner = owner;
        subtitle = new StringBuilder();
        bodylocator = false;
    }

    @Override
    public final String getResult() {
        return subtitle.toString();
    }

    @Override
    public final boolean processLine(String s) {
        line = s.trim();
        if (line.equals("<body>")) {
            bodylocator=true;
        }
        if (bodylocator) {
            subtitle.append(line);
        }
        if (line.equals("</body>")) {
            bodylocator=false;
        }
        return true;
    }
}
