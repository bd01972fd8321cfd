package com.example.lenovo.tektayapoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    @Test
    public void loginOnNewDeviceGoesThroughOtpToDashboard() throws Exception {
        login("081234567890", "123456");
        assertEquals("081234567890", Preferences.getUSERID(org.robolectric.RuntimeEnvironment.getApplication()));
    }
}
