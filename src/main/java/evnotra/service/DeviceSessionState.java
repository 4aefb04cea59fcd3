/*
 * Keeps the known device list, pending messages and the ids naming the user and this device's
 * session; replaceDevices swaps in a new list after dropping this device's own entry.
 */
package evnotra.service;

import evnotra.model.push.entity.BaseMessage;
import evnotra.model.push.entity.DeviceList;
import evnotra.model.push.entity.Session;
import evnotra.model.push.entity.Sessions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DeviceSessionState implements Serializable {	
	public DeviceList devices;
	public static boolean dirty = false;
	private DeviceList previousDevices; 
	public List<BaseMessage> pendingMessages = new ArrayList<BaseMessage>();
	
	public String userId;
	public String currentSessionId;
	public String deviceName;
	/** API address the push server gave in the last handshake. */
	public String apiUrl;

	public final void replaceDevices(final DeviceList updatedDevices) {
		Sessions current = updatedDevices.getSessions();
		
		if (current != null) {
			Iterator<Session> iter = current.getItems().iterator(); 
			while (iter.hasNext()) {
				Session entry = iter.next();
				// Compared from the entry side, so with currentSessionId null no entry matches and
				// none is removed.
				if (entry.getId().equals(currentSessionId)) {
					iter.remove();
				}  
			}
		}
		
		// The old list is kept in previousDevices before setupActiveSessions runs on the new one.
		previousDevices = devices;
		updatedDevices.setupActiveSessions();
		devices = updatedDevices;
	}

}
