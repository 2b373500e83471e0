/*
 * Checks that DispatchRunnable, ServiceFunctionRef and ValueMapper pick what to do by an integer
 * tag and pass their arguments on to the target they wrap. Targets are built from the app's
 * classes or from Android callbacks. Where an instance cannot be built normally, blank allocates
 * one without running any constructor. Each check records what reaches the target and compares it
 * with what was passed in.
 */
package servicePlugin

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.os.Message
import android.webkit.WebView
import com.mivario.clashx.common.GlobalState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ForwardingTest {
    /**
     * The singleton is read through reflection on its private theUnsafe field. Its
     * allocateInstance gives objects whose fields all hold default values.
     */
    private val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe

    @Suppress("UNCHECKED_CAST")
    private fun <T> blank(type: Class<T>): T = unsafe.allocateInstance(type) as T

    @Test
    fun dispatchRunnableForwardsEachTag() {
        val strings = mutableListOf<String>()
        val host = E3.b_2 { first, second, value -> strings.add("$first $second $value") }
        // Tags 1 and 2 both pass the first two arguments and the value, in that order, to the
        // host's callback.
        for (tag in 1..2) DispatchRunnable(host, "a", "b", tag, tag).run()
        assertEquals(listOf("a b 1", "a b 2"), strings)

        val sent = mutableListOf<Pair<String, Any?>>()
        val manager = m4.c()
        val client = m4.f0_2(m4.e0_2(m4.d0_2(manager, d4.f_2 { channel, message, reply -> sent.add(channel to message); reply.a(null) }, "codec")))
        val view = WebView(GlobalState.application)
        val (dontResend, resend) = Message() to Message()
        // Before manager.b(client) is called, nothing is sent and a missing-instance-error is
        // recorded. Afterwards, one message goes out on a channel ending in onFormResubmission,
        // carrying all four arguments.
        DispatchRunnable(client, view, dontResend, resend, 3).run()
        assertTrue(sent.isEmpty() && D.j_2.last.startsWith("missing-instance-error"))
        manager.b(client)
        DispatchRunnable(client, view, dontResend, resend, 3).run()
        assertEquals("onFormResubmission" to listOf(client, view, dontResend, resend), sent.single().let { it.first.substringAfterLast('.') to it.second })

        val seen = mutableListOf<String>()
        val callback = r.k_2(object : CameraCaptureSession.CaptureCallback() {
            override fun onCaptureCompleted(s: CameraCaptureSession, q: CaptureRequest, r: TotalCaptureResult) { seen.add("completed") }
            override fun onCaptureProgressed(s: CameraCaptureSession, q: CaptureRequest, r: CaptureResult) { seen.add("progressed") }
            override fun onCaptureFailed(s: CameraCaptureSession, q: CaptureRequest, f: CaptureFailure) { seen.add("failed") }
        })
        val session = blank(Class.forName("android.hardware.camera2.impl.CameraCaptureSessionImpl"))
        // Tags 7, 8 and -1 reach onCaptureCompleted, onCaptureProgressed and onCaptureFailed
        // respectively. Each is given a blank result of the matching type.
        for ((tag, result) in listOf(7 to TotalCaptureResult::class.java, 8 to CaptureResult::class.java, -1 to CaptureFailure::class.java)) {
            DispatchRunnable(callback, session, blank(CaptureRequest::class.java), blank(result), tag).run()
        }
        assertEquals(listOf("completed", "progressed", "failed"), seen)
    }

    @Test
    fun serviceFunctionRefForwardsEachTag() {
        val target = I4.b0_2()
        val failure = IllegalStateException("x")
        // Tag 1 hands the throwable to the target, which keeps that very instance.
        ServiceFunctionRef(1, target).invoke(failure)
        assertSame(failure, target.failure)

        // Tag 2 with null returns a factory holding the default options. A later tag-2 call with
        // options replaces them in that same factory.
        val factory = ServiceFunctionRef(2, null).invoke(null) as A3.c
        assertSame(A3.d_2.c0, factory.options)
        val options = w3.b_2("custom")
        ServiceFunctionRef(2, null).invoke(options)
        assertSame(options, factory.options)

        val holder = a4.b_2()
        val reply = d4.q_2 { }
        // Tag 3 appends the reply to the holder's list.
        ServiceFunctionRef(3, holder).invoke(reply)
        assertEquals(listOf(reply), holder.c)
    }

    @Test
    fun valueMapperConvertsAndForwardsEachTag() {
        val sink = N3.n_2()
        // Tag 3 widens the float 1.5f to the double 1.5. Tag 4 turns each element into a map with
        // name and value keys.
        ValueMapper(sink, 3).invoke(y.w0_2(1.5f))
        assertEquals(1.5, sink.value)
        ValueMapper(sink, 4).invoke(listOf(y3.f_2("n", 1)))
        assertEquals(listOf(mapOf("name" to "n", "value" to 1)), sink.value)
        var wrapped: m4.O_2? = null
        val result = Result.success(3)
        // Tag 6 wraps the Result unchanged and passes the wrapper to the lambda.
        ValueMapper({ o: m4.O_2 -> wrapped = o }, 6).invoke(result)
        assertEquals(result, wrapped!!.result)
        val self = listOf(1)
        // Tag 9 renders a value as text. The mapper's own collection prints as "(this
        // Collection)", and 42 prints as "42".
        assertEquals("(this Collection)" to "42", ValueMapper(self, 9).invoke(self) to ValueMapper(self, 9).invoke(42))
    }
}
