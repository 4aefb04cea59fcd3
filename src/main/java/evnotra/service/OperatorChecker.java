/*
 * Reports whether the stored encrypted customer belongs to one fixed operator id; the check is
 * static, so the lazily created singleton carries no state.
 */
package evnotra.service;

import evnotra.common.SPManager;
import evnotra.model.entity.Customer;

public final class OperatorChecker {
	
	protected static OperatorChecker instance;
	
	public static OperatorChecker getInstance() {
		if (instance == null) {
			instance = new OperatorChecker();
		}
		return instance;
	}

	public static boolean isSpecialOperator() {
		Customer customer = SPManager.getObjectCrypt("evnotra.customer", Customer.class);
		if (customer != null && customer.getOperatorId().equals("8d9d817a-aea5-4d9c-bf32-07ba91d66560")) {
			return true;
		}
		return false;
	}	

}
