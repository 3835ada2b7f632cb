// The host's part of running the app on the JVM under Robolectric, which stands in for the device.
package com.zalvetec.stub

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.soloader.SoLoader
import com.zalvetec.app.ZalvetecApplication

/**
 * Named by robolectric.properties in place of ZalvetecApplication. The JVM has no native libraries,
 * so SoLoader runs in test mode and Fresco is set up again without native code; the app's API
 * requests go to the stub server on this machine.
 */
class HostApplication : ZalvetecApplication() {
    override fun onCreate() {
        SoLoader.setInTestMode()
        StubApiServer.shared()
        super.onCreate()
        // Shuts down the Fresco set up by super.onCreate, so it can initialize again below.
        Fresco.shutDown()
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setDownsampleEnabled(true)
            .experiment().setNativeCodeDisabled(true).build())
    }
}
