/*
 * Unit-checks the Methods validators. A mobile needs exactly 10 digits and null is rejected.
 * Vehicle numbers that are too short or too long fail. An email with nothing after the @ fails.
 */
package database;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input checks LoginActivity and the forms rest on. */
@RunWith(RobolectricTestRunner.class)
public class MethodsTest {

    @Test
    public void mobileVehicleAndEmailChecks() {
        assertTrue(Methods.isValidMobile("9876543210"));
        assertFalse(Methods.isValidMobile("987654321"));
        assertFalse(Methods.isValidMobile("98765432100"));
        assertFalse(Methods.isValidMobile(null));

        assertTrue(Methods.isValidvehicle("DL3C1234"));
        assertFalse(Methods.isValidvehicle("DL3C12"));
        assertFalse(Methods.isValidvehicle("DL3CAB123456"));

        assertTrue(Methods.isValidEmail("guard@society.in"));
        assertFalse(Methods.isValidEmail("guard@"));
    }
}
