/*
 * Checks the push message entities. A ContentMessage is read from XML with Simple's Persister, and
 * a DeviceList built over Sessions filters sessions by device type or supported action and
 * collects the active ones.
 */
package evnotra.model.push.entity;

import static org.junit.Assert.assertEquals;

import evnotra.common.enums.DeviceType;
import evnotra.common.enums.EntryAction;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

public class PushMessageTest {

    @Test
    public void contentMessageParsesWithTheBaseFieldsItsOrderNames() throws Exception {
        // The elements come in the order From, MediaId, To, Type and must parse; only MediaId is
        // checked.
        String xml = "<Message><From>s1</From><MediaId>m1</MediaId><To>s2</To>"
                + "<Type>ContentMessage</Type></Message>";
        ContentMessage message = new Persister().read(ContentMessage.class, xml);
        assertEquals("m1", message.getMediaId());
    }

    /**
     * Builds a session with the given id, type, media id and supported operations, putting the
     * operations in a new modifiable ArrayList.
     */
    private static Session session(String id, DeviceType type, String mediaId, EntryAction... ops) {
        Session session = new Session();
        session.setId(id);
        session.setDeviceType(type);
        session.setMediaId(mediaId);
        session.setSupportedOperations(new ArrayList<EntryAction>(Arrays.asList(ops)));
        return session;
    }

    @Test
    public void deviceListFiltersSessionsAndKeepsOnlyActiveOnes() {
        Sessions sessions = new Sessions(new ArrayList<Session>(Arrays.asList(
                session("tv", DeviceType.TV, null, EntryAction.RemoteControl),
                session("idle", DeviceType.Phone, "00000000-0000-0000-0000-000000000000", EntryAction.Play),
                session("playing", DeviceType.Phone, "m1", EntryAction.Play, EntryAction.Download))));
        DeviceList devices = new DeviceList();
        devices.setSessions(sessions);

        // Two sessions are phones, and only playing supports Download.
        assertEquals(2, devices.getDevices(DeviceType.Phone).size());
        assertEquals("playing", devices.getDevices(EntryAction.Download).get(0).getId());

        // Active sessions are filled only by setupActiveSessions. Afterwards tv and playing are
        // listed in input order, and idle is left out.
        devices.setupActiveSessions();
        assertEquals(2, devices.getActiveSessions().size());
        assertEquals("tv", devices.getActiveSessions().get(0).getId());
        assertEquals("playing", devices.getActiveSessions().get(1).getId());
        // A DeviceList with no sessions set returns an empty list rather than throwing.
        assertEquals(0, new DeviceList().getDevices(DeviceType.TV).size());
    }
}
