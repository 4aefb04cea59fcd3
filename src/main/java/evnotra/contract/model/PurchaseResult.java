/*
 * Purchase info with an error message, but without a success flag.
 */
package evnotra.contract.model;

public interface PurchaseResult {
	PurchaseInfo getPurchase();		
	String getErrorMessage();			
}
