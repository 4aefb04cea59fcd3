/*
 * Purchase info together with a success flag and an error message.
 */
package evnotra.contract.model;

public interface PurchaseOutcome {
	PurchaseInfo getPurchase();
	boolean isSuccess();
	String getErrorMessage();		
}
