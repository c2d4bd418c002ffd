/*
 * Checks that AppMain is the application and that each listed activity and PushService is
 * declared. getActivityInfo and getServiceInfo throw NameNotFoundException for an undeclared
 * component, which fails the test, so no assertion is needed for them.
 */
package com.ObbeVio;

import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {
	@Test
	public void theManifestDeclaresTheApplicationEveryScreenAndThePushService() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof AppMain);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		for (Class<?> screen : new Class<?>[] { AcLogin.class, AcMain.class, AcForgetPassword.class,
				AcChangPassword.class, AcApList.class, AcApSettings.class, AcAlertSettings.class, AcPlay.class })
			pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), 0);
		pm.getServiceInfo(new ComponentName(RuntimeEnvironment.getApplication(), PushService.class), 0);
	}
}
