package servicePlugin

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.net.http.SslError
import android.os.Message
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.mivario.clashx.common.GlobalState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ForwardingTest {
    private val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe

    @Suppress("UNCHECKED_CAST")
    private fun <T> blank(type: Class<T>): T = unsafe.allocateInstance(type) as T

    @Test
    fun dispatchRunnableForwardsEachTag() {
        val strings = mutableListOf<String>()
        val host = E3.b_2 { first, second, value -> strings.add("$first $second $value") }
        DispatchRunnable(host, "a", "b", 1, 1).run()
        DispatchRunnable(host, "c", "d", 2, 2).run()
        assertEquals(listOf("a b 1", "c d 2"), strings)

        val sent = mutableListOf<Pair<String, Any?>>()
        val manager = m4.c()
        val client = m4.f0_2(m4.e0_2(m4.d0_2(manager, d4.f_2 { channel, message, reply -> sent.add(channel to message); reply.a(null) }, "codec")))
        val view = WebView(GlobalState.application)
        val request = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ -> null } as WebResourceRequest
        val error = object : WebResourceError() {
            override fun getErrorCode() = 0
            override fun getDescription() = "failed"
        }
        val response = WebResourceResponse("text/plain", "utf-8", null)
        val args = mapOf(
            3 to listOf(Message(), Message()),
            4 to listOf(blank(SslErrorHandler::class.java), SslError(SslError.SSL_EXPIRED, null as android.net.http.SslCertificate?, "https://a")),
            5 to listOf(request, error),
            6 to listOf(request, response),
        )
        DispatchRunnable(client, view, args[3]!![0], args[3]!![1], 3).run()
        assertTrue(sent.isEmpty() && D.j_2.last.startsWith("missing-instance-error"))
        manager.b(client)
        for ((tag, pair) in args) DispatchRunnable(client, view, pair[0], pair[1], tag).run()
        assertEquals(
            listOf("onFormResubmission", "onReceivedSslError", "onReceivedRequestError", "onReceivedHttpError"),
            sent.map { it.first.substringAfterLast('.') },
        )
        assertEquals(listOf(client, view) + args[6]!!, sent.last().second)

        val seen = mutableListOf<String>()
        val callback = r.k_2(object : CameraCaptureSession.CaptureCallback() {
            override fun onCaptureCompleted(s: CameraCaptureSession, q: CaptureRequest, r: TotalCaptureResult) { seen.add("completed") }
            override fun onCaptureProgressed(s: CameraCaptureSession, q: CaptureRequest, r: CaptureResult) { seen.add("progressed") }
            override fun onCaptureFailed(s: CameraCaptureSession, q: CaptureRequest, f: CaptureFailure) { seen.add("failed") }
        })
        val session = blank(Class.forName("android.hardware.camera2.impl.CameraCaptureSessionImpl"))
        val captureRequest = blank(CaptureRequest::class.java)
        DispatchRunnable(callback, session, captureRequest, blank(TotalCaptureResult::class.java), 7).run()
        DispatchRunnable(callback, session, captureRequest, blank(CaptureResult::class.java), 8).run()
        DispatchRunnable(callback, session, captureRequest, blank(CaptureFailure::class.java), -1).run()
        assertEquals(listOf("completed", "progressed", "failed"), seen)
    }

    @Test
    fun serviceFunctionRefForwardsEachTag() {
        val target = I4.b0_2()
        val failure = IllegalStateException("x")
        ServiceFunctionRef(1, target).invoke(failure)
        assertSame(failure, target.failure)

        val factory = ServiceFunctionRef(2, null).invoke(null) as A3.c
        assertSame(A3.d_2.c0, factory.options)
        val options = w3.b_2("custom")
        ServiceFunctionRef(2, null).invoke(options)
        assertSame(options, factory.options)

        val holder = a4.b_2()
        val reply = d4.q_2 { }
        ServiceFunctionRef(3, holder).invoke(reply)
        assertEquals(listOf(reply), holder.c)
    }

    @Test
    fun valueMapperConvertsAndForwardsEachTag() {
        val consumer = F.h_2()
        ValueMapper(consumer, 1).invoke("v")
        assertEquals("v", consumer.value)
        val sink = N3.n_2()
        ValueMapper(sink, 2).invoke(7)
        assertEquals(7, sink.value)
        ValueMapper(sink, 3).invoke(y.w0_2(1.5f))
        assertEquals(1.5, sink.value)
        ValueMapper(sink, 4).invoke(listOf(y3.f_2("n", 1)))
        assertEquals(listOf(mapOf("name" to "n", "value" to 1)), sink.value)
        assertEquals("m", ValueMapper(y.v_2("m"), 5).invoke(null))
        var wrapped: m4.O_2? = null
        val result = Result.success(3)
        ValueMapper({ o: m4.O_2 -> wrapped = o }, 6).invoke(result)
        assertEquals(result, wrapped!!.result)
        val self = listOf(1)
        assertEquals("(this Collection)" to "42", ValueMapper(self, 9).invoke(self) to ValueMapper(self, 9).invoke(42))
    }
}
