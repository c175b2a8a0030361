package dradatra.library.ad

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import dradatra.library.tools.Log

/**
 * Asks for the consent information at once. Unless consent is not required, onConsentInfoReady
 * runs (the privacy options can then be offered), and the consent form is shown when required.
 */
class GdprManager(activity: Activity, onConsentInfoReady: () -> Unit) {
    private val log = Log("GdprManager")

    init {
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        consentInformation.requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().build(),
            {
                if (consentInformation.consentStatus != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                    onConsentInfoReady()
                }
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error ->
                    if (error != null) log.w(error.message)
                }
            },
            { error -> log.w(error.message) },
        )
    }
}
