package Zhu.pro;

import android.content.ComponentName;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host part: Android copies an intent when startService is called, where Robolectric records the
 * object itself. Recording a copy keeps an intent that the app reuses (the Quit button's) as it
 * was sent.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowCopyingContextImpl extends ShadowContextImpl {
	@Implementation
	@Override
	protected ComponentName startService(Intent service) {
		// new Intent(service) copies the action, data, extras and component, so later changes the
		// app makes don't reach the recorded intent.
		return super.startService(new Intent(service));
	}
}
