/*
 * Parses SRT subtitle lines into cues on a SubtitleSrt, one line at a time, as a Guava
 * LineProcessor. A number line opens a new cue, and a line with an arrow sets its start and end in
 * whole seconds. Text lines accumulate, and a blank line or the end of input stores the cue.
 */
package evnotra.view.fragment.player;

import com.google.common.base.Objects;
import com.google.common.io.LineProcessor;

import evnotra.contract.model.TextSpan;
import evnotra.model.entity.Srt;
import evnotra.model.entity.SubtitleSrt;

import java.text.NumberFormat;
import java.util.Locale;

final class SrtParserCallback implements LineProcessor {

        /**
         * cue and text go together: both are reset on each number line, and cue returns to null
         * once it is stored.
         */
        private TextSpan cue;
        private StringBuilder text;

        final SubtitleLoader owner;
        final SubtitleSrt subtitle;

        SrtParserCallback(final SubtitleLoader loader, final SubtitleSrt srt) {
            owner = loader;
            subtitle = srt;
        }

        /**
         * Stores a last cue when the input ends without a blank line. The result value is always
         * null.
         */
        @Override
        public final Object getResult() {
            if (this.cue != null) {
                this.cue.setText(this.text.toString());
                this.subtitle.addItem(this.cue);
                this.cue = null;
            }
            return null;
        }

        @Override
        public final boolean processLine(String s) {
            // Drops a leading byte order mark so the first number line still parses.
            if (s.startsWith("\uFEFF")) {
                s = s.substring(1);
            }

            // A line that parses as an integer starts a new cue; anything else falls through to
            // the catch.
            try {
                Integer.parseInt(s);
                this.cue = new Srt();
                this.text = new StringBuilder();
            }catch (Exception e) {

                // --> -> line with times
                if(s.contains("-->")){
                    // A malformed timing line, or one that arrives before any number line, throws
                    // inside this try and is ignored.
                    try{
                        // Example: 00:01:02,500 --> 00:01:05,000 gives hours 0 and minutes 1,
                        // adding 60. The French number format reads 02,500 as 2.5 with a comma
                        // decimal, truncated to 2, so start is 62 and end is 65.
                        String[] times = s.replace(" ", "").split("-->");
                        String[] tok = times[0].split(":");
                        int hours = Integer.valueOf(tok[0]);
                        int mins= Integer.valueOf(tok[1]);

                        int val = hours*60*60 + mins*60;

                        this.cue.setStart(NumberFormat.getInstance(Locale.FRANCE).parse(tok[2]).intValue() + val);

                        tok = times[1].split(":");
                        hours = Integer.valueOf(tok[0]);
                        mins= Integer.valueOf(tok[1]);

                        val = hours*60*60 + mins*60;

                        this.cue.setEnd(NumberFormat.getInstance(Locale.FRANCE).parse(tok[2]).intValue() + val);

                    }catch (Exception ep) {
                    }
                }else{
                    // A line outside any cue, such as a blank line before the first number
                    // line, is skipped. Consecutive blank lines add the cue only once.
                    if(this.cue == null){
                        return true;
                    }
                    if(Objects.equal(s.trim(), "")){
                        this.cue.setText(this.text.toString());
                        this.subtitle.addItem(this.cue);
                        this.cue = null;
                    }else{
                        // Each text line keeps a trailing newline, so cues with several lines keep
                        // their line breaks.
                        this.text.append(s).append('\n');
                    }
                }

            }

            return true;
        }

    }
