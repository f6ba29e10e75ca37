package com.cyvivex.HelloOffice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import soapstub.SoapStubServer;

/**
 * Job tests run the app's screens against the SOAP stand-in (stubs/soapserver), started in-process on a free
 * loopback port, with SOAPHandler's service address pointed at it. AsyncTasks run their background work at once,
 * on the calling thread, so that {@link #settle()} delivers every SOAP reply in order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class})
public abstract class AppTestBase {

    /**
     * Robolectric's own TabHost shadow looks the tab widget up in the Activity, which a fragment's TabHost is not
     * yet part of when it is set up in onCreateView; these shadows implement nothing, so Android's TabHost runs.
     */
    @Implements(android.widget.TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    @Implements(android.widget.TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    protected SoapStubServer.Running server;

    @Before
    public void startServer() throws Exception {
        server = SoapStubServer.start(0);
        SOAPHandler.serviceUrl = "http://127.0.0.1:" + server.port() + "/";
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs what the main looper holds, including the replies of SOAP calls made meanwhile. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
