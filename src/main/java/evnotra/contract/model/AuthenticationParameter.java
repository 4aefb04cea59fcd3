/*
 * One input field of an authentication form, extending AccountParameter with type, help text,
 * required flag, validation expression, value and per-screen visibility flags.
 */
package evnotra.contract.model;

public interface AuthenticationParameter extends AccountParameter {
	String getName();
	void setParameterType(int parameterType);
	int getParameterType();
	String getHelp();
	boolean isRequired();
	String getValidationExpression();
	/**
	 * The value is an untyped Object, so this contract does not fix its concrete type.
	 */
	Object getValue();
	void setValue(Object obj);
	boolean isVisibleRegistration();
	boolean isVisibleLogin();
	boolean isVisibleProfile();	
	boolean isVisiblePasswordChange();
}
