package com.brarefen.world

import com.brarefen.world.stub.StubBackend
import java.net.URI

/**
 * The stub backend on the port of the API base URL setting (surefire sets it). Each Robolectric sandbox loads its own
 * copy of the classes, so the server another sandbox started on that port is stopped before this one's starts.
 */
object TestBackend {
    private var own: StubBackend? = null

    val server: StubBackend
        get() {
            val running = System.getProperties()
            if (own == null || running["yari.stub"] !== own) {
                running["yari.stub"]?.let { it.javaClass.getMethod("stop").invoke(it) }
                own = StubBackend.start(URI(BuildConfig.API_BASE_URL).port)
                running["yari.stub"] = own
            }
            return own!!
        }
}
