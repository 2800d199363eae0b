/*
 * Checks that StarkSdkTest.startSdk throws IllegalArgumentException when given a null version name
 * and no network names.
 */
package org.galvalor.stark.openapi;

import static org.junit.Assert.assertThrows;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StarkSdkVersionTest {
    @Test
    public void initRefusesAMissingVersionName() {
        assertThrows(IllegalArgumentException.class, () -> StarkSdkTest.startSdk(
                RuntimeEnvironment.getApplication(), new File("policy.json"), null));
    }
}
