/*
 * Checks that Customer.setCustomerParameters copies registration inputs, keyed by
 * RegistrationField codes, onto the given customer and returns that same object.
 */
package evnotra.model.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import evnotra.common.enums.RegistrationField;
import evnotra.contract.model.Customer2;

import java.util.HashMap;

import org.junit.Test;

public class CustomerTest {

    @Test
    public void registrationInputsAreCopiedOntoTheCustomer() {
        Customer customer = new Customer();
        customer.setZipCode("1000");
        HashMap<Integer, Object> params = new HashMap<Integer, Object>();
        // The nick is trimmed to bob, the birth year string becomes the int 1980, and Gender FALSE
        // becomes 2.
        params.put(RegistrationField.Nick.code, "  bob ");
        params.put(RegistrationField.BirthYear.code, "1980");
        params.put(RegistrationField.Gender.code, Boolean.FALSE);

        Customer2 result = Customer.setCustomerParameters(customer, params);

        assertSame(customer, result);
        assertEquals("bob", customer.getNick());
        assertEquals(1980, customer.getBirthYear());
        assertEquals(2, customer.getGender());
        // A password that was never supplied ends up as an empty string, while the zip code set
        // beforehand is left unchanged.
        assertEquals("", customer.getPassword());
        assertEquals("1000", customer.getZipCode());
    }
}
