/*
 * Wraps the Sessions read from a DeviceList element and derives views of its sessions: filtered
 * copies by device type or supported action, and a cached list of active sessions. The active list
 * is marked Transient so Simple XML skips it. It stays empty or stale until setupActiveSessions
 * runs after sessions is set or read.
 */
package evnotra.model.push.entity;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import evnotra.common.enums.DeviceType;
import evnotra.common.enums.EntryAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(name = "DeviceList", strict = false)
public final class DeviceList implements Serializable {

    private static final long serialVersionUID = 1L;

    @Element(name = "Sessions", required = false)
    private Sessions sessions;

    @Transient
    private List<Session> activeSessions = new ArrayList<Session>();

    public final Sessions getSessions() {
        return sessions;
    }

    public final void setSessions(Sessions sessions) {
        this.sessions = sessions;
    }

    public final List<Session> getDevices(final DeviceType deviceType) {
        // Collections2.filter gives a lazy view and Lists.newArrayList copies it into a new
        // mutable list, while a null sessions gives the immutable empty list, so callers cannot
        // add to the result in that case.
        if (sessions != null)
            return Lists.newArrayList(Collections2.filter(this.sessions.getItems(), new Predicate<Session>() {
                @Override
                public boolean apply(@Nullable Session session) {
                    return session.getDeviceType() == deviceType;
                }
            }));
        else
            return Collections.emptyList();
    }

    public final List<Session> getDevices(final EntryAction entryAction) {
        if (sessions != null)
            return Lists.newArrayList(Collections2.filter(this.sessions.getItems(), new Predicate<Session>() {
                @Override
                public boolean apply(@Nullable Session session) {
                    boolean hasEntry = false;
                    // Scans all operations without stopping; the result is true when any one
                    // equals entryAction, so duplicates do not matter.
                    for (EntryAction operation : session.getSupportedOperations()) {
                        if (operation == entryAction)
                            hasEntry = true;
                    }
                    return hasEntry;
                }
            }));
        else
            return Collections.emptyList();
    }

    public final void setupActiveSessions() {
        // Clearing first makes repeated calls rebuild the list instead of adding each session
        // again.
        activeSessions.clear();
        if (sessions != null && sessions.getItems().size() > 0) {
            for (Session session : sessions.getItems()) {
                // isActive is false when the media id is null or equals the all-zero constant.
                final boolean isActive = session.getMediaId() != null
                        && !session.getMediaId().equals("00000000-0000-0000-0000-000000000000");
                boolean hasEntry = false;

                for (EntryAction currentItem : session.getSupportedOperations()) {
                    // && binds tighter than ||, so RemoteControl qualifies on its own while Play
                    // qualifies only together with isActive.
                    if (currentItem == EntryAction.RemoteControl
                            || currentItem == EntryAction.Play && isActive) {
                        hasEntry = true;
                        break;
                    }
                }
                if (hasEntry)
                    activeSessions.add(session);
            }
        }

    }

    public final List<Session> getActiveSessions() {
        return activeSessions;
    }
}
