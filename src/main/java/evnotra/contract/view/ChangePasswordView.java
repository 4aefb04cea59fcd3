/*
 * Gives the entered form values as a map keyed by integers.
 */
package evnotra.contract.view;

import java.util.HashMap;

public interface ChangePasswordView {
    HashMap<Integer, Object> getFormValues();
}
