/*
 * Subtitle track with type, language code, URL, name and default flag, whose cues are exposed as
 * SubtitleCue items. The URL and a local flag are writable, and a TtmlStyle can be applied, though
 * no getter returns the style.
 */
package evnotra.contract.model;

import evnotra.contract.model.subtitle.SubtitleCue;
import evnotra.contract.model.subtitle.TtmlStyle;
import java.util.List;

public interface SubtitleTrack {	
		
	public int getType();
	public String getCode();
	public String getUrl();
	public String getName();
	public boolean isDefault();

	public List<SubtitleCue> getSubtitleItems();
	
	public void setLocal(boolean b);
	public boolean isLocal();
	
	public void setSubtitleStyle(TtmlStyle style);
	
	public void setUrl(String url);
}
