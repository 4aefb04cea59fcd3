/*
 * Purchase info together with an error message and a success flag.
 */
package evnotra.contract.model;

public interface PurchaseResponse2 {
	PurchaseInfo getPurchase();
	String getErrorMessage();
	boolean isSuccess();
}
