/*
 * Shows the SuperApp Compose UI as this activity's whole content when it is created.
 */
package il.zalvovik.superapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

/**
 * Hosts the [SuperApp] composable.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires this super call, and skipping it throws at runtime.
        super.onCreate(savedInstanceState)
        setContent { SuperApp() }
    }
}
