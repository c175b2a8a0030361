/*
 * Logs one debug line per mediation adapter once ads SDK initialization completes. It writes
 * through the log of the application that registered it in onCreate.
 */
package dradatra.memo.widget;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Map;

public final class InitializationCompleteListener implements OnInitializationCompleteListener {

    private final DradatraApplication application;

    public InitializationCompleteListener(DradatraApplication application) {
        this.application = application;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet()) {
            String adapter = entry.getKey();
            AdapterStatus status = entry.getValue();
            // Each line holds the adapter name, then "@" and the latency, then the state and the
            // description.
            application.log.d(adapter + "@" + status.getLatency() + " : " + status.getInitializationState() + ":" + status.getDescription());
        }
    }
}
