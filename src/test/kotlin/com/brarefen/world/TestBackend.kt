package com.brarefen.world

import com.brarefen.world.stub.StubBackend
import java.net.URI

/** The stub backend, started once per test JVM on the port of the API base URL setting (surefire sets it). */
object TestBackend {
    val server: StubBackend by lazy { StubBackend.start(URI(BuildConfig.API_BASE_URL).port) }
}
