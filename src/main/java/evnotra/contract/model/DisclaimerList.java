package evnotra.contract.model;

import java.util.ArrayList;

/**
 * Wraps a mutable list of disclaimers.
 */
public interface DisclaimerList {
	ArrayList<Disclaimer> getItems();	
}
