/*
 * Presenter that lists the user's devices and lets the view rename or delete one. load() registers
 * this object as the listener on the personalization service and asks it to fetch device data. The
 * service then calls onCountChanged, which refreshes the view, and the view reads the stored
 * result through getDeviceList. Rename and delete act on the device given earlier through
 * setDevice and send it back to the service as a one-item update list.
 */
package evnotra.account;

import evnotra.contract.config.SessionContract;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.CountListener;
import evnotra.contract.model.DeviceManagementResult;
import evnotra.contract.model.DeviceRecord;
import evnotra.contract.model.DeviceRecordList;
import evnotra.contract.presenter.DeviceManagementPresenter;
import evnotra.contract.view.DeviceManagementView;
import evnotra.model.entity.DeviceItems;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.PersonalizationManager;

import java.util.ArrayList;

public final class DeviceSettingsViewModel implements CountListener, DeviceManagementPresenter
{
	/**
	 * Stays null until setView is called; callbacks that arrive before then are dropped and do not
	 * refresh anything.
	 */
	public DeviceManagementView view;
	SessionContract deviceService = PersonalizationManager.getInstance();
	UserSession customerService = AuthManager.getInstance();
	private DeviceRecord device;

	public DeviceSettingsViewModel()
	{
	}

	@Override
	public final void setView(DeviceManagementView view)
	{
		this.view = view;
	}

	@Override
	public final void load()
	{
		deviceService.setListener(this);
		deviceService.retrieveDeviceInformation();
	}

	@Override
	public final DeviceManagementResult getDeviceList()
	{
		return deviceService.getDeviceInfo();
	}

	@Override
	public final void onCountChanged(int unused)
	{
		if(view != null)
			view.refresh();
	}

	@Override
	public final void renameDevice(String newName)
	{
		device.setName(newName);
		if(device.getModell() == null)
			device.setModell("");
		saveDevice(device);
	}

	@Override
	public final void deleteDevice()
	{
		device.setDeleted(true);
		if(device.getModell() == null)
			device.setModell("");
		saveDevice(device);
	}

	private void saveDevice(DeviceRecord device)
	{
		// A null model is replaced by an empty string before the record is sent, so the update
		// never carries a null model field.
		if(device.getModell() == null)
			device.setModell("");
		DeviceRecordList list = new DeviceItems();
		ArrayList<DeviceRecord> items = new ArrayList<DeviceRecord>();
		items.add(device);
		list.setItems(items);
		// The listener is set again before each update, so the refresh after saving comes back to
		// this presenter.
		deviceService.setListener(this);
		deviceService.updateDevice(list);
	}

	@Override
	public final DeviceRecord getDevice()
	{
		return device;
	}

	@Override
	public final void setDevice(DeviceRecord device)
	{
		this.device = device;
	}

	@Override
	public final String getDeviceIndividualization()
	{
		return customerService.getCustomer() != null ? customerService.getCustomer().getDevice("x").getIndividualization() : "";
	}
}
