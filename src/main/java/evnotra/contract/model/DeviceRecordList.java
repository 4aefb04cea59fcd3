package evnotra.contract.model;

import java.util.ArrayList;

/**
 * Device records held as one list that is read and replaced whole.
 */
public interface DeviceRecordList { 
	void setItems(ArrayList<DeviceRecord> items);
	ArrayList<DeviceRecord> getItems();
}
