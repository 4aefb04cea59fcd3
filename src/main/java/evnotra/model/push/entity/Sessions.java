/*
 * Wraps the list of Session entries under an Items element of a Sessions XML root; the default
 * list is empty, while the second constructor and the setter keep whatever list they get,
 * including null.
 */
package evnotra.model.push.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A list of device sessions.
 */
@Root(name = "Sessions", strict = false)
public final class Sessions implements Serializable {
	private static final long serialVersionUID = 1L;

	@ElementList(name = "Items", required = false)
	private List<Session> items = new ArrayList<Session>();
	
	public Sessions() {
	}

	public Sessions(List<Session> items) {
		this.items = items;
	}

	public List<Session> getItems() {
		return items;
	}

	public void setItems(List<Session> items) {
		this.items = items;
	}

}
