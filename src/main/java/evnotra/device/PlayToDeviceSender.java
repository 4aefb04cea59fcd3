/*
 * Sends a play-to-device push message to each session in the given list whose id equals the target
 * device id. Every message names the current device session as sender, the matched session as
 * receiver and the content item's id as media. The type string sets a trailer, interactivity or
 * live flag; any other type sends a plain message. A new push manager is created on each call and
 * sends once per matching session.
 */
package evnotra.device;

import evnotra.common.enums.MessageType;
import evnotra.contract.config.MessageSender;
import evnotra.contract.model.ContentItem2;
import evnotra.model.push.entity.DeviceList;
import evnotra.model.push.entity.PlayToDeviceMessage;
import evnotra.model.push.entity.Session;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.PushManager;

import java.util.List;

public final class PlayToDeviceSender
{
	public static void sendPlayToDevice(DeviceList sessions, String type, String deviceId, ContentItem2 contentItem, String deviceName)
	{
		MessageSender pushMessageService = new PushManager();

		List<Session> items = sessions.getSessions().getItems();

		for (int i = 0; i < items.size(); i++)
		{
			// Every session with the target id gets its own message; when none matches, nothing is
			// sent.
			if (items.get(i).getId().equals(deviceId))
			{
				PlayToDeviceMessage ptdPayload = new PlayToDeviceMessage();
				ptdPayload.setFrom(EvnoTraApplication2.getInstance().deviceSessions.currentSessionId);
				ptdPayload.setMediaId(contentItem.getId());
				ptdPayload.setTo(items.get(i).getId());

				// The type strings are compared case-sensitively, so "trailer" sets no flag.
				if (type.equals("TRAILER"))
					ptdPayload.setIsTrailer(true);
				
				else if (type.equals("INTERACTIVITY"))
					ptdPayload.setUseInteractivty(true);
				
				else if (type.equals("LIVE"))
				{
					// For live playback the deviceName argument replaces the media id set above
					// and is also used as the channel id.
					ptdPayload.setChannelId(deviceName);
					ptdPayload.setMediaId(deviceName);
					ptdPayload.setIsLive(true);
				}

				ptdPayload.setType(MessageType.PlayToDevice);

				// The sender's message type and payload are both set before sendPush is called.
				pushMessageService.setMessageType(MessageType.PlayToDevice);
				pushMessageService.setPayload(ptdPayload);
				pushMessageService.sendPush();
			}
		}
	}
}
