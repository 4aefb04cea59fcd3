/*
 * A final class whose private constructor stops any other class from creating an instance.
 */
package evnotra.service.adobe;

final class PrivateCtorMarker {

	private PrivateCtorMarker() {
	}
}
