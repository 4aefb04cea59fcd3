/*
 * Parses region, rating, dictionary and content item responses from JSON with Jackson, and DFXP
 * subtitle bodies from XML with the Simple XML Persister. Each test checks the defaults the
 * entities give for absent fields.
 */
package evnotra.model.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.contract.model.ImageProperty;

import java.util.ArrayList;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

public class ResponseParsingTest {

    /**
     * One mapper serves every JSON test.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void regionAndRatingResponsesParseFromJson() throws Exception {
        RegionList regions = mapper.readValue(
                "{\"Items\":[{\"Name\":\"HU\",\"ApiUrl\":\"http://127.0.0.1/hu\"},{\"Name\":\"RO\"}]}",
                RegionList.class);
        assertEquals(2, regions.getItems().size());
        assertEquals("RO", regions.getItems().get(1).getName());
        // The second region has no ApiUrl and reads back as the empty string, not null.
        assertEquals("", regions.getItems().get(1).getApiUrl());

        RatingResult result = mapper.readValue("{\"Success\":true,\"Message\":\"ok\"}", RatingResult.class);
        assertTrue(result.isSuccess());
        assertEquals("ok", result.getMessage());
        // An empty object gives isSuccess false.
        assertFalse(mapper.readValue("{}", RatingResult.class).isSuccess());
    }

    @Test
    public void dictionaryFindsContentByKeyAfterIndexing() throws Exception {
        DictionaryList dictionary = mapper.readValue(
                "{\"Items\":[{\"Key\":\"OK\",\"Content\":\"Rendben\"},{\"Key\":\"EMPTY\"}]}",
                DictionaryList.class);
        // Lookups go through a map filled by buildDictionaryMap, so before it runs even a present
        // key returns null. Afterwards a missing Content reads as "" and an unknown key as null.
        assertNull(dictionary.findInDictionary("OK"));
        dictionary.buildDictionaryMap();
        assertEquals("Rendben", dictionary.findInDictionary("OK"));
        assertEquals("", dictionary.findInDictionary("EMPTY"));
        assertNull(dictionary.findInDictionary("MISSING"));
    }

    @Test
    public void contentItemPadsImagesToFourSlotsAndReadsAdvisoryFlags() throws Exception {
        ContentItem item = mapper.readValue("{\"ImageProperties\":[{\"ImageType\":0},{\"ImageType\":3}],"
                + "\"AdvisoryFlags\":{\"Items\":[2,5]}}", ContentItem.class);
        ArrayList<ImageProperty> images = item.getImageProperties();
        // Two images are padded out to four slots, and the filler entries are marked as fake.
        assertEquals(4, images.size());
        assertFalse(images.get(0).isFakeItem());
        assertTrue(images.get(1).isFakeItem()); // type 3 is not the second slot's type
        assertTrue(images.get(3).isFakeItem());
        assertEquals(Integer.valueOf(5), item.getAdvisoryFlags().getItems().get(1));
    }

    @Test
    public void dfxpCuesWithFractionalOrMissingBeginKeepTheirSeconds() throws Exception {
        SubtitleDFXP body = new Persister().read(SubtitleDFXP.class, "<body><div>"
                + "<p begin=\"00:01:02.500\" end=\"00:01:04.000\">Hello</p><p end=\"00:00:05\">Untimed</p></div></body>");
        DFXP first = (DFXP) body.getItems().get(0);
        // Times are whole seconds: 00:01:02.500 is 62 s with the half second dropped, and a p with
        // no begin starts at 0.
        assertEquals(62, first.getStart());
        assertEquals(64, first.getEnd());
        assertEquals(0, ((DFXP) body.getItems().get(1)).getStart());
    }
}
